/*
 * Gives synchronous access to department groups and their members, with a local ORMLite cache as a
 * fallback. When the network is up, getDepartments fetches a page of departments and writes each
 * one into the group table. When offline, it reads a page of department-typed groups back from
 * that table and replaces each group's member with the cached Member of the same app id. The
 * follow and unfollow calls post to per-department URLs and judge success by looking for OK in the
 * body, while getDepartmentMembers and searchDepartment only use the network. Every method logs
 * through ApiConfiguration and returns null or false rather than throwing.
 */
package com.belrirex.android.api.wrappers.departments;

import android.content.Context;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.ApiResponse;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.groups.Member;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.utils.network.NetResponseData;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to call Departments API wrapper
 */
public class DepartmentsWrapper extends BaseWrapper
{
	
	/**
     * Initialize a new Instance of the DepartmentsWrapper
     * @param context
     * 			The Application Context
     */
    public DepartmentsWrapper(Context context)
    {
        super(context);
    }
   
    /**
     * Get Departments filtered
     * @param pageNumber
     * 			Number of page
     * @param itemsPerPage
     * 			Items per page
     * @return List of Groups
     */
    public List<Group> getDepartments(int pageNumber, int itemsPerPage)
    {
    	List<Group> groups;
    	
        if (isNetworkAvailable(context))
        {
        	Map<String,String> parameters = new HashMap<String,String>();
        	
    		// Page 1 sends no pageNumber parameter, so only later pages include it; an
    		// itemsPerPage of 0 likewise sends no page size.
    		if (pageNumber != 1) parameters.put("pageNumber", String.valueOf(pageNumber));
    		if (itemsPerPage != 0) parameters.put("itemsPerPage", String.valueOf(itemsPerPage));
    		
        	NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/departments"), parameters);
            
            if (response != null && response.isSuccessStatusCode())
            {
                try
                {
                    ApiResponse<Group> groupsResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Group>>(){});                   
                    // The cache is written before Succeed is checked, so elements from a response
                    // that reports failure are still stored even though null is returned.
                    groups = groupsResp.getElements();
    
                    // Save to cache                
                    RuntimeExceptionDao<Group, String> groupsDao = getHelper().getGroupDao();
                    for (Group group : groups)
                    {                    	
                    	// createOrUpdate inserts a new row or updates the row with the same id, so
                    	// fetching a page again refreshes earlier copies instead of adding
                    	// duplicates.
                    	groupsDao.createOrUpdate(group);
                    }                    
                                                        
                    // Parse or database errors fall to the catch and end at the final return null,
                    // as does a missing or unsuccessful HTTP response.
                    return groupsResp.Succeed ? groups : null;
                }
                catch(Exception ex)
                {
                    ApiConfiguration.error(this.getClass().getName(), "Wrapper error", ex);
                }
            }            
        }
        else
        {
            // Offline, limit and offset are set only when itemsPerPage is nonzero, with offset
            // (pageNumber - 1) * itemsPerPage; for page 3 with 20 items that skips 40 rows and
            // returns up to 20. With itemsPerPage 0 both are null, and every cached group whose
            // _shareGroupType is the department type is returned.
            try
            {
                // Get data from cache                
                RuntimeExceptionDao<Group, String> groupDao = getHelper().getGroupDao();
                RuntimeExceptionDao<Member, String> memberDao = getHelper().getMemberDao();
                
                // Filters
                groups = groupDao.queryBuilder().limit(itemsPerPage != 0 ? Long.valueOf(itemsPerPage) : null).offset(itemsPerPage != 0 ? Long.valueOf((pageNumber -1) * itemsPerPage) : null).where().eq("_shareGroupType", GroupTypes.GroupTypeDepartement).query();
                
                // Check members
                for (Group group : groups)
    			{
    				// The group's member is replaced by the Member row stored under its app id;
    				// queryForId gives null when no such row exists, so the group's member then
    				// becomes null.
    				if (group.getmember() != null)
    				{
    					Member member = memberDao.queryForId(group.getmember().getAppId());
    					group.setmember(member);
    				}    					    				            	
    			}
                
                return groups;
            }
            catch(Exception ex)
            {
                ApiConfiguration.error(this.getClass().getName(), "Wrapper error", ex);
            }
        }
        
