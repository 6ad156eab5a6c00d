/*
 * An Android Application subclass that sets up process-wide state when the app starts. onCreate
 * stores the application as a static context, builds the target configuration from resources,
 * records the screen size, and then starts the image preview sizes, the request manager and the
 * image cache, in that order. Screen size, the context and the menu state are static, so any code
 * can reach them without an instance. Camera file paths, department image URLs and a pending
 * private message with its recipients are instance fields, set and read by other components
 * through plain accessors.
 */
package com.belrirex.android.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belrirex.android.R;
import com.belrirex.android.api.RequestManager;
import com.belrirex.android.api.cache.ImageCacheManager;
import com.belrirex.android.configuration.Configuration;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.utils.ImagePreviewSizes;

import java.util.HashMap;
import java.util.List;

public class BelrirexApplication extends Application {

	/**CACHES VARS**/
    private static int MEMORY_IMAGECACHE_SIZE = 1024 * 1024 * 80;
    /**
     * 1024 * 1024 * 50 gives 52,428,800; the memory size above works out the same way to
     * 83,886,080. Both are passed unchanged to the image cache along with the JPEG format and
     * quality 80.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 50;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private static int DISK_IMAGECACHE_QUALITY = 80;
    
    /**
     * Both dimensions stay 0 until onCreate fills them from the default display's metrics.
     */
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;
	/**
	 * Holds the application itself after onCreate, but setContext can replace it with any Context.
	 */
	private static Context context;
	
	private List<String> cameraFilePaths;
	
	/**
	 * Created empty in onCreate so a lookup before any setter call returns null rather than
	 * throwing. Both of its accessors synchronize on this instance.
	 */
	private HashMap<String,String> departmentImageUrls;
	private HashMap<String, String> privateMessageUsers;
	private String privateMessage;
	
	/**
	 * Static menu state with no locking; it outlives any single activity or fragment.
	 */
	private static boolean menu_is_open;
	private static BaseMenuFragment menuFragment;
	
	@Override
	public void onCreate(){
        super.onCreate();
        
        // Set first so getContext() already returns the application for everything that runs later
        // in onCreate.
        context = this;
        // Must come before anything reads TargetConfiguration; the wrapper factory reads the video
        // settings from it.
        TargetConfiguration.setConfiguration(loadConfiguration());
        
        departmentImageUrls = new HashMap<String,String>();
        
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager window = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(metrics);
        
        // widthPixels is already an int, so rounding returns the same value (1080 stays 1080).
        setWidth(Math.round(metrics.widthPixels));
        setHeight(Math.round(metrics.heightPixels));
        
        ImagePreviewSizes.initializeImagePreviewSizes(context);
        
        initializeApiImagesCache();
    }
	
    /**
     * The target's settings, from res/values/settings.xml.
     */
    private Configuration loadConfiguration() {
        // Each setter in this chain returns the Configuration, so every resource value is copied
        // in one expression.
        Configuration configuration = new Configuration()
                .setEndpointUrl(getString(R.string.settings_endpoint_url))
                .setEndpointConsumerKey(getString(R.string.settings_endpoint_consumer_key))
                .setEndpointConsumerSecret(getString(R.string.settings_endpoint_consumer_secret))
                .setPushNotificationsSenderId(getString(R.string.settings_push_sender_id))
                .setAppStoreCheckURL(getString(R.string.settings_app_store_check_url))
                .setAppStoreApplicationCode(getString(R.string.settings_app_store_application_code))
                .setTransactionalPostPublishUrl(getString(R.string.settings_transactional_post_publish_url))
                .setEmbedlyUrl(getString(R.string.settings_embedly_url))
                .setEmbedlyApi(getString(R.string.settings_embedly_api))
                .setOoyalaConfigurationUrl(getString(R.string.settings_ooyala_configuration_url))
                .setOoyalaDetectionSuffix(getString(R.string.settings_ooyala_detection_suffix))
                .setBelrirexThumbnailsUrl(getString(R.string.settings_thumbnails_url))
                .setDebug(getResources().getBoolean(R.bool.settings_debug))
                .setShouldRemoveCachedInformationWhenLoggingOut(getResources().getBoolean(R.bool.settings_remove_cached_information_on_logout))
                .setDaysToRefreshUsers(getResources().getInteger(R.integer.settings_days_to_refresh_users))
                .setAuthenticationRecheckTimeInMinutes(getResources().getInteger(R.integer.settings_authentication_recheck_minutes));
        configuration.setUpdateHashtagsTimeInHours(getResources().getInteger(R.integer.settings_update_hashtags_hours));
        for (String feature : getResources().getStringArray(R.array.settings_pluggable_features)) {
            // Enum valueOf needs an exact, case-sensitive constant name; any unknown entry in the
            // array throws IllegalArgumentException and stops onCreate.
            configuration.addPluggableFeature(PluggableFeatures.valueOf(feature));
        }
        return configuration;
    }

    private void initializeApiImagesCache() {
    	RequestManager.init(this);
        createImageCache();
	}
    
    private void createImageCache(){
        ImageCacheManager.getInstance().init(this, this.getPackageCodePath()
                , MEMORY_IMAGECACHE_SIZE, DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT
                , DISK_IMAGECACHE_QUALITY, ImageCacheManager.CacheType.COMBINED);
    }
    
    public static int getWidth(){return SCREEN_WIDTH;}
    public static int getHeight(){return SCREEN_HEIGHT;}
    public static void setWidth(int width){SCREEN_WIDTH=width;}
    public static void setHeight(int height){SCREEN_HEIGHT=height;}
    public static Context getContext(){return context;}
    public static void setContext(Context context){BelrirexApplication.context = context;}
    
    /**
     * Stores the caller's map itself, so later changes the caller makes to that map show up in
     * lookups.
     */
    public synchronized void setDepartmentImageUrls(HashMap<String,String> pairs) {
    	this.departmentImageUrls = pairs;
    }
    
    public synchronized String getDepartmentImageUrlByUrn(String urn) {
    	return this.departmentImageUrls.get(urn);
    }
	
	/**
	 * These fields have no locking, unlike the department map, and return null until a setter has
	 * run.
	 */
	public List<String> getCameraFilePaths() {
		return cameraFilePaths;
	}
	
	public void setCameraFilePaths(List<String> cameraFilePaths) {
		this.cameraFilePaths = cameraFilePaths;
	}
	
	public HashMap<String, String> getPrivateMessageUsers() {
		return this.privateMessageUsers;
	}
	
	public void setPrivateMessageUsers(HashMap<String, String> users) {
		this.privateMessageUsers = users;
	}
	
	public String getPrivateMessage() {
		return this.privateMessage;
	}
	
	public void setPrivateMessage(String message) {
		this.privateMessage = message;
	}
	
	//MENU
	public static boolean menu_is_open() { return menu_is_open; }
	public static void setMenu_is_open(boolean isOpen) { menu_is_open = isOpen; }
	public static BaseMenuFragment getMenuFragment() { return menuFragment; }
	public static void setMenuFragment(BaseMenuFragment fragment) { menuFragment = fragment; }
	
	@SuppressLint("DefaultLocale")
	public static boolean isBelrirexEnvironment(Activity activity) {
		// True for the exact names "SANDBOX" or "INTEGRATION", or any name containing "belrirex" in
		// any case. For example "My Belrirex" matches, while "sandbox" does not.
		return (activity.getResources().getString(R.string.app_name).equals("SANDBOX") || 
				activity.getResources().getString(R.string.app_name).equals("INTEGRATION") || 
				activity.getResources().getString(R.string.app_name).toLowerCase().contains("belrirex"));
	}
}
