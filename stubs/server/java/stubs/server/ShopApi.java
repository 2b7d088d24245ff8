// Stands in for the community server: the nearby-shop endpoints (stores of a community by business area, keyword and
// page; a store's details and its page) and the community-service portal page, computed from the stores of the "shop"
// section of stubs/server/seed.json and the communities and users held. Store logos are plain coloured squares.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ShopApi
{
    public static final class Offer
    {
        public String Description;
        public int ContentType;
    }

    /** BusinessArea "0" food, "1" department store, "2" services, "3" education. */
    public static final class Store
    {
        public int SupplierId;
        public String vid, ShopName, BusinessArea, Address, TelPhone, Introduction, color, SuppLogoUrl;
        public boolean TopLevel;
        public List<Offer> CategoryQuery = new ArrayList<>();
    }

    /** The state, as seeded. */
    public static final class State
    {
        public List<Store> stores = new ArrayList<>();
    }

    private final Db db;
    public final State state;

    private ShopApi(CommunityServer s)
    {
        this.db = s.db();
        JsonElement seed = s.seed("shop");
        State st = seed == null ? null : new Gson().fromJson(seed, State.class);
        this.state = st == null ? new State() : st;
        for (Store t : state.stores) t.SuppLogoUrl = s.storeFile(LockApi.picture(t.color, 64, 64), "png");
    }

    public static void register(CommunityServer s)
    {
        ShopApi p = new ShopApi(s);
        s.on("SheQuApi/searchStore", p::search);
        s.on("SheQuApi/getStoreById", p::detail);
        s.on("SheQuApi/Home/StoreDetail", p::page);
        s.on("SheQuApi/Home/IndexSlh", p::portal);
    }

    private static boolean empty(String v)
    {
        return v == null || v.isEmpty();
    }

    private static Map<String, Object> supplier(Store t)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("SupplierId", t.SupplierId);
        m.put("ShopName", t.ShopName);
        m.put("SuppLogoUrl", t.SuppLogoUrl);
        m.put("BusinessArea", t.BusinessArea);
        m.put("TopLevel", t.TopLevel);
        m.put("CategoryQuery", t.CategoryQuery);
        return m;
    }

    /** The community's stores (recommended ones first) in one business area ("" or none = all) whose name holds key. */
    private Reply search(Req r)
    {
        String vid = r.param("SheQu");
        if (db.community(vid) == null) return Reply.json(AccountApi.refusal("请先选择社区"));
        String area = r.param("BusinessArea");
        String key = r.param("key");
        List<Store> found = new ArrayList<>();
        for (Store t : state.stores)
        {
            if (!t.vid.equals(vid) || (!empty(area) && !area.equals(t.BusinessArea))) continue;
            if (!empty(key) && !t.ShopName.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) continue;
            found.add(t);
        }
        found.sort((a, b) -> Boolean.compare(b.TopLevel, a.TopLevel));
        int size = empty(r.param("pageNum")) ? Integer.MAX_VALUE : Integer.parseInt(r.param("pageNum"));
        int page = empty(r.param("page")) ? 1 : Integer.parseInt(r.param("page"));
        long from = (long) (page - 1) * size;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) if (i >= from && i - from < size) list.add(supplier(found.get(i)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Suppliers", list);
        m.put("VillageId", vid);
        m.put("messageValue", "");
        return Reply.json(m);
    }

    private Store store(String id)
    {
        for (Store t : state.stores) if (String.valueOf(t.SupplierId).equals(id)) return t;
        return null;
    }

    private Reply detail(Req r)
    {
        Store t = store(r.param("SupplierId"));
        if (t == null) return Reply.json(AccountApi.refusal("店铺不存在"));
        Map<String, Object> m = supplier(t);
        m.put("TelPhone", t.TelPhone);
        m.put("Address", t.Address);
        m.put("Introduction", t.Introduction);
        m.put("url", "http://www.community.example/SheQuApi/Home/StoreDetail?SupplierId=" + t.SupplierId);
        m.put("messageValue", "");
        return Reply.json(m);
    }

    static Reply html(String title, StringBuilder body)
    {
        return Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>", "text/html; charset=utf-8");
    }

    private Reply page(Req r)
    {
        Store t = store(r.param("SupplierId"));
        if (t == null) return Reply.status(404);
        StringBuilder b = new StringBuilder("<p>" + t.Introduction + "</p><ul>");
        for (Offer o : t.CategoryQuery) b.append("<li>").append(o.Description).append("</li>");
        return html(t.ShopName, b.append("</ul>"));
    }

    /** The community-service page of the user's community (vid, uid), or the list of communities for a guest. */
    private Reply portal(Req r)
    {
        Db.Community c = db.community(r.param("vid"));
        Db.User u = db.user(r.param("uid"));
        StringBuilder b = new StringBuilder();
        if (c == null)
        {
            b.append("<p>登录后查看您所在社区的服务</p><ul>");
            for (Db.Community x : db.communities) b.append("<li>").append(x.name).append("</li>");
            return html("社区服务", b.append("</ul>"));
        }
        if (u != null) b.append("<p>您好，").append(u.nickname).append("</p>");
        b.append("<p>").append(c.address).append("</p><p><a href=\"tel:").append(c.propertyPhone).append("\">物业电话 ")
                .append(c.propertyPhone).append("</a></p><ul>");
        for (Db.Module m : c.modules) b.append("<li>").append(m.TreeText).append("</li>");
        for (Store t : state.stores) if (t.vid.equals(c.vid)) b.append("<li>").append(t.ShopName).append("</li>");
        return html(c.name + " 社区服务", b.append("</ul>"));
    }
}
