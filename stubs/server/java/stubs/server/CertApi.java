// Stands in for the community server: the endpoints of the cert area (owner/tenant certification with its status and
// remark, the guests an owner adds and deletes, and "my communities": list, bind, switch, batch delete), computed from
// the shared Db and the state below, which starts from the "cert" section of stubs/server/seed.json. (The pickers,
// GetUserThrough and getRelationship are MeApi's.) Tenant photos are stored with storeFile; their URLs stay with the
// certification they came with.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class CertApi
{
    /** auditresult values the app's list tells apart. */
    public static final String PENDING = "正在处理...", PASSED = "通过", REJECTED = "未通过";

    private static final Map<CommunityServer, CertApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** One certification of a user: an owner's or a tenant's, of a room or of a garage place. */
    public static final class Cert
    {
        public String id, accountId, vid, buildingId, unitId, roomId;
        /** "owner" or "tenant". */
        public String kind = "owner";
        public String relation = "", ownerPhone = "", status = PENDING, remark = "";
        public List<String> photos = new ArrayList<>();
    }

    /** A person an owner lets through one of the community's passages. */
    public static final class Guest
    {
        public String id, accountId, vid, name, relationship, position, auditresult = PASSED;
    }

    public static final class Relation
    {
        public String id, title;
    }

    /** The state, as seeded. */
    public static final class State
    {
        public List<Cert> certifications = new ArrayList<>();
        public List<Guest> guests = new ArrayList<>();
    }

    private final CommunityServer s;
    private final Db db;
    public final State state;
    /** The relations a guest can have (getRelationship's list, from the "me" section of seed.json). */
    private final List<Relation> relations;

    private CertApi(CommunityServer s)
    {
        this.s = s;
        this.db = s.db();
        JsonElement seed = s.seed("cert");
        State st = seed == null ? null : new Gson().fromJson(seed, State.class);
        this.state = st == null ? new State() : st;
        JsonElement me = s.seed("me");
        Relation[] rel = me == null ? null : new Gson().fromJson(me.getAsJsonObject().get("relationships"), Relation[].class);
        this.relations = rel == null ? new ArrayList<>() : Arrays.asList(rel);
    }

    /** The cert state of a started server (for tests). */
    public static CertApi of(CommunityServer s)
    {
        return APIS.get(s);
    }

    public static void register(CommunityServer s)
    {
        CertApi a = new CertApi(s);
        APIS.put(s, a);
        s.on("SheQuApi/userCertificationList", a::certificationList);
        s.on("SheQuApi/ownerCertification", r -> a.ownerCertification(r, null));
        s.on("SheQuApi/ownerCertificationForRelation", r -> a.ownerCertification(r, r.param("relation")));
        s.on("SheQuApi/tenantAttestation", a::tenantAttestation);
        s.on("SheQuApi/OwnerFinishLock", a::addGuest);
        s.on("SheQuApi/DelLock", a::deleteGuest);
        s.on("SheQuApi/GetMyShe", a::myCommunities);
        s.on("SheQuApi/BindMySheQu", a::bind);
        s.on("SheQuApi/HandoverCell", a::switchCommunity);
        s.on("SheQuApi/DelBatchMySheQu", a::deleteCommunities);
    }

    // ---------------------------------------------------------------- replies

    private static Reply result(String result)
    {
        return Reply.json(AccountApi.result(result, "", "Success".equals(result) ? "0" : "1"));
    }

    private static Reply refusal(String message)
    {
        return Reply.json(AccountApi.refusal(message));
    }

    private static boolean empty(String v)
    {
        return v == null || v.trim().isEmpty();
    }

    // ---------------------------------------------------------------- the community's rooms

    static Db.Building building(Db.Community c, String buildingId)
    {
        if (c != null) for (Db.Building b : c.buildings) if (b.id.equals(buildingId)) return b;
        return null;
    }

    private static Db.Unit unit(Db.Building b, String unitId)
    {
        if (b != null) for (Db.Unit u : b.units) if (u.id.equals(unitId)) return u;
        return null;
    }

    private static Db.Room room(Db.Unit u, String roomId)
    {
        if (u != null) for (Db.Room r : u.rooms) if (r.id.equals(roomId)) return r;
        return null;
    }

    // ---------------------------------------------------------------- certification

    /** The user's certifications and guests in the current community; isowner "0" once an owner's one passed. */
    private Reply certificationList(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return refusal("用户不存在");
        Db.Community c = db.community(u.vid);
        String isowner = "1";
        List<Map<String, Object>> units = new ArrayList<>();
        for (Cert cert : state.certifications)
        {
            if (!cert.accountId.equals(u.accountId) || !cert.vid.equals(u.vid)) continue;
            if ("owner".equals(cert.kind) && PASSED.equals(cert.status)) isowner = "0";
            units.add(unitBean(c, cert));
        }
        List<Map<String, Object>> guests = new ArrayList<>();
        for (Guest g : state.guests)
        {
            if (!g.accountId.equals(u.accountId) || !g.vid.equals(u.vid)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("auditresult", g.auditresult);
            m.put("id", g.id);
            m.put("name", g.name);
            m.put("nickname", g.name);
            m.put("relationship", g.relationship);
            m.put("position", g.position);
            guests.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isowner", isowner);
        m.put("Certificationlist", units);
        m.put("subclasslist", guests);
        return Reply.json(m);
    }

    /** A row as the app's UnitBean reads it; a tenant's building carries "(租客)", a garage place has unittype 车库. */
    private Map<String, Object> unitBean(Db.Community c, Cert cert)
    {
        Db.Building b = building(c, cert.buildingId);
        Db.Unit un = unit(b, cert.unitId);
        Db.Room room = room(un, cert.roomId);
        String tenant = "tenant".equals(cert.kind) ? "(租客)" : "";
        Map<String, Object> m = new LinkedHashMap<>();
        if (b != null && "2".equals(b.type))
        {
            m.put("building", b.name + un.name + room.name + tenant);
            m.put("unit", "");
            m.put("unittype", "车库");
            m.put("room", "");
        }
        else
        {
            m.put("building", (b == null ? "" : b.name) + tenant);
            m.put("unit", un == null ? "" : un.name.replaceAll("单元$", ""));
            m.put("unittype", "");
            m.put("room", room == null ? "" : room.name);
        }
        m.put("auditresult", cert.status);
        m.put("remark", cert.remark);
        return m;
    }

    /** A certification of this user on this room that is not rejected (a rejected one may be applied for again). */
    private Cert existing(String accountId, String vid, String roomId, String kind)
    {
        for (Cert c : state.certifications)
            if (c.accountId.equals(accountId) && c.vid.equals(vid) && c.roomId.equals(roomId) && c.kind.equals(kind)
                    && !REJECTED.equals(c.status)) return c;
        return null;
    }

    private Cert newCert(Db.User u, String vid, Req r, String kind)
    {
        Cert c = new Cert();
        c.id = db.newId();
        c.accountId = u.accountId;
        c.vid = vid;
        c.buildingId = r.param("buid");
        c.unitId = r.param("unitid");
        c.roomId = r.param("roomid");
        c.kind = kind;
        state.certifications.add(c);
        return c;
    }

    /** An owner's room (with the relation to the owner) or garage place, kept as pending. */
    private Reply ownerCertification(Req r, String relation)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return result("USERNULL");
        // the personal information must be complete (a real name) before certifying
        if (empty(u.realName)) return result("IdentityNum");
        String vid = r.param("SheQu");
        Db.Room room = room(unit(building(db.community(vid), r.param("buid")), r.param("unitid")), r.param("roomid"));
        if (room == null) return relation == null ? result("FAIL") : refusal("房间不存在");
        if (existing(u.accountId, vid, room.id, "owner") != null) return result("EXITS");
        Cert c = newCert(u, vid, r, "owner");
        if (relation != null) c.relation = relation;
        return result("Success");
    }

    /** A tenant's room (with at least the lease and the ID photos) or garage place; the owner must be a user. */
    private Reply tenantAttestation(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return Reply.json(Collections.singletonMap("messageValue", "用户不存在"));
        String vid = r.param("SheQu");
        Db.Room room = room(unit(building(db.community(vid), r.param("buid")), r.param("unitid")), r.param("roomid"));
        if (room == null || db.userByPhone(r.param("ownerPhone")) == null) return result("FAIL");
        if ("1".equals(r.param("type")) && (r.files.get("file0") == null || r.files.get("file1") == null))
            return Reply.json(Collections.singletonMap("messageValue", "请上传您的租赁合同和身份证/暂住证"));
        if (existing(u.accountId, vid, room.id, "tenant") != null) return result("EXITS");
        Cert c = newCert(u, vid, r, "tenant");
        c.ownerPhone = r.param("ownerPhone");
        for (int i = 0; r.files.get("file" + i) != null; i++) c.photos.add(s.storeFile(r.files.get("file" + i), "jpg"));
        return result("Success");
    }

    // ---------------------------------------------------------------- guests

    private Reply addGuest(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return result("USERNULL");
        String name = r.param("name");
        if (empty(name)) return refusal("未填写名称");
        Db.Lock lock = null;
        Db.Community c = db.community(u.vid);
        if (c != null) for (Db.Lock l : c.locks) if (l.LanYaID.equals(r.param("position"))) lock = l;
        Relation relation = null;
        for (Relation rel : relations) if (rel.id.equals(r.param("relationship"))) relation = rel;
        if (lock == null || relation == null) return result("FAIL");
        for (Guest g : state.guests)
            if (g.accountId.equals(u.accountId) && g.vid.equals(u.vid) && g.name.equals(name)) return result("EXITS");
        Guest g = new Guest();
        g.id = db.newId();
        g.accountId = u.accountId;
        g.vid = u.vid;
        g.name = name;
        g.relationship = relation.title;
        g.position = lock.title;
        state.guests.add(g);
        return result("Success");
    }

    private Reply deleteGuest(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return result("USERNULL");
        String vid = empty(r.param("SheQu")) ? u.vid : r.param("SheQu");
        for (Guest g : state.guests)
        {
            if (g.accountId.equals(u.accountId) && g.vid.equals(vid) && g.name.equals(r.param("name")))
            {
                state.guests.remove(g);
                return result("Success");
            }
        }
        return result("FAIL");
    }

    // ---------------------------------------------------------------- my communities

    /** Whether a certification of this user in this community has passed. */
    private boolean certified(String accountId, String vid)
    {
        for (Cert c : state.certifications)
            if (c.accountId.equals(accountId) && c.vid.equals(vid) && PASSED.equals(c.status)) return true;
        return false;
    }

    private String city(Db.Community c)
    {
        Db.Region district = null, city = null;
        for (Db.Region g : db.regions) if (g.regid.equals(c.regionId)) district = g;
        if (district == null) return "";
        for (Db.Region g : db.regions) if (g.regid.equals(district.parentId)) city = g;
        return city == null ? district.regname : city.regname;
    }

    /** The bound communities; the current one is the master, certified ones can't be deleted. */
    private Reply myCommunities(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return refusal("用户不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String vid : u.communities)
        {
            Db.Community c = db.community(vid);
            if (c == null) continue;
            boolean owner = certified(u.accountId, vid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ID", vid);
            m.put("BusinessId", vid);
            m.put("City", city(c));
            m.put("SheQu", c.name);
            m.put("IsOwner", owner);
            m.put("IsMaster", vid.equals(u.vid));
            m.put("IsDelete", !owner);
            list.add(m);
        }
        return Reply.json(list);
    }

    private Reply bind(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return refusal("用户不存在");
        String vid = r.param("vid");
        if (db.community(vid) == null) return result("ERROR");
        if (u.communities.contains(vid)) return result("EXITS");
        u.communities.add(vid);
        return result("Success");
    }

    private Reply switchCommunity(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        String vid = r.param("BusinessId");
        Db.Community c = db.community(vid);
        if (u == null || c == null || !u.communities.contains(vid)) return result("ERROR");
        u.vid = vid;
        Map<String, Object> m = AccountApi.result("Success", "", "0");
        m.put("CurrenAddress ", c.name + " " + c.address);
        return Reply.json(m);
    }

    /** PReviewjson = [{userId, ids "a|b"}]: certified ones and the last one stay; a deleted current one moves on. */
    private Reply deleteCommunities(Req r)
    {
        JsonArray reqs;
        try
        {
            reqs = JsonParser.parseString(r.param("PReviewjson")).getAsJsonArray();
        }
        catch (Exception e)
        {
            return result("ERROR");
        }
        for (JsonElement e : reqs)
        {
            JsonObject o = e.getAsJsonObject();
            Db.User u = db.user(o.has("userId") ? o.get("userId").getAsString() : null);
            if (u == null || !o.has("ids")) return result("ERROR");
            List<String> ids = new ArrayList<>();
            for (String id : o.get("ids").getAsString().split("\\|")) if (!id.isEmpty()) ids.add(id);
            if (ids.isEmpty() || !u.communities.containsAll(ids)) return result("ERROR");
            for (String id : ids) if (certified(u.accountId, id)) return result("ONAuthentication");
            if (new HashSet<>(ids).size() >= new HashSet<>(u.communities).size()) return result("ONLYONE");
            u.communities.removeAll(ids);
            if (!u.communities.contains(u.vid)) u.vid = u.communities.get(0);
        }
        return result("Success");
    }
}
