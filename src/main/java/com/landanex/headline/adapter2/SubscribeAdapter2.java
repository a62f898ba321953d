/*
 * Lists subscription entries with a portrait and a name, and opens one of two screens on a tap
 * depending on the entry's type. bindItem fills the OrderPortrait with the entry's image, id and
 * text, then sets a click listener that reads the entry again by position. Entries whose type
 * equals "subscribe" open SubscribeDetailActivity with the text, the image URL, a "Y" flag and the
 * id. Every other type, including null, opens UserFileActivity with the id alone. setSubscribes
 * swaps the list and redraws every row.
 */
package com.landanex.headline.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.strategy.BbsSubscribeViewsInfo;
import com.landanex.headline.component.OrderPortrait;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.ui.serach.SubscribeDetailActivity;

import java.util.List;

public class SubscribeAdapter2 extends RecyclerView.Adapter {
    /**
     * Held by reference; setSubscribes replaces it, and getItemCount and every lookup read it.
     */
    List<BbsSubscribeViewsInfo> subscribes;
    Context context;
    LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        this.bindItem((SubscribeHolder) v, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public SubscribeAdapter2(Context context, List<BbsSubscribeViewsInfo> subscribes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.subscribes = subscribes;
    }

    public SubscribeHolder createHolder(ViewGroup parent, int viewType) {
        return new SubscribeHolder(inflater.inflate(R.layout
                .layout_stragety_subcribe_listitem, null));
    }

    public void bindItem(SubscribeHolder holder, final int position) {
        BbsSubscribeViewsInfo subscribe = subscribes.get(position);
        holder.nameText.setText(subscribe.getText());
        holder.portrait.setData(subscribe.getImage(), subscribe.getId(), subscribe.getText());
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Putting the literal first means a null type compares false and takes the else
                // branch instead of throwing.
                if ("subscribe".equals(subscribes.get(position).getType())) {
                    Intent intent = new Intent(context,
                            SubscribeDetailActivity.class);
                    intent.putExtra("content", subscribes.get(position).getText());
                    intent.putExtra("url", subscribes.get(position)
                            .getImage());
                    // The flag is passed as the string "Y", not as a boolean.
                    intent.putExtra("isbscribe", "Y");
                    intent.putExtra("id", subscribes.get(position).getId());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context,
                            UserFileActivity.class);
                    // The profile screen receives only the id, under the key "toldId".
                    intent.putExtra("toldId", subscribes.get(position).getId());
                    context.startActivity(intent);
                }

            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return this.subscribes.size();
    }

    public void setSubscribes(List<BbsSubscribeViewsInfo> subscribes) {
        this.subscribes =  subscribes;
        // Every row is redrawn, since the new list may differ at any position.
        super.notifyDataSetChanged();
    }

    class SubscribeHolder extends RecyclerView.ViewHolder {
        OrderPortrait portrait;
        TextView nameText;
        View itemRoot;

        public SubscribeHolder(View itemView) {
            super(itemView);
            portrait = (OrderPortrait) itemView.findViewById(R.id.image_photo);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            // The root view is kept so that the whole row responds to the click.
            itemRoot = itemView;
        }
    }
}
