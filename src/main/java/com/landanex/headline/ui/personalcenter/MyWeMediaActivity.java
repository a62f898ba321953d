package com.landanex.headline.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter3.WeMediaAdapter;
import com.landanex.headline.bean.video.VideoMyMedia;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.personalcenter.mymedia.MyMediaPublishActivity;
import com.landanex.headline.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's own media: the posts and videos published as a we-media author, each with its review
 * status. The top-right button opens the long-post editor; the list reloads on return.
 */
public class MyWeMediaActivity extends BaseActivity {

    WeMediaAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_we_media);
        ((TextView) findViewById(R.id.title)).setText("我的自媒体");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        findViewById(R.id.topRightLayout).setOnClickListener(this);
        adapter = new WeMediaAdapter(this);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        loadMedia();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.topRightLayout) {
            startActivityForResult(new Intent(this, MyMediaPublishActivity.class), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadMedia();
    }

    private void loadMedia() {
        final String sid = PrefsHelper.getInstance(this).getString("sid");
        VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/weMedia/v1/myMedias.htm")
                .setJsonKey("videoMyMedias")
                .setTypeToken(new TypeToken<ArrayList<VideoMyMedia>>() {
                })
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("sid", sid);
                        return params;
                    }
                }).setResponse(new IResponse<List<VideoMyMedia>>() {
            @Override
            public void onSuccess(String url, String result, List<VideoMyMedia> media) {
                if (media != null) {
                    adapter.setItems(media);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String msg) {
                VolleyHelper.handleErrorHint(statusCode, msg);
            }
        }).doGet();
    }
}
