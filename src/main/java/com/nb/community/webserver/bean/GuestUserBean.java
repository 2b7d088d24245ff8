/*
 * Holds one family member registered under a verified household, with audit result, id, name,
 * nickname, relationship and position as Strings. Setters assign directly and getters return the
 * stored value unchanged.
 */
package com.nb.community.webserver.bean;

/**
 * 来宾（认证下的家庭成员）
 */
public class GuestUserBean {
	/**
	 * The audit result is plain text, and the class defines no set of allowed values.
	 */
	private String auditresult;
	private String id;
	private String name;
	private String nickname;
	private String relationship;
	private String position;

	public String getAuditresult() {
		return auditresult;
	}

	public void setAuditresult(String auditresult) {
		this.auditresult = auditresult;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

}
