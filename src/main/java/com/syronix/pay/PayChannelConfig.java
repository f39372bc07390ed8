package com.syronix.pay;

public class PayChannelConfig {

    /**
     * The channels the dispatcher serves are on; the debug log and UnionPay, which nothing serves,
     * are off.
     */
    private boolean debugEnabled = false;
    private boolean unionPayEnabled = false;
    private boolean alipayEnabled = true;
    private boolean qqWalletEnabled = true;
    private boolean wechatEnabled = true;
    private boolean jdPayEnabled = true;

    private PayChannelConfig() {
    }

    /**
     * The holder class makes the JVM create the instance lazily and thread-safely on the first
     * getInstance call.
     */
    private static class ChannelConfigHolder {
        static PayChannelConfig instance = new PayChannelConfig();
    }

    public static PayChannelConfig getInstance() {
        return ChannelConfigHolder.instance;
    }

    /*=================== 支付开关分割线 ===================*/

    /**
     * 是否开启支付日志
     */
    boolean isDebugEnabled() {
        return debugEnabled;
    }

    boolean isAlipayEnabled() {
        return alipayEnabled;
    }

    boolean isJdPayEnabled() {
        return jdPayEnabled;
    }

    /** 微信支付 **/
    boolean isWechatEnabled() {
        return wechatEnabled;
    }

    /** qq 钱包 **/
    boolean isQqWalletEnabled() {
        return qqWalletEnabled;
    }
}
