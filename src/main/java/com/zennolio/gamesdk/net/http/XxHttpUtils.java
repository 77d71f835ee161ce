/*
 * Lazily created singleton, made under a lock, that hands out a new PostFormBuilder on each call.
 * The builder has no URL preset, or is preset to BaseService.BASE_URL or to BASE_PAY_URL.
 */
package com.zennolio.gamesdk.net.http;

import com.zennolio.gamesdk.net.service.BaseService;

public class XxHttpUtils {
    private static XxHttpUtils mInstance;

    public static synchronized XxHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new XxHttpUtils();
        }
        return mInstance;
    }

    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder(BaseService.BASE_URL);
    }

    public PostFormBuilder postBASE_PAY_URL() {
        return new PostFormBuilder(BaseService.BASE_PAY_URL);
    }
}
