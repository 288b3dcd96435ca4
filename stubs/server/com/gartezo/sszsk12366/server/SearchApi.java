// Part of the server stand-in (stubs/server, see MockServer): the backend's home-list, region and search endpoints.
package com.gartezo.sszsk12366.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.gartezo.sszsk12366.server.MockServer.reply;
import static com.gartezo.sszsk12366.server.MockServer.str;

/**
 * Latest and hot items of a region (paged; past the last page starts again at the first), hot words (the terms
 * searched most: the data's hot words in their order, outranked by whatever full-text searches have asked for more
 * often), regions, title suggestions, full-text and advanced search (paged, sorted, keyword marked in the title) and
 * the sub-categories of a category.
 */
class SearchApi {
    private static final String MARK = "<span style=\"color:red;\">%s</span>";

    static void register(MockServer server) {
        Map<String, Integer> searched = new HashMap<>();
        server.on("URL_ZXZS", req -> {
            if (server.actingUser(req) == null) return;
            List<JsonObject> items = items(server, item -> inRegion(item, req.param("xzqh")));
            items.sort(Comparator.comparing((JsonObject o) -> str(o, "ZLFBRQ")).reversed());
            homePage(req, items);
        });
        server.on("URL_RDZS", req -> {
            if (server.actingUser(req) == null) return;
            List<JsonObject> items = items(server, item -> inRegion(item, req.param("xzqh")) && str(item, "hot").equals("true"));
            items.sort(Comparator.comparingInt((JsonObject o) -> num(str(o, "ZLLLL"), 0)).reversed());
            homePage(req, items);
        });
        server.on("URL_SOUSUO_RENMEN", req -> {
            if (server.actingUser(req) == null) return;
            List<String> terms = new ArrayList<>();
            for (JsonElement e : server.list("hotWords")) terms.add(str(e.getAsJsonObject(), "rdcname"));
            for (String term : searched.keySet()) if (!terms.contains(term)) terms.add(term);
            terms.sort(Comparator.comparingInt((String t) -> searched.getOrDefault(t, 0)).reversed());
            JsonArray data = new JsonArray();
            for (String term : terms.subList(0, Math.min(6, terms.size()))) {
                JsonObject word = new JsonObject();
                word.addProperty("rdcname", term);
                data.add(word);
            }
            JsonObject r = reply("1", "");
            r.add("data", data);
            req.json(r);
        });
        server.on("URL_DIQU", req -> {
            JsonObject r = reply("1", "");
            r.add("data", server.list("regions"));
            req.json(r);
        });
        server.on("URL_KEY_SEARCH", req -> {
            if (server.actingUser(req) == null) return;
            String key = req.param("keywords");
            List<JsonObject> items = items(server, item -> !key.isEmpty() && str(item, "ZLTITLE").contains(key));
            JsonObject r = reply(items.isEmpty() ? "0" : "1", items.isEmpty() ? "无匹配的知识" : "");
            r.add("data", array(items.subList(0, Math.min(10, items.size())), ""));
            req.json(r);
        });
        server.on("URL_QUANWEN", req -> {
            if (server.actingUser(req) == null) return;
            String key = req.param("keywords");
            if (!key.isEmpty() && num(req.param("page"), 1) == 1) searched.merge(key, 1, Integer::sum);
            searchPage(req, key, items(server, item -> inCategory(item, req.param("zlflag"), req.param("zltype"))
                    && (str(item, "ZLTITLE").contains(key) || body(item).contains(key))));
        });
        server.on("URL_GAOJISOUSUO", req -> {
            if (server.actingUser(req) == null) return;
            String from = req.param("publicDateKssj"), to = req.param("publicDateJssj");
            searchPage(req, req.param("title"), items(server, item -> inCategory(item, req.param("flag"), req.param("type"))
                    && str(item, "ZLTITLE").contains(req.param("title"))
                    && str(item, "ZLWH").contains(req.param("docNumber"))
                    && (from.isEmpty() || date(item).compareTo(from) >= 0)
                    && (to.isEmpty() || date(item).compareTo(to) <= 0)
                    && body(item).contains(req.param("content"))
                    && (req.param("whetherEffective").isEmpty() || str(item, "ZLSFYX").equals(req.param("whetherEffective")))
                    && (req.param("whetherPublic").isEmpty() || str(item, "ZLSFGK").equals(req.param("whetherPublic")))));
        });
        server.on("URL_MULU", req -> {
            if (server.actingUser(req) == null) return;
            JsonArray sub = new JsonArray();
            for (JsonElement e : server.list("catalog"))
                if (str(e.getAsJsonObject(), "FATHERID").equals(req.param("zlflag"))) sub.add(e);
            JsonArray data = new JsonArray();
            data.add(sub);
            JsonObject r = reply("1", "");
            r.add("data", data);
            req.json(r);
        });
    }

