/*
 * Part of the server stand-in (see StubServer): the answers about things to buy and book:
 * merchants with their shelves, goods, comments and pictures; orders (placed, accepted, refused,
 * finished, cancelled, commented); show tickets and their bookings; campus card applications.
 * Same conventions as Api.
 */
package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Merchants, orders, tickets and cards.
 */
final class Shops {

    /** Order states: placed and waiting, accepted, refused, finished, cancelled. */
    static final int ORDER_UNFINISHED = 0;
    static final int ORDER_ACCEPTED = 1;
    static final int ORDER_REFUSED = 2;
    static final int ORDER_FINISHED = 3;
    static final int ORDER_CANCELLED = 4;

    private final Api api;
    private final Store store;

    Shops(Api api) {
        this.api = api;
        this.store = api.store;
    }

    Map<String, Object> answer(String dir, String name, Api.Call c) {
        switch (dir + "/" + name) {
            // ---------------- merchants and goods
            case "mct/getMerchantList": {
                List<Map<String, Object>> list = store.all("merchants");
                if (c.p("categoryId") != null && !"0".equals(c.p("categoryId"))) {
                    list = Api.filterBy(list, "merchantType", c.p("categoryId"));
                }
                return api.array(c, merchantViews(list, c));
            }
            case "mct/searchMerchant":
                if (c.i(1, "type") == 2) {
                    return api.array(c, goodsViews(Api.keyword(store.all("goods"), c.p("keyword"), "goodsName", "smark")));
                }
                return api.array(c, merchantViews(Api.keyword(store.all("merchants"), c.p("keyword"), "merchantName",
                        "merchantdeScription"), c));
            case "mct/searchGoods": {
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> g : Api.keyword(store.all("goods"), c.p("keyword"), "goodsName", "smark")) {
                    if (inReach(store.find("merchants", "id", g.get("merchantId")), c, c.i(0, "type") == 1)) {
                        out.add(g);
                    }
                }
                return api.array(c, goodsViews(out));
            }
            case "mct/applyMerchant":
                return applyMerchant(c);
            case "mct/getMerchant": {
                Map<String, Object> m = store.find("merchants", "id", c.p("merchantId", "id"));
                if (m == null) {
                    return Api.fail(500, "商家不存在");
                }
                m.put("visit", Store.asLong(m.get("visit")) + 1);
                return Api.ok(merchantView(m, c));
            }
            case "mct/getMerchantAds": {
                List<Map<String, Object>> photos = store.filter("merchantPhotos", "merchantId", c.p("merchantId"));
                return api.array(c, photos);
            }
            case "mct/getShelfList":
                return api.array(c, shelves(c.p("merchantId")));
            case "mct/getShelfGoods": {
                List<Map<String, Object>> goods = store.filter("goods", "merchantId", c.p("merchantId"));
                String shelf = c.p("shelfId");
                String item = c.p("shelfItemId");
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> g : goods) {
                    boolean inShelf = shelf == null || Store.asLong(shelf) <= 0 || Store.sameValue(g.get("shelfId"), shelf)
                            || Store.sameValue(g.get("shelfItemId"), shelf);
                    boolean inItem = item == null || Store.asLong(item) <= 0 || Store.sameValue(g.get("shelfItemId"), item);
                    if (inShelf && inItem) {
                        out.add(g);
                    }
                }
                return api.array(c, goodsViews(out));
            }
            case "mct/getGoodsList": {
                List<Map<String, Object>> goods = Api.keyword(store.all("goods"), c.p("keyword"), "goodsName", "smark");
                int sort = c.i(0, "sortType");
                if (sort == 1) {
                    goods.sort((a, b) -> Long.compare(Store.asLong(b.get("tradeNum")), Store.asLong(a.get("tradeNum"))));
                } else if (sort == 2 || sort == 3) {
                    goods.sort((a, b) -> Double.compare(price(a), price(b)) * (sort == 2 ? 1 : -1));
                }
                return api.array(c, goodsViews(goods));
            }
            case "mct/getGoodsDetail": {
                Map<String, Object> g = store.find("goods", "id", c.p("goodsId", "id"));
                return g == null ? Api.fail(500, "商品已下架") : Api.ok(goodsView(g));
            }
            case "mct/getMerchantCounts": {
                String id = c.p("merchantId");
                int comments = store.filter("comments", "merchantId", id).size();
                int orders = 0;
                int books = 0;
                for (Map<String, Object> o : store.filter("orders", "merchantId", id)) {
                    orders += Store.asLong(o.get("type")) == 1 ? 1 : 0;
                    books += Store.asLong(o.get("type")) == 1 ? 0 : 1;
                }
                return Api.ok(Api.obj("count", String.valueOf(comments), "commentCount", comments, "orderCount", orders,
                        "bookCount", books,
                        "goodsCount", store.filter("goods", "merchantId", id).size(),
                        "collectCount", store.filter("merchantCollects", "merchantId", id).size()));
            }
            case "mct/getCommentList": {
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> cm : Api.newestFirst(store.filter("comments", "merchantId", c.p("merchantId")))) {
                    Map<String, Object> v = new LinkedHashMap<String, Object>(cm);
                    Map<String, Object> u = api.userByAccount(cm.get("account"));
                    v.put("user", Api.obj("userName", cm.get("account"), "name", u == null ? cm.get("account") : u.get("nickName"),
                            "profile_img", u == null ? "" : u.get("headImg"), "id", u == null ? 0 : u.get("id")));
                    v.put("userId", cm.get("account"));
                    v.put("wkUserId", u == null ? "" : String.valueOf(u.get("id")));
                    v.put("commentTime", cm.get("createTime"));
                    out.add(v);
                }
                return api.array(c, out);
            }
            case "mct/collectMerchant":
            case "mct/uncollectMerchant": {
                Map<String, Object> need = api.needUser(c);
                if (need != null) {
                    return need;
                }
                String id = c.p("merchantId");
                if (store.find("merchants", "id", id) == null) {
                    return Api.fail(500, "商家不存在");
                }
                for (Map<String, Object> col : store.filter("merchantCollects", "merchantId", id)) {
                    if (c.account().equals(String.valueOf(col.get("account")))) {
                        store.remove("merchantCollects", col);
                    }
                }
                if (name.equals("collectMerchant")) {
                    store.add("merchantCollects", Api.obj("merchantId", Store.asLong(id), "account", c.account(),
                            "createTime", Api.now()));
                }
                return Api.ok(id);
            }

            // ---------------- orders
            case "order/createOrder":
                return createOrder(c);
            case "order/getOrder": {
                Map<String, Object> o = order(c);
                return o == null ? Api.fail(500, "订单不存在") : Api.ok(orderView(o));
            }
            case "order/getOrderList":
            case "order/getMyOrderList": {
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> o : Api.newestFirst(ordersOf(c))) {
                    if ((c.p("orderStatus") == null || Store.sameValue(o.get("orderStatus"), c.p("orderStatus")))
                            && (c.p("status") == null || Store.sameValue(ended(o) ? 1 : 0, c.p("status")))
                            && (c.p("type") == null || Store.sameValue(o.get("type"), c.p("type")))) {
                        out.add(orderView(o));
                    }
                }
                return api.array(c, out);
            }
            case "order/deleteOrders":
                return deleteOrders(c);
            case "order/cancelOrder":
                return changeOrder(c, ORDER_CANCELLED);
            case "order/confirmFinish":
                return changeOrder(c, ORDER_FINISHED);
            case "order/updateOrderState":
                return changeOrder(c, c.i(ORDER_ACCEPTED, "orderStatus"));
            case "order/submitComment":
                return comment(c);

            // ---------------- tickets
            case "ticket/getTicketBookList":
            case "ticket/getTicketList": {
                List<Map<String, Object>> shows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> t : Api.newestFirst(store.all("tickets"))) {
                    shows.add(showView(t));
                }
                return api.array(c, shows);
            }
            case "ticket/getBookInfoList": {
                // The app counts the tickets chosen in "num", from 0; what is left goes as "stock".
                List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> type : store.filter("ticketBooks", "ticketId", c.p("ticketId", "id"))) {
                    Map<String, Object> v = new LinkedHashMap<String, Object>(type);
                    v.put("stock", type.get("num"));
                    v.put("num", 0);
                    types.add(v);
                }
                return api.array(c, types);
            }
            case "ticket/commitBooks":
                return book(c);
            case "ticket/getMyTicketBookList":
                return api.array(c, Api.newestFirst(store.filter("ticketOrders", "account", c.account())));

            // ---------------- campus cards
            case "card/getMyCardList":
                return api.array(c, Api.newestFirst(store.filter("wkCards", "account", c.account())));
            case "card/applyCard":
                return applyCard(c);
            default:
                return null;
        }
    }

    private static double price(Map<String, Object> g) {
        try {
            return Double.parseDouble(String.valueOf(g.get("price")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ views

    /** A merchant (Merchant) with its pictures and whether the user collected it. */
    private Map<String, Object> merchantView(Map<String, Object> m, Api.Call c) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(m);
        String id = String.valueOf(m.get("id"));
        List<Object> pictures = new ArrayList<Object>(store.filter("merchantPhotos", "merchantId", id));
        v.put("merchantUrlList", pictures);
        v.put("merchantUrl", m.get("head_img"));
        v.put("busName", m.get("merchantName"));
        boolean collected = false;
        for (Map<String, Object> col : store.filter("merchantCollects", "merchantId", id)) {
            collected |= c.account().equals(String.valueOf(col.get("account")));
        }
        v.put("isCollected", collected);
        return v;
    }

    private List<Map<String, Object>> merchantViews(List<Map<String, Object>> merchants, Api.Call c) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : merchants) {
            out.add(merchantView(m, c));
        }
        return out;
    }

    /** Goods (GoodsDetail) with their merchant and pictures. */
    private Map<String, Object> goodsView(Map<String, Object> g) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(g);
        Map<String, Object> m = store.find("merchants", "id", g.get("merchantId"));
        Map<String, Object> shelf = store.find("shelves", "id", g.get("shelfId"));
        Map<String, Object> column = store.find("shelves", "id", g.get("shelfItemId"));
        Object img = g.get("imgUrl");
        List<Object> pictures = img == null ? new ArrayList<Object>() : api.images(String.valueOf(img));
        v.put("good_id", Store.asLong(g.get("id")));
        v.put("good_name", g.get("goodsName"));
        v.put("price_unit", g.get("priceUnit") == null ? "元" : g.get("priceUnit"));
        v.put("good_description", g.get("smark"));
        v.put("good_status", 0);
        v.put("trade_num", Store.asLong(g.get("tradeNum")));
        v.put("merchant", m);
        v.put("merchantId", String.valueOf(g.get("merchantId")));
        v.put("merchant_name", m == null ? "" : m.get("merchantName"));
        v.put("address", m == null ? "" : m.get("merchantAddress"));
        v.put("shelf_name", shelf == null ? "" : shelf.get("shelfName"));
        v.put("merchantName", v.get("merchant_name"));
        v.put("shelfName", v.get("shelf_name"));
        v.put("columnName", column == null ? "" : column.get("shelfName"));
        v.put("goodDescription", g.get("smark"));
        v.put("goodStatus", 0);
        v.put("shelveId", Store.asLong(g.get("shelfId")));
        v.put("isOnline", "1");
        v.put("faceImg", pictures);
        v.put("photos", pictures);
        return v;
    }

    private List<Map<String, Object>> goodsViews(List<Map<String, Object>> goods) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : goods) {
            out.add(goodsView(g));
        }
        return out;
    }

    /** The merchant's shelves (Shelf) with their sub-shelves (ShelfItem). */
    private List<Map<String, Object>> shelves(String merchantId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : store.filter("shelves", "merchantId", merchantId)) {
            if (Store.asLong(s.get("parentId")) != 0) {
                continue;
            }
            Map<String, Object> v = new LinkedHashMap<String, Object>(s);
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> item : store.filter("shelves", "parentId", s.get("id"))) {
                items.add(item);
            }
            v.put("shelfItem", items);
            v.put("isEmpty", items.isEmpty());
            v.put("currentIndex", 0);
            out.add(v);
        }
        return out;
    }

    /**
     * A show in the fields of the show bean (TicketInfos) and, from its first ticket type, of the
     * ticket bean (TicketBookInfos), as the two ticket screens read the same list.
     */
    private Map<String, Object> showView(Map<String, Object> t) {
        Map<String, Object> v = new LinkedHashMap<String, Object>();
        List<Map<String, Object>> types = store.filter("ticketBooks", "ticketId", t.get("id"));
        if (!types.isEmpty()) {
            v.putAll(types.get(0));
            long left = 0;
            for (Map<String, Object> type : types) {
                left += Store.asLong(type.get("num"));
            }
            v.put("num", left);
        }
        v.putAll(t);
        v.put("ticketsName", t.get("name"));
        v.put("ticketImg", t.get("ticketsImg"));
        return v;
    }

    /** An order (Order) with its items (OrderItem) and merchant. */
    private Map<String, Object> orderView(Map<String, Object> o) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(o);
        v.put("id", String.valueOf(o.get("id")));
        v.put("merchant", store.find("merchants", "id", o.get("merchantId")));
        v.put("merchantId", String.valueOf(o.get("merchantId")));
        v.put("items", o.get("list"));
        return v;
    }

    // ------------------------------------------------------------------ orders

    /** An order of goods of one merchant: goods is a JSON array of {goodsId, count} (or "id:count,..."). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> createOrder(Api.Call c) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        List<Object> asked = new ArrayList<Object>();
        String goods = c.p("goods");
        if (goods != null && goods.trim().startsWith("[")) {
            asked = (List<Object>) Json.parse(goods);
        } else {
            for (String part : Api.urls(goods)) {
                String[] kv = part.split(":");
                asked.add(Api.obj("goodsId", kv[0], "count", kv.length > 1 ? kv[1] : "1"));
            }
        }
        List<Object> items = new ArrayList<Object>();
        List<String> ids = new ArrayList<String>();
        double total = 0;
        Object merchantId = null;
        for (Object o : asked) {
            Map<String, Object> a = (Map<String, Object>) o;
            Map<String, Object> g = store.find("goods", "id", a.get("goodsId") != null ? a.get("goodsId") : a.get("id"));
            if (g == null) {
                return Api.fail(500, "商品已下架");
            }
            if (merchantId != null && !Store.sameValue(merchantId, String.valueOf(g.get("merchantId")))) {
                return Api.fail(500, "一次只能向一家商家下单");
            }
            merchantId = g.get("merchantId");
            long count = Math.max(1, Store.asLong(a.get("count") != null ? a.get("count") : a.get("num")));
            double unit = price(g);
            items.add(Api.obj("id", g.get("id"), "productId", g.get("id"), "price", unit, "num", count,
                    "sumPrice", unit * count, "mDetail", goodsView(g)));
            ids.add(String.valueOf(g.get("id")));
            total += unit * count;
        }
        if (items.isEmpty()) {
            return Api.fail(500, "请选择商品");
        }
        // a booking (type 2) needs its time as date and hour ("yyyy-MM-dd,HH:mm"), as the order centre shows it
        if (c.i(1, "type") == 2 && (c.p("time") == null || !c.p("time").matches("\\d{4}-\\d{2}-\\d{2}[ ,]\\d{2}:\\d{2}.*"))) {
            return Api.fail(500, "请选择预约时间");
        }
        Map<String, Object> m = store.find("merchants", "id", merchantId);
        Map<String, Object> o = Api.obj("account", c.account(), "userId", c.account(), "merchantId", merchantId,
                "merchantCode", c.p("merchantCode"), "type", c.i(1, "type"), "orderMobile", c.p("phone"),
                "bookTime", c.p("time"), "orderAddress", c.p("address", "time"), "otherRemark", c.p("remark"),
                "list", items, "goodIds", String.join(",", ids), "orderPrice", total,
                "orderStatus", ORDER_UNFINISHED, "isComment", "0", "isOnLine", "1",
                "orderName", m == null ? "" : m.get("merchantName"), "bookpeople", c.user.get("nickName"),
                "orderTime", Api.now(), "createTime", Api.now());
        store.add("orders", o);
        o.put("orderCode", "WK" + Api.now().replaceAll("[^0-9]", "") + o.get("id"));
        for (Object item : items) {
            ((Map<String, Object>) item).put("orderId", o.get("id"));
        }
        return Api.ok(orderView(o));
    }

    private Map<String, Object> order(Api.Call c) {
        Map<String, Object> o = store.find("orders", "orderCode", c.p("orderCode"));
        return o != null ? o : store.find("orders", "id", c.p("orderId", "id"));
    }

    /** A change of an order's state, by the buyer (cancel, finish) or the merchant (accept, refuse). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> changeOrder(Api.Call c, int status) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> o = order(c);
        if (o == null) {
            return Api.fail(500, "订单不存在");
        }
        Map<String, Object> m = store.find("merchants", "id", o.get("merchantId"));
        boolean buyer = c.account().equals(String.valueOf(o.get("account")));
        boolean seller = m != null && c.account().equals(String.valueOf(m.get("account")));
        if (!buyer && !seller) {
            return Api.fail(500, "不能修改这个订单");
        }
        if (status == ORDER_CANCELLED && !buyer) {
            status = ORDER_REFUSED; // the merchant's cancel is a refusal
        }
        long now = Store.asLong(o.get("orderStatus"));
        if (now == ORDER_CANCELLED || now == ORDER_FINISHED || (now == ORDER_REFUSED && status != ORDER_CANCELLED)) {
            return Api.fail(500, "订单已结束");
        }
        if (status == ORDER_CANCELLED && now == ORDER_ACCEPTED && !seller) {
            return Api.fail(500, "商家已接单，不能取消");
        }
        o.put("orderStatus", status);
        if (c.p("reason") != null) {
            o.put("refuseReason", c.p("reason"));
        }
        if (status == ORDER_FINISHED) {
            for (Object item : (List<Object>) o.get("list")) {
                Map<String, Object> g = store.find("goods", "id", ((Map<String, Object>) item).get("productId"));
                if (g != null) {
                    g.put("tradeNum", Store.asLong(g.get("tradeNum")) + Store.asLong(((Map<String, Object>) item).get("num")));
                }
            }
        }
        return Api.ok(orderView(o));
    }

    /** The user's orders: those placed, and those placed with the user's merchants. */
    private List<Map<String, Object>> ordersOf(Api.Call c) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : store.all("orders")) {
            Map<String, Object> m = store.find("merchants", "id", o.get("merchantId"));
            if (c.account().equals(String.valueOf(o.get("account"))) || (m != null && c.account().equals(String.valueOf(m.get("account"))))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Whether an order is over (refused, finished, cancelled), as the finished list shows it. */
    private static boolean ended(Map<String, Object> o) {
        long status = Store.asLong(o.get("orderStatus"));
        return status != ORDER_UNFINISHED && status != ORDER_ACCEPTED;
    }

    /** The buyer deletes ended orders (orderIds: comma list); an open one among them refuses all. */
    private Map<String, Object> deleteOrders(Api.Call c) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        List<Map<String, Object>> doomed = new ArrayList<Map<String, Object>>();
        for (String id : Api.urls(c.p("orderIds"))) {
            Map<String, Object> o = store.find("orders", "id", id);
            if (o == null || !c.account().equals(String.valueOf(o.get("account")))) {
                return Api.fail(500, "订单不存在");
            }
            if (!ended(o)) {
                return Api.fail(500, "未完成的订单不能删除");
            }
            doomed.add(o);
        }
        if (doomed.isEmpty()) {
            return Api.fail(500, "请选择需要删除的订单");
        }
        for (Map<String, Object> o : doomed) {
            store.remove("orders", o);
        }
        return Api.ok(null);
    }

    private Map<String, Object> comment(Api.Call c) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        Map<String, Object> o = order(c);
        if (o == null || !c.account().equals(String.valueOf(o.get("account")))) {
            return Api.fail(500, "订单不存在");
        }
        if ("1".equals(String.valueOf(o.get("isComment")))) {
            return Api.fail(500, "已经评价过了");
        }
        if (c.p("content") == null) {
            return Api.fail(500, "请填写评价");
        }
        store.add("comments", Api.obj("merchantId", o.get("merchantId"), "orderId", String.valueOf(o.get("id")),
                "account", c.account(), "content", c.p("content"), "level", c.i(5, "level"), "createTime", Api.now()));
        o.put("isComment", "1");
        return Api.ok(orderView(o));
    }

    // ------------------------------------------------------------------ merchants

    /** Whether a merchant serves the user's school, or (wide) any school of the user's city. */
    private boolean inReach(Map<String, Object> m, Api.Call c, boolean wide) {
        if (m == null || c.user == null) {
            return m != null;
        }
        Object school = m.get("belongCommunityId");
        if (!wide) {
            return Store.sameValue(school, String.valueOf(c.user.get("communityId")));
        }
        Map<String, Object> community = store.find("communities", "id", school);
        return c.user.get("cityId") == null || community == null
                || Store.sameValue(community.get("cityId"), String.valueOf(c.user.get("cityId")));
    }

    /** An application to open a shop, kept waiting for review (status 0); one waiting at a time. */
    private Map<String, Object> applyMerchant(Api.Call c) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        for (Map<String, Object> a : store.filter("merchantApplies", "account", c.account())) {
            if (Store.asLong(a.get("status")) == 0) {
                return Api.fail(500, "你的申请正在审核中");
            }
        }
        if (c.p("merchantName") == null || c.p("applyName") == null || c.p("contactPhone", "phone1") == null) {
            return Api.fail(500, "请填写商户名称、申请人和联系电话");
        }
        if (Api.urls(c.p("faceImg")).isEmpty() || Api.urls(c.p("idCardImg")).isEmpty() || Api.urls(c.p("licenseImg")).isEmpty()) {
            return Api.fail(500, "请上传商户头像、身份证照和合照");
        }
        Map<String, Object> apply = Api.obj("account", c.account(), "status", 0, "communityId", c.user.get("communityId"),
                "merchantType", c.i(10000, "merchantType"), "faceImg", api.images(c.p("faceImg")), "createTime", Api.now());
        for (String f : new String[]{"applyName", "email", "idCardNum", "address", "phone1", "phone2", "phone3",
                "idCardImg", "merchantName", "averageConsumption", "licenseImg", "contactPhone"}) {
            apply.put(f, c.p(f));
        }
        store.add("merchantApplies", apply);
        return Api.ok(null);
    }

    // ------------------------------------------------------------------ tickets and cards

    /** Books tickets: ticketIds and ticketNumbers are matching comma lists of ticket types and counts. */
    private Map<String, Object> book(Api.Call c) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        List<String> ids = Api.urls(c.p("ticketIds"));
        List<String> numbers = Api.urls(c.p("ticketNumbers"));
        if (ids.isEmpty() || ids.size() != numbers.size()) {
            return Api.fail(500, "请选择票种和数量");
        }
        if (c.p("name") == null || c.p("phone") == null) {
            return Api.fail(500, "请填写姓名和电话");
        }
        List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ids.size(); i++) {
            Map<String, Object> type = store.find("ticketBooks", "id", ids.get(i));
            if (type == null) {
                return Api.fail(500, "票种不存在");
            }
            if (Store.asLong(numbers.get(i)) > Store.asLong(type.get("num"))) {
                return Api.fail(500, type.get("ticketsName") + " 余票不足");
            }
            types.add(type);
        }
        List<Object> items = new ArrayList<Object>();
        Map<String, Object> show = null;
        for (int i = 0; i < types.size(); i++) {
            Map<String, Object> type = types.get(i);
            long amount = Store.asLong(numbers.get(i));
            type.put("num", Store.asLong(type.get("num")) - amount);
            items.add(Api.obj("amount", amount, "ticketVo", type));
            show = store.find("tickets", "id", type.get("ticketId"));
        }
        Map<String, Object> booking = Api.obj("account", c.account(), "createUsreId", c.account(),
                "firstName", c.p("name"), "linkPhone1", c.p("phone"), "linkPhone2", "", "message", c.p("remark"),
                "smark", c.p("remark"), "status", 0, "communityId", c.user.get("communityId"),
                "address", show == null ? "" : show.get("address"), "registerInfoList", items, "ticketTypeInfo", show,
                "ticketsName", show == null ? "" : show.get("name"), "ticketImg", show == null ? "" : show.get("ticketsImg"),
                "num", total(numbers), "createTime", Api.now());
        store.add("ticketOrders", booking);
        return Api.ok(booking);
    }

    private static long total(List<String> numbers) {
        long sum = 0;
        for (String n : numbers) {
            sum += Store.asLong(n);
        }
        return sum;
    }

    /** A card application (WkCardInfos), waiting (status 0); a waiting or granted one blocks another. */
    private Map<String, Object> applyCard(Api.Call c) {
        Map<String, Object> need = api.needUser(c);
        if (need != null) {
            return need;
        }
        for (Map<String, Object> card : store.filter("wkCards", "account", c.account())) {
            long status = Store.asLong(card.get("status"));
            if (status == 0 || status == 1) {
                return Api.fail(500, "你已经申请过了");
            }
        }
        if (c.p("firstName") == null || c.p("phone") == null) {
            return Api.fail(500, "请填写姓名和电话");
        }
        Map<String, Object> card = Api.obj("account", c.account(), "userId", c.account(), "status", 0,
                "sex", c.i(1, "sex"), "communityId", c.p("communityId") != null ? (Object) Store.asLong(c.p("communityId"))
                        : c.user.get("communityId"), "createTime", Api.now());
        for (String f : new String[]{"firstName", "nickName", "cardId", "organization", "address", "phone", "remark",
                "cardForntImg", "cardRearImg", "studentForntImg", "studentRearImg"}) {
            card.put(f, c.p(f));
        }
        String[][] pictures = {{"idCardImg1", "cardForntImg"}, {"idCardImg2", "cardRearImg"},
                {"studentCardImg1", "studentForntImg"}, {"studentCardImg2", "studentRearImg"}};
        for (String[] p : pictures) {
            String url = c.p(p[1], p[0]);
            // the app sends each uploaded picture as its JSON and reads it back from that field
            card.put(p[0], url == null || !url.startsWith("http") ? null : Api.picture(url, store.newId()));
        }
        store.add("wkCards", card);
        return Api.ok(card);
    }
}
