/*
 * Callbacks that report slide-to-cancel, slide-back and the outcome of a hold-to-record gesture.
 */
package callback;

/** 长按滑动录音的滑动/录音事件回调。 */
public interface SlideRecordListener {
    void onSlideToCancel();
    void onRecordSuccess();
    void onSlideBack();
    void onRecordTooShort();
}
