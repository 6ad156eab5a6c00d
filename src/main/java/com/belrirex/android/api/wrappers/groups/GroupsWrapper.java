/*
 * Wraps the server's REST group endpoints: it lists and fetches groups, their members and their
 * documents, and it creates folders, share links and join or leave requests. Each network call
 * parses the body into an ApiResponse and hands back its elements or object only when the Succeed
 * flag is true; otherwise it returns null or false. The list and fetch calls upsert what they
 * receive into the local ORMLite tables through the DAOs from getHelper(). When isNetworkAvailable
 * reports no network, they answer from those tables instead, paging with limit and offset. The
 * search, delete, folder, link, join and leave calls skip the availability check and do not touch
 * the database.
 */
package com.belrirex.android.api.wrappers.groups;

import android.content.Context;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.ApiResponse;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.groups.Member;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.utils.network.NetResponseData;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context, network check, endpoint building, HTTP helpers, JSON mapper and database helper
 * used by every method are inherited from BaseWrapper.
 */
public class GroupsWrapper extends BaseWrapper {
	
	/**
	 * Result value that createFolder puts into a synthetic failed ApiResponse when the server
	 * rejects the folder as a duplicate; callers can compare the Result against it.
	 */
	public static final String ErrorFolderAlreadyExists = "FolderAlreadyExists";  
	
	public GroupsWrapper(Context context) {
        super(context);
    }
	
