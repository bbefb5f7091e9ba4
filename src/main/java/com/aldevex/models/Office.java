/*
 * Plain bean for a listing office and its agent's contact details. OfficeParser fills it from an
 * agent JSON object and stores it per mls_id in OfficeStore.
 */
package com.aldevex.models;

public class Office {
	/**
	 * Read from office_id. An agent object with only that key still yields an Office whose other
	 * fields stay null.
	 */
	private String officeId;
	private String agentId;
	private String officeFullName;
	/**
	 * Read from the JSON key office_phone.
	 */
	private String phone;
	/**
	 * Read from the JSON key email_address.
	 */
	private String email;
	private String address;
	private String city;
	private String state;
	/**
	 * Read from the JSON key zip.
	 */
	private String zipCode;

	public String getOfficeId() {
		return this.officeId;
	}

	public void setOfficeId(String officeId) {
		this.officeId = officeId;
	}

	public String getAgentId() {
		return this.agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getOfficeFullName() {
		return this.officeFullName;
	}

	public void setOfficeFullName(String officeFullName) {
		this.officeFullName = officeFullName;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return this.city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return this.state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipCode() {
		return this.zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

}
