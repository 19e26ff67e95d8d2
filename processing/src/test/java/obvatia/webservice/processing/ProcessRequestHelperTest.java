/*
 * Sends wearer requests straight to ProcessRequestHelper, without HTTP, and checks the header and
 * body XML it returns and the WEARER rows it writes. start points the application at an in-memory
 * H2 database and seeds a plant, a business unit, and customer 500 with id 10. stop runs once
 * after all tests; it logs out with stopServer set, which also stops the local server.
 */
package obvatia.webservice.processing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;
import java.util.Map;

import obvatia.bl.Main;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.webservice.interaction.ProcessResult;
import obvatia.webservice.interaction.ProxyAppServerHelper;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;

class ProcessRequestHelperTest {
	/**
	 * Header that every successful answer must carry.
	 */
	private static final String OK = "<ResponseHeader><WorkStationNumber>1</WorkStationNumber><Status>OK</Status></ResponseHeader>";
	@TempDir
	static Path logs;
	static JdbcTemplate db;

	@BeforeAll
	static void start() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
		// seeded rows last across all tests.
		System.setProperty("db.url", "jdbc:h2:mem:webservice;MODE=Oracle;DB_CLOSE_DELAY=-1");
		System.setProperty("folder.log", logs.toString());
		db = Main.getBean(JdbcTemplate.class);
		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME) VALUES (1, 'P1', 'Plant 1')");
		db.update("INSERT INTO BUSINESSUNIT (CODE, DESCRIPTION, PLANT_ID) VALUES ('BU1', 'Unit 1', 1)");
		db.update("INSERT INTO CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, PLANT_ID) VALUES (10, 500, 'Hotel', 1)");
	}

	@AfterAll
	static void stop() throws Exception {
		ProxyAppServerHelper.getInstance().logout(true);
	}

	private static ProcessResult send(String body) throws Exception {
		return ProcessRequestHelper.getInstance().processRequest("<RequestHeader/>", body);
	}

	/**
	 * The given elements go between the customer number and a fixed gender F with an empty
	 * employment element.
	 */
	private static String wearer(long customer, String rest) {
		return "<Wearer><customerNumber>" + customer + "</customerNumber>" + rest + "<Gender>F</Gender><WearerEmployment/></Wearer>";
	}

	@Test
	void addsAndModifiesWearersOfTheCustomer() throws Exception {
		// The second wearer has no number and gets 8, the next number after 7, which was added
		// just before it in the same request.
		ProcessResult added = send("<AddWearerRequest>" + wearer(500, "<WearerNumber>7</WearerNumber><FullName>Anna Berg</FullName>")
				+ wearer(500, "<FullName>Eva Holm</FullName><DummyForPool>true</DummyForPool>") + "</AddWearerRequest>");
		assertEquals(OK, added.getHeaderValue());
		assertEquals("<AddWearerResponse><Wearer><customerNumber>500</customerNumber><WearerNumber>7</WearerNumber></Wearer>"
				+ "<Wearer><customerNumber>500</customerNumber><WearerNumber>8</WearerNumber></Wearer></AddWearerResponse>",
				added.getReturnValue());
		// DummyForPool true is stored as Y.
		assertEquals("Y", db.queryForObject("SELECT DUMMYFORPOOL FROM WEARER WHERE CUSTOMER_ID = 10 AND WEARERNUMBER = 8", String.class));

		ProcessResult modified = send("<ModifyWearerRequest><customerNumber>500</customerNumber><WearerNumber>7</WearerNumber>"
				+ "<ModifyWearer><FullName>Anna Lind</FullName><Remark>married</Remark></ModifyWearer></ModifyWearerRequest>");
		assertEquals(OK, modified.getHeaderValue());
		// Gender keeps F because the ModifyWearer element names only the full name and the remark.
		Map<String, Object> row = db.queryForMap("SELECT FULLNAME, GENDER, REMARK FROM WEARER WHERE CUSTOMER_ID = 10 AND WEARERNUMBER = 7");
		assertEquals(Map.of("FULLNAME", "Anna Lind", "GENDER", "F", "REMARK", "married"), row);
	}

	@Test
	void badRequestsGetAnErrorAnswerAndChangeNothing() throws Exception {
		// The valid first wearer is not stored either, so one bad wearer rejects the whole
		// request.
		assertError("Customer 99 not found", send("<AddWearerRequest>" + wearer(500, "<FullName>Kept out</FullName>")
				+ wearer(99, "<FullName>Nobody</FullName>") + "</AddWearerRequest>"));
		assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM WEARER WHERE FULLNAME = 'Kept out'", Integer.class));
		assertError("Wearer 42 of customer 500 not found", send("<ModifyWearerRequest><customerNumber>500</customerNumber>"
				+ "<WearerNumber>42</WearerNumber><ModifyWearer><FullName>X</FullName></ModifyWearer></ModifyWearerRequest>"));
		// An unknown request element gets the same error form, naming the element.
		assertError("Unknown request DeleteWearerRequest", send("<DeleteWearerRequest/>"));
	}

	/**
	 * Every error answer has status ERROR in the header and the message inside Error/Message.
	 */
	private static void assertError(String message, ProcessResult result) {
		assertEquals("<ResponseHeader><WorkStationNumber>1</WorkStationNumber><Status>ERROR</Status></ResponseHeader>",
				result.getHeaderValue());
		assertEquals("<Error><Message>" + message + "</Message></Error>", result.getReturnValue());
	}

	@Test
	void lostSessionLogsInAgainAndRetries() throws Exception {
		ProxyAppServerHelper.getInstance();
		// Closing the session directly makes the next request find no session; it must log in
		// again and still store the wearer exactly once.
		ServerSessionMgr.closeSession();
		ProcessResult result = send("<AddWearerRequest>" + wearer(500, "<FullName>After retry</FullName>") + "</AddWearerRequest>");
		assertEquals(OK, result.getHeaderValue());
		assertNotNull(ServerSessionMgr.getCurrentSession());
		assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM WEARER WHERE FULLNAME = 'After retry'", Integer.class));
	}
}
