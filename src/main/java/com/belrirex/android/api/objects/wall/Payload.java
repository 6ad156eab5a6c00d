/*
 * Holds the feed fields of an event and a raw JSON attributes string, stored in the "Payload"
 * table. The attributes string can be read in two ways, each parsed at most once per instance
 * after it succeeds: as a generic map for Event's mentions, tags and multicast lookups, and as a
 * map of Quote values for Event.getQuote. The task and task event type have no database
 * annotation, so ORMLite does not persist them.
 */
package com.belrirex.android.api.objects.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.definitions.TasksEventType;
import com.belrirex.android.api.objects.tasks.Task;

import java.io.Serializable;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "Payload")
public class Payload  implements Serializable{
	
	private static final long serialVersionUID = -6089702774372214773L;

		@DatabaseField(generatedId=true)
	    private int id;

	    @DatabaseField
	    private String feedChannelTitle;
	    @DatabaseField
	    private String feedChannelTitleLink;
	    @DatabaseField
	    private String feedTitle;
	    @DatabaseField
	    private String feedLink;
	    @DatabaseField
	    private String feedDescription;
	    /**
	     * Raw JSON text; both parsers expect a JSON object at the top level.
	     */
	    @DatabaseField
	    private String attributes;
	    @DatabaseField
	    private String date;	    
		
		public String getDate() {
			return date;
		}
		
		public void setDate(String date) {
			this.date = date;
		}	
	    
		public String getFeedChannelTitle() {
			return feedChannelTitle;
		}
		
		public void setFeedChannelTitle(String feedChannelTitle) {
			this.feedChannelTitle = feedChannelTitle;
		}
		
		public String getFeedChannelTitleLink() {
			return feedChannelTitleLink;
		}
		
		public void setFeedChannelTitleLink(String feedChannelTitleLink) {
			this.feedChannelTitleLink = feedChannelTitleLink;
		}
		
		public String getFeedTitle() {
			return feedTitle;
		}
		
		public void setFeedTitle(String feedTitle) {
			this.feedTitle = feedTitle;
		}
		
		public String getFeedLink() {
			return feedLink;
		}
		
		public void setFeedLink(String feedLink) {
			this.feedLink = feedLink;
		}
		
		public String getFeedDescription() {
			return feedDescription;
		}
		
		public void setFeedDescription(String feedDescription) {
			this.feedDescription = feedDescription;
		}
	
	    public String getAttributes() {
			return attributes;
		}

		/**
		 * Does not reset either parsed cache, so a string set after the first successful parse is
		 * not parsed again.
		 */
		public void setAttributes(String attributes) {
			this.attributes = attributes;
		}

		/**
		 * Set only when the try block finishes, so a failed parse is retried on the next call. A
		 * null, empty or quoted-empty string counts as done, with a null map.
		 */
		private Boolean cachedAttributesHashmapComputed=false;
	    private HashMap<String,Object> cachedAttributesHashmap=null;
	    
	    public HashMap<String,Object> getAttributesHashMap() {
	    	if (cachedAttributesHashmapComputed)
	    		return cachedAttributesHashmap;
	    	else{
				try {
					String attributes = getAttributes();
					// The two-character text "" is a JSON empty string, not an object, so it is
					// treated as no attributes instead of being parsed.
					if (attributes != null && attributes.length()>0 && !attributes.equals("\"\"")){
						ObjectMapper mapper = new ObjectMapper();
						cachedAttributesHashmap = mapper.readValue(getAttributes(), new TypeReference<HashMap<String,Object>>(){});
					}
					cachedAttributesHashmapComputed = true;
				} catch (JsonParseException jex){
					ApiConfiguration.warning("com.belrirex.android.api", "Error parsing payload attributes: " + getAttributes());
				} 
				catch (Exception e) {
					ApiConfiguration.error("com.belrirex.android.api", "Error parsing payload attributes: " + getAttributes(), e);
				}
				return cachedAttributesHashmap;
	        }
	    }
	   
	    private Boolean cachedAttributesQuoteComputed=false;
	    private HashMap<String,Quote> cachedAttributesQuote=null;
	    
	    /**
	     * Same caching rules as the generic map, but without the quoted-empty check. Every
	     * top-level value must deserialize as a Quote, or the whole parse fails and null is
	     * returned.
	     */
	    public HashMap<String, Quote> getAttributesQuote() {
	    	
	    	if (cachedAttributesQuoteComputed)
	    		return cachedAttributesQuote;
	    	else{
				try {
					if (getAttributes() != null && getAttributes().length()>0){
						ObjectMapper mapper = new ObjectMapper();
						cachedAttributesQuote = mapper.readValue(getAttributes(), new TypeReference<HashMap<String,Quote>>(){});
					}
					cachedAttributesQuoteComputed = true;
				} 
				catch (Exception e) {
					ApiConfiguration.error("com.belrirex.android.api", "Error parsing payload attributes", e);
				}
				return cachedAttributesQuote;
	        }
	    }
	    
	    
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}


	/**
	 * Task data, not stored in the database.
	 */
	private Task task;
	private TasksEventType taskEventType;

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public TasksEventType getTaskEventType() {
		return taskEventType;
	}

	public void setTaskEventType(TasksEventType taskEventType) {
		this.taskEventType = taskEventType;
	}
}
