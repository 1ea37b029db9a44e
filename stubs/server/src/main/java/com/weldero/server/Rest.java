// Stands in for the app's backend: its REST API (and WeChat's sns/userinfo) over the JDK's HTTP server.
package com.weldero.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Rest implements HttpHandler {
    private final Gson gson = new Gson();
    private final Backend backend;
    volatile boolean down;

    Rest(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (down) {
                send(exchange, 503, "text/plain", "Service unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            Backend.Call call = new Backend.Call();
            call.params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), call.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), call.params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                call.upload = firstPart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
            call.ticket = ticket(exchange.getRequestHeaders().get("Cookie"));
            call.host = host(exchange.getRequestHeaders().getFirst("Host"));
            call.agent = exchange.getRequestHeaders().getFirst("User-Agent");

            if (path.startsWith("/file/image/")) {
                Models.Image image = backend.image(path.substring("/file/image/".length()));
                if (image == null) send(exchange, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, image.bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image.bytes);
            } else if (path.startsWith("/web/")) {
                String page = "<html><body><h1>" + path.substring(5) + "</h1></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sns/userinfo")) {
                json(exchange, backend.wxUserInfo(call.get("access_token"), call.get("openid")));
            } else {
                Models.Result result = backend.call(path, call);
                if (result == null) send(exchange, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
                else json(exchange, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void json(HttpExchange exchange, Object value) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The app's interceptor sends the session ticket as the cookie t. */
    private static String ticket(List<String> cookies) {
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String cookie : header.split(";")) {
                if (cookie.trim().startsWith("t=")) return cookie.trim().substring(2);
            }
        }
        return null;
    }

    private static String host(String header) {
        if (header == null || header.isEmpty()) return "localhost";
        int colon = header.lastIndexOf(':');
        return colon > header.lastIndexOf(']') ? header.substring(0, colon) : header;
    }

    /** The content of the first part of a multipart body (the app uploads one image). */
    private static byte[] firstPart(byte[] body, String boundary) {
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), 0);
        int end = start < 0 ? -1 : indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.US_ASCII), start + 4);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
