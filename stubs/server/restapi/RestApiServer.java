// Stand-in for the app's REST server (api.paddlemap.example/RestAPI/), which can't be had here.
// It keeps each user entry posted to userEntry2 and serves the section passabilities of its own
// data file (stubs/server/passability.json) to currentSectionPassabilityList.
// Start: java -cp <gson jar> stubs/server/restapi/RestApiServer.java <port>
package restapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestApiServer {

    /** The fields without which a posted body is not a user entry. */
    private static final String[] ENTRY_FIELDS = {"DateOfCreation", "DeviceId", "RiverId", "RiverRecordId", "Type", "GpsLat", "GpsLng"};

    private final HttpServer mServer;
    private final Path mDataFile;
    private final String mAcceptedApiKey;
    private final List<JsonObject> mEntries = Collections.synchronizedList(new ArrayList<JsonObject>());

    /**
     * acceptedApiKey null takes any non-empty key.
     */
    public RestApiServer(int port, Path dataFile, String acceptedApiKey) throws IOException {
        mDataFile = dataFile;
        mAcceptedApiKey = acceptedApiKey;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/RestAPI/", this::handle);
    }

    public RestApiServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The base URL the app's ServerAPI takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/RestAPI/";
    }

    public List<JsonObject> getEntries() {
        synchronized (mEntries) {
            return new ArrayList<JsonObject>(mEntries);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String apiKey = query(exchange).get("apiKey");
            if (path.equals("/RestAPI/userEntry2") && exchange.getRequestMethod().equals("POST")) {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                reply(exchange, 200, userEntry(apiKey, body));
            } else if (path.equals("/RestAPI/currentSectionPassabilityList") && exchange.getRequestMethod().equals("GET")) {
                reply(exchange, 200, passabilityList(apiKey));
            } else {
                reply(exchange, 404, result(false, 404, "Not found"));
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject userEntry(String apiKey, String body) {
        String keyError = checkApiKey(apiKey);
        if (keyError != null)
            return result(false, 1, keyError);
        JsonObject entry;
        try {
            JsonElement element = JsonParser.parseString(body);
            entry = element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            entry = null;
        }
        if (entry == null)
            return result(false, 2, "The body is not a user entry");
        for (String field : ENTRY_FIELDS)
            if (!entry.has(field))
                return result(false, 2, "The user entry has no " + field);
        mEntries.add(entry);
        System.out.println("userEntry2: " + entry);
        return result(true, 0, null);
    }

    private JsonObject passabilityList(String apiKey) throws IOException {
        String keyError = checkApiKey(apiKey);
        if (keyError != null)
            return result(false, 1, keyError);
        JsonArray data = JsonParser.parseString(new String(Files.readAllBytes(mDataFile), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonObject result = result(true, 0, null);
        result.add("Data", data);
        return result;
    }

    private String checkApiKey(String apiKey) {
        if (apiKey == null || apiKey.isEmpty())
            return "Missing apiKey";
        if (mAcceptedApiKey != null && !mAcceptedApiKey.equals(apiKey))
            return "Unknown apiKey";
        return null;
    }

    private static JsonObject result(boolean ok, int errorCode, String errorMessage) {
        JsonObject result = new JsonObject();
        result.addProperty("IsResultOk", ok);
        result.addProperty("ErrorCode", errorCode);
        if (errorMessage != null)
            result.addProperty("ErrorMessage", errorMessage);
        return result;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/passability.json");
        RestApiServer server = new RestApiServer(port, dataFile, null).start();
        System.out.println("REST API stand-in on " + server.getBaseUrl());
    }
}
