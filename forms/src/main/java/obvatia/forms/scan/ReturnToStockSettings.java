/*
 * Caches, for return-to-stock scanning, a snapshot of licensed modules, server setting values,
 * quality grades, the current user and company-code flags, all fetched through ProxyAppServer. One
 * lazily created instance runs reload in its constructor, callers read the cached values through
 * getters, and a later reload call refreshes them in place. Module flags are read before the try
 * block, so a failure there propagates to the caller. Every later value is read inside one try, so
 * the first failing call skips the rest, which keep their previous values (or Java defaults on
 * first load) while the exception is only logged.
 */
package obvatia.forms.scan;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.garment.QualityGrade;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

public class ReturnToStockSettings {

	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static ReturnToStockSettings instance;

	// modules
	private boolean hasPSPOOS;
	private boolean hasPHASEINOUTPLPC;
	private boolean hasADVANCEDPICKING;
	private boolean hasRESIDUALVALUEHISTORY;
	private boolean hasSTOCKROOMMODULE;
	private boolean hasWEARERGARMENTSBUDGET;
	private boolean hasINTERNALCALC;
	private boolean hasINTERNALCALCAndOverallUniqueID;
	private boolean hasEASYCARE;
	private boolean hasCUSTOMERRAGREASON;
	private boolean hasEXTENDEDCUSTOMERSERVICE;
	private boolean hasCENTRALSTOCK;
	
	private int ssSHOWDEFAULTRETURNGRADE;
	private int ssCONFIRMPICKNOSCAN;
	private boolean ssALLOWFREEINVENTORY;
	private int ssALLOWREPLACEFREEINVENTORY;
	private int ssDEFAULTWORKORDERDELFROM;
	private int ssEDITMODIFICATIONS;
	private int ssMODIFICATIONPERSCAN;
	private int ssUSESTOCKROOMLOCATIONAREA;
	private int ssRECEIVESTOCKROOMSELECTION;
	private String ssREASONCODEFREEINVENTORY;
	private int ssOUTOFCIRCACTION;
	private boolean ssSCANBYROUTE;
	private int ssITEMVALUE;
	private int ssWORKORDERRESERVATION;
	private int ssLOSSCHARGEINVENTORYTYPE;

	private boolean isFixedDEFAULTWORKORDERDELFROM;
	private boolean isFixedOUTOFCIRCACTION;
	private boolean isDefaultALLOWREPLACEFREEINVENTORY;
	private ArrayList<QualityGrade> qualityGrades;
	
	private SysUserProfile currentUser;
	private boolean isCurrentUserAdmin;
	
	private boolean isVEN;
	private boolean isBNL;
	private boolean isLST;
	private boolean isDFD;
	
	private boolean overAllUniqueGarmentId;
	private boolean determineStockroomUponReturn;
	private boolean hasJSGCustom;

	// ######## constructor ###################

	private ReturnToStockSettings() {
		// Loading in the constructor means the first getInstance call already returns populated
		// values, unless a read inside reload failed.
		reload();
	}



	// ########### getInstance ###########

	public static ReturnToStockSettings getInstance() {
		// Later calls return the same object without reloading, so values stay as first read until
		// reload is called explicitly.
		if (instance == null)
			instance = new ReturnToStockSettings();

		return instance;
	}



	/**
	 * Returns the value cached by the last successful reload, not a live server read; the same
	 * holds for every getter below.
	 */
	public int getSsLOSSCHARGEINVENTORYTYPE() {
		return ssLOSSCHARGEINVENTORYTYPE;
	}



