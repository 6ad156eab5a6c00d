/*
 * Jackson-bound description of one store application; the snake_case field and accessor names
 * match the reply's keys as they stand, and any key not listed here is ignored.
 */
package com.belrirex.android.api.objects.apps;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An application listed by the app store check.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppStoreApp {

	private String code;
	private String name;
	/**
	 * Kept as text, unlike internal_version.
	 */
	private String current_version;
	/**
	 * A primitive, so a reply without internal_version leaves it at 0 rather than null.
	 */
	private int internal_version;
	private String install_url;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCurrent_version() {
		return current_version;
	}

	public void setCurrent_version(String current_version) {
		this.current_version = current_version;
	}

	public int getInternal_version() {
		return internal_version;
	}

	public void setInternal_version(int internal_version) {
		this.internal_version = internal_version;
	}

	public String getInstall_url() {
		return install_url;
	}

	public void setInstall_url(String install_url) {
		this.install_url = install_url;
	}
}
