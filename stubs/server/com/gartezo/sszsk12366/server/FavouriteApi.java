// Part of the server stand-in (stubs/server, see MockServer): the backend's favourite-folder endpoints.
package com.gartezo.sszsk12366.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.gartezo.sszsk12366.server.MockServer.reply;
import static com.gartezo.sszsk12366.server.MockServer.str;

/**
 * Each signed-in user's folders (data list "folders"; the user's first folder is the default one, which
 * cannot be renamed or deleted) and the items saved in them (list "favourites"; an item is in one folder
 * at a time).
 */
class FavouriteApi {
    static void register(MockServer server) {
        server.on("URL_WENJIAN_GETMULU", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            JsonObject r = reply("1", "");
            JsonArray data = new JsonArray();
            for (JsonObject folder : folders(server, user)) data.add(bean(folder));
            r.add("data", data);
            req.json(r);
        });
        server.on("URL_SC_XINJIAN", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            String name = req.param("scmlmc").trim();
            if (name.isEmpty()) {
                req.json(reply("0", "目录名称不能为空"));
            } else if (named(server, user, name) != null) {
                req.json(reply("0", "目录名称已存在"));
            } else {
                int max = 0;
                for (JsonElement e : server.list("folders"))
                    max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "scmlbh")));
                JsonObject folder = new JsonObject();
                folder.addProperty("yhId", str(user, "yhId"));
                folder.addProperty("scmlbh", String.valueOf(max + 1));
                folder.addProperty("scmlmc", name);
                server.list("folders").add(folder);
                req.json(reply("1", "添加成功"));
            }
        });
        server.on("URL_WENJIAN_XIUGAI", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            JsonObject folder = folder(server, user, req.param("scmlbh"));
            String name = req.param("newscmlmc").trim();
            if (folder == null) {
                req.json(reply("0", "目录不存在"));
            } else if (folder == folders(server, user).get(0)) {
                req.json(reply("0", "默认收藏夹不能修改"));
            } else if (name.isEmpty()) {
                req.json(reply("0", "目录名称不能为空"));
            } else if (named(server, user, name) != null && named(server, user, name) != folder) {
                req.json(reply("0", "目录名称已存在"));
            } else {
                folder.addProperty("scmlmc", name);
                req.json(reply("1", "修改成功"));
            }
        });
        server.on("URL_WENJIAN_DELETE", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            // Comma lists of numbers and of the same folders' names, in the same order; a trailing comma is allowed.
            List<String> numbers = split(req.param("scmlbhs")), names = split(req.param("scmlmcs"));
            List<JsonObject> doomed = new ArrayList<>();
            for (int i = 0; i < numbers.size(); i++) {
                JsonObject folder = folder(server, user, numbers.get(i));
                if (folder == null || i >= names.size() || !names.get(i).equals(str(folder, "scmlmc"))) {
                    req.json(reply("0", "目录“" + numbers.get(i) + "”不存在<br>请刷新后重试"));
                    return;
                }
                if (folder == folders(server, user).get(0)) {
                    req.json(reply("0", "默认收藏夹不能删除"));
                    return;
                }
                doomed.add(folder);
            }
            if (doomed.isEmpty() || names.size() != numbers.size()) {
                req.json(reply("0", "请选择要删除的目录"));
                return;
            }
            for (JsonObject folder : doomed) {
                server.list("folders").remove(folder);
                for (JsonObject fav : favourites(server, user, str(folder, "scmlbh"))) server.list("favourites").remove(fav);
            }
            req.json(reply("1", "删除成功"));
        });
        server.on("URL_WENJIAN_SHOUCHANG", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            JsonObject folder = folder(server, user, req.param("scmlbh"));
            if (folder == null) {
                req.json(reply("0", "目录不存在"));
            } else if (server.find("items", "ZLCODE", req.param("zlcode")) == null) {
                req.json(reply("0", "该知识不存在"));
            } else {
                for (JsonObject fav : favourites(server, user, null))
                    if (str(fav, "scwjlj").equals(req.param("zlcode"))) server.list("favourites").remove(fav);
                JsonObject fav = new JsonObject();
                fav.addProperty("yhId", str(user, "yhId"));
                fav.addProperty("scwjmlbh", str(folder, "scmlbh"));
                fav.addProperty("scwjlj", req.param("zlcode"));
                fav.addProperty("scwjmc", req.param("zltitle"));
                fav.addProperty("scwjlx", req.param("flag"));
                fav.addProperty("scwjscsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                server.list("favourites").add(fav);
                req.json(reply("1", "已收藏到“" + str(folder, "scmlmc") + "”"));
            }
        });
        server.on("URL_WENJIAN_HASSHOUCHANG", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            JsonArray data = new JsonArray();
            for (JsonObject fav : favourites(server, user, null))
                if (str(fav, "scwjlj").equals(req.param("zlcode")))
                    data.add(bean(folder(server, user, str(fav, "scwjmlbh"))));
            JsonObject r = reply("1", "");
            r.add("data", data);
            req.json(r);
        });
        server.on("URL_GETZHISHI_TO_WENJIAN", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            if (folder(server, user, req.param("scmlbh")) == null) {
                req.json(reply("0", "目录不存在"));
                return;
            }
            JsonArray data = new JsonArray();
            for (JsonObject fav : favourites(server, user, req.param("scmlbh"))) {
                JsonObject item = fav.deepCopy();
                item.remove("yhId");
                data.add(item);
            }
            JsonObject r = reply("1", "");
            r.add("data", data);
            req.json(r);
        });
        server.on("URL_WENJIAN__DELETE", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            for (JsonObject fav : favourites(server, user, req.param("scmlbh")))
                if (str(fav, "scwjlj").equals(req.param("id"))) {
                    server.list("favourites").remove(fav);
                    req.json(reply("1", "删除成功"));
                    return;
                }
            req.json(reply("0", "该收藏不存在<br>请刷新后重试"));
        });
    }

    /** The user's folders in order, the default one first. */
    private static List<JsonObject> folders(MockServer server, JsonObject user) {
        List<JsonObject> folders = new ArrayList<>();
        for (JsonElement e : server.list("folders"))
            if (str(e.getAsJsonObject(), "yhId").equals(str(user, "yhId"))) folders.add(e.getAsJsonObject());
        return folders;
    }

    private static JsonObject folder(MockServer server, JsonObject user, String scmlbh) {
        for (JsonObject folder : folders(server, user))
            if (str(folder, "scmlbh").equals(scmlbh)) return folder;
        return null;
    }

    private static JsonObject named(MockServer server, JsonObject user, String scmlmc) {
        for (JsonObject folder : folders(server, user))
            if (str(folder, "scmlmc").equals(scmlmc)) return folder;
        return null;
    }

    /** The user's saved items, of one folder or (scmlbh null) of all. */
    private static List<JsonObject> favourites(MockServer server, JsonObject user, String scmlbh) {
        List<JsonObject> favs = new ArrayList<>();
        for (JsonElement e : server.list("favourites")) {
            JsonObject fav = e.getAsJsonObject();
            if (str(fav, "yhId").equals(str(user, "yhId")) && (scmlbh == null || str(fav, "scwjmlbh").equals(scmlbh))) favs.add(fav);
        }
        return favs;
    }

    /** A folder as the app's ShouCangBean reads it. */
    private static JsonObject bean(JsonObject folder) {
        JsonObject bean = new JsonObject();
        bean.addProperty("scmlbh", str(folder, "scmlbh"));
        bean.addProperty("scmlmc", str(folder, "scmlmc"));
        return bean;
    }

    private static List<String> split(String list) {
        List<String> parts = new ArrayList<>();
        for (String part : list.split(",")) if (!part.isEmpty()) parts.add(part);
        return parts;
    }
}
