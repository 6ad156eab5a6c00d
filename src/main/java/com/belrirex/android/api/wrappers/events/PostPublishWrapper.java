/*
 * Publishes a post through one transactional endpoint in up to three steps, each naming itself
 * with the method argument: sendPost sends "2", atachFile "3" and commit "4". All three steps
 * share the same credentials and URL. Each step first checks network availability and reports
 * failure to its listener without making a request when there is none. sendPost parses the reply
 * for the idtransaction field, the same kind of id that atachFile and commit send as
 * idtransaction. commit parses either idtransaction or, in autocommit mode, idevent. Results and
 * errors arrive through ApiListener callbacks, not return values.
 */
package com.belrirex.android.api.wrappers.events;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.json.mapped.ResponseAutocommit;
import com.belrirex.android.api.json.mapped.ResponseNoAutocommit;
import com.belrirex.android.api.uploads.CustomMultiPartEntity;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.ApiRequestTypes;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Relies on BaseWrapper for context, endpointProvider, the stored access token and secret, the app
 * user id and the request helpers.
 */
public class PostPublishWrapper extends BaseWrapper {

    public PostPublishWrapper(Context context) {
        super(context);
    }

    /**
     * Añade a los argumentos pasados por parámetro los argumentos de autorización
     *
     * @param argumentsMap Argumentos a los que se añaden los de autorización
     */
    private void addAutorizationArguments(Map<String, String> argumentsMap, Boolean shouldHaveIgnoreTagsArgument) {
        // Every step sends the consumer key and secret, the access token and secret and the app
        // user id, read from the wrapper's state at call time.
        argumentsMap.put("ctoken", endpointProvider.getConsumerKey());
        argumentsMap.put("csecret", endpointProvider.getConsumerSecret());
        argumentsMap.put("token", getAccessToken());
        argumentsMap.put("secret", getAccessSecret());
        argumentsMap.put("idUser", getUserAppId());
        // The flag is unboxed, so it must not be null; true adds ignore-tags=1, and false leaves
        // the key out entirely.
        if (shouldHaveIgnoreTagsArgument) {
            argumentsMap.put("ignore-tags", "1");
        }
    }

    /**
     * Envía un post al endpoint.
     */

