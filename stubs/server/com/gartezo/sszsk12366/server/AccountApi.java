// Part of the server stand-in (stubs/server, see MockServer): the backend's account endpoints.
package com.gartezo.sszsk12366.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.gartezo.sszsk12366.server.MockServer.reply;
import static com.gartezo.sszsk12366.server.MockServer.str;

/** Per signed-in user: phone binding and unbinding, password change after an SMS check, department, sign-out. */
class AccountApi {
    static void register(MockServer server) {
        server.on("URL_BANGDING_GETCODE", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            String error = bindError(server, user, req);
            if (error == null && !str(user, "yhDm").equals(req.param("yhdm"))) error = "用户信息不一致";
            if (error == null) server.sendSms(req.param("phone"));
            req.json(error == null ? reply("1", "验证码已发送") : reply("0", error));
        });
        server.on("URL_BANGDING", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            String error = bindError(server, user, req);
            if (error == null && !server.smsCodeOk(req.param("phone"), req.param("smsCode"))) error = "短信验证码错误";
            if (error != null) {
                req.json(reply("0", error));
                return;
            }
            server.smsCodes.remove(req.param("phone"));
            boolean bind = req.param("bz").equals("1");
            user.addProperty("phone", bind ? req.param("phone") : "");
            req.json(reply("1", bind ? "绑定成功" : "解绑成功"));
        });
        server.on("URL_XIUGAIMIMA_GETCODE", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            String error = phoneCheckError(server, user, req);
            if (error == null) server.sendSms(req.param("phone"));
            req.json(error == null ? reply("1", "验证码已发送") : reply("0", error));
        });
        server.on("URL_XIUGAIMIMA_YANZHENG", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            String error = phoneCheckError(server, user, req);
            if (error == null && !server.smsCodeOk(req.param("phone"), req.param("smsCode"))) error = "短信验证码错误";
            if (error == null) server.verifiedPhones.put(req.sessionId(), req.param("phone"));
            req.json(error == null ? reply("1", "验证成功") : reply("0", error));
        });
        server.on("URL_XIUGAIMIMA_TIJIAO", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            String yhdm = str(user, "yhDm");
            String newPassword = server.password(yhdm, req.param("newyhmm"));
            if (!yhdm.equals(req.param("yhdm")) || !str(user, "password").equals(server.password(yhdm, req.param("yhmm")))) {
                req.json(reply("0", "原密码错误"));
            } else if (str(user, "phone").isEmpty() || !str(user, "phone").equals(server.verifiedPhones.get(req.sessionId()))) {
                req.json(reply("0", "请先完成短信验证"));
            } else if (newPassword == null) {
                req.json(reply("0", "新密码无效"));
            } else {
                server.verifiedPhones.remove(req.sessionId());
                user.addProperty("password", newPassword);
                req.json(reply("1", "修改成功"));
            }
        });
        server.on("URL_GET_BUMEN", req -> {
            if (server.actingUser(req) == null) return;
            JsonObject r = reply("1", "");
            r.add("data", server.list("departments"));
            req.json(r);
        });
        server.on("URL_XUANZE_BUMEN", req -> {
            JsonObject user = server.actingUser(req);
            if (user == null) return;
            JsonObject department = server.find("departments", "jgId", req.param("jgbh"));
            if (department == null) {
                req.json(reply(0, "部门不存在"));
                return;
            }
            user.addProperty("bmid", str(department, "jgId"));
            user.addProperty("bmmc", str(department, "jgMc"));
            req.json(reply(1, "修改成功"));
        });
        server.on("URL_TUICHU", req -> {
            if (server.actingUser(req) == null) return;
            server.signOut(req.param("yhid"));
            req.json(reply("1", "退出成功"));
        });
    }

    /**
     * Why a bind (bz "1": a phone no other user holds) or unbind (bz "0": the user's bound phone) cannot go on
     * with the request's image code and phone, or null.
     */
    private static String bindError(MockServer server, JsonObject user, ApiRequest req) {
        String phone = req.param("phone");
        if (!server.imageCodeOk(req)) return "图片验证码错误";
        if (req.param("bz").equals("1")) {
            if (phone.isEmpty()) return "手机号不能为空";
            for (JsonElement other : server.list("users"))
                if (other != user && str(other.getAsJsonObject(), "phone").equals(phone)) return "该手机号已被其他账号绑定";
            return null;
        }
        if (req.param("bz").equals("0")) return !phone.isEmpty() && phone.equals(str(user, "phone")) ? null : "手机号与账号绑定的手机号不一致";
        return "操作类型错误";
    }

    /** Why the request's image code and phone (it must be the user's bound phone) fail the check before a password change, or null. */
    private static String phoneCheckError(MockServer server, JsonObject user, ApiRequest req) {
        if (!server.imageCodeOk(req)) return "图片验证码错误";
        return !str(user, "phone").isEmpty() && str(user, "phone").equals(req.param("phone")) ? null : "手机号与账号绑定的手机号不一致";
    }
}
