/*
 * Shows system messages with title, synopsis, date and an unread red dot driven by the isRead
 * flag. Clicking a row starts markRead, a GET through VolleyService carrying the stored sid that
 * hides the dot when it succeeds. The same click immediately opens SpokerActivity when the message
 * has a URL, or SystemDetialActivity with the title and content otherwise. formatTime reduces the
 * creation time to a short date string for display.
 */
package com.landanex.headline.adapter3;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.friends.AppSystemMsgViewInfo;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.ui.personalcenter.SystemDetialActivity;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SystemMsgAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * Held by reference. setItems replaces it, and getView and the click listener read it by
     * position.
     */
    List<AppSystemMsgViewInfo> items;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public SystemMsgAdapter(Context context, List<AppSystemMsgViewInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    public AppSystemMsgViewInfo getMessage(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class SystemMsgViewHolder {

        TextView title;
        TextView content;
        TextView time;
        ImageView photo, redDot;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SystemMsgViewHolder holder;
        // Read before the holder so the click listener can capture it together with position.
        final AppSystemMsgViewInfo info = items.get(position);
        if (convertView == null) {
            holder = new SystemMsgViewHolder();
            // Inflating with a null parent means the root's XML layout params are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.layout_systemnoticy_list,
                    null);
            holder.title = (TextView) convertView.findViewById(R.id.text_name);
            holder.time = (TextView) convertView.findViewById(R.id.text_time);
            holder.photo = (ImageView) convertView.findViewById(R.id.image_photo);
            holder.redDot = (ImageView) convertView.findViewById(R.id.image_red);
            holder.content = (TextView) convertView.findViewById(R.id.text_content);
            convertView.setTag(holder);
        } else {
            holder = (SystemMsgViewHolder) convertView.getTag();
        }
        // Only the exact string "Y" counts as read. A null or any other value shows the red dot.
        if ("Y".equals(items.get(position).getIsRead())) {
            holder.redDot.setVisibility(View.GONE);
        } else {
            holder.redDot.setVisibility(View.VISIBLE);
        }
        holder.title.setText(info.getTitle());
        holder.content.setText(info.getSynopsis());
        holder.time.setText(formatTime(info.getCreateTime()));
        // Final copy so the click listener can hand this row's red dot to markRead.
        final SystemMsgViewHolder clickHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both branches call markRead first. That only starts the request, so the new
                // screen opens without waiting for it.
                if (StringUtils.isNotEmpty(info.getUrl())) {
                    markRead(items.get(position).getId(), clickHolder.redDot);

                    Intent detailIntent = new Intent(context,
                            SpokerActivity.class);
                    detailIntent.putExtra("url", info.getUrl());
                    detailIntent.putExtra("title", info.getTitle());
                    context.startActivity(detailIntent);
                } else {
                    // The message ID is read from items at click time using the captured position.
                    markRead(items.get(position).getId(), clickHolder.redDot);
                    Intent detailIntent = new Intent(context,
                            SystemDetialActivity.class);
                    detailIntent.putExtra("name", info.getTitle());
                    detailIntent.putExtra("content", info.getContent());
                    context.startActivity(detailIntent);
                }
            }
        });
        return convertView;
    }

    // Keeps only the date part (yyyy-MM-dd) of a timestamp or date string
    private String formatTime(String time) {
        // Null and empty input both give an empty string.
        if (TextUtils.isEmpty(time)) {
            time = "";
        } else if (TextUtils.isDigitsOnly(time)) {
            time = DateUtils
                    .format(new Date(Long.valueOf(time)),
                            "yyyy-MM-dd HH:mm:ss").substring(
                    0, 10);
        } else if (time.length() > 10) {
            time = time.substring(0, 10);
        }
        return time;
    }

    /**
     * Replaces the whole list and redraws every visible row from it.
     */
    public void setItems(List<AppSystemMsgViewInfo> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    private void markRead(String id, final ImageView imageView) {
        final HashMap<String, String> params = new HashMap<String, String>();
        // The session value sid comes from PrefsHelper and is sent as the only request parameter.
        params.put("sid", PrefsHelper.getInstance(context).getString("sid"));
        // Every occurrence of "key" in the URL template is replaced with the message ID.
        String url = "https://api.newsapp.example/ec/bbs/app/v170/systemMsgs/key.htm".replaceAll("key", id);

        // The response is parsed as BaseAPIResult. getParams returns the same map whatever the
        // method, and doGet sends the request.
        VolleyService.newInstance(url).setTypeClass(BaseAPIResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String method) {
                        return params;
                    }

                }).setResponse(new IResponse<BaseAPIResult>() {
            @Override
            public void onSuccess(String requestTag, String method,
                                  BaseAPIResult response) {
                // Success hides the dot passed in. Failure does nothing, so the dot stays visible.
                hideView(requestTag, method, response);
            }

            public void hideView(String requestTag, String method,
                                 BaseAPIResult response) {
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String requestTag, int httpStatus,
                                  String error) {

            }
        }).doGet();
    }
}
