/*
 * Forwards every dispatched click to the one ClickListener supplied at construction.
 */
package com.landanex.headline.callback;

import android.view.View;

public class ClickDispatcher{

    public interface ClickListener{
        public void onClick(View view);
    }

    ClickListener listener;

    public ClickDispatcher(ClickListener listener){
        this.listener = listener;
    }

    /**
     * A null listener given to the constructor makes this throw NullPointerException.
     */
    public void dispatchClick(View view){
        this.listener.onClick(view);
    }
}
