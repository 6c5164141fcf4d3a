/*
 * A command adapter that passes the parameter map and result listener unchanged to
 * UmengAuthHandler.deleteAuth, so code holding only a Command can revoke a third-party
 * authorization.
 */
package command;

import java.util.Map;

import cn.calsaza.function.command.base.Command;
import listener.ResultListener;

import handler.UmengAuthHandler;

/**
 * 命令：撤销友盟第三方授权（参数 activity、umAuthListener），由 {@link UmengAuthHandler} 完成。
 */
public class UmengAuthCommand implements Command {

    private final UmengAuthHandler receiver;

    public UmengAuthCommand(UmengAuthHandler receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> callback) {
        receiver.deleteAuth(params, callback);
    }
}
