/*
 * Single method called when the user declines the shown terms.
 */
package callback;

/**
 * 用户不同意（隐私政策等）后的回调。
 */
public interface DisagreeCallback {

    void onDisagree();
}
