// Stands in for the community server: the endpoints of the lock area. The community's locks (GetEquipmentList),
// remote opens of SIM doors (TerminalUser) and garages (openGarage), the lock tab's advertisement (getAdVidDetail)
// and its page, the monthly door-open progress (getUserFlowStatus, openDoorSuccess), and the one-car garage counts
// the login hands back (GroundModule/UndergroundModule, from the garage logs the app uploaded).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public final class LockApi
{
    private static final Map<CommunityServer, LockApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** An advertisement of the lock tab: its position (aid), community, title, page and picture. */
    public static final class Ad
    {
        public String aid, vid, title, url, color, pic;
    }

    private final CommunityServer s;
    private final Db db;
    private final List<Ad> ads = new ArrayList<>();
    /** Remote opens carried out: "uid|SimID" or "uid|LanYaID". */
    public final List<String> remoteOpens = new ArrayList<>();

    private LockApi(CommunityServer s)
    {
        this.s = s;
        this.db = s.db();
        JsonElement seed = s.seed("lock");
        if (seed != null && seed.getAsJsonObject().has("ads"))
        {
            for (JsonElement e : seed.getAsJsonObject().getAsJsonArray("ads"))
            {
                Ad ad = Reply.GSON.fromJson(e, Ad.class);
                ad.pic = s.storeFile(picture(ad.color, 64, 24), "png");
                ads.add(ad);
            }
        }
    }

    /** The lock state of one server (the remote opens). */
    public static LockApi of(CommunityServer s)
    {
        return APIS.get(s);
    }

    public static void register(CommunityServer s)
    {
        LockApi a = new LockApi(s);
        APIS.put(s, a);
        s.on("SheQuApi/GetEquipmentList", a::equipmentList);
        s.on("SheQuApi/TerminalUser", a::openLock);
        s.on("SheQuApi/openGarage", a::openGarage);
        s.on("SheQuApi/getAdVidDetail", a::ads);
        for (Ad ad : a.ads)
            s.on(URI.create(ad.url).getPath(), r -> ShopApi.html(ad.title,
                    new StringBuilder("<p>").append(a.db.community(ad.vid).name).append("</p>")));
        s.on("SheQuApi/getUserFlowStatus", r -> Reply.json(a.flowStatus(r.param("uid"), false)));
        s.on("SheQuApi/openDoorSuccess", r -> Reply.json(a.flowStatus(r.param("uid"), true)));
    }

    // ---------------------------------------------------------------- locks

    /** A certified user gets the locks of the current community; IsWifi tells how the community's locks open. */
    private Reply equipmentList(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return Reply.json(AccountApi.refusal("用户不存在"));
        Db.Community c = db.community(u.vid);
        if (c == null) return Reply.json(AccountApi.refusal("您还没有加入小区"));
        if (u.isAuthentication <= 0) return Reply.json(AccountApi.refusal("您还未认证，暂无钥匙"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Equipment_count", String.valueOf(c.locks.size()));
        m.put("IsWifi", c.isWifi == null ? 1 : c.isWifi);
        m.put("EquipmentList", c.locks);
        return Reply.json(m);
    }

    /** A user may open the locks of a community he belongs to once he is certified. */
    private Db.Community communityOf(Db.User u, Db.Lock lock)
    {
        for (Db.Community c : db.communities)
            if (c.locks.contains(lock)) return u.isAuthentication > 0 && u.communities.contains(c.vid) ? c : null;
        return null;
    }

    /** Opens a SIM door remotely. */
    private Reply openLock(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        String simId = r.param("SimID");
        if (u == null) return Reply.json(AccountApi.refusal("用户不存在"));
        Db.Lock lock = null;
        for (Db.Community c : db.communities)
            for (Db.Lock l : c.locks)
                if (simId != null && !simId.isEmpty() && simId.equals(l.SimID)) lock = l;
        if (lock == null) return Reply.json(AccountApi.refusal("设备不存在"));
        if (communityOf(u, lock) == null) return Reply.json(AccountApi.refusal("您没有开此门的权限"));
        remoteOpens.add(u.accountId + "|" + simId);
        s.log("SIM door " + simId + " (" + lock.title + ") opened for " + u.accountId);
        return Reply.json(AccountApi.success());
    }

    /** Opens a garage door of the given community remotely. */
    private Reply openGarage(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        Db.Community c = db.community(r.param("SheQu"));
        String lanyaId = r.param("LanYaID");
        if (u == null) return Reply.json(AccountApi.refusal("用户不存在"));
        Db.Lock lock = null;
        if (c != null)
            for (Db.Lock l : c.locks)
                if (l.DType == 1 && l.LanYaID != null && l.LanYaID.equals(lanyaId)) lock = l;
        if (lock == null) return Reply.json(AccountApi.refusal("设备不存在"));
        if (communityOf(u, lock) == null) return Reply.json(AccountApi.refusal("您没有开此门的权限"));
        remoteOpens.add(u.accountId + "|" + lanyaId);
        s.log("garage " + lanyaId + " (" + lock.title + ") opened for " + u.accountId);
        return Reply.json(AccountApi.success());
    }

    // ---------------------------------------------------------------- advertisement

    /** The ads of one position in one community, or an empty body when there is none. */
    private Reply ads(Req r)
    {
        List<Map<String, String>> list = new ArrayList<>();
        for (Ad ad : ads)
        {
            if (!ad.aid.equals(r.param("aid")) || !ad.vid.equals(r.param("vid"))) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("title", ad.title);
            m.put("url", ad.url);
            m.put("pic", ad.pic);
            list.add(m);
        }
        return list.isEmpty() ? Reply.json("") : Reply.json(list);
    }

    /** A plain picture of one colour (RRGGBB), as PNG: the ads' pictures and the store logos. */
    static byte[] picture(String color, int width, int height)
    {
        try
        {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(Integer.parseInt(color, 16)).getRGB();
            for (int y = 0; y < img.getHeight(); y++)
                for (int x = 0; x < img.getWidth(); x++)
                    img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        catch (java.io.IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- monthly door-open progress

    /**
     * The lock tab's view of the coin activity "1" (FlowApi's state): the days of this month with an effective
     * uploaded door log, the days still missing to the next reward and that reward, and whether this month's
     * reward was claimed. openDoorSuccess reports an open of today, whose log may still be on its way.
     */
    public Map<String, Object> flowStatus(String uid, boolean openedToday)
    {
        Db.User u = db.user(uid);
        FlowApi flow = FlowApi.of(s);
        FlowApi.Activity doors = null;
        for (FlowApi.Activity a : flow.state.activities) if ("1".equals(a.id)) doors = a;
        if (u == null || doors == null) return AccountApi.refusal(u == null ? "用户不存在" : "暂无活动");
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int days = flow.openDoorDays(uid);
        if (openedToday && !uploadedOn(uid, new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) days++;
        // "再使用N天便可获得M个芝麻币": the next reward not reached yet (the last one once all are reached).
        int value = 0, surplus = 0;
        for (FlowApi.Rule rule : doors.rules)
        {
            if (surplus > 0) break;
            value = rule.flow;
            if (rule.openDoorCount > days) surplus = rule.openDoorCount - days;
        }
        boolean drawn = flow.claimed(uid, "door:" + month);
        Map<String, Object> m = AccountApi.result("Success", "", "0");
        m.put("isOver", doors.isOver);
        m.put("isDraw", drawn);
        m.put("openDoorCount", days);
        m.put("surplusDoorCount", surplus);
        m.put("getFlowValue", value);
        return m;
    }

    /** Whether an effective door log of that day (yyyy-MM-dd) has already been uploaded. */
    private boolean uploadedOn(String uid, String day)
    {
        for (List<JsonObject> rows : AccountApi.of(s).uploads.values())
            for (JsonObject row : rows)
                if (row.has("uid") && uid.equals(row.get("uid").getAsString()) && time(row).startsWith(day)
                        && (!row.has("IsEffective") || row.get("IsEffective").getAsInt() == 1)) return true;
        return false;
    }

    // ---------------------------------------------------------------- one-car garage counts

    /**
     * The user's last uploaded one-car garage log of each garage, split into ground (Garages 1) and underground
     * garages, for the login's GroundModule and UndergroundModule: the app counts the cars in from there.
     */
    public static Map<String, Object> garageModules(CommunityServer s, Db.User u)
    {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        AccountApi account = AccountApi.of(s);
        if (account != null)
        {
            for (JsonObject row : account.uploads.getOrDefault("uploadOpenGarageLog5", Collections.emptyList()))
            {
                if (!row.has("uid") || !u.accountId.equals(row.get("uid").getAsString())) continue;
                String key = row.get("VillageID") + "|" + row.get("Garages");
                JsonObject prev = last.get(key);
                if (prev == null || time(row).compareTo(time(prev)) >= 0) last.put(key, row);
            }
        }
        List<JsonObject> ground = new ArrayList<>();
        List<JsonObject> underground = new ArrayList<>();
        for (JsonObject row : last.values())
        {
            boolean isGround = row.has("Garages") && !row.get("Garages").isJsonNull() && row.get("Garages").getAsInt() == 1;
            (isGround ? ground : underground).add(row);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("GroundModule", ground);
        m.put("UndergroundModule", underground);
        return m;
    }

    private static String time(JsonObject row)
    {
        return row.has("OperationTime") && !row.get("OperationTime").isJsonNull() ? row.get("OperationTime").getAsString() : "";
    }
}
