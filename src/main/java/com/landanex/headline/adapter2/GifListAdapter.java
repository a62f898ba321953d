/*
 * Shows a list of animated-image topics. Each row view is a GifProgressLoadingView that
 * GifImageLoader loads and tracks under a key made of a media-type prefix and the topic's image
 * URL. getView reuses a view already pending in the loader for that key, and otherwise inflates,
 * binds and queues a new one. The host's scroll listener forwards events to preloadOnScroll and
 * preloadOnScrollIdle. Those record the visible range and ask the loader to show cached images for
 * rows around the first visible one. preloadOnScroll must run before preloadOnScrollIdle, because
 * only it updates the range fields that the idle pass reads.
 */
package com.landanex.headline.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.landanex.headline.R;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.ui.strategy.BbsImageUrls;
import com.landanex.headline.ui.strategy.GifImageLoader;
import com.landanex.headline.ui.strategy.GifProgressLoadingView;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;

public class GifListAdapter extends BaseAdapter
{
    Context context;
    ArrayList<BbsTopicView> items;
    int mediaType;
    LayoutInflater inflater;
    /**
     * Last first-visible index reported to preloadOnScroll, read by preloadOnScrollIdle.
     */
    int firstVisible;
    int visibleCount;
    boolean loaded = false;
    /**
     * Goes from 0 to 1 on the first qualifying scroll callback and is never reset in this class,
     * so the eager pass in preloadOnScroll runs at most once per adapter.
     */
    int preloadCount = 0;
    String cacheKey;

    public GifListAdapter ( Context context, ArrayList<BbsTopicView> items,String cacheKey, int mediaType  )
    {
        this.context = context;
        this.cacheKey = cacheKey;
        this.items = items;
        this.mediaType = mediaType;
        inflater = LayoutInflater.from( context );
    }
    @Override
    public int getCount ()
    {
        return items.size();
    }

    @Override
    public Object getItem ( int i )
    {
        return items.get(i);
    }

    @Override
    public long getItemId ( int i )
    {
        return i;
    }

    @Override
    public View getView ( final int i, View view, ViewGroup viewGroup )
    {
        // The loader's key; the prefix keeps the same URL under the two media types as separate
        // entries.
        String key = getCachePrefix() + BbsImageUrls.resolveImageUrl(items.get(i));
        String cacheKeyUrl = BbsImageUrls.resolveCoverUrl(items.get( i ));
        // The returned instance is discarded; the call only makes sure getInstance has run before
        // the static pendingViews map is read.
        GifImageLoader.getInstance(context);
        GifProgressLoadingView progressLoadingView = GifImageLoader.pendingViews.get( key );
        // A new view is made when the loader has none for this key, or when the resolved URL added
        // nothing to the prefix. The recycled view argument is never reused, because each view
        // belongs to its key.
        if( progressLoadingView == null || key.equals( getCachePrefix() ) || StringUtils.isEmpty( key ) ) {
            progressLoadingView = (GifProgressLoadingView) inflater.inflate( R.layout.item_gif,null );
            progressLoadingView.bind( items.get( i ), key ,cacheKeyUrl);
            // Only a non-empty key is handed to the loader for display; otherwise the bound view
            // is returned without queuing a load.
            if(StringUtils.isNotEmpty( key )) {
                GifImageLoader.getInstance(context).display( progressLoadingView, key, i );
            }
        }

        return progressLoadingView;
    }

    public void setItems(ArrayList<BbsTopicView> list){
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Media type 0 maps to the gif_ prefix, and every other value maps to aif_.
     */
    public String getCachePrefix(){
        if( mediaType == 0 ) {
            return "gif_";
        }else {
            return "aif_";
        }
    }

    /**
     * On scroll stop (SCROLL_STATE_IDLE), shows cached frames for one row above the first visible through up
     * to two rows below it.
     */
    public void preloadOnScrollIdle ( AbsListView view, int scrollState )
    {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if( items.size()>0 && firstVisible>=0 ) {
                // When the first visible row is 0, the row above is clamped to 0, so row 0 is
                // requested twice.
                int prevIndex = (firstVisible - 1) == -1 ? 0 : firstVisible - 1;
                if( prevIndex<items.size() ) {
                    GifImageLoader.getInstance(context).showCached(getCachePrefix() + BbsImageUrls.resolveImageUrl(items.get(prevIndex)), prevIndex);
                }
                // The visible-count checks widen the range as more rows fit. For example, with
                // firstVisible 5 and a count of 3, rows 4, 5, 6 and 7 are shown; with a count of
                // 1, only row 4 is shown.
                if( firstVisible<items.size() && 1<visibleCount ) {
                    GifImageLoader.getInstance(context).showCached(getCachePrefix() + BbsImageUrls.resolveImageUrl(items.get(firstVisible)), firstVisible);
                }
                if( (firstVisible+1)<items.size() && 1<visibleCount ) {
                    GifImageLoader.getInstance(context).showCached(getCachePrefix() + BbsImageUrls.resolveImageUrl(items.get(firstVisible + 1)), firstVisible + 1 );
                }
                if( (firstVisible+2)<items.size() && 2<visibleCount ) {
                    GifImageLoader.getInstance(context).showCached(getCachePrefix() + BbsImageUrls.resolveImageUrl(items.get(firstVisible + 2)), firstVisible + 2 );
                }
            }
        }
    }

    public void preloadOnScroll ( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
    {
        // Stored on every callback, even after the one-time pass below, so the idle handler always
        // uses the latest range.
        firstVisible = firstVisibleItem;
        visibleCount = visibleItemCount;
        if(preloadCount==0 && items.size()>0 && firstVisibleItem>=0 ) {
            preloadCount++;
            // Unlike the idle pass, this pass ignores the visible count and covers at most the row
            // above, the first visible row and the next row.
            int prevIndex = (firstVisibleItem - 1) == -1 ? 0 : firstVisibleItem - 1;
            if( prevIndex<items.size() ) {
                GifImageLoader.getInstance(context).showCached(getCachePrefix() + BbsImageUrls.resolveImageUrl(items.get(prevIndex)), prevIndex);
            }
            if( firstVisibleItem<items.size() ) {
                GifImageLoader.getInstance(context).showCached(getCachePrefix() + BbsImageUrls.resolveImageUrl(items.get(firstVisibleItem)), firstVisibleItem);
            }
            if( (firstVisibleItem+1)<items.size() ) {
                GifImageLoader.getInstance(context).showCached(getCachePrefix() + BbsImageUrls.resolveImageUrl(items.get(firstVisibleItem + 1)), firstVisibleItem + 1 );
            }
        }
    }
}
