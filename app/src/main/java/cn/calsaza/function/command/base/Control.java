/*
 * Single shared invoker that runs a command at once on the caller's thread, passing the params and
 * callback through unchanged; a null command does nothing.
 */
package cn.calsaza.function.command.base;

import java.util.Map;

import listener.ResultListener;

/**
 * 命令的调用者：执行传入的命令。
 */
public class Control {

    public static final Control INSTANCE = new Control();

    private Control() {
    }

    /**
     * 执行命令
     *
     * @param command  命令
     * @param params   参数
     * @param callback 结果回调，可为 null
     */
    public void doCommand(Command command, Map<String, Object> params, ResultListener<Object> callback) {
        if (command == null) {
            return;
        }
        command.execute(params, callback);
    }
}
