/*
 * Fetches the current organization from the REST API when the network is available and keeps a
 * local copy through the helper's organization DAO, which is used instead when offline.
 * getOrganization sends the request, deserializes the ApiResponse envelope, writes the object
 * locally and only then checks Succeed. getChachedOrganization reads that stored copy back.
 */
package com.belrirex.android.api.wrappers.users;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.ApiResponse;
import com.belrirex.android.api.objects.users.Organization;
import com.belrirex.android.api.utils.network.NetResponseData;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.util.HashMap;
import java.util.List;

public class OrganizationWrapper extends BaseWrapper
{

    /**
     * Constructor
     */
    public OrganizationWrapper(Context context)
    {
        super(context);
    }

    /**
     * Return cached organization
     */
    public Organization getChachedOrganization()
    {
        Organization result = null;
        try
        {
            List<Organization> organizations = getHelper().getOrganizationDao().queryForAll();
            // The cache is treated as holding a single organization: the first row of an unordered
            // queryForAll is returned, and an empty or null list leaves the result null.
            if (organizations != null && organizations.size() > 0)
                result = organizations.get(0);
        }
        catch (Exception e)
        {
            // Any DAO failure is logged and gives null, the same result as an empty cache.
            ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
        }

        return result;
    }

    /**
     * Returns the current organization
     */
    public Organization getOrganization()
    {
        Organization result = null;

        if (isNetworkAvailable(context))
        {
            ApiResponse<Organization> response;
            NetResponseData netResp = doGetRequest(buildEndopoint("/api/v1/rest/organization"), new HashMap<String, String>());
            // Online, a null response or non-success status returns null without consulting the
            // cache; only a missing network leads to getChachedOrganization.
            if (netResp != null && netResp.isSuccessStatusCode())
            {
                try
                {
                    response = getMapper().readValue(netResp.getResponse(), new TypeReference<ApiResponse<Organization>>()
                    {
                    });
                    result = response.Object;
                    // The object is stored before Succeed is checked, so a response whose Succeed
                    // is false still replaces the local copy while the caller receives null.
                    getHelper().getOrganizationDao().createOrUpdate(result);

                    if (response.Succeed)
                        return result;
                    else
                        return null;
                }
                catch (Exception e)
                {
                    ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
                    result = null;
                }
            }
        }
        else
        {
            result = getChachedOrganization();
        }

        return result;
    }

}
