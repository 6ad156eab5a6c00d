/*
 * One mention taken from an event's payload: start and end positions, display name and user id.
 * Event.getMentions builds each one through fromHashMap from the parsed attribute map.
 */
package com.belrirex.android.api.objects.wall;

import java.io.Serializable;
import java.util.HashMap;

public class Mention implements Serializable{
	
	private static final long serialVersionUID = 6548718853382186396L;
	
	private int iniPos;
	private int endPos;
	private String name;
	private String userId;
	
	private int id;
	
	public int getIniPos() {
		return iniPos;
	}
	public void setIniPos(int iniPos) {
		this.iniPos = iniPos;
	}
	public int getEndPos() {
		return endPos;
	}
	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * A null map gives null. Positions go through toString and Integer.valueOf, so 3 and "3" both
	 * give 3, while 3.5 throws NumberFormatException and a missing key throws
	 * NullPointerException. Name and userId must be strings or null. The id and FromEvent fields
	 * are left unset.
	 */
	public static Mention fromHashMap(HashMap<String, Object> hmp) {
		Mention mention = null;
		
		if (hmp != null){
			mention = new Mention();
			String iniPos = hmp.get("iniPos").toString();
			String endPos = hmp.get("endPos").toString();
			
			mention.setIniPos(Integer.valueOf(iniPos));
			mention.setEndPos(Integer.valueOf(endPos));
			mention.setName((String)hmp.get("name"));
			mention.setUserId((String)hmp.get("userId"));
		}
		
		return mention;
	}
	public Event FromEvent;
	public Event getFromEvent() {
		return FromEvent;
	}
	public void setFromEvent(Event fromEvent) {
		FromEvent = fromEvent;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}


}
