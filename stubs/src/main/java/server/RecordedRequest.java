package server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 服务器替身（{@link StubServer}）收到的一个请求：方法、路径、全部参数（查询串、表单和 multipart
 * 的文字字段）、请求头（名称小写）以及上传文件的文件名，供测试断言。
 * <br/>
 * One request received by the server stand-in, as recorded for tests.
 */
public class RecordedRequest {

    private final String method;
    private final String path;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Map<String, String> fileNames;

    RecordedRequest(String method, String path, Map<String, String> params,
                    Map<String, String> headers, Map<String, String> fileNames) {
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
        this.fileNames = Collections.unmodifiableMap(new LinkedHashMap<>(fileNames));
    }

    /**
     * GET、POST 等
     */
    public String getMethod() {
        return method;
    }

    /**
     * 路径，不含查询串，例如 "/include/ajax.php"
     */
    public String getPath() {
        return path;
    }

    public String getService() {
        return params.get("service");
    }

    public String getAction() {
        return params.get("action");
    }

    /**
     * 参数值；同名参数取最后一个，没有时为 null
     */
    public String getParam(String name) {
        return params.get(name);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 请求头的值（名称不区分大小写）；没有时为 null
     */
    public String getHeader(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * multipart 文件字段的文件名（按字段名，例如 "Filedata"）；没有时为 null
     */
    public String getFileName(String field) {
        return fileNames.get(field);
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params;
    }
}