	/**
	 * Re-reads every cached value from the server, overwriting earlier ones, including any value
	 * set through setDetermineStockroomUponReturn.
	 */
	public void reload() {
		hasPSPOOS = ProxyAppServer.getInstance().hasModule(ABSModules.PSPOOS);
		hasPHASEINOUTPLPC = ProxyAppServer.getInstance().hasModule(ABSModules.PHASEINOUTPLPC);
		hasADVANCEDPICKING = ProxyAppServer.getInstance().hasModule(ABSModules.ADVANCEDPICKING);
		hasRESIDUALVALUEHISTORY = ProxyAppServer.getInstance().hasModule(ABSModules.RESIDUALVALUEHISTORY);
		hasSTOCKROOMMODULE = ProxyAppServer.getInstance().hasModule(ABSModules.MAG);
		hasWEARERGARMENTSBUDGET = ProxyAppServer.getInstance().hasModule(ABSModules.WEARERGARMENTSBUDGET);
		hasINTERNALCALC = ProxyAppServer.getInstance().hasModule(ABSModules.INTERNALCALC);
		hasEASYCARE = ProxyAppServer.getInstance().hasModule(ABSModules.EASYCARE);
		hasCUSTOMERRAGREASON = ProxyAppServer.getInstance().hasModule(ABSModules.CUSTOMERRAGREASON);
		hasEXTENDEDCUSTOMERSERVICE = ProxyAppServer.getInstance().hasModule(ABSModules.EXTENDEDCUSTOMERSERVICE);
		hasCENTRALSTOCK = ProxyAppServer.getInstance().hasModule(ABSModules.CENTRALSTOCK);
		hasJSGCustom = ProxyAppServer.getInstance().hasModule(ABSModules.JSGCUSTOM);
		
		
		// Setting values; failures are only logged
		try {
			// The && short-circuits, so when INTERNALCALC is absent the database settings cache is
			// not queried and the flag is false.
			hasINTERNALCALCAndOverallUniqueID = (hasINTERNALCALC && ProxyAppServer.getInstance().getDatabaseSettingsCache().isDatabaseSettingsOverAllUniqueGarmentID());

			// Integer settings are stored exactly as the server returns them; interpreting each
			// value is left to the callers.
			ssSHOWDEFAULTRETURNGRADE = ProxyAppServer.getInstance().getIntegerSettingValue("SHOWDEFAULTRETURNGRADE");

			ssCONFIRMPICKNOSCAN = ProxyAppServer.getInstance().getIntegerSettingValue("CONFIRMPICKNOSCAN");

			ssALLOWFREEINVENTORY = ProxyAppServer.getInstance().getBooleanSettingValue("ALLOWFREEINVENTORY");

			ssALLOWREPLACEFREEINVENTORY = ProxyAppServer.getInstance().getIntegerSettingValue("ALLOWREPLACEFREEINVENTORY");


			// If this or any later read throws, the values after it in this block are not updated.
			ssDEFAULTWORKORDERDELFROM = ProxyAppServer.getInstance().getIntegerSettingValue("DEFAULTWORKORDERDELFROM");

			ssEDITMODIFICATIONS = ProxyAppServer.getInstance().getIntegerSettingValue("EDITMODIFICATIONS");

			ssMODIFICATIONPERSCAN = ProxyAppServer.getInstance().getIntegerSettingValue("MODIFICATIONPERSCAN");

			ssUSESTOCKROOMLOCATIONAREA = ProxyAppServer.getInstance().getIntegerSettingValue("USESTOCKROOMLOCATIONAREA");

			ssRECEIVESTOCKROOMSELECTION = ProxyAppServer.getInstance().getIntegerSettingValue("RECEIVESTOCKROOMSELECTION");

			ssREASONCODEFREEINVENTORY = ProxyAppServer.getInstance().getStringSettingValue("REASONCODEFREEINVENTORY");

			ssOUTOFCIRCACTION = ProxyAppServer.getInstance().getIntegerSettingValue("OUTOFCIRCACTION");
			isFixedOUTOFCIRCACTION = !ProxyAppServer.getInstance().isSettingUsedAsDefault("OUTOFCIRCACTION");
			
			ssSCANBYROUTE = ProxyAppServer.getInstance().getBooleanSettingValue("SCANBYROUTE");
			
			ssITEMVALUE = ProxyAppServer.getInstance().getIntegerSettingValue("ITEMVALUE");
			
			ssWORKORDERRESERVATION = ProxyAppServer.getInstance().getIntegerSettingValue("WORKORDERRESERVATION");

			ssLOSSCHARGEINVENTORYTYPE = ProxyAppServer.getInstance().getIntegerSettingValue("LOSSCHARGEINVENTORYTYPE");
			
			
			// The isFixed flags negate isSettingUsedAsDefault, so true means the setting is not at
			// its default; isDefaultALLOWREPLACEFREEINVENTORY at the next step keeps the unnegated
			// value.
			isFixedDEFAULTWORKORDERDELFROM = !ProxyAppServer.getInstance().isSettingUsedAsDefault("DEFAULTWORKORDERDELFROM");

			isFixedOUTOFCIRCACTION = !ProxyAppServer.getInstance().isSettingUsedAsDefault("OUTOFCIRCACTION");

			isDefaultALLOWREPLACEFREEINVENTORY = ProxyAppServer.getInstance().isSettingUsedAsDefault("ALLOWREPLACEFREEINVENTORY");
			// The fetched grade list is cached as is and later handed out by reference through
			// getQualityGrades.
			qualityGrades = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(null, QualityGrade.class);


			// The profile is loaded by the current user ID, while the admin flag on the next line
			// comes from getSysUserProfile instead of this loaded object.
			currentUser = (SysUserProfile) ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(ProxyAppServer.getInstance().getCurrentSysUserID(), SysUserProfile.class);
			isCurrentUserAdmin = ProxyAppServer.getInstance().getSysUserProfile().isSysadmin();
			
			// Each equals is called on the constant's code, so a null company short name just
			// leaves all four company flags false without throwing.
			String customerCode = ProxyAppServer.getInstance().getCompanyShortName();
			isVEN = CustomerCode.VEN.getCode().equals(customerCode);
			isBNL = CustomerCode.BNL.getCode().equals(customerCode);
			isLST = CustomerCode.LST.getCode().equals(customerCode);
			isDFD = CustomerCode.DFD.getCode().equals(customerCode);
			
			// Unlike hasINTERNALCALCAndOverallUniqueID, this flag is read regardless of the
			// INTERNALCALC module.
			overAllUniqueGarmentId = ProxyAppServer.getInstance().getDatabaseSettingsCache().isDatabaseSettingsOverAllUniqueGarmentID();
			// Computed for the business unit current at reload time, so a later change of business
			// unit is not reflected until reload runs again.
			determineStockroomUponReturn = ProxyAppServer.getInstance().getStockRoomMgr().shouldDetermineDefaultStockroomUponReturn(ABSSettings.getCurrentBusinessUnit().getID());

		}
		catch (Exception e) {
			// The exception is logged and swallowed, so reload always returns normally once the
			// module flags have been read.
			ExceptionHandler.handleWithLogOnly(e, "");
		}
	}

