// Stands in for the shop's backend's catalogue paths: slides, ads, categories, goods, search, favourites, footprints.
package mallserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static mallserver.MallServer.fail;
import static mallserver.MallServer.list;
import static mallserver.MallServer.map;
import static mallserver.MallServer.now;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.page;

/**
 * The replacement server's paths for the catalogue: slides, ads, navigation, categories, goods with specs and their H5
 * pages (the goods' h5 path), search and hot words, favourites, footprints.
 * Table goods: id, goods_type ("1" shop goods, "0" points-exchange goods with integral and tags), spec_one_price,
 * bless_one_coin (福币), price_one_coin (cash paid with the 福币): the list price, that of the default spec; type_id (a leaf of
 * categories), title, name, blurb, img, imgs, postage, baoyou, pay_count, pay_comment, good_comment, proprietary,
 * is_lucky_goods, sort, create_time, h5, low ("0" on sale), spec ([{name, val "a,b"}]).
 * Table goods_specs: one row per spec choice (spec "颜色:白,尺码:M", or "" for goods without specs) with price,
 * bless_price, cash_price and count (stock); a goods' first row is its default spec.
 */
class ShopApi {

    private final Store store;

    ShopApi(MallServer server) {
        this.store = server.store;
        server.route("api/app/slideshow", req -> list(store.all("slides", "group_id", req.get("group_id", "")), req));
        server.route("api/app/advInfo", req -> {
            for (Map<String, Object> ad : store.all("ads", "group_val", req.get("group_val", ""))) {
                if (ad.get("page_type").equals(req.get("page_type"))) {
                    return map("code", "1", "msg", "成功", "info", ad);
                }
            }
            return fail("暂无广告");
        });
        server.route("api/app/navigationList", req -> list(store.table("navigation"), req));
        server.route("api/app/home_cate_nav", req -> list(store.table("mall_tabs"), req));
        server.route("api/app/getActivity", req -> map("code", "1", "msg", "成功", "lst", page(store.table("mall_modules"), req)));
        server.route("api/app/goodsType", this::goodsType);
        server.route("api/app/goodsInfo", req -> {
            Map<String, Object> goods = store.find("goods", "id", req.get("id", ""));
            if (goods == null) {
                return fail("商品不存在");
            }
            String userId = req.get("user_id", "0");
            if (store.find("users", "user_id", userId) != null) {
                store.table("footprints").removeAll(mine("footprints", userId, goods.get("id")));
                store.insert("footprints", "user_id", userId, "goods_id", goods.get("id"), "create_time", now());
            }
            return map("code", "1", "msg", "成功", "info", goodsJson(goods, userId));
        });
        server.route("shopping_center/goods.html", req -> {
            Map<String, Object> goods = store.find("goods", "id", req.get("id", ""));
            if (goods == null) {
                return "<html><body>商品不存在</body></html>";
            }
            StringBuilder page = new StringBuilder("<html><body><h3>" + goods.get("title") + "</h3><p>" + goods.get("blurb") + "</p>");
            for (Object img : (List<?>) goods.get("imgs")) {
                page.append("<img width=\"100%\" src=\"").append(img).append("\">");
            }
            return page.append("</body></html>").toString();
        });
        server.route("api/app/getPriceAndCount", req -> {
            Map<String, Object> spec = spec(store, req.get("goods_id", ""), req.get("spec", ""));
            return spec == null ? fail("该规格不存在") : map("code", "1", "msg", "成功", "info", spec);
        });
        server.route("api/app/searchGoodsList", this::search);
        server.route("api/app/userLogList", req -> {
            List<Map<String, Object>> words = new ArrayList<>(store.table("hot_words"));
            words.sort(Comparator.comparing((Map<String, Object> w) -> Integer.parseInt(String.valueOf(w.get("count")))).reversed());
            return list(words, req, "没有更多了");
        });
        server.route("api/app/guessLoveList", req -> goodsPage("1", Comparator.comparing(ShopApi::createTime).reversed(), req));
        server.route("api/app/guessLoveList2", req -> goodsPage("1", Comparator.comparing(ShopApi::sales).reversed(), req));
        server.route("api/app/goodsList", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id", ""));
            Map<String, Object> answer = goodsPage(req.get("goods_type", "1"), Comparator.comparing(ShopApi::sort), req);
            answer.put("user_integral", user == null ? null : user.get("integral"));
            return answer;
        });
        server.route("api/app/addlike", req -> {
            String userId = req.get("user_id", "");
            if (store.find("users", "user_id", userId) == null) {
                return fail("请先登录");
            }
            boolean lucky = "1".equals(req.get("is_lucky"));
            String goodsId = req.get("goods_id", "");
            if (!lucky && store.find("goods", "id", goodsId) == null) {
                return fail("商品不存在");
            }
            List<Map<String, Object>> had = lucky ? store.all("favourites", "lucky_id", req.get("lucky_id", "")) : mine("favourites", userId, goodsId);
            had.removeIf(f -> !f.get("user_id").equals(userId) || !f.get("is_lucky").equals(lucky ? "1" : "0"));
            if (!had.isEmpty()) {
                store.table("favourites").removeAll(had);
                return ok("取消关注成功");
            }
            store.insert("favourites", "user_id", userId, "goods_id", goodsId, "is_lucky", lucky ? "1" : "0",
                    "lucky_id", lucky ? req.get("lucky_id", "") : "", "create_time", now());
            return ok("关注成功");
        });
        server.route("api/app/goodsCollectList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : newestFirst(store.all("favourites", "user_id", req.get("user_id", "")))) {
                Map<String, Object> goods = store.find("goods", "id", f.get("goods_id"));
                Map<String, Object> bag = "1".equals(f.get("is_lucky")) ? store.find("lucky_bags", "id", f.get("lucky_id")) : null;
                Map<String, Object> g = goods == null ? map() : goodsJson(goods, "0");
                rows.add(map("goods_id", f.get("goods_id"), "lucky_id", f.get("lucky_id"), "is_lucky", f.get("is_lucky"),
                        "low", bag != null || goods == null ? "0" : goods.get("low"),
                        "image", bag != null ? bag.get("image") : g.get("img"),
                        "goods_name", bag != null ? bag.get("name") : g.get("title"),
                        "price", bag != null ? bag.get("price") : g.get("spec_one_price"),
                        "bless_one_coin", bag != null ? "0" : g.get("bless_one_coin"),
                        "price_one_coin", bag != null ? "0" : g.get("price_one_coin")));
            }
            return list(rows, req, "暂无收藏");
        });
        server.route("api/app/delGoodsCollect", req -> delete("favourites", req, req.get("goods_ids")));
        server.route("api/app/goodsLogList", req -> {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> f : page(newestFirst(store.all("footprints", "user_id", req.get("user_id", ""))), req)) {
                Map<String, Object> goods = store.find("goods", "id", f.get("goods_id"));
                if (goods == null) {
                    continue;
                }
                Map<String, Object> g = goodsJson(goods, "0");
                String name = day.format(new Date(Long.parseLong(String.valueOf(f.get("create_time"))) * 1000));
                Map<String, Object> group = groups.computeIfAbsent(name, k -> map("name", k, "value", new ArrayList<>()));
                ((List<Object>) group.get("value")).add(map("goods_id", g.get("id"), "goods_name", g.get("title"), "img", g.get("img"),
                        "spec_one_price", g.get("spec_one_price"), "bless_one_coin", g.get("bless_one_coin"),
                        "price_one_coin", g.get("price_one_coin")));
            }
            return groups.isEmpty() ? fail("暂无足迹") : map("code", "1", "msg", "成功", "list", new ArrayList<>(groups.values()));
        });
        server.route("api/app/delUserLog", req -> delete("footprints", req, req.get("goods_id")));
    }

    /** The goods_specs row of this spec choice ("名:值,名:值" in any order; "" for goods without specs), or null. */
    static Map<String, Object> spec(Store store, String goodsId, String spec) {
        for (Map<String, Object> row : store.all("goods_specs", "goods_id", goodsId)) {
            if (choice(String.valueOf(row.get("spec"))).equals(choice(spec))) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, String> choice(String spec) {
        Map<String, String> chosen = new TreeMap<>();
        for (String part : spec.split(",")) {
            String[] nv = part.split(":", 2);
            if (nv.length == 2) {
                chosen.put(nv[0].trim(), nv[1].trim());
            }
        }
        return chosen;
    }

    /** A goods row as the app's goods beans read it: with the default spec's stock, liked or not, exchangeable count. */
    Map<String, Object> goodsJson(Map<String, Object> goods, String userId) {
        Map<String, Object> g = new LinkedHashMap<>(goods);
        List<Map<String, Object>> specs = store.all("goods_specs", "goods_id", goods.get("id"));
        String stock = specs.isEmpty() ? "0" : String.valueOf(specs.get(0).get("count"));
        g.put("imgs", String.join(",", (List<String>) goods.get("imgs")));
        g.put("spec_one_count", stock);
        g.put("inventory", stock);
        g.put("is_love", mine("favourites", userId, goods.get("id")).stream().anyMatch(f -> "0".equals(f.get("is_lucky"))) ? "1" : "0");
        if (goods.get("integral") != null) {
            Map<String, Object> user = store.find("users", "user_id", userId);
            int count = Integer.parseInt(stock);
            int price = Math.max(1, Integer.parseInt(String.valueOf(goods.get("integral"))));
            g.put("exchange_num", String.valueOf(user == null ? count : Math.min(count, Integer.parseInt(String.valueOf(user.get("integral"))) / price)));
        }
        return g;
    }

    /** goodsType: no query = category tree (ProClass), is_goods=0 = top categories, is_goods=1 = a category's goods (int code and counts). */
    private Object goodsType(MallServer.Req req) {
        if ("1".equals(req.get("is_goods"))) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : shopGoods("1")) {
                if (inCategory(g.get("type_id"), req.get("type_id", ""))) {
                    Map<String, Object> item = goodsJson(g, "0");
                    for (String key : Arrays.asList("pay_count", "pay_comment", "good_comment")) {
                        item.put(key, Integer.parseInt(String.valueOf(item.get(key))));
                    }
                    rows.add(item);
                }
            }
            rows.sort(Comparator.comparing(ShopApi::sort));
            return map("code", 1, "msg", "成功", "list", page(rows, req));
        }
        boolean titles = "0".equals(req.get("is_goods"));
        List<Map<String, Object>> tops = new ArrayList<>();
        for (Map<String, Object> top : store.all("categories", "parent_id", "0")) {
            List<Map<String, Object>> middles = new ArrayList<>();
            for (Map<String, Object> middle : store.all("categories", "parent_id", top.get("id"))) {
                middles.add(map("id", middle.get("id"), "name", middle.get("name"), "cate_logo", middle.get("cate_logo"),
                        "children", store.all("categories", "parent_id", middle.get("id"))));
            }
            tops.add(titles ? map("id", Integer.parseInt(String.valueOf(top.get("id"))), "name", top.get("name"))
                    : map("id", top.get("id"), "name", top.get("name"), "cate_logo", top.get("cate_logo"), "children", middles));
        }
        return map("code", titles ? (Object) 1 : "1", "msg", "成功", "list", tops);
    }

    /** searchGoodsList: keyword, category and free-shipping filters; sorts 推荐 (""), 销量 (is_hot), 新品 (is_new), 价格 (spec_one_price + asc/desc). */
    private Object search(MallServer.Req req) {
        String keyword = req.get("goods_keyword", "").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : shopGoods("1")) {
            String text = g.get("title") + " " + g.get("name") + " " + g.get("blurb");
            if (text.toLowerCase().contains(keyword.toLowerCase()) && inCategory(g.get("type_id"), req.get("type_id", ""))
                    && (req.get("baoyou", "").isEmpty() || req.get("baoyou").equals(g.get("baoyou")))) {
                rows.add(goodsJson(g, "0"));
            }
        }
        String key = req.get("goods_key", "").trim();
        Comparator<Map<String, Object>> order = key.equals("is_hot") ? Comparator.comparing(ShopApi::sales).reversed()
                : key.equals("is_new") ? Comparator.comparing(ShopApi::createTime).reversed()
                : key.equals("spec_one_price") ? Comparator.comparing((Map<String, Object> g) -> Double.parseDouble(String.valueOf(g.get("spec_one_price"))))
                : Comparator.comparing(ShopApi::sort);
        if (key.equals("spec_one_price") && "desc".equals(req.get("spec_one_price_order", "").trim())) {
            order = order.reversed();
        }
        rows.sort(order);
        if (!keyword.isEmpty() && key.isEmpty() && req.num("page", 1) == 1) {
            Map<String, Object> word = store.find("hot_words", "goods_name", keyword);
            if (word == null) {
                store.insert("hot_words", "goods_name", keyword, "count", "1");
            } else {
                word.put("count", String.valueOf(Integer.parseInt(String.valueOf(word.get("count"))) + 1));
            }
        }
        return list(rows, req);
    }

    private Map<String, Object> goodsPage(String goodsType, Comparator<Map<String, Object>> order, MallServer.Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : shopGoods(goodsType)) {
            rows.add(goodsJson(g, req.get("user_id", "0")));
        }
        rows.sort(order);
        return list(rows, req);
    }

    /** Goods of this goods_type that are on sale. */
    private List<Map<String, Object>> shopGoods(String goodsType) {
        List<Map<String, Object>> rows = store.all("goods", "goods_type", goodsType);
        rows.removeIf(g -> !"0".equals(g.get("low")));
        return rows;
    }

    /** The category or one of its parents is the filter (an empty filter takes every category). */
    private boolean inCategory(Object typeId, String filter) {
        for (Map<String, Object> c = store.find("categories", "id", typeId); !filter.isEmpty(); c = store.find("categories", "id", c.get("parent_id"))) {
            if (c == null) {
                return false;
            }
            if (filter.equals(c.get("id"))) {
                return true;
            }
        }
        return true;
    }

    /** Deletes the user's favourites or footprints of the listed goods ids (all of them when no list is sent). */
    private Object delete(String table, MallServer.Req req, String goodsIds) {
        List<Map<String, Object>> rows = store.all(table, "user_id", req.get("user_id", ""));
        if (goodsIds != null) {
            List<String> ids = Arrays.asList(goodsIds.split(","));
            rows.removeIf(r -> !ids.contains(String.valueOf(r.get("goods_id"))));
            if (rows.isEmpty()) {
                return fail("未找到要删除的商品");
            }
        }
        store.table(table).removeAll(rows);
        return ok("删除成功");
    }

    private List<Map<String, Object>> mine(String table, String userId, Object goodsId) {
        List<Map<String, Object>> rows = store.all(table, "user_id", userId);
        rows.removeIf(r -> !String.valueOf(goodsId).equals(r.get("goods_id")));
        return rows;
    }

    /** Newest first; of rows made in the same second, the later one first. */
    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        Collections.reverse(rows);
        rows.sort(Comparator.comparing(ShopApi::createTime).reversed());
        return rows;
    }

    private static long createTime(Map<String, Object> row) {
        return Long.parseLong(String.valueOf(row.get("create_time")));
    }

    private static int sales(Map<String, Object> row) {
        return Integer.parseInt(String.valueOf(row.get("pay_count")));
    }

    private static int sort(Map<String, Object> row) {
        return Integer.parseInt(String.valueOf(row.get("sort")));
    }
}
