/*
 * Holds a building lock's ids, title and status, plus an isOnoffing flag tied to an IcoTimer.
 * setIsOnoffing closes any timer already held before it stores a new one. isOnoffing drops the
 * flag once no timer is held or the held timer reports closed, so the flag cannot stay true after
 * its timer.
 */
package com.nb.community.webserver.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ico.ico.util.IcoTimer;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LockInfo {
	
	/**
	 * Same spelling as the builid field below.
	 */
	public static final String INDEX_BUILDID="builid";
	private String BuildingID;
	private String builid;
	private String title;
	private boolean isOnoffing = false;
	private IcoTimer onoffIcoTimer = null;
	/**
	 * Starts as the string "0" until a setter or JSON replaces it.
	 */
	private String status="0";
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getBuilid() {
		return builid;
	}
	public void setBuilid(String builid) {
		this.builid = builid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBuildingID() {
		return BuildingID;
	}
	public LockInfo setBuildingID(String buildingID) {
		BuildingID = buildingID;
		return this;
	}
	public boolean isOnoffing() {
		// Example: after setIsOnoffing(true, t) this returns true until t reports closed, and from
		// then on it returns false.
		if(onoffIcoTimer==null||onoffIcoTimer.isClosed()) {
			isOnoffing = false;
		}
		return isOnoffing;
	}
	public void setIsOnoffing(boolean isOnoffing,IcoTimer onoffIcoTimer) {
		this.isOnoffing = isOnoffing;
		// At most one timer is held: the old one is closed even when the new flag is true, and
		// when the flag is false the passed timer is neither stored nor closed here.
		if(this.onoffIcoTimer!=null) {
			this.onoffIcoTimer.close();
			this.onoffIcoTimer = null;
		}
		if(isOnoffing) {
			this.onoffIcoTimer = onoffIcoTimer;
		}
	}
	
	
	

}
