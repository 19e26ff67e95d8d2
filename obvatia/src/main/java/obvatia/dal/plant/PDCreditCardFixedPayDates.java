/*
 * Scans the current plant's pay dates from today onward and reduces them to four flags: future and
 * today, each for credit card and for ACH.
 */
package obvatia.dal.plant;

import java.sql.Date;
import java.time.LocalDate;

import obvatia.bl.billing.DTOCreditCardFixedPayDaysScheduled;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/** The fixed pay dates of the session's plant: payment type 2 is credit card, any other ACH. */
@Repository
public class PDCreditCardFixedPayDates implements IPDCreditCardFixedPayDates {
	private JdbcTemplate jdbcTemplate;

	@Override
	public DTOCreditCardFixedPayDaysScheduled getFixedScheduledPayDatesInfo() throws ServerArchipelException {
		// Read once so that the SQL bound and the per-row today check use the same date, even
		// across midnight.
		LocalDate today = LocalDate.now();
		DTOCreditCardFixedPayDaysScheduled dto = new DTOCreditCardFixedPayDaysScheduled();
		try {
			// Rows only ever set flags to true, so row order and duplicate dates don't matter.
			// With no rows, every flag stays unset.
			jdbcTemplate.query("SELECT PAYMENTTYPE, PAYDATE FROM CREDITCARDFIXEDPAYDATES WHERE PLANT_ID = ?"
					+ " AND PAYDATE >= ?", rs -> {
						// A pay date of today sets both the future flag and the today flag of its
						// type.
						boolean isToday = rs.getDate("PAYDATE").toLocalDate().equals(today);
						if (rs.getInt("PAYMENTTYPE") == 2) {
							dto.setCreditCardFutureDateScheduled(true);
							if (isToday) {
								dto.setCreditCardTodayScheduled(true);
							}
						} else {
							dto.setAchFutureDateScheduled(true);
							if (isToday) {
								dto.setAchTodayScheduled(true);
							}
						}
					}, ServerSessionMgr.getCurrentSession().getCurrentPlantID(), Date.valueOf(today));
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage());
		}
		return dto;
	}
}
