// Stands in for the community server: the coin ("flow") endpoints the me.flow screens call with Volley, computed from
// the state below (seeded from the "flow" section of stubs/server/seed.json), from the door-open logs the account
// endpoints received (AccountApi.uploads) and from the users held. Errors are {"messageID", "messageValue"}; a
// successful claim or exchange is {"messageValue": "Success"}.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class FlowApi
{
    private static final Map<CommunityServer, FlowApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    public static final class Rule
    {
        public int openDoorCount, flow;
    }

    /** Activity "1": door-open days of a month; "2": inviting family; "3": registering (rules[0].flow is the reward). */
    public static final class Activity
    {
        public String id, title, ruleDescription;
        public boolean isOver;
        public List<Rule> rules = new ArrayList<>();
    }

    public static final class Exchangeable
    {
        public String id, title;
        public int flowValue;
    }

    /**
     * One coin movement of userId: type 0 gained, 1 passed to toUserId (remark "sender's text,receiver's text"), 2
     * spent on an exchange (title, status 0 failed, 1 in progress, 2 done). key marks what a reward was claimed for.
     */
    public static final class Record
    {
        public String userId, toUserId, remark, fetchDate, title, key;
        public int type, flowValue, status;
    }

    public static final class Invite
    {
        public String inviter, invitee, date;
    }

    /** The state, as seeded. */
    public static final class State
    {
        public List<Activity> activities = new ArrayList<>();
        public List<Exchangeable> exchangeables = new ArrayList<>();
        public List<Invite> invites = new ArrayList<>();
        /** Registration dates by account id. */
        public Map<String, String> registered = new LinkedHashMap<>();
        public List<Record> records = new ArrayList<>();
    }

    private final CommunityServer s;
    private final Db db;
    public final State state;

    private FlowApi(CommunityServer s)
    {
        this.s = s;
        this.db = s.db();
        JsonElement seed = s.seed("flow");
        State st = seed == null ? null : new Gson().fromJson(seed, State.class);
        this.state = st == null ? new State() : st;
    }

    /** The flow state of one server. */
    public static FlowApi of(CommunityServer s)
    {
        return APIS.get(s);
    }

    public static void register(CommunityServer s)
    {
        FlowApi f = new FlowApi(s);
        APIS.put(s, f);
        s.on("SheQuApi/GetActivityList", r -> Reply.json(f.state.activities));
        s.on("SheQuApi/GetUserFolwStatus", r -> f.withUser(r, f::status));
        s.on("SheQuApi/UserDrawFlow", r -> f.withUser(r, f::drawFlow));
        s.on("SheQuApi/GetDrawFlowList", r -> f.withUser(r, f::history));
        s.on("SheQuApi/UserTotalFlow", r -> f.withUser(r, (u, q) -> Reply.json(PropertyApi.one("totalFlow", f.balance(u.accountId)))));
        s.on("SheQuApi/GetExchangeableList", r -> f.withUser(r, (u, q) -> Reply.json(f.state.exchangeables)));
        s.on("SheQuApi/UserExchangeFlow", r -> f.withUser(r, f::exchange));
        s.on("SheQuApi/GetExchangeFlowList", r -> f.withUser(r, f::exchanges));
        s.on("SheQuApi/GetInviteFlowList", r -> f.withUser(r, (u, q) -> Reply.json(f.invites(u))));
        s.on("SheQuApi/UserDrawInviteFlow", r -> f.withUser(r, f::drawInvite));
        s.on("SheQuApi/GetRegisterFlowList", r -> f.withUser(r, (u, q) -> Reply.json(f.registrations(u))));
        s.on("SheQuApi/UserDrawRegisterFlow", r -> f.withUser(r, f::drawRegister));
    }

    private interface UserHandler
    {
        Reply handle(Db.User u, Req r);
    }

    // ---------------------------------------------------------------- replies

    public static Map<String, Object> error(String message)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageID", "1");
        m.put("messageValue", message);
        return m;
    }

    private static String now(String pattern)
    {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private Reply withUser(Req r, UserHandler h)
    {
        Db.User u = db.user(r.param("userid"));
        return u == null ? Reply.json(error("用户不存在")) : h.handle(u, r);
    }

    // ---------------------------------------------------------------- activity 1: door-open days of this month

    /** Days of this month on which the user opened a door, from the uploaded door logs. */
    public int openDoorDays(String accountId)
    {
        String month = now("yyyy-MM");
        Set<String> days = new HashSet<>();
        for (List<JsonObject> rows : AccountApi.of(s).uploads.values())
        {
            for (JsonObject row : rows)
            {
                if (!row.has("uid") || !row.has("OperationTime") || !accountId.equals(row.get("uid").getAsString())) continue;
                if (row.has("IsEffective") && row.get("IsEffective").getAsInt() != 1) continue;
                String time = row.get("OperationTime").getAsString();
                if (time.startsWith(month)) days.add(time.substring(0, 10));
            }
        }
        return days.size();
    }

    private Activity activity(String id)
    {
        for (Activity a : state.activities) if (a.id.equals(id)) return a;
        return null;
    }

    boolean claimed(String accountId, String key)
    {
        for (Record c : state.records) if (accountId.equals(c.userId) && key.equals(c.key)) return true;
        return false;
    }

    private Reply status(Db.User u, Req r)
    {
        int days = openDoorDays(u.accountId);
        boolean isDraw = claimed(u.accountId, "door:" + now("yyyy-MM"));
        int flow = 0, surplus = 0;
        for (Rule rule : activity("1").rules)
        {
            if (rule.openDoorCount <= days) flow = rule.flow;
            else if (surplus == 0) surplus = rule.openDoorCount - days;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("openDoorCount", days);
        m.put("surplusDoorCount", surplus);
        m.put("getFlowValue", flow);
        m.put("isDraw", isDraw);
        return Reply.json(m);
    }

    private Reply drawFlow(Db.User u, Req r)
    {
        Rule rule = null;
        for (Rule x : activity("1").rules) if (String.valueOf(x.flow).equals(r.param("flowValue"))) rule = x;
        if (rule == null) return Reply.json(error("没有这个奖励"));
        String key = "door:" + now("yyyy-MM");
        if (claimed(u.accountId, key)) return Reply.json(error("本月已经领取过了"));
        if (openDoorDays(u.accountId) < rule.openDoorCount) return Reply.json(error("开门天数不够"));
        gain(u.accountId, "活动一：当月累计开门" + rule.openDoorCount + "天", rule.flow, key);
        return Reply.json(PropertyApi.one("messageValue", "Success"));
    }

    private void gain(String accountId, String remark, int flow, String key)
    {
        Record c = new Record();
        c.userId = accountId;
        c.type = 0;
        c.remark = remark;
        c.flowValue = flow;
        c.fetchDate = now("yyyy-MM-dd HH:mm");
        c.key = key;
        state.records.add(c);
    }

    // ---------------------------------------------------------------- history, balance, exchange

    private boolean mine(Record c, String accountId)
    {
        return accountId.equals(c.userId) || (c.type == 1 && accountId.equals(c.toUserId));
    }

    public int balance(String accountId)
    {
        int total = 0;
        for (Record c : state.records)
        {
            if (!mine(c, accountId)) continue;
            boolean in = c.type == 0 || (c.type == 1 && accountId.equals(c.toUserId));
            total += in ? c.flowValue : -c.flowValue;
        }
        return total;
    }

    /** Newest first. */
    private Reply history(Db.User u, Req r)
    {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Record c : state.records)
        {
            if (!mine(c, u.accountId)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", c.type);
            m.put("toUserId", c.toUserId == null ? "" : c.toUserId);
            m.put("remark", c.remark);
            m.put("fetchDate", c.fetchDate);
            m.put("flowValue", c.flowValue);
            list.add(0, m);
        }
        return Reply.json(list);
    }

    private Reply exchange(Db.User u, Req r)
    {
        Exchangeable item = null;
        for (Exchangeable e : state.exchangeables) if (e.id.equals(r.param("listId"))) item = e;
        if (item == null) return Reply.json(error("没有这个兑换项"));
        if (balance(u.accountId) < item.flowValue) return Reply.json(error("芝麻币不足"));
        Record c = new Record();
        c.userId = u.accountId;
        c.type = 2;
        c.remark = "兑换" + item.title;
        c.title = item.title;
        c.flowValue = item.flowValue;
        c.status = 1;
        c.fetchDate = now("yyyy-MM-dd HH:mm");
        state.records.add(c);
        return Reply.json(PropertyApi.one("messageValue", "Success"));
    }

    /** The user's exchanges, newest first. */
    private Reply exchanges(Db.User u, Req r)
    {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Record c : state.records)
        {
            if (c.type != 2 || !u.accountId.equals(c.userId)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("flowValue", c.flowValue);
            m.put("exchangeDate", c.fetchDate);
            m.put("title", c.title);
            m.put("status", c.status);
            list.add(0, m);
        }
        return Reply.json(list);
    }

    // ---------------------------------------------------------------- activities 2 and 3: invite and registration

    private static Map<String, Object> reward(String id, Db.User who, String date, String remark, boolean isDraw)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("isIsAuthentication", who.isAuthentication);
        m.put("createDate", date);
        m.put("isDraw", isDraw ? 1 : 0);
        m.put("remark", remark);
        return m;
    }

    /** One reward per held user the user invited. */
    private List<Map<String, Object>> invites(Db.User u)
    {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Invite i : state.invites)
        {
            Db.User v = db.user(i.invitee);
            if (v == null || !u.accountId.equals(i.inviter)) continue;
            list.add(reward(v.accountId, v, i.date, "邀请家人" + v.nickname + "注册", claimed(u.accountId, "invite:" + v.accountId)));
        }
        return list;
    }

    private Reply drawInvite(Db.User u, Req r)
    {
        for (Invite i : state.invites)
        {
            Db.User v = db.user(i.invitee);
            if (v == null || !u.accountId.equals(i.inviter) || !v.accountId.equals(r.param("id"))) continue;
            if (claimed(u.accountId, "invite:" + v.accountId)) return Reply.json(error("该奖励已经领取过了"));
            gain(u.accountId, "活动二：邀请家人" + v.nickname + "注册", activity("2").rules.get(0).flow, "invite:" + v.accountId);
            return Reply.json(PropertyApi.one("messageValue", "Success"));
        }
        return Reply.json(error("没有这个奖励"));
    }

    /** The user's own registration, and registering on a held user's invitation. */
    private List<Map<String, Object>> registrations(Db.User u)
    {
        String date = state.registered.computeIfAbsent(u.accountId, k -> now("yyyy-MM-dd"));
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(reward("register", u, date, "注册奖励", claimed(u.accountId, "register:register")));
        for (Invite i : state.invites)
        {
            Db.User inviter = db.user(i.inviter);
            if (inviter == null || !u.accountId.equals(i.invitee)) continue;
            list.add(reward("invited", u, date, "受" + inviter.nickname + "邀请注册奖励", claimed(u.accountId, "register:invited")));
        }
        return list;
    }

    private Reply drawRegister(Db.User u, Req r)
    {
        for (Map<String, Object> m : registrations(u))
        {
            if (!m.get("id").equals(r.param("id"))) continue;
            if ((Integer) m.get("isDraw") == 1) return Reply.json(error("该奖励已经领取过了"));
            gain(u.accountId, "活动三：" + m.get("remark"), activity("3").rules.get(0).flow, "register:" + m.get("id"));
            return Reply.json(PropertyApi.one("messageValue", "Success"));
        }
        return Reply.json(error("没有这个奖励"));
    }
}
