/*
 * Shows forum members as image tiles with a checkbox icon, and lets the user toggle each member in
 * or out of a selection list. The selection is a separate list held by the adapter. bindItem
 * checks each member against it to choose the checked or unchecked icon, and a tap adds or removes
 * the member and redraws only that row. Callers read the selection with getSelectedMembers or
 * replace it with setSelectedMembers, which redraws every row. Image size is fixed at construction
 * from the screen width.
 */
package com.landanex.headline.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.video.VideoForumMember;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;

public class ForumMemberAdapter extends RecyclerView.Adapter {
    ArrayList<VideoForumMember> members;
    /**
     * Starts empty. Membership is tested with contains, so matching depends on VideoForumMember's
     * equals.
     */
    ArrayList<VideoForumMember> selectedMembers = new ArrayList<>();
    int itemSize;
    int itemSpacing;
    Context context;
    LayoutInflater inflater;
    RelativeLayout.LayoutParams imageParams;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        this.bindItem((MemberHolder) v, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public ForumMemberAdapter(Context context, ArrayList<VideoForumMember> members) {
        this.context = context;
        this.members = members;
        this.inflater = LayoutInflater.from(context);
        // The context must be an Activity, because it is cast here to read the screen width. The
        // usable width is the screen width minus 46 dp, and each image is a third of that. For
        // example, with a 1080 px screen and 46 dp at 138 px, 942 / 3 = 314 px square.
        this.itemSize = DensityUtils.getScreenWidth((Activity) context) - DensityUtils.dpToPx
                (context, 46.0F);
        this.itemSpacing = DensityUtils.dpToPx(context, 3.0F);
        this.imageParams = new RelativeLayout.LayoutParams(itemSize / 3, itemSize / 3);
        // Pushes each image 20 dp down from the top of its tile.
        this.imageParams.topMargin = DensityUtils.dpToPx(context, 20.0F);
    }

    public ArrayList<VideoForumMember> getSelectedMembers() {
        return selectedMembers;
    }

    public void setSelectedMembers(ArrayList<VideoForumMember> selectedMembers) {
        // The given list is stored by reference, so later changes made through either reference
        // affect what is drawn and what getSelectedMembers returns.
        this.selectedMembers = selectedMembers;
        this.notifyDataSetChanged();
    }

    public MemberHolder createHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(inflater.inflate(R.layout.item_roleselect, parent, false));
    }

    public void bindItem(MemberHolder holder, final int position) {
        final VideoForumMember member = members.get(position);
        Glide.with(context)
                .load(member.getImgUrl())
                .centerCrop()
                .placeholder(R.drawable.default_pic_bg)
                .into(holder.image);

        if (selectedMembers.contains(member))
            holder.checkbox.setImageResource(R.drawable.icon_xuanzz);
        else
            holder.checkbox.setImageResource(R.drawable.icon_weixuanzz);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap removes the member if it is selected and adds it if it is not, then
                // notifyItemChanged redraws just that row with the matching icon.
                if (selectedMembers.contains(member)) {
                    selectedMembers.remove(member);
                } else {
                    selectedMembers.add(member);
                }
                notifyItemChanged(position);
            }
        });
        // The interest name takes priority. The plain name shows only when StringUtils reports the
        // interest name as empty.
        if (StringUtils.isEmpty((Object) member.getInterestName())) {
            holder.name.setText(member.getName());
        } else {
            holder.name.setText(member.getInterestName());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return this.members.size();
    }

    class MemberHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView checkbox;
        TextView name;

        public MemberHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
            name = (TextView) itemView.findViewById(R.id.name);
            // Every holder gets the same imageParams instance and a 3 dp horizontal padding, set
            // once here rather than on each bind.
            image.setLayoutParams(imageParams);
            itemView.setPadding(itemSpacing, 0, itemSpacing, 0);
        }
    }
}
