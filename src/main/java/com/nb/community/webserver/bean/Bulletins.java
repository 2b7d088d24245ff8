/*
 * Holds one bulletin's id, title, picture, date and unit as plain strings filled from JSON, with
 * unknown keys ignored.
 */
package com.nb.community.webserver.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 
 * 公告类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Bulletins {
	private String contid;
	private String title;
	private String pic;
	/**
	 * Kept as raw text; nothing here parses it, so its format is whatever the JSON source sends.
	 */
	private String cdate;
	private String unit;
	
	
	
	public String getContid() {
		return contid;
	}
	public void setContid(String contid) {
		this.contid = contid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getCdate() {
		return cdate;
	}
	public void setCdate(String cdate) {
		this.cdate = cdate;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
}
