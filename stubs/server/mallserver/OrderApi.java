// Stands in for the shop's backend's order paths: carts, checkout, orders, payment, addresses, coupons, reviews.
package mallserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static mallserver.MallServer.d;
import static mallserver.MallServer.fail;
import static mallserver.MallServer.list;
import static mallserver.MallServer.map;
import static mallserver.MallServer.now;
import static mallserver.MallServer.ok;

/**
 * The replacement server's paths for carts, checkout, orders and their states, payment (pay methods, notify, zero total),
 * addresses, coupons, reviews. Tables: carts, orders, order_items, addresses, coupons (on offer), user_coupons, pay_configs.
 * Order states (order_status): 0 已取消, 1 待付款, 2 待发货 (paid), 3 待收货 (shipped), 4 待评价 (received), 5 已评价.
 */
class OrderApi {

    private final MallServer server;
    private final Store store;

    OrderApi(MallServer server) {
        this.server = server;
        this.store = server.store;
        server.route("api/app/addShopCart", this::addShopCart);
        server.route("api/app/ShopCartList", this::shopCartList);
        server.route("api/app/editShopCart", this::editShopCart);
        server.route("api/app/delShopCart", this::delShopCart);
        server.route("api/app/checkOrder", req -> preview(req, cartLines(req)));
        server.route("api/app/createOrder", req -> preview(req, buyNowLine(req)));
        server.route("api/app/payGoods", req -> create(req, cartLines(req)));
        server.route("api/app/createCheckOrder", req -> create(req, buyNowLine(req)));
        server.route("api/app/noPayGoods", this::noPayGoods);
        server.route("api/app/payConfigList", req -> map("code", "1", "msg", "成功", "list", store.table("pay_configs")));
        server.route("api/Wxpay/a_notify", req -> notifyPaid(req, "wx"));
        server.route("api/Alipay/a_notify", req -> notifyPaid(req, "zfb"));
        server.route("api/app/orderList", this::orderList);
        server.route("api/app/orderInfo", this::orderInfo);
        server.route("api/app/changeOrderStatus", this::changeOrderStatus);
        server.route("api/app/delOrder", this::delOrder);
        server.route("api/app/getAddress", req -> map("code", "1", "msg", "成功", "list", store.all("addresses", "user_id", req.get("user_id"))));
        server.route("api/app/addAddress", req -> saveAddress(req, null));
        server.route("api/app/modifyAddress", req -> saveAddress(req, own("addresses", req.get("id"), req.get("user_id"))));
        server.route("api/app/delAddress", this::delAddress);
        server.route("api/app/couponsList", this::couponsList);
        server.route("api/app/getCoupons", this::getCoupons);
        server.route("api/app/couponList", this::couponList);
        server.route("api/app/delUserCoupon", this::delUserCoupon);
        server.route("api/app/orderComment", this::orderComment);
        server.route("api/app/addComment", this::addComment);
        server.route("api/app/delComment", this::delComment);
        server.route("api/app/upload_ok", this::upload);
        server.route("shopping_center/wuliu.html", this::express);
    }

    /** One goods line of a checkout: from a cart row or a buy-now request, with its spec's prices (ShopApi's goods_specs). */
    private static class Line {
        String id;
        Map<String, Object> goods;
        Map<String, Object> sku;
        String spec;
        int number;
        double price;
        double bless;
        double cash;
        double postage;

        double real() {
            return price * number + postage;
        }

        double totalCash() {
            return bless > 0 ? cash * number + postage : real();
        }
    }

    // ---- cart

    private Object addShopCart(MallServer.Req req) {
        Map<String, Object> goods = store.find("goods", "id", req.get("goods_id"));
        String spec = req.get("goods_spec", "");
        if (user(req) == null || goods == null || ShopApi.spec(store, req.get("goods_id"), spec) == null) {
            return fail(user(req) == null ? "请先登录" : "该规格不存在");
        }
        int number = Math.max(1, req.num("goods_number", 1));
        for (Map<String, Object> cart : store.all("carts", "user_id", req.get("user_id"))) {
            if (cart.get("goods_id").equals(goods.get("id")) && cart.get("goods_spec").equals(spec)) {
                cart.put("goods_number", String.valueOf(number + Integer.parseInt((String) cart.get("goods_number"))));
                return ok("加入购物车成功");
            }
        }
        store.insert("carts", "user_id", req.get("user_id"), "goods_id", goods.get("id"), "goods_spec", spec,
                "goods_number", String.valueOf(number));
        return ok("加入购物车成功");
    }

