/*
 * Binds a list of forum topics to list rows. Each topic's image model picks one of five row
 * layouts, and pictures are loaded with Glide at pixel sizes derived from the screen width in the
 * constructor. Topics whose category key contains "gif" bypass the normal row: their view comes
 * from a GIF loader's static view map, or is inflated and handed to that loader. Each bind also
 * wires three click targets. The row click records history, sends analytics and opens a detail
 * screen. The author area opens a profile. The support button posts to a server and updates the
 * topic, icon and count from the reply's status code. A single adapter-wide flag allows only one
 * support request at a time.
 */
package com.landanex.headline.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.strategy.TopicViewed;
import com.landanex.headline.bean.topic.BbsPostsImgTbl;
import com.landanex.headline.db.dao.TopicViewedDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.ui.strategy.BbsImageUrls;
import com.landanex.headline.ui.strategy.GifImageLoader;
import com.landanex.headline.ui.strategy.GifProgressLoadingView;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.CountFormatter;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.LoginUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the topic list by reference. getCount, getItem and getView all index into it directly, so
 * a caller that changes the list must call notifyDataSetChanged or setTopics.
 */
public class TopicListAdapter extends BaseAdapter{
    Context context;
    ArrayList<BbsTopicView> topics;
    LayoutInflater inflater;
    String pageKey;
    /**
     * The pixel sizes below are computed once in the constructor and reused by every bind.
     */
    int screenWidth;
    int imageHeight;
    int imageWidth,smallImageHeight;//小图width
    int mode;
    boolean isLoading = false;
    boolean isFirst = true;

    /**
     * The context must be an Activity because the screen width is read through a cast; any other
     * Context throws ClassCastException here.
     */
    public TopicListAdapter(Context context ,ArrayList<BbsTopicView> topics,String pageKey, int mode) {
        this.context = context;
        this.pageKey = pageKey;
        this.topics = topics;
        inflater = LayoutInflater.from(context);
        screenWidth = DensityUtils.getScreenWidth((Activity) context);
        // The large banner height keeps a 688:296 ratio to the screen width, using integer
        // division. For a 1080 px screen, 1080 * 296 / 688 = 464 px.
        imageHeight = DensityUtils.getScreenWidth((Activity) context) * 296 / 688;
        // The small image width is a third of the screen after a 20 dp margin. If dpToPx(20) gives
        // 60 px on a 1080 px screen, (1080 - 60) / 3 = 340 px.
        imageWidth = (screenWidth - DensityUtils.dpToPx(context,20.0F)) / 3;
        // The small image height keeps a 196:124 ratio to its width. With a width of 340 px, 340 *
        // 124 / 196 = 215 px after truncation.
        smallImageHeight=imageWidth*124/196;
        this.mode=mode;
    }

