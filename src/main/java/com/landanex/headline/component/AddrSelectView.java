/*
 * A compound view showing province, city and region labels, each with a display name as its text
 * and an id as its tag under R.id.tag. Callers fill the labels through the set methods; each text
 * change on a label that has a tag goes to the watch listener, and taps on the labels go to the
 * select listener. Close finishes the host Activity. Confirm, when a select listener exists,
 * returns the three ids and names as an AddrInfo under the extra "data" and then finishes.
 */
package com.landanex.headline.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.AddrInfo;

/**
 * 地址选择器控件
 * 
 */
public class AddrSelectView extends LinearLayout {
	private TextView provinceView;
	private TextView cityView;
	private TextView regionView;
	private OnAddrWatchListener watchListener;
	private OnAddrSelectListener selectListener;
	/**
	 * One listener serves all five clickable children, told apart by view id; label taps do
	 * nothing while no select listener is set.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_province:
				if(selectListener != null){
					selectListener.onProvinceClick();
				}
				
				break;
			case R.id.tv_city:
				if(selectListener != null){
					selectListener.onCityClick();
				}
				break;
			case R.id.tv_region:
				if(selectListener != null){
					selectListener.onRegionClick();
				}
				break;
			case R.id.btn_close:
				//如果当前的上下文环境是Activity，则关闭
				if(getContext() instanceof Activity){
					((Activity)getContext()).finish();
				}
				break;
			case R.id.btn_confirm:
				
				// Close and confirm act only when the view's context is an Activity; otherwise
				// they do nothing.
				if(getContext() instanceof Activity){
					Activity act = (Activity)getContext();
					if(selectListener != null){
						try {
							// If any label has no tag yet, toString on the null tag throws. The
							// exception is caught and printed and no result is set, yet the
							// Activity still finishes, so the caller receives the default
							// cancelled result.
							AddrInfo addrInfo = new AddrInfo();
							addrInfo.setpId(provinceView.getTag(R.id.tag).toString());
							addrInfo.setProvince(provinceView.getText().toString());
							addrInfo.setcId(cityView.getTag(R.id.tag).toString());
							addrInfo.setCity(cityView.getText().toString());
							addrInfo.setrId(regionView.getTag(R.id.tag).toString());
							addrInfo.setRegion(regionView.getText().toString());
							Intent intent = new Intent();
							intent.putExtra("data", addrInfo);
							act.setResult(Activity.RESULT_OK, intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					act.finish();
				}
				break;

			default:
				break;
			}
		}
	};
	
	public AddrSelectView(Context ctx, AttributeSet attrs){
		super(ctx, attrs);
		
		// Inflating with this view as root and attach set to true puts the layout's children
		// straight into this LinearLayout.
		LayoutInflater.from(ctx).inflate(R.layout.layout_addr_select, this, true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children already exist from the inflation in the constructor, so they can be looked
		// up and wired here.
		provinceView = (TextView) findViewById(R.id.tv_province);
		cityView = (TextView) findViewById(R.id.tv_city);
		regionView = (TextView) findViewById(R.id.tv_region);
		
		provinceView.setOnClickListener(clickListener);
		cityView.setOnClickListener(clickListener);
		regionView.setOnClickListener(clickListener);

        findViewById(R.id.btn_close).setOnClickListener(clickListener);
        findViewById(R.id.btn_confirm).setOnClickListener(clickListener);
		bindTextWatchers();
	}
	
	private void bindTextWatchers(){
		provinceView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reports only once a tag is set, so text shown before any id is assigned is not
				// passed to the listener.
				if(watchListener != null && provinceView.getTag(R.id.tag) != null){
					watchListener.onProvinceChanged(provinceView.getTag(R.id.tag).toString(), s.toString());
				}
			}
		});
		
		cityView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(watchListener != null && cityView.getTag(R.id.tag) != null){
					watchListener.onCityChanged(cityView.getTag(R.id.tag).toString(), s.toString());
				}
			}
		});
		
		
		regionView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(watchListener != null && regionView.getTag(R.id.tag) != null){
					watchListener.onRegionChanged(regionView.getTag(R.id.tag).toString(), s.toString());
				}
			}
		});
	}
	
	public void setProvince(String id,String pname){
		// The tag is set before the text so that the watcher triggered by setText pairs the new
		// name with the new id, not the previous one.
		provinceView.setTag(R.id.tag, id);
		provinceView.setText(pname);
	}
	
	public void setCity(String id,String cname){
		cityView.setTag(R.id.tag, id);
		cityView.setText(cname);
	}
	
	public void setRegion(String id,String rname){
		regionView.setTag(R.id.tag, id);
		regionView.setText(rname);
	}
	
	public void setOnAddrSelectListener(OnAddrSelectListener listener){
		this.selectListener = listener;
	}
	
	public void setOnAddrWatchListener(OnAddrWatchListener listener){
		this.watchListener = listener;
	}
	
	/**
	 * 地址选择监听
	 * 
	 */
	public static interface OnAddrSelectListener{
		public void onProvinceClick();
		public void onCityClick();
		public void onRegionClick();
	}
	
	/**
	 * 地址Text变化监听
	 * ProvinceChanged,CityChanged,RegionChanged三个方法第1个参数表示各自相应的ID，第2个参数表示各自的文本
	 *
	 */
	public static interface OnAddrWatchListener{
		public void onProvinceChanged(String pid, String pname);
		public void onCityChanged(String cid,String cName);
		public void onRegionChanged(String rid, String rName);
	}
}
