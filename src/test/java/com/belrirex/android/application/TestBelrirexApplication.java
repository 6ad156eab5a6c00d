/*
 * Resets the app's static fields between Robolectric tests before the app starts. On the first
 * onCreate in the process it loads every class named in SINGLETONS and records each static,
 * non-final field's value. On every onCreate, that first one included, it writes all recorded
 * values back and only then runs the app's own onCreate. The record is itself static, so it
 * outlives each test's application object and is taken only once.
 */
package com.belrirex.android.application;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app as a new process starts it: Robolectric keeps one class loader for many tests, so the
 * static state that the app's classes kept from an earlier test is set back to its first values
 * before the app starts.
 */
public class TestBelrirexApplication extends BelrirexApplication {

    /**
     * Fully qualified class names, each loaded with Class.forName; a name that cannot be found
     * makes onCreate throw IllegalStateException. A name listed twice only records the same fields
     * again.
     */
    private static final String[] SINGLETONS = {
        "com.belrirex.android.activities.BaseActivity", "com.belrirex.android.activities.mobile.MainActivityMobile",
        "com.belrirex.android.api.RequestManager", "com.belrirex.android.api.cache.ImageCacheManager",
        "com.belrirex.android.api.configuration.ApiConfiguration",
        "com.belrirex.android.api.endpoints.EndpointProviderFactory", "com.belrirex.android.api.stats.ApiStatistics",
        "com.belrirex.android.api.utils.LocalBroadcast.LocalBroadcastHelper",
        "com.belrirex.android.api.wrappers.BaseWrapper", "com.belrirex.android.api.wrappers.ooyala.OoyalaWrapper",
        "com.belrirex.android.application.BelrirexApplication", "com.belrirex.android.application.WrappersManager",
        "com.belrirex.android.configuration.TargetConfiguration", "com.belrirex.android.dialogs.AddFilesDialogFragment",
        "com.belrirex.android.dialogs.tablet.TabletPublishDialogFragment",
        "com.belrirex.android.fragments.BaseFeedFragment", "com.belrirex.android.fragments.BaseMenuFragment",
        "com.belrirex.android.fragments.mobile.MobileMenuFragment",
        "com.belrirex.android.fragments.tablet.TabletFeedFragment",
        "com.belrirex.android.fragments.tablet.TabletFilesEventsFragment",
        "com.belrirex.android.fragments.tablet.TabletMenuFragment", "com.belrirex.android.helpers.TagHelper",
        "com.belrirex.android.items.FeedEvent", "com.belrirex.android.items.ItemLayout",
        "com.belrirex.android.items.mobile.events.MobileEmbedEventView",
        "com.belrirex.android.items.mobile.events.MobileFooter2EventView",
        "com.belrirex.android.items.mobile.events.MobileFooterEventView",
        "com.belrirex.android.items.mobile.events.WritePostButtonsView", "com.belrirex.android.model.CommentModel",
        "com.belrirex.android.model.WallModel", "com.belrirex.android.session.Session",
        "com.belrirex.android.utils.AndroidUtils", "com.belrirex.android.utils.Constants",
        "com.belrirex.android.utils.FileDownloaderTask", "com.belrirex.android.utils.ImageDownloader",
        "com.belrirex.android.utils.ImagePreviewSizes", "com.belrirex.android.utils.LauncherGeneric",
        "com.belrirex.android.utils.ga.GoogleAnalyticsHelper", "com.belrirex.android.utils.googleplay.GooglePlayHelper",
        "com.belrirex.android.utils.ui.SearchTextSingleton", "com.google.analytics.tracking.android.GoogleAnalytics",
        "com.belrirex.android.debug.ViewServer", "com.j256.ormlite.android.apptools.OpenHelperManager",
    };



    /** The static fields as the classes first set them, in this test process. */
    private static java.util.Map<Field, Object> initial;

    @Override
    public void onCreate() {
        try {
            // The record is taken only while it is empty. Class.forName initializes the class, so
            // the values read are those left by its static initializers or by any earlier use in
            // this process.
            if (initial == null) {
                initial = new java.util.HashMap<Field, Object>();
                for (String name : SINGLETONS) {
                    for (Field field : Class.forName(name).getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        // Final statics are skipped because reflection cannot write a static final
                        // field; setAccessible lets private fields be read and written.
                        if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                            field.setAccessible(true);
                            // The value is held by reference, so a field holding an object gets
                            // that same object back: only which object the field points at is
                            // restored.
                            initial.put(field, field.get(null));
                        }
                    }
                }
            }
            for (java.util.Map.Entry<Field, Object> field : initial.entrySet()) {
                // Static fields take null as the target. The writes come before super.onCreate so
                // that the app starts from the recorded values.
                field.getKey().set(null, field.getValue());
            }
        } catch (Exception e) {
            // Any reflective failure stops application creation instead of letting a test run on
            // leftover state.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
