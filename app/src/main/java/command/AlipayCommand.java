/*
 * A command adapter that passes the parameter map and result listener unchanged to
 * AlipayHandler.pay, so code holding only a Command can start an Alipay payment.
 */
package command;

import java.util.Map;

import cn.calsaza.function.command.base.Command;
import listener.ResultListener;

import payment.AlipayHandler;

/**
 * 命令：调起支付宝支付（参数 activity、orderInfo），由 {@link AlipayHandler} 完成。
 */
public class AlipayCommand implements Command {

    private final AlipayHandler receiver;

    public AlipayCommand(AlipayHandler receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> callback) {
        receiver.pay(params, callback);
    }
}
