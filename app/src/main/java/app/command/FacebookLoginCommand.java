/*
 * Adapts the command interface to FacebookLoginProvider. execute passes the params map and the
 * result listener unchanged to the provider's login, which produces the result.
 */
package app.command;

import java.util.Map;

import cn.calsaza.function.command.base.Command;
import listener.ResultListener;

import app.provider.FacebookLoginProvider;

/**
 * 命令：Facebook 授权登录（参数 activity、umAuthListener），由 {@link FacebookLoginProvider} 完成。
 */
public class FacebookLoginCommand implements Command {

    /**
     * Set once in the constructor. execute relies on it not being null.
     */
    private final FacebookLoginProvider receiver;

    public FacebookLoginCommand(FacebookLoginProvider receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> callback) {
        receiver.login(params, callback);
    }
}
