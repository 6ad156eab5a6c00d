/*
 * Plain bean that Jackson fills from JSON and ORMLite stores in the ExtendedProfiles table,
 * holding a user's extended profile text fields keyed by appId. Every field is a private String
 * reached only through its getter and setter pair, and the setters assign without validation or
 * trimming.
 */
package com.belrirex.android.api.objects.users;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * JSON properties with no matching member are skipped instead of raising an error, so extra server
 * fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@DatabaseTable (tableName = "ExtendedProfiles")
public class ExtendedProfile {
	// appId is the primary key column, so ORMLite id lookups, updates and deletes match rows on
	// this value.
	@DatabaseField (id=true)
	private String appId;
	@DatabaseField
	private String email;
	@DatabaseField
	private String clients;
	@DatabaseField
	private String productsAndServices;
	@DatabaseField
	private String areas;
	@DatabaseField
	private String functions;
	@DatabaseField
	private String charges;
	@DatabaseField
	private String organizations;
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getClients() {
		return clients;
	}
	public void setClients(String clients) {
		this.clients = clients;
	}
	public String getProductsAndServices() {
		return productsAndServices;
	}
	public void setProductsAndServices(String productsAndServices) {
		this.productsAndServices = productsAndServices;
	}
	public String getAreas() {
		return areas;
	}
	public void setAreas(String areas) {
		this.areas = areas;
	}
	public String getFunctions() {
		return functions;
	}
	public void setFunctions(String functions) {
		this.functions = functions;
	}
	public String getCharges() {
		return charges;
	}
	public void setCharges(String charges) {
		this.charges = charges;
	}
	public String getOrganizations() {
		return organizations;
	}
	public void setOrganizations(String organizations) {
		this.organizations = organizations;
	}
	
	
}
