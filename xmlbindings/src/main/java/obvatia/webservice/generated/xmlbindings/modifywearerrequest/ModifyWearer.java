package obvatia.webservice.generated.xmlbindings.modifywearerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ModifyWearer complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModifyWearer", propOrder = {
        "fullName",
        "searchName",
        "emblemName",
        "firstName",
        "customerEmployeeNumber",
        "gender",
        "dummyForPool",
        "dateActive",
        "remark"
})
public class ModifyWearer {

    // Every element in this type is optional, unlike Wearer, where FullName, Gender and DateActive
    // are required; a null field is simply left out of the XML. This type has no customer number,
    // wearer number, inactive date, employment list or work order. Elements are written in the
    // propOrder sequence above.
    @XmlElement(name = "FullName")
    protected String fullName;
    @XmlElement(name = "SearchName")
    protected String searchName;
    @XmlElement(name = "EmblemName")
    protected String emblemName;
    @XmlElement(name = "FirstName")
    protected String firstName;
    @XmlElement(name = "CustomerEmployeeNumber")
    protected String customerEmployeeNumber;
    @XmlElement(name = "Gender")
    protected String gender;
    // Boolean rather than boolean so that an absent element stays null and is not confused with
    // false.
    @XmlElement(name = "DummyForPool")
    protected Boolean dummyForPool;
    // Optional here, so isSetDateActive is the only way to tell whether a date was supplied.
    @XmlElement(name = "DateActive")
    protected DateTimeStamp dateActive;
    @XmlElement(name = "Remark")
    protected String remark;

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
        // FullName element. The other isSet methods in this class follow the same rule.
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

}
