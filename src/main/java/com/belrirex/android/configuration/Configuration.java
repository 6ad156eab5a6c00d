/*
 * Holds the settings for one app build target: service URLs and credentials, refresh intervals,
 * accepted device types and a list of enabled feature flags. Almost every setter returns this
 * instance, so values can be set in a chain on a new object; setUpdateHashtagsTimeInHours returns
 * void and ends a chain. The constructor accepts MOBILE and TABLET and starts an empty, mutable
 * feature list, and acceptsType and isPluggableFeatureEnabled answer from those two lists. Fields
 * not given a value keep their Java defaults of null, 0 or false, apart from the initialized ones
 * below.
 */
package com.belrirex.android.configuration;

import com.belrirex.android.R;
import com.belrirex.android.utils.device.DeviceTypes;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
	
	/**
	 * A boxed Boolean, so it stays null until setDebug is called, unlike the primitive flags.
	 */
	private Boolean debug; // debug traces
	/**
	 * Has no initializer, so it stays 0 unless set.
	 */
	private int daysToRefreshUsers;
	private boolean removeCachedInformationOnLogout; // indicates whether cached information should be deleted
								// or not on logout action
	private String pushNotificationsSenderId;
	private List<DeviceTypes> acceptedDeviceTypes;
	private String appStoreCheckURL ;
	private String appStoreApplicationCode ;
	/**
	 * Holds an Android string resource id, not the text itself; it defaults to
	 * R.string.zlink_generate.
	 */
	private int generateZlinkText = R.string.zlink_generate;
	private List<PluggableFeatures> pluggableFeatures; // This parameter describes the specific features that build the current application
	
	/**
	 * Stays 0 unless setAuthenticationRecheckTimeInMinutes is called.
	 */
	private int authenticationRecheckTimeInMinutes = 0; // Time in minutes of the recheck of authenticating credentials.
	
	private String belrirexThumbnailsUrl;
	private String embedlyUrl;
	private String embedlyApi;
	private String endpointUrl;
	private String endpointConsumerKey;
	private String endpointConsumerSecret;
	private String ooyalaConfigurationUrl;
	private String ooyalaDetectionSuffix;
	private String transactionalPostPublishUrl;
	
	/**
	 * Boxed like debug, but it starts as false instead of null.
	 */
	private Boolean useDocumentationNameForOrganization = false;
	
	/**
	 * Defaults to 24 hours when not set.
	 */
	private int updateHashtagsTimeInHours = 24;

	public Configuration(){
		// Built as an anonymous ArrayList subclass with an instance initializer. The result is
		// still a normal mutable list holding MOBILE then TABLET, and as an inner class it keeps a
		// reference to this Configuration.
		this.setAcceptedDeviceTypes(new ArrayList<DeviceTypes>() {
			{
				add(DeviceTypes.MOBILE);
				add(DeviceTypes.TABLET);
			}
		});
		
		// Starts empty and mutable, so addPluggableFeature can append without a prior
		// setPluggableFeatures call.
		this.setPluggableFeatures(new ArrayList<PluggableFeatures>());
	}

	public Boolean getDebug() {
		return debug;
	}

	public Configuration setDebug(Boolean debug) {
		this.debug = debug;
		return this;
	}	

	public String getEmbedlyUrl() {
		return embedlyUrl;
	}

	public Configuration setEmbedlyUrl(String embedlyUrl) {
		this.embedlyUrl = embedlyUrl;
		return this;
	}

	public String getEmbedlyApi() {
		return embedlyApi;
	}

	public Configuration setEmbedlyApi(String embedlyApi) {
		this.embedlyApi = embedlyApi;
		return this;
	}

	public String getEndpointConsumerKey() {
		return endpointConsumerKey;
	}

	public Configuration setEndpointConsumerKey(String endpointConsumerKey) {
		this.endpointConsumerKey = endpointConsumerKey;
		return this;
	}

	public String getEndpointConsumerSecret() {
		return endpointConsumerSecret;
	}

	public Configuration setEndpointConsumerSecret(String endpointConsumerSecret) {
		this.endpointConsumerSecret = endpointConsumerSecret;
		return this;
	}

	public String getEndpointUrl() {
		return endpointUrl;
	}

	public Configuration setEndpointUrl(String endpointUrl) {
		this.endpointUrl = endpointUrl;
		return this;
	}
	
	public String getOoyalaConfigurationUrl() {
		return ooyalaConfigurationUrl;
	}

	public Configuration setOoyalaConfigurationUrl(String _ooyalaConfigurationUrl) {
		ooyalaConfigurationUrl = _ooyalaConfigurationUrl;
		return this;
	}
	
	public String getOoyalaDetectionSuffix() {
		return ooyalaDetectionSuffix;
	}

	public Configuration setOoyalaDetectionSuffix(String _ooyalaDetectionSuffix) {
		ooyalaDetectionSuffix = _ooyalaDetectionSuffix;
		return this;
	}

	public String getBelrirexThumbnailsUrl() {
		return belrirexThumbnailsUrl;
	}

	public Configuration setBelrirexThumbnailsUrl(String belrirexThumbnailsUrl) {
		this.belrirexThumbnailsUrl = belrirexThumbnailsUrl;
		return this;
	}

	public int getDaysToRefreshUsers() {
		return daysToRefreshUsers;
	}

	public Configuration setDaysToRefreshUsers(int daysToRefreshUsers) {
		this.daysToRefreshUsers = daysToRefreshUsers;
		return this;
	}

	public boolean shouldRemoveCachedInformationWhenLoggingOut() {
		return removeCachedInformationOnLogout;
	}

	/**
	 * Despite the parameter name, this sets the one flag that
	 * shouldRemoveCachedInformationWhenLoggingOut returns.
	 */
	public Configuration setShouldRemoveCachedInformationWhenLoggingOut(boolean deleteUsers) {
		this.removeCachedInformationOnLogout = deleteUsers;
		return this;
	}

	public String getPushNotificationsSenderId() {
		return pushNotificationsSenderId;
	}

	public Configuration setPushNotificationsSenderId(String pushNotificationsSenderId) {
		this.pushNotificationsSenderId = pushNotificationsSenderId;
		return this;
	}
	
	public Boolean acceptsType(DeviceTypes type){
		// Because of the null check, a list cleared with setAcceptedDeviceTypes(null) makes every
		// type report false instead of throwing.
		if(this.acceptedDeviceTypes != null && this.acceptedDeviceTypes.contains(type)){
			return true;
		}
		else{
			return false;
		}
	}

	public List<DeviceTypes> getAcceptedDeviceTypes() {
		return acceptedDeviceTypes;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list change which types
	 * acceptsType accepts.
	 */
	public Configuration setAcceptedDeviceTypes(List<DeviceTypes> acceptedDeviceTypes) {
		this.acceptedDeviceTypes = acceptedDeviceTypes;
		return this;
	}

	public List<PluggableFeatures> getPluggableFeatures() {
		return pluggableFeatures;
	}
	
	public Boolean isPluggableFeatureEnabled(PluggableFeatures pluggableFeature){
		// Needs a non-null feature list; the constructor supplies one, but after
		// setPluggableFeatures(null) this call throws NullPointerException.
		return this.getPluggableFeatures().contains(pluggableFeature);
	}
	public void addPluggableFeature(PluggableFeatures pluggableFeatures) {
		// Appends to whichever list is stored, so a list passed to setPluggableFeatures is changed
		// in place and must be mutable. Duplicates are not rejected, and contains still finds
		// them.
		this.getPluggableFeatures().add(pluggableFeatures);
	}

	public Configuration setPluggableFeatures(List<PluggableFeatures> pluggableFeatures) {
		this.pluggableFeatures = pluggableFeatures;
		return this;
	}

	public String getAppStoreCheckURL() {
		return appStoreCheckURL;
	}

	public Configuration setAppStoreCheckURL(String appStoreCheckURL) {
		this.appStoreCheckURL = appStoreCheckURL;
		return this;
	}

	public String getAppStoreApplicationCode() {
		return appStoreApplicationCode;
	}

	public Configuration setAppStoreApplicationCode(String appStoreApplicationCode) {
		this.appStoreApplicationCode = appStoreApplicationCode;
		return this;
	}

	public int getGenerateZlinkText() {
		return generateZlinkText;
	}

	public Configuration setGenerateZlinkText(int generateZlinkText) {
		this.generateZlinkText = generateZlinkText;
		return this;
	}

	public int getAuthenticationRecheckTimeInMinutes() {
		return authenticationRecheckTimeInMinutes;
	}

	public Configuration setAuthenticationRecheckTimeInMinutes(int _authenticationRecheckTimeInMinutes) {
		authenticationRecheckTimeInMinutes = _authenticationRecheckTimeInMinutes;
		return this;
	}

	public String getTransactionalPostPublishUrl() {
		return transactionalPostPublishUrl;
	}

	public Configuration setTransactionalPostPublishUrl(String transactionalPostPublishUrl) {
		this.transactionalPostPublishUrl = transactionalPostPublishUrl;
		return this;
	}

	public Boolean getUseDocumentationNameForOrganization() {
		return useDocumentationNameForOrganization;
	}

	public Configuration setUseDocumentationNameForOrganization(
			Boolean useDocumentationNameForOrganization) {
		this.useDocumentationNameForOrganization = useDocumentationNameForOrganization;
		return this;
	}
	public int getUpdateHashtagsTimeInHours() {
		return updateHashtagsTimeInHours;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot be chained.
	 */
	public void setUpdateHashtagsTimeInHours(int updateHashtagsTimeInHours) {
		this.updateHashtagsTimeInHours = updateHashtagsTimeInHours;
	}
	
}
