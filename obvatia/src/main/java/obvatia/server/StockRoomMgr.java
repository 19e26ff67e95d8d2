package obvatia.server;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class StockRoomMgr {
	private JdbcTemplate jdbcTemplate;

	/** Whether a return scan in the business unit looks up the garment's default stockroom. */
	public boolean shouldDetermineDefaultStockroomUponReturn(long businessUnitID) {
		List<String> values = jdbcTemplate.queryForList(
				"SELECT DETERMINESTOCKROOMONRETURN FROM BUSINESSUNIT WHERE BUSINESSUNIT_ID = ?", String.class,
				businessUnitID);
		return !values.isEmpty() && "Y".equals(values.get(0));
	}
}
