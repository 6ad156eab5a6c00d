/*
 * Holds one wall event, read from JSON by Jackson (unknown properties are ignored) and stored in
 * the ORMLite "Event" table keyed by UrnEvent. Related objects are stored as foreign references:
 * thread, author, invitator, target user, parent event, like data and payload. Target users and
 * property previews are foreign collections, linked back through each child's FromEvent field.
 * Mentions, quote, hashtags and multicast ids are parsed on demand from the payload's JSON
 * attributes and kept in private fields once a non-null result is built. Equality depends only on
 * UrnEvent.
 */
package com.belrirex.android.api.objects.wall;

import android.util.Patterns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.definitions.DocumentTypes;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.hashtags.HashtagDB;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

/**
 * This is the event object definition.
 *         This class includes basically all of the data about events.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

@DatabaseTable(tableName = "Event")
public class Event implements Serializable {
	
	
	private static final long serialVersionUID = 4619713511774287790L;
	
	/**
	 * Primary key of the table and the only value compared by equals, so two instances with the
	 * same URN count as the same event.
	 */
	@DatabaseField(id=true)
	public String UrnEvent;

	@DatabaseField(foreign=true)
	public Thread Thread;
	
	@DatabaseField(foreign=true)
	public WallUser Author;

	@DatabaseField
	public long Date;

	@DatabaseField
	public EventTypes EventType;
	
	@DatabaseField
	public String databaseEventType;
	
	
	@DatabaseField
	public String ShareGroupName;

	@DatabaseField
	public String groupUrn;
	
	@DatabaseField
	public int FilesCount;
	
	@DatabaseField
	public int FoldersCount;
	
	@DatabaseField
	public int LinksCount;
	//If object has been renamed
	@DatabaseField
	public String OldName;
	
	// If it is packaged object type
	@DatabaseField	
	public String ShareDocumentUrn;
	@DatabaseField	
	public String ShareDocumentName;
	@DatabaseField	
	public DocumentTypes DocumentType;
	
	@DatabaseField	
	public String Comment;
	@DatabaseField
	public String HtmlComment;
	
	@DatabaseField
	public int ChildsCount;

	@DatabaseField(foreign=true)
	public WallUser Invitator;
	
	@DatabaseField(foreign=true)
	public WallUser TargetUser;
	
	/**
	 * Not eager, so ORMLite fills this lazily from rows whose FromEvent points at this event;
	 * reading it goes back to the database rather than to memory.
	 */
	@ForeignCollectionField(eager = false, foreignFieldName="FromEvent")
	public Collection<WallUser> TargetUsers;

	@DatabaseField
	public String ParentEventUrn;
	
	@DatabaseField(foreign=true)
	public Event ParentEvent;

	@DatabaseField(foreign=true)
	public LikeData LikeData;
	
	@DatabaseField(foreign=true)
	public Payload Payload;

	/**
	 * These flags are boxed and may be null when the source did not set them, so unboxing them
	 * without a null check can throw.
	 */
	@DatabaseField
	public Boolean Read;
	
	@DatabaseField
	public Boolean LastUnread;
	
	@DatabaseField
	public Boolean Deleted;

	@DatabaseField
	public Boolean AuthorGroupOwner;
	
	/**
	 * Eager, so the preview rows pointing at this event through FromEvent are loaded together with
	 * the event.
	 */
	@ForeignCollectionField(eager = true, foreignFieldName="FromEvent")
	public Collection<PropertyPreview> PropertiesPreview;

	@DatabaseField
	public long lastChildDate;
	
	@DatabaseField
	public boolean votable;


	public String getGroupUrn() {
		return groupUrn;
	}

	public void setGroupUrn(String groupUrn) {
		this.groupUrn = groupUrn;
	}

	public Event(){}

	/**
	 * Sets only the URN and the comment; every other field keeps its default.
	 */
	public Event(String urnTest, String comment){
		this.Comment = comment;
		this.UrnEvent = urnTest;
	}
	
	@Override
	public String toString() {
		// Parts are joined with no separator: event type, author name or "NO AUTHOR", comment,
		// then the preview count only when it is above zero. For example, with no author, comment
		// "hi" and two previews, the tail reads "NO AUTHORhi2".
		return this.EventType +
				(Author != null ? Author.FullName : "NO AUTHOR") +
				this.Comment +
				(this.PropertiesPreview != null && this.PropertiesPreview.size()>0 ? this.PropertiesPreview.size() : "") +
				"";
	}
	
	public Thread getThread() {
		return Thread;
	}
	public void setThread(Thread thread) {
		this.Thread = thread;
	}

	public WallUser getAuthor() {
		return Author;
	}
	public void setAuthor(WallUser author) {
		this.Author = author;
	}
	
	public String getUrnEvent() {
		return UrnEvent;
	}
	public void setUrnEvent(String urnEvent) {
		this.UrnEvent = urnEvent;
	}
	
	public long getDate() {
		return Date;
	}
	public void setDate(long date) {
		this.Date = date;
	}
	
	public EventTypes getEventType() {
		return EventType;
	}
	public void setEventType(EventTypes eventType) {
		EventType = eventType;
	}
	
	public String getShareGroupName() {
		return ShareGroupName;
	}
	public void setShareGroupName(String shareGroupName) {
		ShareGroupName = shareGroupName;
	}
	
	public int getFilesCount() {
		return FilesCount;
	}
	public void setFilesCount(int filesCount) {
		FilesCount = filesCount;
	}
	public int getFoldersCount() {
		return FoldersCount;
	}
	public void setFoldersCount(int foldersCount) {
		FoldersCount = foldersCount;
	}
	public int getLinksCount() {
		return LinksCount;
	}
	public void setLinksCount(int linksCount) {
		LinksCount = linksCount;
	}
	public String getOldName() {
		return OldName;
	}
	public void setOldName(String oldName) {
		OldName = oldName;
	}
	
	public String getShareDocumentUrn() {
		return ShareDocumentUrn;
	}
	public void setShareDocumentUrn(String shareDocumentUrn) {
		ShareDocumentUrn = shareDocumentUrn;
	}
	public String getShareDocumentName() {
		return ShareDocumentName;
	}
	public void setShareDocumentName(String shareDocumentName) {
		ShareDocumentName = shareDocumentName;
	}
	
	public DocumentTypes getDocumentType() {
		return DocumentType;
	}
	public void setDocumentType(DocumentTypes documentType) {
		DocumentType = documentType;
	}
	
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		this.Comment = comment;
	}
	
	public String getHtmlComment() {
		return HtmlComment;
	}
	public void setHtmlComment(String htmlComment) {
		HtmlComment = htmlComment;
	}

	public int getChildsCount() {
		return ChildsCount;
	}
	public void setChildsCount(int childsCount) {
		ChildsCount = childsCount;
	}	
	
	public WallUser getInvitator() {
		return Invitator;
	}

	public void setInvitator(WallUser invitator) {
		Invitator = invitator;
	}

	public WallUser getTargetUser() {
		return TargetUser;
	}

	public void setTargetUser(WallUser targetUser) {
		TargetUser = targetUser;
	}

	/**
	 * Copies into a new ArrayList so callers get a List; with a lazy ORMLite collection, addAll
	 * iterates it and so runs the query. A null collection stays null.
	 */
	public List<WallUser> getTargetUsers() {
		List<WallUser> r = null;
		if (TargetUsers == null)
			r = null;
		else{
			r = new ArrayList<WallUser>();
			r.addAll(TargetUsers);
		}
		return r;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setTargetUsers(List<WallUser> targetUsers) {
		TargetUsers = targetUsers;
	}

	public String getParentEventUrn() {
		return ParentEventUrn;
	}
	
	public void setParentEventUrn(String parentEventUrn) {
		ParentEventUrn = parentEventUrn;
	}
	
	public Event getParentEvent() {
		return ParentEvent;
	}

	public void setParentEvent(Event parentEvent) {
		ParentEvent = parentEvent;
	}

	public LikeData getLikeData() {
		return LikeData;
	}

	public void setLikeData(LikeData likeData) {
		LikeData = likeData;
	}

	public Payload getPayload() {
		return Payload;
	}

	public void setPayload(Payload payload) {
		Payload = payload;
	}

	public Boolean getRead() {
		return Read;
	}

	public void setRead(Boolean read) {
		Read = read;
	}

	public Boolean getLastUnread() {
		return LastUnread;
	}

	public void setLastUnread(Boolean lastUnread) {
		LastUnread = lastUnread;
	}

	public Boolean getDeleted() {
		return Deleted;
	}

	public void setDeleted(Boolean deleted) {
		Deleted = deleted;
	}

	public Boolean getAuthorGroupOwner() {
		return AuthorGroupOwner;
	}

	public void setAuthorGroupOwner(Boolean authorGroupOwner) {
		AuthorGroupOwner = authorGroupOwner;
	}

	/**
	 * A null collection yields a new empty list that is not stored, so adding to it does not
	 * change the event.
	 */
	public Collection<PropertyPreview> getPropertiesPreview() {
		if (PropertiesPreview == null)
			return new ArrayList<PropertyPreview>();
		else
			return PropertiesPreview; 
	}

	public void setPropertiesPreview(List<PropertyPreview> propertiesPreview) {
		PropertiesPreview = propertiesPreview;
	}

	public long getLastChildDate() {
		return lastChildDate;
	}
	
	public void setLastChildDate(long lastChildDate) {
		this.lastChildDate = lastChildDate;
	}
	
	//Variable to store if in the first call the array has been already parsed
	private List<Mention> cachedMentions = null;
	
	
	/**
	 * True only when getMentions returns a non-empty list.
	 */
	public Boolean hasMentions(){
		List<Mention>m = getMentions();
		return m != null && m.size()>0 ? true : false;
	}
	
	/**
	 * Builds the list only while the cache is null. An event with no mentions leaves it null and
	 * is checked again on every call, but the payload's own cache keeps that cheap. If an entry
	 * throws partway through, the exception is logged and the list built up to that point stays
	 * cached.
	 */
	public List<Mention> getMentions() {
		if (cachedMentions==null){
			try{
				// Check if it has payload
				if (getPayload() != null){
					HashMap<String, Object> h = getPayload().getAttributesHashMap();
					// Get Attribute mentions
					if (h != null && h.containsKey("mentions")){
						// Assumes the "mentions" value is a JSON object whose values are objects,
						// one per mention; a different shape throws ClassCastException, which the
						// catch logs.
						HashMap<String, HashMap> m = (HashMap<String, HashMap>)h.get("mentions");
						if (m!= null && m.size()>0){
							cachedMentions = new ArrayList<Mention>();
							for (HashMap<String, Object> hmp : m.values()){
								Mention mention = Mention.fromHashMap(hmp);
								cachedMentions.add(mention);
							}
						}
					}
				}				
			}catch(Exception ex){
				ApiConfiguration.error("com.belrirex.android.api", "Error getting event mentions", ex);
			}
		}
		return cachedMentions;
	}
	
	//Variable to store if in the first call the quote has been already parsed
		private Quote cachedQuote = null;
		
		
		public Boolean hasQuote(){
			Quote m = getQuote();
			return m != null ? true : false;
		}
		
		/**
		 * First checks for a "quote" key in the generic map, then takes the value from the
		 * payload's second parse, which maps every top-level value to Quote. If that parse fails
		 * it returns null, and no quote is found.
		 */
		public Quote getQuote() {
			if (cachedQuote==null){
				try{
					// Check if it has payload
					if (getPayload() != null){
						HashMap<String, Object> h = getPayload().getAttributesHashMap();
						// Get Attribute quote
						if (h != null && h.containsKey("quote")){
							HashMap<String, Quote> m = getPayload().getAttributesQuote();
							if (m!= null && m.containsKey("quote")){
								cachedQuote = m.get("quote");
							}
						}
					}				
				}catch(Exception ex){
					ApiConfiguration.error("com.belrirex.android.api", "Error getting event attributes", ex);
				}
			}
			return cachedQuote;
		}
		
		public Boolean hasHashtags(){
			List<String>m = getHashtags();
			return m != null && m.size()>0 ? true : false;
		}
		
		private List<String> cachedHashtags = null;
		/**
		 * Keeps only tags that equal, by HashtagDB's equals, a row already in the local hashtag
		 * table. The match uses the tag as given, but the tag is added trimmed. A null tag is
		 * skipped.
		 */
		public List<String> getHashtags() {
			if (cachedHashtags==null){
				try{
					// Check if it has payload
					if (getPayload() != null){
						HashMap<String, Object> h = getPayload().getAttributesHashMap();
						// Get Attribute tags
						if (h != null && h.containsKey("tags")){
							ArrayList<String> m = (ArrayList<String>)h.get("tags");
							if (m!= null && m.size()>0){
								cachedHashtags = new ArrayList<String>();
								// Loads the whole hashtag table each time the cache is rebuilt.
								List<HashtagDB>cached = BaseWrapper.getHelper().getHashtagsDao().queryForAll();
								for (String ht : m){
									if (ht!=null){
										if (cached.contains(new HashtagDB(ht)))
											cachedHashtags.add(ht.trim());
									}
								}
							}
						}
					}				
				}catch(Exception ex){
					ApiConfiguration.error("com.belrirex.android.api", "Error getting event mentions", ex);
				}
			}
			return cachedHashtags;
		}
		
		/**
		 * Not cached. A null or empty comment gives null; otherwise it gives every substring
		 * matched by Android's Patterns.WEB_URL, in order, which may be an empty list.
		 */
		public List<String> extractLinks()
	    {
	        if (this.getComment() == null)
	            return null;

	        int iMaxStringLength = this.getComment().length();
	        List<String> asTextLinks = null;

	        try
	        {
	            if (iMaxStringLength > 0)
	            {
	                asTextLinks = new ArrayList<String>();
	                Matcher oMatcher = Patterns.WEB_URL.matcher(this.getComment());

	                while (oMatcher.find())
	                    asTextLinks.add(oMatcher.group());
	            }
	        }
	        catch (Exception e)
	        {
	            ApiConfiguration.error(getClass().getName(), "Extract links error", e);
	            return null;
	        }

	        return asTextLinks;
	    }

		/**
		 * Once hasCheckedImagesAttached is true, the stored answer is returned without scanning
		 * the previews again.
		 */
		private boolean hasCheckedImagesAttached= false;
		private boolean hasImagesAttached = false;
		
		/**
		 * An explicit value overrides any computed one and stops later rescans.
		 */
		public void setHasImagesAttached(boolean value) {
			hasCheckedImagesAttached = true;			
			this.hasImagesAttached = value;
		}
		
		/**
		 * Scans the previews until the first one Constants.isImagePreview accepts. For [document,
		 * image, document] it stops at the second and returns true; with no previews it returns
		 * false. getPropertiesPreview never returns null, so the result is always marked as
		 * checked after the scan.
		 */
		public boolean hasImagesAttached() {
			if (hasCheckedImagesAttached)
				return hasImagesAttached;
			else{
				if (this.getPropertiesPreview() != null){
					for (PropertyPreview ap : this.getPropertiesPreview()){
						hasImagesAttached = Constants.isImagePreview(ap);
						if (hasImagesAttached)
						break;
					}
					hasCheckedImagesAttached = true;
				}
				return hasImagesAttached;
			}
		}
		
		
		/**
		 * Compares only UrnEvent, so two events that both have a null URN are equal.
		 */
		@Override
	    public boolean equals(Object obj) {
	        if (this == obj)  return true;
	        if (obj == null)  return false;
	        if (getClass() != obj.getClass()) return false;
	        Event other = (Event) obj;
	        if (this.UrnEvent == null) {
	            if (other.UrnEvent != null) return false;
	        }
	        else if (!UrnEvent.equals(other.UrnEvent)) return false;            
	        return true;
	    }
		
		public Boolean hasMulticast(){
			List<String>m = getMulticastIds();
			return m != null && m.size()>0 ? true : false;
		}
		
		private List<String> cachedMulticast = null;
		/**
		 * Splits the "multicast" string on commas without trimming: "a,b" gives [a, b] and "a, b"
		 * keeps the leading space. An empty string gives a list holding one empty string, so
		 * hasMulticast returns true. A non-string value throws ClassCastException, which the catch
		 * logs.
		 */
		public List<String> getMulticastIds() {
			if (cachedMulticast==null){
				try{
					// Check if it has payload
					if (getPayload() != null){
						HashMap<String, Object> h = getPayload().getAttributesHashMap();
						// Get Attribute multicast
						if (h != null && h.containsKey("multicast")){
							String m = (String)h.get("multicast");
							if (m!= null){
								cachedMulticast = new ArrayList<String>();
								String[] cachedSpplited = m.split(",");
								for (int i=0;i<cachedSpplited.length;i++){
									cachedMulticast.add(cachedSpplited[i]);
								}
							}
						}
					}				
				}catch(Exception ex){
					ApiConfiguration.error("com.belrirex.android.api", "Error getting event mentions", ex);
				}
			}
			return cachedMulticast;
		}
}
