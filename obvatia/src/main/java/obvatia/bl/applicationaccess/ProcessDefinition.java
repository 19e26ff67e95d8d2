package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/** A process the scheduler can run: its code chooses what runs, its log file name names the log. */
public class ProcessDefinition extends PersistentObject {
	private String code;
	private String logFileName;

	public ProcessDefinition(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLogFileName() {
		return logFileName;
	}

	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}
}