    private Object shopCartList(MallServer.Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> thresholds = new ArrayList<>();
        for (Line line : lines(store.all("carts", "user_id", req.get("user_id")))) {
            Map<String, Object> g = line.goods;
            String baoyou = str(g.get("baoyou"), "0");
            if (d(baoyou) > 0 && !thresholds.contains(baoyou)) {
                thresholds.add(baoyou);
            }
            rows.add(map("id", line.id, "goods_id", g.get("id"), "img", g.get("img"), "goods_name", g.get("title"),
                    "goods_price", money(line.price), "goods_number", String.valueOf(line.number),
                    "goods_spec", specList(line.spec), "bless_price", num(line.bless), "cash_price", money(line.cash),
                    "baoyou", baoyou, "stock", line.sku.get("count")));
        }
        Map<String, Object> answer = list(rows, req, "购物车还是空的");
        answer.put("price_type", thresholds.isEmpty() ? "0" : String.join(",", thresholds));
        return answer;
    }

    private Object editShopCart(MallServer.Req req) {
        String[] ids = req.get("cart_id", "").split(",");
        String[] numbers = req.get("goods_number", "").split(",");
        for (int i = 0; i < ids.length; i++) {
            Map<String, Object> cart = own("carts", ids[i], req.get("user_id"));
            if (cart == null || i >= numbers.length || !numbers[i].matches("[1-9][0-9]*")) {
                return fail("修改失败");
            }
            cart.put("goods_number", numbers[i]);
        }
        return ok("修改成功");
    }

    private Object delShopCart(MallServer.Req req) {
        List<Map<String, Object>> carts = new ArrayList<>();
        for (String id : req.get("cart_id", "").split(",")) {
            Map<String, Object> cart = own("carts", id, req.get("user_id"));
            if (cart == null) {
                return fail("商品不存在");
            }
            carts.add(cart);
        }
        store.table("carts").removeAll(carts);
        return ok("删除成功");
    }

    // ---- checkout

    private List<Line> cartLines(MallServer.Req req) {
        List<Map<String, Object>> carts = new ArrayList<>();
        for (String id : req.get("ids", "").split(",")) {
            Map<String, Object> cart = own("carts", id, req.get("user_id"));
            if (cart != null) {
                carts.add(cart);
            }
        }
        return lines(carts);
    }

    private List<Line> buyNowLine(MallServer.Req req) {
        Map<String, Object> cart = map("id", req.get("goods_id"), "goods_id", req.get("goods_id"),
                "goods_spec", req.get("goods_spec", ""), "goods_number", String.valueOf(Math.max(1, req.num("goods_number", 1))));
        return lines(Collections.singletonList(cart));
    }

    /** Lines of cart-like rows (id, goods_id, goods_spec, goods_number); a group reaching its goods' baoyou ships free. */
    private List<Line> lines(List<Map<String, Object>> carts) {
        List<Line> lines = new ArrayList<>();
        Map<String, Double> groups = new HashMap<>();
        for (Map<String, Object> cart : carts) {
            Line line = new Line();
            line.goods = store.find("goods", "id", cart.get("goods_id"));
            line.spec = (String) cart.get("goods_spec");
            line.sku = ShopApi.spec(store, (String) cart.get("goods_id"), line.spec);
            if (line.goods == null || line.sku == null) {
                continue;
            }
            line.id = (String) cart.get("id");
            line.number = Integer.parseInt((String) cart.get("goods_number"));
            line.price = d(line.sku.get("price"));
            line.bless = d(line.sku.get("bless_price"));
            line.cash = line.bless > 0 ? d(line.sku.get("cash_price")) : 0;
            line.postage = d(line.goods.get("postage"));
            groups.merge(str(line.goods.get("baoyou"), "0"), line.price * line.number, Double::sum);
            lines.add(line);
        }
        for (Line line : lines) {
            String baoyou = str(line.goods.get("baoyou"), "0");
            if (d(baoyou) > 0 && groups.get(baoyou) >= d(baoyou)) {
                line.postage = 0;
            }
        }
        return lines;
    }

