// Stand-in for the app's HTTP services: a small server on 127.0.0.1 that answers the app's paths from an in-memory data set.
package server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes by request path only (case-insensitive; the host does not matter). Areas register their
 * routes from their own classes: every class server.XxxApi with a method
 * {@code static void register(StandInServer s)} is found and called at start. Data comes from
 * stubs/server/data (relative to the working directory, the project root); files in
 * stubs/server/data/img are served under /img/. Requests are handled one at a time.
 */
public class StandInServer {

    private static final File DATA_DIR = new File("stubs/server/data");

    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final HttpServer http;
    private final ExecutorService executor;
    private final Data data;

    private StandInServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        data = new Data(DATA_DIR, "http://127.0.0.1:" + http.getAddress().getPort());
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "StandInServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        registerAreas();
    }

    /** Starts a server with the data loaded fresh; port 0 takes a free port. */
    public static StandInServer start(int port) throws Exception {
        StandInServer s = new StandInServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Data data() {
        return data;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Answers path (any case) with route. Areas may share a path (e.g. MicroBlog.ashx, one calltype
     * each): the route registered last is asked first, and its null answer passes the request on.
     */
    public void route(String path, Route route) {
        Route before = routes.get(path.toLowerCase());
        routes.put(path.toLowerCase(), before == null ? route : r -> {
            Object answer = route.handle(r);
            return answer != null ? answer : before.handle(r);
        });
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stand-in server at " + s.url() + " (" + s.routes.size() + " routes)");
    }

    private void registerAreas() throws Exception {
        ClassLoader loader = StandInServer.class.getClassLoader();
        TreeSet<String> names = new TreeSet<String>();
        for (URL u : Collections.list(loader.getResources("server"))) {
            if (u.getProtocol().equals("file")) {
                Collections.addAll(names, new File(u.toURI()).list());
            } else if (u.getProtocol().equals("jar")) {
                for (JarEntry e : Collections.list(((JarURLConnection) u.openConnection()).getJarFile().entries())) {
                    if (e.getName().startsWith("server/")) {
                        names.add(e.getName().substring("server/".length()));
                    }
                }
            }
        }
        for (String name : names) {
            if (name.matches("\\w+Api\\.class")) {
                Method register = Class.forName("server." + name.substring(0, name.length() - 6), true, loader)
                        .getDeclaredMethod("register", StandInServer.class);
                register.setAccessible(true);
                register.invoke(null, this);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] answer;
        String type = "application/json; charset=utf-8";
        String path = ex.getRequestURI().getPath();
        try {
            Object result;
            if (path.toLowerCase().startsWith("/img/")) {
                result = image(path.substring(5));
                type = URLConnection.guessContentTypeFromName(path);
            } else {
                Route route = routes.get(path.toLowerCase());
                result = route == null ? null : route.handle(request(ex, path));
            }
            if (result == null) {
                code = 404;
                answer = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (result instanceof byte[]) {
                answer = (byte[]) result;
                if (type == null || type.startsWith("application/json")) {
                    String guess = URLConnection.guessContentTypeFromName(path);
                    type = guess == null ? "application/octet-stream" : guess;
                }
            } else {
                answer = (result instanceof String ? (String) result : JSON.toJSONString(result))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*"); // the app's asset pages ask too
        ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        OutputStream out = ex.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] image(String name) throws IOException {
        File f = new File(DATA_DIR, "img/" + name);
        return name.contains("/") || name.contains("\\") || name.contains("..") || !f.isFile()
                ? null : Files.readAllBytes(f.toPath());
    }

    private Req request(HttpExchange ex, String path) throws IOException {
        Req r = new Req(this, ex.getRequestMethod(), path);
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), r);
            }
        } else if (body.length > 0 && (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (!name.isEmpty()) {
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts go to params; a file part's bytes go to files and its file name to params. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = s.indexOf(delimiter);
        while (pos >= 0 && !s.startsWith("--", pos + delimiter.length())) {
            int start = s.indexOf("\r\n", pos) + 2;
            int end = s.indexOf("\r\n" + delimiter, start);
            int split = s.indexOf("\r\n\r\n", start);
            if (start < 2 || end < 0 || split < 0 || split > end) {
                break;
            }
            String headers = new String(s.substring(start, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = s.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, content);
                    r.params.put(name, fileName);
                } else {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
