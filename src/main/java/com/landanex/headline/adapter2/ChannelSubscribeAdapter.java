/*
 * Shows forum channels for subscription in a RecyclerView and marks each row by whether the
 * channel's name appears in a separate list of selected names. setData supplies the forums and
 * that list together, and bindItem compares each forum name against it. A matched name shows the
 * news icon. An unmatched forum whose show tag is "1" loads its own icon through Glide instead.
 * Taps go to an ItemClickListener that the host must set before rows are tapped.
 */
package com.landanex.headline.adapter2;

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
import com.landanex.headline.bean.personalcenter.BbsForumView;

import java.util.List;

public class ChannelSubscribeAdapter extends RecyclerView.Adapter<ChannelSubscribeAdapter.ViewHolder>
{
    Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, used directly; addItem and removeItem change it in place.
     */
    private List<BbsForumView> forums;
    /**
     * Read in pixels from dimension resources in the constructor; the float-to-int cast drops any
     * fraction.
     */
    int iconWidth;
    int iconHeight;
    /**
     * Names of the channels to mark as selected. When null or empty, no row shows the news icon;
     * when null, no row shows the channel icon either.
     */
    List<String> selectedNames;

    @Override
    public ViewHolder onCreateViewHolder ( ViewGroup parent,
                                           int viewType )
    {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder ( ViewHolder holder, int position )
    {
        bindItem( holder, position );
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick ( View v, int position, BbsForumView item );
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView newIcon, newsIcon, channelIcon;
        ImageView addIcon;

        RelativeLayout subscribeLayout;

        public ViewHolder ( View itemView )
        {
            super( itemView );
            nameText = (TextView) itemView.findViewById( R.id.text_item );
            addIcon = (ImageView) itemView.findViewById( R.id.icon_add );
            newIcon = (ImageView) itemView.findViewById( R.id.icon_new );
            newsIcon = (ImageView) itemView.findViewById( R.id.icon_news );
            channelIcon = (ImageView) itemView.findViewById( R.id.icon_channel );
            subscribeLayout = (RelativeLayout) itemView.findViewById( R.id.rl_subscribe );
        }
    }

    /**
     * Invoked without a null check on every valid tap, so it must be set beforehand.
     */
    public ItemClickListener itemClickListener;

    public ChannelSubscribeAdapter( Context context, List<BbsForumView> forums )
    {
        inflater = LayoutInflater.from( context );
        this.context = context;
        this.forums = forums;
        iconWidth = (int) context.getResources().getDimension( R.dimen.channel_icon_width );
        iconHeight = (int) context.getResources().getDimension( R.dimen.channel_icon_height );

    }

    public ViewHolder inflateViewHolder ( ViewGroup parent, int viewType )
    {
        return new ViewHolder( inflater.inflate( R.layout.layout_channel_item, parent, false ) );
    }

    public void bindItem ( final ViewHolder holder, int position )
    {
        // The news icon is visible only when the forum's name is in a non-empty selected list;
        // every other case hides it, so recycled rows never keep a stale icon.
        if( selectedNames !=null && !selectedNames.isEmpty() ) {
            if (selectedNames.contains(forums.get(position).getName()) ) {
                holder.newsIcon.setVisibility( View.VISIBLE );
            } else {
                holder.newsIcon.setVisibility( View.GONE );
            }
        }else {
            holder.newsIcon.setVisibility( View.GONE);
        }

        // Shows the remote channel icon only for unselected forums whose show tag is "1", so the
        // two icons are never visible together. For example, a forum whose name is selected shows
        // the news icon, even if its show tag is "1".
        if( (selectedNames != null ) &&  (!selectedNames.contains(forums.get(position).getName()) && "1".equals( forums.get( position ).getShowTag() )) ) {
            holder.channelIcon.setVisibility( View.VISIBLE );
            Glide.with( context ).load( forums.get( position ).getIconUrl() ).into( holder.channelIcon );
        }else {
            holder.channelIcon.setVisibility( View.GONE);
        }

        // Long names use a smaller size here (13) than the list adapter uses. A five-character
        // name gets 13; four or fewer get 16.
        if(forums.get( position ).getName().length()>4) {
            holder.nameText.setTextSize( 13 );
        }else{
            holder.nameText.setTextSize( 16 );
        }
        holder.nameText.setText( forums.get( position ).getName() );
        holder.newIcon.setVisibility( View.GONE );
        holder.addIcon.setVisibility( View.GONE );
        // Padding is narrower horizontally (7) than vertically (10), and it is reapplied on every
        // bind of the shared row layout.
        holder.subscribeLayout.setPadding( 7, 10, 7, 10 );

        holder.itemView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                // Uses the holder's position at tap time and checks it against both ends of the
                // list. A holder that is no longer bound can report -1, and this check keeps that
                // from reaching the list.
                int position = holder.getPosition();
                if(position<forums.size() && position>=0) {
                    itemClickListener.onItemClick(holder.itemView, position, forums.get(position));
                }
            }
        } );

        holder.itemView.setOnLongClickListener( new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick ( View v )
            {
                return false;
            }
        } );
    }

    @Override
    public int getItemCount ()
    {
        return forums.size();
    }

    /**
     * Inserts at the head regardless of the position argument and refreshes everything, since
     * every existing row shifts down by one.
     */
    public void addItem ( int position, BbsForumView item )
    {
        forums.add(0,item);
        notifyDataSetChanged();
    }

    public void removeItem ( int position )
    {
        forums.remove( position );
        notifyItemRemoved( position );
    }

    /**
     * The selected list is always replaced, even with null, which hides both indicators. The forum
     * list is replaced only when non-null.
     */
    public void setData( List<BbsForumView> items, List<String> selectedList) {
        selectedNames = selectedList;
        if( items != null ) {
            forums = items;
        }
        notifyDataSetChanged();
    }

    public List<BbsForumView> getItems ()
    {
        return forums;
    }


}
