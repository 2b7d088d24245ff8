/*
 * Record of one lock opening: who opened which door and when, garage vehicle counts, and an upload
 * flag. Besides the empty and id-only constructors, a full constructor sets every field. Two
 * mapping constructors fill only part of it, one from a BleLock for a new opening and one from an
 * OpenGarageLog5DTO garage log. Both mapping constructors set ignore to false and leave id and
 * isUploaded null.
 */
package com.nb.community.db;

import com.nb.community.entity.OpenGarageLog5DTO;
import com.nb.community.lock.BleLock;

import java.util.Date;

public class OpenLockLog {
	/**
	 * Opening channel with a numeric index: SIM is 1, BLE 2 and WIfI 3. Enum constants are shared,
	 * so setIndex changes the index that every user of that constant sees.
	 */
	public static enum Type {
		SIM(1), BLE(2), WIfI(3);
		private int index;

		private Type(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}

	/**
	 * Boxed so it can stay null; the mapping constructors never set it.
	 */
	private Long id;
	/** 用户账号id **/
	private long uid;
	/** 社区id **/
	private String villageId;

	private String title;

	private String bluetoothId;

	private String simId;

	private String lanyaId;

	private Integer building;
	/** 开锁时间 **/
	private Date operationTime;

	/**
	 * Compared with BleLock.DT_GARAGE in the BleLock constructor to decide whether the garage
	 * fields are copied.
	 */
	private Integer doorType;
	/** 开锁类型 **/
	private String doorTypeValue;
	/** 是否有效 **/
	private Integer isEffective;
	/** 车数，小于0时记为0 **/
	private Integer vehicleNumber;
	/** 车辆状态 **/
	private Integer variableVehicle;
	/** 是否上传 **/
	private Boolean isUploaded;

	private String buildingId;

	private Integer EquipmentType;

	/**
	 * Set to 5 by the BleLock constructor and left null by the DTO constructor.
	 */
	private Integer version;

	/**
	 * Filled from a BleLock only when its door type is DT_GARAGE. The DTO constructor fills
	 * garages and parkingNum but not oneCar.
	 */
	private Integer garages;

	private Boolean oneCar;

	private Integer parkingNum;

	/**
	 * Only the two mapping constructors and setIgnore set it; the no-argument constructor leaves
	 * it null.
	 */
	private Boolean ignore;

	public OpenLockLog() {
	}

	public OpenLockLog(Long id) {
		this.id = id;
	}

	/**
	 * Assigns each argument directly, so vehicleNumber skips the setter's check.
	 */
	public OpenLockLog(Long id, long uid, String villageId, String title,
			String bluetoothId, String simId, String lanyaId,
			Integer building, Date operationTime, Integer doorType,
			String doorTypeValue, Integer isEffective, Integer vehicleNumber,
			Integer variableVehicle, Boolean isUploaded, String buildingId,
			Integer EquipmentType, Integer version, Integer garages,
			Boolean oneCar, Integer parkingNum, Boolean ignore) {
		super();
		this.id = id;
		this.uid = uid;
		this.villageId = villageId;
		this.operationTime = operationTime;
		this.isEffective = isEffective;
		this.isUploaded = isUploaded;
		this.vehicleNumber = vehicleNumber;
		this.variableVehicle = variableVehicle;
		this.buildingId = buildingId;
		this.EquipmentType = EquipmentType;
		this.title = title;
		this.bluetoothId = bluetoothId;
		this.simId = simId;
		this.lanyaId = lanyaId;
		this.building = building;
		this.doorType = doorType;
		this.doorTypeValue = doorTypeValue;
		this.version = version;
		this.garages = garages;
		this.oneCar = oneCar;
		this.parkingNum = parkingNum;
		this.ignore = ignore;
	}

