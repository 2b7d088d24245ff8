// Stands in for the community server: the endpoints of the me area (user centre, settings, personal info and the
// pickers of User_Shequ_info): getUserInfo, updateUserInfo, UploadAvatar, updatePass, exitSign, GetUnitType,
// GetBuildingNo, GetUnit, GetRoom, GetUserThrough, getRelationship. Answers are computed from the shared Db; the
// relationship and unit-type tables come from the "me" section of seed.json.
package stubs.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MeApi
{
    private final CommunityServer s;
    private final Db db;
    private final JsonElement relationships, unitTypes;

    private MeApi(CommunityServer s)
    {
        this.s = s;
        this.db = s.db();
        JsonElement me = s.seed("me");
        relationships = me.getAsJsonObject().get("relationships");
        unitTypes = me.getAsJsonObject().get("unitTypes");
    }

    public static void register(CommunityServer s)
    {
        MeApi m = new MeApi(s);
        s.on("SheQuApi/getUserInfo", m::getUserInfo);
        s.on("SheQuApi/updateUserInfo", m::updateUserInfo);
        s.on("SheQuApi/UploadAvatar", m::uploadAvatar);
        s.on("SheQuApi/updatePass", m::updatePass);
        s.on("SheQuApi/exitSign", m::exitSign);
        s.on("SheQuApi/GetUnitType", r -> Reply.json(m.unitTypes));
        s.on("SheQuApi/GetBuildingNo", m::buildings);
        s.on("SheQuApi/GetUnit", m::units);
        s.on("SheQuApi/GetRoom", m::rooms);
        s.on("SheQuApi/GetUserThrough", m::positions);
        s.on("SheQuApi/getRelationship", r -> Reply.json(m.relationships));
    }

    private static Reply unknownUser()
    {
        return Reply.json(AccountApi.refusal("用户不存在"));
    }

    private Reply getUserInfo(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        return u == null ? unknownUser() : Reply.json(AccountApi.userInfo(s, u));
    }

    /** Fields left out of the request stay as they are; a certified user's real name and ID number stay fixed. */
    private Reply updateUserInfo(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return unknownUser();
        String phone = r.param("phone");
        Db.User other = phone == null ? null : db.userByPhone(phone);
        if (other != null && other != u) return Reply.json(AccountApi.refusal("该手机号码已被其他用户使用"));
        if (r.param("email") != null) u.email = r.param("email");
        if (r.param("nickName") != null) u.nickname = r.param("nickName");
        if (phone != null && !phone.isEmpty()) u.phone = phone;
        if (u.isAuthentication == 0)
        {
            if (r.param("realName") != null) u.realName = r.param("realName");
            if (r.param("Identity") != null) u.identity = r.param("Identity");
        }
        if (r.param("OPassports") != null) u.passport = r.param("OPassports");
        byte[] photo = r.files.get("PassportImage");
        if (photo != null) u.passportImage = s.storeFile(photo, "jpg");
        return Reply.json(AccountApi.success());
    }

    private Reply uploadAvatar(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return unknownUser();
        byte[] image = r.files.get("file");
        if (image == null || image.length == 0) return Reply.json(AccountApi.refusal("未收到头像图片"));
        u.headImage = s.storeFile(image, "jpg");
        Map<String, Object> m = AccountApi.success();
        m.put("headImage", u.headImage);
        m.put("headImage1", u.headImage);
        return Reply.json(m);
    }

    private Reply updatePass(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return unknownUser();
        String newPwd = r.param("newPwd");
        if (u.password == null || !u.password.equals(r.param("oldPwd"))) return Reply.json(AccountApi.refusal("原密码错误"));
        if (newPwd == null || newPwd.isEmpty()) return Reply.json(AccountApi.refusal("新密码不能为空"));
        u.password = newPwd;
        return Reply.json(AccountApi.success());
    }

    private Reply exitSign(Req r)
    {
        return db.user(r.param("uid")) == null ? unknownUser() : Reply.json(AccountApi.success());
    }

    /** The buildings ("type" "1") or garages ("2") of a community: [{buid, buname}]. */
    private Reply buildings(Req r)
    {
        Db.Community c = db.community(r.param("SheQu"));
        if (c == null) return Reply.json(AccountApi.refusal("小区不存在"));
        String type = r.param("type") == null ? "1" : r.param("type");
        List<Map<String, String>> list = new ArrayList<>();
        for (Db.Building b : c.buildings)
            if (type.equals(b.type)) list.add(pair("buid", b.id, "buname", b.name));
        return Reply.json(list);
    }

    private Reply units(Req r)
    {
        Db.Community c = db.community(r.param("SheQu"));
        if (c == null) return Reply.json(AccountApi.refusal("小区不存在"));
        List<Map<String, String>> list = new ArrayList<>();
        Db.Building b = CertApi.building(c, r.param("buid"));
        if (b != null) for (Db.Unit unit : b.units) list.add(pair("unitid", unit.id, "unitname", unit.name));
        return Reply.json(list);
    }

    private Reply rooms(Req r)
    {
        Db.Community c = db.community(r.param("SheQu"));
        if (c == null) return Reply.json(AccountApi.refusal("小区不存在"));
        List<Map<String, String>> list = new ArrayList<>();
        Db.Building b = CertApi.building(c, r.param("buid"));
        if (b != null)
            for (Db.Unit unit : b.units)
                if (unit.id.equals(r.param("unitid")))
                    for (Db.Room room : unit.rooms) list.add(pair("roomid", room.id, "roomname", room.name));
        return Reply.json(list);
    }

    /** The doors of the user's current community, as the positions a guest can be let through. */
    private Reply positions(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return unknownUser();
        List<Map<String, String>> list = new ArrayList<>();
        Db.Community c = db.community(u.vid);
        if (c != null) for (Db.Lock l : c.locks) list.add(pair("id", l.LanYaID, "name", l.title));
        return Reply.json(list);
    }

    static Map<String, String> pair(String idKey, String id, String nameKey, String name)
    {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(idKey, id);
        m.put(nameKey, name);
        return m;
    }
}
