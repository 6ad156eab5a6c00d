package com.belrirex.android.api.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.documents.DocumentVersion;
import com.belrirex.android.api.objects.downloads.DownloadedFile;
import com.belrirex.android.api.objects.downloads.BelrirexDownload;
import com.belrirex.android.api.objects.favorites.ExtendedFavorite;
import com.belrirex.android.api.objects.favorites.Favorite;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.groups.Member;
import com.belrirex.android.api.objects.hashtags.HashtagDB;
import com.belrirex.android.api.objects.tasks.Task;
import com.belrirex.android.api.objects.users.ExtendedProfile;
import com.belrirex.android.api.objects.users.Organization;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.users.UserStatusInfo;
import com.belrirex.android.api.objects.wall.EmbedLy;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.LikeData;
import com.belrirex.android.api.objects.wall.Payload;
import com.belrirex.android.api.objects.wall.PropertyPreview;
import com.belrirex.android.api.objects.wall.Thread;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.wrappers.apps.AppsService;

import java.sql.SQLException;
import java.util.List;

/**
 * Class which implements the database access features and the operations to 
 * access to them. 
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper{

	// name of the database file
	private static final String DATABASE_NAME = "BelrirexCache.db";
	 
	// any time you make changes to your database objects, you may have to increase the database version
	private static final int DATABASE_VERSION = 33;
	 
	// cached DAO objects used to access each table
	private RuntimeExceptionDao<User, String> userDao = null;
	private RuntimeExceptionDao<Event, String> eventDao = null;
	private RuntimeExceptionDao<LikeData, String> likeDataDao = null;
	private RuntimeExceptionDao<Thread, String> threadDao = null;
	private RuntimeExceptionDao<WallUser, String> wallUserDao = null;
	private RuntimeExceptionDao<Group, String> groupDao = null;
	private RuntimeExceptionDao<Document, String> documentDao = null;
	private RuntimeExceptionDao<Member, String> memberDao = null;
	private RuntimeExceptionDao<Organization, String> organizationDao = null;
	private RuntimeExceptionDao<Task, String> tasksDao = null;
	private RuntimeExceptionDao<ExtendedProfile, String> extendedProfilesDao = null;
	private RuntimeExceptionDao<Favorite, String> favoritesDao = null;
	private RuntimeExceptionDao<BelrirexDownload, String> downloadsDao = null;
	private RuntimeExceptionDao<EmbedLy, String> embedlyDao = null;
	private RuntimeExceptionDao<Payload, String> payloadDao = null;
	private RuntimeExceptionDao<PropertyPreview, String> propertiesPreviewDao = null;
	private RuntimeExceptionDao<ExtendedFavorite, String> extendedFavoritesDao = null;
	private RuntimeExceptionDao<DownloadedFile, String> downloadedFileDao = null;
	private RuntimeExceptionDao<HashtagDB, String> hashtagsDao = null;
	private RuntimeExceptionDao<AppsService, String> appsServicesDao = null;
	
	/**
	 * Constructor
	 * @param context: Context which will access the database
	 */
	public DatabaseHelper(Context context) {
		// The null argument is the CursorFactory, so the default one is used. Raising
		// DATABASE_VERSION triggers onUpgrade on devices with an older file, and onUpgrade wipes
		// all cached data.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/* (non-Javadoc)
	 * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase, com.j256.ormlite.support.ConnectionSource)
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    /**
     * creates the database the first time we try to open it.
     */
    	createDatabase();
	}

	/* (non-Javadoc)
	 * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, com.j256.ormlite.support.ConnectionSource, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		//drop previous created database
		dropDataBase();
		
		//create new structure
		createDatabase();
	}
	
	/**
	 * Removes all the information from the database
	 */
	public void resetDatabase(){
		//Remove all Data from the database		
		removeAllDatabaseObjects();
	}
	
	/**
	 * Removes all the information from the database
	 */
	private void removeAllDatabaseObjects(){
		//Clear every table
		try {
			// This clears rows but keeps the schema. It covers the same list of classes as
			// createDatabase, so a new table class must be added in all three methods. Tables are
			// cleared one at a time, so a failure partway through leaves the earlier tables empty
			// and the later ones untouched.
			ApiConfiguration.debug("Clearing DDBB information");
			TableUtils.clearTable(connectionSource, User.class);
			TableUtils.clearTable(connectionSource, Member.class);
			TableUtils.clearTable(connectionSource, UserStatusInfo.class);
			TableUtils.clearTable(connectionSource, Event.class);
			TableUtils.clearTable(connectionSource, PropertyPreview.class);
			TableUtils.clearTable(connectionSource, Payload.class);
			TableUtils.clearTable(connectionSource, WallUser.class);
			TableUtils.clearTable(connectionSource, LikeData.class);
			TableUtils.clearTable(connectionSource, Thread.class);
			TableUtils.clearTable(connectionSource, Group.class);
			TableUtils.clearTable(connectionSource, Document.class);
			TableUtils.clearTable(connectionSource, DocumentVersion.class);
			TableUtils.clearTable(connectionSource, Organization.class);
			TableUtils.clearTable(connectionSource, Task.class);
			TableUtils.clearTable(connectionSource, ExtendedProfile.class);
			TableUtils.clearTable(connectionSource, Favorite.class);
			TableUtils.clearTable(connectionSource, BelrirexDownload.class);
			TableUtils.clearTable(connectionSource, EmbedLy.class);
			TableUtils.clearTable(connectionSource, ExtendedFavorite.class);
			TableUtils.clearTable(connectionSource, DownloadedFile.class);
			TableUtils.clearTable(connectionSource, HashtagDB.class);
			TableUtils.clearTable(connectionSource, AppsService.class);
			ApiConfiguration.debug("DDBB cleared");
		} catch (SQLException e) {
			ApiConfiguration.error(DatabaseHelper.class.getName(), "Can't clear database", e);
			// The error is logged and rethrown as unchecked, so callers of resetDatabase see a
			// RuntimeException instead of a SQLException.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Method which creates the database schemas for ormlite
	 */
	public void createDatabase(){
	    try { 
	    	ApiConfiguration.debug(DatabaseHelper.class.getName(), "Creating BBDD");
	            // UserStatusInfo and DocumentVersion have tables but no DAO field or getter in
	            // this class.
	            TableUtils.createTable(connectionSource, User.class);
	            TableUtils.createTable(connectionSource, Member.class);
	            TableUtils.createTable(connectionSource, UserStatusInfo.class);
	            TableUtils.createTable(connectionSource, Event.class);
	            TableUtils.createTable(connectionSource, PropertyPreview.class);
	            TableUtils.createTable(connectionSource, Payload.class);
	            TableUtils.createTable(connectionSource, WallUser.class);
	            TableUtils.createTable(connectionSource, LikeData.class);
	            TableUtils.createTable(connectionSource, Thread.class);
	            TableUtils.createTable(connectionSource, Group.class);
	            TableUtils.createTable(connectionSource, Document.class);
	            TableUtils.createTable(connectionSource, DocumentVersion.class);
	            TableUtils.createTable(connectionSource, Organization.class);
	            TableUtils.createTable(connectionSource, Task.class);
	            TableUtils.createTable(connectionSource, ExtendedProfile.class);
	            TableUtils.createTable(connectionSource, Favorite.class);
	            TableUtils.createTable(connectionSource, BelrirexDownload.class);
	            TableUtils.createTable(connectionSource, EmbedLy.class);
	            TableUtils.createTable(connectionSource, ExtendedFavorite.class);
	            TableUtils.createTable(connectionSource, DownloadedFile.class);
	            TableUtils.createTable(connectionSource, HashtagDB.class);
	            TableUtils.createTable(connectionSource, AppsService.class);
	            ApiConfiguration.debug(DatabaseHelper.class.getName(), "BBDD created");
	    } catch (SQLException e) {
	    	ApiConfiguration.error(DatabaseHelper.class.getName(), "Can't create database", e);
	            // A creation failure is rethrown, so opening the database through onCreate or
	            // onUpgrade fails instead of leaving a half-built schema unnoticed.
	            throw new RuntimeException(e);
	    } 
	}
	
	/**
	 * Method which remove all the database schemas for ormlite
	 */
	public void dropDataBase(){
	    try { 
	    	ApiConfiguration.debug(DatabaseHelper.class.getName(), "Removing DDBB");
	            // The true flag ignores errors for tables that do not exist, so dropping works
	            // even when the old schema lacked some of these tables.
	            TableUtils.dropTable(connectionSource, User.class, true);
	            TableUtils.dropTable(connectionSource, Member.class, true);
	            TableUtils.dropTable(connectionSource, UserStatusInfo.class, true);
	            TableUtils.dropTable(connectionSource, Event.class, true);
	            TableUtils.dropTable(connectionSource, PropertyPreview.class, true);
	            TableUtils.dropTable(connectionSource, Payload.class, true);
	            TableUtils.dropTable(connectionSource, WallUser.class, true);
	            TableUtils.dropTable(connectionSource, LikeData.class, true);
	            TableUtils.dropTable(connectionSource, Thread.class, true);
	            TableUtils.dropTable(connectionSource, Group.class, true);
	            TableUtils.dropTable(connectionSource, Document.class, true);
	            TableUtils.dropTable(connectionSource, DocumentVersion.class, true);
	            TableUtils.dropTable(connectionSource, Organization.class, true);
	            TableUtils.dropTable(connectionSource, Task.class, true);
	            TableUtils.dropTable(connectionSource, ExtendedProfile.class, true);
	            TableUtils.dropTable(connectionSource, Favorite.class, true);
	            TableUtils.dropTable(connectionSource, BelrirexDownload.class, true);
	            TableUtils.dropTable(connectionSource, EmbedLy.class, true);
	            TableUtils.dropTable(connectionSource, ExtendedFavorite.class, true);
	            TableUtils.dropTable(connectionSource, DownloadedFile.class, true);
	            TableUtils.dropTable(connectionSource, HashtagDB.class, true);
	            TableUtils.dropTable(connectionSource, AppsService.class, true);
	            ApiConfiguration.debug(DatabaseHelper.class.getName(), "DDBB removed");
	    } catch (Exception e) {
	    	// Drop failures are only logged and not rethrown, so onUpgrade still goes on to
	    	// createDatabase. Any table that was left in place can then make createTable fail.
	    	ApiConfiguration.error(DatabaseHelper.class.getName(), "Can't drop databases", e);
	    } 
	}
	
	
	/**
	 * Returns the full class that maps the User table 
	 * @return RuntimeExceptionDao<User, String> class mapping the database
	 * @throws SQLException
	 */
	public RuntimeExceptionDao<User, String> getUserDao() throws SQLException{
		// DAOs are created lazily on first request and then reused. The check is not synchronized,
		// so two threads calling at the same time may each create one.
		if(userDao == null){
			userDao = getRuntimeExceptionDao(User.class);
		}
		return userDao;
	}
	
	/**
	 * Returns the full class that maps the Event table 
	 * @return RuntimeExceptionDao<Event, String> class mapping the database
	 * @throws SQLException
	 */
	public RuntimeExceptionDao<Event, String> getEventDao() throws SQLException{
		if(eventDao == null){
			eventDao = getRuntimeExceptionDao(Event.class);
		}
		return eventDao;
	}
	
	/**
	 * Returns the full class that maps the WallUser table 
	 * @return RuntimeExceptionDao<WallUser, String> class mapping the database
	 * @throws SQLException
	 */
	public RuntimeExceptionDao<WallUser, String> getWallUserDao() throws SQLException{
		if(wallUserDao == null){
			wallUserDao = getRuntimeExceptionDao(WallUser.class);
		}
		return wallUserDao;
	}
	
	/**
	 * Returns the full class that maps the Group table 
	 * @return RuntimeExceptionDao<Group, String> class mapping the database
	 * @throws SQLException
	 */
	public RuntimeExceptionDao<Group, String> getGroupDao() throws SQLException{
		if(groupDao == null){
			groupDao = getRuntimeExceptionDao(Group.class);
		}
		return groupDao;
	}
	
	/**
	 * Returns the full class that maps the Document table 
	 * @return RuntimeExceptionDao<Document, String> class mapping the database
	 * @throws SQLException
	 */
	public RuntimeExceptionDao<Document, String> getDocumentDao() throws SQLException{
		if(documentDao == null){
			documentDao = getRuntimeExceptionDao(Document.class);
		}
		return documentDao;
	}
	
	/**
	 * Returns the full class that maps the DownloadedFile table 
	 * @return RuntimeExceptionDao<DownloadedFile, String> class mapping the database
	 * @throws SQLException
	 */
	public RuntimeExceptionDao<DownloadedFile, String> getDownloadedFileDao() throws SQLException{
		if(downloadedFileDao == null){
			downloadedFileDao = getRuntimeExceptionDao(DownloadedFile.class);
		}
		return downloadedFileDao;
	}
	
	/**
	 * Returns the full class that maps the Member table 
	 * @return RuntimeExceptionDao<Member, String> class mapping the database
	 */
	public RuntimeExceptionDao<Member, String> getMemberDao() {
		// Unlike the getters above, this one declares no SQLException. getRuntimeExceptionDao
		// wraps SQL errors in runtime exceptions, so the throws clause on the others is never
		// triggered.
		if(memberDao == null){
			memberDao = getRuntimeExceptionDao(Member.class);
		}
		return memberDao;
	}
	
	/**
	 * Returns the full class that maps the Thread table 
	 * @return RuntimeExceptionDao<Thread, String> class mapping the database
	 */
	public RuntimeExceptionDao<Thread, String> getThreadDao() {
		if(threadDao == null){
			threadDao = getRuntimeExceptionDao(Thread.class);
		}
		return threadDao;
	}
	
	/**
	 * Returns the full class that maps the Organization table 
	 * @return RuntimeExceptionDao<Organization, String> class mapping the database
	 */
	public RuntimeExceptionDao<Organization, String> getOrganizationDao() {
		if(organizationDao == null){
			organizationDao = getRuntimeExceptionDao(Organization.class);
		}
		return organizationDao;
	}
	
	/**
	 * Returns the full class that maps the Task table 
	 * @return RuntimeExceptionDao<Task, String> class mapping the database
	 */
	public RuntimeExceptionDao<Task, String> getTasksDao() {
		if(tasksDao == null){
			tasksDao = getRuntimeExceptionDao(Task.class);
		}
		return tasksDao;
	}
	
	/**
	 * Returns the full class that maps the ExtendedProfile table 
	 * @return RuntimeExceptionDao<ExtendedProfile, String> class mapping the database
	 */
	public RuntimeExceptionDao<ExtendedProfile, String> getExtendedProfileDao() {
		if(extendedProfilesDao == null){
			extendedProfilesDao = getRuntimeExceptionDao(ExtendedProfile.class);
		}
		return extendedProfilesDao;
	}
	
	/**
	 * Returns the full class that maps the Favorite table 
	 * @return RuntimeExceptionDao<Favorite, String> class mapping the database
	 */
	public RuntimeExceptionDao<Favorite, String> getFavoritesDao() {
		if(favoritesDao == null){
			favoritesDao = getRuntimeExceptionDao(Favorite.class);
		}
		return favoritesDao;
	}
	
	/**
	 * Returns the full class that maps the Downloads table 
	 * @return RuntimeExceptionDao<BelrirexDownload, String> class mapping the database
	 */
	public RuntimeExceptionDao<BelrirexDownload, String> getDownloadsDao() {
		if(downloadsDao == null){
			downloadsDao = getRuntimeExceptionDao(BelrirexDownload.class);
		}
		return downloadsDao;
	}
	
	/**
	 * Returns the full class that maps the EmbedLy table 
	 * @return RuntimeExceptionDao<EmbedLy, String> class mapping the database
	 */
	public RuntimeExceptionDao<EmbedLy, String> getEmbedLyDao() {
		if(embedlyDao == null){
			embedlyDao = getRuntimeExceptionDao(EmbedLy.class);
		}
		return embedlyDao;
	}
	
	/**
	 * Returns the full class that maps the LikeData table 
	 * @return RuntimeExceptionDao<LikeData, String> class mapping the database
	 */
	public RuntimeExceptionDao<LikeData, String> getLikeDataDao() {
		if(likeDataDao == null){
			likeDataDao = getRuntimeExceptionDao(LikeData.class);
		}
		return likeDataDao;
	}
	
	/**
	 * Returns the full class that maps the Payload table 
	 * @return RuntimeExceptionDao<Payload, String> class mapping the database
	 */
	public RuntimeExceptionDao<Payload, String> getPayloadDao() {
		if(payloadDao == null){
			payloadDao = getRuntimeExceptionDao(Payload.class);
		}
		return payloadDao;
	}
	
	/**
	 * Returns the full class that maps the PropertyPreview table 
	 * @return RuntimeExceptionDao<PropertyPreview, String> class mapping the database
	 */
	public RuntimeExceptionDao<PropertyPreview, String> getPropertiesPreviewDao() {
		if(propertiesPreviewDao == null){
			propertiesPreviewDao = getRuntimeExceptionDao(PropertyPreview.class);
		}
		return propertiesPreviewDao;
	}
	
	/**
	 * Returns the full class that maps the ExtendedFavorite table 
	 * @return RuntimeExceptionDao<ExtendedFavorite, String> class mapping the database
	 */
	public RuntimeExceptionDao<ExtendedFavorite, String> getExtendedFavoritesDao() {
		if(extendedFavoritesDao == null){
			extendedFavoritesDao = getRuntimeExceptionDao(ExtendedFavorite.class);
		}
		return extendedFavoritesDao;
	}
	
	/**
	 * Returns the full class that maps the HashtagDB table 
	 * @return RuntimeExceptionDao<HashtagDB, String> class mapping the database
	 */
	public RuntimeExceptionDao<HashtagDB, String> getHashtagsDao() {
		if(hashtagsDao == null){
			hashtagsDao = getRuntimeExceptionDao(HashtagDB.class);
		}
		return hashtagsDao;
	}
	
	/**
	 * Returns the full class that maps the AppsService table 
	 * @return RuntimeExceptionDao<AppsService, String> class mapping the database
	 */
	public RuntimeExceptionDao<AppsService, String> getAppsServicesDao() {
		if(appsServicesDao == null){
			appsServicesDao = getRuntimeExceptionDao(AppsService.class);
		}
		return appsServicesDao;
	}
	  
	
	/**
	 * Close the database connections and clear the cached User and Event DAOs.
	 */
	@Override
	public void close() {
		// Only the User and Event DAO caches are reset. The other cached DAOs keep their
		// references after close.
		super.close();
		userDao = null;
		eventDao = null;
	}
	
	
	/**
	 * Inserts all the Event list that arrives from the server into the database
	 * allowing its future selection from the database.
	 * @param events: List of Event objects that will be stored on the database
	 * @param databaseEventType: Specifies where to store the list of Event object to filter them
	 * @throws SQLException
	 */
	public void updateDatabaseEvents(List<Event> events, String databaseEventType) throws SQLException {
		//For each event
		for (Event e : events) {
			// Each event has its own try, so one event that fails does not stop the rest of the
			// list from being stored. Any related rows written before the failure stay in the
			// database.
			try
			{
				//Add the event
				e.databaseEventType = databaseEventType;
				//Send to the database 
				if(e.getThread()!=null)
					getThreadDao().createOrUpdate(e.getThread());
				if(e.getLikeData()!=null)				
					getLikeDataDao().createOrUpdate(e.getLikeData());
				if(e.getAuthor()!=null){
					// The back-reference is set before createOrUpdate so that the stored author,
					// preview and target rows point to the event they came with.
					e.getAuthor().FromEvent=e;
					getWallUserDao().createOrUpdate(e.getAuthor());
				}
				if(e.getPayload()!=null)
					getPayloadDao().createOrUpdate(e.getPayload());
				if(e.getPropertiesPreview() != null){
					for(PropertyPreview properties : e.getPropertiesPreview()){
						properties.FromEvent = e;
						getPropertiesPreviewDao().createOrUpdate(properties);
					}
				}
				if(e.getTargetUsers() != null){
					for(WallUser target : e.getTargetUsers()){
						target.FromEvent = e;
						getWallUserDao().createOrUpdate(target);
					}
				}
				// The event row is written last, after its related objects, so every object it
				// refers to is already stored before the event itself is.
				getEventDao().createOrUpdate(e);
				
				
			}
			catch(Exception exc)
			{
				//Events that fail to be stored are skipped
			}	
		}
	}
	
	/**
	 * Inserts an Event from the server into the database
	 * allowing its future selection from the database.
	 * @param e: Event object that will be stored on the database
	 * @param databaseEventType: Specifies where to store the Event object to filter them
	 * @throws SQLException
	 */
	public void updateDatabaseEvents(Event e, String databaseEventType) throws SQLException {
			// The whole body is wrapped in a catch-all. A null author, thread, like data or
			// payload throws here, and because the exception is swallowed the event is silently
			// not saved. The caller gets no exception, even though the method declares
			// SQLException.
			try
			{
				//Add the event
				e.databaseEventType = databaseEventType;
				//Send to the database 
				e.getAuthor().FromEvent=e;
								
				getThreadDao().createOrUpdate(e.getThread());
				getLikeDataDao().createOrUpdate(e.getLikeData());
				getWallUserDao().createOrUpdate(e.getAuthor());
				getPayloadDao().createOrUpdate(e.getPayload());
				if(e.getPropertiesPreview() != null){
					for(PropertyPreview properties : e.getPropertiesPreview()){
						properties.FromEvent = e;
						getPropertiesPreviewDao().createOrUpdate(properties);
					}
				}
				if(e.getTargetUsers() != null){
					for(WallUser target : e.getTargetUsers()){
						target.FromEvent = e;
						getWallUserDao().createOrUpdate(target);
					}
				}
				getEventDao().createOrUpdate(e);
			}
			catch(Exception exc)
			{
				//Failures while storing the event are ignored
			}	
		
	}

	/**
	 * Loads from the database the Events matching the given filter, newest first,
	 * and fills each Event element with its stored thread, like data, author and payload.
	 * @param lastEvent: Date before which the events are loaded, or 0 to load the newest ones
	 * @param maxQuantity: Maximum number of events to load
	 * @param databaseObjectToFilterBy: Column used to filter the events
	 * @param databaseObjectValueToFilterBy: Value the filter column must match
	 * @throws SQLException
	 */
	public List<Event> loadAllDatabaseDataFromEvent(long lastEvent, int maxQuantity, String databaseObjectToFilterBy, String databaseObjectValueToFilterBy) throws SQLException {
		List<Event> tempList;

		// A non-zero lastEvent serves as an exclusive cursor, so only rows with Date strictly
		// below it are returned. Passing the Date of the last loaded event as the next lastEvent
		// fetches the following older page without repeating it.
		if(lastEvent != 0)
			tempList = getEventDao().queryBuilder().
				limit((long)maxQuantity).
				orderBy("Date", false).
				where().
					eq(databaseObjectToFilterBy, databaseObjectValueToFilterBy).
					and().
					lt("Date",lastEvent).
				query(); 
		else
			tempList = getEventDao().queryBuilder().
				limit((long)maxQuantity).
				orderBy("Date", false).
				where().
					eq(databaseObjectToFilterBy, databaseObjectValueToFilterBy).
				query();
		// The stored Event holds only the keys of its related objects. Each one that is non-null
		// is replaced by the full row loaded by id, and queryForId returns null when that row no
		// longer exists.
		for(Event event : tempList){
			if(event.getThread()!=null)
				event.setThread(getThreadDao().queryForId(""+ event.getThread().id));
			if(event.getLikeData()!=null)
				event.setLikeData(getLikeDataDao().queryForId(""+ event.getLikeData().id));
			if(event.getAuthor()!=null)
				event.setAuthor(getWallUserDao().queryForId(event.getAuthor().getAppID()));
			if(event.getPayload()!=null)
				event.setPayload(getPayloadDao().queryForId(""+ event.getPayload().getId()));
		}
		return tempList;
	}
	
	/**
	 * Loads one page of the Events matching the given filter from the database
	 * and fills each Event element with its stored thread, like data, author and payload.
	 * @param pageNumber: Number of the page to load, starting at 1
	 * @param itemsPerPage: Number of events per page
	 * @param databaseObjectToFilterBy: Column used to filter the events
	 * @param databaseObjectValueToFilterBy: Value the filter column must match
	 * @throws SQLException
	 */
	public List<Event> loadAllDatabaseDataFromEvent(int pageNumber, int itemsPerPage, String databaseObjectToFilterBy, String databaseObjectValueToFilterBy) throws SQLException {
		List<Event> tempList;

		tempList = getEventDao().queryBuilder().
			limit((long)itemsPerPage).
			offset((long)((pageNumber-1)*itemsPerPage)).
			where().
				eq(databaseObjectToFilterBy, databaseObjectValueToFilterBy).
			query();
		// These lookups repeat the ones in the date-based loader above, so both stay in step only
		// when they are edited together.
		for(Event event : tempList){
			if(event.getThread()!=null)
				event.setThread(getThreadDao().queryForId(""+ event.getThread().id));
			if(event.getLikeData()!=null)
				event.setLikeData(getLikeDataDao().queryForId(""+ event.getLikeData().id));
			if(event.getAuthor()!=null)
				event.setAuthor(getWallUserDao().queryForId(event.getAuthor().getAppID()));
			if(event.getPayload()!=null)
				event.setPayload(getPayloadDao().queryForId(""+ event.getPayload().getId()));
		}
		return tempList;
	}


}
