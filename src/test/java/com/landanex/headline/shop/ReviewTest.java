package com.landanex.headline.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.landanex.headline.MediaStoreStandIn;
import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.StubServer;
import com.landanex.shop.bean.order.SoEntityView;
import com.landanex.shop.ui.usercentre.CommentReplyListActivity;
import com.landanex.shop.ui.usercentre.EvaluateOrderActivity;
import com.landanex.shop.ui.usercentre.ImageThumbView;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The phone's media store, holding one photo. */
    public static class PhoneGallery extends MediaStoreStandIn {
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{photo.getPath()});
            return cursor;
        }
    }

    /** Opens the review screen from the first order's row, once it shows the order's goods. */
    private Activity reviewScreen() {
        ReviewOrderSteps.firstOrderRow().findViewById(R.id.order_evaluate_button).performClick();
        Intent intent = TestSupport.nextIntent();
        assertEquals(EvaluateOrderActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getSerializableExtra("soEntityView") instanceof SoEntityView);
        Activity review = TestSupport.start(intent);
        TestSupport.runUntil(() -> TestSupport.shows(review, "电热水壶"));
        return review;
    }

    @Test
    public void aReviewOfTheOrdersGoodsIsSentAndThenShown() {
        StubServer server = TestSupport.server();
        ReviewOrderSteps.placeOrder("13800000091", "sku1003", "电热水壶");
        Activity review = reviewScreen();
        ((RatingBar) review.findViewById(R.id.review_score)).setRating(4);
        ((EditText) review.findViewById(R.id.review_content_edit)).setText("烧水很快，声音小");
        review.findViewById(R.id.review_submit_button).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(review, "4星：烧水很快，声音小"));
        StubServer.Request sent = server.lastRequest("/shop/app/v1/sale/reviews.htm");
        assertEquals("POST", sent.method);
        assertEquals("sku1003", sent.param("prodSkuId"));
        assertFalse(review.findViewById(R.id.review_submit_button).isShown());

        // the member's reviews, from the user centre's row
        Activity mine = TestSupport.start(new Intent(context, CommentReplyListActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(mine, "烧水很快，声音小"));
        assertTrue(TestSupport.shows(mine, "电热水壶"));

        // the order's review screen, opened again, shows the review written
        Activity again = reviewScreen();
        TestSupport.runUntil(() -> TestSupport.shows(again, "4星：烧水很快，声音小"));
        View form = again.findViewById(R.id.review_form);
        assertFalse(form.isShown());
    }

    @Test
    public void aPicturePickedForTheReviewIsUploadedAndSentWithIt() throws Exception {
        StubServer server = TestSupport.server();
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        PhoneGallery.photo = new File(folder, "kettle.png");
        Files.copy(Paths.get("src/main/res/drawable/default_pic_bg.png"), PhoneGallery.photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
        ReviewOrderSteps.placeOrder("13800000093", "sku1003", "电热水壶");
        Activity review = reviewScreen();

        review.findViewById(R.id.review_add_picture_button).performClick();
        Intent pick = TestSupport.nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // the picked picture shows in the form
        LinearLayout pictures = review.findViewById(R.id.review_pictures);
        assertEquals(1, pictures.getChildCount());
        assertNotNull(((ImageThumbView) pictures.getChildAt(0)).imageView.getDrawable());
        ((EditText) review.findViewById(R.id.review_content_edit)).setText("外观和图片一样");
        review.findViewById(R.id.review_submit_button).performClick();
        TestSupport.runUntil(() -> TestSupport.shows(review, "5星：外观和图片一样"));
        assertEquals("GI_kettle.png", server.lastRequest("/shop/app/v1/sale/reviews.htm").param("imgUrls"));
        assertEquals("PUT", server.lastRequest("/GI_kettle.png").method);
    }

    @Test
    public void aReviewWithoutWordsIsNotSent() {
        StubServer server = TestSupport.server();
        ReviewOrderSteps.placeOrder("13800000092", "sku1003", "电热水壶");
        Activity review = reviewScreen();
        server.clearRequests();
        ((EditText) review.findViewById(R.id.review_content_edit)).setText("   ");
        review.findViewById(R.id.review_submit_button).performClick();
        assertEquals(review.getString(R.string.review_content_empty), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/shop/app/v1/sale/reviews.htm"));
    }
}
