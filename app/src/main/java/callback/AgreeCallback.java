/*
 * Single method called when the user accepts the shown terms.
 */
package callback;

/**
 * 用户同意（隐私政策等）后的回调。
 */
public interface AgreeCallback {

    void onAgree();
}
