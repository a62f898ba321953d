package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.ShopRefundBackend;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.ui.personalcenter.ShopMallActivity;
import com.landanex.shop.bean.refund.RefundTempOrder;
import com.landanex.shop.component.PagingListViewLayout;
import com.landanex.shop.service.FloatService;
import com.landanex.shop.ui.usercentre.refund.MyRefundGoodsOrderListActivity;
import com.landanex.shop.ui.usercentre.refund.MyRefundMoneyOrderListActivity;
import com.landanex.shop.ui.usercentre.refund.RefundActivity;
import com.landanex.shop.ui.usercentre.refund.RefundApplyActivity;
import com.landanex.shop.ui.usercentre.refund.RefundGoodsFragment;
import com.landanex.shop.ui.usercentre.refund.RefundGoodsOrderListActivity;
import com.landanex.shop.ui.usercentre.refund.RefundGoodsPoliceActivity;
import com.landanex.shop.ui.usercentre.refund.RefundMoneyApplyActivity;
import com.landanex.shop.ui.usercentre.refund.RefundMoneyFragment;
import com.landanex.shop.ui.usercentre.refund.RefundMoneyOrderListActivity;
import com.landanex.shop.ui.usercentre.refund.RefundProgressActivity;
import com.landanex.shop.ui.usercentre.refund.ZoomImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    private static final String API = "/shop/app/v1/";
    private final Context context = RuntimeEnvironment.getApplication();

    /** Logs in, buys the kettle through the cart with a new address and returns the order's number. */
    private String orderMadeThroughTheApp(String loginName) {
        StubServer server = TestSupport.server();
        StubServer.Request earlier = server.lastRequest(API + "pay/alipay.htm");
        ReviewOrderSteps.placeOrder(loginName, "sku1003", "电热水壶");
        TestSupport.runUntil(() -> server.lastRequest(API + "pay/alipay.htm") != earlier);
        drainIntents();
        return server.lastRequest(API + "pay/alipay.htm").param("soNo");
    }

    private static void drainIntents() {
        while (TestSupport.nextIntent() != null) {
            // the screens the steps above asked for are started by hand
        }
    }

    /** The after-sales screen as the user-centre tab of the shop opens it. */
    private Activity afterSalesFromTheUserCentre() {
        IBinder binder = Robolectric.buildService(FloatService.class).create().get().onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, FloatService.class), binder);
        ActivityController<ShopMallActivity> controller = Robolectric.buildActivity(ShopMallActivity.class,
                new Intent(context, ShopMallActivity.class)).setup();
        controller.newIntent(new Intent(context, ShopMallActivity.class).putExtra("selectIndex", "2"));
        Activity mall = controller.get();
        TestSupport.runUntil(() -> mall.findViewById(R.id.user_refunds) != null && mall.findViewById(R.id.user_refunds).isShown());
        drainIntents();
        mall.findViewById(R.id.user_refunds).performClick();
        Intent intent = TestSupport.nextIntent();
        assertEquals(RefundActivity.class.getName(), intent.getComponent().getClassName());
        return TestSupport.start(intent);
    }

    /** The tab page of this class in the after-sales screen. */
    private static View tab(Activity refund, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) refund).getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Every view with this id under view, in layout order. */
    private static List<View> all(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), id, found);
        }
        return found;
    }

    private static View first(Activity activity, int id) {
        List<View> found = all(activity.getWindow().getDecorView(), id, new ArrayList<View>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** Picks the option with this text in the option dialog that the field opens. */
    private static void pick(Activity activity, int field, String option) {
        activity.findViewById(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (option.equals(dialog.getListView().getAdapter().getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** A photo the user picks from the album (a file on the phone). */
    private Uri albumPhoto() throws Exception {
        File photo = new File(context.getCacheDir(), "damaged.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        return Uri.fromFile(photo);
    }

    /** The money refund application of the order, from the after-sales screen's refund tab to the form. */
    private Activity moneyRefundForm(Activity refund, String soNo) {
        tab(refund, RefundMoneyFragment.class).findViewById(R.id.refund_apply_button).performClick();
        Intent listIntent = TestSupport.nextIntent();
        assertEquals(RefundMoneyOrderListActivity.class.getName(), listIntent.getComponent().getClassName());
        Activity list = TestSupport.start(listIntent);
        TestSupport.runUntil(() -> TestSupport.shows(list, list.getString(R.string.order_number_show, soNo)));
        first(list, R.id.sale_service_button).performClick();
        Intent applyIntent = TestSupport.nextIntent();
        assertEquals(RefundMoneyApplyActivity.class.getName(), applyIntent.getComponent().getClassName());
        Activity apply = TestSupport.start(applyIntent);
        TestSupport.runUntil(() -> TestSupport.shows(apply, "电热水壶"));
        apply.findViewById(R.id.money_apply_button).performClick();
        Intent formIntent = TestSupport.nextIntent();
        assertEquals(RefundApplyActivity.class.getName(), formIntent.getComponent().getClassName());
        return TestSupport.start(formIntent);
    }

    /**
     * Taps the refund button of the list's order soNo, then pageButton on the page it opens, and submits the form with
     * reason and description; then hands the list the result it hears: the form's if the page between passed the
     * list's request on, else the page's own.
     */
    private static void applyFromList(Activity list, String soNo, int pageButton, int reasonField, String reason, String description) {
        TestSupport.runUntil(() -> TestSupport.shows(list, list.getString(R.string.order_number_show, soNo)));
        first(list, R.id.sale_service_button).performClick();
        Intent pageIntent = TestSupport.nextIntent();
        Activity page = TestSupport.start(pageIntent);
        TestSupport.runUntil(() -> TestSupport.shows(page, "电热水壶"));
        page.findViewById(pageButton).performClick();
        Intent formIntent = TestSupport.nextIntent();
        Activity form = TestSupport.start(formIntent);
        pick(form, reasonField, reason);
        ((EditText) form.findViewById(R.id.refund_desc_text)).setText(description);
        form.findViewById(R.id.apply_submit_button).performClick();
        TestSupport.runUntil(form::isFinishing);
        Activity heard = (formIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 ? form : page;
        shadowOf(list).receiveResult(pageIntent, shadowOf(heard).getResultCode(), null);
    }

    @Test
    public void aRefundWithAPhotoOnAPaidOrderShowsItsProgress() throws Exception {
        StubServer server = TestSupport.server();
        String soNo = orderMadeThroughTheApp("13800000071");
        ShopRefundBackend.paid(server, soNo);
        Activity refund = afterSalesFromTheUserCentre();
        Activity form = moneyRefundForm(refund, soNo);

        pick(form, R.id.refund_reason_edit, "买错了");
        ((EditText) form.findViewById(R.id.refund_desc_text)).setText("拍错了型号");
        form.findViewById(R.id.btn_submit_image).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        Intent album = TestSupport.nextIntent();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(albumPhoto()));
        assertEquals(2, ((LinearLayout) form.findViewById(R.id.image_upload_layout)).getChildCount());
        form.findViewById(R.id.apply_submit_button).performClick();
        TestSupport.runUntil(form::isFinishing);
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        StubServer.Request sent = server.lastRequest(API + "refund/submit.htm");
        assertEquals("REFUND", sent.param("saleType"));
        assertTrue(sent.param("imgs").startsWith("GI_"));

        tab(refund, RefundMoneyFragment.class).findViewById(R.id.refund_progress_button).performClick();
        Intent mineIntent = TestSupport.nextIntent();
        assertEquals(MyRefundMoneyOrderListActivity.class.getName(), mineIntent.getComponent().getClassName());
        Activity mine = TestSupport.start(mineIntent);
        TestSupport.runUntil(() -> TestSupport.shows(mine, "提交退款申请"));
        first(mine, R.id.view_progress_button).performClick();
        Intent progressIntent = TestSupport.nextIntent();
        assertEquals(RefundProgressActivity.class.getName(), progressIntent.getComponent().getClassName());
        assertTrue(progressIntent.getBooleanExtra("refundMoney", false));
        Activity progress = TestSupport.start(progressIntent);
        TestSupport.runUntil(() -> TestSupport.shows(progress, "拍错了型号"));
        assertTrue(TestSupport.shows(progress, "提交退款申请"));
        LinearLayout images = (LinearLayout) progress.findViewById(R.id.refund_img_layout);
        assertEquals(1, images.getChildCount());
        images.getChildAt(0).performClick();
        Intent zoom = TestSupport.nextIntent();
        assertEquals(ZoomImagePreviewActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://img.newsapp.example/" + sent.param("imgs"), zoom.getStringExtra("imgUrl"));
        TestSupport.start(zoom);
    }

    @Test
    public void aReturnAppliedOnAReceivedOrderIsListed() {
        StubServer server = TestSupport.server();
        String soNo = orderMadeThroughTheApp("13800000072");
        ShopRefundBackend.received(server, soNo);
        Activity refund = afterSalesFromTheUserCentre();
        tab(refund, RefundGoodsFragment.class).findViewById(R.id.refund_apply_button).performClick();
        Intent listIntent = TestSupport.nextIntent();
        assertEquals(RefundGoodsOrderListActivity.class.getName(), listIntent.getComponent().getClassName());
        Activity list = TestSupport.start(listIntent);
        TestSupport.runUntil(() -> TestSupport.shows(list, list.getString(R.string.order_number_show, soNo)));
        first(list, R.id.sale_service_button).performClick();
        Intent policeIntent = TestSupport.nextIntent();
        assertEquals(RefundGoodsPoliceActivity.class.getName(), policeIntent.getComponent().getClassName());
        assertEquals(soNo, policeIntent.getStringExtra("SO_NO"));
        Activity police = TestSupport.start(policeIntent);
        TestSupport.runUntil(() -> TestSupport.shows(police, "电热水壶"));
        police.findViewById(R.id.police_apply_button).performClick();
        Activity form = TestSupport.next();

        pick(form, R.id.refund_goods_type_edit, "换货服务");
        pick(form, R.id.refund_goods_reason_edit, "收到商品破损");
        ((EditText) form.findViewById(R.id.refund_desc_text)).setText("壶嘴有裂纹");
        form.findViewById(R.id.apply_submit_button).performClick();
        TestSupport.runUntil(form::isFinishing);
        StubServer.Request sent = server.lastRequest(API + "exchange/submit.htm");
        assertEquals("收到商品破损", sent.param("reason"));
        assertEquals("1", sent.param("count"));

        tab(refund, RefundGoodsFragment.class).findViewById(R.id.refund_progress_button).performClick();
        Intent mineIntent = TestSupport.nextIntent();
        assertEquals(MyRefundGoodsOrderListActivity.class.getName(), mineIntent.getComponent().getClassName());
        Activity mine = TestSupport.start(mineIntent);
        TestSupport.runUntil(() -> TestSupport.shows(mine, "提交退换货申请"));
        assertTrue(TestSupport.shows(mine, "电热水壶"));
    }

    /** A return of the order's kettle, applied from the returns list as the returns tab opens it. */
    private void returnApplied(String soNo) {
        Activity list = TestSupport.start(new Intent(context, RefundGoodsOrderListActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(list, list.getString(R.string.order_number_show, soNo)));
        first(list, R.id.sale_service_button).performClick();
        Activity police = TestSupport.next();
        TestSupport.runUntil(() -> TestSupport.shows(police, "电热水壶"));
        police.findViewById(R.id.police_apply_button).performClick();
        Activity form = TestSupport.next();
        pick(form, R.id.refund_goods_reason_edit, "质量问题");
        ((EditText) form.findViewById(R.id.refund_desc_text)).setText("不加热");
        form.findViewById(R.id.apply_submit_button).performClick();
        TestSupport.runUntil(form::isFinishing);
    }

    @Test
    public void anUnpaidOrderOffersNeitherRefundNorReturn() {
        String soNo = orderMadeThroughTheApp("13800000073");
        Activity money = TestSupport.start(new Intent(context, RefundMoneyOrderListActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(money, money.getString(R.string.order_number_show, soNo)));
        assertTrue(TestSupport.shows(money, "等待付款"));
        assertFalse(first(money, R.id.sale_service_button).isEnabled());

        StubServer server = TestSupport.server();
        StubServer.Request earlier = server.lastRequest(API + "refund/orders.htm");
        Activity goods = TestSupport.start(new Intent(context, RefundGoodsOrderListActivity.class));
        TestSupport.runUntil(() -> server.lastRequest(API + "refund/orders.htm") != earlier);
        TestSupport.runUntil(() -> ((PagingListViewLayout) goods.findViewById(R.id.my_list_view)).getListView().getEmptyView() != null
                && first(goods, R.id.no_data_view).isShown());
        assertFalse(TestSupport.shows(goods, goods.getString(R.string.order_number_show, soNo)));
    }

    @Test
    public void aSecondRefundOfTheSameOrderIsRefused() {
        StubServer server = TestSupport.server();
        String soNo = orderMadeThroughTheApp("13800000074");
        ShopRefundBackend.paid(server, soNo);
        Activity list = TestSupport.start(new Intent(context, RefundMoneyOrderListActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(list, list.getString(R.string.order_number_show, soNo)));
        first(list, R.id.sale_service_button).performClick();
        Intent apply = TestSupport.nextIntent();
        for (int time = 0; time < 2; time++) {
            Activity page = TestSupport.start(apply);
            TestSupport.runUntil(() -> TestSupport.shows(page, "电热水壶"));
            page.findViewById(R.id.money_apply_button).performClick();
            Activity form = TestSupport.next();
            pick(form, R.id.refund_reason_edit, "不喜欢");
            ((EditText) form.findViewById(R.id.refund_desc_text)).setText("不想要了");
            StubServer.Request earlier = server.lastRequest(API + "refund/submit.htm");
            form.findViewById(R.id.apply_submit_button).performClick();
            TestSupport.runUntil(() -> server.lastRequest(API + "refund/submit.htm") != earlier);
            TestSupport.runUntil(() -> form.isFinishing() || "该订单不能申请退款".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(time == 0, form.isFinishing());
        }
        assertEquals("该订单不能申请退款", ShadowToast.getTextOfLatestToast());
        Activity again = TestSupport.start(new Intent(context, RefundMoneyOrderListActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(again, "退款中"));
        assertFalse(first(again, R.id.sale_service_button).isEnabled());
    }

    @Test
    public void theApplicationAsksForTheReasonThenTheDescription() {
        StubServer server = TestSupport.server();
        RefundTempOrder order = new RefundTempOrder();
        order.setRefundMoney(true);
        order.setSoId("so9");
        order.setSoNo("SO00000009");
        order.setSkuName("电热水壶");
        order.setCount(1);
        order.setTotalAmount("129.00");
        Activity form = TestSupport.start(new Intent(context, RefundApplyActivity.class).putExtra("RefundTempOrder", order));
        StubServer.Request earlier = server.lastRequest(API + "refund/submit.htm");
        form.findViewById(R.id.apply_submit_button).performClick();
        assertEquals(form.getString(R.string.refund_money_reason_hint), ShadowToast.getTextOfLatestToast());
        pick(form, R.id.refund_reason_edit, "有看到更好的");
        form.findViewById(R.id.apply_submit_button).performClick();
        assertEquals(form.getString(R.string.refund_problem_desc), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(server.lastRequest(API + "refund/submit.htm") == earlier);
    }

    @Test
    public void goodsAlreadyInAReturnCanNotGoBackAgain() {
        StubServer server = TestSupport.server();
        String soNo = orderMadeThroughTheApp("13800000075");
        ShopRefundBackend.received(server, soNo);
        returnApplied(soNo);
        Activity list = TestSupport.start(new Intent(context, RefundGoodsOrderListActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(list, list.getString(R.string.order_number_show, soNo)));
        assertFalse(first(list, R.id.sale_service_button).isEnabled());
    }

    @Test
    public void anApprovedReturnTakesTheParcelItIsSentBackIn() {
        StubServer server = TestSupport.server();
        String soNo = orderMadeThroughTheApp("13800000076");
        ShopRefundBackend.received(server, soNo);
        returnApplied(soNo);
        Activity mine = TestSupport.start(new Intent(context, MyRefundGoodsOrderListActivity.class));
        TestSupport.runUntil(() -> first(mine, R.id.view_progress_button) != null);
        first(mine, R.id.view_progress_button).performClick();
        Intent progressIntent = TestSupport.nextIntent();
        ShopRefundBackend.approveReturn(server, progressIntent.getStringExtra("refundId"));

        Activity progress = TestSupport.start(progressIntent);
        TestSupport.runUntil(() -> TestSupport.shows(progress, "审核通过，请寄回商品"));
        assertTrue(TestSupport.shows(progress, progress.getString(R.string.refund_goods_check_ideals,
                "广州市天河区天河路1号 售后服务中心 收 020-12345678")));
        progress.findViewById(R.id.apply_submit_button).performClick();
        assertEquals("请填写快递公司", ShadowToast.getTextOfLatestToast());
        ((EditText) progress.findViewById(R.id.postage_name_edit)).setText("顺丰速运");
        ((EditText) progress.findViewById(R.id.postage_order_num_edit)).setText("SF1234567890");
        progress.findViewById(R.id.apply_submit_button).performClick();
        TestSupport.runUntil(progress::isFinishing);
        assertEquals("SF1234567890", server.lastRequest(API + "return/postage.htm").param("trackingNo"));

        shadowOf(mine).receiveResult(progressIntent, shadowOf(progress).getResultCode(), null);
        TestSupport.runUntil(() -> TestSupport.shows(mine, "商品已寄回"));
        Activity shipped = TestSupport.start(progressIntent);
        TestSupport.runUntil(() -> TestSupport.shows(shipped, "快递单号：SF1234567890"));
        assertFalse(shipped.findViewById(R.id.submit_postage_layout).isShown());
    }

    @Test
    public void theReturnsListTakesTheReturnedGoodsButtonAwayOnceTheReturnIsApplied() {
        StubServer server = TestSupport.server();
        String soNo = orderMadeThroughTheApp("13800000077");
        ShopRefundBackend.received(server, soNo);
        Activity list = TestSupport.start(new Intent(context, RefundGoodsOrderListActivity.class));
        applyFromList(list, soNo, R.id.police_apply_button, R.id.refund_goods_reason_edit, "质量问题", "不加热");
        TestSupport.runUntil(() -> first(list, R.id.sale_service_button) != null && !first(list, R.id.sale_service_button).isEnabled());
    }

    @Test
    public void theRefundsListShowsTheOrderRefundingOnceItsRefundIsApplied() {
        StubServer server = TestSupport.server();
        String soNo = orderMadeThroughTheApp("13800000078");
        ShopRefundBackend.paid(server, soNo);
        Activity list = TestSupport.start(new Intent(context, RefundMoneyOrderListActivity.class));
        applyFromList(list, soNo, R.id.money_apply_button, R.id.refund_reason_edit, "不喜欢", "不想要了");
        TestSupport.runUntil(() -> TestSupport.shows(list, "退款中"));
    }
}
