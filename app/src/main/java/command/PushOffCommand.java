/*
 * A command adapter that passes the parameter map and result listener unchanged to
 * PushOffTask.turnOff, so code holding only a Command can stop push delivery.
 */
package command;

import java.util.Map;

import cn.calsaza.function.command.base.Command;
import listener.ResultListener;

import receiver.PushOffTask;

/**
 * 命令：关闭推送通道，由 {@link PushOffTask} 完成。
 */
public class PushOffCommand implements Command {

    private final PushOffTask receiver;

    public PushOffCommand(PushOffTask receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> callback) {
        receiver.turnOff(params, callback);
    }
}
