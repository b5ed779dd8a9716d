/*
 * The calls of the API stand-in (see ApiServer): one method per call BaseApiClient makes, each
 * computing its reply from the in-memory state. Called with the server's lock held.
 */
package apiserver;

import apiserver.ApiServer.Row;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class ApiCalls {
    static final int PAGE_SIZE = 10;
    private static final String BAD_KEY = "验证失败";

    private final ApiServer s;
    private int nextId = 10000;

    ApiCalls(ApiServer s) {
        this.s = s;
    }

    /** The reply for POST /api/{method}, or null for a method this stand-in does not know. */
    Map<String, Object> call(String method, Map<String, String> f) {
        switch (method) {
            case "dologin": return dologin(f);
            case "getUserSetting": return getUserSetting(f);
            case "dotv_index": return courseReply(s.courses, f);
            case "dotv_index_preview": return courseReply(notStarted(), f);
            case "dotv_recomment": return courseReply(filter(s.courses, c -> "1".equals(c.get("recommend"))), f);
            case "dotv_search": return courseReply(filter(s.courses, nameHas(v(f, "keywords"))), f);
            case "dotv_productlist": return courseReply(productList(f), f);
            case "dotv_productlike_list": return courseReply(likedBy(v(f, "uid")), f);
            case "dotv_myproduct": return myProducts(f);
            case "dotv_product_cat": return productCat(f);
            case "dokeyword": return dokeyword();
            case "doadvertisementlist": return adList(f);
            case "doget_click_num": return clickNum(f);
            case "dotv_product_like": return like(f);
            case "dotv_del_product_like": return unlike(f);
            case "dotv_delproduct": return delProduct(f);
            case "getdokblogslist": return orderList(f);
            case "getdoorderDetail": return orderDetail(f);
            case "doorderscancel": return orderCancel(f);
            case "doorderstatus": return orderComment(f);
            case "dodel_remind": return delRemind(f);
            case "addFocusMeet": return addFocusMeet(f);
            case "dolecture_sharing": return lectureSharing(f);
            case "dosend_message": return sendMessage(f);
            case "getProvince": return regions("0");
            case "getCity": return regions(v(f, "parentid"));
            default: return null;
        }
    }

    // ---- users ----

    private Map<String, Object> dologin(Map<String, String> f) {
        Row u = ApiServer.find(s.users, "user_name", v(f, "username"));
        if (u == null || u.s("password").isEmpty() || !u.s("password").equals(v(f, "password"))) {
            return reply(0, "用户名或密码错误");
        }
        return reply(1, "登录成功", userOut(u, true));
    }

    /** fuid (when given) names another user; the user's own info carries the api key. */
    private Map<String, Object> getUserSetting(Map<String, String> f) {
        String uid = v(f, "uid"), fuid = v(f, "fuid");
        String target = fuid.isEmpty() ? uid : fuid;
        Row u = ApiServer.find(s.users, "user_id", target);
        if (u == null) return reply(0, "用户不存在");
        return reply(1, "获取成功", userOut(u, target.equals(uid)));
    }

    private static final String[] USER_FIELDS = {"user_id", "user_name", "apikey", "realname", "user_head",
            "usertype", "KB", "schoolname", "schoolid", "user_info", "education", "guid", "tage", "unitprice",
            "IDcard", "want_teach", "teach_catid", "student_num", "totalhour_num"};

    private Map<String, Object> userOut(Row u, boolean withKey) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : USER_FIELDS) out.put(k, u.s(k));
        if (!withKey) out.put("apikey", "");
        return out;
    }

    private boolean keyOk(String uid, String apikey) {
        Row u = ApiServer.find(s.users, "user_id", uid);
        return u != null && !apikey.isEmpty() && apikey.equals(u.s("apikey"));
    }

    // ---- course lists ----

    private List<Row> notStarted() {
        long now = now();
        List<Row> out = filter(s.courses, c -> num(c.s("date_start")) > now);
        out.sort(Comparator.comparingLong(c -> num(c.s("date_start"))));
        return out;
    }

    private Predicate<Row> nameHas(String keyword) {
        String k = keyword.toLowerCase();
        return c -> k.isEmpty() || c.s("productname").toLowerCase().contains(k);
    }

    /** cat_id (a category or its parent), keywords, duan_time span; sort_free "0" / "1" / "". */
    private List<Row> productList(Map<String, String> f) {
        String cat = v(f, "cat_id");
        long[] span = span(v(f, "duan_time"));
        List<Row> out = filter(s.courses, c -> {
            if (!cat.isEmpty() && !cat.equals(c.s("cat_id"))) {
                Row cr = ApiServer.find(s.categories, "id", c.s("cat_id"));
                if (cr == null || !cat.equals(cr.s("parentid"))) return false;
            }
            long start = num(c.s("date_start"));
            return span == null || (start >= span[0] && start < span[1]);
        });
        out = filter(out, nameHas(v(f, "keywords")));
        switch (v(f, "sort_free")) {
            case "0": // most comments first (stable: ties keep id order)
                out.sort(Comparator.comparingLong((Row c) -> -commentCount(c.s("id"))));
                break;
            case "1": // lowest price first
                out.sort(Comparator.comparingDouble((Row c) -> dbl(c.s("price"))));
                break;
            default: // by start time, earliest first
                out.sort(Comparator.comparingLong((Row c) -> num(c.s("date_start"))));
        }
        return out;
    }

    /** [from, to) in unix seconds for 今天 / 明天 / 本周 / 下周 (weeks from Monday), null = any. */
    private static long[] span(String label) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate from, to;
        switch (label) {
            case "今天": from = today; to = today.plusDays(1); break;
            case "明天": from = today.plusDays(1); to = today.plusDays(2); break;
            case "本周": from = monday; to = monday.plusWeeks(1); break;
            case "下周": from = monday.plusWeeks(1); to = monday.plusWeeks(2); break;
            default: return null;
        }
        return new long[]{from.atStartOfDay(zone).toEpochSecond(), to.atStartOfDay(zone).toEpochSecond()};
    }

    private long commentCount(String productId) {
        return s.comments.stream().filter(c -> productId.equals(c.get("product_id"))).count();
    }

    private List<Row> likedBy(String uid) {
        List<Row> out = new ArrayList<>();
        for (Row l : s.likes) {
            Row c = uid.equals(l.get("uid")) ? ApiServer.find(s.courses, "id", l.s("product_id")) : null;
            if (c != null && !out.contains(c)) out.add(c);
        }
        return out;
    }

    /** A page of courses; an empty page 1 answers data [], a page past the end no data. */
    private Map<String, Object> courseReply(List<Row> rows, Map<String, String> f) {
        List<Row> page = page(rows, v(f, "page"));
        if (page.isEmpty() && num(v(f, "page")) > 1) return reply(1, "没有更多数据");
        String uid = v(f, "uid");
        return reply(1, "获取成功", page.stream().map(c -> courseOut(c, uid)).collect(Collectors.toList()));
    }

    private Map<String, Object> myProducts(Map<String, String> f) {
        String uid = v(f, "uid");
        List<Row> page = page(filter(s.courses, c -> uid.equals(c.get("user_id"))), v(f, "page"));
        return reply(1, "获取成功", page.stream().map(c -> courseOut(c, uid)).collect(Collectors.toList()));
    }

    private Map<String, Object> courseOut(Row c, String uid) {
        Row t = ApiServer.find(s.users, "user_id", c.s("user_id"));
        if (t == null) t = new Row();
        String id = c.s("id");
        long now = now(), start = num(c.s("date_start")), end = num(c.s("date_end"));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("product_id", id);
        o.put("courseid", id);
        o.put("productname", c.s("productname"));
        o.put("coursename", c.s("productname"));
        o.put("course_info", c.s("course_info"));
        o.put("coverpic", coverpic(c));
        o.put("price", c.s("price"));
        o.put("unitprice", c.s("price"));
        o.put("date_start", c.s("date_start"));
        o.put("date_end", c.s("date_end"));
        o.put("groupid", groupid(c));
        o.put("user_id", c.s("user_id"));
        for (String k : new String[]{"realname", "user_head", "user_info", "usertype", "schoolid", "schoolname",
                "tage", "IDcard", "want_teach", "teach_catid", "student_num", "totalhour_num", "guid"}) {
            o.put(k, t.s(k));
        }
        o.put("coursetype", c.s("coursetype"));
        o.put("checkstatus", c.s("checkstatus"));
        o.put("code", c.s("code"));
        o.put("invitation_code", c.s("invitation_code"));
        o.put("stream_url", c.containsKey("stream_url") ? c.s("stream_url") : "/live/" + id + ".m3u8");
        o.put("viewtype", c.s("viewtype"));
        o.put("collect", liked(uid, id) ? "1" : "0");
        o.put("is_live", now < end ? "1" : "0");
        o.put("live_in", now < start ? "2" : now < end ? "1" : "3");
        o.put("play_num", c.s("play_num").isEmpty() ? "0" : c.s("play_num"));
        o.put("seller_id", c.s("user_id"));
        o.put("paid", s.orders.stream().anyMatch(r -> uid.equals(r.get("uid")) && id.equals(r.get("product_id"))
                && "1".equals(r.get("statuspay"))) ? "1" : "0");
        return o;
    }

    private static String coverpic(Row c) {
        if (c.containsKey("coverpic")) return c.s("coverpic");
        return "/cover/c" + (num(c.s("id")) % 5 + 1) + ".png";
    }

    private static String groupid(Row c) {
        return c.containsKey("groupid") ? c.s("groupid") : "5" + c.s("id");
    }

    private boolean liked(String uid, String productId) {
        return findLike(uid, productId) != null;
    }

    private Row findLike(String uid, String productId) {
        for (Row l : s.likes) {
            if (uid.equals(l.get("uid")) && productId.equals(l.get("product_id"))) return l;
        }
        return null;
    }

    // ---- categories, keywords, ads, regions ----

    private Map<String, Object> productCat(Map<String, String> f) {
        String parent = v(f, "parentid").isEmpty() ? "0" : v(f, "parentid");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row c : filter(s.categories, c -> parent.equals(c.get("parentid")))) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", c.s("id"));
            o.put("cat_id", c.s("id"));
            o.put("catname", c.s("catname"));
            o.put("parentid", c.s("parentid"));
            out.add(o);
        }
        return reply(1, "获取成功", out);
    }

    private Map<String, Object> dokeyword() {
        Map<String, Object> r = reply(1, "获取成功");
        r.put("data1", new ArrayList<>(s.keywords));
        return r;
    }

    /** Type "5" ads carry a full address (this server's), the others a path or a course id. */
    private Map<String, Object> adList(Map<String, String> f) {
        String pos = v(f, "position");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row a : filter(s.ads, a -> pos.equals(a.get("position")))) {
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : new String[]{"remind_id", "type", "jump_id", "jump_url", "title", "pic"}) o.put(k, a.s(k));
            if ("5".equals(a.get("type")) && a.s("jump_url").startsWith("/")) {
                o.put("jump_url", s.baseUrl() + a.s("jump_url"));
            }
            out.add(o);
        }
        return reply(1, "获取成功", out);
    }

    /** Counts a click; a logged-out click (empty uid) is counted too, a wrong key is not. */
    private Map<String, Object> clickNum(Map<String, String> f) {
        String uid = v(f, "uid");
        Row ad = ApiServer.find(s.ads, "remind_id", v(f, "remind_id"));
        if (ad == null) return reply(0, "广告不存在");
        if (!uid.isEmpty() && !keyOk(uid, v(f, "apikey"))) return reply(0, BAD_KEY);
        Row c = new Row();
        c.put("remind_id", ad.s("remind_id"));
        c.put("uid", uid);
        s.clicks.add(c);
        ad.put("click_num", String.valueOf(num(ad.s("click_num")) + 1));
        return reply(1, "成功");
    }

    private Map<String, Object> regions(String parent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row r : filter(s.regions, r -> parent.equals(r.get("parentid")))) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", r.s("id"));
            o.put("name", r.s("name"));
            out.add(o);
        }
        return reply(1, "获取成功", out);
    }

    // ---- likes and the teacher's own courses ----

    private Map<String, Object> like(Map<String, String> f) {
        String uid = v(f, "uid"), pid = v(f, "product_id");
        if (!keyOk(uid, v(f, "apikey"))) return reply(0, BAD_KEY);
        if (ApiServer.find(s.courses, "id", pid) == null) return reply(0, "课程不存在");
        if (liked(uid, pid)) return reply(0, "已经收藏过了");
        Row l = new Row();
        l.put("uid", uid);
        l.put("product_id", pid);
        s.likes.add(l);
        return reply(1, "收藏成功");
    }

    private Map<String, Object> unlike(Map<String, String> f) {
        String uid = v(f, "uid");
        if (!keyOk(uid, v(f, "apikey"))) return reply(0, BAD_KEY);
        Row l = findLike(uid, v(f, "product_id"));
        if (l == null) return reply(0, "还没有收藏");
        s.likes.remove(l);
        return reply(1, "取消收藏成功");
    }

    /** "Has orders" = any order on the course that is not cancelled. */
    private boolean hasOrders(String productId) {
        return s.orders.stream().anyMatch(o -> productId.equals(o.get("product_id")) && !"2".equals(o.get("statuspay")));
    }

    /** mode "2": may I edit? (2 has orders, else 1); mode "1": delete (2 has orders, -1 not yours, 1 done). */
    private Map<String, Object> delProduct(Map<String, String> f) {
        String uid = v(f, "uid"), pid = v(f, "product_id"), mode = v(f, "mode");
        if (!keyOk(uid, v(f, "apikey"))) return reply(0, BAD_KEY);
        if ("2".equals(mode)) {
            return hasOrders(pid) ? reply(2, "已有订单，不能修改") : reply(1, "可以修改");
        }
        if (!"1".equals(mode)) return reply(0, "参数错误");
        if (hasOrders(pid)) return reply(2, "已有订单，不能删除");
        Row c = ApiServer.find(s.courses, "id", pid);
        if (c == null || !uid.equals(c.get("user_id"))) return reply(-1, "不是您的课程");
        s.courses.remove(c);
        s.likes.removeIf(l -> pid.equals(l.get("product_id")));
        return reply(1, "删除成功");
    }

    // ---- orders ----

    /** statuspay "" = all but cancelled, "0" unpaid, "1" paid; newest first. Empty page: data []. */
    private Map<String, Object> orderList(Map<String, String> f) {
        String uid = v(f, "uid"), st = v(f, "statuspay");
        List<Row> mine = filter(s.orders, o -> uid.equals(o.get("uid"))
                && (st.isEmpty() ? !"2".equals(o.get("statuspay")) : st.equals(o.get("statuspay"))));
        mine.sort(Comparator.comparingLong((Row o) -> -num(o.s("ordertime"))));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row o : page(mine, v(f, "page"))) out.add(orderOut(o));
        return reply(1, "获取成功", out);
    }

    private Map<String, Object> orderDetail(Map<String, String> f) {
        Row o = ApiServer.find(s.orders, "id", v(f, "order_id"));
        if (o == null) return reply(0, "订单不存在");
        return reply(1, "获取成功", orderOut(o));
    }

    private Map<String, Object> orderOut(Row o) {
        Row c = ApiServer.find(s.courses, "id", o.s("product_id"));
        if (c == null) c = new Row();
        Row t = ApiServer.find(s.users, "user_id", c.s("user_id"));
        String pid = o.s("product_id");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", o.s("id"));
        out.put("order_id", o.s("id"));
        out.put("ordernumber", o.s("ordernumber"));
        out.put("ordfee", o.containsKey("ordfee") ? o.s("ordfee") : c.s("price"));
        out.put("ordertime", o.s("ordertime"));
        out.put("statuspay", o.s("statuspay"));
        out.put("statuscomment", o.s("statuscomment"));
        out.put("product_id", pid);
        out.put("productname", c.s("productname"));
        out.put("coursename", c.s("productname"));
        out.put("coursetype", c.s("coursetype"));
        out.put("courseid", pid);
        out.put("coverpic", c.isEmpty() ? "" : coverpic(c));
        out.put("price", c.s("price"));
        out.put("unitprice", c.s("price"));
        out.put("user_id", c.s("user_id"));
        out.put("realname", t == null ? "" : t.s("realname"));
        out.put("date_start", c.s("date_start"));
        out.put("date_end", c.s("date_end"));
        out.put("groupid", c.isEmpty() ? "" : groupid(c));
        out.put("play_num", c.s("play_num"));
        out.put("course_info", c.s("course_info"));
        out.put("collect", liked(o.s("uid"), pid) ? "1" : "0");
        out.put("viewtype", c.s("viewtype"));
        out.put("invitation_code", c.s("invitation_code"));
        out.put("stream_url", c.isEmpty() ? "" : c.containsKey("stream_url") ? c.s("stream_url") : "/live/" + pid + ".m3u8");
        out.put("video_info", c.s("video_info"));
        out.put("video_QR_code", c.s("video_QR_code"));
        Map<String, Object> p = new LinkedHashMap<>();
        for (String k : new String[]{"id", "courseid", "productname", "price", "unitprice", "user_id", "groupid",
                "date_start", "date_end"}) {
            p.put(k, out.get(k.equals("id") ? "product_id" : k));
        }
        p.put("type", c.s("coursetype"));
        p.put("video_info", out.get("video_info"));
        p.put("video_QR_code", out.get("video_QR_code"));
        List<Map<String, Object>> products = new ArrayList<>();
        products.add(p);
        out.put("course_product", products);
        return out;
    }

    private Map<String, Object> orderCancel(Map<String, String> f) {
        String uid = v(f, "uid");
        Row o = ApiServer.find(s.orders, "id", v(f, "order_id"));
        if (o == null) return reply(0, "订单不存在");
        if (!keyOk(uid, v(f, "apikey"))) return reply(0, BAD_KEY);
        if (!uid.equals(o.get("uid"))) return reply(0, "不是您的订单");
        switch (o.s("statuspay")) {
            case "0":
                o.put("statuspay", "2");
                return reply(1, "取消成功");
            case "1": return reply(0, "订单已支付，不能取消");
            case "2": return reply(0, "订单已取消");
            default: return reply(0, "订单状态不能取消");
        }
    }

    /** The callers send "" for uid: the key is checked against the order's owner. At most 5 per order. */
    private Map<String, Object> orderComment(Map<String, String> f) {
        Row o = ApiServer.find(s.orders, "id", v(f, "order_id"));
        if (o == null) return reply(0, "订单不存在");
        String owner = o.s("uid"), uid = v(f, "uid");
        if (!keyOk(owner, v(f, "apikey")) || (!uid.isEmpty() && !uid.equals(owner))) return reply(0, BAD_KEY);
        long n = s.comments.stream().filter(c -> o.s("id").equals(c.get("order_id"))).count();
        if (n >= 5) return reply(0, "亲,最多评论五次");
        Row c = new Row();
        c.put("id", String.valueOf(nextId++));
        c.put("order_id", o.s("id"));
        c.put("product_id", o.s("product_id"));
        c.put("uid", owner);
        c.put("stars", v(f, "stars"));
        c.put("content", v(f, "content"));
        s.comments.add(c);
        o.put("statuscomment", "1");
        return reply(1, "评论成功");
    }

    // ---- reminders, live groups, friends, chat ----

    private Map<String, Object> delRemind(Map<String, String> f) {
        String uid = v(f, "uid"), type = v(f, "type"), cid = v(f, "courseid");
        if (!keyOk(uid, v(f, "apikey"))) return reply(0, BAD_KEY);
        int before = s.reminders.size();
        s.reminders.removeIf(r -> uid.equals(r.get("uid")) && type.equals(r.get("type")) && cid.equals(r.get("courseid")));
        return reply(1, "删除成功，共" + (before - s.reminders.size()) + "条");
    }

    /** Follow a course's live group (its groupid). */
    private Map<String, Object> addFocusMeet(Map<String, String> f) {
        String uid = v(f, "uid"), gid = v(f, "groupid");
        if (!keyOk(uid, v(f, "apikey"))) return reply(0, BAD_KEY);
        if (gid.isEmpty() || s.courses.stream().noneMatch(c -> gid.equals(groupid(c)))) return reply(0, "直播间不存在");
        for (Row r : s.follows) {
            if (uid.equals(r.get("uid")) && gid.equals(r.get("groupid"))) return reply(0, "已经关注过了");
        }
        Row r = new Row();
        r.put("uid", uid);
        r.put("groupid", gid);
        s.follows.add(r);
        return reply(1, "关注成功");
    }

    /** The uid's friends (either side of a friends row), then its groups (guid ""). */
    private Map<String, Object> lectureSharing(Map<String, String> f) {
        String uid = v(f, "uid");
        if (ApiServer.find(s.users, "user_id", uid) == null) return reply(0, "用户不存在");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row fr : s.friends) {
            String other = uid.equals(fr.get("uid")) ? fr.s("friendid") : uid.equals(fr.get("friendid")) ? fr.s("uid") : null;
            Row u = other == null ? null : ApiServer.find(s.users, "user_id", other);
            if (u == null) continue;
            out.add(friendOut(u.s("user_id"), u.s("guid"), u.s("realname"), u.s("user_name"), u.s("user_head"), "", "", uid));
        }
        for (Row g : s.groups) {
            if (!List.of(g.s("members").split(",")).contains(uid)) continue;
            out.add(friendOut(g.s("id"), "", g.s("name"), g.s("name"), g.s("img"), g.s("name"), g.s("img"), uid));
        }
        return reply(1, "获取成功", out);
    }

    private static Map<String, Object> friendOut(String friendid, String guid, String realname, String userName,
                                                 String head, String groupname, String img, String uid) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("friendid", friendid);
        o.put("guid", guid);
        o.put("realname", realname);
        o.put("user_name", userName);
        o.put("user_head", head);
        o.put("groupname", groupname);
        o.put("img", img);
        o.put("user_id", uid);
        return o;
    }

    /**
     * A friend is addressed by friendid (its user id); a group by guid with friendid = the sender
     * (or empty), as the share screen sends it.
     */
    private Map<String, Object> sendMessage(Map<String, String> f) {
        String uid = v(f, "uid"), fid = v(f, "friendid"), guid = v(f, "guid"), content = v(f, "content");
        if (!keyOk(uid, v(f, "apikey"))) return reply(0, BAD_KEY);
        if (content.isEmpty()) return reply(0, "内容不能为空");
        boolean toUser = !fid.isEmpty() && !fid.equals(uid);
        if (!toUser && guid.isEmpty()) return reply(0, "没有接收人");
        Row m = new Row();
        m.put("id", String.valueOf(nextId++));
        m.put("uid", uid);
        m.put("friendid", fid);
        m.put("guid", guid);
        m.put("content", content);
        m.put("to", toUser ? fid : guid);
        m.put("to_type", toUser ? "user" : "group");
        s.messages.add(m);
        return reply(1, "发送成功");
    }

    // ---- helpers ----

    static Map<String, Object> reply(int status, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("msg", msg);
        return r;
    }

    static Map<String, Object> reply(int status, String msg, Object data) {
        Map<String, Object> r = reply(status, msg);
        r.put("data", data);
        return r;
    }

    private static String v(Map<String, String> f, String key) {
        String val = f.get(key);
        return val == null ? "" : val.trim();
    }

    private static List<Row> filter(List<Row> rows, Predicate<Row> p) {
        return rows.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
    }

    /** Page numbers from 1 (bad or missing = 1), PAGE_SIZE rows a page. */
    private static <T> List<T> page(List<T> rows, String page) {
        long p = Math.max(1, num(page));
        long from = (p - 1) * PAGE_SIZE;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + PAGE_SIZE)));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long num(String sv) {
        try {
            return Long.parseLong(sv.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double dbl(String sv) {
        try {
            return Double.parseDouble(sv.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
