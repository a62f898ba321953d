/*
 * A message icon with a status badge whose state persists in PrefsHelper under the newMessage key.
 * A stored true shows the badge at construction. After registration with
 * NewMessageListenerManager, onNewMessageRead hides the badge and stores false.
 */
package com.landanex.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.shop.listener.MessageListener;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.msg.NewMessageListenerManager;

public class NewMessageReceivedView extends LinearLayout implements
		MessageListener {

	Context context;
	ImageView statusIcon;
	ImageView messageIcon;

	public NewMessageReceivedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
		NewMessageListenerManager.registerMessageListener(this);
	}

	private void initView(Context context) {
		// With this as the root, the returned view is this layout itself, so the lookups search
		// its inflated children and the click listener covers the whole view.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_newmessage_received_view, this);
		statusIcon = (ImageView) view.findViewById(R.id.newMessageStatus);

		messageIcon = (ImageView) view.findViewById(R.id.message);

		boolean read = PrefsHelper.getInstance(context).getBoolean("newMessage",
				new Boolean[] { false });
		// A stored true shows the badge; any other result hides it.
		if (read) {
			statusIcon.setVisibility(ImageView.VISIBLE);
		} else {
			statusIcon.setVisibility(ImageView.GONE);
		}
		view.setOnClickListener(new NewMessageClickListener(this, context));
	}

	@Override
	public void onNewMessageRead() {
		// Saving false as well as hiding means a later construction also starts with the badge
		// hidden.
		statusIcon.setVisibility(ImageView.GONE);
		PrefsHelper.getInstance(context).save("newMessage", false);
	}

}
