/*
 * Holds one housing unit record (building, unit, unit type, room, audit result and remark) as
 * strings. It is filled from JSON with unknown keys ignored, or built directly with the
 * six-argument constructor.
 */
package com.nb.community.webserver.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UnitBean {
	private String building;
	private String unit;
	private String unittype;
	private String room;
	private String auditresult;
	private String remark;
	
	/**
	 * Jackson needs a no-argument constructor to create the bean before filling it; the
	 * six-argument one is for direct construction.
	 */
	public UnitBean() {
		super();
	}
	
	/**
	 * Arguments follow field order, and all six are strings, so swapping two still compiles
	 * without warning.
	 */
	public UnitBean(String building, String unit, String unittype, String room, String auditresult, String remark) {
		super();
		this.building = building;
		this.unit = unit;
		this.unittype = unittype;
		this.room = room;
		this.auditresult = auditresult;
		this.remark = remark;
	}

	public String getBuilding() {
		return building;
	}
	/**
	 * Returns this, so new UnitBean().setBuilding(b).setRoom(r) chains; the other setters below do
	 * the same.
	 */
	public UnitBean setBuilding(String building) {
		this.building = building;
		return this;
	}
	public String getUnit() {
		return unit;
	}
	public UnitBean setUnit(String unit) {
		this.unit = unit;
		return this;
	}
	public String getUnittype() {
		return unittype;
	}
	public UnitBean setUnittype(String unittype) {
		this.unittype = unittype;
		return this;
	}
	public String getRoom() {
		return room;
	}
	public UnitBean setRoom(String room) {
		this.room = room;
		return this;
	}
	public String getAuditresult() {
		return auditresult;
	}
	public UnitBean setAuditresult(String auditresult) {
		this.auditresult = auditresult;
		return this;
	}
	public String getRemark() {
		return remark;
	}
	public UnitBean setRemark(String remark) {
		this.remark = remark;
		return this;
	}
	
}
