// Part of the server stand-in (stubs/server, see MockServer): the backend's password-recovery endpoints.
package com.gartezo.sszsk12366.server;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static com.gartezo.sszsk12366.server.MockServer.reply;
import static com.gartezo.sszsk12366.server.MockServer.str;

/**
 * Recovery by an SMS code to the user's bound phone (with the session's image code) or by a face upload from the
 * user's device with a verified face; then, once, a new password for that user.
 */
class RecoveryApi {
    static void register(MockServer server) {
        Set<String> recovered = new HashSet<>();
        server.on("URL_ZHAOHUI_GETCODE", req -> {
            String error = phoneError(server, req);
            if (error != null) {
                req.json(reply("0", error));
            } else {
                server.sendSms(req.param("phone"));
                req.json(reply("1", "验证码已发送"));
            }
        });
        server.on("URL_ZHAOHUI", req -> {
            String error = phoneError(server, req);
            if (error != null) {
                req.json(reply("0", error));
            } else if (!server.smsCodeOk(req.param("phone"), req.param("smsCode"))) {
                req.json(reply("0", "短信验证码错误"));
            } else {
                recovered.add(req.param("yhdm"));
                req.json(reply("1", "验证成功"));
            }
        });
        server.on("URL_ZHAOHUI_PAIZHAO", req -> {
            JsonObject user = FaceApi.verified(server, req.param("imei"));
            if (user == null || !str(user, "yhDm").equals(req.param("yhdm"))) {
                req.json(reply("0", "该设备未完成该账号的人脸认证"));
            } else if (!FaceApi.isImage(req.param("stream"))) {
                req.json(reply("0", "未检测到有效的人脸照片"));
            } else {
                recovered.add(req.param("yhdm"));
                req.json(reply("1", "人脸验证通过"));
            }
        });
        server.on("URL_CHONGZHI", req -> {
            String password = server.password(req.param("yhdm"), req.param("newyhmm"));
            if (!recovered.contains(req.param("yhdm"))) {
                req.json(reply("0", "请先完成身份验证"));
            } else if (password == null) {
                req.json(reply("0", "新密码无效"));
            } else {
                recovered.remove(req.param("yhdm"));
                server.user(req.param("yhdm")).addProperty("password", password);
                req.json(reply("1", "密码重置成功"));
            }
        });
    }

    /** Why the image code or the phone (which must be the user's bound phone) is refused, or null. */
    private static String phoneError(MockServer server, ApiRequest req) {
        JsonObject user = server.user(req.param("yhdm"));
        if (!server.imageCodeOk(req)) return "图片验证码错误";
        if (user == null) return "用户不存在";
        if (str(user, "phone").isEmpty() || !str(user, "phone").equals(req.param("phone"))) return "手机号与账号绑定的手机号不一致";
        return null;
    }
}
