// Stands in for the app's backend (the API under url_http, the upload and matting services and the
// H5 host under url_h5), which can't be had. Specified from the app's callers: ../shared/notes/server.md.
// Transport only: HTTP, request parsing, file and page serving. The endpoints and the state are in Api.
package zbserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ZbServer {
    private static HttpServer server;
    /** Seed data and its files (stubs/server/data); uploads go to a fresh temp folder per start. */
    static Path dataDir, uploadDir;

    public static void main(String[] args) throws Exception {
        Properties config = new Properties();
        InputStream in = ZbServer.class.getResourceAsStream("/Config.properties");
        if (in == null) in = new FileInputStream("src/main/resources/Config.properties");
        try (InputStream s = in) {
            config.load(s);
        }
        int port = URI.create(config.getProperty("url_http")).getPort();
        start(port);
        System.out.println("[zbserver] listening on http://127.0.0.1:" + port + "/ (data " + dataDir + ", uploads " + uploadDir + ")");
    }

    /** Starts on 127.0.0.1:port with the seed state; does nothing when already running. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        dataDir = findData();
        uploadDir = Files.createTempDirectory("zbserver-files");
        Api.load(new String(Files.readAllBytes(dataDir.resolve("seed.json")), StandardCharsets.UTF_8), "http://127.0.0.1:" + port + "/");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ZbServer::handle);
        // one thread an exchange: a client that stops reading a file must not hold up the others (API calls stay one at a time)
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        File[] uploads = uploadDir == null ? null : uploadDir.toFile().listFiles();
        if (uploads != null) for (File f : uploads) f.delete();
        if (uploadDir != null) uploadDir.toFile().delete();
    }

    /** For tests in-process: the SMS code last issued to a phone (no SMS goes out; the code is also printed). */
    public static String smsCode(String phone) {
        synchronized (Api.class) {
            JsonObject s = null;
            for (JsonObject o : Api.t("sms")) if (Api.is(o, "phone", phone)) s = o;
            return s == null ? null : Api.g(s, "code");
        }
    }

    /** For tests in-process: while set, every API call answers 503, as a network that fails would. */
    public static volatile boolean failing;

    /** For tests in-process: a table of the live state (e.g. "user", "auction"), to arrange a case between requests. */
    public static java.util.List<JsonObject> table(String name) {
        return Api.t(name);
    }

    private static Path findData() {
        Path d = Paths.get(System.getProperty("zbserver.data", "stubs/server/data"));
        try {
            for (Path p = Paths.get(ZbServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()); !Files.isDirectory(d) && p != null; p = p.getParent())
                if (Files.isDirectory(p.resolve("stubs/server/data"))) d = p.resolve("stubs/server/data");
        } catch (Exception ignored) {
        }
        return d;
    }

    private static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if ("GET".equals(x.getRequestMethod())) {
                if (path.startsWith("/files/")) file(x, path.substring(7));
                else if (path.startsWith("/h5/")) page(x, path.substring(4));
                else send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (failing) {
                send(x, 503, "text/plain", new byte[0]);
                return;
            }
            Api.Req r = parse(x);
            JsonObject res;
            synchronized (Api.class) {
                res = Api.call(path, r);
            }
            if (res == null) send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(x, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(res).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
    }

    /** GET /files/name: an upload, else a seed file. */
    private static void file(HttpExchange x, String name) throws IOException {
        Path p = uploadDir.resolve(name);
        if (!Files.isRegularFile(p)) p = dataDir.resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+") || name.startsWith(".") || !Files.isRegularFile(p)) {
            send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(x, 200, type != null ? type : name.endsWith(".woff") ? "font/woff" : "application/octet-stream", Files.readAllBytes(p));
    }

    /** The H5 pages (url_h5) are out of this server's scope: each path gets a small page naming it; privacy has its text. */
    private static void page(HttpExchange x, String name) throws IOException {
        String title = "privacy".equals(name) ? "隐私策略" : name;
        String text = "privacy".equals(name)
                ? "本服务保存您注册时提供的手机号、密码摘要、昵称与资料，以及您上传的文件，仅用于提供账号、创作与竞拍功能，不向第三方提供。服务停止后数据即被清除。"
                : "此 H5 页面（" + name + "）不在本地替代服务器的范围内。";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2><p>" + text + "</p></body></html>";
        send(x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** One flat parameter map from the query, a JSON, form or multipart body; file parts apart. */
    private static Api.Req parse(HttpExchange x) throws IOException {
        Map<String, JsonElement> p = new HashMap<>();
        Map<String, Api.Part> files = new HashMap<>();
        form(p, x.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        try (InputStream in = x.getRequestBody()) {
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.contains("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(x.getRequestHeaders().getFirst("Content-Type"));
            if (b.find()) multipart(p, files, new String(body, StandardCharsets.ISO_8859_1), b.group(1));
        } else if (type.contains("x-www-form-urlencoded")) {
            form(p, new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            try {
                JsonElement j = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (j.isJsonObject()) for (Map.Entry<String, JsonElement> e : j.getAsJsonObject().entrySet()) p.put(e.getKey(), e.getValue());
            } catch (RuntimeException ignored) {
                // not JSON: no parameters
            }
        }
        return new Api.Req(p, files);
    }

    private static void form(Map<String, JsonElement> p, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), new JsonPrimitive(URLDecoder.decode(kv.substring(i + 1), "UTF-8")));
        }
    }

    /** The body is read as ISO-8859-1 so that each char is one byte and file parts come back unchanged. */
    private static void multipart(Map<String, JsonElement> p, Map<String, Api.Part> files, String body, String boundary) {
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher n = name.matcher(head), f = fileName.matcher(head);
            if (!n.find()) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (f.find()) files.put(n.group(1), new Api.Part(new File(f.group(1)).getName(), bytes));
            else p.put(n.group(1), new JsonPrimitive(new String(bytes, StandardCharsets.UTF_8)));
        }
    }
}
