package obvatia.webservice.generated.xmlbindings.addwearerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.workorderrequesttype.WorkOrderRequestType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Wearer complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Wearer", propOrder = {
        "customerNumber",
        "wearerNumber",
        "fullName",
        "searchName",
        "emblemName",
        "firstName",
        "customerEmployeeNumber",
        "gender",
        "dummyForPool",
        "dateActive",
        "dateInactive",
        "remark",
        "wearerEmployment",
        "workOrderRequest"
})
public class Wearer {

    // Elements are written in the propOrder sequence above, so reordering that list changes the
    // XML output. This field has no @XmlElement, so JAXB names its element after the field,
    // "customerNumber", unlike the capitalized names of the other elements. Being a primitive
    // long, it is always written, as 0 when never set.
    protected long customerNumber;
    // Boxed Long so that an absent WearerNumber element stays null, which isSetWearerNumber can
    // then detect.
    @XmlElement(name = "WearerNumber")
    protected Long wearerNumber;
    // required = true marks the element as mandatory in the schema only. The setter still accepts
    // null, and a null field is left out of the output.
    @XmlElement(name = "FullName", required = true)
    protected String fullName;
    @XmlElement(name = "SearchName")
    protected String searchName;
    @XmlElement(name = "EmblemName")
    protected String emblemName;
    @XmlElement(name = "FirstName")
    protected String firstName;
    @XmlElement(name = "CustomerEmployeeNumber")
    protected String customerEmployeeNumber;
    @XmlElement(name = "Gender", required = true)
    protected String gender;
    // Boolean rather than boolean so that an absent element stays null and is not confused with
    // false.
    @XmlElement(name = "DummyForPool")
    protected Boolean dummyForPool;
    @XmlElement(name = "DateActive", required = true)
    protected DateTimeStamp dateActive;
    // Optional, unlike DateActive; stays null when the element is absent.
    @XmlElement(name = "DateInactive")
    protected DateTimeStamp dateInactive;
    @XmlElement(name = "Remark")
    protected String remark;
    // There is no setter for this list. Callers add entries to the list returned by
    // getWearerEmployment, and unmarshalling fills the field directly.
    @XmlElement(name = "WearerEmployment", required = true)
    protected List<WearerEmployment> wearerEmployment;
    @XmlElement(name = "WorkOrderRequest")
    protected WorkOrderRequestType workOrderRequest;

    /**
     * Gets the value of the customerNumber property.
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Returns true if the customerNumber property is set.
     */
    public boolean isSetCustomerNumber() {
        // A primitive long has no absent state, so this always reports true, even when the value
        // is still the default 0.
        return true;
    }

    /**
     * Gets the value of the wearerNumber property.
     */
    public Long getWearerNumber() {
        return wearerNumber;
    }

    /**
     * Sets the value of the wearerNumber property.
     */
    public void setWearerNumber(Long value) {
        this.wearerNumber = value;
    }

    /**
     * Returns true if the wearerNumber property is set.
     */
    public boolean isSetWearerNumber() {
        return wearerNumber != null;
    }

    /**
     * Gets the value of the fullName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Sets the value of the fullName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFullName(String value) {
        this.fullName = value;
    }

    /**
     * Returns true if the fullName property is set.
     */
    public boolean isSetFullName() {
        // Only null counts as unset, so an empty string reports true and is written as an empty
        // element.
        return fullName != null;
    }

    /**
     * Gets the value of the searchName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSearchName() {
        return searchName;
    }

    /**
     * Sets the value of the searchName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSearchName(String value) {
        this.searchName = value;
    }

    /**
     * Returns true if the searchName property is set.
     */
    public boolean isSetSearchName() {
        return searchName != null;
    }

    /**
     * Gets the value of the emblemName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getEmblemName() {
        return emblemName;
    }

    /**
     * Sets the value of the emblemName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setEmblemName(String value) {
        this.emblemName = value;
    }

    /**
     * Returns true if the emblemName property is set.
     */
    public boolean isSetEmblemName() {
        return emblemName != null;
    }

    /**
     * Gets the value of the firstName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets the value of the firstName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFirstName(String value) {
        this.firstName = value;
    }

    /**
     * Returns true if the firstName property is set.
     */
    public boolean isSetFirstName() {
        return firstName != null;
    }

