/*
 * Mutable settings read through ApiConfiguration; every setter except the BlackBerry one returns
 * this so calls can be chained.
 */
package com.belrirex.android.api.configuration;

public class Configuration {

	/**
	 * Boxed, so it can be set to null, after which ApiConfiguration's debug and info throw when
	 * unboxing it; starts as false.
	 */
	private Boolean debug = false;
	private Boolean enableApiStatistics = false;
	/**
	 * The url fields start as null until set.
	 */
	private String appStoreCheckURL;
	private String transactionalPostPublishUrl;
	private String embedlyUrl;
	private boolean isBlackBerry;

	public Boolean getDebug() {
		return debug;
	}

	public Configuration setDebug(Boolean debug) {
		this.debug = debug;
		return this;
	}

	public Boolean getEnableApiStatistics() {
		return enableApiStatistics;
	}

	public Configuration setEnableApiStatistics(Boolean enableApiStatistics) {
		this.enableApiStatistics = enableApiStatistics;
		return this;
	}

	public String getAppStoreCheckURL() {
		return appStoreCheckURL;
	}

	public Configuration setAppStoreCheckURL(String url) {
		appStoreCheckURL = url;
		return this;
	}

	public String getTransactionalPostPublishUrl() {
		return transactionalPostPublishUrl;
	}

	public Configuration setTransactionalPostPublishUrl(String transactionalPostPublishUrl) {
		this.transactionalPostPublishUrl = transactionalPostPublishUrl;
		return this;
	}

	public String getEmbedlyUrl() {
		return embedlyUrl;
	}

	public Configuration setEmbedlyUrl(String embedlyUrl) {
		this.embedlyUrl = embedlyUrl;
		return this;
	}

	public boolean isBlackBerry() {
		return isBlackBerry;
	}

	/**
	 * Returns nothing, so it cannot sit inside a chain of the other setters and must be called
	 * separately.
	 */
	public void setBlackBerry(boolean isBlackBerry) {
		this.isBlackBerry = isBlackBerry;
	}
}
