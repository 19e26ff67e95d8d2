package obvatia.bl;

public class VersionDto {
	private final int major;
	private final int minor;
	private final int release;
	private final int build;

	public VersionDto(int major, int minor, int release, int build) {
		this.major = major;
		this.minor = minor;
		this.release = release;
		this.build = build;
	}

	/**
	 * @param withBuild whether the build number is added
	 * @param withDots dots between the parts when true, otherwise underscores (for file names)
	 */
	public String toString(boolean withBuild, boolean withDots) {
		String separator = withDots ? "." : "_";
		String version = major + separator + minor + separator + release;
		return withBuild ? version + separator + build : version;
	}
}