    private Object preview(MallServer.Req req, List<Line> lines) {
        Map<String, Object> user = user(req);
        if (user == null || lines.isEmpty()) {
            return fail(user == null ? "请先登录" : "请选择商品");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        for (Line line : lines) {
            List<Map<String, Object>> coupons = new ArrayList<>();
            for (Map<String, Object> coupon : myCoupons(store, req.get("user_id"), "1", "1")) {
                if (d(coupon.get("upper_limit")) <= line.real()) {
                    coupons.add(coupon);
                }
            }
            rows.add(map("id", line.id, "goods_id", line.goods.get("id"), "img", line.goods.get("img"),
                    "title", line.goods.get("title"), "goods_spec", specList(line.spec), "goods_price", money(line.price),
                    "bless_price", num(line.bless), "cash_price", money(line.cash), "postage", num(line.postage),
                    "goods_number", String.valueOf(line.number), "total_bless_price", num(line.bless * line.number),
                    "total_cash_price", money(line.totalCash()), "real_price", money(line.real()), "coupons", coupons));
            total += line.real();
        }
        Map<String, Object> address = null;
        for (Map<String, Object> row : store.all("addresses", "user_id", req.get("user_id"))) {
            if ("1".equals(row.get("is_default"))) {
                address = row;
            }
        }
        return map("code", "1", "msg", "成功", "total_fee", money(total), "bless_coin", num(d(user.get("lucky_coin"))),
                "info", address, "list", rows);
    }

    /** Places the order (unpaid): per line the coins asked for (bless_coin), a coupon (coupon_id) and a remark, by position. */
    private Object create(MallServer.Req req, List<Line> lines) {
        Map<String, Object> user = user(req);
        Map<String, Object> address = own("addresses", req.get("address_id"), req.get("user_id"));
        if (user == null || lines.isEmpty() || address == null) {
            return fail(user == null ? "请先登录" : lines.isEmpty() ? "请选择商品" : "请选择送货地址");
        }
        String[] coins = req.get("bless_coin", "").split(",");
        String[] couponIds = req.get("coupon_id", "").split(",");
        String[] remarks = req.get("remarks", "").split(",");
        List<Map<String, Object>> usable = myCoupons(store, req.get("user_id"), "1", "1");
        List<Map<String, Object>> items = new ArrayList<>();
        List<String> used = new ArrayList<>();
        double total = 0, old = 0, freight = 0, discount = 0, blessUsed = 0;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            if (line.number > d(line.sku.get("count"))) {
                return fail(line.goods.get("title") + "库存不足");
            }
            boolean withCoins = line.bless > 0 && i < coins.length && d(coins[i]) > 0;
            double cash = withCoins ? line.totalCash() : line.real();
            String couponId = i < couponIds.length ? couponIds[i] : "0";
            if (!couponId.isEmpty() && !couponId.equals("0")) {
                Map<String, Object> coupon = byId(usable, couponId);
                if (coupon == null || used.contains(couponId)) {
                    return fail("优惠券不可用");
                }
                used.add(couponId);
                double off = Math.min(cash, d(coupon.get("price")));
                discount += off;
                cash -= off;
            }
            old += withCoins ? line.totalCash() : line.real();
            total += cash;
            freight += line.postage;
            blessUsed += withCoins ? line.bless * line.number : 0;
            items.add(map("goods_id", line.goods.get("id"), "goods_spec_id", line.spec, "goods_spec_str", line.spec,
                    "title", line.goods.get("title"), "img", line.goods.get("img"), "goods_number", String.valueOf(line.number),
                    "price", money(line.price), "bless_price", withCoins ? num(line.bless) : "0",
                    "cash_price", withCoins ? money(line.cash) : "0", "remarks", i < remarks.length ? remarks[i] : "0",
                    "user_coupon_id", couponId, "express_no", "", "is_comment", "0", "is_r_comment", "0"));
        }
        if (blessUsed > d(user.get("lucky_coin"))) {
            return fail("福币余额不足");
        }
        user.put("lucky_coin", num(d(user.get("lucky_coin")) - blessUsed));
        for (Line line : lines) {
            line.sku.put("count", num(d(line.sku.get("count")) - line.number));
        }
        for (String id : used) {
            store.find("user_coupons", "id", id).put("used", "1");
        }
        int no = store.nextId();
        Map<String, Object> order = store.insert("orders", "user_id", req.get("user_id"),
                "total_order_no", "SO" + now() + no, "order_status", "1", "total_fee", money(total), "old_total_fee", money(old),
                "freight_price", money(freight), "use_coupon_price", num(discount), "use_bless_coin", num(blessUsed),
                "pay_type", "", "create_time", now(),
                "name", lines.get(0).goods.get("title") + (lines.size() > 1 ? "等" + lines.size() + "件商品" : ""));
        for (String key : Arrays.asList("user_name", "user_phone", "countries", "province", "city", "area", "street", "info")) {
            order.put(key, str(address.get(key), ""));
        }
        for (Map<String, Object> item : items) {
            item.put("order_id", order.get("id"));
            item.put("id", String.valueOf(store.nextId()));
            store.table("order_items").add(item);
        }
        if (req.get("ids") != null) {
            for (Line line : lines) {
                store.table("carts").remove(store.find("carts", "id", line.id));
            }
        }
        return map("code", "1", "msg", "下单成功", "info", map("id", order.get("id"),
                "total_order_no", order.get("total_order_no"), "total_fee", order.get("total_fee"), "name", order.get("name")));
    }

