// Part of the server stand-in (stubs/server, see MockServer): the backend's suggestion endpoints.
package com.gartezo.sszsk12366.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;

import javax.imageio.ImageIO;

import static com.gartezo.sszsk12366.server.MockServer.reply;
import static com.gartezo.sszsk12366.server.MockServer.str;

/**
 * A signed-in user's suggestions: the list, a new one with up to three pictures, one with its reply. A suggestion's
 * pictures (PNG as hex in its server-own field "pictures") are served at PICTURES + zlcode + "-" + n + ".png".
 */
class SuggestionApi {
    static final String PICTURES = MockServer.BASE_PATH + "jianyi/";
    private static final String[] REPLY = {"twkrqstr", "twkShyj", "twkShyjr", "twkShzt"};

    static void register(MockServer server) {
        for (JsonElement e : server.list("suggestions")) servePictures(server, e.getAsJsonObject());
        server.on("URL_GETJIANYI", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : server.list("suggestions"))
                if (str(e.getAsJsonObject(), "yhId").equals(str(user, "yhId"))) mine.add(e.getAsJsonObject());
            mine.sort(Comparator.comparing((JsonObject s) -> str(s, "zllrsj")).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject s : mine) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"zlcode", "zltitle", "zllrsj", "zlzt", "zljyglid", "sfcxlz"})
                    row.addProperty(field, str(s, field));
                data.add(row);
            }
            JsonObject r = reply("1", "");
            r.add("data", data);
            req.json(r);
        });
        server.on("URL_TIJIAOJIANYI", req -> submit(server, req));
        // A plain GET without yhid: the suggestion is named by its code and, for a knowledge suggestion, its item.
        server.on("URL_JIANYIXIANGQING", req -> {
            JsonObject s = server.find("suggestions", "zlcode", req.param("zlcode"));
            if (s == null || !req.param("zljyglid").equals(str(s, "zljyglid"))) {
                req.json(reply("0", "建议不存在"));
                return;
            }
            JsonObject content = s.deepCopy(), answer = new JsonObject();
            content.remove("yhId");
            content.remove("pictures");
            for (String field : REPLY) answer.add(field, content.remove(field));
            JsonArray pictures = s.has("pictures") ? s.getAsJsonArray("pictures") : new JsonArray();
            for (int n = 1; n <= 3; n++)
                content.addProperty("fjnr" + n, n <= pictures.size() ? "http://127.0.0.1:" + MockServer.PORT + picture(s, n) : "");
            JsonArray data = new JsonArray();
            data.add(content);
            if (!str(answer, "twkrqstr").isEmpty()) data.add(answer);
            JsonObject r = reply("1", "");
            r.add("data", data);
            req.json(r);
        });
    }

    /**
     * A new suggestion, not handled yet ("0"): type "1" (about the item zlcode with its flag zlflag) or "2" (about
     * the app), title twkzltitle, content twknr, submitType "1" real name or "2" anonymous, and pictures image1..3
     * as "<hex>" with their names image1mc..3mc.
     */
    private static void submit(MockServer server, ApiRequest req) throws IOException {
        JsonObject user = server.actingUser(req);
        if (user == null) return;
        String type = req.param("type");
        JsonObject item = server.find("items", "ZLCODE", req.param("zlcode"));
        if (!type.matches("[12]") || !req.param("submitType").matches("[12]")) {
            req.json(reply("0", "参数错误"));
            return;
        } else if (req.param("twkzltitle").trim().isEmpty() || req.param("twknr").trim().isEmpty()) {
            req.json(reply("0", "建议标题和内容不能为空"));
            return;
        } else if (type.equals("1") && (item == null || !str(item, "ZLFLAG").equals(req.param("zlflag")))) {
            req.json(reply("0", "建议的知识不存在"));
            return;
        } else if (!req.param("image4").isEmpty()) {
            req.json(reply("0", "最多上传三张图片"));
            return;
        }
        JsonArray pictures = new JsonArray();
        for (int n = 1; !req.param("image" + n).isEmpty(); n++) {
            String hex = req.param("image" + n).replaceAll("^<|>$", "");
            try {
                if (ImageIO.read(new ByteArrayInputStream(HexFormat.of().parseHex(hex))) == null) throw new IOException();
            } catch (IllegalArgumentException | IOException e) {
                req.json(reply("0", "图片" + req.param("image" + n + "mc") + "不是有效的图片"));
                return;
            }
            pictures.add(hex);
        }
        boolean aboutItem = type.equals("1");
        JsonObject s = new JsonObject();
        s.addProperty("yhId", str(user, "yhId"));
        s.addProperty("zlcode", String.format("JY%04d", server.list("suggestions").size() + 1));
        s.addProperty("zltitle", req.param("twkzltitle"));
        s.addProperty("zllrsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.addProperty("zlzt", "0");
        s.addProperty("sfcxlz", type);
        s.addProperty("zljyglid", aboutItem ? str(item, "ZLCODE") : "");
        s.addProperty("zlnr", req.param("twknr"));
        s.addProperty("zlzpbm", aboutItem ? str(item, "ZLTITLE") : "");
        s.addProperty("zlzpbmmc", aboutItem ? str(item, "ZLWH") : "");
        s.addProperty("zlgjz", aboutItem ? str(item, "ZLGJZ") : "");
        s.addProperty("zlly", type);
        for (String field : REPLY) s.addProperty(field, "");
        s.addProperty("submitType", req.param("submitType"));
        s.add("pictures", pictures);
        server.list("suggestions").add(s);
        servePictures(server, s);
        req.json(reply("1", "提交成功，感谢您的建议"));
    }

    private static String picture(JsonObject s, int n) {
        return PICTURES + str(s, "zlcode") + "-" + n + ".png";
    }

    private static void servePictures(MockServer server, JsonObject s) {
        JsonArray pictures = s.has("pictures") ? s.getAsJsonArray("pictures") : new JsonArray();
        for (int n = 1; n <= pictures.size(); n++)
            server.images.put(picture(s, n), HexFormat.of().parseHex(pictures.get(n - 1).getAsString()));
    }
}
