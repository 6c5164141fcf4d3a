/*
 * A request answers through onSuccess with data or onFail with its error.
 */
package callback;

/**
 * 异步请求的结果回调：成功时返回数据，失败时返回错误（ApiError）。
 *
 * @param <T> 数据类型
 * @param <E> 错误类型
 */
public interface ResultCallback<T, E> {

    void onSuccess(T data);

    void onFail(E error);
}
