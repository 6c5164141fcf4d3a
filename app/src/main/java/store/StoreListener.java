package store;

/**
 * 注册到 {@code state.AppState} 的一个存储（JS 桥的处理者和各平台的 Store），按名称登记。
 * 代码中未调用其任何方法，只作类型使用。
 */
public interface StoreListener {
}
