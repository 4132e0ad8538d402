/*
 * Stand-in for the app's remote code service (https://admin.codeservice.example), which can't be
 * had here. It serves each call the app makes over HTTPS on 127.0.0.1:443, computing every answer
 * from stubs/codes.json and from what it has been sent. The build's hosts file and keystore point
 * the app's fixed host at it.
 */
package codeservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CodeService {
    public static final Path MAIL_FILE = Paths.get("target", "codeservice-mail.txt");

    private static HttpsServer server;
    private static JsonObject data;
    private static final Map<String, List<String>> history = new HashMap<>();
    private static final Map<String, List<String>> favorites = new HashMap<>();
    private static final Map<String, List<String>> feedback = new HashMap<>();

    /** Starts the service once per JVM; later calls do nothing while it runs. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        String dataFile = System.getProperty("codeservice.data", "stubs/codes.json");
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("codeservice.keystore", "target/codeservice.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", CodeService::handle);
        server.start();
    }

    /** Stops the service, so that the app finds it unreachable until start() is called again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized List<String> history(String id) {
        return new ArrayList<>(history.getOrDefault(id, new ArrayList<>()));
    }

    public static synchronized List<String> favorites(String id) {
        return new ArrayList<>(favorites.getOrDefault(id, new ArrayList<>()));
    }

    public static synchronized List<String> feedback(String id) {
        return new ArrayList<>(feedback.getOrDefault(id, new ArrayList<>()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("POST")) {
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        if (path.equals("/ad.png")) {
            byte[] image = Files.readAllBytes(Paths.get(System.getProperty("codeservice.data", "stubs/codes.json"))
                    .resolveSibling("ad.png"));
            send(exchange, "image/png", image);
            return;
        }
        JsonObject answer;
        synchronized (CodeService.class) {
            try {
                answer = answer(path, params);
            } catch (RuntimeException e) {
                answer = failure("Bad request: " + e);
            }
        }
        send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject answer(String path, Map<String, String> params) throws IOException {
        if (path.equals("/app_eula.php")) {
            return data.getAsJsonObject("terms");
        }
        if (!path.startsWith("/icd10.php/")) {
            return failure("Unknown call");
        }
        String[] parts = path.substring("/icd10.php/".length()).split("/");
        String id = params.get("id");
        switch (parts[0]) {
            case "specialtylist":
                return success(data.get("specialties"));
            case "ourads":
                JsonArray ads = new JsonArray();
                ads.add(data.get("ad"));
                return success(ads);
            case "ourproducts":
                return success(data.get("products"));
            case "search9":
            case "search10":
                return parts.length < 2 ? failure("No search term") : search(parts[0].substring(6), parts[1]);
            case "find9":
            case "find10":
                return parts.length < 2 ? failure("No code") : convert(parts[0].substring(4), parts[1]);
            case "save":
                if (parts.length < 2 || isEmpty(id)) {
                    return failure("No device id");
                }
                if (parts[1].equals("history")) {
                    String mode = isEmpty(params.get("icd9")) ? "icd10" : "icd9";
                    return isEmpty(params.get(mode)) ? failure("No code") : store(history, id, mode + ":" + params.get(mode));
                }
                if (parts[1].equals("fav")) {
                    String pair = params.getOrDefault("icd9", "") + "=" + params.getOrDefault("icd10", "");
                    if (pair.equals("=")) {
                        return failure("No code");
                    }
                    if ("1".equals(params.get("remove"))) {
                        favorites.getOrDefault(id, new ArrayList<>()).remove(pair);
                        return success(null);
                    }
                    return store(favorites, id, pair);
                }
                return failure("Unknown call");
            case "feedback":
                if (isEmpty(id) || isEmpty(params.get("feedback"))) {
                    return failure("No feedback or device id");
                }
                return store(feedback, id, params.get("feedback"));
            case "share":
                return share(params);
            default:
                if (parts.length == 2 && parts[1].matches("similar(9|10)")) {
                    return similar(parts[1].substring(7), parts[0]);
                }
                return failure("Unknown call");
        }
    }

    private static JsonObject search(String set, String term) {
        String lower = term.toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("icd" + set)) {
            JsonObject code = element.getAsJsonObject();
            if (code.get("icd").getAsString().toLowerCase().startsWith(lower)
                    || code.get("name").getAsString().toLowerCase().contains(lower)
                    || code.get("longname").getAsString().toLowerCase().contains(lower)) {
                found.add(withSimilar(set, code, "icd"));
            }
        }
        return found.size() == 0 ? failure("No codes found") : success(found);
    }

    /** One inner array per mapping entry that holds the code on the source side. */
    private static JsonObject convert(String target, String code) {
        String source = target.equals("10") ? "9" : "10";
        JsonObject request = find(source, code);
        if (request == null) {
            return failure("Unknown code");
        }
        JsonArray groups = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("map")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.getAsJsonArray("icd" + source).contains(new Gson().toJsonTree(code))) {
                JsonArray group = new JsonArray();
                for (JsonElement targetCode : entry.getAsJsonArray("icd" + target)) {
                    group.add(withSimilar(target, find(target, targetCode.getAsString()), "icd" + target));
                }
                groups.add(group);
            }
        }
        JsonObject answer = groups.size() == 0 ? failure("No conversion") : success(groups);
        answer.add("request", request);
        return answer;
    }

    private static JsonObject similar(String set, String code) {
        JsonArray found = new JsonArray();
        for (JsonObject other : sameCategory(set, code)) {
            found.add(withSimilar(set, other, "icd"));
        }
        return found.size() == 0 ? failure("No similar codes") : success(found);
    }

    /** The other codes of the set whose first three characters are the code's. */
    private static List<JsonObject> sameCategory(String set, String code) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("icd" + set)) {
            String other = element.getAsJsonObject().get("icd").getAsString();
            if (!other.equals(code) && category(other).equals(category(code))) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    /** Writes the listed pairs with their names to the mail file, as a mail or print service would get them. */
    private static JsonObject share(Map<String, String> params) throws IOException {
        boolean print = "1".equals(params.get("print"));
        String email = params.getOrDefault("email", "");
        if (isEmpty(params.get("icd")) || (!print && email.isEmpty())) {
            return failure("No codes or e-mail address");
        }
        StringBuilder mail = new StringBuilder("To: " + email + "\nPrint: " + (print ? "yes" : "no") + "\n");
        String[] pairs = params.get("icd").split(";");
        for (String pair : pairs) {
            String[] codes = pair.split("=", -1);
            mail.append(codes[0]).append(" (").append(names("9", codes[0])).append(") = ")
                    .append(codes.length > 1 ? codes[1] : "").append(" (")
                    .append(codes.length > 1 ? names("10", codes[1]) : "").append(")\n");
        }
        Files.createDirectories(MAIL_FILE.getParent());
        Files.write(MAIL_FILE, mail.append("\n").toString().getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        JsonObject answer = success(null);
        answer.addProperty("message", "Sent " + pairs.length + " codes " + (print ? "to print" : "to " + email));
        return answer;
    }

    private static String names(String set, String codes) {
        List<String> names = new ArrayList<>();
        for (String code : codes.split(",")) {
            JsonObject found = find(set, code);
            names.add(found == null ? "None" : found.get("name").getAsString());
        }
        return String.join(", ", names);
    }

    private static JsonObject find(String set, String code) {
        for (JsonElement element : data.getAsJsonArray("icd" + set)) {
            if (element.getAsJsonObject().get("icd").getAsString().equalsIgnoreCase(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A copy of the code under the given key, with nosimilar 0 when others share its category. */
    private static JsonObject withSimilar(String set, JsonObject code, String key) {
        String icd = code.get("icd").getAsString();
        JsonObject copy = new JsonObject();
        copy.addProperty(key, icd);
        copy.add("name", code.get("name"));
        copy.add("longname", code.get("longname"));
        copy.addProperty("nosimilar", sameCategory(set, icd).isEmpty() ? 1 : 0);
        return copy;
    }

    private static String category(String code) {
        return code.length() < 3 ? code : code.substring(0, 3);
    }

    private static JsonObject store(Map<String, List<String>> store, String id, String value) {
        store.computeIfAbsent(id, key -> new ArrayList<>()).add(value);
        return success(null);
    }

    private static JsonObject success(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        if (result != null) {
            answer.add("data", result);
        }
        return answer;
    }

    private static JsonObject failure(String reason) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("reason", reason);
        return answer;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : null);
        }
        return params;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