	/**
	 * Copies the lock's identity and door fields, while uid stays 0 and villageId and
	 * operationTime stay null. A garage lock also supplies garages, oneCar and parkingNum, with
	 * parkingNum taken from the lock's variable vehicle value; any other door type leaves all
	 * three null.
	 */
	public OpenLockLog(BleLock bleLock) {
		this.title = bleLock.getTitle();
		this.bluetoothId = bleLock.getBluetoothID();
		this.simId = bleLock.getSimID();
		this.lanyaId = bleLock.getLanyaId();
		this.building = bleLock.getBuilding();
		this.doorType = bleLock.getDoorType();
		this.doorTypeValue = bleLock.getDoorTypeValue();
		this.version = 5;
		if (bleLock.getDoorType() == BleLock.DT_GARAGE) {
			this.garages = bleLock.getGarages();
			this.oneCar = bleLock.isOneCar();
			this.parkingNum = bleLock.getVariableVehicle();
		}
		this.ignore = false;
	}

	/**
	 * Maps a garage log: the DTO's bleId becomes bluetoothId, vid becomes villageId, and its
	 * variable vehicle value goes to parkingNum rather than variableVehicle. vehicleNumber is
	 * assigned directly, so a negative value is kept as it is.
	 */
	public OpenLockLog(OpenGarageLog5DTO openGarageLog5DTO) {
		this.uid = openGarageLog5DTO.getUid();
		this.bluetoothId = openGarageLog5DTO.getBleId();
		this.lanyaId = openGarageLog5DTO.getLanyaId();
		this.garages = openGarageLog5DTO.getGarages();
		this.operationTime = openGarageLog5DTO.getOperationTime();
		this.doorTypeValue = openGarageLog5DTO.getDoorTypeValue();
		this.vehicleNumber = openGarageLog5DTO.getVehicleNumber();
		this.parkingNum = openGarageLog5DTO.getVariableVehicle();
		this.villageId = openGarageLog5DTO.getVid();
		this.ignore = false;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getVillageId() {
		return villageId;
	}

	public void setVillageId(String villageId) {
		this.villageId = villageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBluetoothId() {
		return bluetoothId;
	}

	public void setBluetoothId(String bluetoothId) {
		this.bluetoothId = bluetoothId;
	}

	public String getSimId() {
		return simId;
	}

	public void setSimId(String simId) {
		this.simId = simId;
	}

	public String getLanyaId() {
		return lanyaId;
	}

	public void setLanyaId(String lanyaId) {
		this.lanyaId = lanyaId;
	}

	public Integer getBuilding() {
		return building;
	}

	public void setBuilding(Integer building) {
		this.building = building;
	}

	public Date getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(Date operationTime) {
		this.operationTime = operationTime;
	}

	public Integer getDoorType() {
		return doorType;
	}

	public void setDoorType(Integer doorType) {
		this.doorType = doorType;
	}

	public String getDoorTypeValue() {
		return doorTypeValue;
	}

	public void setDoorTypeValue(String doorTypeValue) {
		this.doorTypeValue = doorTypeValue;
	}

	public Integer getIsEffective() {
		return isEffective;
	}

	public void setIsEffective(Integer isEffective) {
		this.isEffective = isEffective;
	}

	public Integer getVehicleNumber() {
		return vehicleNumber;
	}

	public void setVehicleNumber(Integer vehicleNumber) {
		// The argument must not be null, because the comparison unboxes it; the constructors
		// bypass this check.
		if (vehicleNumber < 0) {
			vehicleNumber = 0;
		}
		this.vehicleNumber = vehicleNumber;
	}

	public Integer getVariableVehicle() {
		return variableVehicle;
	}

	public void setVariableVehicle(Integer variableVehicle) {
		this.variableVehicle = variableVehicle;
	}

	public Boolean getIsUploaded() {
		return isUploaded;
	}

	public void setIsUploaded(Boolean isUploaded) {
		this.isUploaded = isUploaded;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public Integer getEquipmentType() {
		return EquipmentType;
	}

	public void setEquipmentType(Integer equipmentType) {
		this.EquipmentType = equipmentType;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Integer getGarages() {
		return garages;
	}

	public void setGarages(Integer garages) {
		this.garages = garages;
	}

	public Boolean getOneCar() {
		return oneCar;
	}

	public void setOneCar(Boolean oneCar) {
		this.oneCar = oneCar;
	}

	public Integer getParkingNum() {
		return parkingNum;
	}

	public void setParkingNum(Integer parkingNum) {
		this.parkingNum = parkingNum;
	}

	public Boolean getIgnore() {
		return ignore;
	}

	public void setIgnore(Boolean ignore) {
		this.ignore = ignore;
	}
}