	/**
	 * Page numbers are 1-based. Returns null when the request fails, the body cannot be parsed,
	 * Succeed is false, or the offline query throws.
	 */
	public List<Group> getGroups(int page, int pageSize) 
	{	
		if(isNetworkAvailable(context)) {
			List<Group> list = null;
			
			Map<String,String> params = new HashMap<String,String>();
			// Page 1 is left out of the query; any other value, including 0, is sent as
			// pageNumber.
			if(page != 1)
				params.put("pageNumber", String.valueOf(page));
			// A pageSize of 0 sends no itemsPerPage, so the server picks the page size.
			if(pageSize != 0)
				params.put("itemsPerPage", String.valueOf(pageSize));
			params.put("groupFilter", "0");
			
			NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/groups"), params);
			if(response != null && response.isSuccessStatusCode())
			{
				ApiResponse<Group> apiResp = null;
				
				try {
					// If parsing throws, apiResp stays null and the method returns null after the
					// catch blocks.
					apiResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Group>>() {});
					// The parsed list is kept even if the database writes below throw. The
					// SQLException is caught after apiResp is set, so the list is still returned
					// when Succeed is true.
					list = apiResp.getElements();
					
					//Save groups and their members in db (if any)
					RuntimeExceptionDao<Group, String> daoGroups = getHelper().getGroupDao();
					RuntimeExceptionDao<Member, String> daoMembers = getHelper().getMemberDao();
					for (Group group : list) {
						daoGroups.createOrUpdate(group);
						// Each group's member is stored in its own table. The offline branch
						// reloads it from there by app id.
						daoMembers.createOrUpdate(group.getmember());
					}
				} catch (JsonGenerationException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (JsonMappingException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (IOException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (SQLException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				}

				// apiResp is null only when parsing threw, so nothing is logged and null is
				// returned.
				if(apiResp == null)
					return null;
				ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				
				// A parsed response with Succeed false falls through to the final return null.
				if(apiResp.Succeed)
					return list;
			}
		}
		else {
			try {
				//Get groups from db
				RuntimeExceptionDao<Group, String> daoGroups = getHelper().getGroupDao();
				RuntimeExceptionDao<Member, String> daoMembers = getHelper().getMemberDao();

				// Offline paging: offset = (page-1)*pageSize, so page 3 with pageSize 20 skips 40
				// rows and returns up to 20. Only rows whose _shareGroupType equals GroupTypeGroup
				// are returned.
				List<Group> groups = daoGroups.queryBuilder()
					.limit((long)(pageSize))
					.offset((long)((page-1)*pageSize)).where()
					.eq("_shareGroupType", GroupTypes.GroupTypeGroup)
					.query();

				// Replaces each group's member with the full row read from the member table by its
				// app id. Groups without a member are left as they are.
				for (Group group : groups) {
					if(group.getmember()!=null){
						group.setmember(daoMembers.queryForId(group.getmember().getAppId()));
					}
				}

				return groups;
			} catch (SQLException e1) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
			}				
		}
		

		return null;
	}
	
	/**
	 * Fetches one group by id, online or from the cache. Returns null when the request fails,
	 * parsing fails, Succeed is false, or no cached row exists.
	 */
	public Group getGroup(String idGroup) 
	{
		if(isNetworkAvailable(context)) {
			Group group = null;
			
			Map<String,String> params = new HashMap<String,String>();
			NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/groups/" + idGroup), params);
			if(response != null && response.isSuccessStatusCode())
			{
				ApiResponse<Group> apiResp = null;
				
				try {
					apiResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Group>>() {});
					// A single-item response carries its value in Object rather than in the
					// element list.
					group = apiResp.Object;
					
					//Save group in db (if any)
					RuntimeExceptionDao<Group, String> daoGroups = getHelper().getGroupDao();
					// Only the group row is upserted here; unlike getGroups, its member is not
					// written to the member table.
					daoGroups.createOrUpdate(group);
					
				} catch (JsonGenerationException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (JsonMappingException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (IOException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (SQLException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				}

				if(apiResp == null)
					return null;
				ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				
				if(apiResp.Succeed)
					return group;
			}
		}
		else {
			try {
				//Get group from db
				RuntimeExceptionDao<Group, String> daoGroups = getHelper().getGroupDao();
				Group group = daoGroups.queryForId(idGroup);
				// queryForId returns null when no row has that id, so the member lookup is
				// guarded.
				if(group != null && group.getmember()!=null) {
					RuntimeExceptionDao<Member, String> daoMembers = getHelper().getMemberDao();
					group.setmember(daoMembers.queryForId(group.getmember().getAppId()));
				}
				return group;
			} catch (SQLException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}		
		}	
		
		return null;
	}
	
	/**
	 * Same as the five-argument form with onlyFiles set to false.
	 */
	public List<Document> getGroupDocuments(String groupURN, int page, int pageSize)
	{
		return getGroupDocuments(groupURN, page, pageSize, false);
	}
	
	/**
	 * onlyFiles is unboxed in the if below, so it must not be null. A null context takes the
	 * database branch.
	 */
	public List<Document> getGroupDocuments(String groupURN, int page, int pageSizeInternal, Boolean onlyFiles)
	{
		if(context != null && isNetworkAvailable(context)) {
			List<Document> list = null;
		
			Map<String,String> params = new HashMap<String,String>();
			// Here page 0, not page 1, is the value left out of the query.
			if(page != 0)
				params.put("pageNumber", String.valueOf(page));
			if(pageSizeInternal != 0)
				params.put("itemsPerPage", String.valueOf(pageSizeInternal));
			// documentTypes=1 is sent only when onlyFiles is true. The offline query below ignores
			// onlyFiles and returns every cached document of the group.
			if(onlyFiles)
				params.put("documentTypes", "1");
			
			NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/groups/" + groupURN + "/documents"), params);
			if(response != null && response.isSuccessStatusCode())
			{
				ApiResponse<Document> apiResp = null;
			
				try {
					apiResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Document>>() {});
					list = apiResp.getElements();
					
					//Save files in db (if any)
					RuntimeExceptionDao<Document, String> dao = getHelper().getDocumentDao();
					for (Document document : list) {
						dao.createOrUpdate(document);
					}
				} catch (Exception e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				}
				if(apiResp == null)
					return null;

				ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				
				if(apiResp.Succeed)
					return list;
			}
		}
		else {
			try {
				//Get files from db
				RuntimeExceptionDao<Document, String> dao = getHelper().getDocumentDao();
				// Uses the same 1-based offset as getGroups: page 2 with pageSize 10 gives offset
				// 10, limit 10, restricted to rows whose GroupUrn matches.
				List<Document> files =  dao.queryBuilder()
								   .limit((long)(pageSizeInternal))
								   .offset((long)((page-1)*pageSizeInternal)).where().eq("GroupUrn", groupURN)
								   .query();
				
				return files;
			
			} catch (SQLException e1) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
			}				
		}
			
		return null;
	}
	
	/**
	 * Same as the six-argument form with onlyFiles set to false.
	 */
	public List<Document> getGroupDocumentSubdocuments(String groupURN, String idFolder, int page, int pageSize)
	{
		return getGroupDocumentSubdocuments(groupURN, idFolder, page, pageSize, false);
	}
	
	/**
	 * Lists the documents inside folder idFolder of a group, with the same paging and onlyFiles
	 * rules as getGroupDocuments.
	 */
	public List<Document> getGroupDocumentSubdocuments(String groupURN, String idFolder, int page, int pageSize, Boolean onlyFiles)
	{
		if(isNetworkAvailable(context)) {
			List<Document> list = null;
		
			Map<String,String> params = new HashMap<String,String>();
			if(page != 0)
				params.put("pageNumber", String.valueOf(page));
			if(pageSize != 0)
				params.put("itemsPerPage", String.valueOf(pageSize));
			if(onlyFiles)
				params.put("documentTypes", "1");
			
			NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/groups/" + groupURN + "/documents/" + idFolder), params);
			if(response != null && response.isSuccessStatusCode())
			{
				ApiResponse<Document> apiResp = null;
			
				try {
					apiResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Document>>() {});
					list = apiResp.getElements();
					
					//Save files in db (if any)
					RuntimeExceptionDao<Document, String> dao = getHelper().getDocumentDao();
					for (Document document : list) {
						// Tags each document with its parent folder before saving, because the
						// offline query below filters on SubdocumentUrn.
						document.SubdocumentUrn = idFolder;
						dao.createOrUpdate(document);
					}
					
				} catch (JsonGenerationException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (JsonMappingException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (IOException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (SQLException e1) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
				} catch (Exception e2){
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e2);
				}
				if(apiResp == null)
					return null;

				ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				
				if(apiResp.Succeed)
					return list;
			}
		}
		else {
			try {
				//Get files from db
				RuntimeExceptionDao<Document, String> dao = getHelper().getDocumentDao();
				// Offline results must match both the group and the folder.
				List<Document> files =  dao.queryBuilder()
								   .limit((long)(pageSize))
								   .offset((long)((page-1)*pageSize)).where().eq("GroupUrn", groupURN).and().eq("SubdocumentUrn", idFolder)
								   .query();
				
				return files;
			
			} catch (SQLException e1) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
			}				
		}
			
		return null;
	}
	
