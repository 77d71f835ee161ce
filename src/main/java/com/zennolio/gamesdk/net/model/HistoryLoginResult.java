/*
 * Answer holding a list of LoginInfo entries; it does not extend BaseData.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

public class HistoryLoginResult {
    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
