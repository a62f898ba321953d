package com.landanex.headline.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Moves a progress bar forward while a page's data loads, slowing as it nears 90%, until stop.
 * stop only halts the bar; hiding it or moving it on is up to the caller.
 */
public class LoadingTask implements Runnable {
    private final ProgressBar progressBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int progress;

    public LoadingTask(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void execute() {
        progress = 0;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        handler.postDelayed(this, 100);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        progress += Math.max(1, (90 - progress) / 10);
        progressBar.setProgress(progress);
        if (progress < 90) {
            handler.postDelayed(this, 100);
        }
    }
}
