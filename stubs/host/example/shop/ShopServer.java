package example.shop;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.module.ModuleDescriptor.Version;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the shop's server, http://m.shop.example, which can't be had here. The app reaches it only
 * through the JVM's HTTP proxy setting in pom.xml, which points that host at this server's port. It answers
 * the update check and the WeChat pay order from each request, and serves the update file.
 */
public class ShopServer {
    public static final String APK_ADDRESS = "http://m.shop.example/app/download/update.apk";
    public static final byte[] APK = "stand-in update file ".repeat(1000).getBytes();
    private final HttpServer server;

    /** latest: the newest version of the app, such as v2.1; empty: the update check gets an empty answer */
    public ShopServer(String latest) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
            }
            Map<String, Object> answer = new HashMap<>();
            String path = exchange.getRequestURI().getPath(), data = query.getOrDefault("data", "");
            if (path.equals("/app/setting/upgrade") && !latest.isEmpty()) {
                answer.put("isdownload", Version.parse(query.get("version").substring(1)).compareTo(Version.parse(latest.substring(1))) < 0);
                answer.put("version", latest);
                answer.put("apkaddress", APK_ADDRESS);
                answer.put("from_app", query.get("equipmentID"));
            } else if (path.equals("/app/pay/wxpay") && !data.isEmpty()) {
                String nonce = UUID.randomUUID().toString().replace("-", "");
                long time = System.currentTimeMillis() / 1000;
                answer.put("appid", "YOUR_WECHAT_APP_ID");
                answer.put("partnerid", "YOUR_PARTNER_ID");
                answer.put("prepayid", "wx" + Integer.toHexString(data.hashCode()));
                answer.put("noncestr", nonce);
                answer.put("timestamp", time);
                answer.put("sign", Integer.toHexString((data + nonce + time).hashCode()));
                answer.put("forward", "http://m.shop.example/pay/result?data=" + data);
            }
            byte[] body = path.equals("/app/download/update.apk") ? APK : answer.isEmpty() ? new byte[0] : new Gson().toJson(answer).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
