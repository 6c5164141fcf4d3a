package app.network;

/**
 * 一个请求参数（键与值），由 {@link BaseApiClient#buildParams} 拼成参数表
 */
public class RequestParam {

    private final String key;
    private final String value;

    /**
     * @param value 参数值；null 作空字符串（Retrofit 的查询参数表不接受 null 值）
     */
    public RequestParam(String key, String value) {
        this.key = key;
        this.value = value == null ? "" : value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
