/*
 * Shows a context menu for a chat message. The "type" extra, compared with ordinals of the chat
 * library's message types, picks one of five layouts, and the "position" extra is kept for the
 * result. copy, delete and forward each finish with result code 1, 2 or 3 and the position; a
 * touch that reaches the activity finishes it without setting a result.
 */
package com.landanex.shop.ui.homepage.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseActivity;

/**
 * 气泡菜单
 */
public class ContextMenu extends BaseActivity{
	
	private int position;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EMMessage.Type.TXT.ordinal();
		// The -1 default for a missing extra matches no ordinal, so no layout is set.
		int type = getIntent().getIntExtra("type", -1);
		if(type == EMMessage.Type.TXT.ordinal()){
			setContentView(R.layout.context_menu_for_text);
		}else if(type == EMMessage.Type.LOCATION.ordinal()){
			setContentView(R.layout.context_menu_for_location);
		}else if(type == EMMessage.Type.IMAGE.ordinal()){
			setContentView(R.layout.context_menu_for_image);
		}else if(type == EMMessage.Type.VOICE.ordinal()){
			setContentView(R.layout.context_menu_for_voice);
		}else if (type == EMMessage.Type.VIDEO.ordinal()) {
			setContentView(R.layout.context_menu_for_video);
		}
		// -1 when absent; it is returned unchanged in the result intent.
		position = getIntent().getIntExtra("position", -1);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Touches not consumed by the menu views close the menu, and the caller receives the
	    // default canceled result.
	    finish();
		return true;
	};
	
	public void copy(View view){
		//返回复制的是列表中的哪一个
		setResult(1, new Intent().putExtra("position", position));
		finish();
	}

	public void delete(View view){
		//返回删除的是列表中的哪一个
		setResult(2, new Intent().putExtra("position", position));
		finish();		
	}
	
	public void forward(View view){
		setResult(3, new Intent().putExtra("position", position));
		finish();
	}
	
}
