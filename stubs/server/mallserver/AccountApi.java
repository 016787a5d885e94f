// Stands in for the shop's backend's account paths: users, SMS codes, sign-in, profile, messages, switches, update info.
package mallserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static mallserver.MallServer.fail;
import static mallserver.MallServer.list;
import static mallserver.MallServer.map;
import static mallserver.MallServer.now;
import static mallserver.MallServer.ok;

/**
 * The replacement server's paths for users, SMS codes, sign-in (password, code, QQ, WeChat, one-tap), profile, avatar,
 * messages, app switches (getDomain), update info.
 * Table users: user_id, phone, password, nickname, name (real name), sex, head_img, invite_code, superior_code,
 * is_perfect, lucky_coin (福币), integral (积分), is_first_receive, qq_openid, wx_unionid, token, create_time.
 * Table messages (rows added by the lucky-bag paths): user_id, type, is_win, lucky_bag_name, create_time, goods_img, order_no.
 * Table sms (the texts sent): pre (country code), phone, code.
 * Table versions: version, is_up, content, a_url (the last row is the release; its file is served at download/fmall.apk).
 * Table pages: name (xieyi / zhengce), title, content.
 */
class AccountApi {

    /** The WeChat stand-in signs in one test account: trading any of its codes gives this account's unionid. */
    static final String WX_TEST_UNIONID = "oWxTestUnionId0001";
    /** The phone number the one-tap stand-in's operator reports for the device. */
    static final String ONE_TAP_PHONE = "13800000000";

    private final MallServer server;
    private final Store store;
    private final Random random = new Random();

