package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server (a game's server, not rebuilt here). It keeps everything in memory,
 * starting from data.json beside this file: accounts, markets, results, settings. It answers the
 * calls of the app's api interface and its two chart screens, records bids, deposits and
 * withdrawals, and refuses a call whose token does not belong to its username. Times are India's.
 */
public class AppServer {
    static final ZoneId INDIA = ZoneId.of("Asia/Kolkata");
    private static final Gson GSON = new Gson();
    private static AppServer running;

    private final Path dataFile;
    private HttpServer http;
    public JsonObject data;
    public final Map<String, String> tokens = new HashMap<>();
    public final JsonArray bids = new JsonArray(), transactions = new JsonArray(), requests = new JsonArray();

    public AppServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
    }

    /** Starts this machine's servers, the app's and the support bot's, once for the whole JVM. */
    public static synchronized AppServer startOnce() throws IOException {
        if (running == null) {
            Path dir = Path.of(System.getProperty("stubs.dir", "stubs"), "server");
            running = new AppServer(dir.resolve("data.json"));
            running.start(URI.create(System.getProperty("api.base.url", "http://localhost:8088/")).getPort());
            SupportBot.startOnce(running);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        startOnce();
        System.out.println("App server on " + System.getProperty("api.base.url", "http://localhost:8088/"));
    }

    /** Forgets everything recorded and reads data.json again. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        tokens.clear();
        for (JsonArray list : new JsonArray[]{bids, transactions, requests}) while (!list.isEmpty()) list.remove(0);
    }

    void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> in = params(exchange);
        String body;
        String type = "application/json";
        synchronized (this) {
            if (path.equals("gateway.php")) {
                type = "text/html";
                body = "<html><body><h3>Payment gateway</h3><p>Payment of ₹" + in.get("amount") + " for " + in.get("username")
                        + " was not completed.</p></body></html>";
            } else {
                try {
                    body = GSON.toJson(answer(path, in));
                } catch (RuntimeException e) {
                    // A failure of the server's own, reported as a real server does.
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    return;
                }
            }
        }
        send(exchange, type, body);
    }

    static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> in = new HashMap<>();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.trim().startsWith("{")) {
            JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> in.put(e.getKey(), e.getValue().getAsString()));
            text = "";
        }
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (text + "&" + (query == null ? "" : query)).split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            in.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return in;
    }

    public JsonObject answer(String path, Map<String, String> in) {
        switch (path) {
            case "login.php":
                return login(in.get("mobile"), in.get("password"));
            case "payment_settings.php":
                return with(data.getAsJsonObject("payment_settings").deepCopy(), "success", true);
            case "deposit_bonus_settings.php":
                return with(data.getAsJsonObject("deposit_bonus").deepCopy(), "success", true);
            case "declare.php":
                declare(in.get("market"), in.get("result"));
                return reply(true, "Declared");
            default:
        }
        JsonObject user = user(in.get("username"), in.get("token"));
        if (user == null) return reply(false, "Session expired, sign in again");
        switch (path) {
            case "dashboard.php":
                return dashboard(user);
            case "games.php":
                return with(with(new JsonObject(), "status", true), "game", markets(kindOf(in.get("mode"))));
            case "bid.php":
                return bid(user, in);
            case "add_fund.php":
                return deposit(user, number(in.get("amount")));
            case "withdraw.php":
                return withdraw(user, number(in.get("amount")));
            case "history.php":
                return history(user, in.get("types"));
            case "bank.php":
                for (String key : new String[]{"holder", "account", "ifsc"}) {
                    if (in.getOrDefault(key, "").isBlank()) return reply(false, "Fill in every bank detail");
                    user.addProperty(key, in.get(key));
                }
                return reply(true, "Bank details saved");
            case "password.php":
                if (!user.get("password").getAsString().equals(in.get("old_password"))) return reply(false, "Old password is wrong");
                user.addProperty("password", in.get("new_password"));
                return reply(true, "Password changed");
            case "gali_monthly_chart.php":
                return chart(in.containsKey("game_name") ? named(in.get("game_name")) : markets("gali"), in);
            case "starline_market_chart.php":
                return chart(named(in.get("gamename")), in);
            default:
                return reply(false, "Unknown call " + path);
        }
    }

    private JsonObject login(String mobile, String password) {
        if (mobile == null || password == null || mobile.isBlank() || password.isEmpty()) return reply(false, "Enter mobile and password");
        JsonObject user = account(mobile);
        boolean created = user == null;
        if (created) {
            user = new JsonObject();
            user.addProperty("mobile", mobile);
            user.addProperty("password", password);
            user.addProperty("name", "Player " + mobile.substring(Math.max(0, mobile.length() - 4)));
            user.addProperty("email", "");
            user.addProperty("wallet", 0);
            user.addProperty("account", "Active");
            data.getAsJsonArray("users").add(user);
        } else if (!user.get("password").getAsString().equals(password)) {
            return reply(false, "Wrong password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, mobile);
        JsonObject out = reply(true, created ? "Account created" : "Signed in");
        out.addProperty("token", token);
        out.addProperty("username", mobile);
        out.addProperty("new_account", created);
        JsonArray questions = new JsonArray();
        data.getAsJsonObject("questions").keySet().forEach(questions::add);
        out.add("questions", questions);
        return out;
    }

    private JsonObject dashboard(JsonObject user) {
        JsonObject out = data.getAsJsonObject("dashboard").deepCopy();
        out.addProperty("status", true);
        out.addProperty("name", user.get("name").getAsString());
        out.addProperty("usercall", user.get("mobile").getAsString());
        out.addProperty("useremail", user.get("email").getAsString());
        out.addProperty("account", user.get("account").getAsString());
        out.addProperty("wallet", money(user));
        out.addProperty("wbalance", money(user));
        out.add("game", markets("main"));
        out.add("game2", markets("gali"));
        out.add("game3", markets("starline"));
        return out;
    }

    private JsonObject bid(JsonObject user, Map<String, String> in) {
        String kind = "yes".equals(in.get("starlines")) ? "starline" : null;
        JsonObject market = null;
        for (JsonElement e : named(in.get("gamename"))) {
            JsonObject m = e.getAsJsonObject();
            if (kind == null ? !"starline".equals(m.get("kind").getAsString()) : kind.equals(m.get("kind").getAsString())) market = m;
        }
        if (market == null) return reply(false, "No such market");
        String game = in.getOrDefault("game", "");
        String digits = in.getOrDefault("digits", "");
        if (!digits.matches(DIGITS.getOrDefault(game, "(?!)"))) return reply(false, "Wrong digits for this game");
        if ("0".equals(market.get("status").getAsString()) || !before(market.get("closetime").getAsString())) return reply(false, "Market is closed");
        double points = number(in.get("points"));
        if (points <= 0) return reply(false, "Enter the points");
        if (points > balance(user)) return reply(false, "Not enough balance in your wallet");
        credit(user, -points, "Bid on " + market.get("name").getAsString());
        JsonObject bid = new JsonObject();
        bid.addProperty("mobile", user.get("mobile").getAsString());
        bid.addProperty("kind", market.get("kind").getAsString());
        bid.addProperty("market", market.get("name").getAsString());
        bid.addProperty("game", game);
        bid.addProperty("session", in.getOrDefault("session", ""));
        bid.addProperty("digits", digits);
        bid.addProperty("points", fmt(points));
        bid.addProperty("date", LocalDate.now(INDIA).toString());
        bids.add(bid);
        return with(reply(true, "Bid placed"), "wallet", money(user));
    }

    /** What each game code's digits look like: 1 one digit, 2 two, 3 to 5 three, 6 and 7 the sangam forms. */
    private static final Map<String, String> DIGITS = Map.of("1", "\\d", "2", "\\d{2}", "3", "\\d{3}", "4", "\\d{3}",
            "5", "\\d{3}", "6", "\\d-\\d{3}", "7", "\\d{3}-\\d{3}");

    /** Declares a market's result for today; the bids on it whose digits match it win. */
    public synchronized void declare(String marketName, String result) {
        for (JsonElement e : named(marketName)) e.getAsJsonObject().addProperty("result", result);
        JsonObject row = new JsonObject();
        row.addProperty("market", marketName);
        row.addProperty("date", LocalDate.now(INDIA).toString());
        row.addProperty("result", result);
        data.getAsJsonArray("results").add(row);
        for (JsonElement e : bids) {
            JsonObject bid = e.getAsJsonObject();
            if (!bid.get("market").getAsString().equals(marketName) || bid.has("win") || !bid.get("date").getAsString().equals(row.get("date").getAsString())) continue;
            double win = bid.get("digits").getAsString().equals(result)
                    ? number(bid.get("points").getAsString()) * data.getAsJsonObject("payout").get(bid.get("game").getAsString()).getAsDouble() : 0;
            bid.addProperty("win", fmt(win));
            if (win > 0) credit(account(bid.get("mobile").getAsString()), win, "Win on " + marketName);
        }
    }

    private JsonObject deposit(JsonObject user, double amount) {
        if (amount <= 0) return reply(false, "Enter the amount");
        credit(user, amount, "Deposit");
        request(user, "Deposit", amount, "Approved");
        double bonus = bonus(amount);
        if (bonus > 0) credit(user, bonus, "Deposit bonus");
        return with(reply(true, "₹" + fmt(amount) + " added" + (bonus > 0 ? " with ₹" + fmt(bonus) + " bonus" : "")), "wallet", money(user));
    }

    /** The deposit bonus that the settings give: a share of the amount, or the slab for that exact amount. */
    double bonus(double amount) {
        JsonObject s = data.getAsJsonObject("deposit_bonus");
        if (!s.get("enabled").getAsBoolean() || amount < s.get("min_deposit").getAsDouble()) return 0;
        double bonus = 0;
        if ("slab".equals(s.get("mode").getAsString())) {
            for (JsonElement slab : s.getAsJsonArray("slabs")) {
                if (slab.getAsJsonObject().get("amount").getAsDouble() == amount) bonus = slab.getAsJsonObject().get("bonus").getAsDouble();
            }
        } else {
            bonus = amount * s.get("percentage").getAsDouble() / 100;
        }
        double max = s.get("max_bonus").getAsDouble();
        return Math.floor(max > 0 ? Math.min(max, bonus) : bonus);
    }

    private JsonObject withdraw(JsonObject user, double amount) {
        JsonObject limits = data.getAsJsonObject("dashboard").getAsJsonArray("data").get(0).getAsJsonObject();
        if (amount < limits.get("mw").getAsDouble() || amount > limits.get("maw").getAsDouble()) return reply(false, "Amount outside the withdraw limits");
        if (amount > balance(user)) return reply(false, "Not enough balance in your wallet");
        if (before(limits.get("wot").getAsString()) || !before(limits.get("wct").getAsString())) return reply(false, "Withdrawals are closed now");
        credit(user, -amount, "Withdraw");
        request(user, "Withdraw", amount, "Pending");
        return with(reply(true, "Withdraw request sent"), "wallet", money(user));
    }

    private JsonObject history(JsonObject user, String types) {
        JsonArray rows = new JsonArray();
        String mobile = user.get("mobile").getAsString();
        JsonArray source = "passbook".equals(types) ? transactions : "fund".equals(types) ? requests : bids;
        String kind = types == null ? "" : types.startsWith("g") ? "gali" : types.startsWith("s") ? "starline" : "main";
        for (JsonElement e : source) {
            JsonObject row = e.getAsJsonObject();
            if (!row.get("mobile").getAsString().equals(mobile)) continue;
            if (source == bids) {
                if (!row.get("kind").getAsString().equals(kind)) continue;
                if (types.endsWith("winning")) {
                    if (!row.has("win") || number(row.get("win").getAsString()) == 0) continue;
                    row = row.deepCopy();
                    row.addProperty("points", row.get("win").getAsString());
                }
            }
            rows.add(row);
        }
        return with(reply(true, ""), "data", rows);
    }

    private JsonObject chart(JsonArray markets, Map<String, String> in) {
        YearMonth month = YearMonth.of((int) number(in.get("year")), (int) number(in.get("month")));
        JsonArray names = new JsonArray();
        markets.forEach(m -> names.add(m.getAsJsonObject().get("name").getAsString()));
        JsonArray days = new JsonArray();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            String date = month.atDay(d).toString();
            JsonObject results = new JsonObject();
            for (JsonElement r : data.getAsJsonArray("results")) {
                JsonObject row = r.getAsJsonObject();
                if (row.get("date").getAsString().equals(date) && names.contains(row.get("market"))) results.add(row.get("market").getAsString(), row.get("result"));
            }
            JsonObject day = new JsonObject();
            day.addProperty("day", String.format("%02d", d));
            day.add("results", results);
            days.add(day);
        }
        JsonObject out = with(new JsonObject(), "status", true);
        out.add("markets", names);
        out.add("days", days);
        return out;
    }

    private JsonObject user(String mobile, String token) {
        return mobile != null && token != null && mobile.equals(tokens.get(token)) ? account(mobile) : null;
    }

    public JsonObject account(String mobile) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonArray markets(String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("markets")) if (e.getAsJsonObject().get("kind").getAsString().equals(kind)) out.add(e);
        return out;
    }

    private JsonArray named(String name) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("markets")) if (e.getAsJsonObject().get("name").getAsString().equals(name)) out.add(e);
        return out;
    }

    private static String kindOf(String mode) {
        return "Galidisswar".equals(mode) ? "gali" : "Starline".equals(mode) ? "starline" : "main";
    }

    /** True while India's clock is before the given time of day ("h:mm AM"). */
    private static boolean before(String time) {
        String[] parts = time.trim().toUpperCase().split("[: ]+");
        int hour = Integer.parseInt(parts[0]) % 12 + (parts.length > 2 && parts[2].equals("PM") ? 12 : 0);
        return LocalTime.now(INDIA).isBefore(LocalTime.of(hour, Integer.parseInt(parts[1])));
    }

    private void credit(JsonObject user, double amount, String remark) {
        user.addProperty("wallet", balance(user) + amount);
        JsonObject row = new JsonObject();
        row.addProperty("mobile", user.get("mobile").getAsString());
        row.addProperty("remark", remark);
        row.addProperty("points", fmt(amount));
        row.addProperty("balance", money(user));
        row.addProperty("date", LocalDate.now(INDIA).toString());
        transactions.add(row);
    }

    private void request(JsonObject user, String remark, double amount, String state) {
        JsonObject row = new JsonObject();
        row.addProperty("mobile", user.get("mobile").getAsString());
        row.addProperty("remark", remark);
        row.addProperty("points", fmt(amount));
        row.addProperty("state", state);
        row.addProperty("date", LocalDate.now(INDIA).toString());
        requests.add(row);
    }

    public double balance(JsonObject user) {
        return user.get("wallet").getAsDouble();
    }

    private String money(JsonObject user) {
        return fmt(balance(user));
    }

    private static String fmt(double value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject reply(boolean status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("message", message);
        return out;
    }

    private static JsonObject with(JsonObject object, String key, Object value) {
        object.add(key, GSON.toJsonTree(value));
        return object;
    }
}
