/*
 * Callback pair that marks when a press-and-hold action begins and ends.
 */
package callback;

/** 按住动作回调。 */
public interface PressActionListener {
    void onPressStart();
    void onPressEnd();
}
