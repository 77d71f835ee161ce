/*
 * Verification answer whose fields sit under a data object. Unlike most answers here it does not
 * extend BaseData, so it has no ret or msg.
 */
package com.zennolio.gamesdk.net.model;

public class VerifyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Pairs userID with sdkUserID and username with sdkUserName, plus a token and an extension.
     */
    public static class DataBean {
        private String userID;
        private String sdkUserID;
        private String username;
        private String sdkUserName;
        private String token;
        private String extension;

        public String getUserID() {
            return userID;
        }

        public String getSdkUserID() {
            return sdkUserID;
        }

        public String getUsername() {
            return username;
        }

        public String getSdkUserName() {
            return sdkUserName;
        }

        public String getToken() {
            return token;
        }

        public String getExtension() {
            return extension;
        }
    }
}
