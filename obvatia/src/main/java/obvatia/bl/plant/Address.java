/*
 * A street, city, zip code and state, held by Plant as one serializable value with no id of its
 * own; every field is null until set.
 */
package obvatia.bl.plant;

import java.io.Serializable;

public class Address implements Serializable {
	private String street;
	private String city;
	private String zipCode;
	private String state;


	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