    /**
     * Gets the value of the customerEmployeeNumber property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCustomerEmployeeNumber() {
        return customerEmployeeNumber;
    }

    /**
     * Sets the value of the customerEmployeeNumber property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCustomerEmployeeNumber(String value) {
        this.customerEmployeeNumber = value;
    }

    /**
     * Returns true if the customerEmployeeNumber property is set.
     */
    public boolean isSetCustomerEmployeeNumber() {
        return customerEmployeeNumber != null;
    }

    /**
     * Gets the value of the gender property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getGender() {
        return gender;
    }

    /**
     * Sets the value of the gender property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setGender(String value) {
        this.gender = value;
    }

    /**
     * Returns true if the gender property is set.
     */
    public boolean isSetGender() {
        return gender != null;
    }

    /**
     * Gets the value of the dummyForPool property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isDummyForPool() {
        // Returns null when DummyForPool was absent. Unboxing that result into a boolean throws
        // NullPointerException.
        return dummyForPool;
    }

    /**
     * Sets the value of the dummyForPool property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setDummyForPool(Boolean value) {
        this.dummyForPool = value;
    }

    /**
     * Returns true if the dummyForPool property is set.
     */
    public boolean isSetDummyForPool() {
        return dummyForPool != null;
    }

    /**
     * Gets the value of the dateActive property.
     *
     * @return possible object is
     * {@link DateTimeStamp }
     */
    public DateTimeStamp getDateActive() {
        return dateActive;
    }

    /**
     * Sets the value of the dateActive property.
     *
     * @param value allowed object is
     *              {@link DateTimeStamp }
     */
    public void setDateActive(DateTimeStamp value) {
        this.dateActive = value;
    }

    /**
     * Returns true if the dateActive property is set.
     */
    public boolean isSetDateActive() {
        return dateActive != null;
    }

    /**
     * Gets the value of the dateInactive property.
     *
     * @return possible object is
     * {@link DateTimeStamp }
     */
    public DateTimeStamp getDateInactive() {
        return dateInactive;
    }

    /**
     * Sets the value of the dateInactive property.
     *
     * @param value allowed object is
     *              {@link DateTimeStamp }
     */
    public void setDateInactive(DateTimeStamp value) {
        this.dateInactive = value;
    }

    /**
     * Returns true if the dateInactive property is set.
     */
    public boolean isSetDateInactive() {
        return dateInactive != null;
    }

    /**
     * Gets the value of the remark property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the value of the remark property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    /**
     * Returns true if the remark property is set.
     */
    public boolean isSetRemark() {
        return remark != null;
    }

    /**
     * Gets the value of the wearerEmployment property.
     */
    public List<WearerEmployment> getWearerEmployment() {
        // Creates the list lazily, so this getter never returns null. The returned list is the
        // stored one, so changes made to it change this object.
        if (wearerEmployment == null) {
            wearerEmployment = new ArrayList<WearerEmployment>();
        }
        return this.wearerEmployment;
    }

    /**
     * Returns true if the wearerEmployment property is set.
     */
    public boolean isSetWearerEmployment() {
        // An empty list counts as not set, the same as null.
        return ((this.wearerEmployment != null) && (!this.wearerEmployment.isEmpty()));
    }

    /**
     * Unsets the wearerEmployment property.
     */
    public void unsetWearerEmployment() {
        // After this, the next getWearerEmployment call creates a new empty list. Lists handed out
        // earlier are no longer attached to this object.
        this.wearerEmployment = null;
    }

    /**
     * Gets the value of the workOrderRequest property.
     *
     * @return possible object is
     * {@link WorkOrderRequestType }
     */
    public WorkOrderRequestType getWorkOrderRequest() {
        return workOrderRequest;
    }

    /**
     * Sets the value of the workOrderRequest property.
     *
     * @param value allowed object is
     *              {@link WorkOrderRequestType }
     */
    public void setWorkOrderRequest(WorkOrderRequestType value) {
        this.workOrderRequest = value;
    }

    /**
     * Returns true if the workOrderRequest property is set.
     */
    public boolean isSetWorkOrderRequest() {
        return workOrderRequest != null;
    }

}
