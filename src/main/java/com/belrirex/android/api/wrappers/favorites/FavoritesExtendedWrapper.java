package com.belrirex.android.api.wrappers.favorites;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.ApiResponse;
import com.belrirex.android.api.objects.ExtensionDataListApiResponse;
import com.belrirex.android.api.objects.FavoritesApiResponse;
import com.belrirex.android.api.objects.GenericExtendedApiResponse;
import com.belrirex.android.api.objects.definitions.ExtendedFavoriteTypes;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.favorites.ExtendedFavorite;
import com.belrirex.android.api.objects.favorites.Favorite;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.ApiRequestTypes;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Favorites calls against the newer "zmobile"/"favorite" services. The list methods mirror the
 * server list into the local database and fall back to it when offline; item fetches and
 * add/remove need the network.
 */
public class FavoritesExtendedWrapper extends BaseWrapper {

    public FavoritesExtendedWrapper (Context context) {
        super(context);
    }

    /* Favoritos con nueva API */

    /**
     * Obtiene los favoritos de la manera "antigua", para poder tener esos datos en cache y poder utilizarlos en otras partes
     */
    public void getFavoritesV1Compatible(final ApiListener<List<Favorite>> listener) {
        try {
            if (isNetworkAvailable(context)) {
                Map<String, String> argumentsMap = new HashMap<>();
                // This request carries no owner; who the user is comes from whatever
                // makePostRequest adds for ApiRequestTypes.API.
                argumentsMap.put("service", "zmobile");

                argumentsMap.put("method", "favorites-v1-compatible");

                makePostRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/external"), argumentsMap, new ApiListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                FavoritesApiResponse<Favorite> favoritesApiResponse = getMapper().readValue(response,
                                        new TypeReference<FavoritesApiResponse<Favorite>>(){});

                                if (favoritesApiResponse != null && favoritesApiResponse.isCorrect()) {
                                    List<Favorite> favoriteList = favoritesApiResponse.getValues();

                                    // Borrar todos los elementos de la tabla
                                    getHelper().getFavoritesDao().delete(getHelper().getFavoritesDao().deleteBuilder().prepare());

                                    // Guardar las filas modificadas en la base de datos
                                    for (Favorite favorite : favoriteList) {
                                        getHelper().getFavoritesDao().createOrUpdate(favorite);
                                    }
                                    listener.onResponse(favoriteList);
                                } else {
                                    listener.onFailed("No response received", new Exception("No response received"));
                                }
                            } else {
                                listener.onFailed("No response received", new Exception("No response received"));
                            }
                        } catch (Exception ex) {
                            listener.onFailed(ex.getMessage(), ex);
                        }
                    }

                    @Override
                    public void onFailed(String error, Throwable throwable) {
                        listener.onFailed(error, throwable);
                    }
                });
            } else {
                // Offline is not an error: the cached rows are returned, which is an empty list if
                // nothing was ever stored.
                listener.onResponse(getHelper().getFavoritesDao().queryForAll());
            }
        } catch (Exception ex) {
            ApiConfiguration.error(getClass().getName(), ex.getMessage(), ex);
            listener.onFailed(ex.getMessage(), ex);
        }
    }

    /**
     * Obtiene la lista de favoritos extendida
     */
    public void getExtendedFavorites(final ApiListener<List<ExtendedFavorite>> listener) {
        try {
            if (isNetworkAvailable(context)) {
                Map<String, String> argumentsMap = new HashMap<>();
                argumentsMap.put("service", "zmobile");

                argumentsMap.put("method", "favorites-list");

                makePostRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/external"), argumentsMap, new ApiListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                ExtensionDataListApiResponse<ExtendedFavorite> responseResult = getMapper().readValue(response,
                                        new TypeReference<ExtensionDataListApiResponse<ExtendedFavorite>>(){});

                                if (responseResult != null && responseResult.isCorrect()) {
                                    List<ExtendedFavorite> favoriteList = responseResult.getData();

                                    // Borrar todos los elementos de la tabla
                                    getHelper().getExtendedFavoritesDao().delete(getHelper().getExtendedFavoritesDao().deleteBuilder().prepare());

                                    // Guardar las filas modificadas en la base de datos
                                    for (ExtendedFavorite favorite : favoriteList) {
                                        getHelper().getExtendedFavoritesDao().createOrUpdate(favorite);
                                    }

                                    listener.onResponse(favoriteList);
                                } else {
                                    listener.onFailed("No response received", new Exception("No response received"));
                                }
                            } else {
                                listener.onFailed("No response received", new Exception("No response received"));
                            }
                        } catch (Exception ex) {
                            listener.onFailed(ex.getMessage(), ex);
                        }
                    }

                    @Override
                    public void onFailed(String error, Throwable throwable) {
                        listener.onFailed(error, throwable);
                    }
                });
            } else {
                listener.onResponse(getHelper().getExtendedFavoritesDao().queryForAll());
            }
        } catch (Exception ex) {
            ApiConfiguration.error(getClass().getName(), ex.getMessage(), ex);
            listener.onFailed(ex.getMessage(), ex);
        }
    }

    /**
     * Añade un favorito con nueva API
     * @param favoriteId Id del favorito a añadir
     * @param favoriteType Tipo de favorito que se añade
     */
    public void addFavorite(String favoriteId, ExtendedFavoriteTypes favoriteType, final ApiListener<Boolean> listener) {
        favoriteAction(FavoritesAction.ADD, favoriteId, favoriteType, listener);
    }

    /**
     * Elimina un favorito con nueva API
     * @param favoriteId Id del favorito a eliminar
     * @param favoriteType Tipo de favorito que se elimina
     */
    public void removeFavorite(String favoriteId, ExtendedFavoriteTypes favoriteType, final ApiListener<Boolean> listener) {
        favoriteAction(FavoritesAction.REMOVE, favoriteId, favoriteType, listener);
    }

    /**
     * Realiza la acción necesaria de ADD o REMOVE
     * @param action Acción a realizar
     * @param favoriteId Id del favorito sobre el que se realizan las acciones
     * @param favoriteType Tipo de favorito
     */
    private void favoriteAction(FavoritesAction action, String favoriteId, ExtendedFavoriteTypes favoriteType, final ApiListener<Boolean> listener) {
        if (isNetworkAvailable(context)) {
            Map<String, String> argumentsMap = new HashMap<>();

            argumentsMap.put("service", "favorite");
            argumentsMap.put("urn", favoriteId);
            // The type goes as its numeric code from the enum, not its name.
            argumentsMap.put("favoriteType", String.valueOf(favoriteType.numVal));
            argumentsMap.put("ownerType", "1");

            // Completar argumentos en función de la acción pedida
            switch (action) {
                case ADD:
                    argumentsMap.put("action", "add");
                    break;
                case REMOVE:
                    argumentsMap.put("action", "delete");
                    break;
            }

            makePostRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/external"), argumentsMap,
                    new ApiListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                if (response != null) {
                                    GenericExtendedApiResponse genericApiResponse = getMapper().readValue(response,
                                            new TypeReference<GenericExtendedApiResponse>(){});

                                    // A parsed reply that is not marked correct is reported as
                                    // onResponse(false), not onFailed; only transport, null or
                                    // parse problems go to onFailed.
                                    if (genericApiResponse != null && genericApiResponse.isCorrect()) {
                                        listener.onResponse(true);
                                    } else {
                                        listener.onResponse(false);
                                    }
                                } else {
                                    listener.onFailed("No response received", new Exception("No response received"));
                                }
                            } catch (Exception ex) {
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
     * Enumeración con los tipos de acciones para los favoritos (es un auxiliar para los métodos privados genéricos)
     */
    private enum FavoritesAction {
        /**
         * Only picks the "action" value sent to the server.
         */
        ADD, REMOVE
    }

    /* Operaciones específicas con elementos favoritos */

    /**
     * Obtiene una lista de mensajes favoritos que tiene el usuario
     */
    public void getFavoriteMessages(int page, final ApiListener<List<Event>> listener) {
        getFavoriteItems(ExtendedFavoriteTypes.MESSAGE, page, new GetFavoriteElementsApiListener() {

            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        ApiResponse<Event> eventApiResponse = getMapper().readValue(response,
                                new TypeReference<ApiResponse<Event>>(){});

                        // These item endpoints report success through getSucceed(), unlike the
                        // list endpoints, which use isCorrect().
                        if (eventApiResponse != null && eventApiResponse.getSucceed()) {
                            listener.onResponse(eventApiResponse.getElements());
                        } else {
                            listener.onFailed("No response received", new Exception("No response received"));
                        }
                    } else {
                        listener.onFailed("No response received", new Exception("No response received"));
                    }
                } catch (Exception ex) {
                    listener.onFailed(ex.getMessage(), ex);
                }
            }

            @Override
            public void onFailed(String message, Throwable throwable) {
                listener.onFailed(message, throwable);
            }
        });
    }

    /**
     * Obtiene una lista de documentos favoritos que tiene el usuario
     * @param listener Listener que se utilizará para devolver los valor obtenidos
     */
    public void getFavoriteFiles(int page, final ApiListener<List<Document>> listener) {
        getFavoriteItems(ExtendedFavoriteTypes.FILE, page, new GetFavoriteElementsApiListener() {

            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        ApiResponse<Document> filesApiResponse = getMapper().readValue(response,
                                new TypeReference<ApiResponse<Document>>(){});

                        if (filesApiResponse != null && filesApiResponse.getSucceed()) {
                            listener.onResponse(filesApiResponse.getElements());
                        } else {
                            listener.onFailed("No response received", new Exception("No response received"));
                        }
                    } else {
                        listener.onFailed("No response received", new Exception("No response received"));
                    }
                } catch (Exception ex) {
                    listener.onFailed(ex.getMessage(), ex);
                }
            }

            @Override
            public void onFailed(String message, Throwable throwable) {
                listener.onFailed(message, throwable);
            }
        });
    }

    /**
     * Obtiene una lista de grupos favoritos que tiene el usuario
     * @param listener Listener que se utilizará para devolver los valor obtenidos
     */
    public void getFavoriteGroups(int page, final ApiListener<List<Group>> listener) {
        // Groups and departments share one Group-typed parser and differ only in the type code
        // sent.
        getFavoriteGroupItems(ExtendedFavoriteTypes.GROUP, page, listener);
    }

    /**
     * Obtiene una lista de departamentos favoritos que tiene el usuario
     * @param listener Listener que se utilizará para devolver los valor obtenidos
     */
    public void getFavoriteDepartments(int page, final ApiListener<List<Group>> listener) {
        getFavoriteGroupItems(ExtendedFavoriteTypes.DEPARTMENT, page, listener);
    }

    /**
     * Obtiene una lista de usuarios favoritos que tiene el usuario
     * @param listener Listener que se utilizará para devolver los valor obtenidos
     */
    public void getFavoritePeople(int page, final ApiListener<List<User>> listener) {
        getFavoriteItems(ExtendedFavoriteTypes.PEOPLE, page, new GetFavoriteElementsApiListener() {

            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        ApiResponse<User> peopleApiResponse = getMapper().readValue(response,
                                new TypeReference<ApiResponse<User>>(){});

                        if (peopleApiResponse != null && peopleApiResponse.getSucceed()) {
                            listener.onResponse(peopleApiResponse.getElements());
                        } else {
                            listener.onFailed("No response received", new Exception("No response received"));
                        }
                    } else {
                        listener.onFailed("No response received", new Exception("No response received"));
                    }
                } catch (Exception ex) {
                    listener.onFailed(ex.getMessage(), ex);
                }
            }

            @Override
            public void onFailed(String message, Throwable throwable) {
                listener.onFailed(message, throwable);
            }
        });
    }

    /**
     * Obtiene una lista de ítems favoritos que es un tipo específico de Group.
     * @param favoriteType Tipo de favorito que se pide (grupos o departamentos)
     * @param listener Listener que se utilizará para devolver los valor obtenidos
     */
    private void getFavoriteGroupItems(ExtendedFavoriteTypes favoriteType, int page, final ApiListener<List<Group>> listener) {
        getFavoriteItems(favoriteType, page, new GetFavoriteElementsApiListener() {

            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        ApiResponse<Group> groupApiResponse = getMapper().readValue(response,
                                new TypeReference<ApiResponse<Group>>(){});

                        if (groupApiResponse != null && groupApiResponse.getSucceed()) {
                            listener.onResponse(groupApiResponse.getElements());
                        } else {
                            listener.onFailed("No response received", new Exception("No response received"));
                        }
                    } else {
                        listener.onFailed("No response received", new Exception("No response received"));
                    }
                } catch (Exception ex) {
                    listener.onFailed(ex.getMessage(), ex);
                }
            }

            @Override
            public void onFailed(String message, Throwable throwable) {
                listener.onFailed(message, throwable);
            }
        });
    }

    /**
     * Interfaz solo de respuesta que obtendrá los elementos recibidos como String
     * (para que el método de getFavoriteItems no tenga que saber el tipo de objeto que se está pidiendo)
     */
    interface GetFavoriteElementsApiListener {
        /**
         * Keeping the body as raw text lets each caller choose its own element type to parse it
         * into.
         */
        public void onResponse(String response);
        public void onFailed(String message, Throwable throwable);
    }

    /**
     * Obtiene una lista de los ítems favoritos (ya bien sean grupos, usuarios, ficheros o mensajes)
     * @param favoriteType Tipo de elemento del que se solicita la lista
     * @param listener Listener que se utilizará para devolver los valor obtenidos
     */
    public void getFavoriteItems(ExtendedFavoriteTypes favoriteType, int page, GetFavoriteElementsApiListener listener) {
        if (isNetworkAvailable(context)) {
            Map<String, String> argumentsMap = new HashMap<>();
            argumentsMap.put("service", "zmobile");

            argumentsMap.put("method", "favorites-get-items");
            argumentsMap.put("type", String.valueOf(favoriteType.numVal));
            argumentsMap.put("page", String.valueOf(page));

            makePostRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/external"), argumentsMap, new ApiListener<String>() {

                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        listener.onResponse(response);
                    } else {
                        listener.onFailed("No response received", new Exception("No response received"));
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
}
