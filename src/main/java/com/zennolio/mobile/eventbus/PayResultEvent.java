/*
 * Carries a payment result code and message, both set only in the constructor.
 */
package com.zennolio.mobile.eventbus;

/**
 * 支付结果事件 (EventBus)
 */
public class PayResultEvent {
    private int payCode;
    private String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getMsg() {
        return msg;
    }
}
