package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.swing.ABSSettings;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class ReturnToStockSettingsTest {
	static JdbcTemplate db;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("db.url", "jdbc:h2:mem:returntostock;MODE=Oracle;DB_CLOSE_DELAY=-1");
		db = Main.getBean(JdbcTemplate.class);
		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME) VALUES (1, '100', 'Main plant')");
		db.update("INSERT INTO BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID, DETERMINESTOCKROOMONRETURN) VALUES (1, 'BU1', 1, 'Y')");
		db.update("INSERT INTO SYSUSERPROFILE (SYSUSERPROFILE_ID, CODE, NAME, SYSADMIN) VALUES (5, 'ADM', 'Admin', 'Y')");
		db.update("INSERT INTO MODULE (CODE) VALUES ('PSPOOS'), ('MAG'), ('INTERNALCALC')");
		db.update("INSERT INTO QUALITYGRADE (CODE, DESCRIPTION) VALUES ('A', 'As new'), ('B', 'Used')");
		db.update("INSERT INTO SYSTEMSETTING (CODE, PLANT_ID, SETTINGVALUE, USEDASDEFAULT) VALUES"
				+ " ('SHOWDEFAULTRETURNGRADE', NULL, '1', 'N'), ('SHOWDEFAULTRETURNGRADE', 1, '3', 'N'),"
				+ " ('OUTOFCIRCACTION', NULL, '2', 'Y'), ('DEFAULTWORKORDERDELFROM', 1, '1', 'N'),"
				+ " ('ALLOWFREEINVENTORY', 1, 'Y', 'N'), ('REASONCODEFREEINVENTORY', NULL, 'FREE', 'N'),"
				+ " ('COMPANYSHORTNAME', NULL, 'BNL', 'N'), ('OVERALLUNIQUEGARMENTID', NULL, 'Y', 'N')");
		ABSSettings.openSession(1, 5);
	}

	@AfterAll
	static void stop() {
		Main.stop();
	}

	@Test
	void reloadReadsModulesSettingsUserAndCompany() {
		ReturnToStockSettings s = ReturnToStockSettings.getInstance();
		assertTrue(s.hasPSPOOS());
		assertTrue(s.hasSTOCKROOMMODULE());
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
		s.reload();
		assertTrue(s.isVEN());
		assertFalse(s.isBNL());
		assertFalse(s.hasINTERNALCALCAndOverallUniqueID());
	}
}