        // Reached when online but the request or parsing failed, or when offline and the cache
        // query threw.
        return null;
    }
    
    /**
     * Follow the Department by ID
     * @param departmentID
     * 					Department Identifier
     * @return YES if succeed NO in other case
     */
    public boolean postFollowDepartment(String departmentID)
    {    
    	boolean isRepost = false;
        
      	NetResponseData response = doPostRequest(buildEndopoint("/api/v1/rest/departments/" + departmentID + "/follow")); 
        if (response != null && response.isSuccessStatusCode())
        {
            ApiConfiguration.debug("SUCCEED: " + response.getResponse());
            // The result is true only for a success status whose body contains the substring OK
            // anywhere; otherwise it stays false.
            isRepost = response.getResponse().contains("OK");             
        }
        
        return isRepost;
    }
       
    /**
     * Unfollow the Department by ID
     * @param departmentID
     * 					Department Identifier
     * @return true if succeed false in other case
     */
    public boolean postUnfollowDepartment(String departmentID)
    {    
    	boolean isRepost = false;
        
      	NetResponseData response = doPostRequest(buildEndopoint("/api/v1/rest/departments/" + departmentID + "/unfollow")); 
        if (response != null && response.isSuccessStatusCode())
        {
            ApiConfiguration.debug("SUCCEED: " + response.getResponse());
            // Follows the same rule as following: it needs a success status and a body containing
            // OK.
            isRepost = response.getResponse().contains("OK");             
        }
        
        return isRepost;
    }
    
    /**
     * Get Members of Department
     * @param departmentID
     * 					Department Identifier
     * @param pageNumber
     * 					Page Number
     * @param itemsPerPage
     * 					Items per Page
     * @return List of members
     */
    public List<Member> getDepartmentMembers(String departmentID, int pageNumber, int itemsPerPage)
    {    
    	List<Member> members = null;
    	
    	// Set params
    	Map<String,String> parameters = new HashMap<String,String>();
		// pageNumber is left out only when it is 0, so page 1 is sent explicitly, unlike in
		// getDepartments.
		if (pageNumber != 0) parameters.put("pageNumber", String.valueOf(pageNumber));
		if (itemsPerPage != 0) parameters.put("itemsPerPage", String.valueOf(itemsPerPage));
		parameters.put("orderField", "1");
		
        NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/departments/" + departmentID + "/members"), parameters);  
        
        if (response != null && response.isSuccessStatusCode())
        {
        	// This starts as null so the check below can tell whether parsing succeeded, since
        	// each catch only logs.
        	ApiResponse<Member> membersResp = null;
        	
        	try
            {
        		membersResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Member>>(){});                   
                members = membersResp.getElements();            		            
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
        	
            // Parsing may have failed
            if (membersResp == null) return null;
            
            ApiConfiguration.debug("SUCCEED: " + membersResp.Result);
            // Members are sorted locally with Member's comparator only when the response reports
            // success; a failed result yields null.
            if (membersResp.Succeed)
            {
                // Sort list
                Collections.sort(members, Member.getSortingComparator());
            }
            else members = null;
        }
        
        return members;
    }
    

    /**
     * Search for Departments
     * @param pageNumber
     * 				Number of Page
     * @param itemsPerPage
     * 				Items per Page
     * @param text
     * 				Text to search
     * @param members
     * 				Users to filter by
     * @param fromDate
     * 				Initial date
     * @param toDate
     * 				Final date
     * @param onlyResultSize
     * 				Only Size
     * @return Groups
     */
    public List<Group> searchDepartment(int pageNumber, int itemsPerPage, String text, List<User> members, long fromDate, long toDate, boolean onlyResultSize)
    {   
        // Set params
    	Map<String,String> parameters = new HashMap<String,String>();
		// pageNumber, itemsPerPage, text and onlyResultSize are always sent, while the dates are
		// sent only when nonzero.
		parameters.put("pageNumber", String.valueOf(pageNumber));
		parameters.put("itemsPerPage", String.valueOf(itemsPerPage));
		parameters.put("text", text);
		if (fromDate != 0) parameters.put("fromDate", String.valueOf(fromDate));
		if (toDate != 0) parameters.put("toDate", String.valueOf(toDate));
		parameters.put("onlyResultSize", String.valueOf(onlyResultSize));
		// Member ids are joined into one users value. A single member gives its bare app id, while
		// two or more give each id followed by a comma, so ids a and b become "a,b,". An empty
		// list sends an empty string.
		if (members != null)
		{		
			String userAux = "";
			if (members.size() == 1)
			{
				userAux = members.get(0).getAppId();
			}
			else
			{
				for (User item : members) userAux += item.getAppId() + ",";		        
			}
			parameters.put("users", userAux);
		}
		
        NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/departments/search"), parameters);  
        
        if (response != null && response.isSuccessStatusCode())
        {
        	ApiResponse<Group> groupResp = null;
        	List<Group> groups = null;
        	
        	try
            {
        		groupResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Group>>(){});                   
        		groups = groupResp.getElements();            		            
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
        	
            // Parsing may have failed
            if (groupResp == null) return null;
            
            ApiConfiguration.debug("SUCCEED: " + groupResp.Result);
            
            // Null is returned both when parsing failed and when the response reports failure.
            return groupResp.Succeed ? groups : null;
        }
        
        return null;
    }   
}