	/**
	 * Fetches one document of a group by URN. Online, the server's Succeed flag decides whether it
	 * is returned; offline, the first cached match is returned.
	 */
	public Document getGroupDocumentSubdocument(String groupURN, String docURN)
	{
		if(isNetworkAvailable(context)) {
			Document doc = null;
			
			Map<String,String> params = new HashMap<String,String>();
			
			NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/groups/" + groupURN + "/document/" + docURN), params);
			if(response != null && response.isSuccessStatusCode())
			{
				ApiResponse<Document> apiResp = null;
			
				try {
					apiResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Document>>() {});
					// getObject reads the single item of the response.
					doc = apiResp.getObject();
					
					//Save document in db (if any)
					RuntimeExceptionDao<Document, String> dao = getHelper().getDocumentDao();
					dao.createOrUpdate(doc);
					
				} catch (JsonGenerationException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (JsonMappingException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (IOException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (SQLException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				}

				if(apiResp == null)
					return null;
				ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				
				if(apiResp.Succeed)
					return doc;
			}
		}
		else {
			try {
				//Get document from db
				RuntimeExceptionDao<Document, String> dao = getHelper().getDocumentDao();
				List<Document> documnets =  dao.queryBuilder().where().eq("GroupUrn", groupURN).and().eq("Urn", docURN).query();
				
				// An empty result falls through to return null.
				if(documnets.size() > 0)
					return documnets.get(0);
			} catch (SQLException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}				
		}
		
		return null;
	}

	/**
	 * Same endpoint and offline lookup as getGroupDocumentSubdocument, but the Succeed flag is not
	 * checked: the document is returned whenever parsing and saving both complete. If saving
	 * throws, the catch logs it and null is returned.
	 */
	public Document getGroupDocument(String groupURN, String docURN)
	{
		if(isNetworkAvailable(context)) {
			Map<String,String> params = new HashMap<String,String>();
			
			NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/groups/" + groupURN + "/document/" + docURN), params);
			if(response != null && response.isSuccessStatusCode())
			{
				try {
					ApiResponse<Document> apiResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Document>>() {});
					Document doc = apiResp.getObject();
					
					//Save document in db (if any)
					RuntimeExceptionDao<Document, String> dao = getHelper().getDocumentDao();
					dao.createOrUpdate(doc);
					
					return doc;
				} catch (Exception e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				}
			}
		}
		else {
			try {
				//Get document from db
				RuntimeExceptionDao<Document, String> dao = getHelper().getDocumentDao();
				// Offline, the first row matching both GroupUrn and Urn is returned, or null if
				// none match.
				List<Document> documnets =  dao.queryBuilder().where().eq("GroupUrn", groupURN).and().eq("Urn", docURN).query();
				
				if(documnets.size() > 0)
					return documnets.get(0);
			} catch (SQLException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}				
		}
		
		return null;
	}
	
	/**
	 * Issues the DELETE without a network check and leaves any cached document row in place.
	 * Returns true only for a success status whose body contains "OK".
	 */
	public boolean deleteGroupDocumentSubdocument(String groupURN, String docURN) {
		boolean res = false;
		NetResponseData response = doDeleteRequest(buildEndopoint("/api/v1/rest/groups/" + groupURN + "/document/" + docURN));
		
		if(response != null && response.isSuccessStatusCode()) {
			ApiConfiguration.debug("SUCCEED: " + response.getResponse());
			
			// This is a plain substring test, so any body containing "OK" counts as success.
			res = response.getResponse().contains("OK");
		}
		
		return res;
	}
	
	/**
	 * With documentURN null the folder is created at the group's root; otherwise it is created
	 * inside that document. Returns the parsed response on success, a synthetic failed response
	 * for a duplicate folder, and null otherwise.
	 */
	public ApiResponse<Document> createFolder(String groupURN, String documentURN, String name, String description) {
		ApiResponse<Document> res = null;
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", name);
		// The description is optional; the name is always sent.
		if(description != null)
			parameters.put("description", description);
		NetResponseData response;
		if(documentURN != null)
			response = doPostRequest(buildEndopoint("/api/v1/rest/groups/" + groupURN + "/documents/" + documentURN + "/createfolder"), parameters);
		else
			response = doPostRequest(buildEndopoint("/api/v1/rest/groups/" + groupURN + "/documents/createfolder"), parameters);
		if(response != null && response.isSuccessStatusCode()) {
			try {
				res = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Document>>() {});
			} catch (Exception e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}

			// If parsing failed, res is null here and null is returned.
			if(res == null)
				return null;
			ApiConfiguration.debug("SUCCEED: " + res.Result);
			
			// A parsed response with Succeed false is turned into null, so the caller does not see
			// its Result.
			if(!res.Succeed)
				res = null;
		}
		else if(response != null && response.getResponse() != null && response.getResponse().contains("FolderAlreadyExistsApiException")){
			res = new ApiResponse<Document>();
			res.Succeed = false;
			res.setResult(ErrorFolderAlreadyExists);	
		}
		
		return res;
	}
	
