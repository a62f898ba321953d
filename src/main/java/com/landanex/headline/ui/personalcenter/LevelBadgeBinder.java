/*
 * Fills a level ImageView and makes it open the level page. A non-empty badge URL from meLevel is
 * loaded through Glide; otherwise the numeric level picks one of six bundled drawables. The click
 * listener is attached in every case, including when meLevel is null.
 */
package com.landanex.headline.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.MeLevelView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.LoginUtils;
import com.landanex.headline.utils.StringUtils;

public class LevelBadgeBinder {

    public static void bindLevelBadge(final Context context, MeLevelView meLevel, ImageView levelIcon) {
        if (meLevel != null) {
            if (StringUtils.isNotEmpty((Object) meLevel.getBadge())) {
                // Glide is bound to the application instance instead of the passed context, so the
                // load is not tied to the calling screen. override fixes the decode size at 64 by
                // 32 dp in pixels, for example 128 by 64 px at density 2.
                Glide.with(SKGHeadlineApplication.getInstance())
                        .load(meLevel.getBadge())
                        .override(DensityUtils.dpToPx(context, 64f), DensityUtils.dpToPx(context, 32f))
                        .into(levelIcon);
            } else {
                // Levels outside 1 to 6 match no case, so the view keeps the image it already had.
                switch (meLevel.getLevel()) {
                    case 1:
                        levelIcon.setImageResource(R.drawable.lv1_tataxiaoni);
                        break;
                    case 2:
                        levelIcon.setImageResource(R.drawable.lv2_tatamengmei);
                        break;
                    case 3:
                        levelIcon.setImageResource(R.drawable.lv3_tatanvsheng);
                        break;
                    case 4:
                        levelIcon.setImageResource(R.drawable.lv4_tatamingyuan);
                        break;
                    case 5:
                        levelIcon.setImageResource(R.drawable.lv5_tatagongzhu);
                        break;
                    case 6:
                        levelIcon.setImageResource(R.drawable.lv6_tatanvwang);
                        break;
                }
            }
        }
        levelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The level page opens only when checkLoggedIn returns true. Its URL is read from
                // the application when the view is clicked, not when it is bound, and passed as
                // the "url" extra.
                if (LoginUtils.checkLoggedIn(context)) {
                    Intent intent = new Intent(context, SpokerActivity.class);
                    intent.putExtra("url", SKGHeadlineApplication.getInstance().getLevelUrl());
                    context.startActivity(intent);
                }
            }
        });
    }
}
