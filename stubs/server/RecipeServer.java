/* Stand-in for the recipe and ad servers that the app calls, which can't be reached here. It
 * answers from a data folder: categories.tsv, posts.tsv and items.tsv (tab-separated, a header
 * line naming the JSON fields) back the /API calls, and any other file is served as it stands
 * under <host>/<path>, which is how the ad answers and the images are given. The app reaches it
 * through the JVM settings http.proxyHost and http.proxyPort, so its URLs stay as they are. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecipeServer {
    /** How many posts one page of a category holds. */
    public static final int PAGE_SIZE = 5;
    private static final Pattern POSTS = Pattern.compile("/API/getPosts/cat/(-?\\d+)/from/(\\d+)");
    private static final Pattern ITEMS = Pattern.compile("/API/getPost/(\\d+)/attrs");

    private final File data;
    private final HttpServer http;

    /** Starts answering from the data folder on 127.0.0.1 at the port, or at a free one for 0. */
    public RecipeServer(File data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String path = uri.getPath();
        File file = new File(new File(data, host), path);
        int status = 200;
        String type = path.endsWith(".png") ? "image/png" : "application/json; charset=utf-8";
        byte[] body;
        try {
            Matcher posts = POSTS.matcher(path);
            Matcher items = ITEMS.matcher(path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else if (path.equals("/API/categories")) {
                body = json(rows("categories.tsv", null, null));
            } else if (posts.matches()) {
                body = json(page(rows("posts.tsv", "catId", posts.group(1)), Integer.parseInt(posts.group(2))));
            } else if (items.matches()) {
                body = json(rows("items.tsv", "mag_post_id", items.group(1)));
            } else {
                status = 404;
                type = "text/plain; charset=utf-8";
                body = ("no " + host + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException | JSONException e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The rows of a table whose field has the value, or all of them when the field is null. */
    private List<JSONObject> rows(String table, String field, String value) throws IOException, JSONException {
        List<String> lines = Files.readAllLines(new File(data, table).toPath(), StandardCharsets.UTF_8);
        String[] names = lines.get(0).split("\t");
        List<JSONObject> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) {
                continue;
            }
            String[] values = line.split("\t", -1);
            JSONObject row = new JSONObject();
            for (int i = 0; i < names.length; i++) {
                String text = i < values.length ? values[i] : "";
                row.put(names[i], text.matches("-?\\d+") ? (Object) Integer.valueOf(text) : text);
            }
            if (field == null || row.getString(field).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A page of posts: the first ones for 0, else those after the post with that id. */
    private static List<JSONObject> page(List<JSONObject> posts, int after) throws JSONException {
        int start = 0;
        if (after != 0) {
            start = posts.size();
            for (int i = 0; i < posts.size(); i++) {
                if (posts.get(i).getInt("post_id") == after) {
                    start = i + 1;
                }
            }
        }
        return posts.subList(start, Math.min(start + PAGE_SIZE, posts.size()));
    }

    private static byte[] json(List<JSONObject> rows) {
        return new JSONArray(rows).toString().getBytes(StandardCharsets.UTF_8);
    }
}
