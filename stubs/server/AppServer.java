// Stand-in for the app's own server, which is not to be had: a small working replacement that serves
// URLs.URL_START, URL_REGISTER and URL_LOGIN on this machine. It keeps the registered users in memory,
// checks the Token header against Constant.Auth_TOKEN, and answers every request with HTTP 200 and a
// JSON body whose "Result" and "ResponseMsg" the app's handlers read.
package server;

import com.ant.smasher.utils.Constant;
import com.ant.smasher.utils.URLs;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class AppServer {
    private static final String INVITE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    // The registered users by mobile: the sign-up form as posted, with the auth_key and user_invite given
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();

    // The ad settings that Start sends (the ad unit ids are the ad service's public test ids)
    public String adsSecond = "30", adSource = "admob";
    public String bannerAds = "ca-app-pub-3940256099942544/6300978111";
    public String interstitialAds = "ca-app-pub-3940256099942544/1033173712";
    public String nativeAds = "ca-app-pub-3940256099942544/2247696110";
    public String telegram = "https://t.me/antsmasher", videoUrl = "https://www.youtube.com/watch?v=antsmasher";

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();

    // Listens on the port of URLs.BASE_URL
    public AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", URI.create(URLs.BASE_URL).getPort()), 0);
        serve(URLs.URL_START, this::start);
        serve(URLs.URL_REGISTER, this::register);
        serve(URLs.URL_LOGIN, this::login);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(String url, Function<Map<String, String>, Map<String, Object>> action) {
        http.createContext(URI.create(url).getPath(), exchange -> {
            Map<String, Object> answer = Constant.Auth_TOKEN.equals(exchange.getRequestHeaders().getFirst("Token"))
                    ? action.apply(form(exchange)) : refuse("Invalid token");
            byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private synchronized Map<String, Object> register(Map<String, String> form) {
        String mobile = form.getOrDefault("mobile", "");
        if (users.containsKey(mobile)) {
            return refuse("Mobile number already registered");
        }
        Map<String, String> user = new HashMap<>(form);
        user.put("auth_key", UUID.randomUUID().toString().replace("-", ""));
        StringBuilder invite = new StringBuilder();
        while (invite.length() < 6) {
            invite.append(INVITE_CHARS.charAt(random.nextInt(INVITE_CHARS.length())));
        }
        user.put("user_invite", invite.toString());
        users.put(mobile, user);
        return result("Registered successfully", userData(user));
    }

    private synchronized Map<String, Object> login(Map<String, String> form) {
        Map<String, String> user = users.get(form.getOrDefault("mobile", ""));
        if (user == null || !Objects.equals(user.get("user_imei"), form.get("user_imei"))) {
            return refuse("No user with this mobile number on this device");
        }
        return result("Login successful", userData(user));
    }

    private synchronized Map<String, Object> start(Map<String, String> form) {
        String authKey = form.getOrDefault("auth_key", "");
        String invite = "";
        if (!authKey.isEmpty()) {
            Map<String, String> user = users.values().stream()
                    .filter(u -> authKey.equals(u.get("auth_key"))).findFirst().orElse(null);
            if (user == null) {
                return refuse("Unknown user, please sign in again");
            }
            invite = user.get("user_invite");
        }
        Map<String, Object> answer = result("Success", null);
        answer.put("user_invite", invite);
        answer.put("AdSettingData", List.of(Map.of("ads_second", adsSecond)));
        answer.put("manageAddData", List.of(ad("Banner", bannerAds), ad("Interstial", interstitialAds), ad("Native", nativeAds)));
        answer.put("newsData", List.of(Map.of("telegram", telegram, "video_url", videoUrl)));
        return answer;
    }

    private Map<String, String> ad(String type, String code) {
        return Map.of("ads_type", type, "ads_code", code, "source_code", adSource);
    }

    private static Map<String, Object> userData(Map<String, String> user) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[]{"firstname", "user_email", "mobile", "auth_key", "user_invite"}) {
            data.put(key, user.get(key));
        }
        return data;
    }

    private static Map<String, Object> result(String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Result", true);
        answer.put("ResponseMsg", message);
        if (data != null) {
            answer.put("ResultData", data);
        }
        return answer;
    }

    private static Map<String, Object> refuse(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Result", false);
        answer.put("ResponseMsg", message);
        return answer;
    }
}
