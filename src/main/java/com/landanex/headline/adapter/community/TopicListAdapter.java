/*
 * A `ListView` adapter for community topic rows. Each row shows either a three-thumbnail layout
 * (`imgModel` "3") or a single-cover layout. The title carries icons for pinned, elite and tag
 * types and turns gray once viewed. The row also shows the avatar, nickname, view and reply
 * counts, and a time. Tapping a row logs analytics, records the view through `TopicViewedDao`, and
 * opens `NoteDetailActivity` with a cover chosen by `imgModel`; tapping the author area opens
 * `UserFileActivity`. All sizes come from the screen width and are computed once in the
 * constructor.
 */
package com.landanex.headline.adapter.community;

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
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.strategy.TopicViewed;
import com.landanex.headline.bean.topic.BbsPostsImgTbl;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.TopicViewedDao;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.personalcenter.ImageLoader;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.ui.strategy.BbsImageUrls;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.CountFormatter;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {
    ArrayList<BbsTopicView> topics;
    boolean showTop =true;
    boolean showSelected=false;
    Context context;
    /**
     * Example: 1080 px wide at density 3 makes 20dp equal 60 px, so `itemWidth` = 1020 / 3 = 340
     * and `itemHeight` = 340 * 124 / 196 = 215 after integer division.
     */
    int screenWidth, itemWidth, itemHeight;
    LayoutInflater inflater;

    int coverHeight;
    int halfScreenWidth,threeTenthsWidth;


    public TopicListAdapter(Context context,ArrayList<BbsTopicView> list) {
        super();
        this.context = context;
        this.topics=list;
        inflater=LayoutInflater.from(context);
        // The casts here and in `getView` need the context to be an `Activity`.
        screenWidth = DensityUtils.getScreenWidth((Activity) context); // 屏幕宽度;
        // 封面高度=整个屏幕宽度*296/688
        coverHeight = DensityUtils.getScreenWidth((Activity) context) * 296 / 688;
        itemWidth = (screenWidth - DensityUtils.dip2px(context, 20)) / 3;
        itemHeight=itemWidth*124/196;
        // For a 1080 px screen these are 540 and 324.
        halfScreenWidth = screenWidth / 2;
        threeTenthsWidth = screenWidth * 3 / 10;
    }

    @Override
    public int getCount() {
        return this.topics.size();
    }

    @Override
    public Object getItem(int position) {
        return this.topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // reusable vars
        TopicViewHolder holder;

        // A holder is built only when there is no recycled view or it has no tag; otherwise the
        // cached holder is reused. Every branch below therefore has to reset state left over from
        // the previous row.
        if (convertView == null || convertView.getTag() == null) {
            holder = new TopicViewHolder();
            // Inflating with a null parent means the XML root's own layout params are not applied.
            convertView=inflater.inflate(R.layout.layout_commnuity_list,null);
            holder.clickLayout = (RelativeLayout) convertView.findViewById(R.id.re_click);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.commentCountView = (TextView) convertView.findViewById(R.id.text_pinglun);
            holder.viewCountView = (TextView) convertView.findViewById(R.id.text_view);
            holder.timeView = (TextView) convertView.findViewById(R.id.text_time);
            holder.commentButton = (TextView) convertView.findViewById(R.id.text_comit);
            holder.photoDn = (ImageView) convertView.findViewById(R.id.image_photodn);
            holder.dnLayout=(RelativeLayout) convertView.findViewById(R.id.re_dn);
            holder.shLayout=(RelativeLayout) convertView.findViewById(R.id.re_sh);
            holder.topicTitleSh=(com.landanex.headline.component.SymbolTextView) convertView.findViewById(R.id.text_titlesh);
            holder.photoShOne= (ImageView) convertView.findViewById(R.id.image_shone);
            holder.photoShTwo= (ImageView) convertView.findViewById(R.id.image_shtwo);
            holder.photoShThree= (ImageView) convertView.findViewById(R.id.image_shthree);
            holder.headView = (ImageView) convertView.findViewById(R.id.head);
            holder.topicTitleDn = (com.landanex.headline.component.SymbolTextView) convertView.findViewById(R.id.text_titledn);
            convertView.setTag(holder);

        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }
        // The title is sized next to the cover: with the numbers above, 1080 - 340 - 90 = 650 px
        // wide and 215 px tall.
        if (holder.topicTitleDn.getLayoutParams()!= null){
            holder.topicTitleDn.getLayoutParams().height = itemHeight;
            holder.topicTitleDn.getLayoutParams().width =screenWidth-itemWidth- DensityUtils.dip2px(context,30);
        }else {
            android.widget.RelativeLayout.LayoutParams params=new android.widget.RelativeLayout.LayoutParams(screenWidth-itemWidth- DensityUtils.dip2px(context,30), itemHeight);
            holder.topicTitleDn.setLayoutParams(params);
        }
        // Both values are final so the click listener below can read them.
        final String  imgModel=topics.get(position).getImgModel();
        // `isEmpty` is called on this list in both layout branches, so the topic must supply a
        // non-null list.
        final List<BbsPostsImgTbl> images = topics.get(position).getAppBbsPostsImgViews();
        //校验是否为多图
        if (StringUtils.isNotEmpty(imgModel)&&imgModel.equals("3")){
               // 选择布局
                holder.dnLayout.setVisibility(View.GONE);
                holder.shLayout.setVisibility(View.VISIBLE);
                holder.photoShOne.getLayoutParams().height=itemHeight;
                holder.photoShTwo.getLayoutParams().height=itemHeight;
                holder.photoShThree.getLayoutParams().height=itemHeight;
                // Each thumbnail loads only when at least one image exists.
                if (!topics.get(position).getAppBbsPostsImgViews().isEmpty()){
                Glide.with(context).load(ImageUtil.normalizeImageUrl(images.get(0).getUrl(), itemWidth, itemHeight))
                        .placeholder(R.drawable.skg_defult_smll).into(holder.photoShOne);
                // When fewer than two or three images exist, a single space is passed to
                // `normalizeImageUrl` in place of a URL.
                Glide.with(context).load(ImageUtil.normalizeImageUrl(images.size()>1?images.get(1).getUrl():" ", itemWidth, itemHeight))
                        .placeholder(R.drawable.skg_defult_smll).into(holder.photoShTwo);
                Glide.with(context).load(ImageUtil.normalizeImageUrl(images.size()>2?images.get(2).getUrl():" ", itemWidth, itemHeight))
                        .placeholder(R.drawable.skg_defult_smll).into(holder.photoShThree);
                }
        }else{
            //选择布局
            holder.dnLayout.setVisibility(View.VISIBLE);
            holder.shLayout.setVisibility(View.GONE);
            // 设定高度和宽度
            android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.photoDn.getLayoutParams();
            params.width = itemWidth;
            params.height =itemHeight;
            // Uses the first image's URL when the list has one with a non-empty URL, and otherwise
            // falls back to the topic's own image field.
            String coverUrl=(!images.isEmpty() && !StringUtils.isEmpty(images.get(0).getUrl()))?images.get(0).getUrl():topics.get(position).getImg();
            Glide.with(context).load(ImageUtil.normalizeImageUrl(coverUrl, itemWidth, itemHeight))
                    .placeholder(R.drawable.skg_defult_smll).into(holder.photoDn);
        }


            // 显示标题
        if(StringUtils.isEmpty(topics.get(position).getSubject())){
            holder.topicTitleDn.setVisibility(View.GONE);
            holder.topicTitleSh.setVisibility(View.GONE);
        }else {
            holder.topicTitleDn.setVisibility(View.VISIBLE);
            holder.topicTitleSh.setVisibility(View.VISIBLE);
            // The pinned and elite flags are set only when the field is exactly "Y".
            final boolean topic = "Y".equals(topics.get(position).getIsTop());
            final boolean isElites = "Y".equals(topics.get(position).getIsPerfect());
            // The icon arguments come from the pinned and elite flags, three case-insensitive
            // tag-type matches, and the tag image.
            holder.topicTitleDn.setTextWithIcons(topics.get(position).getSubject().trim(), DensityUtils.getScreenWidth((Activity) context) - DensityUtils.dip2px(context, 20), DensityUtils.getScreenHeight((Activity) context), false, topic, isElites, isSameTag("help", topics.get(position).getTagType()), isSameTag("share", topics.get(position).getTagType()), isSameTag("course", topics.get(position).getTagType()),topics.get(position).getTagImg());
            holder.topicTitleSh.setTextWithIcons(topics.get(position).getSubject().trim(), DensityUtils.getScreenWidth((Activity) context) - DensityUtils.dip2px(context, 20), DensityUtils.getScreenHeight((Activity) context), false, topic, isElites, isSameTag("help", topics.get(position).getTagType()), isSameTag("share", topics.get(position).getTagType()), isSameTag("course", topics.get(position).getTagType()),topics.get(position).getTagImg());
            //判断是否被点击,dao层实现
            if (BbsImageUrls.pendingUrls != null && BbsImageUrls.pendingUrls.contains(topics.get(position).getId())) {
            holder.topicTitleDn.setTextColor(context.getResources().getColor(R.color.gray_88));
            holder.topicTitleSh.setTextColor(context.getResources().getColor(R.color.gray_88));
            } else {
            holder.topicTitleDn.setTextColor(context.getResources().getColor(R.color.gray_6c));
            holder.topicTitleSh.setTextColor(context.getResources().getColor(R.color.gray_6c));
            }
        }

        // 显示头像
        ImageLoader.loadImageWithTransformPlaceholder(SKGHeadlineApplication.getInstance(), topics.get(position).getProfile(), holder.headView, 100, R.drawable.skg_wodetoux);
        // A null nickname becomes empty before `StringUtils.ellipsizeGbk` shortens it.
        holder.commentButton.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
        // Prefixing "" turns the formatted count into a `String`.
        holder.viewCountView.setText(""+ CountFormatter.formatCount(topics.get(position).getViewCount()));
        holder.commentCountView.setText(""+CountFormatter.formatCount(topics.get(position).getReplyCount()));

        // Keeping this holder lets the tap gray the title immediately, without waiting for a
        // rebind.
        final TopicViewHolder clickedHolder=holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> hashMap=new HashMap<>();
                hashMap.put("title",topics.get(position).getSubject());
                hashMap.put("topicId", topics.get(position).getId());
                MobclickAgent.onEvent(context,"community_module_topicDetail_click",hashMap);//友盟统计

                // Each tap creates a new DAO and inserts one `TopicViewed` record with the id,
                // subject and current time.
                TopicViewedDao topicViewedDao=new TopicViewedDao(context);
                TopicViewed topicViewed= new TopicViewed(topics.get(position).getId(),topics.get(position).getSubject(), DateUtils.getCurrentTime());
                topicViewedDao.insert(topicViewed);//dao层存入数据库
                Intent i=new Intent(context,NoteDetailActivity.class);
                // For "2" the topic image is passed; for "3" or "1" the first image URL, or ""
                // when there are none; for an empty model the first comma-separated part of the
                // topic image, so "a.jpg,b.jpg" gives "a.jpg". Any other non-empty model adds no
                // image extra.
                if (StringUtils.isNotEmpty(imgModel)&& imgModel.equals("2")){
                    i.putExtra("image",topics.get(position).getImg());
                }else if (StringUtils.isNotEmpty(imgModel)&& (imgModel.equals("3")||imgModel.equals("1"))){
                    i.putExtra("image",images.isEmpty()?"":images.get(0).getUrl());
                }else{
                    if (StringUtils.isEmpty(imgModel))
                    if (StringUtils.isNotEmpty(topics.get(position).getImg())){
                        i.putExtra("image",topics.get(position).getImg().split(",")[0]);
                    }
                }
                i.putExtra("topicId", topics.get(position).getId());
                i.putExtra("headLine",false);
                context.startActivity(i);
                // Grays the titles right away, matching the color that `pendingUrls` drives when
                // the row is rebound.
                clickedHolder.topicTitleDn.setTextColor(context.getResources().getColor(R.color.gray_88));
                clickedHolder.topicTitleSh.setTextColor(context.getResources().getColor(R.color.gray_88));
            }
        });
        // Shows the last reply time, falling back to the create time when it is null or empty.
        holder.timeView.setText(StringUtils.isEmpty(topics.get(position).getLastReplyTime())?topics.get(position).getCreateTime():topics.get(position).getLastReplyTime());

        //点击进入个人主页
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(context, UserFileActivity.class);
                    // `getMeId` is sent under the "toldId" extra key.
                    intent.putExtra("toldId", topics.get(position).getMeId());
                    context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Matches ignoring case; a null value gives false.
     */
    private boolean isSameTag(String key, String value) {
        return key.equalsIgnoreCase(value);
    }

    /**
     * The list is used as passed, without a null check; `getCount` reads its size.
     */
    public void setTopics(ArrayList<BbsTopicView> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    /**
     * Stored as the row view's tag so recycled rows skip the `findViewById` lookups.
     */
    class TopicViewHolder{
        RelativeLayout clickLayout;
        LinearLayout commentLayout;
        TextView commentCountView, viewCountView ,timeView,commentButton;
       ImageView photoDn,photoShOne,photoShTwo,photoShThree;
        com.landanex.headline.component.SymbolTextView topicTitleDn,topicTitleSh;
        ImageView headView;
        // 选择层
        RelativeLayout dnLayout,shLayout;


    }
}
