// Stand-in for the customer-service cloud: the online API, the IM API, the MQTT routing behind the
// broker, an NTP server and an agent side, in memory and on localhost only, for exactly the calls
// the SDK makes. Every answer is computed from what was sent and what is held here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandIn {
    private static final String GATEWAY = "im/gw/";
    private static StandIn shared;

    private final JSONObject enterprise;
    private final JSONObject setting;
    private final JSONArray agents;
    private final HttpServer http;
    private final Ntp ntp;
    private final Broker broker;
    private final AtomicLong ids = new AtomicLong();
    private final Map<String, Visitor> visitors = new HashMap<>();
    private final Map<String, Visitor> tokens = new HashMap<>();
    private final Map<String, Login> logins = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JSONObject> logReports = new ArrayList<>();
    private final Map<String, Integer> refusedLogins = new HashMap<>();

    private static class Visitor {
        String visitorId;
        String userId;
        JSONObject session;
        int unread;
        JSONObject last;
        final List<JSONObject> records = new ArrayList<>();
        final List<JSONObject> received = new ArrayList<>();
        final List<JSONObject> investigations = new ArrayList<>();
    }

    private static class Login {
        Visitor visitor;
        String deviceId;
        String password;
        String clientId;
    }

    /**
     * Reads the data files of dataDir and starts HTTP and NTP on free ports and the broker on 8883.
     */
    public StandIn(File dataDir) throws Exception {
        enterprise = new JSONObject(read(new File(dataDir, "enterprise.json")));
        setting = new JSONObject(read(new File(dataDir, "setting.json")));
        agents = new JSONObject(read(new File(dataDir, "agents.json"))).getJSONArray("agents");
        broker = new Broker(this);
        ntp = new Ntp();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /**
     * One stand-in per JVM: {http base url, ntp server, enterpriseId, accessId, accessSecret}.
     */
    public static synchronized String[] shared() throws Exception {
        if (shared == null) {
            shared = new StandIn(new File("stubs/data"));
        }
        return shared.describe();
    }

    public static void main(String[] args) throws Exception {
        StandIn standIn = new StandIn(new File(args.length > 0 ? args[0] : "stubs/data"));
        String[] info = standIn.describe();
        System.out.println("HTTP " + info[0]);
        System.out.println("NTP " + info[1]);
        System.out.println("MQTT ssl://localhost:" + Broker.SSL_PORT + " (trust store " + standIn.broker.keyStore + ")");
        Thread.currentThread().join();
    }

    private String[] describe() {
        return new String[]{"http://localhost:" + http.getAddress().getPort(), "localhost:" + ntp.port(),
                enterprise.optString("enterpriseId"), enterprise.optString("accessId"), enterprise.optString("accessSecret")};
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            JSONObject answer;
            synchronized (this) {
                answer = route(request, exchange);
            }
            if (answer != null) {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject route(Request r, HttpExchange exchange) throws Exception {
        String path = r.path;
        if (path.endsWith("/user/login")) {
            return imLogin(r);
        } else if (path.endsWith("/user/logout")) {
            return imLogout(r);
        } else if (path.endsWith("/sdk/log/report")) {
            logReports.add(new JSONObject(r.body));
            return new JSONObject().put("result", 0).put("data", new JSONObject().put("kept", logReports.size()));
        } else if (path.equals("/stub/agent")) {
            return "POST".equals(r.method) ? agentPush(r) : agentView(r);
        } else if (path.equals("/stub/drop")) {
            return agentDrop(r);
        } else if (!path.startsWith("/api/app/")) {
            return refuse(404, "no such path");
        }
        String expected = md5(r.param("enterpriseId") + r.param("accessId") + r.param("timestamp") + enterprise.optString("accessSecret"));
        if (!expected.equals(r.param("sign")) || !enterprise.optString("accessId").equals(r.param("accessId"))) {
            return refuse(401, "bad sign");
        }
        switch (path) {
            case "/api/app/visitor/access_token":
                return accessToken(r);
            case "/api/app/visitor/visitor_ready":
                return visitorReady(new JSONObject(r.body));
            case "/api/app/chat_record/list":
                return history(r);
            case "/api/app/chat_record/session_info":
                return sessionInfo(r);
            case "/api/app/chat_record/visitor_read_receipt":
                return readReceipt(r);
            case "/api/app/client_info":
                return clientInfo(r);
            case "/api/app/setting":
                return ok(setting);
            case "/api/app/message/image":
                return upload(r, "image", 2);
            case "/api/app/message/voice":
                return upload(r, "voice", 7);
            case "/api/app/message/video":
                return upload(r, "file", 4);
            case "/api/app/message/file":
                if ("POST".equals(r.method)) {
                    return upload(r, "file", 3);
                }
                return serveFile(r, exchange);
            case "/api/app/chat_record/getChatInfo":
                return chatInfo(r);
            case "/api/app/chat_interact/getInvestigationUrl":
                return investigationUrl(r);
            case "/api/app/chat_interact/investigation":
                return submitInvestigation(new JSONObject(r.body));
            case "/api/app/chat_record/investigation":
                return investigations(r);
            default:
                return refuse(404, "no such path");
        }
    }

    // ---------------------------------------------------------------- online API

    private JSONObject accessToken(Request r) throws JSONException {
        String visitorId = r.param("visitorId");
        if (visitorId == null || visitorId.isEmpty()) {
            return refuse(400, "visitorId is empty");
        }
        Visitor visitor = visitors.get(visitorId);
        if (visitor == null) {
            visitor = new Visitor();
            visitor.visitorId = visitorId;
            visitor.userId = enterprise.optString("enterpriseId") + "_" + visitorId;
            visitors.put(visitorId, visitor);
        }
        String token = newId("t") + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, visitor);
        return ok(new JSONObject().put("accessToken", token).put("appId", enterprise.optString("appId"))
                .put("userId", visitor.userId).put("endpointId", enterprise.optString("endpointId")));
    }

    private JSONObject visitorReady(JSONObject user) throws JSONException {
        Visitor visitor = visitors.get(user.optString("visitorId"));
        if (visitor == null) {
            return refuse(404, "unknown visitor");
        }
        visitor.session = new JSONObject().put("mainUniqueId", newId("s")).put("startTime", System.currentTimeMillis())
                .put("status", 1).put("enterpriseId", enterprise.optString("enterpriseId")).put("visitorId", visitor.visitorId);
        return ok(visitor.session);
    }

    /**
     * Records before lastTime (any when it is 0), newest first, at most limit.
     */
    private JSONObject history(Request r) {
        Visitor visitor = visitors.get(r.param("visitorId"));
        if (visitor == null) {
            return refuse(404, "unknown visitor");
        }
        long lastTime = Long.parseLong(r.param("lastTime"));
        int limit = Integer.parseInt(r.param("limit"));
        JSONArray result = new JSONArray();
        for (int i = visitor.records.size() - 1; i >= 0 && result.length() < limit; i--) {
            JSONObject record = visitor.records.get(i);
            if (lastTime <= 0 || record.optLong("createTime") < lastTime) {
                result.put(record);
            }
        }
        return ok(result);
    }

    private JSONObject sessionInfo(Request r) throws JSONException {
        Visitor visitor = visitors.get(r.param("visitorId"));
        if (visitor == null) {
            return refuse(404, "unknown visitor");
        }
        String last = visitor.last == null ? "" : new JSONObject().put("messageType", visitor.last.optInt("messageType"))
                .put("text", visitor.last.optString("content")).toString();
        return ok(new JSONObject().put("unreadCount", visitor.unread).put("lastMessage", last)
                .put("mainUniqueId", visitor.session == null ? null : visitor.session.optString("mainUniqueId")));
    }

    private JSONObject readReceipt(Request r) throws JSONException {
        Visitor visitor = bySession(r.param("mainUniqueId"));
        if (visitor == null) {
            return refuse(404, "unknown session");
        }
        visitor.unread = 0;
        return ok(new JSONObject().put("unreadCount", 0));
    }

    private JSONObject clientInfo(Request r) {
        for (int i = 0; i < agents.length(); i++) {
            JSONObject agent = agents.optJSONObject(i);
            if (agent.optString("cno").equals(r.param("sender"))) {
                return ok(agent);
            }
        }
        return refuse(404, "unknown client");
    }

    /**
     * Keeps the file under a new key and records it as the visitor's chat message.
     */
    private JSONObject upload(Request r, String part, int messageType) throws JSONException {
        Visitor visitor = visitors.get(r.param("visitorId"));
        byte[] content = r.parts.get(part);
        if (visitor == null || content == null) {
            return refuse(400, visitor == null ? "unknown visitor" : "no " + part);
        }
        String fileName = r.fileNames.get(part);
        int dot = fileName.lastIndexOf('.');
        String fileKey = newId("f") + (dot >= 0 ? fileName.substring(dot) : "");
        files.put(fileKey, content);
        record(visitor, new JSONObject().put("event", "chatMessage").put("messageType", messageType)
                .put("fileKey", fileKey).put("fileName", fileName).put("senderType", 2).put("sender", visitor.visitorId));
        return ok(new JSONObject().put("fileKey", fileKey).put("fileName", fileName));
    }

    private JSONObject serveFile(Request r, HttpExchange exchange) throws IOException {
        byte[] content = files.get(r.param("fileKey"));
        if (content == null) {
            send(exchange, 404, "application/json; charset=utf-8", refuse(404, "unknown file").toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", content);
        }
        return null;
    }

    private JSONObject chatInfo(Request r) throws JSONException {
        Visitor visitor = bySession(r.param("mainUniqueId"));
        if (visitor != null) {
            for (JSONObject record : visitor.records) {
                if (record.optString("uniqueId").equals(r.param("uniqueId"))) {
                    return ok(new JSONObject().put("mainUniqueId", r.param("mainUniqueId")).put("uniqueId", r.param("uniqueId"))
                            .put("visitorId", visitor.visitorId).put("alreadyInvestigation", investigated(visitor, r.param("mainUniqueId")) ? 1 : 0));
                }
            }
        }
        return refuse(404, "unknown chat");
    }

    private JSONObject investigationUrl(Request r) throws JSONException {
        Visitor visitor = bySession(r.param("mainUniqueId"));
        if (visitor == null || !visitor.visitorId.equals(r.param("visitorId"))) {
            return refuse(404, "unknown session");
        }
        return ok(new JSONObject().put("url", "http://localhost:" + http.getAddress().getPort() + "/investigation?mainUniqueId="
                + r.param("mainUniqueId") + "&visitorId=" + visitor.visitorId).put("alreadyInvestigation", investigated(visitor, r.param("mainUniqueId")) ? 1 : 0));
    }

    private JSONObject submitInvestigation(JSONObject answer) throws JSONException {
        Visitor visitor = visitors.get(answer.optString("visitorId"));
        if (visitor == null) {
            visitor = bySession(answer.optString("mainUniqueId"));
        }
        if (visitor == null) {
            return refuse(404, "unknown visitor");
        }
        answer.put("id", newId("i")).put("submitTime", System.currentTimeMillis());
        visitor.investigations.add(answer);
        return ok(new JSONObject().put("id", answer.optString("id")));
    }

    private JSONObject investigations(Request r) throws JSONException {
        Visitor visitor = visitors.get(r.param("visitorId"));
        if (visitor == null) {
            return refuse(404, "unknown visitor");
        }
        return ok(new JSONObject().put("visitorId", visitor.visitorId).put("list", new JSONArray(visitor.investigations)));
    }

    private boolean investigated(Visitor visitor, String mainUniqueId) {
        for (JSONObject answer : visitor.investigations) {
            if (mainUniqueId.equals(answer.optString("mainUniqueId"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- IM API

    /**
     * Checks sign and token; a login from a new device of the same user kicks the older devices.
     */
    private JSONObject imLogin(Request r) throws JSONException {
        Visitor visitor = imCaller(r);
        if (visitor == null) {
            refusedLogins.merge(String.valueOf(r.param("userId")), 1, Integer::sum);
            return new JSONObject().put("result", 1).put("description", "invalid token or sign");
        }
        String deviceId = r.param("deviceId");
        List<String> kicked = new ArrayList<>();
        for (Iterator<Login> it = logins.values().iterator(); it.hasNext(); ) {
            Login login = it.next();
            if (login.visitor == visitor) {
                if (!login.deviceId.equals(deviceId)) {
                    kicked.add(login.deviceId);
                }
                it.remove();
            }
        }
        if (!kicked.isEmpty()) {
            broker.publish(topic(visitor), "[KICK OUT]|[" + String.join(",", kicked) + "]");
        }
        Login login = new Login();
        login.visitor = visitor;
        login.deviceId = deviceId;
        login.password = UUID.randomUUID().toString();
        login.clientId = newId("c");
        String username = newId("u");
        logins.put(username, login);
        return new JSONObject().put("result", 0).put("data", new JSONObject()
                .put("subTopics", new JSONArray().put(topic(visitor)))
                .put("pubTopics", new JSONArray().put(GATEWAY + "0").put(GATEWAY + "1"))
                .put("mqtt", new JSONObject().put("clientId", login.clientId).put("clientEndPoint", "localhost")
                        .put("username", username).put("password", login.password)));
    }

    private JSONObject imLogout(Request r) throws JSONException {
        Visitor visitor = imCaller(r);
        if (visitor == null) {
            return new JSONObject().put("result", 1).put("description", "invalid token or sign");
        }
        logins.values().removeIf(login -> login.visitor == visitor && login.deviceId.equals(r.param("deviceId")));
        return new JSONObject().put("result", 0).put("data", new JSONObject().put("isReceivePush", r.param("isReceivePush")));
    }

    /**
     * The visitor whose token, user and app the request names, under a valid sign; else null.
     */
    private Visitor imCaller(Request r) {
        String sign = sha256(r.param("appId") + r.param("userId") + r.param("accessToken") + r.param("deviceId") + r.param("timestamp"));
        Visitor visitor = tokens.get(r.param("accessToken"));
        if (!sign.equals(r.param("sign")) || visitor == null || !visitor.userId.equals(r.param("userId"))
                || !enterprise.optString("appId").equals(r.param("appId"))) {
            return null;
        }
        return visitor;
    }

    // ---------------------------------------------------------------- MQTT

    synchronized boolean checkMqtt(String username, String password) {
        Login login = logins.get(username);
        return login != null && login.password.equals(password);
    }

    synchronized void onMqttConnect(String username, String clientId) {
        Login login = logins.get(username);
        if (login != null) {
            login.clientId = clientId;
        }
    }

    /**
     * Stores each [MESSAGE] a visitor publishes, acknowledges it, and answers chatOnline with the
     * open session's chatOpen.
     */
    synchronized void onMqttPublish(String topic, String username, String payload) {
        Login login = logins.get(username);
        if (!topic.startsWith(GATEWAY) || login == null || !payload.startsWith("[MESSAGE]|")) {
            return;
        }
        try {
            Visitor visitor = login.visitor;
            JSONObject message = new JSONObject(payload.split("\\|", 3)[2]).getJSONObject("message");
            String content = message.optString("content");
            String extra = content.isEmpty() ? "" : new JSONObject(content).optString("extra");
            JSONObject body = extra.isEmpty() ? new JSONObject() : new JSONObject(extra);
            visitor.received.add(body);
            String event = body.optString("event", "chatMessage");
            String msgId = newId("m");
            if ("chatMessage".equals(event)) {
                body.put("uniqueId", msgId);
                record(visitor, body);
            }
            broker.publish(topic(visitor), "[MESSAGE ACK]|" + message.optString("appId") + "|" + visitor.userId
                    + "|true|" + message.optString("messageUUID") + "|" + msgId);
            if ("chatOnline".equals(event) && visitor.session != null) {
                push(visitor, new JSONObject().put("event", "chatOpen").put("senderType", 3)
                        .put("mainUniqueId", visitor.session.optString("mainUniqueId")).put("visitorId", visitor.visitorId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- agent side

    /**
     * {"visitorId":..., "body":{...}}: pushes the body to the visitor; a chat message is recorded
     * and raises the unread count.
     */
    private JSONObject agentPush(Request r) throws JSONException {
        JSONObject request = new JSONObject(r.body);
        Visitor visitor = visitors.get(request.optString("visitorId"));
        if (visitor == null) {
            return refuse(404, "unknown visitor");
        }
        JSONObject body = request.getJSONObject("body");
        body.put("visitorId", visitor.visitorId);
        if (visitor.session != null && !body.has("mainUniqueId")) {
            body.put("mainUniqueId", visitor.session.optString("mainUniqueId"));
        }
        if ("chatMessage".equals(body.optString("event", "chatMessage"))) {
            if (!body.has("senderType")) {
                body.put("senderType", 1);
            }
            record(visitor, body);
            visitor.unread++;
        } else {
            body.put("createTime", System.currentTimeMillis());
        }
        return ok(new JSONObject().put("msgId", push(visitor, body)));
    }

    /**
     * What the visitor has sent, its unread count, the devices it is logged in on and its refused
     * logins, as the agent console sees them.
     */
    private JSONObject agentView(Request r) throws JSONException {
        Visitor visitor = visitors.get(r.param("visitorId"));
        if (visitor == null) {
            return refuse(404, "unknown visitor");
        }
        JSONArray devices = new JSONArray();
        for (Login login : logins.values()) {
            if (login.visitor == visitor) {
                devices.put(login.deviceId);
            }
        }
        return ok(new JSONObject().put("received", new JSONArray(visitor.received)).put("unreadCount", visitor.unread)
                .put("devices", devices).put("refusedLogins", refusedLogins.getOrDefault(visitor.userId, 0)));
    }

    /**
     * Drops the visitor's MQTT connections, as a failing network would.
     */
    private JSONObject agentDrop(Request r) throws JSONException {
        Visitor visitor = visitors.get(r.param("visitorId"));
        int dropped = 0;
        for (Login login : logins.values()) {
            if (login.visitor == visitor) {
                broker.drop(login.clientId);
                dropped++;
            }
        }
        return ok(new JSONObject().put("dropped", dropped));
    }

    // ---------------------------------------------------------------- helpers

    private void record(Visitor visitor, JSONObject body) throws JSONException {
        if (!body.has("uniqueId")) {
            body.put("uniqueId", newId("m"));
        }
        if (visitor.session != null && !body.has("mainUniqueId")) {
            body.put("mainUniqueId", visitor.session.optString("mainUniqueId"));
        }
        body.put("visitorId", visitor.visitorId).put("createTime", System.currentTimeMillis());
        visitor.records.add(body);
        visitor.last = body;
    }

    /**
     * Sends the body to the visitor as a [MESSAGE ARRIVED] text message and gives its msgId.
     */
    private String push(Visitor visitor, JSONObject body) throws JSONException {
        String msgId = body.optString("uniqueId", newId("m"));
        JSONObject content = new JSONObject().put("content", body.optString("content")).put("extra", body.toString());
        JSONObject message = new JSONObject().put("messageUUID", UUID.randomUUID().toString()).put("msgId", msgId)
                .put("type", "text").put("content", content.toString()).put("senderId", enterprise.optString("endpointId"))
                .put("receiverId", visitor.userId).put("msgFrom", 3).put("status", 1)
                .put("sendTime", System.currentTimeMillis()).put("messageDirection", 2);
        broker.publish(topic(visitor), "[MESSAGE ARRIVED]|" + message);
        return msgId;
    }

    private Visitor bySession(String mainUniqueId) {
        for (Visitor visitor : visitors.values()) {
            if (visitor.session != null && visitor.session.optString("mainUniqueId").equals(mainUniqueId)) {
                return visitor;
            }
        }
        return null;
    }

    private static String topic(Visitor visitor) {
        return "im/user/" + visitor.userId;
    }

    private String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    private static JSONObject ok(Object result) {
        try {
            return new JSONObject().put("status", 200).put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject refuse(int status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        return String.format("%032x", new BigInteger(1, digest("MD5", text)));
    }

    private static String sha256(String text) {
        return String.format("%064x", new BigInteger(1, digest("SHA-256", text)));
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Query, form and multipart fields in params; a JSON body as text; multipart files in parts.
     */
    private static class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String body = "";

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseQuery(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(buffer);
            byte[] bytes = buffer.toByteArray();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(bytes, "--" + type.substring(type.indexOf("boundary=") + 9));
            } else {
                body = new String(bytes, StandardCharsets.UTF_8);
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    parseQuery(body);
                }
            }
        }

        String param(String name) {
            return params.get(name);
        }

        private void parseQuery(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private void parseMultipart(byte[] bytes, String boundary) {
            byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("name=\"([^\"]*)\"");
            Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
            int at = indexOf(bytes, mark, 0);
            while (at >= 0 && bytes[at + mark.length] != '-') {
                int start = at + mark.length + 2;
                int headerEnd = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(bytes, mark, headerEnd);
                String headers = new String(bytes, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(bytes, headerEnd + 4, next - 2);
                Matcher n = name.matcher(headers);
                Matcher f = fileName.matcher(headers);
                if (n.find() && f.find()) {
                    parts.put(n.group(1), content);
                    fileNames.put(n.group(1), f.group(1));
                } else if (n.find(0)) {
                    params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static int indexOf(byte[] bytes, byte[] mark, int from) {
            outer:
            for (int i = from; i <= bytes.length - mark.length; i++) {
                for (int j = 0; j < mark.length; j++) {
                    if (bytes[i + j] != mark[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }
}