    public void sendPost(String groupUrn, String message, String eventParentUrn, String attributes,
                         Boolean useAutocommit, String sendToUsers, final ApiListener<String> listener) {

        if (isNetworkAvailable(context)) {
            // Get the authentication arguments
            Map<String, String> argumentsMap = new HashMap<>();
            // Here useAutocommit only decides ignore-tags; the reply is still parsed below as a
            // non-autocommit response.
            addAutorizationArguments(argumentsMap, useAutocommit);

            // Inject our own arguments
            argumentsMap.put("method", "2");
            argumentsMap.put("comment", message);
            argumentsMap.put("idgroup", groupUrn);

            // Each optional field is sent only when it is non-null, so a null parent omits idevent
            // altogether.
            if (eventParentUrn != null) {
                argumentsMap.put("idevent", eventParentUrn);
            }
            if (attributes != null) {
                argumentsMap.put("attributes", attributes);
            }

            // A non-null sendToUsers turns on multicast and passes the string unchanged as groups.
            if (sendToUsers != null) {
                argumentsMap.put("multicast", "1");
                argumentsMap.put("groups", sendToUsers);
            }

            makePostRequest(ApiRequestTypes.EXTERNAL, ApiConfiguration.getConfiguration().getTransactionalPostPublishUrl(),
                    argumentsMap, new ApiListener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                // Inside the anonymous listener, getClass() names the anonymous
                                // class, so these log tags differ from the enclosing class name.
                                ApiConfiguration.warning(getClass().getName(), "response" + response);

                                // extractIdFromResponse catches its own parse errors and returns
                                // null, so the listener can get onResponse(null) rather than
                                // onFailed. The catch here covers exceptions thrown by the logging
                                // call or by listener.onResponse itself.
                                listener.onResponse(extractIdFromResponse(response, false));

                            } catch (Exception ex) {
                                ApiConfiguration.error(getClass().getName(), ex.getMessage(), ex);

                                listener.onFailed(ex.getMessage(), ex);
                            }
                        }

                        @Override
                        public void onFailed(String error, Throwable throwable) {
                            listener.onFailed(error, throwable);
                        }
                    });
        } else {
            listener.onFailed("No network available", new Exception("No network available"));
        }
    }

    /**
     * Sube un fichero a la transacción indicada.
     * @param transaction Id de la transacción
     * @param pathToFile Ruta del fichero a subir
     * @param progressListener Listener del progreso de la subida
     * @param listener Listener que recibe el resultado
     */
    public void atachFile(String transaction, String pathToFile,
                          CustomMultiPartEntity.ProgressListener progressListener, final ApiListener<Boolean> listener) {

        if (isNetworkAvailable(context)) {
            // Catches exceptions raised while building and starting the upload and reports them
            // through the listener instead of throwing.
            try {
                // Get the authentication arguments
                Map<String, String> argumentsMap = new HashMap<>();
                // Uploads never send ignore-tags.
                addAutorizationArguments(argumentsMap, false);

                // Inject our own arguments
                argumentsMap.put("method", "3");
                argumentsMap.put("idtransaction", transaction);

                // The file's last path segment is sent as its upload name.
                File f = new File(pathToFile);
                postFile(ApiConfiguration.getConfiguration().getTransactionalPostPublishUrl(), f, f.getName(), argumentsMap,
                        progressListener, new ApiListener<String>() {

                            @Override
                            public void onResponse(String response) {
                                ApiConfiguration.warning(getClass().getName(), "atachFile response: " + response);

                                // Only nullness is checked, so any non-null body, including an
                                // error payload, reports true.
                                if (response != null) {
                                    listener.onResponse(true);
                                } else {
                                    listener.onFailed("NULL response received", new Exception("response received"));
                                }
                            }

                            @Override
                            public void onFailed(String error, Throwable throwable) {
                                listener.onFailed(error, throwable);
                            }
                        });
            } catch (Exception ex) {
                ApiConfiguration.error(getClass().getName(), ex.getMessage(), ex);

                listener.onFailed(ex.getMessage(), ex);
            }
        } else {
            listener.onFailed("No network available", new Exception("No network available"));
        }

    }

    /**
     * Confirma la transacción
     */
    public void commit(String transaction, final Boolean useAutocommit, final ApiListener<String> listener) {

        if (isNetworkAvailable(context)) {
            // Get the authentication arguments
            Map<String, String> argumentsMap = new HashMap<>();
            // Unlike sendPost, this flag also selects below how the reply is parsed.
            addAutorizationArguments(argumentsMap, useAutocommit);

            // Inject our own arguments
            argumentsMap.put("method", "4");
            argumentsMap.put("idtransaction", transaction);

            makePostRequest(ApiRequestTypes.EXTERNAL, ApiConfiguration.getConfiguration().getTransactionalPostPublishUrl(),
                    argumentsMap, new ApiListener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                ApiConfiguration.warning(getClass().getName(), "commit response: " + response);

                                // With useAutocommit true, the id is data.idevent from
                                // ResponseAutocommit; with false, it is data.idtransaction from
                                // ResponseNoAutocommit.
                                listener.onResponse(extractIdFromResponse(response, useAutocommit));

                            } catch (Exception ex) {
                                ApiConfiguration.error(getClass().getName(), ex.getMessage(), ex);

                                listener.onFailed(ex.getMessage(), ex);
                            }
                        }

                        @Override
                        public void onFailed(String error, Throwable throwable) {
                            listener.onFailed(error, throwable);
                        }
                    });
        } else {
            listener.onFailed("No network available", new Exception("No network available"));
        }
    }

    /**
     * Returns null when parsing fails, when the parsed object is null or when its data is missing.
     * A null flag also returns null, since the unboxing exception falls into the same catch.
     * Errors are logged and never rethrown.
     */
    private String extractIdFromResponse(String response, Boolean isAutocommit) {
        String idExtracted = null;

        try {
            // A new ObjectMapper is built on every call, so no mapper state is shared between
            // calls.
            ObjectMapper mapper = new ObjectMapper();

            if (isAutocommit) {
                ResponseAutocommit responseAutocommit = mapper.readValue(response, ResponseAutocommit.class);

                if (responseAutocommit != null && responseAutocommit.getData() != null) {
                    idExtracted = responseAutocommit.getData().getIdevent();
                }
            } else {
                ResponseNoAutocommit responseNoAutocommit = mapper.readValue(response, ResponseNoAutocommit.class);

                if (responseNoAutocommit != null) {
                    idExtracted = responseNoAutocommit.getData().getIdtransaction();
                }
            }
        } catch(Exception ex) {
            ApiConfiguration.error(getClass().getName(), ex.getMessage(), ex);
        }

        return idExtracted;
    }
}
