/*
 * Fetches the server's list of app services and uses each service's namespace to turn on optional
 * features whose matching _IF_ORG_ENABLED feature is already on. The constructor starts the
 * request at once. On success the namespaces are checked and the list is then stored in the local
 * database by a background task. On failure the last stored list is read back, so the same
 * features can still be turned on offline. checkNameSpace only adds features and never removes
 * any.
 */
package com.belrirex.android.helpers;

import android.content.Context;

import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.apps.AppsService;
import com.belrirex.android.api.wrappers.apps.AppsServicesWrapper;
import com.belrirex.android.configuration.Configuration;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.tasks.ParallelAsyncTask;

import java.util.List;

public class AppsServicesHelper {

    private Context context;

    public AppsServicesHelper(Context context) {
        this.context = context;
        // Construction alone triggers the request; the context is kept for the wrapper it creates.
        getAppsServices();
    }


    private void getAppsServices(){
        AppsServicesWrapper appsServicesWrapper = new AppsServicesWrapper(context);
        appsServicesWrapper.getApps(new ApiListener<List<AppsService>>() {
            @Override
            public void onResponse(List<AppsService> response) {
               onResponseOK(response);
            }

            @Override
            public void onFailed(String tag, Throwable exception) {
                // Concatenating with an empty string turns a null tag into the text "null".
                Debugger.error(AppsServicesHelper.class.getName(), "" + tag, exception);

                //Offline case
                List<AppsService> list = BaseWrapper.getHelper().getAppsServicesDao().queryForAll();
                for (AppsService apps : list){
                    checkNameSpace(apps.getNameSpace());
                }


            }
        });
    }

    private void onResponseOK(List<AppsService> response){
        for (AppsService apps : response){
            checkNameSpace(apps.getNameSpace());
        }

        // Namespaces are checked first on the calling thread, and only then is the list persisted
        // in the background.
        SaveAppsServicesToDB save = new SaveAppsServicesToDB(response);
        save.execute();
    }

    private void checkNameSpace(String nameSpace){

        Configuration configuration = TargetConfiguration.getConfiguration();

        // Each of the four known namespaces, "mention", "tags", "favorite" and "quote", maps to
        // one feature, and any other namespace is ignored; the second check keeps a feature that
        // is already present from being added again.
        if(nameSpace.equals("mention")){
            if(configuration.isPluggableFeatureEnabled(PluggableFeatures.MENTIONS_IF_ORG_ENABLED) && !configuration.isPluggableFeatureEnabled(PluggableFeatures.MENTIONS)) {
                configuration.addPluggableFeature(PluggableFeatures.MENTIONS);
            }
        }

        if(nameSpace.equals("tags")){
            if(configuration.isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS_IF_ORG_ENABLED) && !configuration.isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS)){
                configuration.addPluggableFeature(PluggableFeatures.HASHTAGS);
            }
        }

        if(nameSpace.equals("favorite")){
            if(configuration.isPluggableFeatureEnabled(PluggableFeatures.EXTENDED_FAVORITES_IF_ORG_ENABLED) && !configuration.isPluggableFeatureEnabled(PluggableFeatures.EXTENDED_FAVORITES)) {
                configuration.addPluggableFeature(PluggableFeatures.EXTENDED_FAVORITES);
            }
        }

        if(nameSpace.equals("quote")){
            if(configuration.isPluggableFeatureEnabled(PluggableFeatures.QUOTES_IF_ORG_ENABLED) && !configuration.isPluggableFeatureEnabled(PluggableFeatures.QUOTES)) {
                configuration.addPluggableFeature(PluggableFeatures.QUOTES);
            }

        }
    }

    /**
     * Being static, the task holds no reference to the helper or its context.
     */
    private static class SaveAppsServicesToDB extends ParallelAsyncTask<Void, Void, Boolean> {
        private List<AppsService> response;

        public SaveAppsServicesToDB(List<AppsService> aResponse) {
            response = aResponse;
        }

        @Override
        protected Boolean doInBackground(Void... parameters) {

            // Every stored row is deleted before the new ones are written, so the table holds
            // exactly the latest response and services the server no longer lists disappear.
            BaseWrapper.getHelper().getAppsServicesDao().delete(BaseWrapper.getHelper().getAppsServicesDao().queryForAll());
            for(AppsService appsService : response){
                BaseWrapper.getHelper().getAppsServicesDao().createOrUpdate(appsService);
            }
            return null;

        }
    }

}
