// Stands in for the community server: the account endpoints (log in, device binding, version info, SMS and picture
// codes, register, forgot password, the door-log uploads), the region/street/community lists, and the pages of the
// first-login guide and the operation guide.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public final class AccountApi
{
    public static final String NOT_REGISTERED = "您的手机号码暂未注册";

    private static final Map<CommunityServer, AccountApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    private final CommunityServer s;
    private final Db db;
    /** SMS codes by phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Picture captcha codes by the client's timestamp ("Code"). */
    public final Map<String, String> captchas = new HashMap<>();
    /** Forgot-password secret keys → phone. */
    public final Map<String, String> secretKeys = new HashMap<>();
    /** Accepted door-log uploads, one JSON object per row, by endpoint ("BluetoothData", "uploadOpenGarageLog", ...). */
    public final Map<String, List<JsonObject>> uploads = new LinkedHashMap<>();

    private AccountApi(CommunityServer s)
    {
        this.s = s;
        this.db = s.db();
    }

    /** The account state of one server (codes, keys, accepted uploads). */
    public static AccountApi of(CommunityServer s)
    {
        return APIS.get(s);
    }

    public static void register(CommunityServer s)
    {
        AccountApi a = new AccountApi(s);
        APIS.put(s, a);
        s.on("SheQuApi/userLogin", a::userLogin);
        s.on("SheQuApi/verifiyPhone", a::verifiyPhone);
        s.on("SheQuApi/updateVersionInfo", a::updateVersionInfo);
        s.on("SheQuApi/SendSMS", a::sendSms);
        s.on("SheQuApi/GetPicSMS", a::picture);
        s.on("SheQuApi/userRegister", a::userRegister);
        s.on("SheQuApi/FindPwd", a::findPwd);
        s.on("SheQuApi/VerifyPassword", a::verifyPassword);
        s.on("SheQuApi/BluetoothData", r -> a.upload(r, "BluetoothData", "VillageID"));
        s.on("SheQuApi/uploadOpenGarageLog", r -> a.upload(r, "uploadOpenGarageLog", "LanYaID"));
        s.on("SheQuApi/uploadOpenGarageLog5", r -> a.upload(r, "uploadOpenGarageLog5", "LanYaID"));
        s.on("SheQuApi/GetProvince", r -> a.regions("0"));
        s.on("SheQuApi/GetCityArea", r -> a.regions(r.param("regid")));
        s.on("SheQuApi/GetJieDao", a::streets);
        s.on("SheQuApi/GetSheQu", a::villages);
        s.on("SheQuApi/GetCitySheQu", r -> a.citySheQu());
        s.on(".htm", a::howToPage);
        s.on("H5/OperationFlow/index.html", r -> a.demoPage());
    }

    // ---------------------------------------------------------------- replies

    /** {"result": result, "messageValue": message, "messageId": id}. */
    public static Map<String, Object> result(String result, String message, String messageId)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("messageValue", message);
        m.put("messageId", messageId);
        return m;
    }

    public static Map<String, Object> success()
    {
        return result("Success", "", "0");
    }

    /** A refusal: empty result, the message to show. */
    public static Map<String, Object> refusal(String message)
    {
        return result("", message, "1");
    }

    /** The user's details in the keys webserver.bean.UserInfo reads (login and getUserInfo). */
    public static Map<String, Object> userInfo(CommunityServer s, Db.User u)
    {
        Db.Community c = s.db().community(u.vid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.accountId);
        m.put("userName", u.phone);
        m.put("phone", u.phone);
        m.put("nickName", u.nickname);
        m.put("realName", u.realName);
        m.put("email", u.email);
        m.put("Identity", u.identity);
        m.put("sex", u.sex);
        m.put("singature", u.signature);
        m.put("point", u.point);
        m.put("level", u.level);
        m.put("headImage", u.headImage);
        m.put("headImage1", u.headImage);
        m.put("OPassports", u.passport);
        m.put("PassportImage", u.passportImage);
        m.put("IsAuthentication", u.isAuthentication);
        m.put("IsIdentification", String.valueOf(u.identity != null && !u.identity.isEmpty()));
        m.put("vid", u.vid);
        m.put("communityid", u.vid);
        m.put("vname", c == null ? null : c.name);
        m.put("CurrenAddress", c == null ? null : c.name + " " + c.address);
        m.put("CommunityStewardshipURL", c == null ? null : c.communityService);
        m.put("PropertyModule", c == null ? new ArrayList<>() : c.modules);
        m.put("PhoneEquipment", u.phoneEquipment);
        m.put("PhoneType", u.phoneType);
        m.put("PhoneSystemVersion", u.phoneSystemVersion);
        m.putAll(LockApi.garageModules(s, u));
        JsonElement account = s.seed("account");
        if (account != null)
        {
            JsonObject a = account.getAsJsonObject();
            m.put("Navigation", a.get("navigation"));
            for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("settings").entrySet())
                m.put(e.getKey(), e.getValue());
        }
        return m;
    }

    // ---------------------------------------------------------------- log in and device

    private Reply userLogin(Req r)
    {
        Db.User u = db.userByPhone(r.param("username"));
        if (u == null) return Reply.json(refusal(NOT_REGISTERED));
        if (u.password == null || !u.password.equals(r.param("password")))
            return Reply.json(refusal("密码错误，请重新输入"));
        if (r.param("versionName") != null) u.versionName = r.param("versionName");
        return Reply.json(userInfo(s, u));
    }

    /**
     * Binds the phone to the device. Without a code only an unbound account (or the same device) is bound; with a
     * code (sent by SendSMS) the account moves to this device.
     */
    private Reply verifiyPhone(Req r)
    {
        String phone = r.param("phone");
        Db.User u = db.userByPhone(phone);
        if (u == null) return Reply.json(refusal(NOT_REGISTERED));
        String code = r.param("checkCode");
        String equipment = r.param("PhoneEquipment");
        if (equipment == null || equipment.isEmpty()) return Reply.json(result("Error", "设备信息为空", "1"));
        if (code != null && !code.isEmpty())
        {
            if (!code.equals(smsCodes.get(phone))) return Reply.json(result("Error", "验证码错误", "1"));
            smsCodes.remove(phone);
        }
        else if (!u.phoneEquipment.isEmpty() && !u.phoneEquipment.equals(equipment))
        {
            return Reply.json(result("Error", "该账号已绑定其他手机", "1"));
        }
        u.phoneEquipment = equipment;
        version(u, r);
        return Reply.json(success());
    }

    // ---------------------------------------------------------------- how-to pages

    /** The guide entries of the first login (step count, phone type, page address). */
    private JsonArray navigation()
    {
        return s.seed("account").getAsJsonObject().getAsJsonArray("navigation");
    }

    /** Page n of a phone type's how-to series: the guide's url + "-n.htm", n from 1 to its step count. */
    private Reply howToPage(Req r)
    {
        for (JsonElement e : navigation())
        {
            JsonObject nav = e.getAsJsonObject();
            String base = URI.create(nav.get("url").getAsString()).getPath() + "-";
            if (!r.path.startsWith(base)) continue;
            String n = r.path.substring(base.length(), r.path.length() - 4);
            int steps = nav.get("step").getAsInt();
            if (!n.matches("[1-9][0-9]*") || Integer.parseInt(n) > steps) break;
            return ShopApi.html(nav.get("name").getAsString(), new StringBuilder("<p>第" + n + "步，共" + steps + "步</p>"));
        }
        return Reply.status(404);
    }

    /** The operation guide the tourist and the user centre show: the phone types, each linked to its first page. */
    private Reply demoPage()
    {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonElement e : navigation())
        {
            JsonObject nav = e.getAsJsonObject();
            b.append("<li><a href=\"").append(nav.get("url").getAsString()).append("-1.htm\">")
                    .append(nav.get("name").getAsString()).append("</a></li>");
        }
        return ShopApi.html("操作流程", b.append("</ul>"));
    }

    private Reply updateVersionInfo(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return Reply.json(refusal("用户不存在"));
        version(u, r);
        return Reply.json(success());
    }

    private static void version(Db.User u, Req r)
    {
        if (r.param("PhoneType") != null) u.phoneType = r.param("PhoneType");
        if (r.param("PhoneSystemVersion") != null) u.phoneSystemVersion = r.param("PhoneSystemVersion");
        if (r.param("versionName") != null) u.versionName = r.param("versionName");
    }

    // ---------------------------------------------------------------- codes

    private static String digits(int n)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    /**
     * Sends an SMS code. With "Code" (the picture's timestamp) the picture code "ImageCode" must match first, and the
     * phone must be registered (forgot password).
     */
    private Reply sendSms(Req r)
    {
        String phone = r.param("Phome");
        if (phone == null || !phone.matches("1\\d{10}")) return Reply.json(refusal("手机号码格式不正确"));
        String stamp = r.param("Code");
        if (stamp != null)
        {
            String expected = captchas.get(stamp);
            String given = r.param("ImageCode");
            if (expected == null || given == null || !expected.equalsIgnoreCase(given.trim()))
                return Reply.json(result("ImageCodeError", "图形验证码错误", "1"));
            captchas.remove(stamp);
            if (db.userByPhone(phone) == null) return Reply.json(refusal(NOT_REGISTERED));
        }
        String code = digits(6);
        smsCodes.put(phone, code);
        s.log("SMS to " + phone + ": code " + code);
        return Reply.json(success());
    }

    /** A picture captcha for the client's timestamp: a new random code, drawn as a PNG. */
    private Reply picture(Req r) throws Exception
    {
        String stamp = r.param("Code");
        if (stamp == null || stamp.isEmpty()) return Reply.status(400);
        String code = digits(4);
        captchas.put(stamp, code);
        s.log("picture code for " + stamp + ": " + code);
        return Reply.bytes(draw(code), "image/png");
    }

    /** 5x7 dot patterns of the digits 0-9, one row per string. */
    private static final String[][] GLYPHS = {
            {"01110", "10001", "10011", "10101", "11001", "10001", "01110"},
            {"00100", "01100", "00100", "00100", "00100", "00100", "01110"},
            {"01110", "10001", "00001", "00010", "00100", "01000", "11111"},
            {"11110", "00001", "00001", "01110", "00001", "00001", "11110"},
            {"00010", "00110", "01010", "10010", "11111", "00010", "00010"},
            {"11111", "10000", "11110", "00001", "00001", "10001", "01110"},
            {"00110", "01000", "10000", "11110", "10001", "10001", "01110"},
            {"11111", "00001", "00010", "00100", "01000", "01000", "01000"},
            {"01110", "10001", "10001", "01110", "10001", "10001", "01110"},
            {"01110", "10001", "10001", "01111", "00001", "00010", "01100"}};

    static byte[] draw(String code) throws Exception
    {
        int scale = 4, w = (code.length() * 7 + 3) * scale, h = 11 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, RANDOM.nextInt(6) == 0 ? 0xD8E0EA : 0xF4F6F8);
        for (int i = 0; i < code.length(); i++)
        {
            String[] g = GLYPHS[code.charAt(i) - '0'];
            int ox = (3 + i * 7) * scale, oy = (2 + RANDOM.nextInt(3) - 1) * scale;
            for (int gy = 0; gy < 7; gy++)
                for (int gx = 0; gx < 5; gx++)
                    if (g[gy].charAt(gx) == '1')
                        for (int dy = 0; dy < scale; dy++)
                            for (int dx = 0; dx < scale; dx++)
                                img.setRGB(ox + gx * scale + dx, oy + (gy + 1) * scale + dy, 0x1F3A93);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- register and forgot password

    private Reply userRegister(Req r)
    {
        String phone = r.param("Phome");
        String password = r.param("password");
        String vid = r.param("vid");
        if (phone == null || !phone.matches("1\\d{10}")) return Reply.json(refusal("手机号码格式不正确"));
        if (db.userByPhone(phone) != null) return Reply.json(refusal("该手机号码已注册"));
        String code = r.param("code");
        if (code == null || !code.equals(smsCodes.get(phone))) return Reply.json(refusal("验证码错误"));
        if (password == null || !password.matches("[0-9a-zA-Z]{6,16}"))
            return Reply.json(refusal("密码格式错误，密码格式为6-16位数字或字母"));
        if (db.community(vid) == null) return Reply.json(refusal("请选择社区"));
        smsCodes.remove(phone);
        Db.User u = new Db.User();
        u.accountId = db.newId();
        u.phone = phone;
        u.password = password;
        u.nickname = "用户" + phone.substring(7);
        u.vid = vid;
        u.communities.add(vid);
        u.versionName = r.param("versionName");
        synchronized (db)
        {
            db.users.add(u);
        }
        s.log("registered " + phone + " as " + u.accountId + " in " + vid);
        Map<String, Object> m = success();
        m.put("uid", u.accountId);
        m.put("nickname", u.nickname);
        m.put("communityid", vid);
        m.put("vid", vid);
        return Reply.json(m);
    }

    private Reply findPwd(Req r)
    {
        String phone = r.param("username");
        if (db.userByPhone(phone) == null) return Reply.json(refusal(NOT_REGISTERED));
        String code = r.param("code");
        if (code == null || !code.equals(smsCodes.get(phone))) return Reply.json(refusal("验证码错误"));
        smsCodes.remove(phone);
        String key = UUID.randomUUID().toString().replace("-", "");
        secretKeys.put(key, phone);
        Map<String, Object> m = success();
        m.put("SecretKey", key);
        return Reply.json(m);
    }

    /** Sets the new password for the key FindPwd gave; ok is messageId "OK". */
    private Reply verifyPassword(Req r)
    {
        String phone = secretKeys.get(r.param("SecretKey"));
        Db.User u = phone == null ? null : db.userByPhone(phone);
        if (u == null) return Reply.json(result("Error", "验证已失效，请重新找回密码", "Error"));
        String pwd = r.param("str");
        if (pwd == null || !pwd.equals(r.param("str2"))) return Reply.json(result("Error", "两次密码不一致", "Error"));
        if (!pwd.matches("[0-9a-zA-Z]{6,16}"))
            return Reply.json(result("Error", "密码格式错误，密码格式为6-16位数字或字母", "Error"));
        u.password = pwd;
        secretKeys.remove(r.param("SecretKey"));
        return Reply.json(result("Success", "", "OK"));
    }

    // ---------------------------------------------------------------- door-log uploads

    /** Keeps every row of the JSON array in "json"; each row must carry {@code key}. */
    private Reply upload(Req r, String name, String key)
    {
        JsonArray rows;
        try
        {
            rows = JsonParser.parseString(r.param("json")).getAsJsonArray();
        }
        catch (RuntimeException e)
        {
            return Reply.json(result("Error", "数据格式错误", "1"));
        }
        List<JsonObject> accepted = new ArrayList<>();
        for (JsonElement e : rows)
        {
            if (!e.isJsonObject() || !e.getAsJsonObject().has(key)) return Reply.json(result("Error", "数据格式错误", "1"));
            accepted.add(e.getAsJsonObject());
        }
        uploads.computeIfAbsent(name, k -> new ArrayList<>()).addAll(accepted);
        return Reply.json(success());
    }

    // ---------------------------------------------------------------- regions, streets, communities

    private Reply regions(String parentId)
    {
        List<Map<String, String>> list = new ArrayList<>();
        for (Db.Region g : db.regions)
        {
            if (g.parentId != null && g.parentId.equals(parentId))
                list.add(MeApi.pair("regid", g.regid, "regname", g.regname));
        }
        return Reply.json(list);
    }

    /** Streets of a district ("" = all). */
    private Reply streets(Req r)
    {
        String regid = r.param("regid");
        List<Map<String, String>> list = new ArrayList<>();
        for (Db.Street st : db.streets)
        {
            if (regid == null || regid.isEmpty() || regid.equals(st.regionId))
                list.add(MeApi.pair("sid", st.sid, "sname", st.sname));
        }
        return Reply.json(list);
    }

    private Reply villages(Req r)
    {
        String sid = r.param("sid");
        List<Map<String, String>> list = new ArrayList<>();
        for (Db.Community c : db.communities)
        {
            if (c.streetId != null && c.streetId.equals(sid))
                list.add(MeApi.pair("villid", c.vid, "villname", c.name));
        }
        return Reply.json(list);
    }

    /** The community picker's list: each city with its communities [{rid, rname, list:[{vid, rname, firstAlphabet}]}]. */
    private Reply citySheQu()
    {
        Map<String, Db.Region> byId = new HashMap<>();
        for (Db.Region g : db.regions) byId.put(g.regid, g);
        Map<String, Map<String, Object>> cities = new LinkedHashMap<>();
        for (Db.Community c : db.communities)
        {
            Db.Region district = byId.get(c.regionId);
            Db.Region city = district == null ? null : byId.get(district.parentId);
            if (city == null) continue;
            Map<String, Object> shi = cities.get(city.regid);
            if (shi == null)
            {
                shi = new LinkedHashMap<>();
                shi.put("rid", city.regid);
                shi.put("rname", city.regname);
                shi.put("list", new ArrayList<Map<String, String>>());
                cities.put(city.regid, shi);
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("vid", c.vid);
            m.put("rname", c.name);
            m.put("firstAlphabet", c.firstAlphabet);
            @SuppressWarnings("unchecked")
            List<Map<String, String>> list = (List<Map<String, String>>) shi.get("list");
            list.add(m);
        }
        return Reply.json(new ArrayList<>(cities.values()));
    }
}
