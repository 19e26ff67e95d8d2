/*
 * Holds module codes as string constants, each with the same text as its name; the tests install a
 * module by inserting such a code into MODULE.
 */
package obvatia.bl;

/** The codes of the installable modules, as rows of the MODULE table. */
public final class ABSModules {
	public static final String INTERNALCALC = "INTERNALCALC";
	public static final String COMBINEDROUTELOGISTICS = "COMBINEDROUTELOGISTICS";
	public static final String EXTROUTEOPTIMIZING = "EXTROUTEOPTIMIZING";
	public static final String TEMPASSIGNPOOLGARMENTS = "TEMPASSIGNPOOLGARMENTS";
	public static final String PSPOOS = "PSPOOS";
	public static final String PHASEINOUTPLPC = "PHASEINOUTPLPC";
	public static final String ADVANCEDPICKING = "ADVANCEDPICKING";
	public static final String RESIDUALVALUEHISTORY = "RESIDUALVALUEHISTORY";
	public static final String MAG = "MAG";
	public static final String WEARERGARMENTSBUDGET = "WEARERGARMENTSBUDGET";
	public static final String EASYCARE = "EASYCARE";
	public static final String CUSTOMERRAGREASON = "CUSTOMERRAGREASON";
	public static final String EXTENDEDCUSTOMERSERVICE = "EXTENDEDCUSTOMERSERVICE";
	public static final String CENTRALSTOCK = "CENTRALSTOCK";
	public static final String JSGCUSTOM = "JSGCUSTOM";

	/**
	 * Private and empty, so the class only serves its constants and cannot be instantiated from
	 * outside.
	 */
	private ABSModules() {
	}
}
