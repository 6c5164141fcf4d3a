/*
 * Single-method callback that hands one string result to the caller.
 */
package callback;

/** 回调：字符串结果。 */
public interface StringCallback {
    void onResult(String content);
}
