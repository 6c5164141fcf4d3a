package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * 服务器替身：代替应用自己的服务器（那台服务器在这里无法取得）的本机 HTTP 服务。
 * <ul>
 * <li>{@code /include/ajax.php?service=S&action=A&...}（GET 或 POST，查询串或表单参数）答以数据目录中的
 * {@code <data>/<S>/<A>.json}；没有该文件时答 {@code {"state":200,"info":"..."}}。</li>
 * <li>正版（授权）校验 {@link #GENUINE_SERVICE}/{@link #GENUINE_ACTION} 无论数据目录里有什么都拒绝。</li>
 * <li>{@code /include/upload.inc.php} 真实接收上传（字段 Filedata，可分块 chunk/chunks），把文件存入上传目录，
 * 答 {@code {"state":"SUCCESS","url":...,"turl":...}}；文件可在 {@code /uploads/<名称>} 取回。</li>
 * <li>记录收到的每个请求（{@link RecordedRequest}），供测试断言。</li>
 * </ul>
 * 测试在空闲端口上启动它（{@code new StubServer(dir).start(0)}）；启动命令：{@code <数据目录> [端口]}。
 */
public class StubServer {

    /**
     * 应用的正版（授权）校验所调用的 service 与 action（api.HomeApi#checkGenuine 请求的就是它）；替身总是拒绝。
     */
    public static final String GENUINE_SERVICE = "siteConfig";
    public static final String GENUINE_ACTION = "checkGenuine";

    public static final String UPLOAD_PATH = "/include/upload.inc.php";
    public static final String UPLOADED_PATH = "/uploads/";

    private static final int DEFAULT_PORT = 8080;
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_\\-]+");

    private final File dataDir;
    private final File uploadDir;
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> httpErrors = new ConcurrentHashMap<>();

    private HttpServer server;
    private ExecutorService executor;

    /**
     * @param dataDir 数据目录（{@code <S>/<A>.json}）；上传的文件存入临时目录
     */
    public StubServer(File dataDir) {
        this(dataDir, null);
    }

    /**
     * @param dataDir   数据目录
     * @param uploadDir 上传文件的目录；为 null 时用一个新建的临时目录
     */
    public StubServer(File dataDir, File uploadDir) {
        this.dataDir = dataDir;
        this.uploadDir = uploadDir;
    }

    /**
     * 启动命令：{@code <数据目录> [端口]}，端口缺省为 8080（0 表示任一空闲端口）。
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StubServer <data folder> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        StubServer stub = new StubServer(new File(args[0])).start(port);
        System.out.println("Server stand-in on " + stub.getBaseUrl() + " serving " + new File(args[0]).getAbsolutePath());
        Thread.currentThread().join();
    }

    /**
     * 在本机地址上启动；port 为 0 时取一个空闲端口（见 {@link #getPort()}）。
     */
    public synchronized StubServer start(int port) throws IOException {
        File uploads = uploadDir != null ? uploadDir : Files.createTempDirectory("stub-uploads").toFile();
        uploads.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, uploads));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * 例如 "http://127.0.0.1:34567"（末尾无 "/"）
     */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    /**
     * 收到的全部请求，按到达顺序
     */
    public List<RecordedRequest> getRequests() {
        return new ArrayList<>(requests);
    }

    /**
     * 最近一个 service/action 为给定值的请求；没有时为 null
     */
    public RecordedRequest lastRequest(String service, String action) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            RecordedRequest request = requests.get(i);
            if (service.equals(request.getService()) && action.equals(request.getAction())) {
                return request;
            }
        }
        return null;
    }

    public void clearRequests() {
        requests.clear();
    }

    /**
     * 让 service/action 以 HTTP 错误码作答（测试服务器出错的情形）；正版校验仍按拒绝作答。
     */
    public void failWith(String service, String action, int httpStatus) {
        httpErrors.put(service + "/" + action, httpStatus);
    }

    /**
     * 让上传以 HTTP 错误码作答
     */
    public void failUploadsWith(int httpStatus) {
        httpErrors.put(UPLOAD_PATH, httpStatus);
    }

    private void handle(HttpExchange exchange, File uploads) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, String> fileNames = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                parseMultipart(body, boundary(contentType), params, fileNames, files);
            }
            requests.add(new RecordedRequest(exchange.getRequestMethod(), path, params,
                    headers(exchange.getRequestHeaders()), fileNames));

            if (path.startsWith(UPLOADED_PATH)) {
                serveUploaded(exchange, uploads, path.substring(UPLOADED_PATH.length()));
            } else if (UPLOAD_PATH.equals(path) && httpErrors.containsKey(path)) {
                answer(exchange, httpErrors.get(path), "Server Error");
            } else if (UPLOAD_PATH.equals(path)) {
                answer(exchange, 200, upload(uploads, params, fileNames, files));
            } else {
                answerAjax(exchange, params.get("service"), params.get("action"));
            }
        } catch (RuntimeException e) {
            answer(exchange, 500, "{\"state\":500,\"info\":" + quote(String.valueOf(e)) + "}");
        } finally {
            exchange.close();
        }
    }

    private void answerAjax(HttpExchange exchange, String service, String action) throws IOException {
        if (GENUINE_SERVICE.equals(service) && GENUINE_ACTION.equals(action)) {
            answer(exchange, 200, "{\"state\":200,\"info\":\"授权校验未通过\"}");
            return;
        }
        Integer error = httpErrors.get(service + "/" + action);
        if (error != null) {
            answer(exchange, error, "Server Error");
            return;
        }
        File file = dataFile(service, action);
        if (file != null && file.isFile()) {
            answer(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } else {
            answer(exchange, 200, "{\"state\":200,\"info\":\"暂无数据\"}");
        }
    }

    private File dataFile(String service, String action) {
        if (service == null || action == null || !NAME.matcher(service).matches() || !NAME.matcher(action).matches()) {
            return null;
        }
        return new File(new File(dataDir, service), action + ".json");
    }

    /**
     * 存下上传的文件（分块时各块到齐后按序拼接），答以上传代码读取的形式
     */
    private String upload(File uploads, Map<String, String> params, Map<String, String> fileNames,
                          Map<String, byte[]> files) throws IOException {
        byte[] data = files.get("Filedata");
        if (data == null) {
            return "{\"state\":\"没有上传文件\"}";
        }
        String name = safeName(fileNames.get("Filedata"));
        String chunks = params.get("chunks");
        File target = new File(uploads, name);
        if (chunks != null && params.get("chunk") != null) {
            int total = Integer.parseInt(chunks);
            synchronized (this) {
                Files.write(new File(uploads, name + ".part" + Integer.parseInt(params.get("chunk"))).toPath(), data);
                boolean complete = true;
                for (int i = 0; i < total; i++) {
                    complete &= new File(uploads, name + ".part" + i).isFile();
                }
                if (complete) {
                    ByteArrayOutputStream whole = new ByteArrayOutputStream();
                    for (int i = 0; i < total; i++) {
                        File part = new File(uploads, name + ".part" + i);
                        whole.write(Files.readAllBytes(part.toPath()));
                        part.delete();
                    }
                    Files.write(target.toPath(), whole.toByteArray());
                }
            }
        } else {
            Files.write(target.toPath(), data);
        }
        String url = getBaseUrl() + UPLOADED_PATH + name;
        return "{\"state\":\"SUCCESS\",\"url\":" + quote(url) + ",\"turl\":" + quote(url) + "}";
    }

    private void serveUploaded(HttpExchange exchange, File uploads, String name) throws IOException {
        File file = new File(uploads, safeName(name));
        if (!file.isFile()) {
            answer(exchange, 404, "Not Found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String safeName(String name) {
        String clean = name == null ? "" : name.replaceAll("[^A-Za-z0-9_.\\-]", "_").replace("..", "_");
        return clean.isEmpty() ? "upload_" + System.nanoTime() : clean;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> headers(Headers headers) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                result.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue().get(0));
            }
        }
        return result;
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        return null;
    }

    /**
     * multipart/form-data：文字字段放入 params，文件字段放入 files（文件名放入 fileNames）
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, String> fileNames, Map<String, byte[]> files) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // CRLF before the delimiter
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String field = headerParam(partHeaders, "name");
            String fileName = headerParam(partHeaders, "filename");
            if (field != null) {
                if (fileName != null) {
                    fileNames.put(field, fileName);
                    files.put(field, content);
                } else {
                    params.put(field, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.startsWith(name + "=")) {
                    String v = p.substring(name.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
