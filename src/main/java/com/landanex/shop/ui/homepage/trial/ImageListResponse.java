package com.landanex.shop.ui.homepage.trial;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.network.JsonUtils;
import com.landanex.shop.bean.mall.IntroduceUrls.Medias;
import com.landanex.shop.network.volley.IResponse;

import java.util.List;

/**
 * The product's pictures (productMediaViews of the answer) are listed on the trial's pictures
 * screen.
 */
public class ImageListResponse implements IResponse<Object> {
    private final ActImageDetailActivity activity;

    public ImageListResponse(ActImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String body, Object result) {
        List<Medias> medias = JsonUtils.fromJsonArrayField(body, new TypeToken<List<Medias>>() {
        }.getType(), "productMediaViews");
        if (medias != null) {
            activity.showImages(medias);
        }
    }

    @Override
    public void onFailure(String url, int code, String msg) {
    }
}
