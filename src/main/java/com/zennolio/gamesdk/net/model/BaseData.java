package com.zennolio.gamesdk.net.model;

// Every server answer carries ret (1 = success) and msg.
public class BaseData {
    /**
     * An answer without ret leaves it 0, which is not success.
     */
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }
}