    /**
     * Caches the views of one inflated row so a recycled row skips findViewById. It is stored as
     * the row's tag. Its five alternative layouts (common, dn, sh, mj, four) are switched by
     * visibility on each bind.
     */
    class ViewHolder{
        TextView summaryText,titleText,nicknameText,supportCountText,viewCountText,replyCountText
                ,titleTextDn,titleTextSh,titleTextMj;
        RelativeLayout userLayout,titleLayout,commonLayout,dnLayout,shLayout,mjLayout,fourLayout;
        ImageView photoImage,photoImageDn,shImageOne,shImageTwo,shImageThree,fourImage,fourImageTwo;
        TextView nameTextDn,replyTextDn,nameTextSh,replyTextSh,nameTextMj,replyTextMj,titleTextFour,nameTextFour;
        LinearLayout supportLayout;
        ImageView supportIcon;
    }



    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int i) {
        return topics.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the topic, when the list
        // changes.
        return i;
    }

    /**
     * Rebuilt on each support tap from the tapped topic's id.
     */
    String supportUrl;
    /**
     * Shared by every row of this adapter, so while one support request is pending, taps on any
     * row's support button are ignored.
     */
    boolean canSupport=true;

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {


       // GIF topics skip the ViewHolder path entirely. convertView is ignored, and the returned
       // view is either one the GIF loader already keeps under this image URL or a freshly
       // inflated one.
       if(StringUtils.isNotEmpty(topics.get(position).getCateKey()) && topics.get(position).getCateKey().contains("gif")){
            String imgUrl = BbsImageUrls.resolveImageUrl(topics.get(position));
            String gifUrl = BbsImageUrls.resolveCoverUrl(topics.get(position));
            // The loader instance is obtained before its static pendingViews map is read.
            GifImageLoader.getInstance(context);
            GifProgressLoadingView view = GifImageLoader.pendingViews.get(imgUrl);
            if (view == null) {
                view = (GifProgressLoadingView) inflater.inflate(R.layout.item_gif_ori, null);
                view.bind(topics.get(position), imgUrl, gifUrl);
                // A new view with an empty image URL is bound but never passed to the loader for
                // display.
                if (StringUtils.isNotEmpty(imgUrl)) {
                    GifImageLoader.getInstance(context).display(view, imgUrl, position);
                }
            }
            return view;
        }
        ViewHolder holder;
        // A recycled row is reused only if it carries a tag. A convertView without one is
        // discarded and a new row is inflated.
        if (convertView!=null && convertView.getTag()!=null)
            holder=(ViewHolder)convertView.getTag();
        else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_strategyinside_list_ori, null);
            holder.summaryText=(TextView)convertView.findViewById(R.id.text_summarg);
            holder.userLayout=(RelativeLayout)convertView.findViewById(R.id.re_click);
            holder.supportIcon=(ImageView)convertView.findViewById(R.id.image_comment);
            holder.supportLayout=(LinearLayout)convertView.findViewById(R.id.ll_comment);
            holder.replyCountText=(TextView)convertView.findViewById(R.id.text_pinglun);
            holder.titleText=(TextView)convertView.findViewById(R.id.text_title);
            holder.nicknameText=(TextView)convertView.findViewById(R.id.text_comit);
            holder.supportCountText=(TextView)convertView.findViewById(R.id.comment_text_view);
            holder.viewCountText=(TextView)convertView.findViewById(R.id.content_text_view);
            holder.photoImage=(ImageView)convertView.findViewById(R.id.image_photo);
            holder.photoImageDn=(ImageView)convertView.findViewById(R.id.image_photodn);
            holder.commonLayout=(RelativeLayout)convertView.findViewById(R.id.re_common);
            holder.dnLayout=(RelativeLayout)convertView.findViewById(R.id.re_dn);
            holder.shLayout=(RelativeLayout)convertView.findViewById(R.id.re_sh);
            holder.mjLayout=(RelativeLayout)convertView.findViewById(R.id.re_mj);
            holder.titleTextDn=(TextView)convertView.findViewById(R.id.text_titledn);
            holder.nameTextDn=(TextView)convertView.findViewById(R.id.text_namedn);
            holder.replyTextDn=(TextView)convertView.findViewById(R.id.text_commentdn);
            holder.titleTextSh=(TextView)convertView.findViewById(R.id.text_titlesh);
            holder.nameTextSh=(TextView)convertView.findViewById(R.id.text_namesh);
            holder.replyTextSh=(TextView)convertView.findViewById(R.id.text_commentsh);
            holder.titleTextMj=(TextView)convertView.findViewById(R.id.text_titlemj);
            holder.nameTextMj=(TextView)convertView.findViewById(R.id.text_namemj);
            holder.replyTextMj=(TextView)convertView.findViewById(R.id.text_commentmj);
            holder.shImageOne=(ImageView)convertView.findViewById(R.id.image_shone);
            holder.shImageTwo=(ImageView)convertView.findViewById(R.id.image_shtwo);
            holder.shImageThree=(ImageView)convertView.findViewById(R.id.image_shthree);
            holder.titleLayout=(RelativeLayout)convertView.findViewById(R.id.re_titledn);
            holder.fourLayout=(RelativeLayout)convertView.findViewById(R.id.re_four);
            holder.fourImage=(ImageView)convertView.findViewById(R.id.image_four);
            holder.fourImageTwo = (ImageView) convertView.findViewById(R.id.image_four1);
            holder.titleTextFour=(TextView)convertView.findViewById(R.id.text_titlefour);
            holder.nameTextFour=(TextView)convertView.findViewById(R.id.text_namefour);

            // Storing the holder as the tag is what lets the check above recognise this row on
            // reuse.
            convertView.setTag(holder);
        }

        // Sizes the title block that sits beside a small image, on every bind. Its width is the
        // screen minus one small image and a 30 dp margin, and its height matches the small image.
        // With 1080, 340 and 90 px that gives 650 by 215 px.
        if(holder.titleLayout.getLayoutParams() !=null) {
            holder.titleLayout.getLayoutParams().height=smallImageHeight;
            holder.titleLayout.getLayoutParams().width = screenWidth - imageWidth- DensityUtils.dpToPx(context,30.0F);
        }else {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    screenWidth - imageWidth-DensityUtils.dpToPx(context,30.0F), smallImageHeight);
            holder.titleLayout.setLayoutParams(p);
        }

        // getIsSupport must return a non-null value. "Y" shows the supported icon and anything
        // else the unsupported one.
        if(topics.get(position).getIsSupport().equals("Y")){
            holder.supportIcon.setBackgroundResource(R.drawable.skg_xino);
        }else{
            holder.supportIcon.setBackgroundResource(R.drawable.skg_xin);
        }
        // imgModel selects which of the five layouts is shown, and each branch hides the other
        // four so a recycled row does not keep a stale layout. A non-empty value other than "0" to
        // "4" matches no branch. That leaves visibility and images as the recycled row last had
        // them.
        final String imgModel=topics.get(position).getImgModel();
        // Also captured for the click listener. Branches "1", "3" and "4" call isEmpty or size on
        // this list, so it must not be null there.
        final List<BbsPostsImgTbl> images = topics.get(position).getAppBbsPostsImgViews();
        // Model "2" shows one full-width banner, loaded from getImg at screen width by banner
        // height.
        if(StringUtils.isNotEmpty(imgModel) && imgModel.equals("2")){
            holder.nicknameText.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
            holder.commonLayout.setVisibility(View.VISIBLE);
            holder.fourLayout.setVisibility(View.GONE);
            holder.dnLayout.setVisibility(View.GONE);
            holder.mjLayout.setVisibility(View.GONE);
            holder.shLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams)holder.photoImage.getLayoutParams();
            p.width=ViewGroup.LayoutParams.MATCH_PARENT;
            p.height=imageHeight;
            Glide.with(context).load(ImageUtil.normalizeImageUrl(topics.get(position).getImg(),screenWidth,imageHeight))
            .placeholder(R.drawable.skg_defult_long).into(holder.photoImage);
        }else if(StringUtils.isNotEmpty(imgModel) &&imgModel.equals("1")) {
            holder.commonLayout.setVisibility(View.GONE);
            holder.fourLayout.setVisibility(View.GONE);
            holder.dnLayout.setVisibility(View.VISIBLE);
            holder.mjLayout.setVisibility(View.GONE);
            holder.shLayout.setVisibility(View.GONE);
            holder.nameTextDn.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
            RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams)holder.photoImageDn.getLayoutParams();
            p.width=imageWidth;
            p.height=smallImageHeight;
            Glide.with(context).load(ImageUtil.normalizeImageUrl(images.isEmpty() ? "" : images.get(0).getUrl(),imageWidth,smallImageHeight))
                    .placeholder(R.drawable.skg_defult_smll).into(holder.photoImageDn);
        }else if(StringUtils.isNotEmpty(imgModel) && imgModel.equals("3")) {
            holder.commonLayout.setVisibility(View.GONE);
            holder.fourLayout.setVisibility(View.GONE);
            holder.dnLayout.setVisibility(View.GONE);
            holder.mjLayout.setVisibility(View.GONE);
            holder.shLayout.setVisibility(View.VISIBLE);
            holder.nameTextSh.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
            holder.shImageOne.getLayoutParams().height=smallImageHeight;
            holder.shImageTwo.getLayoutParams().height=smallImageHeight;
            holder.shImageThree.getLayoutParams().height=smallImageHeight;

            // With an empty list no load is started, so the three ImageViews are not reloaded for
            // this topic. A missing second or third entry is requested with a single-space URL
            // instead.
            if(!topics.get(position).getAppBbsPostsImgViews().isEmpty()) {
                Glide.with(context).load(ImageUtil.normalizeImageUrl(images.get(0).getUrl(),imageWidth,smallImageHeight))
                        .placeholder(R.drawable.skg_defult_smll).into(holder.shImageOne);
                Glide.with(context).load(ImageUtil.normalizeImageUrl(images.size()>1?images.get(1).getUrl():" ",imageWidth,smallImageHeight))
                        .placeholder(R.drawable.skg_defult_smll).into(holder.shImageTwo);
                Glide.with(context).load(ImageUtil.normalizeImageUrl(images.size()>2?images.get(2).getUrl():" ",imageWidth,smallImageHeight))
                        .placeholder(R.drawable.skg_defult_smll).into(holder.shImageThree);
            }
        }else if(StringUtils.isNotEmpty(imgModel) &&imgModel.equals("0")) {
            holder.fourLayout.setVisibility(View.GONE);
            holder.commonLayout.setVisibility(View.GONE);
            holder.dnLayout.setVisibility(View.GONE);
            holder.mjLayout.setVisibility(View.VISIBLE);
            holder.shLayout.setVisibility(View.GONE);
            holder.nameTextMj.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
        }else if(StringUtils.isNotEmpty(imgModel) &&imgModel.equals("4")){
            holder.fourImage.getLayoutParams().height=imageHeight;
            holder.fourImageTwo.getLayoutParams().height=imageHeight;
            holder.commonLayout.setVisibility(View.GONE);
            holder.dnLayout.setVisibility(View.GONE);
            holder.mjLayout.setVisibility(View.GONE);
            holder.shLayout.setVisibility(View.GONE);
            holder.fourLayout.setVisibility(View.VISIBLE);
            holder.nameTextFour.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
            Glide.with(context).load(ImageUtil.normalizeImageUrl(images.isEmpty() ? "" : images.get(0).getUrl(),imageWidth,smallImageHeight))
                    .placeholder(R.drawable.skg_defult_smll).into(holder.fourImage);
            Glide.with(context).load(ImageUtil.normalizeImageUrl(images.size()>1?images.get(1).getUrl():" ",imageWidth,smallImageHeight))
                    .placeholder(R.drawable.skg_defult_smll).into(holder.fourImageTwo);
        }else if(StringUtils.isEmpty(imgModel)){
            if (StringUtils.isNotEmpty(topics.get(position).getHasImg())&&topics.get(position).getHasImg().equals("Y")
                    && StringUtils.isNotEmpty(topics.get(position).getImg())) {
                String[] pics = topics.get(position).getImg().split(",");
                holder.nicknameText.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
                holder.commonLayout.setVisibility(View.VISIBLE);
                holder.dnLayout.setVisibility(View.GONE);
                holder.mjLayout.setVisibility(View.GONE);
                holder.shLayout.setVisibility(View.GONE);
                holder.fourLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.photoImage.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = imageHeight;
                // The length check matters: an img of just "," splits into an empty array because
                // trailing empty strings are dropped, so an empty URL is requested.
                Glide.with(context).load(ImageUtil.normalizeImageUrl(pics.length > 0 ? pics[0] : "", screenWidth,imageHeight))
                    .placeholder(R.drawable.skg_defult_long).into(holder.photoImage);
            }else {
                // The fourLayout is hidden too, so a recycled row that last showed model "4" drops it.
                holder.fourLayout.setVisibility(View.GONE);
                holder.commonLayout.setVisibility(View.GONE);
                holder.dnLayout.setVisibility(View.GONE);
                holder.mjLayout.setVisibility(View.VISIBLE);
                holder.shLayout.setVisibility(View.GONE);
                holder.nameTextMj.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
            }
        }

        // An empty subject hides four of the title labels. titleTextFour is neither hidden nor
        // cleared here, so it keeps any text a recycled row gave it.
        if(StringUtils.isEmpty(topics.get(position).getSubject())){
            holder.titleText.setVisibility(View.GONE);
            holder.titleTextDn.setVisibility(View.GONE);
            holder.titleTextSh.setVisibility(View.GONE);
            holder.titleTextMj.setVisibility(View.GONE);
        }else{
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleTextDn.setVisibility(View.VISIBLE);
            holder.titleTextSh.setVisibility(View.VISIBLE);
            holder.titleTextMj.setVisibility(View.VISIBLE);
            holder.titleText.setText(topics.get(position).getSubject().trim());
            holder.titleTextDn.setText(topics.get(position).getSubject().trim());
            holder.titleTextSh.setText(topics.get(position).getSubject().trim());
            holder.titleTextMj.setText(topics.get(position).getSubject().trim());
            holder.titleTextFour.setText(topics.get(position).getSubject().trim());
            // Titles whose topic id is in BbsImageUrls.pendingUrls get gray_88, and others get
            // gray_6c. Both cases set the colour because a recycled row may carry the other one.
            if(BbsImageUrls.pendingUrls!=null && BbsImageUrls.pendingUrls.contains(topics.get(position).getId())){
                holder.titleText.setTextColor(context.getResources().getColor(R.color.gray_88));
                holder.titleTextDn.setTextColor(context.getResources().getColor(R.color.gray_88));
                holder.titleTextSh.setTextColor(context.getResources().getColor(R.color.gray_88));
                holder.titleTextMj.setTextColor(context.getResources().getColor(R.color.gray_88));
            }else{
                holder.titleText.setTextColor(context.getResources().getColor(R.color.gray_6c));
                holder.titleTextDn.setTextColor(context.getResources().getColor(R.color.gray_6c));
                holder.titleTextSh.setTextColor(context.getResources().getColor(R.color.gray_6c));
                holder.titleTextMj.setTextColor(context.getResources().getColor(R.color.gray_6c));
            }
        }

        // Support and view counts go through CountFormatter, whose text the support handler below
        // parses back as an integer. The reply count is shown raw with a fixed suffix on four
        // labels.
        holder.supportCountText.setText(CountFormatter.formatCount(topics.get(position).getSupportCount()));
        holder.viewCountText.setText(""+ CountFormatter.formatCount(topics.get(position).getViewCount()));
        holder.replyCountText.setText(topics.get(position).getReplyCount()+"评论");
        holder.replyTextDn.setText(topics.get(position).getReplyCount()+"评论");
        holder.replyTextMj.setText(topics.get(position).getReplyCount()+"评论");
        holder.replyTextSh.setText(topics.get(position).getReplyCount()+"评论");

        // The holder is copied to a final local so the listeners and the network callback can
        // reach this row's views.
        final ViewHolder unitHolder=holder;
        // Listeners are replaced on every bind, so a recycled row's handlers use this call's
        // position and holder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event name is the page key plus "_module_click", and it is sent to both
                // analytics services.
                MobclickAgent.onEvent(context, pageKey + "_module_click");
                Analytics.reportEvent(context, pageKey + "_module_click");

                // 保存到历史
                new TopicViewedDao(context).insert(new TopicViewed(topics.get(position).getId(),topics.get(position).getSubject(),
                        DateUtils.now()));

                // Data type "VT" opens the video detail screen with headLine false. Everything
                // else opens the note detail screen with headLine true.
                if(StringUtils.isNotEmpty(topics.get(position).getDataType()) && topics.get(position).getDataType().equals("VT")) {

                    Intent in=new Intent(context,VideoDetailActivity.class);
                    in.putExtra("topicId",topics.get(position).getId());
                    in.putExtra("headLine",false);
                    in.putExtra("theme",true);
                    in.putExtra("logKey","recommend");
                    context.startActivity(in);
                }else{
                    // The image extra depends on the model. "2" passes the whole img string, and
                    // "1" and "3" pass the first list URL or an empty string. With no model and a
                    // non-empty img, the first comma-separated URL is passed. "0" and "4" pass no
                    // image at all.
                    Intent intent = new Intent(context, NoteDetailActivity.class);
                    if(StringUtils.isNotEmpty(imgModel) &&imgModel.equals("2")){
                        intent.putExtra("image",topics.get(position).getImg());
                    }else if(StringUtils.isNotEmpty(imgModel) &&(imgModel.equals("3")||imgModel.equals("1"))) {
                        intent.putExtra("image", images.isEmpty() ? "" : images.get(0).getUrl());
                    }else if(StringUtils.isEmpty(imgModel) && StringUtils.isNotEmpty(topics.get(position).getImg())){
                        intent.putExtra("image", topics.get(position).getImg().split(",")[0]);
                    }
                    intent.putExtra("topicId", topics.get(position).getId());
                    intent.putExtra("headLine", true);
                    intent.putExtra("theme",true);
                    context.startActivity(intent);
                }

                // After navigating, the title labels turn gray_88 at once, the same colour later
                // binds use for ids in pendingUrls.
                unitHolder.titleText.setTextColor(context.getResources().getColor(R.color.gray_88));
                unitHolder.titleTextDn.setTextColor(context.getResources().getColor(R.color.gray_88));
                unitHolder.titleTextSh.setTextColor(context.getResources().getColor(R.color.gray_88));
                unitHolder.titleTextMj.setTextColor(context.getResources().getColor(R.color.gray_88));
            }
        });

        // Opens the author's profile screen, passing the topic's meId under the extra key
        // "toldId".
        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, UserFileActivity.class);
                intent.putExtra("toldId",topics.get(position).getMeId());
                context.startActivity(intent);
            }
        });
        holder.supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context,"headline_support_click");
                Analytics.reportEvent(context, "headline_support_click");
                // Requires login; the canSupport flag is cleared until the request succeeds or
                // fails, which drops taps made while a request is running.
                if(LoginUtils.ensureLoggedIn(context) && canSupport)
                {
                    canSupport=false;
                    // The session id is read from preferences and sent with the author's meId. The
                    // topic id travels in the URL path instead.
                    final String sid= PrefsHelper.getInstance(context).getString("sid");
                    final HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("callType", "app");
                    requestParams.put("sid", sid);
                    requestParams.put("meId",topics.get(position).getMeId());
                    supportUrl="https://api.news-app.example/ec/bbs/app/v1/forums/topics/{topicId}/support.htm"
                            .replace("{topicId}", topics.get(position).getId());
                    // Posts the form parameters returned by getParams. The reply is handled by the
                    // response callback below.
                    VolleyService.newInstance(supportUrl).setDataParse(false)
                            .setTypeClass(BaseAPIResult.class)
                            .setRequest(new IRequest() {
                                @Override
                                public HashMap<String,String> getParams(String url) {
                                    return requestParams;
                                }
                            })
                            .setResponse(new IResponse<Object>() {
                                @Override
                                public void onSuccess(String url, String respondStr,Object objResult) {
                                    // The flag is reset before the status is checked, so any
                                    // reply, including an unrecognised code, re-enables support
                                    // taps.
                                    canSupport=true;
                                    switch (JsonUtils.getStatusCode(respondStr)){
                                        // "200" marks the topic supported, swaps the icon, starts
                                        // the two pulse animations and increments the shown count.
                                        // For example, a label of "12" becomes "13".
                                        case "200":
                                            MobclickAgent.onEvent(context, "headline_support_success");
                                            Analytics.reportEvent(context, "headline_support_success");
                                            topics.get(position).setIsSupport("Y");
                                            unitHolder.supportIcon.setBackgroundResource(R.drawable.skg_xino);
                                            AnimationUtils2.pulse(unitHolder.supportIcon,1.0F,2.0F,1000);
                                            AnimationUtils2.pulse(unitHolder.supportIcon,2.0F,1.0F,1000);
                                            // The count is parsed back from the label text; if
                                            // formatCount returned a non-numeric text (such as an
                                            // abbreviated large number) it is left as displayed.
                                            try {
                                                unitHolder.supportCountText.setText(""+(Integer.valueOf(unitHolder.supportCountText.getText().toString())+1));
                                            } catch (NumberFormatException e) {
                                                // abbreviated count, keep the displayed text
                                            }
                                            break;
                                        // "BBS_45" marks the topic unsupported and decrements the
                                        // shown count unless it reads "0", so it is not pushed
                                        // below zero. Any other status code changes nothing in the
                                        // row.
                                        case "BBS_45":
                                            topics.get(position).setIsSupport("N");
                                            unitHolder.supportIcon.setBackgroundResource(R.drawable.skg_xin);
                                            if(!unitHolder.supportCountText.getText().equals("0"))
                                            try {
                                                unitHolder.supportCountText.setText(""+(Integer.valueOf(unitHolder.supportCountText.getText().toString())-1));
                                            } catch (NumberFormatException e) {
                                                // abbreviated count, keep the displayed text
                                            }
                                            break;
                                    }
                                }
                                @Override
                                public void onFailure(String url, int errorNo, String strMsg) {
                                    // A failed request only re-enables support taps; the icon and
                                    // count stay as they were.
                                    canSupport=true;
                                }
                            })
                            .doPost();
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the list reference and redraws. The adapter keeps the given list itself, so later
     * changes to it appear on the next notify.
     */
    public void setTopics(ArrayList<BbsTopicView> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }
}
