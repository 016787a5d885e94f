// Stands in for the shop's backend's lucky-bag paths: bags, their orders and numbers, coins and points, exchange, invitations, group buys.
package mallserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static mallserver.MallServer.d;
import static mallserver.MallServer.fail;
import static mallserver.MallServer.map;
import static mallserver.MallServer.now;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.page;

/**
 * The replacement server's paths for lucky bags and their orders and drawn numbers, coins and points, exchange, invitations, group buys.
 * Table lucky_types: the four lucky rules (name 贰倍福..千倍福, percentage, tail_len digits, today's tail_number, ends: when
 * the day's draw ends and new tail numbers are drawn). Table lucky_bags: type_id, classify ("1" regular, "2" one-point,
 * "3" points cards), name, image, imgs, desc, tip, h5 (its H5 page on this server, lucky_center/bag.html), price,
 * lucky_number (coins inside), type ("0" points prize integral_number, "1" goods prize goods_id/goods_name/goods_img),
 * min..max (random points when not hit), ceiling, start_pay_num, number (sold).
 * Table lucky_orders: order_no, user_id, lucky_bag_id, ass_id, numbers, price, all_price, user_coupon_id, status ("0"
 * unpaid, "1" paid), order_status (-1 unpaid, 0 已取消, 1 待领取, 2 待发货, 3 待收货, 4 已完成, 5 待评价), and once paid
 * trade_no, pay_type, start (the trade number's tail), win (the rule's tail number), is_win, send_rand_integral,
 * is_sendexp, the claim address and express_no. Table exchange_orders: order_num, user_id, goods_id, number, integral,
 * order_status, out_time (claim deadline). Table ledger: the coins (type "2") and points (type "1") changes.
 * Table assembles (group buys): lucky_id, number (members wanted), price, end_time (or hours from first use);
 * group_members: ass_id, user_id, order_no. Table invite_posters: the invite poster (its url, invite.html, is served
 * here). Writes users' lucky_coin and integral and AccountApi's messages.
 */
class BagApi {

    private final MallServer server;
    private final Store store;
    private final Random random = new Random();

