// Backend stand-in for tests and the start: one in-process HTTP server on a free loopback port that the JVM's proxy
// settings point at. It answers every placeholder host the app names (http://*.example, and https://*.example through
// CONNECT and TLS with the keystore the build makes) as one backend, routes by path only, keeps every request it
// received, and answers in the JSON envelope the app parses ({"statusCode":"200","msg":..., bean fields}); picture paths
// (.jpg, .png, .gif) get the plain pictures in pictures/.
package com.landanex.headline.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class StubServer {

    /** One endpoint: gets what the app sent, returns the JSON text of the answer (or a Reply of another type). */
    public interface Handler {
        Object handle(Request request);
    }

    /** An answer that is not JSON (an image, a file or part of one): status, content type, extra header lines ("name: value") and bytes. */
    public static final class Reply {
        final int status;
        final String contentType;
        final String[] headers;
        final byte[] content;

        public Reply(int status, String contentType, byte[] content, String... headers) {
            this.status = status;
            this.contentType = contentType;
            this.content = content;
            this.headers = headers;
        }

        public Reply(String contentType, byte[] content, String... headers) {
            this(200, contentType, content, headers);
        }
    }

    /** One request as the app sent it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        /** Header names in lower case. */
        public final Map<String, String> headers;
        /** Query parameters, then form fields (application/x-www-form-urlencoded, UTF-8). */
        public final Map<String, String> params;
        public final String body;
        /** The body as sent (an uploaded file). */
        public final byte[] bytes;
        /** Whether it came through a TLS tunnel (https). */
        public final boolean secure;

        Request(String method, String host, String path, Map<String, String> headers, Map<String, String> params, byte[] bytes,
                boolean secure) throws IOException {
            this.method = method;
            this.host = host;
            this.path = path;
            this.headers = headers;
            this.params = params;
            this.bytes = bytes;
            this.body = new String(bytes, "UTF-8");
            this.secure = secure;
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    private static final String PASSWORD = "changeit";
    /** The folder of the seed data files: seed.json and seed-*.json, each a JSON object of seed values. */
    private static final String SEED = "stubs/server/com/landanex/headline/server";
    private static StubServer instance;

    private final ServerSocket serverSocket;
    private final SSLSocketFactory tls;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private final Map<String, Object> seed;
    private final LogServer logServer;
    private Backend backend;

    /**
     * Starts the server once (per class loader, that is per Robolectric sandbox) and points the JVM's
     * http and https proxy settings at it. The keystore comes from system property stub.server.keystore.
     */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(System.getProperty("stub.server.keystore"));
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in failed to start", e);
            }
            String port = String.valueOf(instance.port());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            instance.backend = Backend.register(instance);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private StubServer(String keystore) throws Exception {
        if (keystore != null) {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = new FileInputStream(keystore);
            try {
                store.load(in, PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            tls = context.getSocketFactory();
        } else {
            tls = null;
        }
        seed = new LinkedHashMap<String, Object>();
        File[] files = new File(System.getProperty("user.dir"), SEED).listFiles((dir, name) -> name.startsWith("seed") && name.endsWith(".json"));
        for (File file : files) {
            InputStream in = new FileInputStream(file);
            try {
                seed.putAll((Map<String, Object>) Json.parse(new String(readBytes(in, -1), "UTF-8")));
            } finally {
                in.close();
            }
        }
        logServer = new LogServer();
        serverSocket = listen("stub-server", this::serve);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** What a listening socket does with one connection, on a thread of its own. */
    interface Connection {
        void handle(Socket socket);
    }

    /** A server socket on a free loopback port whose connections are each handled on a thread of their own. */
    static ServerSocket listen(final String name, final Connection connection) throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    final Socket socket = server.accept();
                    Thread thread = new Thread(() -> connection.handle(socket), name + "-connection");
                    thread.setDaemon(true);
                    thread.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, name);
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    /** The log server that the app uploads its old analytics logs to. */
    public LogServer logServer() {
        return logServer;
    }

    /** The endpoints and what they keep (accounts, ...). */
    public Backend backend() {
        return backend;
    }

    /**
     * Answers requests for this path (without host and query) with the handler. One "*" in the path stands for
     * what the app fills in (an id, a mobile number, the rest of the path): "/v1/byMobile/*.htm", "/v1/bbsRels/*".
     */
    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The handler of this path, else of the longest pattern that it matches, or null. */
    Handler handler(String path) {
        Handler handler = handlers.get(path);
        String best = null;
        for (String pattern : handlers.keySet()) {
            int star = pattern.indexOf('*');
            if (handler == null && star >= 0 && path.length() >= pattern.length() - 1 && path.startsWith(pattern.substring(0, star))
                    && path.endsWith(pattern.substring(star + 1)) && (best == null || pattern.length() > best.length())) {
                best = pattern;
            }
        }
        return handler != null || best == null ? handler : handlers.get(best);
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<Request>(requests);
    }

    /** The latest request for this path, or null. */
    public Request lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    public void clearRequests() {
        requests.clear();
    }

    /** A value of the seed data files (seed*.json beside this class): Maps, Lists, Strings, Longs, Doubles. */
    public Object seed(String key) {
        return seed.get(key);
    }

    /** Envelope with statusCode "200", msg "success" and the given field names and values. */
    public static String ok(Object... namesAndValues) {
        return envelope("200", "success", map(namesAndValues));
    }

    /** Envelope of a failure: another statusCode and its msg. */
    public static String error(String statusCode, String msg) {
        return envelope(statusCode, msg, Collections.<String, Object>emptyMap());
    }

    public static String envelope(String statusCode, String msg, Map<String, ?> fields) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("statusCode", statusCode);
        json.put("msg", msg);
        json.putAll(fields);
        return Json.write(json);
    }

    /** A map (a JSON object) of field names and values, in order. */
    public static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            map.put(String.valueOf(namesAndValues[i]), namesAndValues[i + 1]);
        }
        return map;
    }

    private void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String tunnelHost = null;
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] parts = line.split(" ");
                Map<String, String> headers = new LinkedHashMap<String, String>();
                for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                    int colon = header.indexOf(':');
                    if (colon > 0) {
                        headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
                    }
                }
                if ("CONNECT".equals(parts[0])) {
                    if (tls == null) {
                        out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                        out.flush();
                        return;
                    }
                    out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes("UTF-8"));
                    out.flush();
                    tunnelHost = parts[1].substring(0, parts[1].lastIndexOf(':') > 0 ? parts[1].lastIndexOf(':') : parts[1].length());
                    SSLSocket ssl = (SSLSocket) tls.createSocket(socket, tunnelHost, socket.getPort(), true);
                    ssl.setUseClientMode(false);
                    socket = ssl;
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = ssl.getOutputStream();
                    continue;
                }
                String length = headers.get("content-length");
                byte[] body = "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? readChunks(in)
                        : readBytes(in, length != null ? Integer.parseInt(length) : 0);
                boolean close = "close".equalsIgnoreCase(headers.get("connection")) || line.endsWith("HTTP/1.0");
                answer(out, parts[0], parts[1], tunnelHost != null ? tunnelHost : headers.get("host"), tunnelHost != null, headers, body, close);
                if (close) {
                    return;
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(OutputStream out, String method, String target, String host, boolean secure, Map<String, String> headers,
                        byte[] bytes, boolean close) throws IOException {
        int scheme = target.indexOf("://");
        if (scheme >= 0) {
            int slash = target.indexOf('/', scheme + 3);
            host = target.substring(scheme + 3, slash >= 0 ? slash : target.length());
            target = slash >= 0 ? target.substring(slash) : "/";
        }
        int question = target.indexOf('?');
        String path = question >= 0 ? target.substring(0, question) : target;
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (question >= 0) {
            parseForm(target.substring(question + 1), params);
        }
        String type = headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(bytes, "UTF-8"), params);
        }
        Request request = new Request(method, host, path, headers, params, bytes, secure);
        requests.add(request);

        int status = 200;
        Object answer;
        Handler handler = handler(path);
        byte[] picture = handler == null ? picture(path) : null;
        if (picture != null) {
            answer = new Reply("image/" + path.substring(path.lastIndexOf('.') + 1).replaceAll("@.*", ""), picture);
        } else if (handler == null) {
            status = 404;
            answer = error("404", "not found");
        } else {
            try {
                synchronized (this) {
                    answer = handler.handle(request);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer = error("500", String.valueOf(e));
            }
        }
        Reply reply = answer instanceof Reply ? (Reply) answer
                : new Reply(status, "application/json;charset=UTF-8", String.valueOf(answer).getBytes("UTF-8"));
        status = reply.status;
        byte[] content = reply.content;
        StringBuilder extra = new StringBuilder();
        for (String header : reply.headers) {
            extra.append(header).append("\r\n");
        }
        String head = "HTTP/1.1 " + status + (status < 300 ? " OK" : status == 404 ? " Not Found" : " Error")
                + "\r\nContent-Type: " + reply.contentType + "\r\n" + extra + "Content-Length: " + content.length
                + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
        out.write(head.getBytes("UTF-8"));
        if (!"HEAD".equals(method)) {
            out.write(content);
        }
        out.flush();
    }

    /**
     * A seeded picture (a path ending in .jpg, .jpeg, .png or .gif, with or without the size suffix "@..." the app
     * adds): the file of that name in pictures/, else the plain picture of its kind; null for other paths.
     */
    private static byte[] picture(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("@.*", "");
        String kind = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (!kind.matches("jpg|jpeg|png|gif")) {
            return null;
        }
        File folder = new File(System.getProperty("user.dir"), SEED + "/pictures");
        File file = new File(folder, name);
        if (!file.isFile()) {
            file = new File(folder, "picture." + (kind.equals("jpeg") ? "jpg" : kind));
        }
        InputStream in = new FileInputStream(file);
        try {
            return readBytes(in, (int) file.length());
        } finally {
            in.close();
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** One line of a request head or a log upload header (UTF-8, without CR LF), read byte by byte; null at the end of the stream. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        String s = line.toString("UTF-8");
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /** Reads a chunked body (Transfer-Encoding: chunked) up to its last, empty chunk and the trailer. */
    private static byte[] readChunks(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String size;
        while ((size = readLine(in)) != null) {
            int semicolon = size.indexOf(';');
            int count = Integer.parseInt((semicolon >= 0 ? size.substring(0, semicolon) : size).trim(), 16);
            if (count == 0) {
                for (String trailer = readLine(in); trailer != null && !trailer.isEmpty(); trailer = readLine(in)) {
                    // trailer headers are not kept
                }
                break;
            }
            bytes.write(readBytes(in, count));
            readLine(in);
        }
        return bytes.toByteArray();
    }

    /** Reads count bytes, or all of the stream when count is -1. */
    private static byte[] readBytes(InputStream in, int count) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (count < 0 || bytes.size() < count) {
            int n = in.read(buffer, 0, count < 0 ? buffer.length : Math.min(buffer.length, count - bytes.size()));
            if (n == -1) {
                break;
            }
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