    private static List<JsonObject> items(MockServer server, Predicate<JsonObject> filter) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : server.list("items"))
            if (filter.test(e.getAsJsonObject())) items.add(e.getAsJsonObject());
        return items;
    }

    /** A region holds the items whose region code starts with its own less the trailing zeros; none chosen holds all. */
    private static boolean inRegion(JsonObject item, String xzqh) {
        return str(item, "XZQH").startsWith(xzqh.replaceAll("0+$", ""));
    }

    /** Category "-1" (or none) is all; an empty sub-category is the whole category. */
    private static boolean inCategory(JsonObject item, String flag, String type) {
        return (flag.isEmpty() || flag.equals("-1") || str(item, "ZLFLAG").equals(flag))
                && (type.isEmpty() || str(item, "ZLTYPE").equals(type));
    }

    /** The body as a reader sees it: without tags and hidden parts. */
    private static String body(JsonObject item) {
        return str(item, "ZLNR").replaceAll("<span[^>]*display:none[^>]*>.*?</span>", "").replaceAll("<[^>]*>", "");
    }

    private static String date(JsonObject item) {
        return str(item, "ZLFBRQ").length() < 10 ? "" : str(item, "ZLFBRQ").substring(0, 10);
    }

    private static int num(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The items as the list beans read them, the key marked in each title. */
    private static JsonArray array(List<JsonObject> items, String key) {
        JsonArray data = new JsonArray();
        for (JsonObject item : items) {
            JsonObject bean = item.deepCopy();
            bean.remove("hot");
            bean.remove("attachments");
            if (!key.isEmpty()) bean.addProperty("ZLTITLE", str(item, "ZLTITLE").replace(key, String.format(MARK, key)));
            data.add(bean);
        }
        return data;
    }

    /** Page pageIndex of pageSize; a page past the last gives the first; cupage is the page served. */
    private static void homePage(ApiRequest req, List<JsonObject> items) throws java.io.IOException {
        int size = num(req.param("pageSize"), 10), page = num(req.param("pageIndex"), 1);
        if (page < 1 || (page - 1) * size >= items.size()) page = 1;
        JsonObject r = reply("1", "");
        r.add("data", array(items.subList(Math.min((page - 1) * size, items.size()), Math.min(page * size, items.size())), ""));
        r.addProperty("cupage", page);
        req.json(r);
    }

    /**
     * Sorted by sortField (ZLWFID as a number, dates as text; none: items with the key in the title first, then by
     * hits), descending unless order is "asc"; page of pageSize, empty past the last.
     */
    private static void searchPage(ApiRequest req, String key, List<JsonObject> items) throws java.io.IOException {
        String field = req.param("sortField");
        Comparator<JsonObject> by = field.equals("ZLWFID") ? Comparator.comparingInt((JsonObject o) -> num(str(o, field), 0))
                : !field.isEmpty() ? Comparator.comparing((JsonObject o) -> str(o, field))
                : Comparator.comparing((JsonObject o) -> !key.isEmpty() && str(o, "ZLTITLE").contains(key))
                        .thenComparingInt(o -> num(str(o, "ZLLLL"), 0));
        items.sort(req.param("order").equals("asc") ? by : by.reversed());
        int size = num(req.param("pageSize"), 10), page = Math.max(1, num(req.param("page"), 1));
        JsonObject r = reply("1", "");
        r.add("data", array(items.subList(Math.min((page - 1) * size, items.size()), Math.min(page * size, items.size())), key));
        req.json(r);
    }
}
