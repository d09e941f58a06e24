package backend.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's backend, which can't be had: a JDK HTTP server on 127.0.0.1 that answers from the data
 * it is given and records the statistics events it receives. A request it holds no data for gets a 404 reply.
 */
public class BackendServer {

    private final HttpServer server;

    private final Map<String, String> positionConfigs = new ConcurrentHashMap<>();

    private final Map<String, String> configs = new ConcurrentHashMap<>();

    private final List<JSONObject> events = new CopyOnWriteArrayList<>();

    private final Map<String, Integer> coins = new ConcurrentHashMap<>();

    private final Map<String, String> bids = new ConcurrentHashMap<>();

    private final Map<String, String> tokenBids = new ConcurrentHashMap<>();

    private final List<String> notices = new CopyOnWriteArrayList<>();

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config/", this::answerConfig);
        server.createContext("/user/", this::answerUser);
        server.createContext("/", this::answerBid);
        server.createContext("/notice/", exchange -> {
            notices.add(exchange.getRequestURI().toString());
            reply(exchange, 200, "ok");
        });
        server.createContext("/statistics", exchange -> {
            events.add(JSON.parseObject(readBody(exchange)));
            reply(exchange, 200, "{}");
        });
    }

    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The base URL the SDK's params point at.
     */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void putPositionConfig(String positionId, String json) {
        positionConfigs.put(positionId, json);
    }

    /**
     * A config by its name in the request path: global or sdk.
     */
    public void putConfig(String name, String json) {
        configs.put(name, json);
    }

    /**
     * A bid reply for a Kuaishou bid request on the code id.
     */
    public void putBid(String codeId, String json) {
        bids.put(codeId, json);
    }

    /**
     * A bid reply for a bid request that names its bid token (a CSJ loader's): code, msg, token, ecpm,
     * winNoticeUrls and lossNoticeUrls.
     */
    public void putTokenBid(String token, String json) {
        tokenBids.put(token, json);
    }

    /**
     * The bid notices received under /notice/, by path and query.
     */
    public List<String> getNotices() {
        return notices;
    }

    public List<JSONObject> getEvents() {
        return events;
    }

    private void answerConfig(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/config/".length());
        JSONObject request = JSON.parseObject(readBody(exchange));
        String answer;
        if ("position".equals(name)) {
            String positionId = request.getString("cpAdPosId");
            answer = positionConfigs.get(positionId);
            name = name + " " + positionId;
        } else {
            answer = configs.get(name);
        }
        if (answer == null) {
            reply(exchange, 404, "no config: " + name);
        } else {
            reply(exchange, 200, answer);
        }
    }

    /**
     * The user's coin balance by the user id in the request: info reports it, add-coin raises it, subtract-coin
     * lowers it unless the balance is short. A coin number below 1 is refused.
     */
    private synchronized void answerUser(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/user/".length());
        JSONObject request = JSON.parseObject(readBody(exchange));
        String userId = request.getString("userId");
        int coin = request.getIntValue("coin");
        int balance = coins.getOrDefault(userId, 0);
        JSONObject answer = new JSONObject();
        if (!"info".equals(action)) {
            if (!"add-coin".equals(action) && !"subtract-coin".equals(action)) {
                reply(exchange, 404, "no user action: " + action);
                return;
            }
            if (coin < 1) {
                reply(exchange, 400, "coin must be positive: " + coin);
                return;
            }
            if ("subtract-coin".equals(action) && coin > balance) {
                reply(exchange, 400, "not enough coins: " + balance);
                return;
            }
            balance += "add-coin".equals(action) ? coin : -coin;
            answer.put("awardCoin", "add-coin".equals(action) ? coin : 0);
        }
        coins.put(userId, balance);
        answer.put("userCoin", balance);
        reply(exchange, 200, answer.toJSONString());
    }

    /**
     * A bid request posted to the root: a Kuaishou one, {a: bid token, b: [{a: code id}]}, by its code id; a CSJ
     * one, {a: bid token, b: [request info]}, by its token.
     */
    private void answerBid(HttpExchange exchange) throws IOException {
        String answer = null;
        if ("/".equals(exchange.getRequestURI().getPath())) {
            JSONObject request = JSON.parseObject(readBody(exchange));
            Object info = request.getJSONArray("b").get(0);
            answer = info instanceof JSONObject
                    ? bids.get(((JSONObject) info).getString("a")) : tokenBids.get(request.getString("a"));
        }
        if (answer == null) {
            reply(exchange, 404, "no bid");
        } else {
            reply(exchange, 200, answer);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
