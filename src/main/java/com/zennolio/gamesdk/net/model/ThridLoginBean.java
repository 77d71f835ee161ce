/*
 * Third-party login answer with both sides of the account: userID and username, thirdUserID and
 * thirdUsername, plus a token and an extension string. The fields are exposed through getters
 * only.
 */
package com.zennolio.gamesdk.net.model;

public class ThridLoginBean extends BaseData {
    private String userID;
    private String thirdUserID;
    private String username;
    private String thirdUsername;
    private String token;
    private String extension;

    public String getUserID() {
        return userID;
    }

    public String getThirdUserID() {
        return thirdUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }
}
