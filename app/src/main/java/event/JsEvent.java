/*
 * Event value holding a type string and a parameter map; the constructor copies the given map into
 * a new HashMap, so later changes to the caller's map do not reach the handler.
 */
package event;

import java.util.HashMap;
import java.util.Map;

/**
 * 发给 JS 桥处理者（store）的一个事件：事件类型（如 "type_umeng_share"）和它的参数
 * （如 "resultListener"、"wxAppID"）。参数总是 {@link HashMap}，处理者按 HashMap 读取。
 */
public class JsEvent {

    private final String type;
    private final HashMap<String, Object> params;

    /**
     * @param type   事件类型
     * @param params 参数，可为 null（处理者据此跳过需要参数的事件）
     */
    public JsEvent(String type, Map<String, Object> params) {
        this.type = type;
        // A null map stays null instead of becoming empty.
        this.params = params == null ? null : new HashMap<>(params);
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