	/**
	 * @return the hasCUSTOMERRAGREASON
	 */
	public boolean hasCUSTOMERRAGREASON() {
		return hasCUSTOMERRAGREASON;
	}

	/**
	 * @return the hasEASYCARE
	 */
	public boolean hasEASYCARE() {
		return hasEASYCARE;
	}


	/**
	 * @return the isCurrentUserAdmin
	 */
	public boolean isCurrentUserAdmin() {
		return isCurrentUserAdmin;
	}

	/**
	 * @return the hasPSPOOS
	 */
	public boolean hasPSPOOS() {
		return hasPSPOOS;
	}



	/**
	 * @return the hasPHASEINOUTPLPC
	 */
	public boolean hasPHASEINOUTPLPC() {
		return hasPHASEINOUTPLPC;
	}



	/**
	 * @return the hasADVANCEDPICKING
	 */
	public boolean hasADVANCEDPICKING() {
		return hasADVANCEDPICKING;
	}



	/**
	 * @return the hasRESIDUALVALUEHISTORY
	 */
	public boolean hasRESIDUALVALUEHISTORY() {
		return hasRESIDUALVALUEHISTORY;
	}



	/**
	 * @return the hasSTOCKROOMMODULE
	 */
	public boolean hasSTOCKROOMMODULE() {
		return hasSTOCKROOMMODULE;
	}



	/**
	 * @return the hasWEARERGARMENTSBUDGET
	 */
	public boolean hasWEARERGARMENTSBUDGET() {
		return hasWEARERGARMENTSBUDGET;
	}



	/**
	 * @return the hasINTERNALCALC
	 */
	public boolean hasINTERNALCALC() {
		return hasINTERNALCALC;
	}

	/**
	 * @return the hasINTERNALCALCAndOverallUniqueID
	 */
	public boolean hasINTERNALCALCAndOverallUniqueID() {
		return hasINTERNALCALCAndOverallUniqueID;
	}
	/**
	 * Raw integer as loaded; callers compare it against their own expected values.
	 */
	public int getSsSHOWDEFAULTRETURNGRADE() {
		return ssSHOWDEFAULTRETURNGRADE;
	}



