/*
 * Runs the JDK's built-in HTTP server on the loopback address only, so other machines can't reach
 * it; handle reads the whole form body, drops pairs with no name before "=", checks the method,
 * AppKey and CheckSum (the 40-digit lowercase hex SHA-1 of secret, Nonce and CurTime joined)
 * before the form, and always answers HTTP 200 with the result in the JSON code.
 */
package com.netease.nimserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the chat service's address server (the vendor's server can't be reached here), on
 * this machine: a signed POST to /nimserver/chatroom/requestAddr.action with roomid, accid and
 * clienttype in its form body gets {"code":200,"addr":[this server's own address]}; a wrong AppKey
 * or CheckSum gets code 403, a missing or bad form value code 414.
 * Start: java stubs/com/netease/nimserver/ChatRoomAddressServer.java PORT APP_KEY APP_SECRET
 */
public class ChatRoomAddressServer implements HttpHandler {

    private final String appKey;
    private final String appSecret;
    private final HttpServer server;

    public ChatRoomAddressServer(int port, String appKey, String appSecret) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/nimserver/chatroom/requestAddr.action", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ChatRoomAddressServer server = new ChatRoomAddressServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("address server at " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/nimserver/chatroom/requestAddr.action";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String nonce = exchange.getRequestHeaders().getFirst("Nonce");
        String curTime = exchange.getRequestHeaders().getFirst("CurTime");
        int code;
        if (!"POST".equals(exchange.getRequestMethod()) || !appKey.equals(exchange.getRequestHeaders().getFirst("AppKey"))
                || !sha1(appSecret + nonce + curTime).equals(exchange.getRequestHeaders().getFirst("CheckSum"))) {
            code = 403;
        } else if (form.get("roomid") == null || !form.get("roomid").matches("\\d+")
                || form.get("accid") == null || form.get("clienttype") == null) {
            code = 414;
        } else {
            code = 200;
        }
        String body = code == 200
                ? "{\"code\":200,\"addr\":[\"" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "\"]}"
                : "{\"code\":" + code + "}";
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    private static String sha1(String text) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
