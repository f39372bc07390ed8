/*
 * Fixed set of pay outcomes, each pairing a numeric code from 0 to 4 with a user-facing message.
 */
package com.syronix.pay.core;

/**
 * 支付结果状态：status 交给 PayCallback.payStatus，result 是给调用方的说明
 */
public enum PayStatus {
    PAY_SUCCESS(0, "支付成功"),
    PAY_CANCEL(1, "支付取消"),
    PAY_FAIL(2, "支付失败"),
    PAY_NOT_SUPPORT_PAT(3, "不支持的支付方式"),
    // 支付宝签约返回时不带结果，签约是否成功以服务端为准
    PAY_SIGN_UNCONFIRMED(4, "签约结果待确认");

    /**
     * Codes are set by hand rather than taken from the ordinal, so reordering the constants keeps
     * them unchanged.
     */
    private final int status;
    private final String result;

    PayStatus(int status, String result) {
        this.status = status;
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}