	/**
	 * Returns true only when the POST has a success status and its body contains "OK".
	 */
	public boolean postJoinGroup(String groupURN) 
	{
		NetResponseData response = doPostRequest(buildEndopoint("/api/v1/rest/groups/" + groupURN  + "/join"));
		
		boolean success = false;
		
		if(response != null && response.isSuccessStatusCode()) {
			ApiConfiguration.debug("SUCCEED: " + response.getResponse());
			
			success = response.getResponse().contains("OK");
		}
		
		return success;	
	}
	
	/**
	 * Same success test as postJoinGroup, against the leave endpoint.
	 */
	public boolean postLeaveGroup(String groupURN) 
	{
		NetResponseData response = doPostRequest(buildEndopoint("/api/v1/rest/groups/" + groupURN  + "/leave"));
		
		boolean success = false;
		
		if(response != null && response.isSuccessStatusCode()) {
			ApiConfiguration.debug("SUCCEED: " + response.getResponse());
			
			success = response.getResponse().contains("OK");
		}
		
		return success;	
	}
	
	/**
	 * Requests a share link for the group and returns the response's Object string, or null on any
	 * failure.
	 */
	public String postCreateGroupZlink(String groupURN, long passwordValidityDate, String password) 
	{
		Map<String, String> parameters = new HashMap<String, String>();
		// An expiration of 0 is treated as none and is not sent.
		if(passwordValidityDate != 0)
			parameters.put("expiration", String.valueOf(passwordValidityDate));
		
		// A null password is left out of the request.
		if(password != null) 
			parameters.put("password", password);
		
		NetResponseData response = doPostRequest(buildEndopoint("/api/v1/rest/groups/" + groupURN  + "/zlink"), parameters);
		
		String res = null;
		if(response != null && response.isSuccessStatusCode()) {
			
			ApiResponse<String> apiResp = null;
			
			try {
				apiResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<String>>() {});
			} catch (JsonGenerationException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (JsonMappingException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (IOException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}
			// Reached with null only when parsing threw.
			if(apiResp == null)
				return null;
			
			ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
			
			if(apiResp.Succeed)
				res = apiResp.Object;
		}			
		
		return res;
	}
	
	/**
	 * Same as postCreateGroupZlink, but for one document of the group.
	 */
	public String postCreateGroupDocumentZlink(String groupURN, String documentURN, long passwordValidityDate, String password) 
	{
		Map<String, String> parameters = new HashMap<String, String>();
		if(passwordValidityDate != 0)
			parameters.put("expiration", String.valueOf(passwordValidityDate));
		
		if(password != null) 
			parameters.put("password", password);
		
		NetResponseData response = doPostRequest(buildEndopoint("/api/v1/rest/groups/" + groupURN  + "/documents/" + documentURN + "/zlink"), parameters);
		
		String res = null;
		if(response != null && response.isSuccessStatusCode()) {
			
			ApiResponse<String> apiResp = null;
			
			try {
				apiResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<String>>() {});
			} catch (JsonGenerationException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (JsonMappingException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (IOException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}
			if(apiResp == null)
				return null;
			
			ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
			
			if(apiResp.Succeed)
				res = apiResp.Object;
		}			
		
		return res;
	}

	/**
	 * orderField=1 is always sent. Both branches sort the result with Member.getSortingComparator
	 * before returning it.
	 */
	public List<Member> getGroupMembers(String groupURN, int page, int pageSize)
	{
		if(isNetworkAvailable(context)) {
			List<Member> list = null;
		
			Map<String,String> params = new HashMap<String,String>();
			if(page != 0)
				params.put("pageNumber", String.valueOf(page));
			if(pageSize != 0)
				params.put("itemsPerPage", String.valueOf(pageSize));
			params.put("orderField", "1");
			
			NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/groups/" + groupURN + "/members"), params);
			if(response != null && response.isSuccessStatusCode())
			{
				ApiResponse<Member> apiResp = null;
			
				try {
					apiResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Member>>() {});
					list = apiResp.getElements();
					
					//Save members in db (if any)
					RuntimeExceptionDao<Member, String> dao = getHelper().getMemberDao();
					for (Member member : list) {
						// Each member is stamped with the group URN before saving, because the
						// offline query filters on GroupUrn.
						member.GroupUrn = groupURN;
						
						dao.createOrUpdate(member);
					}
					
				} catch (JsonGenerationException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (JsonMappingException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				} catch (IOException e) {
					ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
				}

				if(apiResp == null)
					return null;
				ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				
				if(apiResp.Succeed) {
					// Sorts the returned list in place.
					Collections.sort(list, Member.getSortingComparator());
					
					return list;
				}
			}
		}
		else {
			try {
				//Get members from db
				RuntimeExceptionDao<Member, String> dao = getHelper().getMemberDao();
				// Same 1-based paging as the other offline queries: page 2 with pageSize 25 gives
				// offset 25, limit 25.
				List<Member> members =  dao.queryBuilder()
							   .limit((long)(pageSize))
							   .offset((long)((page-1)*pageSize)).where().eq("GroupUrn", groupURN)
							   .query();
				
				// The sort runs after limit and offset, so it orders only the rows within this
				// page.
				Collections.sort(members, Member.getSortingComparator());
				
				return members;
			
			} catch (SQLException e1) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e1);
			}		
		}
		
		return null;
	}
	