    private Object noPayGoods(MallServer.Req req) {
        Map<String, Object> order = own("orders", req.get("id"), req.get("user_id"));
        if (order == null || !"1".equals(order.get("order_status")) || d(order.get("total_fee")) > 0) {
            return fail(order == null ? "订单不存在" : "订单需要支付");
        }
        order.put("order_status", "2");
        return ok("下单成功");
    }

    /** A payment provider's notify: the shop order with this order_no is paid; other order_nos go to BagApi (server.bagPaid). */
    private Object notifyPaid(MallServer.Req req, String payType) throws Exception {
        String orderNo = req.get("out_trade_no", "");
        if (!"TRADE_SUCCESS".equals(req.get("trade_status"))) {
            return fail("支付未成功");
        }
        Map<String, Object> order = store.find("orders", "total_order_no", orderNo);
        if (order == null) {
            return server.bagPaid.markPaid(orderNo, payType) ? ok("success") : fail("订单不存在");
        }
        if ("1".equals(order.get("order_status"))) {
            order.put("order_status", "2");
            order.put("pay_type", payType);
        }
        return ok("success");
    }

    // ---- orders

    private Object orderList(MallServer.Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : store.all("orders", "user_id", req.get("user_id"))) {
            String type = req.get("type", "");
            if (type.isEmpty() || type.equals(order.get("order_status"))) {
                Map<String, Object> row = orderRow(order);
                row.put("order_status", Integer.parseInt((String) order.get("order_status")));
                rows.add(0, row);
            }
        }
        return list(rows, req, "暂无订单");
    }

    private Object orderInfo(MallServer.Req req) {
        Map<String, Object> order = store.find("orders", "id", req.get("id"));
        if (order == null) {
            return fail("订单不存在");
        }
        return map("code", "1", "msg", "成功", "info", orderRow(order), "user_info", pick(order, "user_name", "user_phone",
                "countries", "province", "city", "area", "street", "info"));
    }

    private Map<String, Object> orderRow(Map<String, Object> order) {
        Map<String, Object> row = pick(order, "id", "total_order_no", "order_status", "total_fee", "old_total_fee",
                "freight_price", "use_coupon_price", "use_bless_coin", "pay_type", "create_time");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : store.all("order_items", "order_id", order.get("id"))) {
            Map<String, Object> shown = pick(item, "id", "goods_id", "goods_spec_id", "goods_spec_str", "title", "img",
                    "goods_number", "price", "bless_price", "cash_price", "express_no");
            shown.put("order_status", order.get("order_status"));
            items.add(shown);
        }
        row.put("item", items);
        return row;
    }

    /** status "0" cancels an unpaid order (coins, coupons and stock go back), "4" confirms receipt of a shipped one. */
    private Object changeOrderStatus(MallServer.Req req) {
        Map<String, Object> order = own("orders", req.get("id"), req.get("user_id"));
        String status = req.get("status", "");
        String from = status.equals("0") ? "1" : status.equals("4") ? "3" : "-";
        if (order == null || !from.equals(order.get("order_status"))) {
            return fail(order == null ? "订单不存在" : "订单状态已改变");
        }
        order.put("order_status", status);
        if (status.equals("4")) {
            return ok("已确认收货");
        }
        Map<String, Object> user = store.find("users", "user_id", order.get("user_id"));
        user.put("lucky_coin", num(d(user.get("lucky_coin")) + d(order.get("use_bless_coin"))));
        for (Map<String, Object> item : store.all("order_items", "order_id", order.get("id"))) {
            Map<String, Object> coupon = store.find("user_coupons", "id", item.get("user_coupon_id"));
            Map<String, Object> sku = ShopApi.spec(store, (String) item.get("goods_id"), (String) item.get("goods_spec_id"));
            if (coupon != null) {
                coupon.put("used", "0");
            }
            if (sku != null) {
                sku.put("count", num(d(sku.get("count")) + d(item.get("goods_number"))));
            }
        }
        return ok("订单已取消");
    }

    private Object delOrder(MallServer.Req req) {
        Map<String, Object> order = own("orders", req.get("id"), req.get("user_id"));
        if (order == null || !Arrays.asList("0", "4", "5").contains(order.get("order_status"))) {
            return fail(order == null ? "订单不存在" : "该订单不能删除");
        }
        store.table("orders").remove(order);
        store.table("order_items").removeAll(store.all("order_items", "order_id", order.get("id")));
        return ok("删除成功");
    }

    /** The logistics page (ExpressActivity): order_id a shop order's item, or with type "lucky"/"exchange" such an order's id. */
    private Object express(MallServer.Req req) {
        String type = req.get("type", "");
        Map<String, Object> row = store.find(type.equals("lucky") ? "lucky_orders" : type.equals("exchange") ? "exchange_orders"
                : "order_items", "id", req.get("order_id"));
        Map<String, Object> order = row == null || !type.isEmpty() ? row : store.find("orders", "id", row.get("order_id"));
        if (order == null) {
            return "<html><body><p>暂无物流信息</p></body></html>";
        }
        String status = String.valueOf(order.get("order_status"));
        String express = str(row.get("express_no"), "");
        String state = "3".equals(status) ? "运输中" : Arrays.asList("4", "5").contains(status) ? "已签收" : "商家正在备货";
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>物流信息</h3><p>" + str(row.get("title"), str(row.get("goods_name"), ""))
                + "</p><p>运单号：" + (express.isEmpty() ? "暂无" : express) + "</p><p>" + state + "</p><p>收货地址："
                + str(order.get("province"), "") + str(order.get("city"), "") + str(order.get("area"), "") + str(order.get("info"), "")
                + "</p></body></html>";
    }

    // ---- addresses

    private Object saveAddress(MallServer.Req req, Map<String, Object> address) {
        if (user(req) == null || (address == null && req.get("id") != null)) {
            return fail("地址不存在");
        }
        List<Map<String, Object>> mine = store.all("addresses", "user_id", req.get("user_id"));
        if (address == null) {
            address = store.insert("addresses", "user_id", req.get("user_id"), "is_default", mine.isEmpty() ? "1" : "0");
        }
        for (String key : Arrays.asList("user_name", "user_phone", "countries", "province", "city", "area", "street", "info")) {
            address.put(key, req.get(key, str(address.get(key), "")));
        }
        if ("1".equals(req.get("is_default"))) {
            for (Map<String, Object> other : mine) {
                other.put("is_default", "0");
            }
            address.put("is_default", "1");
        }
        return map("code", "1", "msg", "保存成功", "id", address.get("id"));
    }

    private Object delAddress(MallServer.Req req) {
        Map<String, Object> address = own("addresses", req.get("id"), req.get("user_id"));
        if (address == null) {
            return fail("地址不存在");
        }
        store.table("addresses").remove(address);
        List<Map<String, Object>> rest = store.all("addresses", "user_id", req.get("user_id"));
        if ("1".equals(address.get("is_default")) && !rest.isEmpty()) {
            rest.get(0).put("is_default", "1");
        }
        return ok("删除成功");
    }

    // ---- coupons

    private Object couponsList(MallServer.Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> coupon : store.table("coupons")) {
            if (req.get("type", "").isEmpty() || req.get("type").equals(coupon.get("type"))) {
                Map<String, Object> row = pick(coupon, "id", "cou_type", "price", "upper_limit", "is_limit", "limit_num",
                        "e_time", "create_time", "con_name");
                row.put("out_limit_num", String.valueOf(left(coupon, req.get("user_id"))));
                rows.add(row);
            }
        }
        return list(rows, req, "暂无优惠券");
    }

    /** How many more of this coupon the user may claim (is_limit "1": limit_num each; "0": no limit). */
    private int left(Map<String, Object> coupon, String userId) {
        int limit = (int) d(coupon.get("limit_num"));
        if (!"1".equals(coupon.get("is_limit"))) {
            return limit;
        }
        int claimed = 0;
        for (Map<String, Object> mine : store.all("user_coupons", "user_id", userId)) {
            claimed += coupon.get("id").equals(mine.get("coupon_id")) ? 1 : 0;
        }
        return Math.max(0, limit - claimed);
    }

    private Object getCoupons(MallServer.Req req) {
        Map<String, Object> coupon = store.find("coupons", "id", req.get("coupon_id"));
        if (user(req) == null || coupon == null) {
            return fail(coupon == null ? "优惠券不存在" : "请先登录");
        }
        int left = left(coupon, req.get("user_id"));
        if (left <= 0) {
            return fail("已领完");
        }
        long now = Long.parseLong(now());
        store.insert("user_coupons", "user_id", req.get("user_id"), "coupon_id", coupon.get("id"), "used", "0",
                "create_time", String.valueOf(now), "e_time", String.valueOf(now + (long) d(coupon.get("e_time")) * 86400));
        return map("code", "1", "msg", "领取成功", "out_limit_num", String.valueOf("1".equals(coupon.get("is_limit")) ? left - 1 : left));
    }

    private Object couponList(MallServer.Req req) {
        List<Map<String, Object>> rows = myCoupons(store, req.get("user_id"), req.get("is_over", ""), req.get("type", ""));
        Collections.reverse(rows);
        return list(rows, req, "暂无优惠券");
    }

    /**
     * The user's coupons as CouPon.CouPonInfo rows (id: the user_coupons row), filtered by is_over ("0" expired, "1" usable,
     * "2" used) and coupon type ("1" shop, "2" lucky bags) when not empty. BagApi lists a user's lucky-bag coupons with it.
     */
    static List<Map<String, Object>> myCoupons(Store store, String userId, String isOver, String type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> mine : store.all("user_coupons", "user_id", userId)) {
            Map<String, Object> coupon = store.find("coupons", "id", mine.get("coupon_id"));
            String over = "1".equals(mine.get("used")) ? "2" : d(mine.get("e_time")) < d(now()) ? "0" : "1";
            if (coupon != null && (isOver.isEmpty() || isOver.equals(over)) && (type.isEmpty() || type.equals(coupon.get("type")))) {
                Map<String, Object> row = pick(coupon, "cou_type", "price", "upper_limit", "rang", "explain");
                row.putAll(map("id", mine.get("id"), "goods_type", coupon.get("type"), "coupon_name", coupon.get("con_name"),
                        "upper", d(coupon.get("upper_limit")) > 0 ? "满" + coupon.get("upper_limit") + "可用" : "无门槛",
                        "create_time", mine.get("create_time"), "e_time", mine.get("e_time"), "is_over", over));
                rows.add(row);
            }
        }
        return rows;
    }

    private Object delUserCoupon(MallServer.Req req) {
        Map<String, Object> mine = own("user_coupons", req.get("id"), req.get("user_id"));
        if (mine == null) {
            return fail("优惠券不存在");
        }
        store.table("user_coupons").remove(mine);
        return ok("删除成功");
    }

    // ---- reviews: stored on the order_items rows (is_comment, content, images, scores; is_r_comment, r_content, r_images)

    private Object orderComment(MallServer.Req req) {
        String wanted = req.num("is_comment", 0) == 1 ? "1" : "0";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : store.all("orders", "user_id", req.get("user_id"))) {
            if (!Arrays.asList("4", "5").contains(order.get("order_status"))) {
                continue;
            }
            for (Map<String, Object> item : store.all("order_items", "order_id", order.get("id"))) {
                if (wanted.equals(item.get("is_comment"))) {
                    rows.add(0, map("order_id", item.get("id"), "goods_id", item.get("goods_id"), "spec_id", item.get("goods_spec_id"),
                            "gimg", item.get("img"), "goods_titile", item.get("title"), "is_comment", item.get("is_comment"),
                            "is_r_comment", item.get("is_r_comment"), "goods_score", str(item.get("goods_score"), "0"),
                            "service_score", str(item.get("service_score"), "0"), "time_score", str(item.get("time_score"), "0"),
                            "goods_is_score", str(item.get("goods_is_score"), "0")));
                }
            }
        }
        return list(rows, req, "暂无商品");
    }

    /** One item's review from a flat form (EvaluateActivity), or every item of an order from "comment", a JSON array (NewEvaulateActivity). */
    private Object addComment(MallServer.Req req) {
        List<Map<String, Object>> reviews = req.get("comment") == null ? Collections.singletonList(new HashMap<String, Object>(req.params))
                : MallServer.GSON.fromJson(req.get("comment"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> review : reviews) {
            Map<String, Object> item = store.find("order_items", "id", str(review.get("order_id"), ""));
            Map<String, Object> order = item == null ? null : own("orders", item.get("order_id"), str(review.get("user_id"), ""));
            boolean followUp = "1".equals(review.get("is_r_comment"));
            if (order == null || !Arrays.asList("4", "5").contains(order.get("order_status"))
                    || !(followUp ? "1".equals(item.get("is_comment")) && !"1".equals(item.get("is_r_comment")) : "0".equals(item.get("is_comment")))) {
                return fail("该商品暂不能评价");
            }
            items.add(item);
        }
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> review = reviews.get(i);
            Map<String, Object> item = items.get(i);
            if ("1".equals(review.get("is_r_comment"))) {
                item.putAll(map("is_r_comment", "1", "r_content", str(review.get("content"), ""), "r_images", str(review.get("images"), "")));
                continue;
            }
            item.putAll(map("is_comment", "1", "content", str(review.get("content"), ""), "images", str(review.get("images"), ""),
                    "create_time", now()));
            for (String score : Arrays.asList("goods_score", "service_score", "time_score", "goods_is_score")) {
                item.put(score, num(d(review.get(score))));
            }
            settle(store.find("orders", "id", item.get("order_id")));
        }
        return ok("评价成功");
    }

    private Object delComment(MallServer.Req req) {
        Map<String, Object> item = store.find("order_items", "id", req.get("id"));
        Map<String, Object> order = item == null ? null : own("orders", item.get("order_id"), req.get("user_id"));
        if (order == null || !"1".equals(item.get("is_comment"))) {
            return fail("评价不存在");
        }
        item.putAll(map("is_comment", "0", "is_r_comment", "0", "content", "", "images", "", "r_content", "", "r_images", ""));
        settle(order);
        return ok("删除成功");
    }

    /** A received order is 待评价 (4) until each of its items is reviewed, then 已评价 (5). */
    private void settle(Map<String, Object> order) {
        boolean all = true;
        for (Map<String, Object> item : store.all("order_items", "order_id", order.get("id"))) {
            all &= "1".equals(item.get("is_comment"));
        }
        order.put("order_status", all ? "5" : "4");
    }

    /** Keeps the photos (parts file[]) and answers their stored names, comma-joined, as "filename" (their URLs: uploadUrl). */
    private Object upload(MallServer.Req req) {
        List<String> names = new ArrayList<>();
        for (MallServer.Upload file : req.files) {
            names.add(server.keepUpload(file));
        }
        return names.isEmpty() ? fail("请选择图片") : map("code", "1", "msg", "上传成功", "filename", String.join(",", names));
    }

    // ---- helpers

    private Map<String, Object> user(MallServer.Req req) {
        return store.find("users", "user_id", req.get("user_id"));
    }

    /** The row of this table with this id that belongs to the user, or null. */
    private Map<String, Object> own(String table, Object id, String userId) {
        Map<String, Object> row = store.find(table, "id", id);
        return row != null && String.valueOf(row.get("user_id")).equals(userId) ? row : null;
    }

    private static Map<String, Object> byId(List<Map<String, Object>> rows, String id) {
        for (Map<String, Object> row : rows) {
            if (id.equals(row.get("id"))) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> picked = map();
        for (String key : keys) {
            picked.put(key, row.get(key));
        }
        return picked;
    }

    /** "颜色:红,尺码:M" as [{name, val}]. */
    private static List<Map<String, Object>> specList(String spec) {
        List<Map<String, Object>> specs = new ArrayList<>();
        for (String part : spec.split(",")) {
            if (!part.isEmpty()) {
                String[] nameVal = part.split(":", 2);
                specs.add(map("name", nameVal[0], "val", nameVal[nameVal.length - 1]));
            }
        }
        return specs;
    }

    private static String str(Object value, String def) {
        return value == null || String.valueOf(value).isEmpty() ? def : String.valueOf(value);
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** Coins and counts: whole numbers without decimals. */
    private static String num(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : money(value);
    }
}
