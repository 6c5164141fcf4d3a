/*
 * A command adapter that passes the parameter map and result listener unchanged to
 * UmengUserHandler.signOff, so code holding only a Command can end the analytics user session.
 */
package command;

import java.util.Map;

import cn.calsaza.function.command.base.Command;
import listener.ResultListener;

import handler.UmengUserHandler;

/**
 * 命令：退出登录时结束友盟统计中的用户账号，由 {@link UmengUserHandler} 完成。
 */
public class UmengUserCommand implements Command {

    private final UmengUserHandler receiver;

    public UmengUserCommand(UmengUserHandler receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> callback) {
        receiver.signOff(params, callback);
    }
}
