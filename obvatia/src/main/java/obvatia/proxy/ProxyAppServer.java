/*
 * Gives callers one shared entry point to server services: each getter looks up the managing bean
 * in Main's registry at call time instead of keeping a reference. The setting accessors forward to
 * the session-plant forms of SystemSettingsAndModulesMgr. The user methods read the current server
 * session, so they need one to exist. Web service requests pass to WebServiceMgr unchanged.
 */
package obvatia.proxy;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.webservice.WebServiceMgr;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.ApplicationAccessMgr;
import obvatia.server.BillingMgr;
import obvatia.server.ConfigurationMgr;
import obvatia.server.ContractMgr;
import obvatia.server.CustomerMgr;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.DeliveryMgr;
import obvatia.server.GarmentMgr;
import obvatia.server.HelperMgr;
import obvatia.server.ScanMgr;
import obvatia.server.StockRoomMgr;
import obvatia.server.SystemSettingsAndModulesMgr;

public class ProxyAppServer {
	/**
	 * Created lazily by getInstance; the class keeps no other state, so one instance serves every
	 * caller.
	 */
	private static ProxyAppServer instance;

	private ProxyAppServer() {
	}

	/**
	 * Synchronized so that two first calls at the same time cannot each create an instance.
	 */
	public static synchronized ProxyAppServer getInstance() {
		if (instance == null) {
			instance = new ProxyAppServer();
		}
		return instance;
	}

	/**
	 * Looked up anew on each call rather than kept in a field.
	 */
	private static SystemSettingsAndModulesMgr settings() {
		return Main.getBean(SystemSettingsAndModulesMgr.class);
	}

	public int getIntegerSettingValue(String code) {
		// An empty or missing setting gives 0; a value that is not a number makes Integer.parseInt
		// throw NumberFormatException.
		return settings().getIntSettingValue(code);
	}

	public boolean getBooleanSettingValue(String code) {
		// True only for "1", "Y" or "true", ignoring case and surrounding spaces; anything else,
		// including a missing setting, is false.
		return settings().getBooleanSettingValue(code);
	}

	public String getStringSettingValue(String code) {
		return settings().getStringSettingValue(code);
	}

	public boolean isSettingUsedAsDefault(String code) {
		return settings().isSettingUsedAsDefault(code);
	}

	public boolean hasModule(String module) {
		return settings().hasModule(module);
	}

	public String getCompanyShortName() {
		// The cache reads the global COMPANYSHORTNAME setting with plant id -1, so the session's
		// plant does not change the result.
		return getDatabaseSettingsCache().getCompanyShortName();
	}

	public long getCurrentSysUserID() {
		return ServerSessionMgr.getCurrentSession().getUserID();
	}

	public SysUserProfile getSysUserProfile() throws ServerArchipelException {
		// Loads the profile of the session's user; the SysUserProfile branch of genericLoad
		// returns that class, so the cast holds.
		return (SysUserProfile) getApplicationAccessMgr().genericLoad(getCurrentSysUserID(), SysUserProfile.class);
	}

	public BillingMgr getBillingMgr() {
		return Main.getBean(BillingMgr.class);
	}

	public DeliveryMgr getDeliveryMgr() {
		return Main.getBean(DeliveryMgr.class);
	}

	public CustomerMgr getCustomerMgr() {
		return Main.getBean(CustomerMgr.class);
	}

	public ContractMgr getContractMgr() {
		return Main.getBean(ContractMgr.class);
	}

	public GarmentMgr getGarmentMgr() {
		return Main.getBean(GarmentMgr.class);
	}

	public ScanMgr getScanMgr() {
		return Main.getBean(ScanMgr.class);
	}

	public HelperMgr getHelperMgr() {
		return Main.getBean(HelperMgr.class);
	}

	public ApplicationAccessMgr getApplicationAccessMgr() {
		return Main.getBean(ApplicationAccessMgr.class);
	}

	public ConfigurationMgr getConfigurationMgr() {
		return Main.getBean(ConfigurationMgr.class);
	}

	public StockRoomMgr getStockRoomMgr() {
		return Main.getBean(StockRoomMgr.class);
	}

	public DatabaseSettingsCache getDatabaseSettingsCache() {
		return Main.getBean(DatabaseSettingsCache.class);
	}

	public WebServiceResponse processWebServiceRequest(WebServiceRequest request) throws Exception {
		return Main.getBean(WebServiceMgr.class).processWebServiceRequest(request);
	}
}
