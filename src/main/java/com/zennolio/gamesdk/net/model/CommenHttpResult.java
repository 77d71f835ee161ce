/*
 * Server answer with an int error, an int is_report and a float tou_tiao_money, besides ret and
 * msg; all are exposed through getters only.
 */
package com.zennolio.gamesdk.net.model;

public class CommenHttpResult extends BaseData {
    private int error;
    private int is_report;
    private float tou_tiao_money;

    public int getError() {
        return error;
    }

    public int getIs_report() {
        return is_report;
    }

    public float getTou_tiao_money() {
        return tou_tiao_money;
    }
}
