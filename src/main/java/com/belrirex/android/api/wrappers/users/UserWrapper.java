/*
 * Supplies user data by combining REST calls with a local ORMLite cache reached through the
 * helper's user and extended-profile DAOs. Most readers first check network availability: online
 * they issue a GET or POST, deserialize the JSON envelope with the shared mapper and, in several
 * cases, write the returned users into the cache; offline they query the cache instead, paging
 * with limit and offset. getUsers comes in a listener form built on makeGetRequest and a blocking
 * form built on doGetRequest. Follow and unfollow only post to the server and report a boolean,
 * and the extended-profile calls go through the generic external endpoint selected by service and
 * method parameters.
 */
package com.belrirex.android.api.wrappers.users;

import android.content.Context;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belrirex.android.api.R;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.ApiResponse;
import com.belrirex.android.api.objects.ExtensionApiResponse;
import com.belrirex.android.api.objects.SearchExtendedProfilesElements;
import com.belrirex.android.api.objects.definitions.FollowUserType;
import com.belrirex.android.api.objects.users.ExtendedProfile;
import com.belrirex.android.api.objects.users.FollowState;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.utils.network.NetResponseData;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.ApiRequestTypes;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserWrapper extends BaseWrapper
{
    /**
     * Hides the context field inherited from BaseWrapper; the constructor assigns it so the
     * network checks and the string resource lookup in this class use the Context passed in.
     */
    Context context;

    /**
     * Constructor
     */
    public UserWrapper(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Returns the cached profile of the logged user
     *
     * @return The user
     */
    public User getCachedProfile()
    {
        try
        {
            // Without a logged user's app id there is nothing to look up, so null is returned; DAO
            // errors are logged and also give null.
            if (getUserAppId() != null)
            {
                // The logged user's row is read by its id, which here is the app id string
                // returned by getUserAppId.
                User result = getHelper().getUserDao().queryForId(getUserAppId());
                return result;
            }
        }
        catch (Exception e)
        {
            ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
        }
        return null;
    }

    /**
     * getProfile
     *
     * @return The logged user profile
     */
    public User getProfile()
    {
        if (isNetworkAvailable(context))
        {
            ApiResponse<User> response;
            NetResponseData netResp = doGetRequest(buildEndopoint("/api/v1/rest/users/profile"), new HashMap<String, String>());
            // A null response or non-success status returns null without falling back to the
            // cache; only a missing network reaches getCachedProfile, and a parse or store
            // exception falls through to the final null.
            if (netResp != null && netResp.isSuccessStatusCode())
            {
                try
                {
                    response = getMapper().readValue(netResp.getResponse(), new TypeReference<ApiResponse<User>>()
                    {
                    });
                    User result = response.Object;
                    // The fetched profile overwrites the cached row that getCachedProfile reads
                    // when offline; Succeed is not consulted, so whatever Object holds is stored
                    // and returned.
                    getHelper().getUserDao().createOrUpdate(result);
                    return result;
                }
                catch (Exception e)
                {
                    ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
                }
            }
            else
                return null;
        }
        else
        {
            return getCachedProfile();
        }

        return null;
    }

    /**
     * getUserByAppId
     *
     * @param appId User application Identifier
     */
    public User getUser(String appId)
    {
        try
        {
            if (!isNetworkAvailable(context))
            {
                // Offline, the cache is searched by the AppId column, and the first match or null
                // is returned.
                List<User> l = getHelper().getUserDao().queryBuilder().where().eq("AppId", appId).query();
                if (l.size() > 0)
                    return l.get(0);
                else
                    return null;
            }
            else
            {
                ApiResponse<User> response;
                // The app id is appended to the path as given.
                NetResponseData netResp = doGetRequest(buildEndopoint("/api/v1/rest/users/" + appId), new HashMap<String, String>());
                // A non-success status falls through to the final null; parse and DAO exceptions
                // are caught below, logged, and also give null.
                if (netResp != null && netResp.isSuccessStatusCode())
                {
                    response = getMapper().readValue(netResp.getResponse(), new TypeReference<ApiResponse<User>>()
                    {
                    });
                    User item = response.Object;
                    // Updates local data
                    getHelper().getUserDao().createOrUpdate(item);
                    return item;
                }
            }
        }
        catch (Exception e)
        {
            ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
        }
        return null;
    }

    /**
     * Get users
     *
     * @param pageNumber
     * @param itemsPerPage
     * @param listener Receives the list of users
     */
    public void getUsers(int pageNumber, int itemsPerPage, ApiListener<List<User>> listener)
    {
        // Chooses the source once per call; the offline path answers synchronously through the
        // same listener.
        if (isNetworkAvailable(context))
            getUsersOnline(pageNumber, itemsPerPage, listener);
        else
            getUsersOffline(pageNumber, itemsPerPage, listener);
    }

    /**
     * Obtain Users online
     *
     * @param pageNumber
     * @param itemsPerPage
     * @param listener
     */
    public void getUsersOnline(int pageNumber, int itemsPerPage, final ApiListener<List<User>> listener)
    {
        try
        {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("pageNumber", String.valueOf(pageNumber));
            parameters.put("itemsPerPage", String.valueOf(itemsPerPage));
            // orderField is always sent as "1"; the delivered list is also sorted locally with
            // User.getSortingComparator.
            parameters.put("orderField", "1");

            makeGetRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/users"), parameters,
                    new ApiListener<String>()
                    {
                        @Override
                        public void onResponse(String s)
                        {
                            // A null body is reported to the listener as an empty list, not as a
                            // failure.
                            if (s != null)
                            {
                                try
                                {
                                    ApiResponse<User> response = getMapper().readValue(s, new TypeReference<ApiResponse<User>>()
                                    {
                                    });
                                    List<User> result = response.getElements();
                                    if (result != null)
                                    {
                                        // Store results
                                        RuntimeExceptionDao<User, String> userDao = getHelper().getUserDao();
                                        // Every returned user is cached before Succeed is checked,
                                        // so a response flagged as failed still updates the cache
                                        // while the listener gets an empty list.
                                        for (User c : result)
                                            userDao.createOrUpdate(c);

                                        if (response.Succeed)
                                        {
                                            Collections.sort(result, User.getSortingComparator());
                                            listener.onResponse(result);
                                        }
                                        else
                                            listener.onResponse(new ArrayList<User>());
                                    }
                                    else
                                        listener.onResponse(new ArrayList<User>());
                                }
                                catch (Exception ex)
                                {
                                    ApiConfiguration.error(this.getClass().getName(), "Wrapper error", ex);
                                    // Parse or cache errors are logged and passed to onFailed, so
                                    // the caller receives either onResponse or onFailed for this
                                    // body.
                                    listener.onFailed("Wrapper error", ex);
                                }
                            }
                            else
                            {
                                listener.onResponse(new ArrayList<User>());
                            }
                        }

                        @Override
                        public void onFailed(String s, Throwable throwable)
                        {
                            // Transport failures reported by makeGetRequest are forwarded with
                            // their message and cause unchanged.
                            listener.onFailed(s, throwable);
                        }
                    });
        }
        catch (Exception ex)
        {
            ApiConfiguration.error(this.getClass().getName(), "Wrapper error", ex);
            // If starting the request throws, the cached page is delivered through the same
            // listener instead.
            getUsersOffline(pageNumber, itemsPerPage, listener);
        }
    }

    /**
     * Obtain cached users
     *
     * @param pageNumber
     * @param itemsPerPage
     * @param listener
     */
    public void getUsersOffline(int pageNumber, int itemsPerPage, ApiListener<List<User>> listener)
    {
        try
        {
            // Pages are 1-based: the offset is (pageNumber - 1) * itemsPerPage, so page 3 with 20
            // items skips 40 rows and returns up to 20. The logged user's own row is excluded, and
            // sorting is applied after the page is cut, so it orders only these rows.
            List<User> result = getHelper().getUserDao().queryBuilder().limit(Long.valueOf(itemsPerPage)).offset(Long.valueOf((pageNumber - 1) * itemsPerPage)).where().not().eq("AppId", getUserAppId()).query();
            Collections.sort(result, User.getSortingComparator());
            listener.onResponse(result);
        }
        catch (Exception e)
        {
            ApiConfiguration.error(this.getClass().getName(), "Offline wrapper error", e);
            // A cache failure reaches the listener as onFailed with a fixed message.
            listener.onFailed("Error loading cached users", e);
        }
    }

    /**
     * Obtain users
     *
     * @param pageNumber
     * @param itemsPerPage
     * @return
     */
    public List<User> getUsers(int pageNumber, int itemsPerPage)
    {
        if (isNetworkAvailable(context))
        {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("pageNumber", String.valueOf(pageNumber));
            parameters.put("itemsPerPage", String.valueOf(itemsPerPage));
            parameters.put("orderField", "1");

            // Sends the same parameters as getUsersOnline, but blocks on doGetRequest and returns
            // the list directly.
            NetResponseData netResp = doGetRequest(buildEndopoint("/api/v1/rest/users"), parameters);
            if (netResp != null && netResp.isSuccessStatusCode())
            {
                try
                {
                    ApiResponse<User> response = getMapper().readValue(netResp.getResponse(), new TypeReference<ApiResponse<User>>()
                    {
                    });
                    // Unlike the listener version, a null element list gives null rather than an
                    // empty list.
                    List<User> result = response.getElements();
                    if (result == null)
                        return null;

                    // Store results
                    RuntimeExceptionDao<User, String> userDao = getHelper().getUserDao();
                    // Users are cached before Succeed is checked; a response whose Succeed is
                    // false still stores its elements and then returns null.
                    for (User c : result)
                        userDao.createOrUpdate(c);

                    if (response.Succeed)
                    {
                        Collections.sort(result, User.getSortingComparator());
                        return result;
                    }
                    else
                        return null;
                }
                catch (JsonGenerationException e)
                {
                    ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
                }
                catch (JsonMappingException e)
                {
                    ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
                }
                catch (IOException e)
                {
                    ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
                }
                catch (SQLException e)
                {
                    ApiConfiguration.error(this.getClass().getName(), e.getLocalizedMessage(), e);
                }
            }
        }
        else
        {
            try
            {
                RuntimeExceptionDao<User, String> userDao = getHelper().getUserDao();
                // Same paging and exclusion of the logged user as getUsersOffline: page 2 with 10
                // items uses offset 10 and limit 10.
                List<User> result = userDao.queryBuilder().limit(Long.valueOf(itemsPerPage)).offset(Long.valueOf((pageNumber - 1) * itemsPerPage)).where().not().eq("AppId", getUserAppId()).query();
                Collections.sort(result, User.getSortingComparator());
                return result;
            }
            catch (Exception e)
            {
                ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
            }
        }

        // Normal return
        return null;
    }

    /**
     * Search users
     *
     * @param criteria
     * @param pageNumber
     * @param itemsPerPage
     * @return
     */
    public List<User> searchLocalContacts(String criteria, int pageNumber, int itemsPerPage)
    {
        try
        {
            RuntimeExceptionDao<User, String> userDao = getHelper().getUserDao();
            QueryBuilder<User, String> queryBuilder = userDao.queryBuilder();
            // criteria is used unchanged as the LIKE pattern on FullName, so a partial match
            // depends on the caller including wildcards such as %. Paging is 1-based as in
            // getUsersOffline; the logged user is not excluded and the rows are not sorted.
            List<User> result = queryBuilder.limit(Long.valueOf(itemsPerPage)).offset(Long.valueOf((pageNumber - 1) * itemsPerPage)).where().like("FullName", criteria).query();
            return result;
        }
        catch (SQLException e)
        {
            // The logged message comes from the app's wrapper_error string resource.
            ApiConfiguration.error(this.getClass().getName(), context.getResources().getString(R.string.wrapper_error), e);
        }

        return null;
    }

    /**
     * Obtain local contacts (no paging: pageNumber = 0 and itemsPerPage = 0)
     *
     * @param pageNumber
     * @param itemsPerPage
     * @return
     */
    public List<User> getLocalContacts(int pageNumber, int itemsPerPage)
    {
        try
        {
            RuntimeExceptionDao<User, String> userDao = getHelper().getUserDao();

            // Paging applies only when both values are positive, e.g. page 2 with 15 items returns
            // rows 16 to 30; zero or negative values return every cached user, unsorted.
            if (pageNumber > 0 && itemsPerPage > 0)
            {
                QueryBuilder<User, String> queryBuilder = userDao.queryBuilder();
                return queryBuilder.limit(Long.valueOf(itemsPerPage)).offset(Long.valueOf((pageNumber - 1) * itemsPerPage)).query();
            }

            // Return all
            return userDao.queryForAll();

        }
        catch (SQLException e)
        {
            ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
        }

        return null;
    }

    /**
     * Search users
     *
     * @param criteria
     * @param pageNumber
     * @param itemsPerPage
     * @return
     */
    public List<User> searchContacts(String criteria, int pageNumber, int itemsPerPage)
    {
        if (isNetworkAvailable(context))
        {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("text", criteria);
            parameters.put("pageNumber", String.valueOf(pageNumber));
            parameters.put("itemsPerPage", String.valueOf(itemsPerPage));

            // Unlike getUsers, the matches are not written to the cache.
            NetResponseData netResp = doGetRequest(buildEndopoint("/api/v1/rest/users/searchcontacts"), parameters);
            if (netResp != null && netResp.isSuccessStatusCode())
            {
                ApiResponse<User> response = null;
                List<User> users = null;

                try
                {
                    response = getMapper().readValue(netResp.getResponse(), new TypeReference<ApiResponse<User>>()
                    {
                    });
                    // users stays null if parsing fails or the envelope has no elements.
                    users = response.getElements();
                }
                catch (JsonGenerationException e)
                {
                    ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
                }
                catch (JsonMappingException e)
                {
                    ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
                }
                catch (IOException e)
                {
                    ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
                }

                // Logs the Result field of any parsed response, whether or not it succeeded.
                if (response != null)
                    ApiConfiguration.debug("SUCCEED: " + response.Result);

                // Returns the elements only when Succeed is true; a failed parse leaves response
                // null, so control falls to the final null.
                if (response != null && response.Succeed)
                    return users;
            }
        }

        // Normal return
        return null;
    }

    /**
     * Follow action
     *
     * @param Id
     * @param followType
     * @return
     */
    public boolean follow(String Id, FollowUserType followType)
    {
        boolean result = false;
        Map<String, String> parameters = new HashMap<String, String>();
        // The follow type is sent as its numVal.
        parameters.put("followType", String.valueOf(followType.numVal));
        // No network check is made; the POST is attempted directly and a null response gives
        // false.
        NetResponseData netResp = doPostRequest(buildEndopoint("/api/v1/rest/users/" + Id + "/follow"), parameters);
        if (netResp != null && netResp.isSuccessStatusCode())
        {
            ApiResponse<FollowState> response = null;
            try
            {
                response = getMapper().readValue(netResp.getResponse(), new TypeReference<ApiResponse<FollowState>>()
                {
                });
            }
            catch (JsonGenerationException e)
            {
                ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
            }
            catch (JsonMappingException e)
            {
                ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
            }
            catch (IOException e)
            {
                ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
            }
            // true only when the body parsed and Succeed is set; the FollowState object itself is
            // not used.
            result = response != null && response.Succeed;
        }

        // Normal return
        return result;
    }

    /**
     * Unfollow action
     *
     * @param Id
     * @param followType
     * @return
     */
    public boolean unfollow(String Id, FollowUserType followType)
    {
        boolean result = false;
        String aux = null;
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("followType", String.valueOf(followType.numVal));
        NetResponseData netResp = doPostRequest(buildEndopoint("/api/v1/rest/users/" + Id + "/unfollow"), parameters);
        if (netResp != null && netResp.isSuccessStatusCode())
        {
            try
            {
                ApiResponse<String> response = getMapper().readValue(netResp.getResponse(), new TypeReference<ApiResponse<String>>()
                {
                });
                // Success is judged by the Object string, not by Succeed.
                aux = response.Object;
            }
            catch (JsonGenerationException e)
            {
                ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
            }
            catch (JsonMappingException e)
            {
                ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
            }
            catch (IOException e)
            {
                ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
            }

            // Only an Object exactly equal to "OK" counts as success; a parse failure leaves aux
            // null and gives false.
            result = "OK".equals(aux);
        }

        // Normal return
        return result;
    }

    /**
     * Find an extended profile
     *
     * @param userappId
     * @return
     */
    public ExtendedProfile getExtendedProfile(String userappId)
    {
        ExtendedProfile result = null;

        // Fetch data
        if (isNetworkAvailable(context))
        {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("service", "extendedProfileON");

            // 1 = FindExtendedProfile
            parameters.put("method", "1");
            parameters.put("appId", userappId);
            // The extended profile comes from the generic external endpoint, with service and
            // method choosing the operation and appId naming the user.
            NetResponseData netResp = doPostRequest(buildEndopoint("/api/v1/rest/external"), parameters);

            if (netResp != null && netResp.isSuccessStatusCode())
            {
                try
                {
                    ExtensionApiResponse<ExtendedProfile> response = getMapper().readValue(netResp.getResponse(), new TypeReference<ExtensionApiResponse<ExtendedProfile>>()
                    {
                    });
                    // isCorrect decides between returning the data and returning null.
                    if (response.isCorrect())
                    {
                        result = response.getData();
                        // The app id is set from the argument before storing, which lets the
                        // offline branch find the row by its AppId column.
                        result.setAppId(userappId);
                        getHelper().getExtendedProfileDao().createOrUpdate(result);
                        return result;
                    }
                    else
                        return null;
                }
                catch (Exception e)
                {
                    // Parse and store exceptions are logged and fall through to the final null, as
                    // does a non-success status.
                    ApiConfiguration.error(this.getClass().getName(), e.getLocalizedMessage(), e);
                }
            }
        }
        else
        {
            try
            {
                // Offline, the first cached profile with this AppId is returned; when none exists,
                // get(0) throws, which is logged below and yields null.
                result = getHelper().getExtendedProfileDao().queryBuilder().limit(Long.valueOf(1)).where().eq("AppId", userappId).query().get(0);
                return result;
            }
            catch (Exception e)
            {
                ApiConfiguration.error(this.getClass().getName(), e.getLocalizedMessage(), e);
            }
        }
        return null;
    }

    /**
     * Search extended profiles
     *
     * @param beginWith
     * @param organizationCulture
     * @param pageNumber
     * @param itemsPerPage
     * @return
     */
    public List<User> searchExtendedProfiles(String beginWith, String organizationCulture, int pageNumber, int itemsPerPage)
    {
        List<User> result = null;
        // Fetch data
        if (isNetworkAvailable(context))
        {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("service", "extendedProfileON");

            // 6 = SearchExtendedProfiles
            parameters.put("method", "6");
            parameters.put("criteria", beginWith);
            // organizationCulture is sent as the organizationId parameter, and the device's
            // default language as lang.
            parameters.put("organizationId", organizationCulture);
            parameters.put("lang", Locale.getDefault().getLanguage());
            // Paging here uses the page and items names rather than pageNumber and itemsPerPage.
            parameters.put("page", String.valueOf(pageNumber));
            parameters.put("items", String.valueOf(itemsPerPage));
            NetResponseData netResp = doPostRequest(buildEndopoint("/api/v1/rest/external"), parameters);

            if (netResp != null && netResp.isSuccessStatusCode())
            {
                try
                {
                    // The data is itself a JSON string, so it is parsed in a second step into
                    // SearchExtendedProfilesElements before the users are taken out.
                    ExtensionApiResponse<String> response = getMapper().readValue(netResp.getResponse(), new TypeReference<ExtensionApiResponse<String>>()
                    {
                    });
                    if (response.isCorrect())
                    {
                        SearchExtendedProfilesElements<User> usersResponse = getMapper().readValue(response.getData(), new TypeReference<SearchExtendedProfilesElements<User>>()
                        {
                        });

                        // The found users are returned without being cached.
                        if (usersResponse != null)
                            return usersResponse.getElements();
                    }
                }
                catch (Exception e)
                {
                    ApiConfiguration.error(this.getClass().getName(), e.getMessage(), e);
                }
            }
        }

        // result is never assigned, so offline calls, non-success statuses, an incorrect response
        // and parse errors all return null.
        return result;
    }
}
