package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.StubServer;
import com.landanex.shop.ui.homepage.SearchCache;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.mall.SearchActivity;
import com.landanex.shop.ui.usercentre.favorite.FavoriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopBrowseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSearchShowsTheGoodsWhoseNameHoldsTheKeyword() {
        StubServer server = TestSupport.server();
        Activity search = TestSupport.start(new Intent(context, SearchActivity.class));
        ((EditText) search.findViewById(R.id.searchEdit)).setText("电");
        search.findViewById(R.id.search).performClick();

        TestSupport.runUntil(() -> TestSupport.shows(search, "智能电饭煲"));
        assertTrue(TestSupport.shows(search, "电动牙刷"));
        assertFalse(TestSupport.shows(search, "颈部按摩仪"));
        TestSupport.runUntil(() -> SearchCache.getInstance().getRecordList().contains("电"));
        assertEquals("电", server.lastRequest("/shop/app/v1/search/keyword.htm").param("keyword"));
    }

    @Test
    public void aKeywordWithAPercentSignIsSearchedAsTyped() {
        StubServer server = TestSupport.server();
        Activity search = TestSupport.start(new Intent(context, SearchActivity.class));
        ((EditText) search.findViewById(R.id.searchEdit)).setText("100%纯铜");
        search.findViewById(R.id.search).performClick();

        TestSupport.runUntil(() -> server.lastRequest("/shop/app/v1/saleEntities.htm") != null);
        assertEquals("100%纯铜", server.lastRequest("/shop/app/v1/saleEntities.htm").param("keywords"));
    }

    @Test
    public void aFavouriteAddedOnTheGoodsDetailIsListedAndDeleted() {
        TestSupport.server();
        TestSupport.login("13800000021", "secret1");
        Activity detail = TestSupport.start(new Intent(context, GoodsDetailActivity.class).putExtra("skuId", "sku2001"));
        TestSupport.runUntil(() -> TestSupport.shows(detail, "颈部按摩仪"));
        detail.findViewById(R.id.goods_favorite_button).performClick();
        TestSupport.runUntil(() -> ShadowToast.showedToast(detail.getString(R.string.goods_favorite_added)));

        Activity favorites = TestSupport.start(new Intent(context, FavoriteActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(favorites, "颈部按摩仪"));
        favorites.findViewById(R.id.topRightLayout).performClick();
        GridView grid = (GridView) favorites.findViewById(R.id.product_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        favorites.findViewById(R.id.delete_select).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(favorites, favorites.getString(R.string.shop_no_goods)));
    }
}
