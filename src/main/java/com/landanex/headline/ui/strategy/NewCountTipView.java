/*
 * A tip banner, hidden until showCount is called, that reports how many new items a module has.
 * attach stores the callback and registers the view in TopicCache under the module name with
 * putIfAbsent, so the first view registered for a name stays. showCount picks the text by state: 0
 * for a finished load (a no-data text when the count is 0), 2 for a first load and any other value
 * for recommendations, with counts over 99 shown as "99+". States 0 and 2 hide on tap and
 * optionally after 1.5 seconds; other states hide on tap, notify the listener and log an analytics
 * event. As a ResultCallback it hides on null data and shows otherwise.
 */
package com.landanex.headline.ui.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.ResultCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class NewCountTipView extends LinearLayout implements ResultCallback {

    Context context;
    View rootView;
    TextView countView;
    String moduleName;
    /**
     * Last state passed to showCount; the delayed hide reads it when it fires, not when it is
     * scheduled.
     */
    private int state;
    ResultCallback listener;

    public NewCountTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        setVisibility(GONE);
    }

    public void attach(String moduleName, ResultCallback listener) {
        this.moduleName = moduleName;
        this.listener = listener;
        TopicCache.putIfAbsent(moduleName, this);
    }




    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_networkchanged_view, this);
        countView = (TextView) rootView.findViewById(R.id.count);
    }

    /**
     * isHide only matters for states 0 and 2; other states stay visible until tapped or hidden by
     * a callback.
     */
    public void showCount(int state, int count, boolean isHide) {
        setVisibility(VISIBLE);
        this.state = state;
        Logger.verbose("11","isHide:"+isHide);
        if (state == 0 || state == 2) {
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                }
            });

            if (isHide)
                scheduleHide();
            if (state == 0) {
                if (count == 0) {
                    countView.setText(context.getString(R.string.headline_new_count_load_nodata));
                } else
                    countView.setText(context.getString(R.string.headline_new_count_load, count > 99 ? "99+" : ("" + count)));
            } else {
                countView.setText(context.getString(R.string.headline_new_count_load_first, count > 99 ? "99+" : ("" + count)));
            }

        } else {
            countView.setText(context.getString(R.string.headline_new_count_recommend, count > 99 ? "99+" : ("" + count)));
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTip();
                    MobclickAgent.onEvent(context, moduleName + "_module_tip_click");
                }
            });
        }
    }


    /**
     * The TimerTask runs on the Timer's own thread, so it posts the state to hideHandler, which
     * runs on the looper of the thread that built this view; if showCount switched to state 1
     * within the 1500 ms, the handler ignores the message and the tip stays.
     */
    public void scheduleHide() {
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (hideHandler != null)
                   hideHandler.sendEmptyMessage(state);
            }
        };

        timer.schedule(timerTask,1500);
    }


    /**
     * Only states 0 and 2 hide the view; any other message is ignored.
     */
    Handler hideHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 2:
                    setVisibility(GONE);
                    break;
            }
        }
    };

    /**
     * Requires attach to have set a listener; passing null tells a NewCountTipView listener to
     * hide itself.
     */
    protected void hideTip() {
        setVisibility(GONE);
        listener.onResult(null);
    }


    @Override
    public void onResult(Object data) {
        if (data == null)
            setVisibility(View.GONE);
        else
            setVisibility(View.VISIBLE);

    }
}
