/*
 * Reports which kinds of fixed pay dates the current plant has scheduled from today on.
 */
package obvatia.dal.plant;

import obvatia.bl.billing.DTOCreditCardFixedPayDaysScheduled;
import obvatia.exceptions.ServerArchipelException;

public interface IPDCreditCardFixedPayDates {
	DTOCreditCardFixedPayDaysScheduled getFixedScheduledPayDatesInfo() throws ServerArchipelException;
}
