package app.error;

import net.ApiError;

/**
 * 接口错误：服务器返回的错误码与描述，或请求过程中抛出的异常。
 */
public class ApiErrorResult extends ApiError {

    /**
     * 异常（网络、解析等）的错误码
     */
    public static final int CODE_EXCEPTION = -1;

    public ApiErrorResult(int code, String msg) {
        super(code, msg);
    }

    /**
     * 请求或解析时抛出的异常；错误描述取异常信息，没有时取异常类名。
     */
    public ApiErrorResult(Throwable throwable) {
        super(CODE_EXCEPTION, throwable == null ? ""
                : (throwable.getMessage() != null ? throwable.getMessage() : throwable.getClass().getSimpleName()));
    }
}
