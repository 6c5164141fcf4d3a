package net;

/**
 * 接口请求失败的错误信息（错误码与错误描述）。
 * <br/>
 * The error handed to {@code ResultCallback.onFail}. Callers read it through several getter names
 * (getCode/getErrCode/getErrorCode, getMessage/getErrMsg/getErrorMessage/getMsg); each pair reads
 * the same code and message. {@link app.error.ApiErrorResult} is the concrete type.
 */
public abstract class ApiError {

    private final int code;
    private final String message;

    protected ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getErrCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getErrMsg() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getMsg() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiError{code=" + code + ", message='" + message + "'}";
    }
}
