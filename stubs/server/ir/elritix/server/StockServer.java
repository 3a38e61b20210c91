/*
 * The small working replacement of the app's stock server, for running and testing the app on
 * this machine. It speaks the protocol of ir.elritix.service.json.JSONClient: an HTTP POST whose
 * JSON body is {"method": name, "params": [...]}, answered with the result as JSON written by
 * Gson from the app's own model.impl classes. All answers are computed from the data file
 * stubs/server/stock-data.json (or the file named by the "elritix.server.data" property);
 * comments added through addComment live in memory only.
 */
package ir.elritix.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ir.elritix.model.impl.CommentImpl;
import ir.elritix.model.impl.MarketInfoImpl;
import ir.elritix.model.impl.NewsHeaderImpl;
import ir.elritix.model.impl.SymbolImpl;
import ir.elritix.model.impl.SymbolInfoImpl;
import ir.elritix.model.impl.UserInfoImpl;
import ir.elritix.util.ArrayUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IntSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StockServer {

    private static final String DEFAULT_URL = "http://127.0.0.1:18734/c/EXT_BOURSE_STOCKTWITS/android";
    private static final String DEFAULT_DATA = "stubs/server/stock-data.json";
    private static final int PAGE = 10;
    private static final int MAX_TEXT = 500;

    /** The server this JVM started, if any. */
    private static StockServer running;

    private final Gson gson = new Gson();
    private final List<SymbolImpl> symbols = new ArrayList<>();
    private final Map<String, int[]> prices = new HashMap<>();
    private final List<Account> users = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<NewsHeaderImpl> news = new ArrayList<>();
    private final Map<String, String> newsSymbol = new HashMap<>();
    private final Map<String, String> newsText = new HashMap<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private MarketInfoImpl market;
    private int latestVersion;
    private String downloadUrl;
    private long lastId;

    private HttpServer http;
    private ExecutorService executor;

    /** A user of the data file: the UserInfo fields plus login name and password. */
    private static class Account {
        Long userId;
        String firstName, lastName, fullName, screenName, point, createDate, username, password;
    }

    /** A stored comment or reply (parentId set). The data file gives date or minutesAgo. */
    private static class Post {
        Long commentId, userId, parentId, date, minutesAgo;
        String symbol, text, sentiment, imageUrl;
    }

    /** Ends a request with the given HTTP status and an empty body. */
    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status) {
            this.status = status;
        }
    }

    private StockServer() {
    }

    public static synchronized StockServer start(int port) {
        StockServer server = new StockServer();
        try {
            server.load(Path.of(System.getProperty("elritix.server.data", DEFAULT_DATA)));
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stock-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        if (running == null) {
            running = server;
        }
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        synchronized (StockServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /**
     * Starts the server on the port of the "elritix.server" URL unless this JVM already runs it.
     * A port that is already bound is taken as a server started elsewhere (null is returned then).
     */
    public static synchronized StockServer ensureRunning() {
        if (running != null) {
            return running;
        }
        try {
            start(port());
        } catch (UncheckedIOException e) {
            if (!(e.getCause() instanceof BindException)) {
                throw e;
            }
        }
        return running;
    }

    public static void main(String[] args) {
        start(port());
        System.out.println("StockServer listening on " + System.getProperty("elritix.server", DEFAULT_URL));
        // The HTTP dispatcher thread is not a daemon, so the server keeps running.
    }

    private static int port() {
        int port = URI.create(System.getProperty("elritix.server", DEFAULT_URL)).getPort();
        return port == -1 ? 80 : port;
    }

    private void load(Path file) throws IOException {
        JsonObject data = new JsonParser().parse(Files.readString(file)).getAsJsonObject();
        JsonObject version = data.getAsJsonObject("version");
        latestVersion = version.get("code").getAsInt();
        downloadUrl = version.get("url").getAsString();
        market = gson.fromJson(data.get("market"), MarketInfoImpl.class);
        for (JsonElement e : data.getAsJsonArray("symbols")) {
            SymbolImpl symbol = gson.fromJson(e, SymbolImpl.class);
            symbols.add(symbol);
            prices.put(symbol.getKey(), gson.fromJson(e.getAsJsonObject().get("prices"), int[].class));
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.add(gson.fromJson(e, Account.class));
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("comments")) {
            Post post = gson.fromJson(e, Post.class);
            if (post.date == null) {
                post.date = now - post.minutesAgo * 60000L;
            }
            posts.add(post);
            lastId = Math.max(lastId, post.commentId);
        }
        for (JsonElement e : data.getAsJsonArray("news")) {
            NewsHeaderImpl header = gson.fromJson(e, NewsHeaderImpl.class);
            JsonElement symbol = e.getAsJsonObject().get("symbol");
            news.add(header);
            newsSymbol.put(header.getKey(), symbol == null || symbol.isJsonNull() ? null : symbol.getAsString());
            newsText.put(header.getKey(), e.getAsJsonObject().get("text").getAsString());
        }
        news.sort(Comparator.comparing(NewsHeaderImpl::getDate).reversed());
    }

    private void handle(HttpExchange exchange) {
        int status = 200;
        String body = "";
        try {
            JsonObject request;
            try {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                request = new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new HttpError(400);
            }
            JsonElement params = request.get("params");
            Long user = sessions.get(sessionId(exchange.getRequestHeaders().getFirst("cookie")));
            synchronized (this) {
                body = gson.toJson(call(request.get("method").getAsString(),
                        params != null && params.isJsonArray() ? params.getAsJsonArray() : new JsonArray(), user));
            }
        } catch (HttpError e) {
            status = e.status;
        } catch (RuntimeException | IOException e) {
            // missing or malformed params
            status = 400;
        }
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (IOException ignored) {
        } finally {
            exchange.close();
        }
    }

    private static String sessionId(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("JSESSIONID=")) {
                    return part.trim().substring("JSESSIONID=".length());
                }
            }
        }
        return "";
    }

    /** Runs one method with its params as JSONService passes them. */
    private Object call(String method, JsonArray p, Long user) {
        return switch (method) {
            case "login" -> login(str(p, 0), str(p, 1));
            case "addComment" -> addComment(user, str(p, 0), str(p, 1), (int) num(p, 2), num(p, 3));
            case "getComments" -> page(comments(num(p, 0), c -> true), (int) num(p, 1));
            case "getSymbolComments" -> {
                String key = str(p, 0);
                yield page(comments(num(p, 1), c -> Objects.equals(key, c.symbol)), (int) num(p, 2));
            }
            case "getUserComments" -> {
                String id = str(p, 0);
                yield page(comments(num(p, 1), c -> String.valueOf(c.userId).equals(id)), (int) num(p, 2));
            }
            case "getResponses" -> responses(num(p, 0), (int) num(p, 1), (int) num(p, 2));
            case "getBestSymbol" -> sorted(Comparator.comparingDouble(SymbolImpl::getLastPricePercent).reversed());
            case "getWorseSymbol" -> sorted(Comparator.comparingDouble(SymbolImpl::getLastPricePercent));
            case "getMostTrendingSymbols" -> sorted(Comparator.comparingDouble(SymbolImpl::getLastPrice).reversed());
            case "getWatchListSymbols" -> {
                List<SymbolImpl> result = new ArrayList<>();
                for (String key : ArrayUtil.decodeCSV(str(p, 0))) {
                    SymbolImpl symbol = symbol(key);
                    if (symbol != null) {
                        result.add(symbol);
                    }
                }
                yield result;
            }
            case "getSymbol" -> symbol(str(p, 0));
            case "searchForSymbol" -> {
                String query = lower(str(p, 0)).trim();
                List<SymbolImpl> found = new ArrayList<>();
                for (SymbolImpl s : symbols) {
                    if (lower(s.getName()).contains(query)) {
                        found.add(s);
                    }
                }
                yield page(found, (int) num(p, 1));
            }
            case "getNewsHeaders" -> news;
            case "getNewsHeadersForSymbol" -> {
                String key = str(p, 0);
                yield news.stream().filter(n -> Objects.equals(key, newsSymbol.get(n.getKey()))).toList();
            }
            case "getNewsText" -> newsText.get(str(p, 0));
            case "getDiagramData" -> diagram(str(p, 0), (int) num(p, 1));
            case "getSymbolInfo" -> symbolInfo(symbol(str(p, 0)));
            case "getUserInfo" -> {
                Account a = account(num(p, 0));
                yield a == null ? null : new UserInfoImpl(a.userId, a.firstName, a.lastName, a.fullName,
                        a.screenName, a.point, a.createDate);
            }
            case "getMarketInfo" -> market;
            case "getNewVersionUrl" -> num(p, 0) < latestVersion ? downloadUrl : "";
            case "search" -> search(str(p, 0), bool(p, 1), bool(p, 2));
            default -> throw new HttpError(400);
        };
    }

    private String login(String username, String password) {
        for (Account a : users) {
            if (a.username.equals(username) && a.password.equals(password)) {
                String id = UUID.randomUUID().toString();
                sessions.put(id, a.userId);
                return id;
            }
        }
        return "";
    }

    /** refId 0 posts a new comment, any other refId replies to that comment. */
    private String addComment(Long user, String text, String symbol, int sentiment, long refId) {
        if (user == null) {
            throw new HttpError(403);
        }
        text = text == null ? "" : text;
        if (text.length() > MAX_TEXT) {
            return "BLOCK_BY_LIMIT_CHAR";
        }
        if (refId != 0 && posts.stream().noneMatch(c -> c.commentId == refId)) {
            return "NOT_FOUND";
        }
        Post post = new Post();
        post.commentId = ++lastId;
        post.userId = user;
        post.parentId = refId == 0 ? null : refId;
        post.symbol = symbol;
        post.text = text;
        post.sentiment = String.valueOf(sentiment);
        post.date = System.currentTimeMillis();
        posts.add(post);
        return "OK";
    }

    /** Top-level comments dated at or before the given time that pass the filter, newest first. */
    private List<CommentImpl> comments(long before, Predicate<Post> filter) {
        return posts.stream().filter(c -> c.parentId == null && c.date <= before && filter.test(c))
                .sorted(newestFirst()).map(this::comment).toList();
    }

    private List<CommentImpl> responses(long parentId, int start, int count) {
        List<CommentImpl> replies = posts.stream().filter(c -> Objects.equals(c.parentId, parentId))
                .sorted(newestFirst()).map(this::comment).toList();
        int from = Math.min(Math.max(start, 0), replies.size());
        return replies.subList(from, Math.min(from + Math.max(count, 0), replies.size()));
    }

    private static Comparator<Post> newestFirst() {
        return Comparator.comparingLong((Post c) -> c.date).thenComparingLong(c -> c.commentId).reversed();
    }

    private CommentImpl comment(Post c) {
        Account author = account(c.userId);
        int childCount = (int) posts.stream().filter(r -> Objects.equals(r.parentId, c.commentId)).count();
        return new CommentImpl(c.commentId, c.userId, author == null ? null : author.screenName, null, c.text,
                c.sentiment, new Date(c.date), c.imageUrl, childCount, null, false, false);
    }

    /** Up to PAGE items from offset; the page that reaches the end gets a trailing null. */
    private static <T> List<T> page(List<T> list, int offset) {
        int from = Math.min(Math.max(offset, 0), list.size());
        int to = Math.min(from + PAGE, list.size());
        List<T> page = new ArrayList<>(list.subList(from, to));
        if (to >= list.size()) {
            page.add(null);
        }
        return page;
    }

    private List<SymbolImpl> sorted(Comparator<SymbolImpl> order) {
        return symbols.stream().sorted(order).toList();
    }

    private SymbolImpl symbol(String key) {
        return symbols.stream().filter(s -> s.getKey().equals(key)).findFirst().orElse(null);
    }

    private Account account(long userId) {
        return users.stream().filter(a -> a.userId == userId).findFirst().orElse(null);
    }

    /** Type 0 (weekly) is the last 7 points, 1 (monthly) the last 31, 2 (yearly) all of them. */
    private Integer[] diagram(String key, int type) {
        int[] series = prices.get(key);
        if (series == null) {
            return null;
        }
        int length = switch (type) {
            case 0 -> 7;
            case 1 -> 31;
            case 2 -> series.length;
            default -> throw new HttpError(400);
        };
        return Arrays.stream(series, Math.max(0, series.length - length), series.length).boxed().toArray(Integer[]::new);
    }

    /** Rows of type 0 are headings (empty value), 1 text values, 2 numeric values. */
    private List<SymbolInfoImpl> symbolInfo(SymbolImpl s) {
        if (s == null) {
            return null;
        }
        IntSummaryStatistics history = Arrays.stream(prices.get(s.getKey())).summaryStatistics();
        return List.of(
                new SymbolInfoImpl("مشخصات نماد", "", 0),
                new SymbolInfoImpl("نماد", s.getName(), 1),
                new SymbolInfoImpl("نام شرکت", s.getDescription(), 1),
                new SymbolInfoImpl("گروه", s.getSector(), 1),
                new SymbolInfoImpl("بازار", s.getFlow(), 1),
                new SymbolInfoImpl("وضعیت", s.getStatus(), 1),
                new SymbolInfoImpl("آخرین معامله", s.getLastTrade(), 1),
                new SymbolInfoImpl("قیمت‌ها", "", 0),
                new SymbolInfoImpl("قیمت دیروز", number(s.getLastPrice() - s.getLastPriceChange()), 2),
                new SymbolInfoImpl("آخرین قیمت", number(s.getLastPrice()), 2),
                new SymbolInfoImpl("تغییر آخرین قیمت", number(s.getLastPriceChange()), 2),
                new SymbolInfoImpl("درصد تغییر آخرین قیمت", number(s.getLastPricePercent()), 2),
                new SymbolInfoImpl("قیمت پایانی", number(s.getClosingPrice()), 2),
                new SymbolInfoImpl("تغییر قیمت پایانی", number(s.getClosingPriceChange()), 2),
                new SymbolInfoImpl("درصد تغییر قیمت پایانی", number(s.getClosingPricePercent()), 2),
                new SymbolInfoImpl("سابقه قیمت", "", 0),
                new SymbolInfoImpl("بیشترین قیمت", number(history.getMax()), 2),
                new SymbolInfoImpl("کمترین قیمت", number(history.getMin()), 2),
                new SymbolInfoImpl("میانگین قیمت", number(Math.round(history.getAverage())), 2));
    }

    /**
     * Matching symbols (key, name, lastPrice, lastPricePercent), then matching users (userId,
     * screenName, fullName, point), as plain JSON objects.
     */
    private List<Object> search(String query, boolean symbolsOnly, boolean usersOnly) {
        String q = lower(query).trim();
        List<Object> result = new ArrayList<>();
        if (!usersOnly) {
            for (SymbolImpl s : symbols) {
                if (lower(s.getName()).contains(q) || lower(s.getDescription()).contains(q)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("key", s.getKey());
                    row.put("name", s.getName());
                    row.put("lastPrice", s.getLastPrice());
                    row.put("lastPricePercent", s.getLastPricePercent());
                    result.add(row);
                }
            }
        }
        if (!symbolsOnly) {
            for (Account a : users) {
                if (lower(a.screenName).contains(q) || lower(a.fullName).contains(q)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userId", a.userId);
                    row.put("screenName", a.screenName);
                    row.put("fullName", a.fullName);
                    row.put("point", a.point);
                    result.add(row);
                }
            }
        }
        return result;
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value);
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static String str(JsonArray p, int i) {
        return p.get(i).isJsonNull() ? null : p.get(i).getAsString();
    }

    private static long num(JsonArray p, int i) {
        return p.get(i).getAsLong();
    }

    private static boolean bool(JsonArray p, int i) {
        return !p.get(i).isJsonNull() && p.get(i).getAsBoolean();
    }
}
