package com.landanex.shop.ui.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.shop.bean.slideshow.AdEntityListAPIResult;
import com.landanex.shop.bean.slideshow.AdEntityView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.common.slideshow.AutoScrollViewPager;
import com.landanex.shop.ui.homepage.classify.CookBookActivity;
import com.landanex.shop.ui.mall.SearchActivity;
import com.landanex.shop.ui.usercentre.favorite.FavoriteActivity;
import com.landanex.shop.util.LoginCheck;
import com.landanex.shop.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's first tab: the search box, the banners (sliding by themselves while the tab shows),
 * entries to the life services, the cookbook and the favourites, and the best-selling goods.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Sent when the user leaves this tab: the banners stop sliding.
     */
    public static final String ACTION_LEAVE_HOME = "com.landanex.shop.action.LEAVE_HOME";

    private static final String BANNER_KEY = "shop_home_banner";

    private AutoScrollViewPager bannerPager;
    private final List<AdEntityView> banners = new ArrayList<AdEntityView>();
    private BannerAdapter bannerAdapter;

    private final BroadcastReceiver leaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bannerPager.stopAutoScroll();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_home, container, false);
        view.findViewById(R.id.home_search).setOnClickListener(this);
        view.findViewById(R.id.home_life_service).setOnClickListener(this);
        view.findViewById(R.id.home_cookbook).setOnClickListener(this);
        view.findViewById(R.id.home_favorite).setOnClickListener(this);
        bannerPager = (AutoScrollViewPager) view.findViewById(R.id.home_banner_pager);
        bannerAdapter = new BannerAdapter();
        bannerPager.setAdapter(bannerAdapter);
        ProductListFragment hotGoods = new ProductListFragment("", ProductListFragment.TYPE_CATEGORY);
        hotGoods.setOrdering("saleQty.desc");
        getChildFragmentManager().beginTransaction().replace(R.id.home_goods_frame, hotGoods).commit();
        getActivity().registerReceiver(leaveReceiver, new IntentFilter(ACTION_LEAVE_HOME));
        loadBanners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !banners.isEmpty()) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(leaveReceiver);
        bannerPager.stopAutoScroll();
        super.onDestroyView();
    }

    private void loadBanners() {
        VolleyService.newInstance(ApiUrls.HOME_BANNERS).setTypeClass(AdEntityListAPIResult.class)
                .setResponse(new IResponse<AdEntityListAPIResult>() {
            @Override
            public void onSuccess(String url, String msg, AdEntityListAPIResult result) {
                banners.clear();
                if (result != null && result.getAdEntityViews().get(BANNER_KEY) != null) {
                    banners.addAll(result.getAdEntityViews().get(BANNER_KEY));
                }
                bannerAdapter.notifyDataSetChanged();
                if (!banners.isEmpty() && !isHidden()) {
                    bannerPager.startAutoScroll();
                }
            }

            @Override
            public void onFailure(String url, int code, String msg) {
            }
        }).doGet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.home_life_service:
                startActivity(new Intent(getActivity(), LifeServiceActivity.class));
                break;
            case R.id.home_cookbook:
                startActivity(new Intent(getActivity(), CookBookActivity.class));
                break;
            case R.id.home_favorite:
                if (LoginCheck.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), FavoriteActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The banners' pictures; a tapped banner opens its link (a shop link opens in the shop).
     */
    class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final AdEntityView banner = banners.get(position);
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(R.drawable.waterfall_deflaut_goods);
            image.setContentDescription(banner.getName());
            ImageLoader.getInstance().displayImage(banner.getCloudPath(), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(banner.getLinkUrl())) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLinkUrl()));
                    intent.setPackage(getActivity().getPackageName());
                    if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                        intent.setPackage(null);
                    }
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
