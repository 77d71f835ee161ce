/*
 * Login answer with the account ids, a session id, an fcm string and the nested real-name
 * switches, on top of ret and msg. After a successful request XxLoginDialog keeps the whole object
 * as XxBaseInfo.gSessionObj. Here p has a setter but no getter, and sm_s has only a getter.
 */
package com.zennolio.gamesdk.net.model;

public class LoginReturn extends BaseData {
    private String uid;
    private String uname;
    private String sessionid;
    private String p;
    private String fcm;
    private Sm_s sm_s;

    // real-name switches: login = needed to play, ys_0001 = needed to pay
    public static class Sm_s {
        private int login;
        private int ys_0001;

        public int getLogin() {
            return login;
        }

        public int getYs_0001() {
            return ys_0001;
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public Sm_s getSm_s() {
        return sm_s;
    }
}
