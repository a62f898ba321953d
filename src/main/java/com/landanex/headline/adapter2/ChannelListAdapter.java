/*
 * Shows a list of forum channels as a RecyclerView and reports taps on them. Each row is inflated
 * from one layout, and bindItem styles it by position and by name length. The first two positions
 * get red text and never show the add icon, while later rows show it only while showAddIcon is
 * true. The host registers an ItemClickListener before any row is tapped. It then edits the shared
 * list through addItem, removeItem, setItems and setShowAddIcon, and each of these sends the
 * matching change notification so rows rebind.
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

import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.BbsForumView;

import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ViewHolder>
{
    /**
     * Used during binding to resolve the two text colours, so it must stay valid while rows are
     * bound.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * The same list object the caller passed in; getItems returns this reference, so any outside
     * change to it must be followed by a notify call.
     */
    private List<BbsForumView> items;
    /**
     * Read on every bind; set it through setShowAddIcon so visible rows are redrawn.
     */
    boolean showAddIcon;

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
        /**
         * Receives the row view, the adapter position at the moment of the tap, and the item at
         * that position.
         */
        void onItemClick2 ( View v, int position, BbsForumView item );
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView newIcon;
        ImageView addIcon;

        RelativeLayout subscribeLayout;

        public ViewHolder ( View itemView )
        {
            super( itemView );
            nameText = (TextView) itemView.findViewById( R.id.text_item );
            newIcon = (ImageView) itemView.findViewById( R.id.icon_new );
            addIcon = (ImageView) itemView.findViewById( R.id.icon_add );
            subscribeLayout = (RelativeLayout) itemView.findViewById( R.id.rl_subscribe );

        }
    }

    /**
     * Called without a null check by the row click handler, so setItemClickListener must run
     * before any row can be tapped.
     */
    private ItemClickListener itemClickListener;

    public ChannelListAdapter( Context context, List<BbsForumView> itemList, boolean showAdd)
    {
        inflater = LayoutInflater.from( context );
        items = itemList;
        this.context = context;
        showAddIcon = showAdd;
    }

    public ViewHolder inflateViewHolder ( ViewGroup parent, int viewType )
    {
        // Passes the parent with attachToRoot false, so the row's layout params come from the
        // RecyclerView while the adapter still lets RecyclerView attach the view.
        return new ViewHolder( inflater.inflate( R.layout.layout_channel_item, parent, false ) );
    }

    /**
     * Resets every view state on each bind (visibility, colour, size, padding), because recycled
     * holders still carry the last row's settings.
     */
    public void bindItem ( final ViewHolder holder, int position )
    {
        String name = items.get( position).getName();
        holder.nameText.setText( name );

        // The icon is given an image here, but both branches below set it to GONE, so it ends
        // hidden for every position.
        holder.newIcon.setVisibility( View.VISIBLE );
        holder.newIcon.setImageResource( R.drawable.skg_jian );
        holder.subscribeLayout.setPadding( 10, 10, 10, 10 );

        // Positions 0 and 1 are styled as fixed channels: red text, with both icons hidden.
        if(position == 0 || position == 1) {
            holder.nameText.setTextColor( context.getResources().getColor( R.color.red_f2 ));
            holder.addIcon.setVisibility( View.GONE );
            holder.newIcon.setVisibility( View.GONE );
        }else {
            holder.nameText.setTextColor( context.getResources().getColor( R.color.gray_6f ));
            holder.newIcon.setVisibility( View.GONE );
        }

        // Names longer than four characters drop to size 14. For example a five-character name
        // gets 14 and a four-character name gets 16.
        if(items.get( position ).getName().length()>4) {
            holder.nameText.setTextSize( 14 );
        }else {
            holder.nameText.setTextSize( 16 );
        }

        // The add icon shows only when showAddIcon is true and the position is 2 or higher.
        if(!showAddIcon||position==0||!showAddIcon||position == 1) {
            holder.addIcon.setVisibility( View.GONE );
        }else {
            holder.addIcon.setVisibility( View.VISIBLE );
        }



        holder.itemView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                // Reads the holder's current position when the tap happens rather than the bound
                // one, so a tap after an insert or removal reports the row's new index. The size
                // check then skips any position past the end.
                int position = holder.getPosition();
                if( items.size()>position ) {
                    itemClickListener.onItemClick2( holder.itemView, position, items.get( position ) );
                }
            }
        } );

        holder.itemView.setOnLongClickListener( new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick ( View v )
            {
                int position = holder.getPosition();
                // Returns false, so the long press is not consumed and normal click handling still
                // applies.
                return false;
            }
        } );
    }

    @Override
    public int getItemCount ()
    {
        return items.size();
    }

    /**
     * Always appends the item to the end and ignores the position argument, then notifies an
     * insert at the new last index.
     */
    public void addItem ( int position, BbsForumView item )
    {
        if( this.items.size()>0 ) {
            items.add(item);
        }else {
            items.add(item);
        }

        notifyItemInserted( items.size() - 1 );
    }

    /**
     * Removes by index and notifies that exact index; the caller must pass a valid position or
     * List.remove throws.
     */
    public void removeItem ( int position )
    {
        items.remove( position );
        notifyItemRemoved( position );
    }

    /**
     * A null argument keeps the current list, but a full refresh is still sent.
     */
    public void setItems ( List<BbsForumView> paramItems )
    {
        if( paramItems != null ) {
            items = paramItems;
        }
        notifyDataSetChanged();
    }

    public void setShowAddIcon(boolean showAdd) {
        this.showAddIcon = showAdd;
        notifyDataSetChanged();
    }

    public List<BbsForumView> getItems ()
    {
        return items;
    }

}
