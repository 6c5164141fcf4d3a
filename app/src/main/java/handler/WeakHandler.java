/*
 * Handler that holds its owner only weakly and passes each message to four overridable hooks while
 * the owner is still reachable. Subclasses override whichever hook they need; the others do
 * nothing.
 */
package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有者的 Handler：持有者（Activity、Fragment、View）被回收后不再处理消息。
 * 子类覆盖其中一个回调（handleMessage / onHandleMessage / onMessage / handleHintMessage），
 * 收到消息且持有者仍在时依次调用它们。
 *
 * @param <T> 持有者类型
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> ownerRef;

    public WeakHandler(Looper looper, T owner) {
        super(looper);
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the owner has been collected, messages are dropped silently and no hook runs.
        T owner = ownerRef.get();
        if (owner == null) {
            return;
        }
        // All four hooks run for every message in this fixed order, so a subclass that overrides
        // several sees the same message in each.
        handleMessage(owner, msg);
        onHandleMessage(owner, msg);
        onMessage(owner, msg);
        handleHintMessage(owner, msg);
    }

    protected void handleMessage(T owner, Message msg) {
    }

    protected void onHandleMessage(T owner, Message msg) {
    }

    protected void onMessage(T owner, Message msg) {
    }

    protected void handleHintMessage(T owner, Message msg) {
    }
}
