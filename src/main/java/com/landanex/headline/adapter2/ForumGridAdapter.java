/*
 * Shows forums in a four-column ListView grid with image cells, one category tab at a time, and
 * lets the user toggle forums on and off. The forums arrive as a map from tab index to list, and
 * tabIndex picks which list getCount, getItem and getView read. Selected forums go into a map
 * keyed by forum key that is shared across all tabs. A selection made under one tab therefore
 * still shows after switching tabs and is returned by getSelectedForums and getSelectedCount. Cell
 * size comes from the screen width in the constructor, so the context passed in must be an
 * Activity.
 */
package com.landanex.headline.adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.BbsForumView;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ForumGridAdapter extends BaseAdapter
{
    /**
     * 按分类下标分组的论坛列表
     */
    @SuppressLint("UseSparseArrays")
	Map<Integer, List<BbsForumView>> cycleSet = new HashMap<Integer, List<BbsForumView>>();

    /**
     * 选中的论坛，按 key 索引
     */
    Map<String, BbsForumView> chooseList = new HashMap<String, BbsForumView>();
    Context context;
    LayoutInflater inflater;
    /**
     * Side length in pixels of each square cell: screen width minus 60dp, divided by four. For
     * example, on a 1080px screen where 60dp is 180px, each cell is (1080 - 180) / 4 = 225px.
     */
    int itemSize;
    /**
     * Built once from itemSize; getView sets only the container height and does not apply these
     * params.
     */
    RelativeLayout.LayoutParams itemLayoutParams;
    /**
     * Defaults to 0, so the first tab's list is shown until updateForums or setTabIndex changes
     * it.
     */
    int tabIndex;

    public ForumGridAdapter(Context paramContext,
	    Map<Integer, List<BbsForumView>> set)
    {
	this.context = paramContext;
	this.inflater = LayoutInflater.from(paramContext);
	this.itemSize = ((DensityUtils.getScreenWidth((Activity) paramContext) - DensityUtils
		.dipToPx(paramContext, 60.0F)) / 4);
	this.itemLayoutParams = new RelativeLayout.LayoutParams(this.itemSize,
		this.itemSize);
	this.cycleSet = set;
    }

    @Override
    public int getCount()
    {
	// An empty map gives zero rows. Otherwise the count is the size of the list stored under the
	// current tab index.
	return this.cycleSet.isEmpty() ? 0 : this.cycleSet.get(
		Integer.valueOf(this.tabIndex)).size();
    }

    @Override
    public Object getItem(int paramInt)
    {
	// Returns an empty string instead of a forum when the map is empty.
	return this.cycleSet.isEmpty() ? "" : (Serializable) this.cycleSet.get(
		Integer.valueOf(this.tabIndex)).get(paramInt);
    }

    @Override
    public long getItemId(int paramInt)
    {
	// Every row reports id 0.
	return 0L;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
	ViewHolder viewHolder;
	// Inflates and caches child view lookups in a tag only for new views; recycled views reuse the
	// tagged holder.
	if (paramView == null)
	{
	    viewHolder = new ViewHolder();
	    paramView = this.inflater
		    .inflate(R.layout.layout_allchannel_item, null);
	    viewHolder.cycleImage = ((ImageView) paramView
		    .findViewById(R.id.imag_cycle));
	    viewHolder.photoImage = ((ImageView) paramView
		    .findViewById(R.id.image_photo));
	    viewHolder.redDot = ((ImageView) paramView
		    .findViewById(R.id.image_red));
	    viewHolder.container = ((RelativeLayout) paramView
		    .findViewById(R.id.re_all));
	    viewHolder.nameText = ((TextView) paramView
		    .findViewById(R.id.text_name));
	    paramView.setTag(viewHolder);
	} else
	{
	    viewHolder = (ViewHolder) paramView.getTag();
	}
	final ViewHolder finalHolder = viewHolder;
	final BbsForumView forum = (BbsForumView) ((List) this.cycleSet
		.get(Integer.valueOf(this.tabIndex))).get(paramInt);
	// Forces the cell height to itemSize on each bind, keeping cells square to match the image
	// request below.
	viewHolder.container.getLayoutParams().height = this.itemSize;
	viewHolder.nameText.setText(forum.getName());
	Glide.with(this.context)
		.load(ImageUtil.normalizeImageUrl(forum.getForumImg(),
			this.itemSize, this.itemSize))
		.transform(new BitmapTransformation[] { new RoundedCornersTransform(
			this.context, 5) }).into(finalHolder.photoImage);
	// Selection state is rebuilt from the shared map on every bind, so a recycled cell shows the
	// correct tick and dot for its new forum.
	if (chooseList.containsKey(forum.getKey()))
	{
	    finalHolder.cycleImage.setVisibility(View.VISIBLE);
	    finalHolder.redDot.setBackgroundResource(R.drawable.skg_guide_redu);
	} else
	{
	    finalHolder.cycleImage.setVisibility(View.GONE);
	    finalHolder.redDot.setBackgroundResource(R.drawable.skg_guide_su);
	}
	viewHolder.container.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View paramView)
	    {
		// The click toggles membership in the shared map and updates this cell's views directly,
		// with no data-set notification.
		if (!ForumGridAdapter.this.chooseList.containsKey(forum.getKey()))
		{
		    ForumGridAdapter.this.chooseList.put(forum.getKey(),
			    forum);
		    finalHolder.cycleImage.setVisibility(View.VISIBLE);
		    finalHolder.redDot
			    .setBackgroundResource(R.drawable.skg_guide_redu);
		} else
		{
		    ForumGridAdapter.this.chooseList.remove(forum.getKey());
		    finalHolder.cycleImage.setVisibility(View.GONE);
		    finalHolder.redDot
			    .setBackgroundResource(R.drawable.skg_guide_su);
		}
	    }
	});
	return paramView;
    }

    /**
     * 更新分类展示
     */
    public void updateForums(
	    Map<Integer, List<BbsForumView>> set, int paramInt)
    {
	// The map is replaced only if the current one is empty, so after the first non-empty map later
	// calls only change the tab index.
	if ((set != null) && (this.cycleSet.isEmpty()))
	    this.cycleSet = set;
	this.tabIndex = paramInt;
	super.notifyDataSetChanged();
    }

    public void setTabIndex(int paramInt)
    {
	this.tabIndex = paramInt;
	super.notifyDataSetChanged();
    }

    /**
     * Copies the selected forums into a new list in the HashMap's iteration order, which does not
     * follow tab or tap order.
     */
    public List<BbsForumView> getSelectedForums()
    {
	List<BbsForumView> forums = new ArrayList<BbsForumView>();
	if (this.chooseList.values() != null)
	{
	    Iterator<BbsForumView> iterator = this.chooseList.values()
		    .iterator();
	    while (iterator.hasNext())
	    {
		BbsForumView forum = iterator.next();
		forums.add(forum);
	    }
	}
	return forums;
    }

    public int getSelectedCount()
    {
	return this.chooseList.values() != null ? this.chooseList.values()
		.size() : 0;
    }

    /**
     * Plain holder stored in the row view's tag; it holds the child views so findViewById runs
     * only when a view is first inflated.
     */
    class ViewHolder
    {
		RelativeLayout container;
		ImageView cycleImage;
		ImageView photoImage;
		TextView nameText;
		ImageView redDot;

    }
}