	/**
	 * Network only: there is no availability check, no cache write and no offline fallback.
	 * pageNumber, itemsPerPage, text and onlyResultSize are always sent, while the dates are sent
	 * only when non-zero.
	 */
	public List<Group> searchGroup(int page, int pageSize, String text, List<User> users, long fromDate, long toDate, boolean onlyResultSize)
	{
		List<Group> groups = null;

		Map<String,String> params = new HashMap<String,String>();
	
		params.put("pageNumber", String.valueOf(page));
		params.put("itemsPerPage", String.valueOf(pageSize));
		params.put("text", text);
		if(fromDate != 0)
		
			params.put("fromDate", String.valueOf(fromDate)); 
		if(toDate != 0)	
			params.put("toDate", String.valueOf(toDate));
		
		params.put("onlyResultSize", String.valueOf(onlyResultSize));
		
		if(users != null) {
			String userAux = "";
			// One user is sent as its bare app id; several are joined with a trailing comma, e.g.
			// ids a and b give "a,b,". An empty list sends an empty string.
			if(users.size()==1)
				userAux = users.get(0).getAppId();
			else {
				for (User user : users) 
					userAux += String.valueOf(user.getAppId())+",";
			}
			
			params.put("users", userAux);
		}
		
		NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/groups/search"), params);
		if(response != null && response.isSuccessStatusCode())
		{
			ApiResponse<Group> apiResp = null;
		
			try {
				apiResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Group>>() {});
				groups = apiResp.getElements();
			} catch (JsonGenerationException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (JsonMappingException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (IOException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}
			if(apiResp == null)
				return null;

			ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				
			// Succeed false turns the parsed list into null.
			if(!apiResp.Succeed)
				groups = null;
		}

		return groups;
	}
		
	/**
	 * Network only, like searchGroup, with extra filters for groups and users.
	 */
	public List<Document> searchGroupDocument(int page, int pageSize, String text, List<Group> groups, List<User> users, long fromDate, long toDate, boolean onlyResultSize)
	{
		List<Document> list = null;

		Map<String,String> params = new HashMap<String,String>();
	
		params.put("pageNumber", String.valueOf(page));
		params.put("itemsPerPage", String.valueOf(pageSize));
		params.put("text", text);
		if(fromDate != 0)
		
			params.put("fromDate", String.valueOf(fromDate)); 
		if(toDate != 0)	
			params.put("toDate", String.valueOf(toDate));
		
		params.put("onlyResultSize", String.valueOf(onlyResultSize));
		
		if(users != null) {
			String userAux = "";
			if(users.size()==1)
				userAux = users.get(0).getAppId();
			else {
				for (User user : users) 
					userAux += String.valueOf(user.getAppId())+",";
			}
			
			params.put("users", userAux);
		}
		
		if(groups != null) {
			String groupAux = "";
			// Groups are joined by URN the same way as users: one gives "g1", two give "g1,g2,".
			if(groups.size()==1)
				groupAux = groups.get(0).geturn();
			else {
				for (Group group : groups) 
					groupAux += String.valueOf(group.geturn())+",";
			}
			
			params.put("groups", groupAux);
		}
		
		NetResponseData response = doGetRequest(buildEndopoint("/api/v1/rest/groups/documents/search"), params);
		if(response != null && response.isSuccessStatusCode())
		{
			ApiResponse<Document> apiResp = null;
		
			try {
				apiResp = getMapper().readValue(response.getResponse(), new TypeReference<ApiResponse<Document>>() {});
				list = apiResp.getElements();
			} catch (JsonGenerationException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (JsonMappingException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			} catch (IOException e) {
				ApiConfiguration.error(this.getClass().getName(), "Wrapper error", e);
			}
			if(apiResp == null)
				return null;

			ApiConfiguration.debug("SUCCEED: " + apiResp.Result);
				
			// Succeed false turns the parsed list into null, the same as in searchGroup.
			if(!apiResp.Succeed)
				list = null;
		}

		return list;
	}
}
