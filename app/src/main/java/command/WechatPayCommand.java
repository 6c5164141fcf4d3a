/*
 * A command adapter that passes the parameter map and result listener unchanged to
 * WechatPayHandler.pay, so code holding only a Command can start a WeChat payment.
 */
package command;

import java.util.Map;

import cn.calsaza.function.command.base.Command;
import listener.ResultListener;

import payment.WechatPayHandler;

/**
 * 命令：调起微信支付（参数 activity、wxPayInfo），由 {@link WechatPayHandler} 完成。
 */
public class WechatPayCommand implements Command {

    private final WechatPayHandler receiver;

    public WechatPayCommand(WechatPayHandler receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> callback) {
        receiver.pay(params, callback);
    }
}
