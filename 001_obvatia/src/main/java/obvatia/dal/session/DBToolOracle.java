package obvatia.dal.session;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;

import obvatia.exceptions.DBToolException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.AppProperties;

public class DBToolOracle {
	private static DBToolOracle instance;

	private DBToolOracle() {
	}

	public static synchronized DBToolOracle getInstance() {
		if (instance == null)
			instance = new DBToolOracle();
		return instance;
	}

	public String getSqlPlusPath() {
		return AppProperties.get("sqlplus.path").trim() + " ";
	}

	public void createFreshAndWriteInFile(File file, ArrayList<String> lines) throws ServerArchipelException {
		try {
			Files.deleteIfExists(file.toPath());
			Files.write(file.toPath(), String.join("", lines).getBytes(Charset.defaultCharset()));
		} catch (IOException e) {
			throw new ServerArchipelException("Can't write file " + file.getPath() + "!", e.getMessage());
		}
	}

	public void executeCommand(String cmdLine, boolean waitForUser) throws DBToolException {
		throw new UnsupportedOperationException("not yet");
	}

	public int afterScriptExecutionAction(File script, String dbUser) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public String getDatabaseCode() {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean isScriptRunIntoDatabase(String scriptName) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}
