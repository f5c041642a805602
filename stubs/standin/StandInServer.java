/*
 * Stand-in for the game's backend server and the host's ad server (not the real one): a small
 * in-memory HTTP(S) server on the loopback address. The SDK's fixed URLs reach it through the JVM's
 * proxy settings (useAsProxy); https arrives as CONNECT and is served with the keystore named by
 * the system property standin.keystore. Requests are dispatched on the r= route whatever the host,
 * or on the path for /adnet/api/*. Every SMS and image code it issues is printed.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    /** The host app key the ad requests are signed with. */
    public static final String HOST_APP_KEY = "standin-host-app-key";

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String DES_KEY = "YOUR_DES_KEY";
    private static final String KF_QQ = "800012345";
    private static final String KF_PHONE = "4001234567";
    private static final String SDK_HOST = "http://api.sdk-host.example/index.php?r=";
    private static final String PAY_HOST = "http://api.sdkserver.example/index.php?r=";
    private static final List<String> GAME_ROUTES = List.of("game/setting", "user/rand", "user/register",
            "auth/authorize", "user/checkphonekey", "user/quickRegister", "order/orderCreate", "order/check");

    private record Reply(String type, byte[] body) {
    }

    private static class Account {
        String username;
        String password;
        String gameuserkey;
        boolean signedIn;
        boolean certified;
    }

    private static class Order {
        Account owner;
        String amount;
        String name;
        boolean paid;
    }

    private final String gameId;
    private final String packageId;
    private final ServerSocket serverSocket;
    private final Random random = new Random();
    private SSLSocketFactory sslFactory;
    private int counter = 1000;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> phones = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> smsKeys = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final Map<String, Boolean> adOrders = new HashMap<>();
    private final List<String> clearRequests = new ArrayList<>();
    private String lastAdOrderId;
    private String lastImageCode;

    private StandInServer(String gameId, String packageId, ServerSocket serverSocket) {
        this.gameId = gameId;
        this.packageId = packageId;
        this.serverSocket = serverSocket;
    }

    public static StandInServer start(String gameId, String packageId) {
        System.setProperty("java.awt.headless", "true");
        try {
            StandInServer server = new StandInServer(gameId, packageId,
                    new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
            Thread thread = new Thread(server::acceptLoop, "stand-in-server");
            thread.setDaemon(true);
            thread.start();
            System.out.println("stand-in server on " + host() + ":" + server.port());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", host());
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", host());
        System.setProperty("https.proxyPort", String.valueOf(port()));
    }

    public String url() {
        return "http://" + host() + ":" + port();
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String lastImageCode() {
        return lastImageCode;
    }

    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Map<String, String>> roles() {
        return new ArrayList<>(roles);
    }

    public synchronized boolean isCertified(String username) {
        Account account = accounts.get(username);
        return account != null && account.certified;
    }

    public synchronized boolean adRewarded(String orderId) {
        return Boolean.TRUE.equals(adOrders.get(orderId));
    }

    public synchronized String lastAdOrderId() {
        return lastAdOrderId;
    }

    /** Whether a request for that route came over plain http, not through TLS. */
    public synchronized boolean sentInClear(String route) {
        return clearRequests.stream().anyMatch(line -> line.contains("r=" + route));
    }

    private static String host() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    //------------------------------------------------connections------------------------------------------------

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> handle(socket), "stand-in-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = readHeaders(in);
            if (!requestLine.startsWith("CONNECT ")) {
                synchronized (this) {
                    clearRequests.add(requestLine);
                }
                serve(s, in, requestLine, headers);
                return;
            }
            OutputStream out = s.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            try (SSLSocket ssl = (SSLSocket) sslFactory().createSocket(s, s.getInetAddress().getHostAddress(), s.getPort(), true)) {
                ssl.setUseClientMode(false);
                InputStream sslIn = ssl.getInputStream();
                String innerLine = readLine(sslIn);
                serve(ssl, sslIn, innerLine, readHeaders(sslIn));
            }
        } catch (Exception e) {
            System.out.println("stand-in connection failed: " + e);
        }
    }

    private void serve(Socket socket, InputStream in, String requestLine, Map<String, String> headers) throws Exception {
        String target = requestLine.split(" ")[1];
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        Reply reply = dispatch(target, new String(body, StandardCharsets.UTF_8));
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + reply.type() + "\r\nContent-Length: " + reply.body().length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply.body());
        out.flush();
    }

    private synchronized SSLSocketFactory sslFactory() throws Exception {
        if (sslFactory == null) {
            char[] password = System.getProperty("standin.storepass", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            // Robolectric installs Conscrypt first; a SunJSSE server context fails under it.
            SSLContext context = Security.getProvider("Conscrypt") != null
                    ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            sslFactory = context.getSocketFactory();
        }
        return sslFactory;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** Parameters with their values as sent (still percent-encoded). */
    private static Map<String, String> parseRaw(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            params.put(eq < 0 ? part : part.substring(0, eq), eq < 0 ? "" : part.substring(eq + 1));
        }
        return params;
    }

    private static Map<String, String> decode(Map<String, String> raw) {
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : raw.entrySet()) {
            params.put(entry.getKey(), URLDecoder.decode(entry.getValue(), StandardCharsets.UTF_8));
        }
        return params;
    }

    //------------------------------------------------routes------------------------------------------------

    private synchronized Reply dispatch(String target, String body) throws Exception {
        int scheme = target.indexOf("://");
        if (scheme >= 0) {
            target = target.substring(target.indexOf('/', scheme + 3));
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if (path.startsWith("/adnet/api/")) {
            return adRoute(path, decode(parseRaw(body)));
        }
        Map<String, String> raw = parseRaw(q < 0 ? "" : target.substring(q + 1));
        Map<String, String> p = decode(raw);
        String r = p.getOrDefault("r", "");
        if (r.startsWith("img/")) {
            return png(r.substring(4));
        }
        if (GAME_ROUTES.contains(r) && !gameId.equals(p.get("game_id"))) {
            return json(r.equals("order/check") ? 2 : 0, "未知游戏 game_id", null);
        }
        switch (r) {
            case "game/setting":
                return gameSetting(p);
            case "user/rand":
                return userRand();
            case "user/register":
                return register(p);
            case "auth/authorize":
                return authorize(p);
            case "auth/checkAccessToken":
                return checkAccessToken(p);
            case "user/getphonekey":
                return getPhoneKey(p);
            case "user/gemkeys":
                return imageKey(p);
            case "user/phonekey":
                return phoneKey(p);
            case "user/checkphonekey":
                return checkPhoneKey(p);
            case "user/quickRegister":
                return quickRegister(p);
            case "user/realcertification":
                return realCertification(p);
            case "order/orderCreate":
                return orderCreate(p);
            case "pay/page":
                return payPage(p);
            case "pay/confirm":
                return payConfirm(p);
            case "order/check":
                return orderCheck(p);
            case "pay/upGradeGameRoles":
                return upGradeGameRoles(raw, p);
            case "service/page":
                return servicePage(p);
            case "report/android":
                return report(p);
            default:
                return json(0, "unknown route: " + r, null);
        }
    }

    private Reply gameSetting(Map<String, String> p) throws JSONException {
        if (!packageId.equals(p.get("package_id"))) {
            return json(0, "未知渠道 package_id", null);
        }
        JSONArray home = new JSONArray();
        for (String key : new String[]{"home", "home_left", "home_right"}) {
            home.put(new JSONObject().put("key", key).put("image", SDK_HOST + "img/" + key));
        }
        JSONArray group = new JSONArray().put(new JSONObject().put("key", "customer")
                .put("image", SDK_HOST + "img/customer").put("action", SDK_HOST + "service/page&token="));
        JSONObject result = new JSONObject()
                .put("userlists", new JSONArray(accounts.keySet()))
                .put("kf", KF_QQ)
                .put("kf_phone", KF_PHONE)
                .put("ImgBtn", new JSONObject().put("home", home).put("group", group));
        return json(1, "ok", result);
    }

    private Reply userRand() throws JSONException {
        String username;
        do {
            username = "jd" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(username));
        String password = String.format("%08d", random.nextInt(100000000));
        return json(1, "ok", new JSONObject().put("username", username).put("password", password));
    }

    private Reply register(Map<String, String> p) throws JSONException {
        String username = p.getOrDefault("username", "");
        if (username.isEmpty() || accounts.containsKey(username)) {
            return json(0, username.isEmpty() ? "用户名不能为空" : "用户名已存在", null);
        }
        newAccount(username, p.getOrDefault("password", ""));
        return json(1, "注册成功", null);
    }

    private Reply authorize(Map<String, String> p) throws JSONException {
        String username = p.getOrDefault("username", "");
        Account account = accounts.get(username);
        if (account == null && "true".equals(p.get("auto_register")) && !username.isEmpty()) {
            account = newAccount(username, p.getOrDefault("password", ""));
        }
        if (account == null) {
            return json(0, "账号不存在", null);
        }
        if (!account.password.equals(p.get("password"))) {
            return json(0, "密码错误", null);
        }
        return json(1, "登录成功", signIn(account, newToken(account)));
    }

    private Reply checkAccessToken(Map<String, String> p) throws JSONException {
        String token = p.get("access_token");
        Account account = tokens.get(token);
        if (account == null) {
            return json(0, "access_token 无效", null);
        }
        return json(1, "登录成功", signIn(account, token));
    }

    private Reply getPhoneKey(Map<String, String> p) throws JSONException {
        String phone = p.getOrDefault("phone", "");
        if (smsCodes.containsKey(phone)) {
            return json(11004, "请先输入图中验证码", null);
        }
        return json(1, "验证码已发送", new JSONObject().put("msg_action_key", sendSms(phone)));
    }

    private Reply imageKey(Map<String, String> p) throws IOException {
        String actionKey = p.getOrDefault("action_key", "");
        String code = String.format("%04d", random.nextInt(10000));
        imageCodes.put(actionKey, code);
        lastImageCode = code;
        System.out.println("stand-in image code for " + actionKey + ": " + code);
        return png("code");
    }

    private Reply phoneKey(Map<String, String> p) throws JSONException {
        String code = imageCodes.get(p.getOrDefault("action_key", ""));
        if (code == null || !code.equals(p.get("code"))) {
            return json(0, "验证码错误", null);
        }
        return json(1, "验证码已发送", new JSONObject().put("msg_action_key", sendSms(p.getOrDefault("phone", ""))));
    }

    private Reply checkPhoneKey(Map<String, String> p) throws JSONException {
        String phone = p.getOrDefault("phone", "");
        Integer key = smsKeys.get(phone);
        if (key == null || !key.toString().equals(p.get("msg_action_key")) || !smsCodes.get(phone).equals(p.get("code"))) {
            return json(0, "短信验证码错误", null);
        }
        Account account = phones.get(phone);
        if (account != null) {
            return json(2, "登录成功", new JSONObject().put("access_token", newToken(account)));
        }
        verifiedPhones.add(phone);
        return json(1, "验证成功", null);
    }

    private Reply quickRegister(Map<String, String> p) throws JSONException {
        String phone = p.getOrDefault("phone", "");
        String username = p.getOrDefault("username", "");
        if (!verifiedPhones.contains(phone)) {
            return json(0, "手机号未验证", null);
        }
        if (username.isEmpty() || accounts.containsKey(username)) {
            return json(0, "用户名不可用", null);
        }
        verifiedPhones.remove(phone);
        phones.put(phone, newAccount(username, p.getOrDefault("password", "")));
        return json(1, "注册成功", null);
    }

    private Reply realCertification(Map<String, String> p) throws JSONException {
        Account account = tokens.get(p.get("access_token"));
        if (account == null) {
            return json(0, "access_token 无效", null);
        }
        account.certified = true;
        return json(1, "认证成功", null);
    }

    private Reply orderCreate(Map<String, String> p) throws JSONException {
        Account account = tokens.get(p.get("access_token"));
        if (account == null) {
            return json(0, "access_token 无效", null);
        }
        if (!account.certified) {
            return json(7000001, "请先完成实名认证", null);
        }
        Order order = new Order();
        order.owner = account;
        order.amount = p.getOrDefault("Amount", "");
        order.name = p.getOrDefault("Name", "");
        String orderNo = "SO" + System.currentTimeMillis() + (++counter);
        orders.put(orderNo, order);
        JSONObject result = new JSONObject()
                .put("order_no", orderNo)
                .put("game_user_id", account.gameuserkey)
                .put("session", PAY_HOST + "pay/page&order_no=" + orderNo);
        return json(1, "下单成功", result);
    }

    private Reply payPage(Map<String, String> p) {
        String orderNo = p.getOrDefault("order_no", "");
        Order order = orders.get(orderNo);
        if (order == null) {
            return html("<p>订单不存在</p>");
        }
        return html("<h1>订单 " + esc(orderNo) + "</h1><p>" + esc(order.name) + " ¥" + esc(order.amount) + "</p>"
                + "<p><a href=\"" + PAY_HOST + "pay/confirm&order_no=" + esc(orderNo) + "\">确认支付</a></p>");
    }

    private Reply payConfirm(Map<String, String> p) throws JSONException {
        Order order = orders.get(p.get("order_no"));
        if (order == null) {
            return json(0, "订单不存在", null);
        }
        order.paid = true;
        return json(1, "支付成功", null);
    }

    private Reply orderCheck(Map<String, String> p) throws JSONException {
        Order order = orders.get(p.get("order_no"));
        if (order == null || order.owner != tokens.get(p.get("access_token"))) {
            return json(2, "订单不存在", null);
        }
        return order.paid ? json(1, "支付成功", null) : json(0, "未支付", null);
    }

    private Reply upGradeGameRoles(Map<String, String> raw, Map<String, String> p) throws JSONException {
        Map<String, String> signed = new TreeMap<>(raw);
        signed.remove("sign");
        signed.remove("r");
        if (!sign(signed, SIGN_KEY).equals(p.get("sign"))) {
            return json(0, "签名错误", null);
        }
        if (!tokens.containsKey(p.get("access_token"))) {
            return json(0, "access_token 无效", null);
        }
        Map<String, String> role = new LinkedHashMap<>(p);
        role.remove("sign");
        role.remove("r");
        roles.add(role);
        return json(1, "上报成功", null);
    }

    private Reply servicePage(Map<String, String> p) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            byte[] encrypted = Base64.getMimeDecoder().decode(p.getOrDefault("token", ""));
            String plain = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
            StringBuilder page = new StringBuilder("<h1>客服中心</h1><ul>");
            for (Map.Entry<String, String> entry : decode(parseRaw(plain)).entrySet()) {
                page.append("<li>").append(esc(entry.getKey())).append(": ").append(esc(entry.getValue())).append("</li>");
            }
            page.append("</ul><p><a href=\"tel:").append(KF_PHONE).append("\">客服电话 ").append(KF_PHONE).append("</a></p>")
                    .append("<p><a href=\"mqqwpa://im/chat?chat_type=wpa&uin=").append(KF_QQ).append("\">客服QQ ")
                    .append(KF_QQ).append("</a></p>");
            return html(page.toString());
        } catch (Exception e) {
            return html("<p>token 无效</p>");
        }
    }

    private Reply report(Map<String, String> p) throws JSONException {
        try {
            events.add(new JSONObject(p.getOrDefault("params", "")));
        } catch (JSONException e) {
            return json(0, "params 无效", null);
        }
        return json(1, "上报成功", null);
    }

    private Reply adRoute(String path, Map<String, String> form) throws JSONException {
        Map<String, String> fields = new TreeMap<>(form);
        String sign = fields.remove("sign");
        boolean signOk = sign(fields, HOST_APP_KEY).equals(sign);
        JSONObject reply = new JSONObject();
        if (path.equals("/adnet/api/load") && signOk) {
            lastAdOrderId = "AD" + System.currentTimeMillis() + (++counter);
            adOrders.put(lastAdOrderId, false);
            reply.put("code", 1).put("msg", "ok").put("data", new JSONObject().put("orderId", lastAdOrderId));
        } else if (path.equals("/adnet/api/reward") && signOk && adOrders.containsKey(fields.get("orderId"))) {
            adOrders.put(fields.get("orderId"), true);
            reply.put("code", 1).put("msg", "ok");
        } else {
            reply.put("code", 0).put("msg", signOk ? "unknown order" : "sign error");
        }
        return new Reply("application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    //------------------------------------------------helpers------------------------------------------------

    private Account newAccount(String username, String password) {
        Account account = new Account();
        account.username = username;
        account.password = password;
        account.gameuserkey = String.valueOf(10001 + accounts.size());
        accounts.put(username, account);
        return account;
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    /** is_new is 1 only on the account's first sign-in. */
    private static JSONObject signIn(Account account, String token) throws JSONException {
        JSONObject result = new JSONObject()
                .put("access_token", token)
                .put("username", account.username)
                .put("gameuserkey", account.gameuserkey)
                .put("is_new", account.signedIn ? 0 : 1)
                .put("is_certificate", account.certified ? 1 : 0);
        account.signedIn = true;
        return result;
    }

    private int sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        int key = ++counter;
        smsCodes.put(phone, code);
        smsKeys.put(phone, key);
        System.out.println("stand-in SMS code for " + phone + ": " + code);
        return key;
    }

    /** Lowercase MD5 hex of "k1=v1&k2=v2" (in the map's order) immediately followed by the key. */
    private static String sign(Map<String, String> sorted, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5Hex(text.append(key).toString());
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 32x32 PNG in one colour per name; no text drawn. */
    private static Reply png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply("image/png", out.toByteArray());
    }

    private static Reply json(int code, String message, JSONObject result) throws JSONException {
        JSONObject reply = new JSONObject().put("code", code).put("message", message);
        if (result != null) {
            reply.put("result", result);
        }
        return new Reply("application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>stand-in</title></head><body>"
                + body + "</body></html>";
        return new Reply("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
