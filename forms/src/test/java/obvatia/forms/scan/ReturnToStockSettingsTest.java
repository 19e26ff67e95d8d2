/*
 * Loads the return-to-stock settings singleton from inserted modules, system settings, quality
 * grades and an admin user profile, and checks each getter. It then changes the company short
 * name, removes a module, and checks that reload picks up both changes. The session is opened with
 * 5, the ID of the admin profile whose code the current user is expected to have.
 */
package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.forms.SwingTestSupport;
import obvatia.swing.ABSSettings;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReturnToStockSettingsTest extends SwingTestSupport {
	@BeforeAll
	static void start() throws Exception {
		start("returntostock");
		// Sets the flag on every business unit row, since no WHERE clause limits the update.
		db.update("UPDATE BUSINESSUNIT SET DETERMINESTOCKROOMONRETURN = 'Y'");
		db.update("INSERT INTO SYSUSERPROFILE (SYSUSERPROFILE_ID, CODE, NAME, SYSADMIN) VALUES (5, 'ADM', 'Admin', 'Y')");
		db.update("INSERT INTO MODULE (CODE) VALUES ('PSPOOS'), ('MAG'), ('INTERNALCALC')");
		db.update("INSERT INTO QUALITYGRADE (CODE, DESCRIPTION) VALUES ('A', 'As new'), ('B', 'Used')");
		// SHOWDEFAULTRETURNGRADE has a general value of 1 and a value of 3 for plant 1, and the
		// test expects 3. OUTOFCIRCACTION is marked as default ('Y') and is expected not to be
		// fixed, while DEFAULTWORKORDERDELFROM ('N') is expected to be fixed.
		db.update("INSERT INTO SYSTEMSETTING (CODE, PLANT_ID, SETTINGVALUE, USEDASDEFAULT) VALUES"
				+ " ('SHOWDEFAULTRETURNGRADE', NULL, '1', 'N'), ('SHOWDEFAULTRETURNGRADE', 1, '3', 'N'),"
				+ " ('OUTOFCIRCACTION', NULL, '2', 'Y'), ('DEFAULTWORKORDERDELFROM', 1, '1', 'N'),"
				+ " ('ALLOWFREEINVENTORY', 1, 'Y', 'N'), ('REASONCODEFREEINVENTORY', NULL, 'FREE', 'N'),"
				+ " ('COMPANYSHORTNAME', NULL, 'BNL', 'N'), ('OVERALLUNIQUEGARMENTID', NULL, 'Y', 'N')");
		ABSSettings.openSession(1, 5);
	}

	@Test
	void reloadReadsModulesSettingsUserAndCompany() {
		ReturnToStockSettings s = ReturnToStockSettings.getInstance();
		assertTrue(s.hasPSPOOS());
		assertTrue(s.hasSTOCKROOMMODULE());
		// EASYCARE has no MODULE row.
		assertFalse(s.hasEASYCARE());
		assertTrue(s.hasINTERNALCALCAndOverallUniqueID());
		assertEquals(3, s.getSsSHOWDEFAULTRETURNGRADE());
		assertEquals(2, s.getSsOUTOFCIRCACTION());
		assertFalse(s.isFixedOUTOFCIRCACTION());
		assertTrue(s.isFixedDEFAULTWORKORDERDELFROM());
		assertTrue(s.isSsALLOWFREEINVENTORY());
		assertEquals("FREE", s.getSsREASONCODEFREEINVENTORY());
		assertEquals(2, s.getQualityGrades().size());
		assertEquals("ADM", s.getCurrentUser().getCode());
		assertTrue(s.isCurrentUserAdmin());
		assertTrue(s.isBNL());
		assertTrue(s.isOverAllUniqueGarmentId());
		assertTrue(s.isDetermineStockroomUponReturn());

		db.update("UPDATE SYSTEMSETTING SET SETTINGVALUE = 'VEN' WHERE CODE = 'COMPANYSHORTNAME'");
		db.update("DELETE FROM MODULE WHERE CODE = 'INTERNALCALC'");
		// Values read earlier stay until reload; after it the company is VEN, and the combined
		// check is false although OVERALLUNIQUEGARMENTID is still 'Y'.
		s.reload();
		assertTrue(s.isVEN());
		assertFalse(s.isBNL());
		assertFalse(s.hasINTERNALCALCAndOverallUniqueID());
	}
}
