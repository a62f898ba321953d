package com.landanex.shop.ui.homepage.trial;

import android.view.View;

import com.landanex.shop.bean.mall.IntroduceUrls.Medias;

/**
 * A tapped product picture shows on its own, full screen.
 */
public class RegionPickCallback implements View.OnClickListener {
    private final Medias medias;

    public RegionPickCallback(ActImageDetailActivity.MediaAdapter adapter, Medias medias) {
        this.medias = medias;
    }

    @Override
    public void onClick(View v) {
        ImageClickListener.showFullScreen(v.getContext(), medias.getUrl());
    }
}
