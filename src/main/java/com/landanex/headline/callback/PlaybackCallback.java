/*
 * Lets the editor screen react to publish progress and to edits on individual stage rows, each row
 * identified by its position.
 */
package com.landanex.headline.callback;

/**
 * Callbacks of the long-post editors: the publish steps reported by TopicPublisher, and the taps
 * on a stage row of MediaPublishAdapter.
 */
public interface PlaybackCallback {
    /**
     * The topic was published; result is its id.
     */
    void onPublishSuccess(String result);

    /**
     * Upload or publishing failed; the post may be edited and sent again.
     */
    void onPublishFailed();

    /**
     * A retry is publishing the post again.
     */
    void onPublishStart();

    /**
     * The user left the failure prompt without retrying.
     */
    void onPublishFinish();

    /**
     * The stage at this position should be removed. The position is the row's index in the list.
     */
    void onDeleteStage(int position);

    /**
     * The stage's picture was tapped.
     */
    void onImageClick(int position);

    /**
     * The stage's add-picture button was tapped.
     */
    void onImageAddClick(int position);
}
