/*
 * Holds the server scheme, host and port as a lazily built singleton. The first getInstance parses
 * the configured base URL, taken from the system property, then the environment variable, then the
 * loopback default, with trailing slashes stripped. reload discards the instance so the next call
 * reads the settings again. setHost replaces scheme and host from startup config only when no
 * setting exists, and it drops the port. getBaseUrl, getHost and getHomeUrl all return the same
 * rebuilt string.
 */
package config;

import android.text.TextUtils;

import java.net.URI;

/**
 * 服务器地址（协议、主机和端口）。
 * <br/>
 * 初始地址是一项设置：系统属性 {@code app.baseUrl}，没有时为环境变量 {@code APP_BASE_URL}，
 * 都没有时为 {@link #DEFAULT_BASE_URL}。启动配置返回的地址通过 {@link #setHost(String, String)}
 * 生效；给出了设置时以设置为准（测试和启动命令把应用指向本机的服务器替身）。
 */
public class HostConfig {

    public static final String PROPERTY_BASE_URL = "app.baseUrl";
    public static final String ENV_BASE_URL = "APP_BASE_URL";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile HostConfig instance;

    private String scheme;
    private String host;
    private int port;

    private HostConfig() {
        URI uri = URI.create(stripSlash(configured() == null ? DEFAULT_BASE_URL : configured()));
        scheme = uri.getScheme() == null ? "http" : uri.getScheme();
        host = uri.getHost() == null ? "" : uri.getHost();
        port = uri.getPort();
    }

    public static HostConfig getInstance() {
        if (instance == null) {
            synchronized (HostConfig.class) {
                if (instance == null) {
                    instance = new HostConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 重新读取地址设置：下次 {@link #getInstance()} 按当前的设置（或缺省地址）建立。
     * 测试与启动命令改变设置、把应用指向服务器替身后调用。
     */
    public static void reload() {
        synchronized (HostConfig.class) {
            instance = null;
        }
    }

    private static String configured() {
        String value = System.getProperty(PROPERTY_BASE_URL);
        if (TextUtils.isEmpty(value)) {
            value = System.getenv(ENV_BASE_URL);
        }
        return TextUtils.isEmpty(value) ? null : value;
    }

    private static String stripSlash(String url) {
        String result = url.trim();
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 服务器地址，例如 "https://www.example.com"（末尾无 "/"）
     */
    public synchronized String getBaseUrl() {
        return scheme + "://" + host + (port > 0 ? ":" + port : "");
    }

    /**
     * 站点地址（协议和主机），与 {@link #getBaseUrl()} 相同
     */
    public String getHost() {
        return getBaseUrl();
    }

    /**
     * 站点首页地址，与 {@link #getBaseUrl()} 相同
     */
    public String getHomeUrl() {
        return getBaseUrl();
    }

    /**
     * 采用启动配置返回的协议和主机（basehost）。给出了地址设置时保持设置的地址。
     */
    public synchronized void setHost(String scheme, String host) {
        if (configured() != null || TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            return;
        }
        this.scheme = scheme;
        this.host = host;
        this.port = -1;
    }
}
