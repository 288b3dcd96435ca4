// Part of the server stand-in (stubs/server, see MockServer): the backend's sign-in endpoints.
package com.gartezo.sszsk12366.server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.ImageIO;

import static com.gartezo.sszsk12366.server.MockServer.reply;
import static com.gartezo.sszsk12366.server.MockServer.str;

/** Password login, login reminder, image code, new-device check by SMS, latest version. */
class SignInApi {
    /** Digits 0-9 in a 5x7 bitmap font, row by row. */
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11110000010000101110000010000111110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

    static void register(MockServer server) {
        server.on("URL_LOGIN", req -> login(server, req));
        server.on("URL_LOGIN_WENZI", req -> {
            String reminder = str(server.data, "reminder");
            JsonObject r = reply(reminder.isEmpty() ? "0" : "1", "");
            r.addProperty("reminder", reminder);
            req.json(r);
        });
        server.on("URL_GET_IMG_CODE", req -> {
            String session = UUID.randomUUID().toString().replace("-", "");
            String code = String.format("%04d", server.random.nextInt(10000));
            server.imageCodes.put(session, code);
            server.lastImageCode = code;
            req.exchange.getResponseHeaders().set("Exts", session);
            req.send(200, "image/png", draw(server, code));
        });
        server.on("URL_JIHAO_GETCODE", req -> {
            JsonObject user = server.user(req.param("yhdm"));
            if (!server.imageCodeOk(req)) {
                req.json(reply("0", "图片验证码错误"));
            } else if (user == null || str(user, "phone").isEmpty() || !str(user, "phone").equals(req.param("phone"))) {
                req.json(reply("0", "手机号与账号绑定的手机号不一致"));
            } else {
                server.sendSms(req.param("phone"));
                req.json(reply("1", "验证码已发送"));
            }
        });
        server.on("URL_JIHAO_YANZHENG", req -> {
            if (!server.imageCodeOk(req)) {
                req.json(reply("0", "图片验证码错误"));
            } else if (!server.smsCodeOk(req.param("phone"), req.param("smsCode"))) {
                req.json(reply("0", "短信验证码错误"));
            } else {
                server.verifiedPhones.put(req.sessionId(), req.param("phone"));
                req.json(reply("1", "验证成功"));
            }
        });
        server.on("URL_JIHAO_QIANGZHI", req -> {
            JsonObject user = server.user(req.param("yhdm"));
            String password = user == null ? null : server.password(req.param("yhdm"), req.param("yhmm"));
            if (password == null || !password.equals(str(user, "password"))) {
                req.json(reply("0", "用户名或密码错误"));
            } else if (!str(user, "phone").equals(server.verifiedPhones.get(req.sessionId()))) {
                req.json(reply("0", "请先完成短信验证"));
            } else if (!req.param("lastimei").equals(str(user.getAsJsonObject("device"), "imei"))) {
                req.json(reply("0", "账号登录设备已变化，请重新登录"));
            } else {
                server.verifiedPhones.remove(req.sessionId());
                moveDevice(user, req);
                req.json(server.signInReply(user));
            }
        });
        server.on("URL_GET_BANBEN_NEW", req -> {
            if (server.actingUser(req) == null) return;
            JsonObject r = reply(1, "");
            r.addProperty("data", String.valueOf(server.latestVersion()));
            req.json(r);
        });
    }

    /**
     * Code "1" signs in; a right password from a device other than the one on record, for a user with a bound
     * phone, gets code "2" and the phone to verify; without a bound phone the user moves to the new device.
     */
    private static void login(MockServer server, ApiRequest req) throws IOException {
        JsonObject user = server.user(req.param("yhdm"));
        String password = user == null ? null : server.password(req.param("yhdm"), req.param("yhmm"));
        if (password == null || !password.equals(str(user, "password"))) {
            req.json(reply("0", "用户名或密码错误"));
            return;
        }
        JsonObject device = user.getAsJsonObject("device");
        if (!req.param("imei").equals(str(device, "imei"))) {
            if (!str(device, "imei").isEmpty() && !str(user, "phone").isEmpty()) {
                JsonObject r = reply("2", "");
                JsonObject check = new JsonObject();
                check.addProperty("lastimei", str(device, "imei"));
                check.addProperty("usermobile", str(user, "phone"));
                check.addProperty("lastsbbz", str(device, "sbbz"));
                r.add("data", check);
                req.json(r);
                return;
            }
            moveDevice(user, req);
        }
        req.json(server.signInReply(user));
    }

    /** The user's registered device becomes the request's, with no verified face yet. */
    private static void moveDevice(JsonObject user, ApiRequest req) {
        JsonObject device = new JsonObject();
        device.addProperty("imei", req.param("imei"));
        device.addProperty("sbbz", req.param("sbbz"));
        device.addProperty("faceVerified", false);
        user.add("device", device);
    }

    /**
     * The code as a PNG, set pixel by pixel (no fonts, no graphics environment): each digit from DIGITS in 4x4
     * blocks, slightly shifted, over noise lines.
     */
    private static byte[] draw(MockServer server, String code) throws IOException {
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++)
            for (int y = 0; y < 44; y++) image.setRGB(x, y, 0xEEF3F8);
        for (int i = 0; i < 6; i++) {
            int x1 = server.random.nextInt(120), y1 = server.random.nextInt(44), x2 = server.random.nextInt(120), y2 = server.random.nextInt(44);
            int color = 0x969696 + server.random.nextInt(0x50) * 0x10101;
            for (int t = 0; t <= 100; t++) image.setRGB(x1 + (x2 - x1) * t / 100, y1 + (y2 - y1) * t / 100, color);
        }
        for (int d = 0; d < code.length(); d++) {
            String glyph = DIGITS[code.charAt(d) - '0'];
            int x0 = 10 + d * 27 + server.random.nextInt(4), y0 = 4 + server.random.nextInt(8);
            int color = server.random.nextInt(90) << 16 | server.random.nextInt(90) << 8 | 60 + server.random.nextInt(100);
            for (int i = 0; i < 35; i++)
                if (glyph.charAt(i) == '1')
                    for (int b = 0; b < 16; b++) image.setRGB(x0 + i % 5 * 4 + b % 4, y0 + i / 5 * 4 + b / 4, color);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
