/*
 * Holds one lock's settings as read from JSON by Jackson, with the JSON keys given in the
 * annotations and unknown keys ignored. Setters return the instance for chaining. getBluetoothMac
 * and getFloor split an elevator BluetoothID of the form mac-floor into its two parts; for other
 * door types the whole ID is the MAC.
 */
package com.nb.community.lock;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BleLock
{
    /**
     * 入车场
     */
    public static final String DTV_IN = "In";
    /**
     * 出车场
     */
    public static final String DTV_OUT = "Out";
    /**
     * 1.车场门，
     */
    public static final int DT_GARAGE = 1;
    /**
     *  2.人员门，
     */
    public static final int DT_PERSON = 2;
    /**
     *  3.小区门，
     */
    public static final int DT_COMMUNITY = 3;
    /**
     *  4.电梯
     */
    public static final int DT_ELEVATOR = 4;

    // 蓝牙id
    @JsonProperty("BluetoothID")
    private String bluetoothID;
    // 蓝牙id
    @JsonProperty("LanYaID")
    private String lanyaId;
    // 门类型
    @JsonProperty("DType")
    private int doorType;
    // DTV_In, DTV_Out
    @JsonProperty("DTypeValue")
    private String doorTypeValue;
    /**
     * When non-empty, BleDeviceMgr opens a non-garage door through openSim instead of Bluetooth.
     */
    @JsonProperty("SimID")
    private String simID;
    // 标题
    @JsonProperty("title")
    private String title;
    @JsonProperty("Building")
    private Integer building;
    @JsonProperty("AndroidSignal")
    private Integer signal;
    /**
     * Matched against the stored logs' Garages when the vehicle count is checked.
     */
    @JsonProperty("Garages")
    private Integer garages;
    /**
     * 单车计数
     */
    @JsonProperty("OneCar")
    private boolean oneCar;

    /**
     * 可变车辆
     */
    @JsonProperty("VariableVehicle")
    private Integer variableVehicle;


    /**
     * Used by Jackson, which then fills the annotated private fields.
     */
    public BleLock()
    {
    }

    /**
     * Argument order differs from field order: simID, title, building and signal come last.
     */
    public BleLock(String bluetoothID, String lanyaId, int doorType, String doorTypeValue, Integer garages, boolean oneCar, Integer variableVehicle,
                   String simID,String title, Integer building, Integer signal)
    {
        this.bluetoothID = bluetoothID;
        this.lanyaId = lanyaId;
        this.doorType = doorType;
        this.doorTypeValue = doorTypeValue;
        this.garages=garages;
        this.oneCar=oneCar;
        this.variableVehicle=variableVehicle;
        this.simID = simID;
        this.title = title;
        this.building = building;
        this.signal = signal;
    }

    public String getBluetoothID()
    {
        return bluetoothID;
    }

    public BleLock setBluetoothID(String bluetoothID)
    {
        this.bluetoothID = bluetoothID;
        return this;
    }

    public String getLanyaId()
    {
        return lanyaId;
    }

    public BleLock setLanyaId(String lanyaId)
    {
        this.lanyaId = lanyaId;
        return this;
    }

    public int getDoorType()
    {
        return doorType;
    }

    public BleLock setDoorType(int doorType)
    {
        this.doorType = doorType;
        return this;
    }

    public String getDoorTypeValue()
    {
        return doorTypeValue;
    }

    public BleLock setDoorTypeValue(String doorTypeValue)
    {
        this.doorTypeValue = doorTypeValue;
        return this;
    }

    public String getSimID()
    {
        return simID;
    }

    public BleLock setSimID(String simID)
    {
        this.simID = simID;
        return this;
    }

    public String getTitle()
    {
        return title;
    }

    public BleLock setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public Integer getBuilding()
    {
        return building;
    }

    public BleLock setBuilding(Integer building)
    {
        this.building = building;
        return this;
    }

    public Integer getSignal()
    {
        return signal;
    }

    public BleLock setSignal(Integer signal)
    {
        this.signal = signal;
        return this;
    }

    public Integer getGarages()
    {
        return garages;
    }

    public BleLock setGarages(Integer garages)
    {
        this.garages = garages;
        return this;
    }

    /**
     * When true, and the lock is a garage door whose MAC AboutAllowOpen does not currently allow,
     * the latest matching log is checked before opening.
     */
    public boolean isOneCar()
    {
        return oneCar;
    }

    public BleLock setOneCar(boolean oneCar)
    {
        this.oneCar = oneCar;
        return this;
    }

    /**
     * Entry capacity: an In door opens only while this exceeds the latest log's vehicleNumber, or
     * when no log exists.
     */
    public Integer getVariableVehicle()
    {
        return variableVehicle;
    }

    public BleLock setVariableVehicle(Integer variableVehicle)
    {
        this.variableVehicle = variableVehicle;
        return this;
    }

    /**
     * Elevator IDs are cut at the first dash, e.g. ab:cd-7 gives AB:CD; other types return the
     * whole ID upper-cased, and null stays null.
     */
    public String getBluetoothMac()
    {
        String mac = bluetoothID;
        if (doorType == DT_ELEVATOR && !TextUtils.isEmpty(bluetoothID))
        {
            mac = bluetoothID.split("-")[0];
        }

        return mac == null ? null : mac.toUpperCase();
    }

    /**
     * Returns -1 unless this is an elevator with a non-empty ID; ab:cd-7 gives 7. The ID must
     * contain a dash followed by a number, otherwise the indexing or Integer.valueOf throws, so
     * callers check for the dash first.
     */
    public int getFloor()
    {
        int floor = -1;
        if (doorType == DT_ELEVATOR && !TextUtils.isEmpty(bluetoothID))
        {
            floor = Integer.valueOf(bluetoothID.split("-")[1]);
        }
        return floor;
    }
}
