/*
 * Single-method callback that delivers one value of type T.
 */
package listener;

/**
 * 单值结果回调。
 *
 * @param <T> 结果类型
 */
public interface ResultListener<T> {

    void onResult(T value);
}
