/*
 * Lists the users bound to one device in a RecyclerView and lets the owner of the list remove
 * shared users. Each row shows the user's name, avatar and role, and shared users get a delete
 * control only while edit mode is on. Tapping delete opens a confirmation dialog whose confirm
 * button sends a DELETE request. On success the row is dropped, the shared-state listener hears
 * when no shared user remains, and the change listener is told afterwards. Outside edit mode, a
 * row tap stores the user on the application singleton and then launches the detail screen for a
 * result through the fragment's activity.
 */
package com.landanex.headline.adapter.device;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.plus.DeviceUserBean;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.skgplus.util.AppHelper;
import com.landanex.headline.skgplus.util.UriUtils;
import com.landanex.headline.skgplus.frag.DeviceBindFragment;
import com.landanex.headline.skgplus.wifi.DeviceSetBindDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备绑定删除适配器
 */
public class DeviceBindAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount returns zero before setDevices is called. setDevices replaces
     * the reference rather than copying, so the caller's list is the one later shrunk by a
     * successful unbind.
     */
    private List<DeviceUserBean> devices = new ArrayList<>();
    /**
     * Read at bind time and again at click time, so a row tap checks the mode that is current when
     * tapped, not when bound.
     */
    private boolean editMode;
    /**
     * Recomputed after each successful unbind; it is true while at least one remaining row is a
     * shared user.
     */
    private boolean hasShared;
    private Context context;
    /**
     * Its activity starts the detail screen, so a row click needs the fragment to be attached to
     * an activity.
     */
    private final DeviceBindFragment fragment;
    private SharedStateListener sharedStateListener;
    private DataChangeListener changeListener;
    private boolean selectable;
    
    /**
     * 构造
     */
    public DeviceBindAdapter(Context context, DeviceBindFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DeviceBindViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void setDevices(List<DeviceUserBean> devices) {
        this.devices = devices;
        // Full refresh; no per-item change events are sent.
        notifyDataSetChanged();
    }
    
    /**
     * 设置是否编辑模式
     */
    public void setEditMode(boolean mode) {
        this.editMode = mode;
        // Rebinding every row is what shows or hides the delete controls, since bindItem reads
        // this flag.
        notifyDataSetChanged();
    }
    
    /**
     * 设置分享状态改变监听
     */
    public void setSharedStateListener(SharedStateListener listener) {
        this.sharedStateListener = listener;
    }
    
    /**
     * 设置数据改变监听
     */
    public void setChangeListener(DataChangeListener listener) {
        this.changeListener = listener;
    }
    
    /**
     * 设置是否可选
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
    
    /**
     * 创建ViewHolder
     */
    public DeviceBindViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_dev_bind_delete, parent, false);
        DeviceBindViewHolder vh = new DeviceBindViewHolder(view);
        return vh;
    }
    
    /**
     * 绑定
     */
    public void bindItem(final DeviceBindViewHolder holder, final int pos) {
        // Each access reads the bean at pos from the list again rather than caching it.
        holder.nameText.setText(devices.get(pos).getPartyName());
        
        // Only shared users can be unbound here. Other rows show the administrator label and keep
        // the delete control hidden whatever the mode.
        if(devices.get(pos).isShared()) {
            holder.typeText.setText("普通用户");
            // In edit mode the delete text takes the place of the role label, so the two are never
            // visible together on a shared row.
            if(editMode) {
                holder.deleteText.setVisibility(View.VISIBLE);
                holder.typeText.setVisibility(View.GONE);
            } else {
                holder.deleteText.setVisibility(View.GONE);
                holder.typeText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.typeText.setText("管理员");
            holder.deleteText.setVisibility(View.GONE);
            holder.typeText.setVisibility(View.VISIBLE);
        }
        
        // The placeholder shows while the profile image loads.
        Glide.with(context).load(devices.get(pos).getProfile()).placeholder(R.drawable.default_pic_bg).into(holder.avatarImage);
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is the position captured when this row was bound.
                showUnbindDialog(pos);
            }
        });
        
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode row taps do nothing, leaving deletion as the only action.
                if(!editMode) {
                    Intent intent = new Intent(context,DeviceSetBindDetailActivity.class);
                    // The detail activity gets the user through the application singleton, not
                    // through intent extras, so this must be set before the activity starts.
                    SKGHeadlineApplication.getInstance().setDeviceUser(devices.get(pos));
                    // The result arrives in the fragment's activity with request code
                    // AppHelper.requestCodeWifiControl.
                    fragment.getActivity().startActivityForResult(intent, AppHelper.requestCodeWifiControl);
                }
            }
        });
    }
    
    /**
     * 显示解绑提示
     */
    private void showUnbindDialog(final int pos) {
        // The 2 passed with a two-button listener selects the two-button form; the message embeds
        // the party name of the row being removed.
        ChoiceDialog dialog = new ChoiceDialog(context,2,"提示","将设备“"+devices.get(pos).getPartyName()+"”解除绑定，同时删除此设备的相关设定",new ChoiceDialog.TwoButtonListener() {
            
            @Override
            public void onRightClick(Dialog dialog) {
                // Dismissed before the request is sent, so the dialog does not stay open while the
                // network call runs.
                dialog.dismiss();
                // The device name in the path comes from the application's current user device,
                // encoded as a URI component, not from the row; the row only supplies the member
                // id below.
                String url = "https://smart.vendor.example/api/v1/device/manage/share/{deviceName}".replace("{deviceName}", UriUtils.encodeUriComponent(SKGHeadlineApplication.getInstance().getUserDevice().getName()));
                VolleyService.newInstance(url).setDataParse(false).setRequest(new IRequest() {

                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<>();
                        // Identifies which shared member to remove from that device.
                        params.put("sharedMemberId", devices.get(pos).getMemberId());
                        return params;
                    }

                }).setResponse(new IResponse<Object>() {

                    @Override
                    public void onSuccess(String response, String data, Object requestParam) {
                        // Removes by index, so the list now has one fewer entry and later
                        // positions shift down by one.
                        devices.remove(pos);
                        
                        hasShared = false;
                        // Scans all remaining rows. For example, with rows [admin, shared A,
                        // shared B], removing A leaves B, so hasShared stays true and no callback
                        // fires.
                        for (int i = 0; i < devices.size(); i++) {
                            if(devices.get(i).isShared()) {
                                hasShared = true;
                            }
                        }
                        if(!hasShared) {
                            // Fires only with false; the adapter never reports a change back to
                            // true.
                            sharedStateListener.onSharedStateChanged(false);
                        }
                        
                        notifyDataSetChanged();
                        // Called after the refresh, so the listener sees the shortened list.
                        changeListener.onDataChanged();
                    }

                    @Override
                    public void onFailure(String url, int responseCode, String responseString) {
                       // Failure is handed to the shared helper, and the list and flags stay
                       // unchanged.
                       VolleyHelper.handleResponseCode(responseCode, responseString);
                    }

                }).doDelete();
            }
            
            @Override
            public void onLeftClick(Dialog dialog) {
                // Cancel only closes the dialog; no request is sent.
                dialog.dismiss();
            }
        }, null);
        // The left button is cancel and the right is confirm, matching onLeftClick and
        // onRightClick.
        dialog.setTwoButtonTexts("取消","确定");
        dialog.show();
    }
    
    /**
     * Holds the row views looked up once at inflation, so binding does not search the view tree
     * again.
     */
    class DeviceBindViewHolder extends RecyclerView.ViewHolder {
        
        private RelativeLayout itemLayout;
        private ImageView avatarImage;
        private TextView nameText;
        private TextView typeText;
        private TextView deleteText;

        public DeviceBindViewHolder(View view) {
            super(view);
            initViews(view);
        }
        
        /**
         * 初始化
         */
        private void initViews(View view) {
            avatarImage = (ImageView) view.findViewById(R.id.img_dev_bind);
            nameText = (TextView) view.findViewById(R.id.tv_dev_bind_name);
            typeText = (TextView) view.findViewById(R.id.tv_dev_bind_type);
            deleteText = (TextView) view.findViewById(R.id.tv_delete);
            itemLayout = (RelativeLayout) view.findViewById(R.id.re_item);
        }
    }
    
    /**
     * Notified when the last shared user is removed.
     */
    public interface SharedStateListener {
        void onSharedStateChanged(boolean shared);
    }
    
    /**
     * Notified after every successful unbind.
     */
    public interface DataChangeListener {
        void onDataChanged();
    }

}
