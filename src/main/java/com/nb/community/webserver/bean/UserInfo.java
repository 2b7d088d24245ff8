/*
 * Carries a user's profile, phone device details, door and garage settings, and lists of
 * navigation entries, property modules and garage logs as read from JSON. Fields marked
 * @JsonProperty bind to the keys named there, which often differ from the field name in case or
 * spelling. The other fields bind by their own names, and unknown keys are ignored. Every setter
 * except setIsIdentification returns this, so calls chain.
 */
package com.nb.community.webserver.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nb.community.entity.OpenGarageLog5DTO;
import com.nb.community.model.PhoneType;
import com.nb.community.webserver.PropertyMoudle;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {

	/**
	 * Starts as an empty list, so getList is non-null unless JSON sends null or setList(null) is
	 * called; the other lists here start as null.
	 */
	@JsonProperty("Navigation")
	private List<PhoneType> list = new ArrayList<PhoneType>();

	/**
	 * The payload key is CurrenAddress as spelled; only the annotation decides which key binds.
	 */
	@JsonProperty("CurrenAddress")
	private String currAddress;

	@JsonProperty("PropertyModule")
	private List<PropertyMoudle> propertyModule;

	/**
	 * Absent keys leave this flag and IsShare below false.
	 */
	@JsonProperty("IsShakeAshake")
	private boolean isShakeAshake;

	@JsonProperty("IsShare")
	private boolean isShare;

	private String vname;

	private String userId;

	private String point;

	@JsonProperty("Identity")
	private String identity;

	/**
	 * The payload key is singature, and code reads the value through getSignature.
	 */
	@JsonProperty("singature")
	private String signature;

	private String headImage;

	private String yue;

	private String headImage1;

	private String email;

	private String vid;

	/**
	 * The camel-case keys userName and nickName fill the all-lowercase username and nickname
	 * fields.
	 */
	@JsonProperty("userName")
	private String username;

	private String realName;

	private String level;

	private String phone;

	private String sex;

	/**
	 * An int flag, while IsIdentification below is a string; compare each with a value of its own
	 * type.
	 */
	@JsonProperty("IsAuthentication")
	private int isAuthentication;

	private String communityid;

	/**
	 * Capitalised field name; its setter is the only void one in the class, so it cannot sit in a
	 * setter chain.
	 */
	@JsonProperty("IsIdentification")
	private String IsIdentification;

	@JsonProperty("AutomaticDoorOpening")
	private boolean automaticDoorOpening;

	@JsonProperty("nickName")
	private String nickname;

	/**
	 * Ints stay 0 when the key is absent, here and for GarageDoorInterval and SuccessOpenTime
	 * below; this class fixes no unit for them.
	 */
	@JsonProperty("BluetoothSearchTime")
	private int bluetoothSearchTime;

	/**
	 * The key CommunityStewardshipURL fills communityService, which is read through
	 * getCommunityService.
	 */
	@JsonProperty("CommunityStewardshipURL")
	private String communityService;

	/**
	 * The key OPassports fills passport.
	 */
	@JsonProperty("OPassports")
	private String passport;

	@JsonProperty("PhoneEquipment")
	private String phoneEquipment;

	@JsonProperty("PhoneSystemVersion")
	private String phoneSystemVersion;

	@JsonProperty("PhoneType")
	private String phoneType;

	@JsonProperty("PassportImage")
	private String passportImage;

	@JsonProperty("PassportImageThumbnail")
	private String passportImageThumbnail;

	@JsonProperty("GarageDoorInterval")
	private int garageDoorInterval;

	@JsonProperty("SuccessOpenTime")
	private int successOpenTime;

	/**
	 * Both garage lists stay null when their keys are absent, unlike the Navigation list.
	 */
	@JsonProperty("GroundModule")
	private List<OpenGarageLog5DTO> groundModule;

	@JsonProperty("UndergroundModule")
	private List<OpenGarageLog5DTO> undergroundModule;

	public String getPhoneType() {
		return phoneType;
	}

	/**
	 * Returns this, so new UserInfo().setUserId(id).setPhone(p) builds in one expression; the
	 * setters below follow the same pattern.
	 */
	public UserInfo setPhoneType(String phoneType) {
		this.phoneType = phoneType;
		return this;
	}

	public String getPhoneSystemVersion() {
		return phoneSystemVersion;
	}

	public UserInfo setPhoneSystemVersion(String phoneSystemVersion) {
		this.phoneSystemVersion = phoneSystemVersion;
		return this;
	}

	public String getPhoneEquipment() {
		return phoneEquipment;
	}

	public UserInfo setPhoneEquipment(String phoneEquipment) {
		this.phoneEquipment = phoneEquipment;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public UserInfo setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public String getUsername() {
		return username;
	}

	public UserInfo setUsername(String username) {
		this.username = username;
		return this;
	}

	public String getRealName() {
		return realName;
	}

	public UserInfo setRealName(String realName) {
		this.realName = realName;
		return this;
	}

	public String getPhone() {
		return phone;
	}

	public UserInfo setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public String getLevel() {
		return level;
	}

	public UserInfo setLevel(String level) {
		this.level = level;
		return this;
	}

	public String getNickname() {
		return nickname;
	}

	public UserInfo setNickname(String nickname) {
		this.nickname = nickname;
		return this;
	}

	public String getHeadImage() {
		return headImage;
	}

	public UserInfo setHeadImage(String headImage) {
		this.headImage = headImage;
		return this;
	}

	public String getPoint() {
		return point;
	}

	public UserInfo setPoint(String point) {
		this.point = point;
		return this;
	}

	public String getSignature() {
		return signature;
	}

	public UserInfo setSignature(String signature) {
		this.signature = signature;
		return this;
	}

	public String getHeadImage1() {
		return headImage1;
	}

	public UserInfo setHeadImage1(String headImage1) {
		this.headImage1 = headImage1;
		return this;
	}

	public String getYue() {
		return yue;
	}

	public UserInfo setYue(String yue) {
		this.yue = yue;
		return this;
	}

	public String getSex() {
		return sex;
	}

	public UserInfo setSex(String sex) {
		this.sex = sex;
		return this;
	}

	public String getVid() {
		return vid;
	}

	public UserInfo setVid(String vid) {
		this.vid = vid;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public UserInfo setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getCommunityid() {
		return communityid;
	}

	public UserInfo setCommunityid(String communityid) {
		this.communityid = communityid;
		return this;
	}

	public int getIsAuthentication() {
		return isAuthentication;
	}

	public UserInfo setIsAuthentication(int isAuthentication) {
		this.isAuthentication = isAuthentication;
		return this;
	}

	public String getVname() {
		return vname;
	}

	public UserInfo setVname(String vname) {
		this.vname = vname;
		return this;
	}

	public String getIdentity() {
		return identity;
	}

	public UserInfo setIdentity(String identity) {
		this.identity = identity;
		return this;
	}

	/**
	 * Boolean getters use the is prefix while their setters use setIs, e.g. isShare() pairs with
	 * setIsShare(...).
	 */
	public boolean isShakeAshake() {
		return isShakeAshake;
	}

	public UserInfo setIsShakeAshake(boolean isShakeAshake) {
		this.isShakeAshake = isShakeAshake;
		return this;
	}

	public boolean isShare() {
		return isShare;
	}

	public UserInfo setIsShare(boolean isShare) {
		this.isShare = isShare;
		return this;
	}

	public String getPassport() {
		return passport;
	}

	public UserInfo setPassport(String passport) {
		this.passport = passport;
		return this;
	}

	public String getPassportImage() {
		return passportImage;
	}

	public UserInfo setPassportImage(String passportImage) {
		this.passportImage = passportImage;
		return this;
	}

	public String getPassportImageThumbnail() {
		return passportImageThumbnail;
	}

	public UserInfo setPassportImageThumbnail(String passportImageThumbnail) {
		this.passportImageThumbnail = passportImageThumbnail;
		return this;
	}

	public int getBluetoothSearchTime() {
		return bluetoothSearchTime;
	}

	public UserInfo setBluetoothSearchTime(int bluetoothSearchTime) {
		this.bluetoothSearchTime = bluetoothSearchTime;
		return this;
	}

	public int getGarageDoorInterval() {
		return garageDoorInterval;
	}

	public UserInfo setGarageDoorInterval(int garageDoorInterval) {
		this.garageDoorInterval = garageDoorInterval;
		return this;
	}

	public boolean isAutomaticDoorOpening() {
		return automaticDoorOpening;
	}

	public UserInfo setAutomaticDoorOpening(boolean automaticDoorOpening) {
		this.automaticDoorOpening = automaticDoorOpening;
		return this;
	}

	/**
	 * Returns the stored list itself, null until JSON or a setter provides one.
	 */
	public List<PropertyMoudle> getPropertyModule() {
		return propertyModule;
	}

	public UserInfo setPropertyModule(List<PropertyMoudle> propertyModule) {
		this.propertyModule = propertyModule;
		return this;
	}

	public String getCurrAddress() {
		return currAddress;
	}

	public UserInfo setCurrAddress(String currAddress) {
		this.currAddress = currAddress;
		return this;
	}

	public String getCommunityService() {
		return communityService;
	}

	public UserInfo setCommunityService(String communityService) {
		this.communityService = communityService;
		return this;
	}

	public int getSuccessOpenTime() {
		return successOpenTime;
	}

	public UserInfo setSuccessOpenTime(int successOpenTime) {
		this.successOpenTime = successOpenTime;
		return this;
	}

	public List<OpenGarageLog5DTO> getGroundModule() {
		return groundModule;
	}

	public UserInfo setGroundModule(List<OpenGarageLog5DTO> groundModule) {
		this.groundModule = groundModule;
		return this;
	}

	public List<OpenGarageLog5DTO> getUndergroundModule() {
		return undergroundModule;
	}

	public UserInfo setUndergroundModule(List<OpenGarageLog5DTO> undergroundModule) {
		this.undergroundModule = undergroundModule;
		return this;
	}

	public String getIsIdentification() {
		return IsIdentification;
	}

	/**
	 * void, unlike every other setter in this class, so it must be called as its own statement.
	 */
	public void setIsIdentification(String IsIdentification) {
		this.IsIdentification = IsIdentification;
	}

	/**
	 * Returns the stored list itself, so additions or removals by a caller show up in this object.
	 */
	public List<PhoneType> getList() {
		return list;
	}

	public UserInfo setList(List<PhoneType> list) {
		this.list = list;
		return this;
	}

}