    AccountApi(MallServer server) {
        this.server = server;
        this.store = server.store;
        server.route("api/app/sendCode", req -> {
            String phone = req.get("phone", "");
            if (phone.isEmpty()) {
                return fail("请输入正确手机号");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            server.smsCodes.put(phone, code);
            store.insert("sms", "pre", req.get("pre", "+86"), "phone", phone, "code", code);
            // The real backend sends this code to the phone as a text message; this stub only
            // stores it in the sms table and prints it to the server console, so a tester reads
            // the code from there.
            System.out.println("[server] SMS code for " + req.get("pre", "+86") + " " + phone + ": " + code);
            return ok("验证码已发送");
        });
        server.route("api/app/registerOrLogin", req -> {
            Map<String, Object> user = store.find("users", "phone", req.get("phone", ""));
            if (req.get("code") == null) {
                if (user == null) {
                    return fail("该手机号未注册");
                }
                if (!String.valueOf(user.get("password")).equals(req.get("password"))) {
                    return fail("密码错误");
                }
                return signedIn(user, false);
            }
            if (!codeOk(req)) {
                return fail("验证码错误");
            }
            if (user != null) {
                return fail("该手机号已注册，请直接登录");
            }
            user = newUser(req.get("phone"));
            user.put("password", req.get("password", ""));
            return signedIn(user, true);
        });
        server.route("api/app/freePassword", req -> {
            if (!codeOk(req)) {
                return fail("验证码错误");
            }
            return byPhone(req.get("phone"));
        });
        server.route("api/app/forgotPass", req -> {
            Map<String, Object> user = store.find("users", "phone", req.get("phone", ""));
            if (user == null) {
                return fail("该手机号未注册");
            }
            if (!codeOk(req)) {
                return fail("验证码错误");
            }
            user.put("password", req.get("password", ""));
            return ok("密码重置成功");
        });
        server.route("api/app/oneKeyLogin", req -> {
            if (req.get("process_id", "").isEmpty() || req.get("token", "").isEmpty()) {
                return fail("授权失败");
            }
            return byPhone(ONE_TAP_PHONE);
        });
        server.route("api/app/wxLogin", req -> {
            if (req.get("code", "").isEmpty()) {
                return fail("授权失败，请重试");
            }
            Map<String, Object> user = store.find("users", "wx_unionid", WX_TEST_UNIONID);
            if (user == null) {
                return map("code", "1", "msg", "请绑定手机号", "is_wx_bind", "0", "user_status", "0",
                        "info", map("wx_unionid", WX_TEST_UNIONID), "user_info", null);
            }
            return map("code", "1", "msg", "登录成功", "is_wx_bind", "1", "user_status", "0",
                    "info", map("wx_unionid", WX_TEST_UNIONID), "user_info", signedIn(user, false).get("info"));
        });
        server.route("api/app/qqLogin", req -> {
            String openid = req.get("openid", "");
            if (openid.isEmpty()) {
                return fail("QQ登录失败");
            }
            Map<String, Object> user = store.find("users", "qq_openid", openid);
            if (user == null) {
                Map<String, Object> profile = store.find("qq_profiles", "openid", openid);
                if (profile == null) {
                    profile = store.insert("qq_profiles", "openid", openid);
                }
                profile.put("nickname", req.get("nickname", ""));
                profile.put("head_img", req.get("figureurl_qq_2", ""));
                profile.put("sex", "女".equals(req.get("gender")) ? "0" : "1");
                return map("code", "1", "msg", "请绑定手机号", "is_qq_bind", "0", "user_status", "0", "user_info", null);
            }
            return map("code", "1", "msg", "登录成功", "is_qq_bind", "1", "user_status", "0",
                    "user_info", signedIn(user, false).get("info"));
        });
        server.route("api/app/wxBind", req -> bind(req, "wx_unionid", req.get("unionid", "")));
        server.route("api/app/qqBind", req -> bind(req, "qq_openid", req.get("openid", "")));
        server.route("api/app/userInfo", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id", ""));
            if (user == null) {
                return fail("用户不存在");
            }
            Map<String, Object> info = userJson(user, false);
            String id = String.valueOf(user.get("user_id"));
            info.put("user_love_goods_count", count("favourites", id));
            info.put("user_find_goods_count", count("footprints", id));
            info.put("invite_number", String.valueOf(store.all("users", "superior_code", user.get("invite_code")).size()));
            info.put("user_shoping_cart_count", count("carts", id));
            info.put("user_coupon_count", count("user_coupons", id, "used", "0"));
            info.put("ass_count", count("group_members", id));
            info.put("unclaimed", count("lucky_orders", id, "order_status", "1"));
            info.put("shipped", count("lucky_orders", id, "order_status", "2"));
            info.put("received", count("lucky_orders", id, "order_status", "3"));
            info.put("gorder_count", count("lucky_orders", id, "order_status", "4"));
            info.put("exchange_num", count("exchange_orders", id, "order_status", "1"));
            return map("code", "1", "msg", "成功", "info", info);
        });
        server.route("api/app/changeUserInfo", req -> {
            if (req.get("rpassword") != null) {
                Map<String, Object> user = store.find("users", "phone", req.get("phone", ""));
                if (user == null) {
                    return fail("用户不存在");
                }
                if (!String.valueOf(user.get("password")).equals(req.get("password"))) {
                    return fail("原密码错误");
                }
                user.put("password", req.get("rpassword"));
                return ok("密码修改成功");
            }
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id", ""));
            if (user == null) {
                return fail("用户不存在");
            }
            String superior = req.get("superior_code", "");
            if (!superior.isEmpty() && !superior.equals(user.get("superior_code"))) {
                if (!String.valueOf(user.get("superior_code")).isEmpty()) {
                    return fail("已绑定邀请码");
                }
                if (superior.equals(user.get("invite_code")) || store.find("users", "invite_code", superior) == null) {
                    return fail("邀请码不存在");
                }
                user.put("superior_code", superior);
            }
            user.put("nickname", req.get("name", String.valueOf(user.get("nickname"))));
            user.put("name", req.get("real_name", ""));
            user.put("sex", req.get("sex", String.valueOf(user.get("sex"))));
            user.put("is_perfect", req.get("is_perfect", String.valueOf(user.get("is_perfect"))));
            return ok("保存成功");
        });
        server.route("api/app/imgUp", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id", ""));
            if (user == null || req.files.isEmpty()) {
                return fail(user == null ? "用户不存在" : "请选择图片");
            }
            String url = server.uploadUrl(server.keepUpload(req.files.get(0)));
            user.put("head_img", url);
            return map("code", "1", "msg", "上传成功", "info", url);
        });
        server.route("api/app/msgList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>(store.all("messages", "user_id", req.get("user_id", "")));
            rows.sort((a, b) -> Long.compare(Long.parseLong(String.valueOf(b.get("create_time"))),
                    Long.parseLong(String.valueOf(a.get("create_time")))));
            return list(rows, req, "暂无消息");
        });
        server.route("api/app/getDomain", req -> map("code", "1", "msg", "成功", "info", new LinkedHashMap<>(server.switches)));
        server.route("api/app/appUpInfo", req -> {
            List<Map<String, Object>> versions = store.table("versions");
            Map<String, Object> info = new LinkedHashMap<>(versions.get(versions.size() - 1));
            String url = String.valueOf(info.get("a_url"));
            info.put("a_url", url.startsWith("http") ? url : server.baseUrl() + url);
            return map("code", "1", "msg", "成功", "info", info);
        });
        server.route("download/fmall.apk", req -> {
            List<Map<String, Object>> versions = store.table("versions");
            // The real download path serves the release's installable package; this stub answers
            // with a short text body, "fmall " followed by the version, which will not install.
            return ("fmall " + versions.get(versions.size() - 1).get("version")).getBytes(StandardCharsets.UTF_8);
        });
        server.route("xieyi.html", req -> page("xieyi"));
        server.route("zhengce.html", req -> page("zhengce"));
        server.route("api/app/downParameters", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id", ""));
            if (user == null) {
                return fail("用户不存在");
            }
            return map("code", "1", "msg", "成功", "is_first_receive", user.get("is_first_receive"));
        });
    }

    /** The user agreement or privacy policy page, from the pages table. */
    private String page(String name) {
        Map<String, Object> page = store.find("pages", "name", name);
        return "<html><head><meta charset=\"utf-8\"><title>" + page.get("title") + "</title></head><body><h3>"
                + page.get("title") + "</h3><p>" + page.get("content") + "</p></body></html>";
    }

    /** The SMS code last sent to the phone matches the request's code; a matched code is used up. */
    private boolean codeOk(MallServer.Req req) {
        String phone = req.get("phone", "");
        String sent = server.smsCodes.get(phone);
        if (sent == null || !sent.equals(req.get("code"))) {
            return false;
        }
        server.smsCodes.remove(phone);
        return true;
    }

    /** Signs in the phone's user, registering it first when the phone is new (user_status "1"). */
    private Map<String, Object> byPhone(String phone) {
        Map<String, Object> user = store.find("users", "phone", phone);
        return user != null ? signedIn(user, false) : signedIn(newUser(phone), true);
    }

    /** Binds a QQ openid or WeChat unionid to the phone's user (registered when new) once the SMS code checks out. */
    private Map<String, Object> bind(MallServer.Req req, String key, String identity) {
        if (identity.isEmpty() || req.get("phone", "").isEmpty()) {
            return fail("绑定失败");
        }
        if (!codeOk(req)) {
            return fail("验证码错误");
        }
        Map<String, Object> bound = store.find("users", key, identity);
        if (bound != null && !req.get("phone").equals(bound.get("phone"))) {
            return fail("该账号已绑定其他手机号");
        }
        Map<String, Object> user = store.find("users", "phone", req.get("phone"));
        boolean created = user == null;
        if (created) {
            user = newUser(req.get("phone"));
            Map<String, Object> profile = store.find("qq_profiles", "openid", identity);
            if (profile != null) {
                user.put("nickname", profile.get("nickname"));
                user.put("head_img", profile.get("head_img"));
                user.put("sex", profile.get("sex"));
            }
        }
        user.put(key, identity);
        return signedIn(user, created);
    }

    private Map<String, Object> newUser(String phone) {
        String invite;
        do {
            invite = UUID.randomUUID().toString().replace("-", "").substring(0, 6).toUpperCase();
        } while (store.find("users", "invite_code", invite) != null);
        Map<String, Object> user = store.insert("users", "phone", phone, "password", "", "nickname", "", "sex", "1",
                "name", "", "head_img", "", "invite_code", invite, "superior_code", "", "is_perfect", "0",
                "lucky_coin", "0", "integral", "0", "is_first_receive", "0", "qq_openid", "", "wx_unionid", "",
                "token", "", "create_time", now());
        user.put("user_id", user.get("id"));
        return user;
    }

    /** A sign-in answer (UerInfo) with a fresh token. */
    private Map<String, Object> signedIn(Map<String, Object> user, boolean created) {
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        return map("code", "1", "msg", created ? "注册成功" : "登录成功", "info", userJson(user, created));
    }

    /** A users row as the app's UerInfo.User. */
    static Map<String, Object> userJson(Map<String, Object> user, boolean created) {
        return map("id", user.get("user_id"), "bless_coin", user.get("lucky_coin"), "integral", user.get("integral"),
                "name", user.get("nickname"), "heade_img", user.get("head_img"), "phone", user.get("phone"),
                "superior_code", user.get("superior_code"), "invite_code", user.get("invite_code"), "sex", user.get("sex"),
                "real_name", user.get("name"), "is_perfect", user.get("is_perfect"), "token", user.get("token"),
                "user_status", created ? "1" : "0");
    }

    /** Rows of a table that belong to the user (and hold the value under the key, when given), as text. */
    private String count(String table, String userId, String... keyValue) {
        int n = 0;
        for (Map<String, Object> row : store.all(table, "user_id", userId)) {
            if (keyValue.length == 0 || keyValue[1].equals(String.valueOf(row.get(keyValue[0])))) {
                n++;
            }
        }
        return String.valueOf(n);
    }
}
