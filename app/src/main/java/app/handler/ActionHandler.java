package app.handler;

import androidx.fragment.app.FragmentActivity;

import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uiplatform.webview.BridgeWebView;

import event.JsEvent;
import login.AuthStateListener;
import store.StoreListener;

/**
 * JS 桥处理者的基类：登记在 {@code state.AppState} 中（按 store 名称），收到 {@link JsEvent} 后
 * 在页面的 {@link BridgeWebView} 上注册对应的 JS 方法，或通过命令交给 SDK 完成。
 * 发事件的一方（{@code auth.AuthLoginHelper}）先用 {@link #attach} 交给它当前的页面、
 * WebView 和加载状态监听，再调用 {@link #handleEvent}。
 *
 * @param <E> 事件类型
 */
public abstract class ActionHandler<E extends JsEvent> implements StoreListener {

    /** 当前页面 */
    protected FragmentActivity activity;
    /** 当前页面的 JS 桥（与 {@link #webViewJsBridge} 为同一个 WebView） */
    protected BridgeWebView bridge;
    protected BridgeWebView webViewJsBridge;
    /** 执行命令的调用者（与 {@link #commandRunner} 为同一个） */
    protected Control commandDispatcher = Control.INSTANCE;
    protected Control commandRunner = Control.INSTANCE;
    /** 加载状态监听（与 {@link #mShareComponent} 为同一个），可为 null */
    protected AuthStateListener loader;
    protected AuthStateListener mShareComponent;

    /**
     * 绑定处理事件所用的页面、JS 桥和加载状态监听
     *
     * @param activity 当前页面
     * @param bridge   页面的 WebView，可为 null（只做 SDK 初始化时）
     * @param loader   加载状态监听，可为 null
     */
    public void attach(FragmentActivity activity, BridgeWebView bridge, AuthStateListener loader) {
        this.activity = activity;
        this.bridge = bridge;
        this.webViewJsBridge = bridge;
        this.loader = loader;
        this.mShareComponent = loader;
    }

    /**
     * 处理一个事件；子类先调用 super，再按事件类型处理
     */
    public void handle(E event) {
        Logger.i(getClass().getSimpleName() + " handle " + (event == null ? null : event.getType()));
    }

    /**
     * 事件入口：交给 {@link #handle}
     */
    public void handleEvent(E event) {
        handle(event);
    }
}
