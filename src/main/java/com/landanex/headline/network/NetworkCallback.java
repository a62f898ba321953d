package com.landanex.headline.network;

import android.content.Context;

/**
 * What AppUpdater reports back to its screen: initialize when there is nothing to update,
 * refresh before a forced update, release before an optional one, initializeForced with the
 * user's choice, reset when the forced update is closed.
 */
public interface NetworkCallback {
    void initialize(Context context);

    void refresh(Context context);

    void initializeForced(Context context, boolean forced);

    void release(Context context);

    void reset();
}
