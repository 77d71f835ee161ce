/*
 * Server answer with an account's uname, pwd, uid and sessionid, besides ret and msg; the fields
 * are exposed through getters only.
 */
package com.zennolio.gamesdk.net.model;

public class FastRegResult extends BaseData {
    private String uname;
    private String pwd;
    private String uid;
    private String sessionid;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }
}
