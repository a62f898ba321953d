/*
 * Shows the user's devices in a RecyclerView with their name and image, and on every bind asks the
 * server whether that device is online. Each bind tags the holder's view with its bean, so the
 * asynchronous reply can check that the holder still shows the same device before updating the
 * status icon, text and colors. In either case the reply also stores the online flag on the bean.
 * Tapping a row sets the bean's type to 1 and passes it to AppHelper.openWifiControl, which needs
 * the context to be a MyDevicesActivity.
 */
package com.landanex.headline.adapter.device;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.plus.UserDeviceBean;
import com.landanex.headline.device.MyDevicesActivity;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.skgplus.util.AppHelper;
import com.landanex.headline.skgplus.util.UriUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends RecyclerView.Adapter {

    private List<UserDeviceBean> devices = new ArrayList<>();
    /**
     * Holds only the most recently inflated row view; each new holder overwrites it.
     */
    private View inflatedView;
    
    private Context context;
    
    /**
     * 构造
     */
    public DeviceListAdapter(Context context) {
        this.context = context;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDevice((DeviceViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Keeps the caller's list by reference and refreshes all rows, which sends a new status
     * request for each bound row.
     */
    public void setDevices(List<UserDeviceBean> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }
    
    /**
     * ViewHolder
     */
    public DeviceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.item_device_view, parent, false);
        DeviceViewHolder vh = new DeviceViewHolder(inflatedView);
        return vh;
    }
    
    /**
     * 绑定
     */
    public void bindDevice(final DeviceViewHolder holder, final int pos) {
        final UserDeviceBean device = devices.get(pos);
        // The status callback compares against this tag; rebinding the holder to another device
        // replaces it.
        holder.itemView.setTag(device);
        holder.nameText.setText(devices.get(pos).getName());
        Glide.with(context).load(devices.get(pos).getDeviceImg()).placeholder(R.drawable.default_pic_bg).into(holder.deviceImage);
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Sets the bean's type to 1 before handing it on.
                devices.get(pos).setType(1);
                // The cast throws ClassCastException if the adapter was built with any context
                // other than a MyDevicesActivity.
                AppHelper.openWifiControl((MyDevicesActivity) context, devices.get(pos));
            }
        });
        
        // A GET request is sent on every bind, so scrolling a row back into view queries its
        // status again.
        String url = "http://smart.vendor.example/api/v1/device/command/{deviceName}/online".replace("{deviceName}", UriUtils.encodeUriComponent(devices.get(pos).getName()));
        VolleyService.newInstance(url).setDataParse(false).setRequest(new IRequest() {

            @Override
            public HashMap<String, String> getParams(String url) {
                return new HashMap<String, String>();
            }

        }).setResponse(new IResponse<Object>() {

            @Override
            public void onSuccess(String response, String data, Object requestParam) {
                // Null data, or any text other than "true" or "false", leaves both the holder and
                // the bean unchanged.
                if(data!=null){
                    // Reference comparison that is true only while this holder is still bound to
                    // the same bean object. If the holder was recycled for another device, the tag
                    // differs and only the bean is updated.
                    boolean current = holder.itemView.getTag() == device;
                    if(data.equals("true")){
                        if(current){
                            holder.stateImage.setBackgroundResource(R.drawable.wifi_online);
                            holder.stateText.setText("设备在线");
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.onLine));
                            holder.stateText.setTextColor(context.getResources().getColor(R.color.onLine));
                        }
                        // The result is cached on the bean; the holder is updated only while it
                        // still shows this device.
                        device.setOnLine(true);
                    }else if(data.equals("false")){
                        if(current){
                            holder.stateImage.setBackgroundResource(R.drawable.wifi_offline);
                            holder.stateText.setText("设备离线");
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.offLine));
                            holder.stateText.setTextColor(context.getResources().getColor(R.color.offLine));
                        }
                        device.setOnLine(false);
                    }
                }
            }

            @Override
            public void onFailure(String url, int responseCode, String responseString) {
               // On failure the status views keep whatever they showed before.
               VolleyHelper.handleResponseCode(responseCode, responseString);
            }

        }).doGet();
    }
    
    /**
     * Caches the row views found at construction, so both binding and the status callback reach
     * them without searching the view tree.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        
        private RelativeLayout itemLayout;
        private ImageView deviceImage;
        private TextView nameText;
        private ImageView stateImage;
        private TextView stateText;

        public DeviceViewHolder(View view) {
            super(view);
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.item_device_view);
            this.deviceImage = (ImageView) view.findViewById(R.id.img_device);
            this.nameText = (TextView) view.findViewById(R.id.tv_device_name);
            this.stateImage = (ImageView) view.findViewById(R.id.img_state);
            this.stateText = (TextView) view.findViewById(R.id.tv_state);
        }
    }

}
