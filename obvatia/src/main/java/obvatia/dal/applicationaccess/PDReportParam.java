/*
 * Maps REPORTPARAM rows to ReportParam and back, and draws new report run ids from a database
 * sequence.
 */
package obvatia.dal.applicationaccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class PDReportParam extends PersistenceDelegate<ReportParam> implements IPDReportParam {
	public PDReportParam() {
		super("REPORTPARAM", ReportParam::new);
	}

	@Override
	public long getNewReportRunID() throws ServerArchipelException {
		try {
			// Each call takes the next value of REPORTRUN_SEQ, so calls return different ids.
			return jdbcTemplate.queryForObject("SELECT REPORTRUN_SEQ.NEXTVAL FROM DUAL", Long.class);
		} catch (DataAccessException e) {
			throw wrap(e);
		}
	}

	@Override
	protected void mapRow(ResultSet rs, ReportParam rp) throws SQLException {
		// The base sets the id from REPORTPARAM_ID before the value columns are read.
		super.mapRow(rs, rp);
		rp.setReportRunID(rs.getLong("REPORTRUN_ID"));
		// getLong, getInt and getDouble return 0 for SQL NULL, so an empty number column reads as
		// 0, while strings and dates stay null.
		rp.setNumberValue(rs.getLong("NUMBERVALUE"));
		rp.setCopyNumber(rs.getInt("COPYNUMBER"));
		rp.setNumber1Value(rs.getDouble("NUMBER1VALUE"));
		rp.setNumber2Value(rs.getDouble("NUMBER2VALUE"));
		rp.setNumber3Value(rs.getDouble("NUMBER3VALUE"));
		rp.setNumber4Value(rs.getDouble("NUMBER4VALUE"));
		rp.setNumber5Value(rs.getDouble("NUMBER5VALUE"));
		rp.setNumber6Value(rs.getDouble("NUMBER6VALUE"));
		rp.setNumber7Value(rs.getDouble("NUMBER7VALUE"));
		rp.setStringValue(rs.getString("STRINGVALUE"));
		rp.setStringValue2(rs.getString("STRINGVALUE2"));
		rp.setDateValue1(rs.getDate("DATEVALUE1"));
		rp.setDateValue2(rs.getDate("DATEVALUE2"));
		rp.setDateValue3(rs.getDate("DATEVALUE3"));
		rp.setDateValue4(rs.getDate("DATEVALUE4"));
		rp.setDateValue5(rs.getDate("DATEVALUE5"));
	}

	@Override
	protected Map<String, Object> toColumns(ReportParam rp) {
		// Holds the same columns as mapRow except the id, which the database generates. The base
		// builds its insert from the first map's keys, so this must return the same keys each
		// time, and LinkedHashMap keeps their order fixed.
		Map<String, Object> columns = new LinkedHashMap<>();
		columns.put("REPORTRUN_ID", rp.getReportRunID());
		columns.put("NUMBERVALUE", rp.getNumberValue());
		columns.put("COPYNUMBER", rp.getCopyNumber());
		columns.put("NUMBER1VALUE", rp.getNumber1Value());
		columns.put("NUMBER2VALUE", rp.getNumber2Value());
		columns.put("NUMBER3VALUE", rp.getNumber3Value());
		columns.put("NUMBER4VALUE", rp.getNumber4Value());
		columns.put("NUMBER5VALUE", rp.getNumber5Value());
		columns.put("NUMBER6VALUE", rp.getNumber6Value());
		columns.put("NUMBER7VALUE", rp.getNumber7Value());
		columns.put("STRINGVALUE", rp.getStringValue());
		columns.put("STRINGVALUE2", rp.getStringValue2());
		columns.put("DATEVALUE1", rp.getDateValue1());
		columns.put("DATEVALUE2", rp.getDateValue2());
		columns.put("DATEVALUE3", rp.getDateValue3());
		columns.put("DATEVALUE4", rp.getDateValue4());
		columns.put("DATEVALUE5", rp.getDateValue5());
		return columns;
	}
}
