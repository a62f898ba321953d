/*
 * Shows one search history keyword with a delete button, both wired to a
 * SearchHistoryBindingAdapter. Two variables feed it: setHandler sets bit 0x1 and setHistory sets
 * bit 0x2, while invalidateAll sets 0x4. executeBindings snapshots the bits and runs two
 * independent halves. Under mask 0x5 it installs the click listeners built from the handler; under
 * mask 0x6 it writes the keyword text. The two nested listener classes forward clicks on the
 * keyword and on the delete button to the handler.
 */
package com.landanex.headline.databinding;

import android.view.View;

import com.landanex.headline.adapter.history.SearchHistoryBindingAdapter;

public class LayoutKeywordItemBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id table, all three views are located through binding tags, and each has its tag
     * cleared below.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.ImageButton deleteButton;
    public final android.widget.TextView keywordText;
    private final android.widget.LinearLayout rootLayout;
    // variables
    private KeywordClickListener keywordListener;
    private SearchHistoryBindingAdapter handler;
    private com.landanex.headline.bean.serach.BbsSearchHistoryView history;
    private DeleteClickListener deleteListener;

    public LayoutKeywordItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.deleteButton = (android.widget.ImageButton) bindings[2];
        this.deleteButton.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.keywordText = (android.widget.TextView) bindings[1];
        this.keywordText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // 0x4 is the full-rebind bit. It falls inside both masks 0x5 and 0x6, so a full
                // invalidate redoes both the listeners and the text.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 2: // handler
                setHandler((SearchHistoryBindingAdapter) variable);
                return true;
            case 7: // history
                setHistory((com.landanex.headline.bean.serach.BbsSearchHistoryView) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setHandler(SearchHistoryBindingAdapter handler) {
        this.handler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setHistory(com.landanex.headline.bean.serach.BbsSearchHistoryView history) {
        this.history = history;
        synchronized(this) {
            // Bit 0x2 alone matches 0x6 but not 0x5. After only setHistory, 0x2 & 0x5 = 0, so the
            // listeners stay as they are and only the keyword text is rewritten.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.landanex.headline.adapter.history.SearchHistoryBindingAdapter handler = this.handler;
        com.landanex.headline.bean.serach.BbsSearchHistoryView history = this.history;
        KeywordClickListener historyHandlackListenerKeywordListenerHandler = null;
        DeleteClickListener historyHandlickListenerDeleteListenerHandler = null;
        java.lang.String historyKeyWord = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // With a null handler both listener locals stay null, so the setOnClickListener
                // calls below remove any listener from the two views.
                if (handler != null) {
                    // read history.handlackListener.setHandler(handler)
                        if (keywordListener == null) {
                            // Listener objects are created once and kept in fields, then only
                            // re-pointed at the current handler on later passes.
                            keywordListener = new KeywordClickListener();
                        }
                        // setHandler returns the listener itself for a non-null handler, so the
                        // local is the same cached object.
                        historyHandlackListenerKeywordListenerHandler = keywordListener.setHandler(handler);
                    // read history.handlickListener.setHandler(handler)
                        if (deleteListener == null) {
                            deleteListener = new DeleteClickListener();
                        }
                        historyHandlickListenerDeleteListenerHandler = deleteListener.setHandler(handler);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // A null history leaves the keyword null, clearing the text.
                if (history != null) {
                    // read history.keyWord
                    historyKeyWord = history.getKeyWord();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.deleteButton.setOnClickListener(historyHandlickListenerDeleteListenerHandler);
            // keywordText gets both a click listener here and its text below, each under its own
            // mask.
            this.keywordText.setOnClickListener(historyHandlackListenerKeywordListenerHandler);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.keywordText, historyKeyWord);
        }
    }
    // Listener Stub Implementations
    public static class KeywordClickListener implements android.view.View.OnClickListener{
        /**
         * Replaced on each pass where the 0x5 mask matches and the handler is non-null; onClick
         * uses whichever was set last.
         */
        private SearchHistoryBindingAdapter handler;
        public KeywordClickListener setHandler(SearchHistoryBindingAdapter handler) {
            this.handler = handler;
            // Returning null for a null handler lets the caller install no listener at all.
            return (handler == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Passes the clicked view to onItemClick. Within this binding the listener is only
            // installed when handler is non-null, so this.handler is set here.
            this.handler.onItemClick(view);
        }
    }
    public static class DeleteClickListener implements android.view.View.OnClickListener{
        private SearchHistoryBindingAdapter handler;
        public DeleteClickListener setHandler(SearchHistoryBindingAdapter handler) {
            this.handler = handler;
            return (handler == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the delete button click to onDeleteClick, under the same rule that the
            // handler is set before the listener is installed.
            this.handler.onDeleteClick(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): history
    flag mapping end*/
    public static LayoutKeywordItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Views from a layout other than layout_keyword_item are rejected with RuntimeException.
        if (!"layout/layout_keyword_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutKeywordItemBinding(bindingComponent, view);
    }
}
