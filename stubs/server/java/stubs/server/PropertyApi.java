// Stands in for the community server: the endpoints of the property area (module menu, property company, bills,
// notices and their pages, repairs, complaints, praise posts and their likes), computed from the state below, which
// starts from the "property" section of stubs/server/seed.json. Uploaded photos are stored with storeFile and their
// URLs go into the repairs, complaints and posts they came with.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PropertyApi
{
    /** messageId of the HandlerNetHelper screens meaning "nothing found". */
    public static final int EMPTY = 200001;

    private static final Map<CommunityServer, PropertyApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    public static final class Notice
    {
        public String contid, vid, pid, title, cdate, summary, description, pic = "";
    }

    public static final class Bill
    {
        public String OrderNum, uid, PaymentTypeName, PropertyTotal, PropertyTotalo, ExpireDate, PaymentDate = "";
        public int PaymentStatus;
    }

    public static final class Staff
    {
        public String vid, Name, Pisition, Remark, Img = "", Img2 = "", Img3 = "";
        public int Age;
    }

    /** A repair request or a complaint; status 0 unhandled, 1 handled. */
    public static final class Case
    {
        public String id, uid, vid, description, name, phone, address, addDate, endDate;
        public String typeId, dutyDescription = "", dutyUserName = "", dutyDate = "";
        public int to = 1, status;
        public List<String> images = new ArrayList<>();
    }

    public static final class Post
    {
        public String id, uid, vid, content, time;
        public List<String> likes = new ArrayList<>();
        public List<String> images = new ArrayList<>();
    }

    public static final class Named
    {
        public String Id, Name;
    }

    public static final class PayAccount
    {
        public String SecretKey, sellerid, partner;
    }

    /** The state, as seeded. */
    public static final class State
    {
        public Map<String, String> companies = new LinkedHashMap<>();
        public Map<String, PayAccount> payAccounts = new LinkedHashMap<>();
        public List<Named> complaintTypes = new ArrayList<>();
        public List<Named> complaintTo = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
        public List<Bill> bills = new ArrayList<>();
        public List<Staff> staff = new ArrayList<>();
        public List<Case> repairs = new ArrayList<>();
        public List<Case> complaints = new ArrayList<>();
        public List<Post> posts = new ArrayList<>();
    }

    private final CommunityServer s;
    private final Db db;
    public final State state;

    private PropertyApi(CommunityServer s)
    {
        this.s = s;
        this.db = s.db();
        JsonElement seed = s.seed("property");
        State st = seed == null ? null : new Gson().fromJson(seed, State.class);
        this.state = st == null ? new State() : st;
    }

    /** The property state of one server. */
    public static PropertyApi of(CommunityServer s)
    {
        return APIS.get(s);
    }

    public static void register(CommunityServer s)
    {
        PropertyApi p = new PropertyApi(s);
        APIS.put(s, p);
        // The app asks for it as "SheQuApi//GetPropertyModuleByUserID" (double slash).
        s.on("/GetPropertyModuleByUserID", p::modules);
        s.on("SheQuApi/PropertyIntroduction", p::introduction);
        s.on("SheQuApi/GetMyWuYePaymentList", p::bills);
        s.on("SheQuApi/getBulletinList", p::notices);
        s.on("SheQuApi/getBulletinInfo", p::notice);
        s.on("SheQuApi/BulletinPage", p::noticePage);
        s.on("SheQuApi/PropertyEmployee", p::staff);
        s.on("SheQuApi/getMyRepairList", p::repairs);
        s.on("SheQuApi/getRepairDetails", p::repair);
        s.on("SheQuApi/SavePropertyRepair", p::saveRepair);
        s.on("SheQuApi/GetComplaintType", r -> Reply.json(one("ComplaintTypeList", p.state.complaintTypes)));
        s.on("SheQuApi/GetComplaintToWhere", p::complaintTo);
        s.on("SheQuApi/getMyComplainList", p::complaints);
        s.on("SheQuApi/getComplainDetails", p::complaint);
        s.on("SheQuApi/SavePropertyComplain", p::saveComplaint);
        s.on("SheQuApi/GetSpeechList", r -> p.posts(r, null, r.param("VillageId"), r.param("Uid")));
        s.on("SheQuApi/GetOtherUserSpeechList", r -> p.posts(r, r.param("OtherUserID"), r.param("vid"), r.param("UserID")));
        s.on("SheQuApi/SpeeckReply", p::like);
        s.on("SheQuApi/DeleteaPropertySpeech", p::deletePost);
        s.on("SheQuApi/AddPropertySpeech", p::addPost);
    }

    // ---------------------------------------------------------------- replies

    static Map<String, Object> one(String key, Object value)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** The HandlerNetHelper error form; EMPTY means "nothing found". */
    private static Reply error(int id, String message)
    {
        Map<String, Object> m = one("messageId", id);
        m.put("messageValue", message);
        return Reply.json(m);
    }

    private static Reply success()
    {
        return Reply.json(one("result", "Success"));
    }

    /** The direct screens look for "Success"; a like or delete refusal carries its text under "msg". */
    private static Reply fail(String message)
    {
        Map<String, Object> m = one("result", "Fail");
        m.put("msg", message);
        m.put("messageValue", message);
        return Reply.json(m);
    }

    private static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static int number(String s, int dflt)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (Exception e)
        {
            return dflt;
        }
    }

    /** Rows of one page (1-based; pageNum rows a page, 10 when not given). */
    private static <T> List<T> page(List<T> all, Req r)
    {
        int page = Math.max(1, number(r.param("page"), 1));
        int size = Math.max(1, number(r.param("pageNum"), 10));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static <T> List<T> newestFirst(List<T> list)
    {
        List<T> l = new ArrayList<>(list);
        Collections.reverse(l);
        return l;
    }

    /** Stores the uploaded photos (any field names, in order, at most 4) and returns their URLs. */
    private List<String> photos(Req r)
    {
        List<String> urls = new ArrayList<>();
        for (byte[] data : r.files.values())
        {
            if (urls.size() < 4 && data.length > 0) urls.add(s.storeFile(data, "jpg"));
        }
        return urls;
    }

    private static String image(List<String> images, int i)
    {
        return i < images.size() ? images.get(i) : "";
    }

    private static void putImages(Map<String, Object> m, List<String> images)
    {
        for (int i = 0; i < 4; i++)
        {
            m.put("ImageThumbnail" + (i + 1), image(images, i));
            m.put("ImageOriginal" + (i + 1), image(images, i));
        }
    }

    private String nameOf(List<Named> list, String id)
    {
        for (Named n : list) if (n.Id.equals(id)) return n.Name;
        return null;
    }

    // ---------------------------------------------------------------- module menu and company

    private Reply modules(Req r)
    {
        List<Map<String, Object>> list = new ArrayList<>();
        Db.User u = db.user(r.param("uid"));
        Db.Community c = u == null ? null : db.community(u.vid);
        if (c != null)
        {
            for (Db.Module mod : c.modules)
            {
                Map<String, Object> m = one("OrderID", list.size() + 1);
                m.put("Allow", true);
                m.put("TreeText", mod.TreeText);
                m.put("NodeID", mod.NodeID);
                list.add(m);
            }
        }
        return Reply.json(one("PropertyModule", list));
    }

    private Reply introduction(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        Db.Community c = u == null ? null : db.community(u.vid);
        if (c == null) return error(1, "未找到您所在的小区");
        String company = state.companies.get(c.vid);
        if (company == null) return error(EMPTY, "该小区暂无物业信息");
        Map<String, Object> m = one("PBPhone", c.propertyPhone);
        m.put("PCName", company);
        return Reply.json(m);
    }

    // ---------------------------------------------------------------- bills

    private Reply bills(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return error(1, "用户不存在");
        Db.Community c = db.community(u.vid);
        PayAccount acc = state.payAccounts.get(u.vid);
        List<Bill> mine = new ArrayList<>();
        for (Bill b : state.bills) if (b.uid.equals(u.accountId)) mine.add(b);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Bill b : page(mine, r))
        {
            Map<String, Object> m = one("OrderNum", b.OrderNum);
            m.put("PropertyTotal", b.PropertyTotal);
            m.put("PropertyTotalo", b.PropertyTotalo);
            m.put("PaymentTypeName", b.PaymentTypeName);
            m.put("PaymentStatus", b.PaymentStatus);
            m.put("PaymentStatusString", b.PaymentStatus == 0 ? "未缴费" : "已缴费");
            m.put("ExpireDate", b.ExpireDate);
            m.put("PaymentDate", b.PaymentDate);
            m.put("Address", c == null ? "" : c.name + " " + (c.address == null ? "" : c.address));
            m.put("Owner", u.realName);
            m.put("RealName", b.PaymentStatus == 0 ? "" : u.realName);
            rows.add(m);
        }
        Map<String, Object> m = one("SecretKey", acc == null ? "" : acc.SecretKey);
        m.put("sellerid", acc == null ? "" : acc.sellerid);
        m.put("partner", acc == null ? "" : acc.partner);
        m.put("PaymentList", rows);
        m.put("list_cout", mine.size());
        return Reply.json(m);
    }

    // ---------------------------------------------------------------- notices

    private List<Notice> noticesOf(Db.User u, String pid)
    {
        List<Notice> l = new ArrayList<>();
        for (Notice n : state.notices)
            if (u != null && n.vid.equals(u.vid) && (pid == null || pid.isEmpty() || pid.equals(n.pid))) l.add(n);
        return newestFirst(l);
    }

    private Reply notices(Req r)
    {
        List<Notice> all = noticesOf(db.user(r.param("uid")), r.param("pid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Notice n : page(all, r))
        {
            Map<String, Object> m = one("contid", n.contid);
            m.put("title", n.title);
            m.put("cdate", n.cdate);
            m.put("pic", n.pic);
            m.put("url", "http://www.community.example/SheQuApi/BulletinPage?cid=" + n.contid);
            rows.add(m);
        }
        Map<String, Object> m = one("list", rows);
        m.put("list_count", all.size());
        return Reply.json(m);
    }

    private Notice noticeById(String cid)
    {
        for (Notice n : state.notices) if (n.contid.equals(cid)) return n;
        return null;
    }

    private Reply notice(Req r)
    {
        Notice n = noticeById(r.param("cid"));
        if (n == null) return error(EMPTY, "公告不存在");
        Map<String, Object> m = one("title", n.title);
        m.put("summary", n.summary);
        m.put("description", n.description);
        m.put("pic", n.pic);
        return Reply.json(m);
    }

    /** The page a notice's url opens. */
    private Reply noticePage(Req r)
    {
        Notice n = noticeById(r.param("cid"));
        if (n == null) return Reply.status(404);
        return Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n.title + "</title></head>"
                + "<body><h2>" + n.title + "</h2><p>" + n.cdate + "</p><p>" + n.description + "</p></body></html>",
                "text/html; charset=utf-8");
    }

    // ---------------------------------------------------------------- staff

    private Reply staff(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        List<Staff> all = new ArrayList<>();
        for (Staff st : state.staff) if (u != null && st.vid.equals(u.vid)) all.add(st);
        return Reply.json(one("list", page(all, r)));
    }

    // ---------------------------------------------------------------- repairs

    private List<Case> casesOf(List<Case> cases, String uid)
    {
        List<Case> l = new ArrayList<>();
        for (Case c : cases) if (c.uid.equals(uid)) l.add(c);
        return newestFirst(l);
    }

    private static Case caseById(List<Case> cases, String id, String uid)
    {
        for (Case c : cases) if (c.id.equals(id) && c.uid.equals(uid)) return c;
        return null;
    }

    private Reply repairs(Req r)
    {
        List<Case> all = casesOf(state.repairs, r.param("uid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Case c : page(all, r))
        {
            Map<String, Object> m = one("PropertyRepairId", c.id);
            m.put("Description", c.description);
            m.put("RepairStatus", c.status);
            m.put("EndDate", c.endDate);
            m.put("AddDate", c.addDate);
            putImages(m, c.images);
            rows.add(m);
        }
        Map<String, Object> m = one("RepairList", rows);
        m.put("list_count", all.size());
        return Reply.json(m);
    }

    private Reply repair(Req r)
    {
        Case c = caseById(state.repairs, r.param("Repairid"), r.param("uid"));
        if (c == null) return error(1, "报修信息不存在");
        Map<String, Object> m = one("EndDate", c.endDate);
        m.put("AddDate", c.addDate);
        m.put("Description", c.description);
        m.put("Name", c.name);
        m.put("Phone", c.phone);
        m.put("Address", c.address);
        m.put("Status", c.status);
        m.put("DutyUserName", c.dutyUserName);
        m.put("DutyDescription", c.dutyDescription);
        m.put("DutyAdddate", c.dutyDate);
        putImages(m, c.images);
        return Reply.json(m);
    }

    private Reply saveRepair(Req r)
    {
        Db.User u = db.user(r.param("RepairUserId"));
        if (u == null) return error(1, "用户不存在");
        String description = r.param("Description");
        if (description == null || description.trim().isEmpty()) return error(2, "请填写报修详情");
        String endDate = r.param("EndDate");
        try
        {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setLenient(false);
            f.parse(endDate);
        }
        catch (Exception e)
        {
            return error(3, "预约时间格式不正确");
        }
        Case c = new Case();
        c.id = db.newId();
        c.uid = u.accountId;
        c.vid = r.param("VillageId");
        c.description = description.trim();
        c.endDate = endDate;
        c.addDate = now();
        c.name = r.param("RepairUserName");
        c.phone = r.param("RepairUserPhone");
        c.address = r.param("RepairUserAddress");
        c.images = photos(r);
        state.repairs.add(c);
        return success();
    }

    // ---------------------------------------------------------------- complaints

    private Reply complaintTo(Req r)
    {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Named n : state.complaintTo)
        {
            Map<String, Object> m = one("Id", number(n.Id, 0));
            m.put("Name", n.Name);
            rows.add(m);
        }
        return Reply.json(one("ComplaintToList", rows));
    }

    private Reply complaints(Req r)
    {
        List<Case> all = casesOf(state.complaints, r.param("uid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Case c : page(all, r))
        {
            Map<String, Object> m = one("ID", c.id);
            m.put("Description", c.description);
            m.put("Status", c.status);
            m.put("AddDate", c.addDate);
            m.put("ImageThumbnail1", image(c.images, 0));
            rows.add(m);
        }
        Map<String, Object> m = one("ComplainList", rows);
        m.put("list_count", all.size());
        return Reply.json(m);
    }

    private Reply complaint(Req r)
    {
        Case c = caseById(state.complaints, r.param("Complainid"), r.param("uid"));
        if (c == null) return error(1, "投诉信息不存在");
        String type = nameOf(state.complaintTypes, c.typeId);
        Map<String, Object> m = one("Name", c.name);
        m.put("Phone", c.phone);
        m.put("DComplaintType", type == null ? "其他" : type);
        m.put("AddDate", c.addDate);
        m.put("Type", c.to);
        m.put("Address", c.address);
        m.put("Description", c.description);
        m.put("Status", String.valueOf(c.status));
        m.put("DutyDescription", c.dutyDescription);
        m.put("DutyUserName", c.dutyUserName);
        m.put("DutyAdddate", c.dutyDate);
        putImages(m, c.images);
        return Reply.json(m);
    }

    private Reply saveComplaint(Req r)
    {
        Db.User u = db.user(r.param("ComplainUserId"));
        if (u == null) return fail("用户不存在");
        String description = r.param("Description");
        if (description == null || description.trim().isEmpty()) return fail("请填写投诉内容");
        // DDL_ComplainType names the type and ComplainType the target; either may come under the other name.
        String typeId = r.param("DDL_ComplainType");
        String to = r.param("ComplainType");
        if (nameOf(state.complaintTypes, typeId) == null && nameOf(state.complaintTypes, to) != null)
        {
            String t = typeId;
            typeId = to;
            to = t;
        }
        Case c = new Case();
        c.id = db.newId();
        c.uid = u.accountId;
        c.vid = r.param("VillageId");
        c.description = description.trim();
        c.typeId = typeId;
        c.to = number(to, 1);
        c.addDate = now();
        c.name = r.param("ComplainUserName");
        c.phone = r.param("ComplainUserPhone");
        c.address = r.param("ComplainUserAddress");
        c.images = photos(r);
        state.complaints.add(c);
        return success();
    }

    // ---------------------------------------------------------------- praise posts

    /** Posts of the community (of one author when given), as SupportListBean reads them for {@code viewer}. */
    private Reply posts(Req r, String author, String vid, String viewer)
    {
        List<Post> all = new ArrayList<>();
        for (Post p : state.posts)
            if (p.vid.equals(vid) && (author == null || p.uid.equals(author))) all.add(p);
        Db.Community c = db.community(vid);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Post p : page(newestFirst(all), r))
        {
            Db.User u = db.user(p.uid);
            Map<String, Object> m = one("PropertySpeechId", number(p.id, 0));
            m.put("CreateUserId", number(p.uid, 0));
            m.put("CreateUserName", u == null ? "" : u.phone);
            m.put("NickName", u == null ? "" : u.nickname);
            m.put("headImage", u == null || u.headImage == null ? "" : u.headImage);
            m.put("VillageId", p.vid);
            m.put("VillageName", c == null ? "" : c.name);
            m.put("SpeechTitle", "");
            m.put("SpeechContent", p.content);
            m.put("CreateTime", p.time);
            m.put("CreateIp", "");
            m.put("BrowseTimes", 0);
            m.put("ClickLiseTimes", p.likes.size());
            m.put("MeClickLike", p.likes.contains(viewer));
            List<Map<String, Object>> thumbs = new ArrayList<>();
            List<Map<String, Object>> originals = new ArrayList<>();
            for (String img : p.images)
            {
                thumbs.add(one("ImageThumbnail", img));
                originals.add(one("ImageOriginal", img));
            }
            m.put("ThumbnaillList", thumbs);
            m.put("OriginalList", originals);
            rows.add(m);
        }
        return Reply.json(one("SpeechList", rows));
    }

    private Post postById(String id)
    {
        for (Post p : state.posts) if (p.id.equals(id)) return p;
        return null;
    }

    /** ClickLike "true" likes, "false" takes the like back. */
    private Reply like(Req r)
    {
        Post p = postById(r.param("PropertySpeechId"));
        String uid = r.param("ReplyUserId");
        if (p == null) return fail("该点赞信息已删除");
        if (db.user(uid) == null) return fail("用户不存在");
        if ("true".equalsIgnoreCase(r.param("ClickLike")))
        {
            if (p.likes.contains(uid)) return fail("您已经赞过了");
            p.likes.add(uid);
        }
        else
        {
            if (!p.likes.remove(uid)) return fail("您还没有赞过");
        }
        return success();
    }

    private Reply deletePost(Req r)
    {
        Post p = postById(r.param("SpeechId"));
        if (p == null) return fail("该点赞信息不存在");
        if (!p.uid.equals(r.param("Uid"))) return fail("只能删除自己发布的点赞");
        state.posts.remove(p);
        return success();
    }

    private Reply addPost(Req r)
    {
        Db.User u = db.user(r.param("uid"));
        if (u == null) return fail("用户不存在");
        String content = r.param("scontent");
        if (content == null || content.trim().isEmpty()) return fail("请输入内容");
        Post p = new Post();
        p.id = db.newId();
        p.uid = u.accountId;
        p.vid = r.param("VillageId");
        p.content = content.trim();
        p.time = now();
        p.images = photos(r);
        state.posts.add(p);
        return success();
    }
}
