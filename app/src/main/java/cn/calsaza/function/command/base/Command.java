package cn.calsaza.function.command.base;

import java.util.Map;

import listener.ResultListener;

/**
 * 命令：由 {@link Control#doCommand(Command, Map, ResultListener)} 执行，
 * 把参数交给构造时传入的接收者（handler / receiver）完成实际工作。
 */
public interface Command {

    /**
     * @param params   参数（如 "activity"、"orderInfo"）
     * @param callback 结果回调，可为 null
     */
    void execute(Map<String, Object> params, ResultListener<Object> callback);
}
