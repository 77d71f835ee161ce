/*
 * Server answer carrying an order id next to BaseData's ret and msg.
 */
package com.zennolio.gamesdk.net.model;

public class AlipayOrderResult extends BaseData {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
