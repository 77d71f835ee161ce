package com.zennolio.gamesdk.net.http;

import java.util.List;

public class PostFormRequest extends XxHttpRequest {

    // files: the builder adds none, the body is the text form only
    public PostFormRequest(ParamsBean paramsBean, List<PostFormBuilder.FileInput> files) {
        super(paramsBean.getUrl(), paramsBean.getTag(), paramsBean.getParams(), paramsBean.getmParameters(),
                paramsBean.getHeaders());
        // Replaces the empty default bean, so the caller's progress-dialog settings go with the
        // request.
        this.paramsBean = paramsBean;
    }

    @Override
    public RequestCall build() {
        // method is null unless setMethod ran before build().
        return new RequestCall(this, method);
    }
}
