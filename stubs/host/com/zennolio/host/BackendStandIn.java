/*
 * Stand-in for the vendor's backend servers (accounts, sessions, orders, pay gates, notices, logs),
 * which are not here. Java's proxy settings (http.proxyHost / http.proxyPort, set by start()) send
 * every http:// request of the app to it; it answers by URL path and action (`do`, else `op`) from
 * what it was sent: accounts it registered, sessions it issued, orders it made. Orders stay unpaid
 * until a test's own call to setOrderPaid. Any other GET answers 200 with a small page.
 */
package com.zennolio.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendStandIn {

    private static class Account {
        final String uid;
        final String uname;
        volatile String pwd;
        volatile String fcm = "0";
        volatile String phone;
        volatile String email;

        Account(String uid, String uname, String pwd) {
            this.uid = uid;
            this.uname = uname;
            this.pwd = pwd;
        }
    }

    private static class Order {
        final String id;
        final String uid;
        final String money;
        volatile boolean paid;

        Order(String id, String uid, String money) {
            this.id = id;
            this.uid = uid;
            this.money = money;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String NAME_CHARS = "abcdefghjkmnpqrstuvwxyz23456789";

    private final Random random = new SecureRandom();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final Map<String, Account> channelUsers = new ConcurrentHashMap<>();
    private final Set<String> handedOutNames = ConcurrentHashMap.newKeySet();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Set<String> noticedDevices = ConcurrentHashMap.newKeySet();
    // encrypted device id (uuid) -> names of the accounts used on it
    private final Map<String, Set<String>> deviceAccounts = new ConcurrentHashMap<>();
    // text-message codes: code -> phone, phone -> last code
    private final Map<String, String> codePhones = new ConcurrentHashMap<>();
    private final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    // accounts whose phone check passed, allowed one password reset
    private final Set<String> resetAllowed = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<>();
    private volatile boolean realNameRequired;

    private final String privateKey;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String oldProxyHost;
    private final String oldProxyPort;

    private BackendStandIn() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // getEncoded() of an RSA private key is PKCS#8
        privateKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();

        oldProxyHost = System.getProperty("http.proxyHost");
        oldProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static BackendStandIn start() {
        try {
            return new BackendStandIn();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        restore("http.proxyHost", oldProxyHost);
        restore("http.proxyPort", oldProxyPort);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    public void setOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no such order: " + orderId);
        }
        order.paid = true;
    }

    // From now on logins answer sm_s login / ys_0001 = 1 (real name needed to play and to pay).
    public void setRealNameRequired(boolean required) {
        realNameRequired = required;
    }

    public void register(String uname, String pwd) {
        newAccount(uname, pwd);
    }

    // The params of the last request to that path ("/mpsw/index.php") with that do/op ("" or null: none).
    public Map<String, String> lastRequest(String path, String action) {
        return lastRequests.get(path + " " + (action == null ? "" : action));
    }

    // The last code texted to that phone (the text message a test reads).
    public String smsCode(String phone) {
        return phoneCodes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            // "k=v&k=v" from the query and the body, split on '&' and the first '=', then URL-decoded
            Map<String, String> p = new LinkedHashMap<>();
            parse(uri.getRawQuery(), p);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String action = p.containsKey("do") ? p.get("do") : p.getOrDefault("op", "");
            lastRequests.put(path + " " + action, Collections.unmodifiableMap(p));

            String answer = answer(path, action, p);
            if (answer != null) {
                send(exchange, 200, "text/plain; charset=utf-8", answer);
            } else if ("GET".equals(exchange.getRequestMethod())) {
                send(exchange, 200, path.endsWith(".js") ? "application/javascript" : path.endsWith(".css")
                        ? "text/css" : "text/html; charset=utf-8", "<html><body>" + path + "</body></html>");
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), "");
            } else {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The answer body, or null when the path is not a backend address.
    private String answer(String path, String action, Map<String, String> p) {
        switch (path) {
            case "/mpsw/index.php":
                return account(action, p);
            case "/mpsw/pm.php":
                return order(action, p);
            case "/mpsw/lyZt.php":
                // login / pay switch: the SDK's own channel (67, or 1) and the app-store channel 56
                // (its pay dialog needs the SDK's login) use the SDK's screens, any other channel its own ("0")
                String platform = "67".equals(p.get("platform")) || "1".equals(p.get("platform"))
                        || "56".equals(p.get("platform")) ? "1" : "0";
                return json("ret", 1, "msg", "ok", "platform", platform);
            case "/api/mobile/sdk_passport.php":
                return passport(action, p);
            case "/api/h5/sdk.php":
                return payGate(action, p);
            case "/p_change.php":
                // the wechat pay way is on
                return "1";
            case "/mpsw/log.php":
            case "/mpsw/sdkErrorLog.php":
            case "/face/tj.php":
            case "/face/andUserInfo.php":
                return json("ret", 1, "msg", "ok");
            default:
                return null;
        }
    }

    private String account(String action, Map<String, String> p) {
        Account a;
        switch (action) {
            case "login":
                a = accounts.get(str(p.get("uname")));
                if (a == null || a.pwd == null || !p.containsKey("pwd")
                        || !p.get("pwd").equals("2".equals(p.get("type")) ? md5(a.pwd) : a.pwd)) {
                    return json("ret", 0, "msg", "账号或密码错误");
                }
                noteDevice(p, a);
                return loginAnswer(a, "登录成功");
            case "reg":
                if (isEmpty(p.get("uname")) || isEmpty(p.get("pwd"))) {
                    return json("ret", 0, "msg", "账号或密码不能为空");
                }
                a = newAccount(p.get("uname"), p.get("pwd"));
                if (a == null) {
                    return json("ret", 0, "msg", "账号已存在");
                }
                noteDevice(p, a);
                return json("ret", 1, "msg", "注册成功", "uname", a.uname, "pwd", a.pwd, "uid", a.uid,
                        "sessionid", newSession(a));
            case "get_reg_user":
            case "fastreg":
                return json("ret", 1, "msg", "ok", "uname", freshName(), "pwd", randomText(8));
            case "getprivkey":
                return json("ret", 1, "msg", "ok", "pri_k2", privateKey);
            case "update":
                return json("ret", 1, "msg", "已是最新版本", "key", privateKey);
            case "unlogin":
                if (p.containsKey("phpsessid")) {
                    sessions.remove(p.get("phpsessid"));
                }
                return json("ret", 1, "msg", "注销成功");
            case "accountUp":
                if (session(p) == null) {
                    return json("ret", 0, "msg", "登录已失效");
                }
                return json("ret", 1, "msg", "ok", "state", 0);
            case "extLogin":
                return channelLogin(p);
            case "news":
                return news(p);
            case "pmd":
                List<Object> notices = new ArrayList<>();
                notices.add(map("title", "充值请认准官方渠道，谨防上当受骗"));
                return json("ret", 1, "msg", "ok", "data", notices);
            case "setFcm":
                if (isEmpty(p.get("truename"))) {
                    return json("ret", 0, "msg", "真实姓名不能为空");
                }
                if (isEmpty(p.get("idcard"))) {
                    return json("ret", 0, "msg", "身份证号不能为空");
                }
                a = session(p);
                if (a == null) {
                    return json("ret", 0, "msg", "登录已失效");
                }
                a.fcm = "1";
                return json("ret", 1, "msg", "认证成功");
            case "device":
                return "1";
            case "getorderresult":
                Order order = orders.get(str(p.get("orderid")));
                return order != null && order.paid ? "1" : "0";
            case "bbsUrl":
                return json("ret", 1, "msg", "ok", "url", "http://bbs.sdkportal.example/?appid=" + str(p.get("appid")));
            case "loginlog":
                if (!accounts.containsKey(str(p.get("uname")))) {
                    return json("ret", 0, "error", 1, "msg", "账号不存在");
                }
                return json("ret", 1, "msg", "ok");
            case "getuuid":
            case "autogetuuid":
                List<Object> data = new ArrayList<>();
                for (String uname : deviceAccounts.getOrDefault(str(p.get("uuid")), Collections.emptySet())) {
                    data.add(map("uid", accounts.get(uname).uid, "uname", uname));
                }
                return json("ret", 1, "msg", "ok", "data", data);
            case "bindemail":
                a = accounts.get(str(p.get("uname")));
                if (a == null || !passwordMatches(a, p.get("pwd")) || isEmpty(p.get("email"))) {
                    return "0";
                }
                a.email = p.get("email");
                return "1";
            case "password":
                a = accounts.get(str(p.get("uname")));
                if (a == null || !passwordMatches(a, p.get("pwd"))) {
                    return json("ret", 0, "error", 1, "msg", "原密码错误");
                }
                if (isEmpty(p.get("newpwd"))) {
                    return json("ret", 0, "error", 2, "msg", "新密码不能为空");
                }
                a.pwd = p.get("newpwd");
                return json("ret", 1, "msg", "修改成功");
            case "get_reg_phone_code":
            case "get_login_phone_code":
            case "bind_phone_code":
                return sendCode(p.get("phone"));
            case "reg_msg":
                return sendCode(p.get("msg"));
            case "getpwd_mobile_code":
                a = accounts.get(str(p.get("uname")));
                if (a == null || a.phone == null || !a.phone.equals(p.get("phone"))) {
                    return json("ret", 0, "error", 1, "msg", "手机号与账号不符");
                }
                return sendCode(a.phone);
            case "check_login_phone_code":
                String phone = codePhones.remove(str(p.get("code")));
                if (phone == null) {
                    return json("ret", 0, "msg", "验证码错误");
                }
                a = byPhone(phone);
                if (a == null) {
                    a = newAccount(freshName(), randomText(8));
                    a.phone = phone;
                }
                return loginAnswer(a, "登录成功");
            case "reg_phone":
                phone = codePhones.remove(str(p.get("code")));
                if (phone == null) {
                    return json("ret", 0, "msg", "验证码错误");
                }
                if (isEmpty(p.get("pwd"))) {
                    return json("ret", 0, "msg", "密码不能为空");
                }
                a = byPhone(phone) == null ? newAccount(phone, p.get("pwd")) : null;
                if (a == null) {
                    return json("ret", 0, "msg", "该手机号已注册");
                }
                a.phone = phone;
                return json("ret", 1, "msg", "注册成功", "uname", a.uname, "uid", a.uid, "sessionid", newSession(a));
            case "bind_phone":
                a = session(p);
                if (a == null) {
                    return json("ret", 0, "error", 1, "msg", "登录已失效");
                }
                phone = codePhones.remove(str(p.get("code")));
                if (phone == null) {
                    return json("ret", 0, "error", 2, "msg", "验证码错误");
                }
                a.phone = phone;
                return json("ret", 1, "msg", "绑定成功");
            case "getpwd_mobile_check":
                a = accounts.get(str(p.get("uname")));
                phone = codePhones.get(str(p.get("code")));
                if (a == null || phone == null || !phone.equals(a.phone)) {
                    return json("ret", 0, "error", 1, "msg", "验证码错误");
                }
                codePhones.remove(p.get("code"));
                resetAllowed.add(a.uname);
                return json("ret", 1, "msg", "验证成功");
            case "getpwd_mobile_reset":
                a = accounts.get(str(p.get("uname")));
                if (a == null || isEmpty(p.get("newpwd")) || !resetAllowed.remove(a.uname)) {
                    return json("ret", 0, "error", 1, "msg", "请先验证手机");
                }
                a.pwd = p.get("newpwd");
                return json("ret", 1, "msg", "密码已重置");
            case "":
                return json("ret", 0, "msg", "缺少参数");
            default:
                return json("ret", 0, "msg", "未知操作: " + action);
        }
    }

    // A channel login: the whole extension string is the channel's user key. One answer serves the
    // POST (ThridLoginBean fields) and XXVerify's GET (state + data).
    private String channelLogin(Map<String, String> p) {
        String ext = p.get("extension");
        if (isEmpty(ext)) {
            return json("ret", 0, "state", 0, "msg", "渠道登录信息为空");
        }
        Account a = channelUsers.computeIfAbsent(ext, k -> {
            Account made;
            do {
                made = newAccount("ch" + str(p.get("mtype")) + "_" + randomText(6), null);
            } while (made == null);
            return made;
        });
        String token = newSession(a);
        return json("ret", 1, "msg", "登录成功", "state", 1,
                "userID", a.uid, "thirdUserID", ext, "username", a.uname, "thirdUsername", ext,
                "token", token, "extension", ext,
                "data", map("userID", Integer.parseInt(a.uid), "sdkUserID", ext, "username", a.uname,
                        "sdkUserName", ext, "token", token, "extension", ext));
    }

    // The notice page shows once per device.
    private String news(Map<String, String> p) {
        boolean first = noticedDevices.add(str(p.get("device_id")));
        return json("ret", 1, "msg", "ok", "show", first ? 1 : 0,
                "url", first ? "http://face.sdkportal.example/notice/index.html?appid=" + str(p.get("appid")) : "");
    }

    private String passport(String action, Map<String, String> p) {
        switch (action) {
            case "news":
                return news(p);
            case "notice_read":
            case "submitdata":
                return json("ret", 1, "msg", "ok");
            case "gamelist":
                return json("ret", 1, "msg", "ok", "data", new ArrayList<>());
            case "get_gamecode":
                Account a = session(p);
                if (a == null) {
                    return json("ret", 0, "msg", "登录已失效");
                }
                String code = md5(a.uid + "#" + str(p.get("hd"))).substring(0, 12).toUpperCase();
                return json("ret", 1, "msg", "领取成功", "code", code);
            default:
                return json("ret", 0, "msg", "未知操作: " + action);
        }
    }

    private String order(String action, Map<String, String> p) {
        switch (action) {
            case "order":
                double money;
                try {
                    money = Double.parseDouble(str(p.get("money")));
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (isEmpty(p.get("uid")) || money <= 0) {
                    return json("ret", 0, "msg", "订单参数错误");
                }
                String id = "XX" + System.currentTimeMillis() / 1000 + String.format("%04d", nextOrder.getAndIncrement());
                orders.put(id, new Order(id, p.get("uid"), p.get("money")));
                return json("ret", 1, "msg", "ok", "order", id, "extension", str(p.get("ext")),
                        "discount", map("has_discount", 0, "discount_label", "", "after_discount_money", ""));
            case "Payquery":
                Order order = orders.get(str(p.get("oi")));
                if (order == null) {
                    return json("ret", 0, "msg", "订单不存在");
                }
                if (!order.paid) {
                    return json("ret", 0, "msg", "订单未支付");
                }
                return json("ret", 1, "msg", "支付成功", "is_report", 1, "tou_tiao_money", Double.parseDouble(order.money));
            default:
                return json("ret", 0, "msg", "未知操作: " + action);
        }
    }

    // The pay gates: they hand out the payment for an order the backend made.
    private String payGate(String action, Map<String, String> p) {
        Order order;
        switch (action) {
            case "w_htm":
            case "w_ym":
                order = orders.get(str(p.get("oi")));
                if (order == null) {
                    return json("ret", 0, "msg", "订单不存在");
                }
                return json("ret", 1, "msg", "ok", "data", "http://pay.sdkpay.example/h5pay/"
                        + ("w_htm".equals(action) ? "wx" : "alipay") + ".php?oi=" + order.id + "&money=" + str(p.get("oiM")));
            case "unionpay":
            case "wft_wx":
            case "sdk_heepay_wx":
                order = orders.get(str(p.get("ext")));
                if (order == null) {
                    return json("ret", 0, "msg", "订单不存在");
                }
                return json("ret", 1, "msg", "ok", "orderid", order.id);
            case "alipay_aop":
                order = orders.get(str(p.get("orderid")));
                if (order == null) {
                    return json("ret", 0, "msg", "订单不存在");
                }
                return json("ret", 1, "msg", "ok", "orderString", "out_trade_no=" + order.id + "&total_amount="
                        + str(p.get("paymoney")));
            default:
                return json("ret", 0, "msg", "未知操作: " + action);
        }
    }

    private String loginAnswer(Account a, String msg) {
        int realName = realNameRequired ? 1 : 0;
        return json("ret", 1, "msg", msg, "uid", a.uid, "uname", a.uname, "sessionid", newSession(a),
                "p", a.phone == null ? "" : a.phone, "fcm", a.fcm, "sm_s", map("login", realName, "ys_0001", realName));
    }

    private String sendCode(String phone) {
        if (isEmpty(phone)) {
            return json("ret", 0, "error", 1, "msg", "手机号不能为空");
        }
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (codePhones.putIfAbsent(code, phone) != null);
        phoneCodes.put(phone, code);
        return json("ret", 1, "msg", "验证码已发送");
    }

    // A new account, or null when the name is taken.
    private Account newAccount(String uname, String pwd) {
        Account a = new Account(String.valueOf(nextUid.getAndIncrement()), uname, pwd);
        return accounts.putIfAbsent(uname, a) == null ? a : null;
    }

    private String newSession(Account a) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, a);
        return id;
    }

    private Account session(Map<String, String> p) {
        return sessions.get(str(p.get("phpsessid")));
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private void noteDevice(Map<String, String> p, Account a) {
        if (!isEmpty(p.get("uuid"))) {
            deviceAccounts.computeIfAbsent(p.get("uuid"), k -> ConcurrentHashMap.newKeySet()).add(a.uname);
        }
    }

    // plain, or its MD5
    private static boolean passwordMatches(Account a, String pwd) {
        return a.pwd != null && pwd != null && (pwd.equals(a.pwd) || pwd.equals(md5(a.pwd)));
    }

    // A name neither registered nor handed out before.
    private String freshName() {
        String name;
        do {
            name = "xx" + (1000000 + random.nextInt(9000000));
        } while (accounts.containsKey(name) || !handedOutNames.add(name));
        return name;
    }

    private String randomText(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(NAME_CHARS.charAt(random.nextInt(NAME_CHARS.length())));
        }
        return s.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    // A JSON object text from key, value pairs, in that order.
    private static String json(Object... keyValues) {
        return GSON.toJson(map(keyValues));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
