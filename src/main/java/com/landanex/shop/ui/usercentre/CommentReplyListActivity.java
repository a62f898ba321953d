/*
 * Shows the member's reviews, each with its thread of replies, as a paged list. Each page holds 20
 * items from REVIEW_REPLY_LIST_URL, and listView adds them into replyItems, the same list the
 * adapter reads. Pressing the reply button on a thread's last reply stores that row in
 * pendingPosition and opens CommentReplyActivity with request code 100. When that returns
 * RESULT_OK, the reply text is added to the stored row locally with status awaiting. If no row was
 * stored, the list is reset and reloaded from page 1.
 */
package com.landanex.shop.ui.usercentre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.ReviewReplyItem;
import com.landanex.shop.bean.goodsdetial.Reply;
import com.landanex.shop.component.PagingListViewLayout;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.util.date.DateUtil;
import com.landanex.shop.util.image.ImageLoader;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CommentReplyListActivity extends BaseActivity{
    String sid;
    PagingListViewLayout listView;
    ReplyListAdapter adapter;
    List<ReviewReplyItem> replyItems;
    /**
     * A value of -1 means no reply is in progress. Otherwise it is the adapter row whose reply
     * button was pressed last.
     */
    int pendingPosition = -1;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_comment_reply_list);

        // Order matters: replyItems must exist before the adapter shares it, and listView must
        // exist before listeners and the first load use it.
        initData();

        initViews();

        initListeners();

        loadReplies(1);
    }

    private void initData() {
        replyItems = new ArrayList<ReviewReplyItem>();

        // sid is read once here and reused for every page request.
        sid = PrefsHelper.getInstance(this).getStringOrDefault("sid","");
    }

    private void initListeners() {
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        listView.setPageListener(new RegionPickCallback(this));
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.reply_list);

        listView = (PagingListViewLayout) findViewById(R.id.my_list_view);

        adapter = new ReplyListAdapter(this);
        listView.setAdapter(adapter);
    }

    final void loadReplies(final int page) {
        // The request is configured with the JSON key reviewReplyItems and a type token for a list
        // of ReviewReplyItem. The page number is captured by the anonymous request.
        VolleyService.newInstance(ApiUrls.REVIEW_REPLY_LIST_URL).setJsonKey("reviewReplyItems").setTypeToken(new TypeToken<ArrayList<ReviewReplyItem>>(){}).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String tag) {
                HashMap<String ,String> params = new HashMap<String, String>();

                // Pages hold 20 items, are numbered from 1, and are sorted by buyTime in
                // descending order.
                int pageSize = 20;
                params.put("sid",sid);
                params.put("pageSize", String.valueOf(pageSize));
                params.put("pageNo",String.valueOf(page));
                params.put("orderType","desc");
                params.put("sortType","buyTime");

                return params;
            }
        }).setResponse(new IResponse() {
            @Override
            public void onSuccess(String url, String tag, Object response) {
                // listView merges the parsed page into replyItems, which is the same list instance
                // the adapter uses as its data.
                listView.addDataToAdapter(replyItems, response);
            }

            @Override
            public void onFailure(String url, int statusCode, String error) {
                ToastUtils.showTextRes(R.string.reply_load_list_failure);
            }
        }).doGet();
    }

    public static void start(Context context){
        context.startActivity(new Intent(context, CommentReplyListActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one CommentReplyActivity.start uses. Cancelled replies are
        // ignored.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            if(pendingPosition == -1){
                // No row was stored, so paging is reset and page 1 is requested again.
                listView.reset();
                loadReplies(1);
            }else{
                // If replyItems is now shorter than the stored row index, nothing is added and
                // pendingPosition keeps its value.
                if(pendingPosition < replyItems.size()) {
                    // A row can only be stored after bindView drew its reply button, and that
                    // needs at least one reply, so this thread has replies.
                    List<Reply> reviewReplies = replyItems.get(pendingPosition).getReplys();
                    Reply reply = new Reply();
                    // The reply is built locally from the returned text, typed member_reply,
                    // marked awaiting and stamped with the current time. This lets it show without
                    // a server round trip.
                    reply.setContent(data.getStringExtra("extra_comment_content"));
                    reply.setType("member_reply");
                    reply.setStatus("awaiting");
                    reply.setCreateTime(DateUtil.format(Calendar.getInstance().getTimeInMillis()));
                    // bindView has already put this list in ascending time order, so adding to the
                    // end keeps the newest reply last.
                    reviewReplies.add(reply);
                    adapter.notifyDataSetChanged();

                    // This is cleared only after the reply has been added.
                    pendingPosition = -1;
                }
            }
        }
    }

    class ReplyListAdapter extends BaseListAdapter<ReviewReplyItem> {
        private LayoutInflater inflater;

        public ReplyListAdapter(Context c) {
            super(c);
            // The adapter shares the activity's replyItems instance, so items added by paging or
            // onActivityResult appear after notifyDataSetChanged.
            this.dataList = replyItems;
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
            // The inflater is kept so addReplyView can inflate one child row per reply.
            this.inflater = inflater;
            return inflater.inflate(R.layout.layout_comment_reply_item, parent, false);
        }

        @Override
        protected void bindView(View base, int position) {
            ReviewReplyItem vo = getItem(position);

            ImageView gpoodsImage = (ImageView) findView(base, R.id.goods_image_view);
            ImageLoader.getInstance().displayImage(vo.getMainCloudPath(),gpoodsImage);
            TextView goodsNameTv = (TextView) findView(base, R.id.goods_name_text_view);
            goodsNameTv.setText(vo.getProdSkuName());
            TextView colorTv = (TextView) findView(base, R.id.goods_color_text_view);
            colorTv.setText(vo.getSkuSpec());
            TextView numTv = (TextView) findView(base, R.id.num_text_view);
            numTv.setText(context.getString(R.string.buy_total, vo.getBuyTotal()));
            TextView priceTv = (TextView) findView(base, R.id.order_account_text_view);
            priceTv.setText(context.getString(R.string.good_amount, vo.getSalePrice()));
            TextView partyNameTv = (TextView) findView(base,R.id.party_name_text_view);
            partyNameTv.setText(vo.getPartyName());
            TextView createDateTv = (TextView) findView(base, R.id.comment_create_date_text_view);
            createDateTv.setText(StringUtils.formatTime(vo.getCreateTime()));
            TextView cotentTv = (TextView) findView(base,R.id.main_comment_content_text_view);
            cotentTv.setText(vo.getContent());

            View divideReplyView = findView(base, R.id.divide_reply_view);
            // The divider and reply container are reset to visible and emptied on every bind, so a
            // view used before does not keep its earlier reply rows or visibility.
            divideReplyView.setVisibility(View.VISIBLE);
            LinearLayout cusServiceReplyLayout = (LinearLayout) findView(base, R.id.cus_service_reply_layout);
            cusServiceReplyLayout.setVisibility(View.VISIBLE);
            cusServiceReplyLayout.removeAllViews();

            List<Reply> replies = vo.getReplys();
            // A thread that is null or empty gets no divider, no reply rows and no reply button.
            if (replies==null||replies.size()==0){
                divideReplyView.setVisibility(View.GONE);
            }else {
                // Only the first two replies are compared. If the first is later than the second,
                // the whole list is reversed in place. For example, 10:05 then 10:01 becomes
                // 10:01, 10:05, oldest first. Both times must parse as yyyy-MM-dd HH:mm:ss.
                if(replies.size() > 1){
                    Reply reply1 = replies.get(0);
                    Reply reply2 = replies.get(1);

                    Date cdate1 = DateUtil.parse(reply1.getCreateTime(),"yyyy-MM-dd HH:mm:ss");
                    Date cdate2 = DateUtil.parse(reply2.getCreateTime(),"yyyy-MM-dd HH:mm:ss");
                    if(cdate1.after(cdate2)){
                        Collections.reverse(replies);
                    }
                }

                // The review id of the first reply, taken after ordering, is the target for any
                // new reply in this thread.
                String replyId = replies.get(0).getReviewId();
                for(int i = 0; i<replies.size();i++){
                    // Only the final entry, the newest after ordering, gets a reply button.
                    addReplyView(cusServiceReplyLayout, replies.get(i), replyId, position, i==replies.size()-1);
                }
            }
        }

        private void addReplyView(LinearLayout cusServiceReplyLayout,
                                  Reply reply,
                                  final String replyId,
                                  final int position,
                                  boolean isLast) {
            View replyView = inflater.inflate(R.layout.layout_reply_cotent_btn, cusServiceReplyLayout, false);
            cusServiceReplyLayout.addView(replyView);

            TextView customServiceView = (TextView) replyView.findViewById(R.id.custom_service_text_view);
            TextView replyHintView = (TextView) replyView.findViewById(R.id.reply_hint_text_view);
            TextView replyMsgView = (TextView) replyView.findViewById(R.id.reply_msg_text_view);

            String replyContent = reply.getContent();
            replyMsgView.setText(replyContent);

            // Any type other than admin_reply, including the locally added member_reply, is drawn
            // as the member's own message. admin_reply gets the customer-service label and the
            // reversed hint.
            if(!"admin_reply".equals(reply.getType())){
                customServiceView.setText("我");
                replyHintView.setText(Html.fromHtml("<font color=\"#cc1111\">我</font> 回复  <font color=\"#cc1111\">小S</font>："));
            }else{
                customServiceView.setText(R.string.customservice);
                replyHintView.setText(Html.fromHtml("<font color=\"#cc1111\">小S</font> 回复  <font color=\"#cc1111\">我</font>："));
            }

            if(isLast) {
                Button replyButton = (Button)replyView.findViewById(R.id.reply_button);
                replyButton.setVisibility(View.VISIBLE);
                replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is stored before launching so that onActivityResult knows which
                        // thread to add the reply to.
                        pendingPosition = position;
                        CommentReplyActivity.start(CommentReplyListActivity.this, replyId);
                    }
                });
            }

        }
    }
}
