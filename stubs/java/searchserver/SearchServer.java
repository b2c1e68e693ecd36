/*
 * Serves search requests from a catalogue read once at start. Each query matches videos by shared
 * words, or by a shared category for a related-video search, and the results are cut into pages of
 * maxResults. Each page token issued is kept with its query and start offset, so a later request
 * can resume only the same query.
 */
package searchserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the video search API server (GET youtube/v3/search with q or relatedToVideoId): a
 * local HTTP server on 127.0.0.1 serving made-up videos from a catalogue file, a JSON array of
 * {"id", "title", "description", "categories"}. Thumbnail URLs point back at this server, which
 * answers every one with the thumbnail.png lying next to the catalogue.
 */
public class SearchServer {

    private static class Video {
        String id;
        String title;
        String description;
        List<String> categories;
    }

    /** What a page token stands for: the query it was given for and where its page starts. */
    private record Page(String query, int offset) {
    }

    private final List<Video> videos;
    private final byte[] thumbnail;
    private final Map<String, Page> pages = new ConcurrentHashMap<>();
    private final AtomicInteger tokenCounter = new AtomicInteger();
    private final HttpServer server;

    private SearchServer(int port, Path catalogue) throws IOException {
        try (Reader reader = Files.newBufferedReader(catalogue, StandardCharsets.UTF_8)) {
            videos = Arrays.asList(new Gson().fromJson(reader, Video[].class));
        }
        thumbnail = Files.readAllBytes(catalogue.resolveSibling("thumbnail.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds 127.0.0.1 at the port (0: any free port) and starts serving. */
    public static SearchServer start(int port, Path catalogue) throws IOException {
        return new SearchServer(port, catalogue);
    }

    /** For example "http://127.0.0.1:8089/", with the trailing slash Retrofit wants. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/youtube/v3/search")) {
            search(exchange, params(exchange.getRequestURI().getRawQuery()));
        } else if (path.startsWith("/thumbnails/") && path.endsWith(".png")) {
            send(exchange, 200, "image/png", thumbnail);
        } else {
            sendError(exchange, 404, "Not found");
        }
    }

    private void search(HttpExchange exchange, Map<String, String> params) throws IOException {
        String q = params.get("q");
        String relatedTo = params.get("relatedToVideoId");
        // The key and part parameters that the public search API requires are ignored here; only
        // q, relatedToVideoId, maxResults and pageToken are read.
        String query = relatedTo != null ? "related:" + relatedTo : "q:" + (q == null ? "" : q);
        int maxResults = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5;
        int offset = 0;
        String token = params.get("pageToken");
        // An empty pageToken (a caller passing on an empty nextPageToken) asks for the first page.
        if (token != null && !token.isEmpty()) {
            Page page = pages.get(token);
            if (page == null || !page.query().equals(query)) {
                sendError(exchange, 400, "Invalid page token");
                return;
            }
            offset = page.offset();
        }

        List<Video> results = relatedTo != null ? related(relatedTo) : matching(q == null ? "" : q);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("kind", "youtube#searchListResponse");
        int end = Math.min(results.size(), offset + maxResults);
        if (end < results.size()) {
            String next = "page" + tokenCounter.incrementAndGet();
            pages.put(next, new Page(query, end));
            answer.put("nextPageToken", next);
        }
        answer.put("items", results.subList(Math.min(offset, end), end).stream().map(this::item).toList());
        sendJson(exchange, 200, answer);
    }

    private List<Video> matching(String q) {
        // Matching is plain word containment in catalogue order, not ranked by relevance: a title
        // "Cats and dogs" matches q "dogs cats" because both words appear in it.
        return videos.stream().filter(v -> words(v.title + " " + v.description).containsAll(words(q))).toList();
    }

    /** The other videos sharing a category word with the given one; none for an unknown id. */
    private List<Video> related(String videoId) {
        Video origin = videos.stream().filter(v -> v.id.equals(videoId)).findFirst().orElse(null);
        if (origin == null) {
            return List.of();
        }
        return videos.stream().filter(v -> v != origin && !Collections.disjoint(v.categories, origin.categories)).toList();
    }

    private Map<String, Object> item(Video video) {
        Map<String, String> image = Map.of("url", getBaseUrl() + "thumbnails/" + video.id + ".png");
        return Map.of("kind", "youtube#searchResult",
                "id", Map.of("kind", "youtube#video", "videoId", video.id),
                "snippet", Map.of("title", video.title, "description", video.description,
                        "thumbnails", Map.of("default", image, "medium", image, "high", image)));
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        sendJson(exchange, code, Map.of("error", Map.of("code", code, "message", message)));
    }

    private static void sendJson(HttpExchange exchange, int code, Object body) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: port (default 8089) and catalogue path (default stubs/catalogue.json). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path catalogue = Paths.get(args.length > 1 ? args[1] : "stubs/catalogue.json");
        System.out.println(start(port, catalogue).getBaseUrl());
    }
}
