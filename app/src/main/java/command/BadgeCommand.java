/*
 * A command adapter that passes the parameter map and result listener unchanged to
 * BadgeArgs.updateBadge, so code holding only a Command can set the launcher badge.
 */
package command;

import java.util.Map;

import cn.calsaza.function.command.base.Command;
import listener.ResultListener;

import receiver.BadgeArgs;

/**
 * 命令：更新桌面角标数（参数 activity、badgeCount），由 {@link BadgeArgs} 完成。
 */
public class BadgeCommand implements Command {

    private final BadgeArgs receiver;

    public BadgeCommand(BadgeArgs receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> callback) {
        receiver.updateBadge(params, callback);
    }
}
