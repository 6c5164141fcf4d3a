/*
 * A command adapter that passes the parameter map and result listener unchanged to
 * PushOnTask.turnOn, so code holding only a Command can start push delivery.
 */
package command;

import java.util.Map;

import cn.calsaza.function.command.base.Command;
import listener.ResultListener;

import receiver.PushOnTask;

/**
 * 命令：打开推送通道，结果（Boolean）交给回调，由 {@link PushOnTask} 完成。
 */
public class PushOnCommand implements Command {

    private final PushOnTask receiver;

    public PushOnCommand(PushOnTask receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> callback) {
        receiver.turnOn(params, callback);
    }
}
