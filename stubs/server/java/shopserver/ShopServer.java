// Replacement for the shop's web server, which can't be had here: a small working server on this
// machine for the app's own requests. It keeps members, sign-ins, activation codes, passwords,
// shipping addresses and uploaded positions in memory, seeded from members.json, and reads its
// catalogue (ads, navigation, hot products, regions, the newest app) from the data files beside it
// (stubs/server/data). Replies use {"Result": ...} or {"ErrorResponse": {"ErrorCode", "ErrorMsg"}}.
// Run it alone with: mvn -q test-compile exec:exec -Dstart.class=shopserver.ShopServer
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class ShopServer {

    /** The port of the app's app_url string. */
    public static final int PORT = 18089;
    private static ShopServer running;

    private final JSONObject catalogue = JSON.parseObject(text("catalogue.json"));
    private final String template = text("default.txt");
    private final Map<String, JSONObject> members = new HashMap<>();
    private final Map<String, LocalDate> signIns = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> positions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private PrintStream out = System.out;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("shop server on http://127.0.0.1:" + PORT + "/");
    }

    /** Starts the server once per class loader; a later call finds it running. */
    public static synchronized ShopServer start() throws IOException {
        if (running == null) {
            ShopServer shop = new ShopServer();
            shop.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            shop.server.createContext("/", shop::handle);
            shop.server.setExecutor(Executors.newCachedThreadPool());
            shop.server.start();
            running = shop;
        }
        return running;
    }

    /** Stops the running server; the next start begins again from the data files. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** Where the text messages that carry activation codes are written. */
    public void setOutput(PrintStream out) {
        this.out = out;
    }

    ShopServer() {
        for (Object m : JSON.parseArray(text("members.json"))) {
            JSONObject member = (JSONObject) m;
            members.put(member.getString("SessionToken"), member);
        }
    }

    private static byte[] bytes(String name) {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shopdata/" + name)) {
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private static String text(String name) {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The raw target: "//AppShop/..." would otherwise be read as a host named AppShop.
        String target = exchange.getRequestURI().toString();
        int query = target.indexOf('?');
        String path = (query < 0 ? target : target.substring(0, query)).replaceAll("/+", "/").toLowerCase();
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        parseForm(query < 0 ? null : target.substring(query + 1), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String site = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.equals("/appshop/appshophandler.ashx")) {
                send(exchange, 200, "application/json", handler(params, site).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/templates/appshop/data/default.txt")) {
                send(exchange, 200, "text/plain", template.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/location/uploadposition/") || path.equals("/location/uploadposition")) {
                send(exchange, 200, "application/json", uploadPosition(params).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/appshop/transactionrecord")) {
                send(exchange, 200, "text/html; charset=utf-8", transactionRecord(params).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/" + catalogue.getJSONObject("App").getString("Apk"))) {
                send(exchange, 200, "application/vnd.android.package-archive", bytes("update.apk"));
            } else {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static String result(Object result) {
        JSONObject reply = new JSONObject();
        reply.put("Result", result);
        return reply.toJSONString();
    }

    private static String error(int code, String message) {
        JSONObject error = new JSONObject();
        error.put("ErrorCode", code);
        error.put("ErrorMsg", message);
        JSONObject reply = new JSONObject();
        reply.put("ErrorResponse", error);
        return reply.toJSONString();
    }

    private static JSONObject status(boolean status) {
        JSONObject result = new JSONObject();
        result.put("Status", status);
        return result;
    }

    private synchronized String handler(Map<String, String> params, String site) {
        String action = String.valueOf(params.get("action")).toLowerCase();
        JSONObject member = members.get(params.get("SessionId"));
        switch (action) {
        case "getdefaultdata":
            return result(defaultData(site));
        case "signin":
            return result(signIn(member));
        case "sendactivecode":
            return result(sendActiveCode(member));
        case "validactivecode":
            return result(status(member != null && params.get("code") != null
                    && params.get("code").equals(codes.get(member.getString("UID")))));
        case "changeloginpassword":
            return result(changePassword(member, params.get("password"), params.get("againPassword")));
        case "getallprovincelists":
            return result(regions(catalogue.getJSONArray("Provinces"), "ProvinceList"));
        case "getallcitybyprovince":
            for (Object p : catalogue.getJSONArray("Provinces")) {
                JSONObject province = (JSONObject) p;
                if (province.getString("RegionId").equals(params.get("RegionId"))) {
                    return result(regions(province.getJSONArray("Cities"), "CityList"));
                }
            }
            return error(404, "地区不存在");
        case "getshippingaddresses":
            if (member == null) {
                return error(401, "用户未登录");
            }
            JSONObject addresses = new JSONObject();
            addresses.put("ShippingAddresses", member.getJSONArray("ShippingAddresses"));
            return result(addresses);
        case "appinit":
            return result(appInit(params.get("version"), site));
        default:
            return error(400, "未知的操作");
        }
    }

    private JSONObject defaultData(String site) {
        JSONObject data = JSON.parseObject(catalogue.toJSONString().replace("{site}", site));
        JSONObject result = new JSONObject();
        result.put("SiteUrl", site);
        for (String key : new String[] { "Ads", "Navigates", "Products", "IsSupportMQService", "UserAgent",
                "ZongShengUrl", "ZongShengPayUrl" }) {
            result.put(key, data.get(key));
        }
        return result;
    }

    /** Status 1 with points the first time a day, 2 after that, 0 for no member. */
    private JSONObject signIn(JSONObject member) {
        JSONObject result = new JSONObject();
        if (member == null) {
            result.put("Status", 0);
            return result;
        }
        LocalDate today = LocalDate.now();
        if (today.equals(signIns.get(member.getString("UID")))) {
            result.put("Status", 2);
        } else {
            int points = catalogue.getIntValue("SignInPoints");
            signIns.put(member.getString("UID"), today);
            member.put("Points", member.getIntValue("Points") + points);
            result.put("Status", 1);
            result.put("Points", points);
            result.put("Integral", member.getIntValue("Points"));
        }
        return result;
    }

    /** A new six-digit code, written out as the text message to the member's phone carries it. */
    private JSONObject sendActiveCode(JSONObject member) {
        if (member == null) {
            return status(false);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(member.getString("UID"), code);
        out.println("SMS to " + member.getString("Cellphone") + ": 您的激活码是 " + code);
        return status(true);
    }

    private JSONObject changePassword(JSONObject member, String password, String again) {
        JSONObject result = new JSONObject();
        result.put("Success", false);
        if (member == null) {
            result.put("Message", "用户未登录");
        } else if (password == null || password.isEmpty()) {
            result.put("Message", "密码不能为空");
        } else if (!password.equals(again)) {
            result.put("Message", "两次输入的密码不一致");
        } else {
            member.put("Password", password);
            member.put("IsActive", true);
            codes.remove(member.getString("UID"));
            result.put("Success", true);
            result.put("Message", "密码修改成功");
        }
        return result;
    }

    private static JSONObject regions(JSONArray source, String key) {
        JSONArray list = new JSONArray();
        for (Object r : source) {
            JSONObject region = (JSONObject) r;
            JSONObject item = new JSONObject();
            item.put("RegionId", region.get("RegionId"));
            item.put("RegionName", region.get("RegionName"));
            list.add(item);
        }
        JSONObject result = new JSONObject();
        result.put(key, list);
        return result;
    }

    private JSONObject appInit(String version, String site) {
        JSONObject app = catalogue.getJSONObject("App");
        JSONObject result = new JSONObject();
        result.put("existNew", compare(version, app.getString("Version")) < 0);
        result.put("Version", app.getString("Version"));
        result.put("AppUrl", site + app.getString("Apk"));
        result.put("Forcible", compare(version, app.getString("MinVersion")) < 0);
        result.put("Description", app.getString("Description"));
        return result;
    }

    /** Compares dotted versions part by part; a missing or unreadable part counts as 0. */
    static int compare(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private synchronized String uploadPosition(Map<String, String> params) {
        String userId = params.get("userId");
        if (userId == null || userId.isEmpty() || params.get("lat") == null || params.get("lng") == null) {
            return error(400, "缺少位置参数");
        }
        positions.put(userId, params.get("lat") + "," + params.get("lng"));
        JSONObject result = new JSONObject();
        result.put("Success", true);
        result.put("Position", positions.get(userId));
        return result(result);
    }

    private synchronized String transactionRecord(Map<String, String> params) {
        JSONObject member = members.get(params.get("sessionid"));
        String name = member == null ? "游客" : member.getString("realName");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>交易记录</title></head><body>"
                + "<h3>" + name + " 的交易记录</h3><p>暂无交易记录</p></body></html>";
    }
}
