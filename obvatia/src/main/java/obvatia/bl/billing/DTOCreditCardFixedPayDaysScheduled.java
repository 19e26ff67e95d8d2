/*
 * Four scheduling flags: credit card and ACH payments, each split into today and future date. They
 * are read back by the customer's payment type.
 */
package obvatia.bl.billing;

public class DTOCreditCardFixedPayDaysScheduled {
	/**
	 * Only this payment type selects the credit card flags; every other value, for example 1,
	 * selects the ACH flags.
	 */
	private static final int PAYMENT_TYPE_CREDIT_CARD = 2;

	/**
	 * All flags start false, and only the setters change them.
	 */
	private boolean creditCardFutureDateScheduled;
	private boolean creditCardTodayScheduled;
	private boolean achFutureDateScheduled;
	private boolean achTodayScheduled;

	public boolean isFutureDateScheduledForCustomerPaymentType(int paymentType) {
		return paymentType == PAYMENT_TYPE_CREDIT_CARD ? creditCardFutureDateScheduled : achFutureDateScheduled;
	}

	public boolean isTodayScheduledForCustomerPaymentType(int paymentType) {
		return paymentType == PAYMENT_TYPE_CREDIT_CARD ? creditCardTodayScheduled : achTodayScheduled;
	}

	public void setCreditCardFutureDateScheduled(boolean creditCardFutureDateScheduled) {
		this.creditCardFutureDateScheduled = creditCardFutureDateScheduled;
	}

	public void setCreditCardTodayScheduled(boolean creditCardTodayScheduled) {
		this.creditCardTodayScheduled = creditCardTodayScheduled;
	}

	public void setAchFutureDateScheduled(boolean achFutureDateScheduled) {
		this.achFutureDateScheduled = achFutureDateScheduled;
	}

	public void setAchTodayScheduled(boolean achTodayScheduled) {
		this.achTodayScheduled = achTodayScheduled;
	}
}
