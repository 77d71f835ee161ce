/*
 * Announcement answer. Each DataBean entry exposes only its title, besides the usual ret and msg.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

public class NoticeBean extends BaseData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
