// Stands in for the community server's database: the shared state, loaded from stubs/server/seed.json with Gson.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class Db
{
    /** Province (parent "0") → city → district tree; GetCityArea(parentId) lists the children of one node. */
    public static final class Region
    {
        public String regid, regname, parentId;
    }

    public static final class Street
    {
        public String sid, sname, regionId;
    }

    public static final class Room
    {
        public String id, name;
    }

    public static final class Unit
    {
        public String id, name;
        public List<Room> rooms = new ArrayList<>();
    }

    /** type "1": a residential building, "2": a garage. */
    public static final class Building
    {
        public String id, name, type = "1";
        public List<Unit> units = new ArrayList<>();
    }

    /** A door lock, with the JSON names that com.nb.community.lock.BleLock reads. */
    public static final class Lock
    {
        public String BluetoothID, LanYaID, DTypeValue, SimID, title;
        public int DType;
        public Integer Building, AndroidSignal, Garages, VariableVehicle;
        public boolean OneCar;
    }

    /** A property-service menu entry, with the JSON names webserver.PropertyMoudle reads. */
    public static final class Module
    {
        public String TreeText;
        public Integer NodeID;
    }

    public static final class Community
    {
        public String vid, name, streetId, regionId, address, propertyPhone, communityService;
        /** Index letter of the name (the community picker groups by it). */
        public String firstAlphabet;
        /** 1: Bluetooth locks, otherwise Wi-Fi locks (GetEquipmentList.IsWifi). */
        public Integer isWifi = 1;
        public List<Building> buildings = new ArrayList<>();
        public List<Lock> locks = new ArrayList<>();
        public List<Module> modules = new ArrayList<>();
    }

    public static final class User
    {
        public String accountId, phone, password, nickname, realName, email, identity, sex, passport, passportImage, headImage;
        public String signature, point = "0", level = "1";
        /** Current community. */
        public String vid;
        /** Bound communities. */
        public List<String> communities = new ArrayList<>();
        /** 0 none, 1 certified. */
        public int isAuthentication;
        /** Device binding: "SERIAL|MAC" of the first phone, empty until bound. */
        public String phoneEquipment = "", phoneType = "", phoneSystemVersion = "", versionName = "";
    }

    public List<Region> regions = new ArrayList<>();
    public List<Street> streets = new ArrayList<>();
    public List<Community> communities = new ArrayList<>();
    public List<User> users = new ArrayList<>();

    private int nextId = 50000;

    static Db load(JsonObject root)
    {
        return new Gson().fromJson(root, Db.class);
    }

    /** A fresh numeric id, unique within this server. */
    public synchronized String newId()
    {
        return String.valueOf(++nextId);
    }

    public synchronized User user(String accountId)
    {
        for (User u : users) if (u.accountId != null && u.accountId.equals(accountId)) return u;
        return null;
    }

    public synchronized User userByPhone(String phone)
    {
        for (User u : users) if (u.phone != null && u.phone.equals(phone)) return u;
        return null;
    }

    public synchronized Community community(String vid)
    {
        for (Community c : communities) if (c.vid != null && c.vid.equals(vid)) return c;
        return null;
    }
}
