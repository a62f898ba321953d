package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.bean.mall.MallMenu;
import com.landanex.shop.ui.homepage.LifeServiceActivity;
import com.landanex.shop.ui.homepage.classify.CookBookActivity;
import com.landanex.shop.ui.homepage.classify.SerachResultActivity;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.mall.ClassiFyActivity;
import com.landanex.shop.ui.usercentre.CartOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String firstGoods(Activity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.product_grid);
        return grid.getChildCount() == 0 ? null
                : ((TextView) grid.getChildAt(0).findViewById(R.id.goods_item_name)).getText().toString();
    }

    @Test
    public void aCategoryListsItsGoodsAndSortsThemByPrice() {
        TestSupport.server();
        MallMenu menu = new Gson().fromJson("{\"key\":\"kitchen\",\"name\":\"厨房电器\"}", MallMenu.class);
        Activity classify = TestSupport.start(new Intent(context, ClassiFyActivity.class)
                .putExtra("menuButton", menu).putExtra("name", menu.getName()));
        TestSupport.runUntil(() -> "破壁料理机".equals(firstGoods(classify)));
        assertFalse(TestSupport.shows(classify, "颈部按摩仪"));

        classify.findViewById(R.id.salesVolume).performClick();
        TestSupport.runUntil(() -> "电热水壶".equals(firstGoods(classify)));
        classify.findViewById(R.id.price).performClick();
        TestSupport.runUntil(() -> "破壁料理机".equals(firstGoods(classify)));
    }

    @Test
    public void theLifeServicesShowTheServicesTheServerOffers() {
        TestSupport.server();
        Activity services = TestSupport.start(new Intent(context, LifeServiceActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(services, "报装报修"));
        assertTrue(TestSupport.shows(services, "菜谱"));
        assertFalse(TestSupport.shows(services, "网点查询"));
    }

    @Test
    public void goodsAddedTwiceShowInTheCartWithTheirQuantity() {
        TestSupport.server();
        Activity detail = TestSupport.start(new Intent(context, GoodsDetailActivity.class).putExtra("skuId", "sku1003"));
        TestSupport.runUntil(() -> TestSupport.shows(detail, "电热水壶"));
        detail.findViewById(R.id.goods_add_cart_button).performClick();
        TestSupport.runUntil(() -> !PrefsHelper.getInstance(context).getString("shop_cartId").isEmpty());
        TestSupport.server().clearRequests();
        ShadowToast.reset();
        detail.findViewById(R.id.goods_add_cart_button).performClick();
        TestSupport.runUntil(() -> ShadowToast.showedToast(detail.getString(R.string.goods_added_to_cart)));
        assertFalse(TestSupport.server().lastRequest("/shop/app/v1/cart/add.htm").param("cartId").isEmpty());

        Activity cart = TestSupport.start(new Intent(context, CartOrderListActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(cart, "×2"));
        assertTrue(TestSupport.shows(cart, "电热水壶"));
    }

    @Test
    public void theCookbookListsRecipesAndItsSearchFindsTheKeyword() {
        TestSupport.server();
        Activity cookbook = TestSupport.start(new Intent(context, CookBookActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(cookbook, "番茄炒蛋"));
        ((EditText) cookbook.findViewById(R.id.edit_serach)).setText("面包");
        cookbook.findViewById(R.id.image_serach).performClick();
        Intent intent = TestSupport.nextIntent();
        assertEquals(SerachResultActivity.class.getName(), intent.getComponent().getClassName());

        Activity results = TestSupport.start(intent);
        assertTrue(TestSupport.shows(results, "面包玛格丽特"));
        assertFalse(TestSupport.shows(results, "牛奶玛格丽特"));
    }
}
