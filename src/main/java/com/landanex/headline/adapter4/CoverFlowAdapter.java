package com.landanex.headline.adapter4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landanex.headline.ui.video.qupai.RecordCoverFlow;
import com.landanex.headline.ui.video.qupai.ReflectionCoverView;

/**
 * Adapter that simplifies creation of Coverflow items.
 * Each item in the coverflow is wrapped in a {@link ReflectionCoverView }.
 */
public abstract class CoverFlowAdapter extends BaseAdapter {

    /**
     * {@inheritDoc}
     * <p>
     * The value returned by {@link #getCoverFlowItem2(int, View, ViewGroup)}
     * is added to a {@link ReflectionCoverView }. For  efficiency, pass in
     * ReflectionImages as the convertView when possible.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // The parent must be a RecordCoverFlow; any other parent fails this cast with a
        // ClassCastException.
        final RecordCoverFlow coverFlow = (RecordCoverFlow) parent;
        final ReflectionCoverView reflectionView;
        View originalImage = null;

        // Reuse the given view
        if (convertView != null) {
            reflectionView = (ReflectionCoverView) convertView;

            // Get the image that was previously used
            originalImage = reflectionView.getChildAt(0);
            // The old child is detached so the wrapper never holds two children once the returned
            // item is added back below.
            reflectionView.removeAllViews();
        } else {
            reflectionView = new ReflectionCoverView(parent.getContext());
        }

        // Receives the previous inner item, or null on first use, so the subclass can recycle it
        // instead of the wrapper.
        final View newOriginalImage = getCoverFlowItem2(position, originalImage, parent);
        if (newOriginalImage == null)
            throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");

        // Reflection settings come from the cover flow
        final boolean reflectionEnabled = coverFlow.isReflectionEnabled();
        reflectionView.setReflectionEnabled(reflectionEnabled);

        if (reflectionEnabled) {
            reflectionView.setReflectionGap(coverFlow.getReflectionGap());
            reflectionView.setReflectionRatio(coverFlow.getReflectionRatio());
        }

        reflectionView.addView(newOriginalImage);
        // The wrapper takes the item's layout params so the cover flow sizes it from the item, not
        // from a default.
        reflectionView.setLayoutParams(newOriginalImage.getLayoutParams());

        return reflectionView;
    }

    /**
     * Simiilar to #Adapter.getView but this is designed specifically for CoverFlowAdapter.
     * getCoverFlowItem2 is called by <code>getView</code> to get a View to wrap with a reflection image.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position
     */
    public abstract View getCoverFlowItem2(int position, View convertView, ViewGroup parent);
}
