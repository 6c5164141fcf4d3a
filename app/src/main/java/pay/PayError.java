package pay;

/**
 * 支付失败的错误信息（支付 SDK 返回的错误码与描述）。
 */
public class PayError {

    private final int errCode;
    private final String errMsg;

    public PayError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "PayError{errCode=" + errCode + ", errMsg='" + errMsg + "'}";
    }
}
