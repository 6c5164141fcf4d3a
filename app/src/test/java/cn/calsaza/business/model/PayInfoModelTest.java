package cn.calsaza.business.model;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

/**
 * The WeChat pay request is built from the server's app-pay parameters under WeChat's own keys.
 */
public class PayInfoModelTest {

    @Test
    public void wechatPayParametersAreReadUnderWechatKeys() {
        PayInfoModel info = JSON.parseObject("{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"package\":\"Sign=WXPay\",\"sign\":\"s1\"}", PayInfoModel.class);
        assertEquals("wx1", info.getAppId());
        assertEquals("p1", info.getPartnerId());
        assertEquals("pp1", info.getPrepayId());
        assertEquals("n1", info.getNonceStr());
        assertEquals("1700000000", info.getTimeStamp());
        assertEquals("Sign=WXPay", info.getPackageValue());
        assertEquals("s1", info.getSign());
    }
}