    BagApi(MallServer server) {
        this.server = server;
        this.store = server.store;
        server.bagPaid = this::markPaid;
        server.route("api/app/luckyBagTypeList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> bag : store.all("lucky_bags", "classify", "1")) {
                rows.add(map("id", bag.get("id"), "image", bag.get("image"), "type_name", rule(bag).get("name"),
                        "desc", bag.get("desc"), "price", bag.get("price")));
            }
            return list(rows, req, "没有更多了");
        });
        server.route("api/app/luckyBagList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            double most = 0;
            for (Map<String, Object> bag : store.table("lucky_bags")) {
                if (req.get("type", bag.get("type").toString()).equals(bag.get("type"))
                        && req.get("classify", bag.get("classify").toString()).equals(bag.get("classify"))) {
                    rows.add(map("id", bag.get("id"), "name", bag.get("name"), "percentage", rule(bag).get("percentage"),
                            "integral_number", bag.get("integral_number"), "lucky_number", bag.get("lucky_number"), "price", bag.get("price")));
                    most = Math.max(most, d(bag.get("integral_number")));
                }
            }
            Map<String, Object> answer = list(rows, req, "暂无福袋");
            answer.put("type_desc", "共" + rows.size() + "款福袋，击中幸运数字最高得" + num(most) + "积分");
            return answer;
        });
        server.route("api/app/luckyBagInfo", this::bagInfo);
        server.route("lucky_center/bag.html", req -> {
            Map<String, Object> bag = bag(req.get("id", ""));
            if (bag == null) {
                return fail("福袋不存在");
            }
            // the bag's H5 detail: tapping a picture hands the app's bridge that picture and all of them
            List<String> imgs = (List<String>) bag.get("imgs");
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "</head><body><p>" + bag.get("desc") + "</p>");
            for (String img : imgs) {
                page.append("<img width=\"100%\" src=\"").append(img).append("\" onclick=\"ndroid.shareBill(this.src + ',")
                        .append(String.join(",", imgs)).append("')\">");
            }
            return page.append("</body></html>").toString();
        });
        server.route("api/app/share_lucky", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> bag : store.table("lucky_bags")) {
                if ("1".equals(req.get("onePoint")) == "2".equals(bag.get("classify"))) {
                    rows.add(map("id", bag.get("id"), "image", bag.get("image"), "type_name", bag.get("name"),
                            "price", bag.get("price"), "desc", bag.get("desc"), "number", bag.get("number")));
                }
            }
            rows.sort((a, b) -> Double.compare(d(b.get("number")), d(a.get("number"))));
            return list(rows, req, "没有更多了");
        });
        server.route("api/app/createLuckyBagOrder", this::createOrder);
        server.route("api/app/LuckyBagOrderInfo", req -> {
            Map<String, Object> order = store.find("lucky_orders", "order_no", req.get("order_no", ""));
            return order == null ? fail("订单不存在") : map("code", "1", "msg", "成功", "info", orderJson(order));
        });
        server.route("api/app/LuckyBagRecord", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : newestFirst(store.all("lucky_orders", "user_id", req.get("user_id", "")))) {
                if ("1".equals(order.get("status")) && req.get("order_status", s(order.get("order_status"))).equals(order.get("order_status"))) {
                    rows.add(orderJson(order));
                }
            }
            return list(rows, req, "暂无订单");
        });
        server.route("api/app/smallOrderInfo", req -> {
            Map<String, Object> order = small(req.get("type", ""), req.get("id", ""), null);
            return order == null ? fail("订单不存在")
                    : map("code", "1", "msg", "成功", "info", "lucky".equals(req.get("type")) ? orderJson(order) : exchangeJson(order));
        });
        server.route("api/app/delSmallOrder", req -> {
            Map<String, Object> order = small(req.get("type", ""), req.get("id", ""), req.get("user_id", ""));
            Map<String, Object> shown = order == null ? null : "lucky".equals(req.get("type")) ? orderJson(order) : exchangeJson(order);
            if (shown == null || !s(order.get("ass_id")).isEmpty()
                    || !(Arrays.asList("0", "4", "5").contains(shown.get("order_status")) || "0".equals(shown.get("validity")))) {
                return fail("该订单不能删除");
            }
            store.table("lucky".equals(req.get("type")) ? "lucky_orders" : "exchange_orders").remove(order);
            return ok("删除成功");
        });
        server.route("api/app/changeOtherOrderStatus", req -> {
            Map<String, Object> order = small(req.get("type", ""), req.get("id", ""), req.get("user_id", ""));
            if (order == null || !"4".equals(req.get("status")) || !"3".equals(order.get("order_status"))) {
                return fail("订单状态已改变");
            }
            order.put("order_status", "4");
            return ok("确认收货成功");
        });
        server.route("api/app/getExgoods", this::claim);
        server.route("api/app/goodsLuckyRules", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> type : store.table("lucky_types")) {
                rows.add(map("name", type.get("name"), "percentage", type.get("percentage"), "tail_number", rule(type.get("id")).get("tail_number")));
            }
            return map("code", "1", "msg", "成功", "time", countdown(), "lucky_num", rows.get(0).get("tail_number"), "list", rows);
        });
        server.route("api/app/getRewardList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : newestFirst(store.all("lucky_orders", "is_win", "1"))) {
                Map<String, Object> user = user(order.get("user_id"));
                if (req.get("lucky_id", s(order.get("lucky_bag_id"))).equals(order.get("lucky_bag_id")) && user != null) {
                    Map<String, Object> o = orderJson(order);
                    String name = s(user.get("nickname")).isEmpty() ? s(user.get("phone")) : s(user.get("nickname"));
                    rows.add(map("header_img", user.get("head_img"), "info", name.charAt(0) + "**击中幸运数字" + o.get("lucky_bag_rules_type_number")
                            + "，获得" + ("1".equals(o.get("type")) ? o.get("send_goods") : o.get("send_integral") + "积分")));
                }
            }
            return MallServer.list(rows, req);
        });
        server.route("api/app/getUserLuckyCoinAndIntegral", req -> {
            Map<String, Object> user = user(req.get("user_id", ""));
            if (user == null) {
                return map("code", "0", "msg", "请先登录", "bless_coin", "0", "integral", "0", "exchange_num", "0", "list", new ArrayList<>());
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : newestFirst(store.all("ledger", "user_id", user.get("user_id")))) {
                if (req.get("type", s(row.get("type"))).equals(row.get("type"))) {
                    rows.add(row);
                }
            }
            return map("code", "1", "msg", "成功", "bless_coin", user.get("lucky_coin"), "integral", user.get("integral"),
                    "exchange_num", String.valueOf(store.all("exchange_orders", "user_id", user.get("user_id")).size()), "list", page(rows, req));
        });
        server.route("api/app/lucky_exp", req -> {
            Map<String, Object> order = store.find("lucky_orders", "order_no", req.get("order_no", ""));
            if (order == null || !order.get("user_id").equals(req.get("user_id")) || !"1".equals(order.get("status")) || "1".equals(order.get("is_sendexp"))) {
                return fail("该订单不能评价");
            }
            if (req.get("content", "").trim().isEmpty()) {
                return fail("请输入评价内容");
            }
            order.putAll(map("is_sendexp", "1", "exp_content", req.get("content"), "exp_score", req.get("goods_score", "5"), "exp_images", req.get("images", "")));
            if ("5".equals(order.get("order_status"))) {
                order.put("order_status", "4");
            }
            return ok("评价成功");
        });
        server.route("api/app/pointsChange", this::pointsChange);
        server.route("api/app/exchangeList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : newestFirst(store.all("exchange_orders", "user_id", req.get("user_id", "")))) {
                if (req.get("type", s(order.get("order_status"))).equals(order.get("order_status"))) {
                    rows.add(exchangeJson(order));
                }
            }
            return list(rows, req, "暂无兑换记录");
        });
        server.route("api/app/generalizeInfo", req -> map("code", "1", "msg", "成功", "info", store.table("invite_posters").get(0)));
        server.route("invite.html", req -> {
            // the invite page (generalizeInfo's url): the poster, and a button handing it to the app's bridge to share
            Map<String, Object> poster = store.table("invite_posters").get(0);
            String bill = "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(MallServer.png("invite_poster"));
            return "<html><head><meta charset=\"utf-8\"></head><body><img width=\"100%\" src=\"" + poster.get("img") + "\"><p>"
                    + s(poster.get("content")).replace("{code}", req.get("code", "")) + "</p><button onclick=\"ndroid.shareBill('" + bill
                    + "')\">分享海报</button></body></html>";
        });
        server.route("api/app/inviteLogList", req -> {
            Map<String, Object> me = user(req.get("user_id", ""));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> user : newestFirst(me == null ? new ArrayList<>() : store.all("users", "superior_code", me.get("invite_code")))) {
                rows.add(map("user_name", user.get("nickname"), "user_phone", user.get("phone"), "create_time", user.get("create_time"),
                        "heade_img", user.get("head_img")));
            }
            return list(rows, req, "暂无邀请记录");
        });
        server.route("api/app/getAssembleList", req -> ints(req.num("type", 0) == 1 ? featured(req) : list(groups(null, "2"), req, "暂无拼团")));
        server.route("api/app/assembleDetail", req -> {
            Map<String, Object> ass = store.find("assembles", "id", req.get("ass_id", ""));
            if (ass == null) {
                return map("code", 0, "msg", "拼团不存在", "info", map());
            }
            Map<String, Object> info = group(ass);
            List<Map<String, Object>> joined = new ArrayList<>();
            for (Map<String, Object> member : store.all("group_members", "ass_id", ass.get("id"))) {
                joined.add(map("user_id", member.get("user_id"), "heade_img", s(user(member.get("user_id")).get("head_img"))));
            }
            info.put("is_join", member(ass, req.get("user_id", "")) == null ? 0 : 1);
            info.put("already_join", joined);
            return map("code", 1, "msg", "成功", "info", info);
        });
        server.route("api/app/joinGroup", req -> {
            Map<String, Object> ass = store.find("assembles", "id", req.get("ass_id", ""));
            String userId = req.get("user_id", "");
            if (ass == null || member(ass, userId) != null || !"2".equals(group(ass).get("state"))) {
                return fail(ass == null ? "拼团不存在" : member(ass, userId) != null ? "您已参团" : "拼团已结束");
            }
            for (Map<String, Object> order : store.all("lucky_orders", "ass_id", ass.get("id"))) {
                if (order.get("user_id").equals(userId) && "1".equals(order.get("status"))
                        && store.find("group_members", "order_no", order.get("order_no")) == null) {
                    store.insert("group_members", "ass_id", ass.get("id"), "user_id", userId, "order_no", order.get("order_no"), "create_time", now());
                    return ok("参团成功");
                }
            }
            return fail("请先支付");
        });
        server.route("api/app/join_up", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> member : store.all("group_members", "ass_id", req.get("ass_id", ""))) {
                Map<String, Object> order = store.find("lucky_orders", "order_no", member.get("order_no"));
                rows.add(map("img", user(member.get("user_id")).get("head_img"), "name_phone", user(member.get("user_id")).get("phone"),
                        "trade_no", order.get("trade_no"), "is_win", "1".equals(order.get("is_win")) ? 1 : 0));
            }
            return ints(list(rows, req, "暂无成员"));
        });
        server.route("api/app/assemble_record", req -> {
            List<Map<String, Object>> rows = groups(req.get("user_id", ""), req.get("state", ""));
            Collections.reverse(rows);
            return MallServer.list(rows, req);
        });
        server.route("api/app/ass_record_detail", req -> {
            Map<String, Object> ass = store.find("assembles", "id", req.get("ass_id", ""));
            Map<String, Object> member = ass == null ? null : member(ass, req.get("user_id", ""));
            if (member == null) {
                return map("code", 0, "msg", "您未参加该拼团", "info", map());
            }
            Map<String, Object> g = group(ass);
            Map<String, Object> order = orderJson(store.find("lucky_orders", "order_no", member.get("order_no")));
            return map("code", 1, "msg", "成功", "info", map("ass_id", ass.get("id"), "lucky_num", order.get("lucky_bag_rules_type_number"),
                    "state", g.get("state"), "is_win", "1".equals(order.get("is_win")) ? 1 : 0, "type", order.get("type"),
                    "goods_name", order.get("send_goods"), "goods_img", order.get("goods_img"), "order_no", order.get("order_no"),
                    "is_receive", "1".equals(order.get("order_status")) ? "0" : "1", "is_refund", "0".equals(g.get("state")) ? 1 : 0,
                    "trade_no", order.get("trade_no"), "pay_type", order.get("pay_type"), "c_time", member.get("create_time"),
                    "join_number", g.get("now_number"), "me", user(member.get("user_id")).get("head_img")));
        });
    }

    /**
     * The payment notify for a lucky-bag order (OrderApi hands on the order numbers it doesn't hold): draws the trade
     * number, whose tail and the next numbers-1 tails are checked against the bag's lucky rule; credits the coins inside
     * and the points won (or the random points of a miss), and records the ledger and a message. False: no such order.
     */
    public boolean markPaid(String orderNo, String payType) {
        Map<String, Object> order = store.find("lucky_orders", "order_no", orderNo);
        if (order == null || "1".equals(order.get("status"))) {
            return order != null;
        }
        Map<String, Object> bag = bag(order.get("lucky_bag_id"));
        Map<String, Object> rule = rule(bag);
        int len = Integer.parseInt(s(rule.get("tail_len")));
        String trade = stamp() + String.format("%06d", random.nextInt(1000000));
        int start = Integer.parseInt(trade.substring(trade.length() - len));
        int numbers = Integer.parseInt(s(order.get("numbers")));
        int hits = 0;
        for (int i = 0; i < numbers; i++) {
            hits += tail(start + i, len).equals(rule.get("tail_number")) ? 1 : 0;
        }
        boolean goods = "1".equals(bag.get("type"));
        int rand = hits > 0 || d(bag.get("max")) <= 0 ? 0 : (int) d(bag.get("min")) + random.nextInt((int) (d(bag.get("max")) - d(bag.get("min"))) + 1);
        order.putAll(map("status", "1", "pay_type", payType.startsWith("wx") ? "微信支付" : "支付宝支付", "trade_no", trade,
                "start", tail(start, len), "win", rule.get("tail_number"), "is_win", hits > 0 ? "1" : "0", "hits", String.valueOf(hits),
                "send_rand_integral", String.valueOf(rand), "is_sendexp", "0", "order_status", hits == 0 ? "4" : goods ? "1" : "5", "pay_time", now()));
        Map<String, Object> user = user(order.get("user_id"));
        Map<String, Object> shown = orderJson(order);
        change(user, "2", d(bag.get("lucky_number")) * numbers, "购买" + bag.get("name") + "获得福币", shown);
        change(user, "1", hits > 0 && !goods ? d(shown.get("send_integral")) : rand, hits > 0 ? "击中幸运数字获得积分" : "随机积分奖励", shown);
        bag.put("number", String.valueOf((int) d(bag.get("number")) + numbers));
        Map<String, Object> coupon = store.find("user_coupons", "id", order.get("user_coupon_id"));
        if (coupon != null) {
            coupon.put("used", "1");
        }
        store.insert("messages", "user_id", order.get("user_id"), "type", bag.get("type"), "is_win", order.get("is_win"),
                "lucky_bag_name", bag.get("name"), "create_time", now(), "goods_img", shown.get("goods_img"), "order_no", orderNo);
        return true;
    }

    private Object bagInfo(MallServer.Req req) {
        Map<String, Object> bag = bag(req.get("id", ""));
        if (bag == null) {
            return fail("福袋不存在");
        }
        String userId = req.get("user_id", "0");
        Map<String, Object> info = new LinkedHashMap<>(bag);
        Map<String, Object> rule = rule(bag);
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map<String, Object> ass : store.all("assembles", "lucky_id", bag.get("id"))) {
            if ("2".equals(group(ass).get("state")) && member(ass, userId) == null) {
                open.add(ass);
            }
        }
        boolean liked = false;
        for (Map<String, Object> like : store.all("favourites", "lucky_id", bag.get("id"))) {
            liked |= userId.equals(like.get("user_id")) && "1".equals(like.get("is_lucky"));
        }
        info.putAll(map("imgs", String.join(",", (List<String>) bag.get("imgs")), "tail_number", rule.get("tail_number"),
                "percentage", rule.get("percentage"), "is_like", liked ? "1" : "0", "is_assemble", open.isEmpty() ? 0 : 1,
                "ass_id", open.isEmpty() ? "" : open.get(0).get("id"), "ass_price", open.isEmpty() ? 0 : d(open.get(0).get("price"))));
        List<Map<String, Object>> coupons = OrderApi.myCoupons(store, userId, "1", "2");
        String h5 = s(bag.get("h5")).isEmpty() ? "" : server.baseUrl() + bag.get("h5");
        return map("code", "1", "msg", "成功", "time", countdown(), "h5", h5, "info", info, "user_lucky_bag_coupon_list", coupons);
    }

    private Object createOrder(MallServer.Req req) {
        Map<String, Object> user = user(req.get("user_id", ""));
        Map<String, Object> bag = bag(req.get("lucky_bag_id", ""));
        if (user == null || bag == null) {
            return fail(user == null ? "请先登录" : "福袋不存在");
        }
        int numbers = req.num("numbers", 0);
        int least = Math.max(1, (int) d(bag.get("start_pay_num")));
        double price = d(bag.get("price"));
        String assId = req.get("ass_id", "");
        if (!assId.isEmpty()) {
            Map<String, Object> ass = store.find("assembles", "id", assId);
            if (ass == null || !bag.get("id").equals(ass.get("lucky_id")) || !"2".equals(group(ass).get("state")) || member(ass, user.get("user_id")) != null) {
                return fail(ass == null ? "拼团不存在" : member(ass, user.get("user_id")) != null ? "您已参团" : "拼团已结束");
            }
            price = d(ass.get("price"));
            numbers = 1;
        } else if (numbers < least || numbers > (int) d(bag.get("ceiling"))) {
            return fail("购买数量须在" + least + "~" + bag.get("ceiling") + "个之间");
        }
        double total = price * numbers;
        String couponId = req.get("user_coupon_id", "");
        if (!couponId.isEmpty()) {
            Map<String, Object> coupon = null;
            for (Map<String, Object> mine : OrderApi.myCoupons(store, s(user.get("user_id")), "1", "2")) {
                coupon = couponId.equals(mine.get("id")) && d(mine.get("upper_limit")) <= total ? mine : coupon;
            }
            if (coupon == null) {
                return fail("该优惠券不可用");
            }
            total = Math.max(0, total - d(coupon.get("price")));
        }
        String orderNo = "LB" + stamp() + store.nextId();
        String allPrice = String.format(Locale.US, "%.2f", total);
        store.insert("lucky_orders", "order_no", orderNo, "user_id", user.get("user_id"), "lucky_bag_id", bag.get("id"), "ass_id", assId,
                "numbers", String.valueOf(numbers), "price", num(price), "all_price", allPrice, "user_coupon_id", couponId,
                "status", "0", "order_status", "-1", "create_time", now());
        return map("code", "1", "msg", "下单成功", "info", map("order_no", orderNo, "all_price", allPrice));
    }

    /** A lucky-bag order as FbagOrder.FbagOrderInfo (order info, records, detail): the order with its bag's and prize's fields. */
    private Map<String, Object> orderJson(Map<String, Object> order) {
        Map<String, Object> bag = bag(order.get("lucky_bag_id"));
        boolean goods = "1".equals(bag.get("type"));
        String prize = goods ? s(bag.get("goods_name")) : num(d(bag.get("integral_number")) * Math.max(1, d(order.get("hits")))) + "积分";
        Map<String, Object> row = map("id", order.get("id"), "order_no", order.get("order_no"), "title", bag.get("name"),
                "lucky_bag_id", bag.get("id"), "lucky_bag_name", bag.get("name"), "type", bag.get("type"), "type_name", rule(bag).get("name"),
                "tip", bag.get("tip"), "goods_img", goods ? bag.get("goods_img") : bag.get("image"), "goods_name", prize, "send_goods", prize,
                "goods_number", order.get("numbers"), "send_bless_coin", bag.get("lucky_number"),
                "send_integral", goods ? "0" : prize.replace("积分", ""), "lucky_bag_rules_type_number", s(order.get("win")));
        for (String key : Arrays.asList("numbers", "price", "all_price", "status", "order_status", "create_time", "trade_no", "pay_type",
                "start", "is_win", "is_sendexp", "send_rand_integral", "express_no", "user_name", "user_phone", "user_address_id",
                "province", "city", "area", "street", "info")) {
            row.put(key, s(order.get(key)));
        }
        return row;
    }

    /** An exchange order in the forms ExchageList.ExchageListInfo, FbagOrder.FbagOrderInfo and FbagOrderDetail read. */
    private Map<String, Object> exchangeJson(Map<String, Object> order) {
        Map<String, Object> goods = store.find("goods", "id", order.get("goods_id"));
        Map<String, Object> row = map("id", order.get("id"), "order_num", order.get("order_num"), "order_no", order.get("order_num"),
                "goods_name", goods.get("name"), "name", goods.get("name"), "title", goods.get("title"), "goods_img", goods.get("img"),
                "goods_number", order.get("number"), "validity", "1".equals(order.get("order_status")) && d(order.get("out_time")) < d(now()) ? "0" : "1");
        for (String key : Arrays.asList("number", "order_status", "out_time", "create_time", "express_no", "user_name", "user_phone",
                "user_address_id", "province", "city", "area", "street", "info")) {
            row.put(key, s(order.get(key)));
        }
        return row;
    }

    /** Claims a won prize (type "lucky") or redeemed goods (otherwise) to one of the order's user's addresses. */
    private Object claim(MallServer.Req req) {
        boolean lucky = "lucky".equals(req.get("type"));
        Map<String, Object> order = lucky ? store.find("lucky_orders", "order_no", req.get("order_num", ""))
                : store.find("exchange_orders", "order_num", req.get("order_num", ""));
        Map<String, Object> address = store.find("addresses", "id", req.get("address_id", ""));
        if (order == null || !"1".equals(order.get("order_status"))) {
            return fail(order == null ? "订单不存在" : "该奖品已领取");
        }
        if (!lucky && "0".equals(exchangeJson(order).get("validity"))) {
            return fail("已过截止日期，不可领取");
        }
        if (address == null || !address.get("user_id").equals(order.get("user_id"))) {
            return fail("请添加收货地址");
        }
        for (String key : Arrays.asList("user_name", "user_phone", "province", "city", "area", "street", "info")) {
            order.put(key, address.get(key));
        }
        order.putAll(map("user_address_id", address.get("id"), "order_status", "2"));
        return ok("领取成功");
    }

    private Object pointsChange(MallServer.Req req) {
        Map<String, Object> user = user(req.get("user_id", ""));
        Map<String, Object> goods = store.find("goods", "id", req.get("goods_id", ""));
        int number = req.num("number", 0);
        if (user == null || goods == null || goods.get("integral") == null || number < 1) {
            return fail(user == null ? "请先登录" : "该商品不能兑换");
        }
        List<Map<String, Object>> specs = store.all("goods_specs", "goods_id", goods.get("id"));
        double cost = d(goods.get("integral")) * number;
        if (specs.isEmpty() || d(specs.get(0).get("count")) < number) {
            return fail("库存不足");
        }
        if (d(user.get("integral")) < cost) {
            return fail("积分不足，还差" + num(cost - d(user.get("integral"))) + "积分");
        }
        specs.get(0).put("count", num(d(specs.get(0).get("count")) - number));
        String orderNum = "EX" + stamp() + store.nextId();
        store.insert("exchange_orders", "order_num", orderNum, "user_id", user.get("user_id"), "goods_id", goods.get("id"),
                "number", String.valueOf(number), "integral", num(cost), "order_status", "1", "create_time", now(),
                "out_time", String.valueOf(Long.parseLong(now()) + 7 * 86400));
        change(user, "1", -cost, "兑换" + goods.get("name"), map("goods_img", goods.get("img"), "order_no", orderNum, "is_lucky", "0"));
        return map("code", "1", "msg", "兑换成功", "user_integral", user.get("integral"), "info", map("order_num", orderNum));
    }

    /** Featured group buys (Pintuan1): per prize goods in open groups, its group price under each of the four lucky rules. */
    private Map<String, Object> featured(MallServer.Req req) {
        Map<Object, Map<String, Object>> byGoods = new LinkedHashMap<>();
        List<Map<String, Object>> open = groups(null, "2");
        for (Map<String, Object> g : open) {
            byGoods.computeIfAbsent(g.get("goods_name"), k -> map("price", g.get("spec_one_price"), "goods_name", k, "img", g.get("img"), "item", new ArrayList<>()));
        }
        for (Map<String, Object> row : byGoods.values()) {
            for (Map<String, Object> type : store.table("lucky_types")) {
                Object price = "";
                for (Map<String, Object> g : open) {
                    price = g.get("goods_name").equals(row.get("goods_name")) && g.get("lucky_name").equals(type.get("name")) ? g.get("price") : price;
                }
                ((List<Object>) row.get("item")).add(map("price", price, "lucky_name", type.get("name")));
            }
        }
        return list(new ArrayList<>(byGoods.values()), req, "暂无拼团");
    }

    /** Group buys as group() shows them, of one member (or all, null) and in one state (or all, ""). */
    private List<Map<String, Object>> groups(String userId, String state) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> ass : store.table("assembles")) {
            Map<String, Object> g = group(ass);
            if ((userId == null || member(ass, userId) != null) && (state.isEmpty() || state.equals(g.get("state")))) {
                rows.add(g);
            }
        }
        return rows;
    }

    /** A group buy with its state worked out: "2" in progress, "1" full (success), "0" ended unfilled (fail, refunded). */
    private Map<String, Object> group(Map<String, Object> ass) {
        if (s(ass.get("end_time")).isEmpty()) {
            ass.put("end_time", String.valueOf(Long.parseLong(now()) + (long) d(ass.get("hours")) * 3600));
        }
        Map<String, Object> bag = bag(ass.get("lucky_id"));
        List<Map<String, Object>> members = store.all("group_members", "ass_id", ass.get("id"));
        List<String> winners = new ArrayList<>();
        for (Map<String, Object> member : members) {
            if ("1".equals(store.find("lucky_orders", "order_no", member.get("order_no")).get("is_win"))) {
                winners.add(s(user(member.get("user_id")).get("nickname")));
            }
        }
        int left = Integer.parseInt(s(ass.get("number"))) - members.size();
        long countdown = Math.max(0, Long.parseLong(s(ass.get("end_time"))) - Long.parseLong(now()));
        Object goodsName = "1".equals(bag.get("type")) ? bag.get("goods_name") : bag.get("name");
        return map("id", ass.get("id"), "ass_id", ass.get("id"), "name", ass.get("name"), "lucky_id", bag.get("id"), "lucky_name", rule(bag).get("name"),
                "goods_name", goodsName, "img", "1".equals(bag.get("type")) ? bag.get("goods_img") : bag.get("image"), "price", ass.get("price"),
                "spec_one_price", String.valueOf(Math.round(d(bag.get("price")))), "lucky_number", bag.get("lucky_number"),
                "ass_lucky_number", bag.get("lucky_number"), "tail_number", rule(bag).get("tail_number"), "number", ass.get("number"),
                "now_number", members.size(), "join_number", String.valueOf(members.size()), "shengyu", Math.max(0, left),
                "state", left <= 0 ? "1" : countdown > 0 ? "2" : "0", "countdown", countdown, "time", ass.get("end_time"),
                "create_time", ass.get("create_time"), "winner", String.join(",", winners), "winner_num", winners.size());
    }

    private Map<String, Object> member(Map<String, Object> ass, Object userId) {
        for (Map<String, Object> member : store.all("group_members", "ass_id", ass.get("id"))) {
            if (member.get("user_id").equals(String.valueOf(userId))) {
                return member;
            }
        }
        return null;
    }

    /** A lucky-bag or exchange order by id (type "lucky" or else "exchange"), of this user unless null. */
    private Map<String, Object> small(String type, String id, String userId) {
        Map<String, Object> order = store.find("lucky".equals(type) ? "lucky_orders" : "exchange_orders", "id", id);
        return order == null || userId != null && !userId.equals(order.get("user_id")) ? null : order;
    }

    /** Adds delta (may be negative) to the user's coins (type "2") or points (type "1") and writes the ledger row. */
    private void change(Map<String, Object> user, String type, double delta, String desc, Map<String, Object> order) {
        if (delta == 0) {
            return;
        }
        String key = "2".equals(type) ? "lucky_coin" : "integral";
        user.put(key, num(d(user.get(key)) + delta));
        String diff = num(Math.abs(delta));
        store.insert("ledger", "user_id", user.get("user_id"), "type", type, "behavior", delta > 0 ? "1" : "2",
                "diff_integral", "1".equals(type) ? diff : "0", "diff_bless_coin", "2".equals(type) ? diff : "0", "desc", desc,
                "image", order.get("goods_img"), "update_time", now(), "is_lucky", order.containsKey("is_lucky") ? order.get("is_lucky") : "1",
                "order_no", order.get("order_no"));
    }

    /** The lucky rule of a bag (or of a lucky_types id): a passed day's end draws new tail numbers. */
    private Map<String, Object> rule(Object bagOrType) {
        Object id = bagOrType instanceof Map ? ((Map<?, ?>) bagOrType).get("type_id") : bagOrType;
        Map<String, Object> type = store.find("lucky_types", "id", id);
        long now = Long.parseLong(now());
        if (d(type.get("ends")) <= now) {
            if (!s(type.get("ends")).isEmpty()) {
                type.put("tail_number", tail(random.nextInt(1000), Integer.parseInt(s(type.get("tail_len")))));
            }
            type.put("ends", String.valueOf(LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        }
        return type;
    }

    /** Seconds until the day's draw ends. */
    private String countdown() {
        return String.valueOf(Long.parseLong(s(rule(store.table("lucky_types").get(0).get("id")).get("ends"))) - Long.parseLong(now()));
    }

    private Map<String, Object> bag(Object id) {
        return store.find("lucky_bags", "id", id);
    }

    private Map<String, Object> user(Object id) {
        return store.find("users", "user_id", id);
    }

    /** Now as yyyyMMddHHmmss: the head of order and trade numbers. */
    private static String stamp() {
        return String.format("%tY%<tm%<td%<tH%<tM%<tS", new java.util.Date());
    }

    private static String tail(int n, int len) {
        return String.format("%0" + len + "d", n % (int) Math.pow(10, len));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        Collections.reverse(rows);
        return rows;
    }

    /** As MallServer.list, but a refusal keeps the (empty) list. */
    private static Map<String, Object> list(List<Map<String, Object>> rows, MallServer.Req req, String empty) {
        List<Map<String, Object>> page = page(rows, req);
        return page.isEmpty() ? map("code", "0", "msg", empty, "list", page) : map("code", "1", "msg", "成功", "list", page);
    }

    /** The answer with an int code, for the beans whose code is an int. */
    private static Map<String, Object> ints(Map<String, Object> answer) {
        answer.put("code", Integer.valueOf(s(answer.get("code"))));
        return answer;
    }

    private static String s(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    /** A number as the seed writes it: whole numbers without decimals. */
    private static String num(double v) {
        return new BigDecimal(String.format(Locale.US, "%.2f", v)).stripTrailingZeros().toPlainString();
    }
}
