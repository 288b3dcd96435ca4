// Part of the server stand-in (stubs/server, see MockServer): the backend's face endpoints.
package com.gartezo.sszsk12366.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static com.gartezo.sszsk12366.server.MockServer.reply;
import static com.gartezo.sszsk12366.server.MockServer.str;

/**
 * Device check, face sign-in and real-person verification (upload, token, result). Faces are not compared: an
 * upload counts when it decodes as an image; sign-in needs a device whose face is verified, and a finished
 * verification marks the device's face verified.
 */
class FaceApi {
    static void register(MockServer server) {
        Set<String> uploaded = new HashSet<>();
        Map<String, String> tokens = new HashMap<>();
        server.on("URL_RENZHENG_GETYHID", req -> {
            JsonObject user = deviceUser(server, req.param("imei"));
            JsonObject r = reply(user == null ? "0" : "1", user == null ? "该设备未绑定账号，请使用账号密码登录" : "");
            r.addProperty("data", user == null ? "" : str(user, "yhId"));
            req.json(r);
        });
        server.on("URL_PAIZHAO_PRECHECK", req -> req.json(verified(server, req.param("imei")) == null
                ? reply("0", "该设备未完成人脸认证") : reply("1", "已完成人脸认证")));
        server.on("URL_PAIZHAO_DUIBI", req -> {
            JsonObject user = verified(server, req.param("imei"));
            if (user == null) {
                req.json(reply("0", "该设备未完成人脸认证"));
            } else if (!isImage(req.param("stream"))) {
                req.json(reply("0", "未检测到有效的人脸照片"));
            } else {
                req.json(server.signInReply(user));
            }
        });
        server.on("URL_PAIZHAO_SHIRENQIAN", req -> {
            if (deviceUser(server, req.param("imei")) == null) {
                req.json(reply("0", "该设备未绑定账号"));
            } else if (!isImage(req.param("stream"))) {
                req.json(reply("0", "未检测到有效的人脸照片"));
            } else {
                uploaded.add(req.param("imei"));
                req.json(reply("1", "照片已上传"));
            }
        });
        server.on("URL_PAIZHAO_GETTOKEN", req -> {
            if (!uploaded.remove(req.param("imei"))) {
                req.json(reply("0", "请先上传人脸照片"));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(req.param("imei"), token);
            JsonObject r = reply("1", "");
            r.addProperty("data", token);
            req.json(r);
        });
        server.on("URL_PAIZHAO_RESULT", req -> {
            JsonObject user = deviceUser(server, req.param("imei"));
            boolean done = user != null && tokens.remove(req.param("imei")) != null;
            if (done) user.getAsJsonObject("device").addProperty("faceVerified", true);
            JsonObject r = reply("1", done ? "认证通过" : "实人认证未完成");
            r.addProperty("data", done ? "1" : "0");
            req.json(r);
        });
    }

    /** The user whose registered device is imei, or null. */
    static JsonObject deviceUser(MockServer server, String imei) {
        for (JsonElement e : server.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (!imei.isEmpty() && imei.equals(str(user.getAsJsonObject("device"), "imei"))) return user;
        }
        return null;
    }

    /** The user whose registered device is imei and has a verified face, or null. */
    static JsonObject verified(MockServer server, String imei) {
        JsonObject user = deviceUser(server, imei);
        return user != null && user.getAsJsonObject("device").get("faceVerified").getAsBoolean() ? user : null;
    }

    /** Whether stream, the app's "<" + hex of the image's bytes + ">", decodes as an image. */
    static boolean isImage(String stream) {
        if (!stream.startsWith("<") || !stream.endsWith(">") || stream.length() % 2 != 0) return false;
        byte[] bytes = new byte[stream.length() / 2 - 1];
        try {
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = (byte) Integer.parseInt(stream.substring(1 + 2 * i, 3 + 2 * i), 16);
            return ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
