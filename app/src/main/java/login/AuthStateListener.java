package login;

/**
 * 授权、登录、分享等耗时操作的开始与结束通知（页面据此显示或隐藏加载状态）。
 */
public interface AuthStateListener {

    /**
     * 操作开始
     */
    void start();

    /**
     * 操作结束
     */
    void end();
}
