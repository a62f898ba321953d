/*
 * Binds topic posts into one shared row layout that holds five alternative sub-layouts: big cover,
 * single small image, two images, three images and no picture. Each row shows one of these and
 * hides the rest. bindItem chooses the sub-layout from the topic's imgModel string and image list,
 * with bindBigCover, bindNoPicture and bindSizedCover doing the shared work and bindTitle setting
 * the title text and its read color. Image sizes are precomputed in the constructor from the
 * screen width. A tap logs a module event, records the topic in TopicViewedDao, opens
 * NoteDetailActivity with the topic id and a lead image, and greys every title in the row.
 */
package com.landanex.headline.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.strategy.TopicViewed;
import com.landanex.headline.bean.topic.BbsPostsImgTbl;
import com.landanex.headline.db.dao.TopicViewedDao;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.strategy.BbsImageUrls;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.blur.BlurTransformation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter {
    ArrayList<BbsTopicView> topics;
    int imageWidth;
    int imageHeight;
    /**
     * Height of the half-width image area: the screen width minus 25 dp, halved. It also caps the
     * single-image layout and sets the tall image in the two- and three-image layouts.
     */
    int halfImageHeight;
    int screenWidth;
    Context context;
    LayoutInflater inflater;
    boolean showForum = true;
    boolean showNickname = false;
    boolean showDivider = true;
    int position;

    /**
     * Height of the single small image: halfImageHeight minus 40 dp.
     */
    int smallImageHeight;

    /**
     * Prefix of the click event name, which is sent as module + "_module_click".
     */
    String module;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        this.bindItem((TopicHolder) v, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public TopicAdapter(Context context, ArrayList<BbsTopicView> topics, String module, int position) {
        this.context = context;
        this.module = module;
        this.topics = topics;
        this.inflater = LayoutInflater.from(context);
        // The context must be an Activity for this cast. Worked sizes for a 1080 px screen where 1
        // dp is 3 px: imageWidth = 1080 - 60 = 1020; halfImageHeight = (1080 - 75) / 2 = 502;
        // imageHeight = 1020 * 340 / 600 = 578 (multiplying first avoids early truncation);
        // smallImageHeight = 502 - 120 = 382.
        this.screenWidth = DensityUtils.getScreenWidth((Activity) context);
        this.imageWidth = screenWidth - DensityUtils.dpToPx(context, 20.0F);
        this.halfImageHeight = (screenWidth - DensityUtils.dpToPx(context, 25.0F)) / 2;
        this.imageHeight = imageWidth * 340 / 600;
        this.smallImageHeight = halfImageHeight - DensityUtils.dpToPx(context, 40.0F);
        this.position = position;
    }

    public TopicHolder createHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(inflater.inflate(R.layout.item_newhot, parent, false));
    }

    public void bindItem(TopicHolder holder, final int position) {
        String imgModel = topics.get(position).getImgModel();
        List images = topics.get(position).getAppBbsPostsImgViews();
        // imgModel: empty or "2" big cover, "1" single small image, "3" three images, "4" two images
        if (StringUtils.isEmpty((Object) imgModel)) {
            // A big cover needs hasImg to be exactly "Y" and img to be non-empty; otherwise the
            // text-only layout is used. The empty and "2" cases follow the same rule.
            if (StringUtils.isNotEmpty((Object) this.topics.get(position).getHasImg()) &&
                    this.topics.get(position).getHasImg().equals("Y") && StringUtils.isNotEmpty((Object) this.topics.get(position).getImg())) {
                bindBigCover(holder, position, this.topics.get(position).getImg());
            } else {
                bindNoPicture(holder, position);
            }
        } else if (StringUtils.isNotEmpty((Object) imgModel) && imgModel.equals("2")) {
            if (StringUtils.isNotEmpty((Object) this.topics.get(position).getHasImg()) && this.topics.get(position).getHasImg().equals("Y")
                    && StringUtils.isNotEmpty((Object) this.topics.get(position).getImg())) {
                bindBigCover(holder, position, this.topics.get(position).getImg());
            } else {
                bindNoPicture(holder, position);
            }
        } else if (StringUtils.isNotEmpty((Object) imgModel) && imgModel.equals("1")) {
            // Each branch sets all five sub-layouts, because a recycled row may still be showing
            // the previous topic's layout.
            holder.bigLayout.setVisibility(View.GONE);
            holder.smallLayout.setVisibility(View.VISIBLE);
            holder.noPictureLayout.setVisibility(View.GONE);
            holder.threeLayout.setVisibility(View.GONE);
            holder.twoLayout.setVisibility(View.GONE);
            this.bindTitle(holder.smallTitle, this.topics.get(position).getSubject(), this.topics.get(position).getId());

            // Only the first image in the list is used.
            if (images != null&&!images.isEmpty()) {
                BbsPostsImgTbl bbsImage = (BbsPostsImgTbl) images.get(0);
                String formatUrl;
                // When the dimensions are missing or zero, the image gets a 196:124 box at
                // smallImageHeight. With smallImageHeight 382, the width is 382 * 196 / 124 = 603
                // px, and the URL asks for 653.
                if (bbsImage == null || bbsImage.getWidth() == 0 || bbsImage.getHeight() == 0) {
                    int imageWidth = smallImageHeight * 196 / 124;
                    formatUrl = ImageUtil.normalizeImageUrlWithSize(images.isEmpty() || bbsImage == null ? "" : bbsImage.getUrl(), imageWidth + 50);
                    bindSizedCover(holder, position, imageWidth, smallImageHeight, formatUrl);
                } else {
                    // Images at least imageWidth wide and halfImageHeight tall switch to the big
                    // cover layout, and bindBigCover hides smallLayout.
                    if (bbsImage.getWidth() >= imageWidth && bbsImage.getHeight() >= halfImageHeight) {
                        bindBigCover(holder, position, bbsImage.getUrl());
                    } else if (bbsImage.getWidth() < imageWidth && bbsImage.getHeight() > halfImageHeight) {
                        int finalHeight = halfImageHeight;
                        int finalWidth = bbsImage.getWidth() * finalHeight / bbsImage.getHeight();
                        formatUrl = ImageUtil.normalizeImageUrl(images.isEmpty() ? "" :
                                bbsImage.getUrl(), finalWidth + 50, finalHeight + 90);

                        bindSizedCover(holder, position, finalWidth, finalHeight, formatUrl);
                    } else if (bbsImage.getWidth() > imageWidth && bbsImage.getHeight() < halfImageHeight) {
                        int finalWidth = imageWidth;
                        int finalHeight = finalWidth * bbsImage.getHeight() / bbsImage.getWidth();
                        formatUrl = ImageUtil.normalizeImageUrlWithSize(images.isEmpty() ? "" :
                                bbsImage.getUrl(), finalWidth + 50);
                        bindSizedCover(holder, position, finalWidth, finalHeight, formatUrl);
                    } else {
                        int finalHeight = bbsImage.getHeight();
                        int finalWidth = bbsImage.getWidth();
                        formatUrl = ImageUtil.normalizeImageUrlWithSize(images.isEmpty() ? "" :
                                bbsImage.getUrl(), finalWidth + 50);
                        bindSizedCover(holder, position, finalWidth, finalHeight, formatUrl);
                    }
                }
            } else {
                // With no images, default drawables fill the small layout. The blurred backdrop
                // spans the screen width at halfImageHeight, and the foreground takes the same
                // 196:124 box used above.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.smallPhotoBg.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = halfImageHeight;
                int finalWidth = smallImageHeight * 196 / 124;
                layoutParams = (RelativeLayout.LayoutParams) holder.smallPhoto.getLayoutParams();
                layoutParams.width = finalWidth;
                layoutParams.height = smallImageHeight;
                Glide.with(context)
                        .load(R.drawable.skg_defult_smll)
                        .centerCrop()
                        .into(holder.smallPhoto);
                Glide.with(context)
                        .load(R.drawable.skg_userfile_mohu)
                        .transform(new BlurTransformation(context))
                        .into(holder.smallPhotoBg);
            }
        } else if (StringUtils.isNotEmpty((Object) imgModel) && imgModel.equals("3")) {
            holder.bigLayout.setVisibility(View.GONE);
            holder.smallLayout.setVisibility(View.GONE);
            holder.noPictureLayout.setVisibility(View.GONE);
            holder.twoLayout.setVisibility(View.GONE);
            holder.threeLayout.setVisibility(View.VISIBLE);
            this.bindTitle(holder.threeTitle, this.topics.get(position).getSubject(), this.topics.get(position).getId());

            // The two smaller images each take half the tall image's height less 3 dp. For
            // example, 502 / 2 - 9 = 242 when 1 dp is 3 px.
            int finalImageHeight = halfImageHeight / 2 - DensityUtils.dpToPx(context, 3.0F);
            holder.threePhotoFirst.getLayoutParams().height = halfImageHeight;
            holder.threePhotoSecond.getLayoutParams().height = finalImageHeight;
            holder.threePhotoThird.getLayoutParams().height = finalImageHeight;

            // A null or empty list loads no images here. When the list holds fewer images than
            // the layout needs, a single-space URL is passed and the placeholder shows.
            if (images != null && !images.isEmpty()) {
                Glide.with(context)
                        .load(ImageUtil.normalizeImageUrlWithSize(((BbsPostsImgTbl) images.get(
                                0)).getUrl(), halfImageHeight))
                        .centerCrop()
                        .placeholder(R.drawable.skg_defult_smll)
                        .into(holder.threePhotoFirst);
                Glide.with(context)
                        .load(ImageUtil.normalizeImageUrlWithSize(images.size() > 1 ? ((BbsPostsImgTbl) images.get(1)).getUrl() : " ",
                                halfImageHeight))
                        .centerCrop()
                        .placeholder(R.drawable.skg_defult_smll)
                        .into(holder.threePhotoSecond);
                Glide.with(context)
                        .load(ImageUtil.normalizeImageUrlWithSize(images.size() > 2 ? ((BbsPostsImgTbl) images.get(2)).getUrl() : " ",
                                halfImageHeight))
                        .placeholder(R.drawable.skg_defult_smll)
                        .into(holder.threePhotoThird);
            }
        } else if (StringUtils.isNotEmpty((Object) imgModel) && imgModel.equals("4")) {
            holder.bigLayout.setVisibility(View.GONE);
            holder.smallLayout.setVisibility(View.GONE);
            holder.noPictureLayout.setVisibility(View.GONE);
            holder.twoLayout.setVisibility(View.VISIBLE);
            holder.threeLayout.setVisibility(View.GONE);

            this.bindTitle(holder.twoTitle, this.topics.get(position).getSubject(), this.topics.get(position).getId());

            int finalImageHeight = halfImageHeight / 2 - DensityUtils.dpToPx(context, 3.0F);
            // Both images in the two-image layout take the full halfImageHeight.
            holder.twoPhotoOne.getLayoutParams().height = halfImageHeight;
            holder.twoPhotoTwo.getLayoutParams().height = halfImageHeight;

            // Follows the same loading rules as the three-image layout: nothing loads for a null
            // or empty list, and a missing second image falls back to the placeholder.
            if (images != null && !images.isEmpty()) {
                Glide.with(context)
                        .load(ImageUtil.normalizeImageUrlWithSize(((BbsPostsImgTbl) images.get(
                                0)).getUrl(), halfImageHeight))
                        .centerCrop()
                        .placeholder(R.drawable.skg_defult_smll)
                        .into(holder.twoPhotoOne);
                Glide.with(context)
                        .load(ImageUtil.normalizeImageUrlWithSize(images.size() > 1 ? ((BbsPostsImgTbl) images.get(1)).getUrl() : " ",
                                halfImageHeight))
                        .centerCrop()
                        .placeholder(R.drawable.skg_defult_smll)
                        .into(holder.twoPhotoTwo);
            }
        } else {
            // Any other imgModel value falls back to the text-only layout.
            holder.bigLayout.setVisibility(View.GONE);
            holder.smallLayout.setVisibility(View.GONE);
            holder.noPictureLayout.setVisibility(View.VISIBLE);
            holder.twoLayout.setVisibility(View.GONE);
            holder.threeLayout.setVisibility(View.GONE);
            this.bindTitle(holder.noPictureTitle, this.topics.get(position).getSubject(), this.topics.get(position).getId());
        }

        // The forum name view is hidden when the name is empty and shown otherwise, so a recycled
        // row never keeps a stale name.
        if (StringUtils.isEmpty((Object) this.topics.get(position).getForumName())) {
            holder.forumName.setVisibility(View.GONE);
        } else {
            holder.forumName.setVisibility(View.VISIBLE);
            holder.forumName.setText(this.topics.get(position).getForumName());
        }
        // publicName takes priority over nickname whenever it is non-empty.
        if (StringUtils.isEmpty((Object) this.topics.get(position).getPublicName())) {
            holder.nickname.setText(this.topics.get(position).getNickname());
        } else {
            holder.nickname.setText(this.topics.get(position).getPublicName());
        }
        // The listener captures position, images and imgModel as they were at this bind.
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, module + "_module_click");
                Analytics.reportEvent(context, module + "_module_click");
                // Each tap stores a viewed record with the topic id, subject and current time,
                // through a new DAO each time.
                TopicViewedDao topicViewedDao = new TopicViewedDao(context);
                topicViewedDao.insert(new TopicViewed(topics.get(position).getId(),
                        topics.get(position).getSubject(), DateUtils.currentTime()));
                Intent intent = new Intent(context, NoteDetailActivity.class);
                // The lead image extra depends on imgModel. For "2" it is the raw img string. For
                // "1" and "3" it is the first list image, or "" if there is none. For an empty
                // imgModel it is the first comma-separated entry of img, when img is non-empty.
                // "4" and any other code send no image extra.
                if (StringUtils.isNotEmpty((Object) imgModel) && imgModel.equals("2")) {
                    intent.putExtra("image", topics.get(position).getImg());
                } else if (StringUtils.isNotEmpty((Object) imgModel) && (imgModel.equals("3") || imgModel.equals("1"))) {
                    intent.putExtra("image", images == null || images.isEmpty() ? "" :
                            ((BbsPostsImgTbl) images.get(0)).getUrl());
                } else if (StringUtils.isEmpty((Object) imgModel)) {
                    if (StringUtils.isNotEmpty((Object) topics.get(position).getImg())) {
                        intent.putExtra("image", topics.get(position).getImg().split(",")[0]);
                    }
                }
                intent.putExtra("topicId", topics.get(position).getId());
                intent.putExtra("headLine", true);
                intent.putExtra("theme", true);
                context.startActivity(intent);

                // All five titles are greyed because the tap may have come from any sub-layout.
                // The grey matches the color bindTitle gives to ids found in
                // BbsImageUrls.pendingUrls.
                holder.title.setTextColor(context.getResources().getColor(R.color.gray_88));
                holder.threeTitle.setTextColor(context.getResources().getColor(R.color.gray_88));
                holder.twoTitle.setTextColor(context.getResources().getColor(R.color.gray_88));
                holder.smallTitle.setTextColor(context.getResources().getColor(R.color.gray_88));
                holder.noPictureTitle.setTextColor(context.getResources().getColor(R.color.gray_88));
            }
        });
    }

    /**
     * Sizes the foreground frame to finalWidth x finalHeight and the blurred backdrop to
     * imageWidth x halfImageHeight, then loads the same URL into both, one blurred and one
     * centre-cropped. The callers in the single-image branch make smallLayout visible first,
     * because this method does not change visibility.
     */
    private void bindSizedCover(TopicHolder holder, int position, int finalWidth, int finalHeight, String formatUrl) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.smallBgLayout.getLayoutParams();
        layoutParams.width = finalWidth;
        layoutParams.height = finalHeight;
        layoutParams = (RelativeLayout.LayoutParams) holder.smallPhotoBg.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = halfImageHeight;

        Glide.with(context)
                .load(formatUrl)
                .transform(new BlurTransformation(context))
                .override(this.imageWidth, this.halfImageHeight)
                .into(holder.smallPhotoBg);

        Glide.with(context)
                .load(formatUrl)
                .centerCrop()
                .override(finalWidth, finalHeight)
                .placeholder(R.drawable.skg_defult_smll)
                .into(holder.smallPhoto);
    }

    /**
     * Shows only the big layout and loads the first comma-separated URL at full width and
     * imageHeight, then sets the big title.
     */
    private void bindBigCover(TopicHolder holder, int position, String imgUrl) {
        holder.bigLayout.setVisibility(View.VISIBLE);
        holder.smallLayout.setVisibility(View.GONE);
        holder.noPictureLayout.setVisibility(View.GONE);
        holder.threeLayout.setVisibility(View.GONE);
        holder.twoLayout.setVisibility(View.GONE);
        String[] urls = imgUrl.split(",");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photo.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = imageHeight;
        // A value made only of commas splits into an empty array, so the length check passes ""
        // instead of indexing past the end.
        String formatUrl = ImageUtil.normalizeImageUrl(urls.length > 0 ? urls[0] : "", screenWidth, imageHeight);
        Glide.with(context)
                .load(formatUrl)
                .placeholder(R.drawable.skg_defult_long)
                .into(holder.photo);
        this.bindTitle(holder.title, this.topics.get(position).getSubject(), this.topics.get(position).getId());
    }

    /**
     * Shows only the text-only layout and fills its title.
     */
    private void bindNoPicture(TopicHolder holder, int position) {
        holder.bigLayout.setVisibility(View.GONE);
        holder.smallLayout.setVisibility(View.GONE);
        holder.noPictureLayout.setVisibility(View.VISIBLE);
        holder.threeLayout.setVisibility(View.GONE);
        holder.twoLayout.setVisibility(View.GONE);
        this.bindTitle(holder.noPictureTitle, this.topics.get(position).getSubject(), this.topics.get(position).getId());
    }

    /**
     * Hides the view for an empty title. Otherwise it shows the trimmed title, in gray_88 when the
     * topic id is in BbsImageUrls.pendingUrls and gray_6c otherwise. The color is set on every
     * bind, so a recycled view never keeps the previous row's color.
     */
    public void bindTitle(TextView textView, String title, String topicId) {
        if (StringUtils.isEmpty((Object) title)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title.trim());
            // pendingUrls may be null, in which case every title gets the unread color.
            if (null != BbsImageUrls.pendingUrls && BbsImageUrls.pendingUrls.contains
                    (topicId)) {
                textView.setTextColor(context.getResources().getColor(R.color.gray_88));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.gray_6c));
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.topics.size();
    }

    class TopicHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView forumName;
        TextView nickname;
        ImageView photo;
        RelativeLayout bigLayout;

        ImageView smallPhoto;
        ImageView smallPhotoBg;
        TextView smallTitle;
        RelativeLayout smallLayout;
        RelativeLayout smallBgLayout;

        ImageView twoPhotoOne;
        ImageView twoPhotoTwo;
        TextView twoTitle;
        RelativeLayout twoLayout;

        RelativeLayout threeLayout;
        ImageView threePhotoFirst;
        ImageView threePhotoSecond;
        ImageView threePhotoThird;
        TextView threeTitle;

        RelativeLayout noPictureLayout;
        TextView noPictureTitle;
        View itemRoot;

        /**
         * Looks up every sub-layout view once. All five variants live in item_newhot, so every row
         * holds all of them and bindItem only toggles their visibility.
         */
        public TopicHolder(View itemView) {
            super(itemView);
            forumName = (TextView) itemView.findViewById(R.id.text_belong);
            nickname = (TextView) itemView.findViewById(R.id.text_subscibe);
            title = (TextView) itemView.findViewById(R.id.text_ob_title);
            photo = (ImageView) itemView.findViewById(R.id.image_ob_photo);
            bigLayout = (RelativeLayout) itemView.findViewById(R.id.re_one_big);

            smallPhoto = (ImageView) itemView.findViewById(R.id.image_one_small_photo);
            smallPhotoBg = (ImageView) itemView.findViewById(R.id.image_one_small_photo_bg);
            smallLayout = (RelativeLayout) itemView.findViewById(R.id.re_one_small);
            smallBgLayout = (RelativeLayout) itemView.findViewById(R.id.re_one_small_bg);
            smallTitle = (TextView) itemView.findViewById(R.id.text_one_small_title);

            twoPhotoOne = (ImageView) itemView.findViewById(R.id.image_tw_one);
            twoPhotoTwo = (ImageView) itemView.findViewById(R.id.image_tw_two);
            twoLayout = (RelativeLayout) itemView.findViewById(R.id.re_two);
            twoTitle = (TextView) itemView.findViewById(R.id.text_title_two);

            threeLayout = (RelativeLayout) itemView.findViewById(R.id.re_three);
            threePhotoFirst = (ImageView) itemView.findViewById(R.id.image_three_first);
            threePhotoSecond = (ImageView) itemView.findViewById(R.id.image_three_second);
            threePhotoThird = (ImageView) itemView.findViewById(R.id.image_three_third);
            threeTitle = (TextView) itemView.findViewById(R.id.text_title_three);

            noPictureLayout = (RelativeLayout) itemView.findViewById(R.id.re_no_picture);
            noPictureTitle = (TextView) itemView.findViewById(R.id.text_no_picture_title);
            itemRoot = itemView;
        }
    }

    /**
     * Replaces the list by reference and redraws every row. No size update is needed, since the
     * sizes depend only on the screen width.
     */
    public void setTopics(ArrayList<BbsTopicView> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }
}
