/*
 * Adapts the command interface to UmengConfigProvider. execute passes the params map and the
 * result listener unchanged to the provider's init, which reports the outcome.
 */
package app.command;

import java.util.Map;

import cn.calsaza.function.command.base.Command;
import listener.ResultListener;

import app.provider.UmengConfigProvider;

/**
 * 命令：配置友盟分享各平台的 appId / 密钥（参数 wxAppID、qqAppID、weiboAppId 等），由 {@link UmengConfigProvider} 完成。
 */
public class UmengInitCommand implements Command {

    /**
     * Set once in the constructor. execute relies on it not being null.
     */
    private final UmengConfigProvider receiver;

    public UmengInitCommand(UmengConfigProvider receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> callback) {
        receiver.init(params, callback);
    }
}
