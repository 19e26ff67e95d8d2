/*
 * One parameter row of a report run, persisted through PersistentObject. ReportParamCreator gives
 * every row of a list the same new report run id and stores each row, so a report finds all its
 * rows by that id. A row carries typed value slots (one long, seven doubles, two strings and five
 * java.sql dates) plus a copy number. Which slots a report reads is up to that report.
 */
package obvatia.bl.applicationaccess;

import java.sql.Date;

import obvatia.bl.PersistentObject;

public class ReportParam extends PersistentObject {
	/**
	 * Zero until ReportParamCreator sets it. No constructor here fills it, so a row stored another
	 * way keeps 0 unless setReportRunID is called first.
	 */
	private long reportRunID;
	private long numberValue;
	private int copyNumber;
	/**
	 * The double slots start at 0.0, so a reader cannot tell an unset slot from a real zero.
	 */
	private double number1Value;
	private double number2Value;
	private double number3Value;
	private double number4Value;
	private double number5Value;
	private double number6Value;
	private double number7Value;
	/**
	 * The string and date slots stay null when not set.
	 */
	private String stringValue;
	private String stringValue2;
	private Date dateValue1;
	private Date dateValue2;
	private Date dateValue3;
	private Date dateValue4;
	private Date dateValue5;

	/**
	 * Leaves every slot at its default: numbers 0, strings and dates null.
	 */
	public ReportParam() {
	}

	public ReportParam(long numberValue) {
		this.numberValue = numberValue;
	}

	/**
	 * Sets the long slot and the copy number together; the one-argument form leaves copyNumber at
	 * 0.
	 */
	public ReportParam(long numberValue, int copyNumber) {
		this.numberValue = numberValue;
		this.copyNumber = copyNumber;
	}

	public long getReportRunID() {
		return reportRunID;
	}

	public void setReportRunID(long reportRunID) {
		this.reportRunID = reportRunID;
	}

	public long getNumberValue() {
		return numberValue;
	}

	public void setNumberValue(long numberValue) {
		this.numberValue = numberValue;
	}

	public int getCopyNumber() {
		return copyNumber;
	}

	public void setCopyNumber(int copyNumber) {
		this.copyNumber = copyNumber;
	}

	public double getNumber1Value() {
		return number1Value;
	}

	public void setNumber1Value(double number1Value) {
		this.number1Value = number1Value;
	}

	public double getNumber2Value() {
		return number2Value;
	}

	public void setNumber2Value(double number2Value) {
		this.number2Value = number2Value;
	}

	public double getNumber3Value() {
		return number3Value;
	}

	public void setNumber3Value(double number3Value) {
		this.number3Value = number3Value;
	}

	public double getNumber4Value() {
		return number4Value;
	}

	public void setNumber4Value(double number4Value) {
		this.number4Value = number4Value;
	}

	public double getNumber5Value() {
		return number5Value;
	}

	public void setNumber5Value(double number5Value) {
		this.number5Value = number5Value;
	}

	public double getNumber6Value() {
		return number6Value;
	}

	public void setNumber6Value(double number6Value) {
		this.number6Value = number6Value;
	}

	public double getNumber7Value() {
		return number7Value;
	}

	public void setNumber7Value(double number7Value) {
		this.number7Value = number7Value;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public String getStringValue2() {
		return stringValue2;
	}

	public void setStringValue2(String stringValue2) {
		this.stringValue2 = stringValue2;
	}

	public Date getDateValue1() {
		return dateValue1;
	}

	public void setDateValue1(Date dateValue1) {
		this.dateValue1 = dateValue1;
	}

	public Date getDateValue2() {
		return dateValue2;
	}

	public void setDateValue2(Date dateValue2) {
		this.dateValue2 = dateValue2;
	}

	public Date getDateValue3() {
		return dateValue3;
	}

	public void setDateValue3(Date dateValue3) {
		this.dateValue3 = dateValue3;
	}

	public Date getDateValue4() {
		return dateValue4;
	}

	public void setDateValue4(Date dateValue4) {
		this.dateValue4 = dateValue4;
	}

	public Date getDateValue5() {
		return dateValue5;
	}

	public void setDateValue5(Date dateValue5) {
		this.dateValue5 = dateValue5;
	}
}
