/*
 * Calls the favorites service and returns results directly instead of through listeners.
 * getFavorites keeps a local database table in step with the server: online, it replaces the
 * stored rows with the server list, and offline, it returns the stored rows. addFavorite and
 * removeFavorite send a request only when the network is available and judge success by the HTTP
 * status alone. They leave the local table untouched. Errors are logged and turned into an empty
 * list or false, so callers never receive an exception.
 */
package com.belrirex.android.api.wrappers.favorites;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.FavoritesApiResponse;
import com.belrirex.android.api.objects.definitions.FavoriteKinds;
import com.belrirex.android.api.objects.favorites.Favorite;
import com.belrirex.android.api.utils.network.NetResponseData;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesWrapper extends BaseWrapper {

    public FavoritesWrapper(Context context) {
        super(context);
    }

    /*
     * Favoritos
     */

    /**
     * Obtiene una lista con todos los favoritos de los que dispone el usuario logado
     */
    public List<Favorite> getFavorites() {
        List<Favorite> favoriteList;
        try {
            if (isNetworkAvailable(context)) {
                Map<String, String> argumentsMap = new HashMap<>();
                argumentsMap.put("service", "favorites");
                argumentsMap.put("action", "get");
                argumentsMap.put("owner", getUserAppId());
                // The owner is the app user id, so the list belongs to the current user.
                NetResponseData responseData = doPostRequest(buildEndopoint("/api/v1/rest/external"), argumentsMap);

                if (responseData != null && responseData.isSuccessStatusCode()) {
                    FavoritesApiResponse<Favorite> favoritesApiResponse = getMapper().readValue(responseData.getResponse(),
                            new TypeReference<FavoritesApiResponse<Favorite>>(){});
                    // There is no null check here; a null parse result throws, reaches the catch
                    // below and yields an empty list.
                    if (favoritesApiResponse.isCorrect()) {
                        favoriteList = favoritesApiResponse.getValues();
                        // Sustituir la caché local por la lista del servidor
                        getHelper().getFavoritesDao().delete(getHelper().getFavoritesDao().queryForAll());
                        // Guardar las filas modificadas en la base de datos
                        for (Favorite favorite : favoriteList) {
                            getHelper().getFavoritesDao().createOrUpdate(favorite);
                        }
                    } else {
                        // A response that is not correct returns an empty list and leaves the
                        // cached rows as they were.
                        favoriteList = new ArrayList<>();
                    }
                } else {
                    favoriteList = new ArrayList<>();
                }
            } else {
                // Offline returns whatever the last successful sync stored, which may be empty.
                favoriteList = getHelper().getFavoritesDao().queryForAll();
            }
        } catch (Exception e) {
            ApiConfiguration.error(getClass().getName(), e.getMessage(), e);
            favoriteList = new ArrayList<>();
        }
        return favoriteList;
    }

    /**
     * Añade un elemento como favorito
     */
    public Boolean addFavorite(String favoriteId, FavoriteKinds favoriteType) {
        // Starts false, so an offline device, a non-success status or any exception all return
        // false.
        Boolean success = false;
        try {
            if (isNetworkAvailable(context)) {
                Map<String, String> argumentsMap = new HashMap<>();
                argumentsMap.put("service", "favorites");
                argumentsMap.put("action", "add");
                argumentsMap.put("owner", getUserAppId());
                argumentsMap.put("idFav", favoriteId);
                argumentsMap.put("category", String.valueOf(favoriteType.numVal));
                // type is always 1; category carries the favorite kind's numVal.
                argumentsMap.put("type", "1");

                NetResponseData responseData = doPostRequest(buildEndopoint("/api/v1/rest/external"), argumentsMap);
                if (responseData != null && responseData.isSuccessStatusCode()) {
                    success = true;
                }
            }
        } catch (Exception e) {
            ApiConfiguration.error(getClass().getName(), e.getMessage(), e);
        }
        return success;
    }

    /**
     * Elimina un elemento como favorito
     */
    public Boolean removeFavorite(String favoriteId) {
        Boolean success = false;
        try {
            if (isNetworkAvailable(context)) {
                Map<String, String> argumentsMap = new HashMap<>();
                argumentsMap.put("service", "favorites");
                argumentsMap.put("action", "delete");
                argumentsMap.put("owner", getUserAppId());
                argumentsMap.put("idFav", favoriteId);

                NetResponseData responseData = doPostRequest(buildEndopoint("/api/v1/rest/external"), argumentsMap);
                // Success depends only on the status code and the body is not parsed; the cached
                // list changes only on the next online getFavorites.
                if (responseData != null && responseData.isSuccessStatusCode()) {
                    success = true;
                }
            }
        } catch (Exception e) {
            ApiConfiguration.error(getClass().getName(), e.getMessage(), e);
        }
        return success;
    }
}