	public int getSsCONFIRMPICKNOSCAN() {
		return ssCONFIRMPICKNOSCAN;
	}



	public boolean isSsALLOWFREEINVENTORY() {
		return ssALLOWFREEINVENTORY;
	}



	public int getSsALLOWREPLACEFREEINVENTORY() {
		return ssALLOWREPLACEFREEINVENTORY;
	}



	public int getSsDEFAULTWORKORDERDELFROM() {
		return ssDEFAULTWORKORDERDELFROM;
	}



	public int getSsEDITMODIFICATIONS() {
		return ssEDITMODIFICATIONS;
	}



	public int getSsMODIFICATIONPERSCAN() {
		return ssMODIFICATIONPERSCAN;
	}



	public int getSsUSESTOCKROOMLOCATIONAREA() {
		return ssUSESTOCKROOMLOCATIONAREA;
	}



	public int getSsRECEIVESTOCKROOMSELECTION() {
		return ssRECEIVESTOCKROOMSELECTION;
	}



	public String getSsREASONCODEFREEINVENTORY() {
		return ssREASONCODEFREEINVENTORY;
	}



	public int getSsOUTOFCIRCACTION() {
		return ssOUTOFCIRCACTION;
	}



	public boolean isSsSCANBYROUTE() {
		return ssSCANBYROUTE;
	}



	public int getSsITEMVALUE() {
		return ssITEMVALUE;
	}

	
	/**
	 * True when the setting is not used as default, per the negation in reload.
	 */
	public boolean isFixedDEFAULTWORKORDERDELFROM() {
		return isFixedDEFAULTWORKORDERDELFROM;
	}



	public boolean isFixedOUTOFCIRCACTION() {
		return isFixedOUTOFCIRCACTION;
	}



	/**
	 * Unlike the isFixed getters, true here means the setting is at its default.
	 */
	public boolean isDefaultALLOWREPLACEFREEINVENTORY() {
		return isDefaultALLOWREPLACEFREEINVENTORY;
	}

	
	/**
	 * Returns the cached list itself, so a caller that modifies it changes what every other caller
	 * sees until the next reload.
	 */
	public ArrayList<QualityGrade> getQualityGrades() {
		return qualityGrades;
	}

	
	/**
	 * Null until a reload gets past the profile load without an exception.
	 */
	public SysUserProfile getCurrentUser() {
		return currentUser;
	}



	/**
	 * These company flags come from comparing the company short name with CustomerCode values
	 * during reload.
	 */
	public boolean isVEN() {
		return isVEN;
	}

	public boolean isBNL() {
		return isBNL;
	}

	public boolean isLST() {
		return isLST;
	}


	public boolean isDFD() {
		return isDFD;
	}

	

	/**
	 * @return the hasEXTENDEDCUSTOMERSERVICE
	 */
	public boolean hasEXTENDEDCUSTOMERSERVICE() {
		return hasEXTENDEDCUSTOMERSERVICE;
	}


	


	/**
	 * @return the ssWorkOrderReservation
	 */
	public int getSsWorkOrderReservation() {
		// Backed by the ssWORKORDERRESERVATION field read from the WORKORDERRESERVATION setting.
		return ssWORKORDERRESERVATION;
	}



	/**
	 * @return the hasCENTRALSTOCK
	 */
	public boolean hasCENTRALSTOCK() {
		return hasCENTRALSTOCK;
	}

	/**
	 * Read independently of INTERNALCALC; see hasINTERNALCALCAndOverallUniqueID for the combined
	 * check.
	 */
	public boolean isOverAllUniqueGarmentId() {
		return overAllUniqueGarmentId;
	}

	public boolean isDetermineStockroomUponReturn() {
		return determineStockroomUponReturn;
	}

	/**
	 * Only field with a setter; the override holds until the next reload replaces it with the
	 * server's value.
	 */
	public void setDetermineStockroomUponReturn(boolean determineStockroomUponReturn) {
		this.determineStockroomUponReturn = determineStockroomUponReturn;
	}

	/**
	 * Read before the try in reload, so it is set even when later setting reads fail.
	 */
	public boolean hasJSGCustom() {
		return hasJSGCustom;
	}
	
	
}
