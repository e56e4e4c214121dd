/*
 * Part of the server stand-in (see StubServer): the app's H5 pages (WebUrls and other *.html
 * addresses) as plain HTML pages. A page that names a record by id (details, news, goods) shows
 * that record's title and text; the others show their title and the parameters they were given.
 */
package stub.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain HTML pages by path.
 */
final class Pages {

    private static final Map<String, String> TITLES = new LinkedHashMap<String, String>();

    static {
        TITLES.put("details", "详情");
        TITLES.put("articleDetail", "文章详情");
        TITLES.put("activities", "活动");
        TITLES.put("topicPk", "话题PK");
        TITLES.put("collectList", "我的收藏");
        TITLES.put("appDetails", "收入明细");
        TITLES.put("index", "首页");
        TITLES.put("invention", "创意");
        TITLES.put("myTopicList", "我的话题");
        TITLES.put("peopleList", "参与的人");
        TITLES.put("prodetails", "商品详情");
        TITLES.put("shop", "商城");
        TITLES.put("invite", "邀请好友");
        TITLES.put("qrcode_callapp", "扫码打开");
        TITLES.put("raiders", "攻略");
        TITLES.put("tasklist", "任务列表");
        TITLES.put("apply", "申请");
        TITLES.put("about", "关于我们");
        TITLES.put("aidai", "爱贷");
        TITLES.put("tongzi", "通知");
        TITLES.put("music", "音乐");
        TITLES.put("details_wz", "新闻详情");
    }

    private Pages() {
    }

    static String page(StubServer.Request request, Store store) {
        String path = request.path;
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.html?$", "");
        String title = TITLES.containsKey(name) ? TITLES.get(name) : name;
        StringBuilder body = new StringBuilder();
        Map<String, Object> record = findRecord(request, store);
        if (record != null) {
            Object heading = first(record, "title", "cardTitle", "actName", "topicName", "goodsName", "bbsName");
            if (heading != null) {
                body.append("<h2>").append(escape(String.valueOf(heading))).append("</h2>");
            }
            Object text = first(record, "content", "cardBody", "summary", "actContent", "introduce", "smark");
            if (text != null) {
                body.append("<p>").append(escape(String.valueOf(text))).append("</p>");
            }
        }
        if (!request.params.isEmpty()) {
            body.append("<ul>");
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                if (e.getKey().equals("token") || e.getKey().equals("userToken")) {
                    continue;
                }
                body.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</li>");
            }
            body.append("</ul>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    private static Map<String, Object> findRecord(StubServer.Request request, Store store) {
        String newsId = request.get("newsId");
        if (newsId != null) {
            return store.find("news", "id", newsId);
        }
        String id = request.get("cardId", "id", "forumId", "topicId", "actId", "goodsId");
        if (id == null) {
            return null;
        }
        for (String collection : new String[]{"cards", "forums", "acts", "topics", "goods", "news"}) {
            Map<String, Object> r = store.find(collection, "id", id);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private static Object first(Map<String, Object> record, String... keys) {
        for (String k : keys) {
            Object v = record.get(k);
            if (v != null && !String.valueOf(v).isEmpty()) {
                return v;
            }
        }
        return null;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
