// Stands in for the app's backend: every endpoint the app calls (remote/ZbApi, the raw OkHttp calls,
// the upload and matting services), answered from the server's own state. That state is a set of
// tables of JSON records (all values strings), loaded from data/seed.json and changed by the calls.
// Spec: ../shared/notes/server.md. Success is returnCode "1000"; failures carry a code and a message.
package zbserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Api {
    static final class Part {
        final String name;
        final byte[] data;

        Part(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: the merged parameters (JSON values; strings and numbers alike) and the file parts. */
    static final class Req {
        final Map<String, JsonElement> p;
        final Map<String, Part> files;

        Req(Map<String, JsonElement> p, Map<String, Part> files) {
            this.p = p;
            this.files = files;
        }

        boolean has(String k) {
            return p.get(k) != null && !p.get(k).isJsonNull();
        }

        String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        long l(String k, long d) {
            try {
                return Long.parseLong(s(k));
            } catch (NumberFormatException e) {
                return d;
            }
        }

        String need(String k) {
            if (s(k).isEmpty()) throw new Fail("1001", "缺少参数 " + k);
            return s(k);
        }

        /** The user the token names; 1003 when it names none. */
        JsonObject me() {
            String id = TOKENS.get(s("token"));
            JsonObject u = id == null ? null : byId("user", id);
            if (u == null) throw new Fail("1003", "请先登录");
            return u;
        }
    }

    interface H {
        JsonObject run(Req q) throws Exception;
    }

    static final Map<String, List<JsonObject>> DB = new HashMap<>();
    static final Map<String, String> TOKENS = new HashMap<>();
    static final Map<String, H> ROUTES = new HashMap<>();
    static final Map<String, String> LIKE_TABLES = new HashMap<>();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Random RND = new Random();
    static JsonObject config, types;
    static String base, avatar;
    static long seq;

    static void load(String seed, String baseUrl) {
        DB.clear();
        TOKENS.clear();
        base = baseUrl;
        avatar = base + "files/tag.png";
        seq = 10000;
        JsonObject s = resolve(new JsonParser().parse(seed)).getAsJsonObject();
        config = s.getAsJsonObject("config");
        types = s.getAsJsonObject("types");
        JsonObject defaults = s.getAsJsonObject("defaults");
        for (Map.Entry<String, JsonElement> e : s.entrySet())
            if (e.getValue().isJsonArray()) for (JsonElement r : e.getValue().getAsJsonArray()) {
                if (defaults.has(e.getKey())) fill(r.getAsJsonObject(), defaults.getAsJsonObject(e.getKey()));
                t(e.getKey()).add(r.getAsJsonObject());
            }
        for (JsonObject tp : t("template"))
            for (String k : new String[]{"templateElement", "header", "body", "footer"}) {
                if (!tp.has(k)) continue;
                JsonObject el = "templateElement".equals(k) ? tp.getAsJsonObject(k) : tp.getAsJsonObject(k).getAsJsonObject("templateElement");
                for (JsonElement o : el.getAsJsonArray("objects")) fill(o.getAsJsonObject(), defaults.getAsJsonObject("element"));
            }
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject a : t("auction")) {
            a.addProperty("beginTime", now.plusHours(Long.parseLong(g(a, "beginHours"))).format(TIME));
            a.addProperty("endTime", now.plusHours(Long.parseLong(g(a, "endHours"))).format(TIME));
            a.remove("beginHours");
            a.remove("endHours");
            put(a, "transactionPrice", g(a, "beginPrice"), "totalCount", 0, "highestBidderId", "", "settled", 0, "createdTime", now());
        }
    }

    /** "@path" in the seed means base + path. */
    static JsonElement resolve(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@"))
            return new JsonPrimitive(base + e.getAsString().substring(1));
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(resolve(m.getValue()));
        if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, resolve(e.getAsJsonArray().get(i)));
        return e;
    }

    static void fill(JsonObject o, JsonObject defaults) {
        for (Map.Entry<String, JsonElement> d : defaults.entrySet()) if (!o.has(d.getKey())) o.add(d.getKey(), d.getValue().deepCopy());
    }

    static JsonObject call(String path, Req q) throws Exception {
        int i = path.indexOf("zaoban/new/api/");
        String key = i >= 0 ? path.substring(i + 15) : path.endsWith("moses/upload/file/upload") ? "upload" : path.endsWith("/matting") ? "matting" : path;
        H h = ROUTES.get(key);
        if (h == null) return null;
        try {
            return h.run(q);
        } catch (Fail f) {
            return obj("returnCode", f.code, "message", f.getMessage());
        }
    }

    // ---- small helpers over the tables ----

    static List<JsonObject> t(String name) {
        return DB.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static String g(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String id(JsonObject o) {
        return g(o, "id");
    }

    static boolean is(JsonObject o, String k, String v) {
        return g(o, k).equals(v);
    }

    static JsonObject first(String table, String k, String v) {
        for (JsonObject o : t(table)) if (is(o, k, v)) return o;
        return null;
    }

    static JsonObject byId(String table, String id) {
        return first(table, "id", id);
    }

    static List<JsonObject> where(String table, Predicate<JsonObject> f) {
        return t(table).stream().filter(f).collect(Collectors.toList());
    }

    static List<JsonObject> mine(String table, JsonObject u) {
        return newest(where(table, o -> is(o, "userId", id(u))));
    }

    static int count(String table, Predicate<JsonObject> f) {
        return where(table, f).size();
    }

    static List<JsonObject> newest(List<JsonObject> l) {
        l.sort(Comparator.comparing((JsonObject o) -> Long.parseLong(id(o))).reversed());
        return l;
    }

    static List<JsonObject> map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    /** The record with this id, or 1004 unless it belongs to u. */
    static JsonObject owned(String table, String id, JsonObject u) {
        JsonObject o = byId(table, id);
        if (o == null || !is(o, "userId", id(u))) throw new Fail("1004", "记录不存在");
        return o;
    }

    /** Each filter the request gives (non-empty) must equal the record's field. */
    static boolean match(Req q, JsonObject o, String... keys) {
        for (String k : keys) if (!q.s(k).isEmpty() && !is(o, k, q.s(k))) return false;
        return true;
    }

    static JsonObject insert(String table, JsonObject o) {
        o.addProperty("id", String.valueOf(++seq));
        if (!o.has("createdTime")) o.addProperty("createdTime", now());
        t(table).add(o);
        return o;
    }

    /** Scalars become strings (booleans stay), JSON elements go in as they are. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    static JsonObject ok(Object data) {
        return obj("returnCode", "1000", "message", "成功", "dataInfo", data);
    }

    static JsonObject done(String message) {
        return obj("returnCode", "1000", "message", message);
    }

    /** The paged envelope: pageNumber (from 1) and pageSize select from rows; no pageSize means all. */
    static JsonObject page(List<JsonObject> rows, Req q) {
        long total = rows.size(), size = Math.max(1, q.l("pageSize", Math.max(1, total))), current = Math.max(1, q.l("pageNumber", 1));
        long from = Math.min(total, (current - 1) * size), to = Math.min(total, from + size);
        return obj("returnCode", "1000", "message", "成功", "total", total, "size", size, "pages", (total + size - 1) / size, "current", current,
                "searchCount", true, "optimizeCount", false, "asc", true, "offsetCurrent", from, "records", arr(rows.subList((int) from, (int) to)));
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static LocalDateTime time(String s) {
        return LocalDateTime.parse(s, TIME);
    }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String gold(BigDecimal d) {
        return d.setScale(5, RoundingMode.HALF_UP).toPlainString();
    }

    static void inc(JsonObject o, String k, long d) {
        o.addProperty(k, String.valueOf(dec(g(o, k)).longValue() + d));
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
        return b.toString();
    }

    // ---- users ----

    static JsonObject newUser(String phone, String password, String nickname, String headimgurl) {
        return insert("user", obj("phone", phone, "password", password, "nickname", nickname, "headimgurl", headimgurl.isEmpty() ? avatar : headimgurl,
                "sex", "0", "age", "", "zone", "", "introduce", "", "status", "0", "partnerNumber", t("user").size() + 1, "invitedBy", "",
                "gold", "0.00000", "balance", "0", "createValue", "0", "tokenCoin", "0", "newestScore", "0", "realIncome", "0",
                "mineralAt", System.currentTimeMillis()));
    }

    static String login(JsonObject u) {
        if (is(u, "status", "1")) throw new Fail("1005", "账号已被冻结");
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, id(u));
        return token;
    }

    static String phone(Req q) {
        if (!q.s("userphone").matches("1[3-9]\\d{9}")) throw new Fail("-500003", "手机号码错误");
        return q.s("userphone");
    }

    /** Checks and uses up the SMS code issued to this phone for this purpose (0 register, 1 reset, 2 bind). */
    static void code(Req q, String phone, String purpose) {
        JsonObject s = null;
        for (JsonObject o : t("sms")) if (is(o, "phone", phone) && is(o, "purpose", purpose)) s = o;
        if (s == null || !is(s, "code", q.s("msgCode")) || Long.parseLong(g(s, "expires")) < System.currentTimeMillis())
            throw new Fail("1002", "短信验证码校验失败");
        t("sms").remove(s);
    }

    /** A user registered with another's id as invitation code earns the inviter auction stones, valid 7 days. */
    static void invite(JsonObject u, String code) {
        JsonObject by = code.equals(id(u)) ? null : byId("user", code);
        if (by == null || !g(u, "invitedBy").isEmpty()) return;
        u.addProperty("invitedBy", code);
        long n = Long.parseLong(g(config, "auctionShareGold"));
        inc(by, "tokenCoin", n);
        insert("auctionGold", obj("userId", id(by), "operationValue", n, "valueType", "1", "remark", "邀请好友注册", "beginTime", now(),
                "endTime", LocalDateTime.now().plusDays(7).format(TIME)));
    }

    static JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        for (String k : new String[]{"password", "mineralAt", "openid", "loginType", "invitedBy"}) v.remove(k);
        return put(v, "fansCount", count("follow", f -> is(f, "followeeId", id(u))), "followCount", count("follow", f -> is(f, "followerId", id(u))),
                "myGainLikeCount", count("like", l -> is(byId(LIKE_TABLES.get(g(l, "targetType")), g(l, "targetId")), "userId", id(u))));
    }

    /** A fan or followee row: the other user's public fields added to v. */
    static JsonObject person(JsonObject u, JsonObject v) {
        return put(v, "nickname", g(u, "nickname"), "headimgurl", g(u, "headimgurl"), "gold", g(u, "gold"), "sex", g(u, "sex"),
                "fansCount", count("follow", f -> is(f, "followeeId", id(u))));
    }

    /** Adds the author's nickname and avatar; user id 0 (or unknown) is the official account. */
    static JsonObject author(JsonObject v, String userId) {
        JsonObject u = byId("user", userId);
        return put(v, "nickname", u == null ? "官方" : g(u, "nickname"), "headimgurl", u == null ? avatar : g(u, "headimgurl"));
    }

    // ---- templates ----

    static boolean visible(JsonObject t) {
        return is(t, "isAuditing", "1") && is(t, "onShelfStatus", "1") && is(t, "isDeleted", "0");
    }

    static boolean search(JsonObject t, String word) {
        return word.isEmpty() || g(t, "name").contains(word) || g(t, "keywords").contains(word);
    }

    /** With both counts 0 any template does (its finished picture is shown); else the counts must match. */
    static boolean replaces(Req q, JsonObject t) {
        long text = q.l("replaceTextNumb", 0), pic = q.l("replacePicNumb", 0);
        return text == 0 && pic == 0 || is(t, "replaceTextNumb", "" + text) && is(t, "replacePicNumb", "" + pic);
    }

    /** A template without its element JSON, with author and theme name. */
    static JsonObject tplView(JsonObject t) {
        JsonObject v = t.deepCopy();
        for (String k : new String[]{"templateElement", "header", "body", "footer"}) v.remove(k);
        v.addProperty("themeName", g(byId("theme", g(t, "themeId")), "name"));
        return author(v, g(t, "userId"));
    }

    static List<JsonObject> templates(Predicate<JsonObject> f) {
        return newest(where("template", t -> visible(t) && f.test(t)));
    }

    /** Theme categories holding themes of the requested type, each with those themes. */
    static List<JsonObject> groups(Req q, String idKey, String nameKey, String listKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : t("themeCategory")) {
            List<JsonObject> themes = where("theme", th -> is(th, "themeCategoryId", id(c)) && match(q, th, "type"));
            if (!themes.isEmpty()) out.add(obj(idKey, id(c), nameKey, g(c, "name"), listKey, arr(themes)));
        }
        return out;
    }

    // ---- auctions ----

    /** 0 not begun, 1 running, 2 ended. */
    static String status(JsonObject a) {
        LocalDateTime now = LocalDateTime.now();
        return now.isBefore(time(g(a, "beginTime"))) ? "0" : now.isBefore(time(g(a, "endTime"))) ? "1" : "2";
    }

    /** Once ended, the highest bidder gets an order to claim (status 2); the bid stays paid. */
    static void settle(JsonObject a) {
        if (!"2".equals(status(a)) || is(a, "settled", "1")) return;
        a.addProperty("settled", "1");
        if (!g(a, "highestBidderId").isEmpty())
            insert("order", obj("auctionProductId", id(a), "userId", g(a, "highestBidderId"), "price", g(a, "transactionPrice"), "status", "2", "updatedTime", now()));
    }

    static JsonObject auction(JsonObject a) {
        settle(a);
        JsonObject v = a.deepCopy();
        v.remove("highestBidderId");
        v.remove("settled");
        return put(v, "status", status(a), "currentDate", now(), "price", g(a, "transactionPrice"));
    }

    /** Gives the hold of the auction's current highest bid back to its bidder. */
    static void refund(JsonObject a) {
        for (JsonObject b : where("bid", b -> is(b, "auctionProductId", id(a)) && is(b, "refunded", "0"))) {
            JsonObject u = byId("user", g(b, "userId"));
            b.addProperty("refunded", "1");
            u.addProperty("gold", gold(dec(g(u, "gold")).add(dec(g(b, "paidGold")))));
            long coins = Long.parseLong(g(b, "paidTokenCoin"));
            inc(u, "tokenCoin", coins);
            if (coins > 0) insert("auctionGold", obj("userId", id(u), "operationValue", coins, "valueType", "3", "remark", "竞拍被超出，退还", "beginTime", "", "endTime", ""));
        }
    }

    static void r(String path, H h) {
        ROUTES.put(path, h);
    }

    static {
        LIKE_TABLES.put("template", "template");
        LIKE_TABLES.put("video", "video");
        LIKE_TABLES.put("works", "work");

        // ---- account ----
        r("user/getMsgCode", q -> {
            String phone = phone(q), purpose = q.s("registered");
            JsonObject u = first("user", "phone", phone);
            if ("1".equals(purpose) && u == null) throw new Fail("1004", "该手机号未注册");
            if (!"0".equals(purpose) || u == null) {
                String code = String.format("%06d", RND.nextInt(1000000));
                t("sms").removeIf(s -> is(s, "phone", phone) && is(s, "purpose", purpose));
                t("sms").add(obj("phone", phone, "purpose", purpose, "code", code, "expires", System.currentTimeMillis() + 300000));
                System.out.println("[zbserver] SMS code for " + phone + " (purpose " + purpose + "): " + code);
            }
            return ok(obj("registered", String.valueOf(u != null), "showInviteCode", "show", "hasPsd", String.valueOf(u != null && !g(u, "password").isEmpty())));
        });
        r("user/register", q -> {
            String phone = phone(q);
            if (first("user", "phone", phone) != null) throw new Fail("800004", "该手机号已注册");
            String password = q.need("password");
            code(q, phone, "0");
            invite(newUser(phone, password.toUpperCase(), "用户" + phone.substring(7), ""), q.s("invitationCode"));
            return ok("注册成功");
        });
        r("user/findPassword", q -> {
            JsonObject u = first("user", "phone", phone(q));
            if (u == null) throw new Fail("1004", "该手机号未注册");
            String password = q.need("password");
            code(q, g(u, "phone"), "1");
            u.addProperty("password", password.toUpperCase());
            return done("密码修改成功");
        });
        r("user/userNamePswLogin", q -> {
            JsonObject u = q.s("userphone").isEmpty() ? null : first("user", "phone", q.s("userphone"));
            if (u == null || g(u, "password").isEmpty() || !g(u, "password").equalsIgnoreCase(q.s("password")))
                throw new Fail("1001", "账号或密码错误");
            return ok(obj("token", login(u), "userId", id(u), "nickname", g(u, "nickname"), "headimgurl", g(u, "headimgurl")));
        });
        r("user/autoLogin", q -> {
            if (is(q.me(), "status", "1")) throw new Fail("1005", "账号已被冻结");
            return ok(q.s("token"));
        });
        r("user/thirdPartyLogin", q -> {
            String type = q.need("loginType"), openid = q.need("openid");
            JsonObject u = null;
            for (JsonObject o : t("user")) if (is(o, "loginType", type) && is(o, "openid", openid)) u = o;
            if (u == null) u = put(newUser("", "", q.s("nickname").isEmpty() ? "用户" : q.s("nickname"), q.s("headimgurl")), "loginType", type, "openid", openid);
            return ok(obj("token", login(u), "bindingMobile", String.valueOf(!g(u, "phone").isEmpty())));
        });
        r("user/bindingMobile", q -> {
            JsonObject me = q.me(), u = first("user", "phone", phone(q));
            code(q, phone(q), "2");
            String token = q.s("token");
            if (u != null && u != me) {  // the phone's account takes over this sign-in and what was made under it
                put(u, "loginType", g(me, "loginType"), "openid", g(me, "openid"));
                for (List<JsonObject> rows : DB.values())
                    for (JsonObject o : rows)
                        for (String k : new String[]{"userId", "followerId", "followeeId", "highestBidderId"}) if (is(o, k, id(me))) o.addProperty(k, id(u));
                t("user").remove(me);
                TOKENS.values().removeIf(id(me)::equals);
                token = login(u);
            } else {
                u = me;
                u.addProperty("phone", phone(q));
                String pw = q.s("password");  // sent in plain text here
                if (!pw.isEmpty()) u.addProperty("password", pw.matches("[0-9A-Fa-f]{32}") ? pw.toUpperCase() : md5(pw));
            }
            invite(u, q.s("invitationCode"));
            return ok(token);
        });
        r("user/update", q -> {
            JsonObject u = q.me();
            for (String k : new String[]{"nickname", "headimgurl", "sex", "age", "zone", "introduce"}) if (q.has(k)) u.addProperty(k, q.s(k));
            return done("修改成功");
        });
        r("user/queryUserInfo", q -> ok(userView(q.me())));
        r("user/queryUserStatisticsInfo", q -> {
            JsonObject u = q.me();
            return ok(obj("videoCount", mine("video", u).size(), "saleTemplateCount", count("template", t -> is(t, "userId", id(u)) && visible(t)),
                    "userWorksCount", mine("work", u).size(), "draftCount", mine("draft", u).size(),
                    "pushWorksCount", count("work", w -> is(w, "userId", id(u)) && is(w, "isShare", "1")), "buyTemplateCount", mine("purchase", u).size(),
                    "likeCount", count("like", l -> is(l, "userId", id(u)) && is(l, "targetType", "template")), "templateCount", mine("template", u).size()));
        });
        r("user/logout", q -> {
            q.me();
            TOKENS.remove(q.s("token"));
            return done("已退出登录");
        });
        r("user/feedback", q -> {
            insert("feedback", obj("userId", id(q.me()), "text", q.need("feedback")));
            return done("感谢您的反馈");
        });
        r("user/customMade", q -> {
            insert("customMade", obj("userId", id(q.me()), "description", q.need("description"), "contactNumber", q.s("contactNumber"), "annex", q.p.get("annex")));
            return done("提交成功");
        });
        r("userTag/add", q -> {
            JsonObject u = q.me();
            JsonElement ids = q.p.get("tagIds");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new Fail("1001", "请选择标签");
            t("userTag").removeIf(o -> is(o, "userId", id(u)));
            for (JsonElement e : ids.getAsJsonArray()) if (byId("tag", e.getAsString()) != null) insert("userTag", obj("userId", id(u), "tagId", e.getAsString()));
            return done("提交成功");
        });
        r("themeCategory/queryUserTag", q -> page(t("tag"), q));

        // ---- social ----
        r("user/fans/page", q -> {
            JsonObject u = q.me();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : newest(where("follow", f -> is(f, "followeeId", id(u))))) {
                JsonObject fan = byId("user", g(f, "followerId"));
                boolean back = count("follow", b -> is(b, "followerId", id(u)) && is(b, "followeeId", id(fan))) > 0;
                rows.add(person(fan, obj("id", id(f), "fansId", id(fan), "userId", id(u), "follow", back ? "1" : "0", "createdTime", g(f, "createdTime"))));
            }
            return page(rows, q);
        });
        r("user/follow/page", q -> {
            JsonObject u = q.me();
            return page(map(newest(where("follow", f -> is(f, "followerId", id(u)))), f -> person(byId("user", g(f, "followeeId")),
                    obj("id", id(f), "followId", g(f, "followeeId"), "userId", id(u), "follow", "1", "createdTime", g(f, "createdTime")))), q);
        });
        r("user/fans/follow", q -> {
            JsonObject u = q.me();
            String target = q.need("followId");
            if (byId("user", target) == null) throw new Fail("1004", "用户不存在");
            if (target.equals(id(u))) throw new Fail("1006", "不能关注自己");
            t("follow").removeIf(f -> is(f, "followerId", id(u)) && is(f, "followeeId", target));
            if ("0".equals(q.s("follow"))) insert("follow", obj("followerId", id(u), "followeeId", target));
            return done("操作成功");
        });

        // ---- home and discovery ----
        r("ad/page", q -> {
            List<JsonObject> ads = where("ad", a -> match(q, a, "location") && is(a, "isEnable", "1"));
            return ads.isEmpty() ? obj("returnCode", "1004", "message", "暂无广告", "records", new JsonArray()) : page(ads, q);
        });
        r("homePageIcon/get", q -> {
            String skin = q.s("themeName").isEmpty() ? "default" : q.s("themeName");
            List<JsonObject> icons = where("homeIcon", i -> is(i, "themeName", skin) && match(q, i, "type"));
            icons.sort(Comparator.comparing(i -> Integer.parseInt(g(i, "sort"))));
            return ok(arr(icons));
        });
        r("recommend/homePage", q -> page(t("banner"), q));
        r("themeRecommend/getThemeByPosition", q -> page(map(where("theme", th -> is(th, "isRecommend", "1")), th -> {
            List<JsonObject> tpls = templates(tp -> is(tp, "themeId", id(th)));
            return obj("themeId", id(th), "themeName", g(th, "name"), "themeSubtitle", g(th, "subtitle"), "themeType", g(th, "type"),
                    "themeTypeName", g(types, g(th, "type")), "templateDatas", arr(map(tpls.subList(0, Math.min(6, tpls.size())), Api::tplView)));
        }), q));
        r("theme/recommendTheme", q -> page(where("theme", th -> match(q, th, "type")), q));
        r("theme/queryThemeByType", q -> ok(arr(groups(q, "categoryId", "categoryName", "themesDatas"))));
        r("themeCategory/page", q -> page(groups(q, "themeCategoryId", "themeCategoryName", "themeDatas"), q));
        r("theme/queryById", q -> {
            JsonObject th = byId("theme", q.s("id"));
            if (th == null) throw new Fail("1004", "主题不存在");
            return ok(th);
        });
        r("template/page", q -> page(map(templates(tp -> match(q, tp, "type", "themeId") && search(tp, q.s("templateName"))), Api::tplView), q));
        r("cochainTemplate/page", q -> page(map(templates(tp -> is(tp, "cochain", "1")), Api::tplView), q));
        r("template/queryTempType", q -> {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonElement> e : types.entrySet())
                if (!templates(tp -> is(tp, "type", e.getKey()) && search(tp, q.s("keywords"))).isEmpty())
                    out.add(obj("type", e.getKey(), "name", e.getValue().getAsString()));
            if (out.size() == 0) throw new Fail("1004", "没有找到相关模板");
            return ok(out);
        });
        r("starDesigner/page", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : t("user")) {
                List<JsonObject> own = templates(tp -> is(tp, "userId", id(u)));
                if (own.isEmpty()) continue;
                rows.add(obj("id", id(u), "userId", id(u), "nickname", g(u, "nickname"), "headimgurl", g(u, "headimgurl"),
                        "totalSales", own.stream().mapToLong(tp -> dec(g(tp, "totalSales")).longValue()).sum(),
                        "totalTemplateUsecount", own.stream().mapToLong(tp -> dec(g(tp, "useCount")).longValue()).sum(), "createdTime", g(u, "createdTime")));
            }
            rows.sort(Comparator.comparing((JsonObject o) -> Long.parseLong(g(o, "totalSales"))).reversed());
            return page(rows, q);
        });
        r("fontFamily/page", q -> page(t("font"), q));
        r("appVersion/check", q -> {
            List<JsonObject> v = where("appVersion", a -> match(q, a, "appType"));
            return ok(v.isEmpty() ? null : v.get(0));
        });

        // ---- one-key making, works, drafts, templates of the user ----
        r("template/queryOnekeyTemplate", q -> page(map(templates(tp -> match(q, tp, "type", "themeId") && replaces(q, tp)),
                tp -> obj("templateElement", tp.get("templateElement"), "templateDate", tplView(tp))), q));
        r("activePageTemplate/page/generate", q -> {
            Set<String> themes = new HashSet<>();
            if (q.p.get("themeIds") != null && q.p.get("themeIds").isJsonArray()) for (JsonElement e : q.p.get("themeIds").getAsJsonArray()) themes.add(e.getAsString());
            return page(map(templates(tp -> is(tp, "type", "3") && (themes.isEmpty() || themes.contains(g(tp, "themeId"))) && replaces(q, tp)),
                    tp -> obj("id", id(tp), "name", g(tp, "name"), "templateId", id(tp), "header", tp.get("header"), "body", tp.get("body"), "footer", tp.get("footer"),
                            "templateDate", tplView(tp), "audit", "1", "createdTime", g(tp, "createdTime"))), q);
        });
        r("upload", q -> {
            Part f = q.files.containsKey("fileData") ? q.files.get("fileData") : q.files.values().stream().findFirst().orElse(null);
            if (f == null || f.data.length == 0) throw new Fail("1001", "没有收到文件");
            String ext = f.name.lastIndexOf('.') >= 0 ? f.name.substring(f.name.lastIndexOf('.')).toLowerCase() : "";
            String name = UUID.randomUUID().toString().replace("-", "") + (ext.matches("\\.[a-z0-9]{1,8}") ? ext : "");
            Files.write(ZbServer.uploadDir.resolve(name), f.data);
            return ok(obj("fileId", base + "files/" + name, "url", base + "files/" + name, "fileName", f.name, "size", f.data.length));
        });
        r("matting", q -> {  // cut-out: the colour of the top-left pixel and its near shades become transparent
            Part f = q.files.containsKey("file") ? q.files.get("file") : q.files.values().stream().findFirst().orElse(null);
            BufferedImage in = f == null ? null : ImageIO.read(new ByteArrayInputStream(f.data));
            if (in == null) throw new Fail("1001", "无法识别的图片");
            BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_ARGB);
            int bg = in.getRGB(0, 0);
            for (int y = 0; y < in.getHeight(); y++)
                for (int x = 0; x < in.getWidth(); x++) {
                    int c = in.getRGB(x, y), d = 0;
                    for (int s = 0; s < 24; s += 8) d += Math.abs((c >> s & 255) - (bg >> s & 255));
                    out.setRGB(x, y, d < 60 ? 0 : c | 0xFF000000);
                }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            return put(done("成功"), "data", Base64.getEncoder().encodeToString(png.toByteArray()));
        });
        r("userWorks/oneTouchGenerate", q -> {
            JsonObject u = q.me(), tp = byId("template", q.need("templateId"));
            if (tp == null) throw new Fail("1004", "模板不存在");
            String url = q.need("url");
            JsonObject w = insert("work", obj("userId", id(u), "templateId", id(tp), "name", g(tp, "name"), "url", url,
                    "previewUrl", q.s("previewUrl").isEmpty() ? url : q.s("previewUrl"), "width", q.need("width"), "height", q.need("height"), "isShare", "0",
                    "score", "0", "browseCount", "0", "shareCount", "0", "fabulousCount", "0", "useCount", "0", "isRecommend", "0", "isAuditing", "1"));
            inc(tp, "useCount", 1);
            return ok(obj("worksId", id(w), "score", "0"));
        });
        r("userWorks/shareQuickWorks", q -> {
            inc(owned("work", q.need("worksId"), q.me()), "shareCount", 1);
            return ok(obj("createValue", g(config, "shareWorkCreateValue")));
        });
        r("userWorks/publish", q -> {  // the first publishing of a work pays creativity and a nugget to collect
            JsonObject u = q.me(), w = owned("work", q.need("worksId"), u);
            if (!q.s("name").isEmpty()) w.addProperty("name", q.s("name"));
            long value = 0;
            if (!is(w, "isShare", "1")) {
                w.addProperty("isShare", "1");
                value = Long.parseLong(g(config, "shareWorkCreateValue"));
                inc(u, "createValue", value);
                u.addProperty("newestScore", String.valueOf(value));
                insert("nugget", obj("userId", id(u), "gold", g(config, "publishGold"), "collected", "0"));
            }
            return ok(obj("createValue", value));
        });
        r("userWorks/page/me", q -> {
            JsonObject u = q.me();
            return page(map(mine("work", u), w -> author(w.deepCopy(), id(u))), q);
        });
        r("userWorks/delete", q -> {
            t("work").remove(owned("work", q.need("worksId"), q.me()));
            return done("删除成功");
        });
        r("userWorks/deleteForBatch", q -> {
            JsonObject u = q.me();
            List<JsonObject> gone = new ArrayList<>();
            for (String id : q.need("worksIds").split(",")) gone.add(owned("work", id.trim(), u));
            t("work").removeAll(gone);
            return done("删除成功");
        });
        r("template/pageDraft", q -> page(map(mine("draft", q.me()), d -> put(d.deepCopy(), "draftId", id(d))), q));
        r("template/saveDraft", q -> {  // not called by the app: its drafts are saved by the H5 editor
            JsonObject u = q.me();
            JsonObject d = q.s("draftId").isEmpty() ? insert("draft", obj("userId", id(u), "width", q.need("width"), "height", q.need("height"),
                    "state", "0", "source", "1", "createdTime", System.currentTimeMillis())) : owned("draft", q.s("draftId"), u);
            for (String k : new String[]{"templateId", "name", "width", "height", "previewPictureUrl", "pictureUrl", "themeIds", "type"}) if (q.has(k)) d.addProperty(k, q.s(k));
            JsonElement el = q.p.get("templateElement");
            if (el != null) d.add("templateElement", el.isJsonPrimitive() ? new JsonParser().parse(el.getAsString()) : el);
            return ok(obj("draftId", id(d)));
        });
        r("template/removeDraft", q -> {
            t("draft").remove(owned("draft", q.need("draftId"), q.me()));
            return done("删除成功");
        });
        r("template/removeDraftForBatch", q -> {
            JsonObject u = q.me();
            List<JsonObject> gone = new ArrayList<>();
            for (String id : q.need("draftIds").split(",")) gone.add(owned("draft", id.trim(), u));
            t("draft").removeAll(gone);
            return done("删除成功");
        });
        r("template/salesWorks", q -> {
            JsonObject u = q.me();
            return page(map(newest(where("template", tp -> is(tp, "userId", id(u)) && match(q, tp, "onShelfStatus", "isAuditing"))), Api::tplView), q);
        });
        r("user/queryBuyTemplate", q -> page(map(mine("purchase", q.me()),
                b -> put(tplView(byId("template", g(b, "templateId"))), "orderCode", g(b, "orderCode"), "payTime", g(b, "payTime"))), q));
        r("like/personalTemplateLike", q -> {
            JsonObject u = q.me();
            return page(map(newest(where("like", l -> is(l, "userId", id(u)) && is(l, "targetType", "template"))),
                    l -> tplView(byId("template", g(l, "targetId")))), q);
        });
        r("like/click", q -> {  // isCancel 2 likes, 1 takes the like back
            JsonObject u = q.me();
            String type = q.need("type");
            JsonObject target = LIKE_TABLES.containsKey(type) ? byId(LIKE_TABLES.get(type), q.need("id")) : null;
            if (target == null) throw new Fail("1004", "点赞对象不存在");
            if (t("like").removeIf(l -> is(l, "userId", id(u)) && is(l, "targetType", type) && is(l, "targetId", id(target)))) inc(target, "fabulousCount", -1);
            if ("2".equals(q.s("isCancel"))) {
                insert("like", obj("userId", id(u), "targetType", type, "targetId", id(target)));
                inc(target, "fabulousCount", 1);
            }
            return done("操作成功");
        });

        // ---- videos ----
        r("userVideo/page", q -> {
            List<JsonObject> v = newest(where("video", o -> is(o, "isAuditing", "1")));
            v.sort(Comparator.comparing(o -> is(o, "isRecommend", "1") ? 0 : 1));
            return page(map(v, o -> author(o.deepCopy(), g(o, "userId"))), q);
        });
        r("userVideo/queryShareVideoById", q -> {
            JsonObject v = byId("video", q.s("videoId"));
            if (v == null) throw new Fail("1004", "视频不存在");
            inc(v, "browseCount", 1);
            String me = TOKENS.get(q.s("token"));
            boolean liked = count("like", l -> is(l, "userId", String.valueOf(me)) && is(l, "targetType", "video") && is(l, "targetId", id(v))) > 0;
            return ok(put(author(v.deepCopy(), g(v, "userId")), "cover_url", g(v, "coverUrl"), "isLike", liked ? "1" : "0"));
        });
        r("userVideo/shareVideo", q -> {
            JsonObject v = byId("video", q.s("videoId"));
            if (v == null) throw new Fail("1004", "视频不存在");
            inc(v, "shareCount", 1);
            return done("分享成功");
        });

        // ---- base: nuggets, rewards, ranking ----
        r("mineral/userMineral", q -> {  // a nugget grows for each full hour since the last, up to 16 waiting
            JsonObject u = q.me();
            long now = System.currentTimeMillis(), at = Long.parseLong(g(u, "mineralAt")), hours = (now - at) / 3600000;
            if (hours > 0) u.addProperty("mineralAt", String.valueOf(at + hours * 3600000));
            for (long i = 0; i < hours && count("nugget", n -> is(n, "userId", id(u)) && is(n, "collected", "0")) < 16; i++)
                insert("nugget", obj("userId", id(u), "gold", gold(BigDecimal.valueOf(1 + RND.nextInt(50), 2)), "collected", "0"));
            return page(map(where("nugget", n -> is(n, "userId", id(u)) && is(n, "collected", "0")),
                    n -> obj("id", id(n), "gold", g(n, "gold"), "created_time", g(n, "createdTime"))), q);
        });
        r("mineral/receive", q -> {
            JsonObject u = q.me(), n = owned("nugget", q.need("id"), u);
            if (is(n, "collected", "1")) throw new Fail("1006", "已经领取过了");
            put(n, "collected", "1", "collectedTime", now());
            u.addProperty("gold", gold(dec(g(u, "gold")).add(dec(g(n, "gold")))));
            return ok(obj("gold", g(n, "gold")));
        });
        r("mineral/ranking", q -> {
            List<JsonObject> users = new ArrayList<>(t("user"));
            users.sort(Comparator.comparing((JsonObject u) -> dec(g(u, "gold"))).reversed());
            return page(map(users.subList(0, Math.min(20, users.size())), u -> obj("id", id(u), "nickname", g(u, "nickname"), "headimgurl", g(u, "headimgurl"),
                    "gold", g(u, "gold"), "createValue", g(u, "createValue"), "newestScore", g(u, "newestScore"))), q);
        });
        r("mineralReport/yestReport", q -> {
            JsonObject u = q.me();
            String day = LocalDate.now().minusDays(1).toString();
            Map<String, BigDecimal> out = new HashMap<>();
            for (JsonObject n : where("nugget", n -> g(n, "collectedTime").startsWith(day))) out.merge(g(n, "userId"), dec(g(n, "gold")), BigDecimal::add);
            BigDecimal mineOut = out.getOrDefault(id(u), BigDecimal.ZERO);
            long rank = mineOut.signum() > 0 ? 1 + out.values().stream().filter(v -> v.compareTo(mineOut) > 0).count() : 0;
            BigDecimal creativity = t("user").stream().map(o -> dec(g(o, "createValue"))).reduce(BigDecimal.ZERO, BigDecimal::add);
            return ok(obj("id", day.replace("-", ""), "totalOutputValue", gold(out.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add)),
                    "dayOutputValue", gold(mineOut), "averageCreativity", creativity.divide(BigDecimal.valueOf(Math.max(1, t("user").size())), 2, RoundingMode.HALF_UP),
                    "userRank", rank, "reportDay", day, "createdTime", now()));
        });
        r("notice/refer", q -> ok(obj("zbNotices", arr(where("notice", n -> match(q, n, "appType"))))));
        r("user/onLineRewards", q -> {  // signed like the app signs it; once a day
            JsonObject u = q.me();
            String sign = md5("currentDay=" + q.s("currentDay") + "&duration=" + q.s("duration") + "&token=" + q.s("token") + "&key=" + g(config, "signKey"));
            if (!sign.equalsIgnoreCase(q.s("key"))) throw new Fail("1001", "签名错误");
            String day = LocalDate.now().toString();
            if (count("reward", o -> is(o, "userId", id(u)) && is(o, "day", day)) > 0) throw new Fail("800003", "今日已领取");
            long value = Long.parseLong(g(config, "onlineRewardCreateValue"));
            insert("reward", obj("userId", id(u), "day", day, "createValue", value));
            inc(u, "createValue", value);
            return ok(obj("createValue", value));
        });
        r("user/queryBalance", q -> {
            JsonObject u = q.me();
            LocalDateTime now = LocalDateTime.now();
            long expiring = where("auctionGold", o -> is(o, "userId", id(u)) && !g(o, "endTime").isEmpty() && time(g(o, "endTime")).isAfter(now)
                    && !time(g(o, "endTime")).isAfter(now.plusDays(7))).stream().mapToLong(o -> Long.parseLong(g(o, "operationValue"))).sum();
            return ok(obj("id", id(u), "gold", g(u, "gold"), "balance", g(u, "balance"), "createValue", g(u, "createValue"), "tokenCoin", g(u, "tokenCoin"),
                    "auction7Gold", expiring));
        });

        // ---- auctions ----
        r("auctionProduct/page", q -> page(map(where("auction", a -> q.s("status").isEmpty() || status(a).equals(q.s("status"))), Api::auction), q));
        r("auctionProduct/getById", q -> {
            JsonObject a = byId("auction", q.s("id"));
            if (a == null) throw new Fail("1004", "拍品不存在");
            return ok(auction(a));
        });
        r("auctionDetail/page", q -> page(map(newest(where("bid", b -> is(b, "auctionProductId", q.s("auctionProductId")))), b -> {
            JsonObject u = byId("user", g(b, "userId"));
            return obj("id", id(b), "nickName", g(u, "nickname"), "headimgurl", g(u, "headimgurl"), "userId", id(u), "price", g(b, "price"), "createdTime", g(b, "createdTime"));
        }), q));
        r("auctionDetail/joinAuction", q -> {  // the bid is held from the bidder's stones, auction stones first; the outbid one gets his back
            JsonObject u = q.me(), a = byId("auction", q.need("auctionProductId"));
            if (a == null) throw new Fail("1004", "拍品不存在");
            if (!"1".equals(status(a))) throw new Fail("1006", "不在竞拍时间内");
            BigDecimal price = dec(q.need("price")), current = dec(g(a, "transactionPrice")), min = dec(g(a, "minAuctionPrice")), max = dec(g(a, "maxAuctionPrice"));
            boolean bids = !g(a, "highestBidderId").isEmpty();
            if (min.signum() > 0 ? price.compareTo(current.add(min)) < 0 : bids ? price.compareTo(current) <= 0 : price.compareTo(current) < 0)
                throw new Fail("1001", min.signum() > 0 ? "最低加价" + min.toPlainString() + "晶石" : "出价须高于当前价");
            if (max.signum() > 0 && price.compareTo(current.add(max)) > 0) throw new Fail("1001", "最多加价" + max.toPlainString() + "晶石");
            if (is(a, "highestBidderId", id(u))) throw new Fail("1006", "您已是当前最高出价");
            BigDecimal coins = dec(g(u, "tokenCoin")), stones = dec(g(u, "gold"));
            if (coins.add(stones).compareTo(price) < 0) throw new Fail("1007", "晶石不足");
            BigDecimal paidCoins = coins.min(price.setScale(0, RoundingMode.DOWN)), paidGold = price.subtract(paidCoins);
            refund(a);
            put(u, "tokenCoin", coins.subtract(paidCoins).toBigInteger(), "gold", gold(stones.subtract(paidGold)));
            if (paidCoins.signum() > 0)
                insert("auctionGold", obj("userId", id(u), "operationValue", paidCoins.negate().toBigInteger(), "valueType", "2", "remark", "竞拍出价", "beginTime", "", "endTime", ""));
            insert("bid", obj("auctionProductId", id(a), "userId", id(u), "price", price.toPlainString(), "paidTokenCoin", paidCoins.toBigInteger(),
                    "paidGold", paidGold.toPlainString(), "refunded", "0"));
            put(a, "transactionPrice", price.toPlainString(), "highestBidderId", id(u));
            inc(a, "totalCount", 1);
            return done("出价成功");
        });
        r("auctionProduct/myPage", q -> {  // the user's state: 0 running, 1 not won, else his order's status (2 to claim, 3 to ship…)
            JsonObject u = q.me();
            return page(map(where("auction", a -> count("bid", b -> is(b, "auctionProductId", id(a)) && is(b, "userId", id(u))) > 0), a -> {
                JsonObject v = auction(a), o = null;
                for (JsonObject x : where("order", x -> is(x, "auctionProductId", id(a)) && is(x, "userId", id(u)))) o = x;
                return put(v, "auctionProductStatus", !"2".equals(status(a)) ? "0" : o == null ? "1" : g(o, "status"),
                        "auctionOrderId", o == null ? "" : id(o), "auctionOrderStatus", o == null ? "" : g(o, "status"));
            }), q);
        });
        r("auctionProduct/getStatus", q -> {
            List<JsonObject> running = where("auction", a -> "1".equals(status(a))), coming = where("auction", a -> "0".equals(status(a)));
            coming.sort(Comparator.comparing(a -> g(a, "beginTime")));
            JsonObject a = !running.isEmpty() ? running.get(0) : coming.isEmpty() ? null : coming.get(0);
            return ok(obj("status", a == null ? "0" : running.isEmpty() ? "2" : "1", "beginTime", g(a, "beginTime"), "currentDate", now()));
        });
        r("auctionGold/page", q -> {
            LocalDateTime now = LocalDateTime.now();
            return page(map(mine("auctionGold", q.me()), o -> put(o.deepCopy(), "expire", !g(o, "endTime").isEmpty() && time(g(o, "endTime")).isBefore(now) ? "1" : "0")), q);
        });
        r("config/queryAuctionShareGold", q -> ok(obj("auctionShareGold", g(config, "auctionShareGold"))));
        r("auctionOrder/update", q -> {
            JsonObject u = q.me(), o = owned("order", q.need("id"), u);
            if (!is(o, "status", "2")) throw new Fail("1006", "奖品已领取");
            JsonObject address = owned("address", q.need("userAddressId"), u);
            put(o, "status", "3", "userAddressId", id(address), "address", address.deepCopy(), "updatedTime", now());
            return done("领取成功");
        });

        // ---- addresses ----
        r("userAddress/page", q -> page(mine("address", q.me()), q));
        r("userAddress/add", q -> {
            JsonObject u = q.me(), a = insert("address", obj("userId", id(u), "isDefault", "1".equals(q.s("isDefault")) ? "1" : "0", "address", q.need("address"),
                    "contacts", q.need("contacts"), "contactNumber", q.need("contactNumber"), "updatedTime", now()));
            if (is(a, "isDefault", "1")) for (JsonObject o : mine("address", u)) if (o != a) o.addProperty("isDefault", "0");
            return ok(id(a));
        });
        r("userAddress/update", q -> {
            JsonObject u = q.me(), a = owned("address", q.need("id"), u);
            for (String k : new String[]{"isDefault", "address", "contacts", "contactNumber"}) if (!q.s(k).isEmpty()) a.addProperty(k, q.s(k));
            a.addProperty("updatedTime", now());
            if (is(a, "isDefault", "1")) for (JsonObject o : mine("address", u)) if (o != a) o.addProperty("isDefault", "0");
            return done("修改成功");
        });
        r("userAddress/delete", q -> {
            t("address").remove(owned("address", q.need("id"), q.me()));
            return done("删除成功");
        });
    }
}
