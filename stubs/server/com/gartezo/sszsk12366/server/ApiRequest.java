// Part of the server stand-in (stubs/server, see MockServer): one request to the stand-in of the app's backend.
package com.gartezo.sszsk12366.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one request as the app's HttpHelper sends them (the query of a GET, the form body of
 * a POST), its session cookie, and the means to answer it.
 */
public class ApiRequest {
    final HttpExchange exchange;
    private final Map<String, String> params = new HashMap<>();
    private String sessionId;

    ApiRequest(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null)
            for (String cookie : cookies.split(";"))
                if (cookie.trim().startsWith("JSESSIONID=")) sessionId = cookie.trim().substring("JSESSIONID=".length());
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The parameter's value, or "" when it was not sent. */
    public String param(String name) {
        return params.getOrDefault(name, "");
    }

    /** The JSESSIONID cookie (the id an image code's Exts header gave out), or null. */
    public String sessionId() {
        return sessionId;
    }

    /** Answers with the object as JSON (a Gson JsonElement, a map or a bean). */
    public void json(Object body) throws IOException {
        send(200, "application/json;charset=UTF-8", MockServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
