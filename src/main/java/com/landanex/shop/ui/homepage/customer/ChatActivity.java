package com.landanex.shop.ui.homepage.customer;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.landanex.headline.R;
import com.landanex.shop.component.EmotionEditorView;
import com.landanex.shop.msg.MessageNotifyService;
import com.landanex.shop.msg.im.ImageUtils;
import com.landanex.shop.ui.base.BaseActivity;

import java.io.File;
import java.util.List;

/**
 * The customer-service chat: the conversation with the service account on the chat service's session (made at the
 * shop's start); without one it says that the service cannot be reached. A tap on a picture opens it large, a long
 * press on a message opens its menu (copy, delete); the smiley button opens the emoticon panel.
 */
public class ChatActivity extends BaseActivity {

    /** The chat account that answers the shop's customers. */
    public static final String SERVICE_USER = "shopservice";

    private static final int REQUEST_CODE_CONTEXT_MENU = 3;

    private EMConversation conversation;
    private List<EMMessage> messages;
    private MessageAdapter adapter;
    private ListView listView;
    private PasteEditText editText;
    private EmotionEditorView emotionView;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_chat);
        initTitle();
        titleHelper.setStyle(4);
        titleHelper.setTitle(getString(R.string.shop_customer_service));
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        if (!EMChat.getInstance().isLoggedIn()) {
            ((TextView) findViewById(R.id.shop_chat_state)).setText(R.string.shop_chat_not_available);
            findViewById(R.id.shop_chat_bar).setVisibility(View.GONE);
            return;
        }
        conversation = EMChatManager.getInstance().getConversation(SERVICE_USER);
        conversation.resetUnreadMsgCount();
        messages = conversation.getAllMessages();
        adapter = new MessageAdapter();
        listView = (ListView) findViewById(R.id.shop_chat_list);
        listView.setAdapter(adapter);
        listView.setSelection(adapter.getCount() - 1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBigImage(messages.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(ChatActivity.this, ContextMenu.class)
                        .putExtra("type", messages.get(position).getType().ordinal())
                        .putExtra("position", position), REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });
        editText = (PasteEditText) findViewById(R.id.et_sendmessage);
        findViewById(R.id.btn_send).setOnClickListener(this);
        emotionView = (EmotionEditorView) findViewById(R.id.shop_chat_emotion);
        emotionView.setEditText(editText);
        emotionView.setDeleteView((ImageView) emotionView.findViewById(R.id.btn_del));
        findViewById(R.id.shop_chat_emoticons).setOnClickListener(this);

        // Ordered broadcast: taken here before the app's CustomReceiver notifies of it.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SERVICE_USER.equals(intent.getStringExtra("from"))) {
                    abortBroadcast();
                    conversation.resetUnreadMsgCount();
                    refresh();
                }
            }
        };
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        filter.setPriority(5);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendBroadcast(new Intent(MessageNotifyService.ACTION_REMOVE));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.shop_chat_emoticons) {
            if (emotionView.isShown()) {
                emotionView.hidePanel(true);
            } else {
                emotionView.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.btn_send) {
            String content = editText.getText().toString();
            if (content.trim().length() > 0) {
                sendText(content);
            }
        }
    }

    private void sendText(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        message.setReceipt(SERVICE_USER);
        conversation.addMessage(message);
        editText.setText("");
        refresh();
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        });
    }

    private void showBigImage(EMMessage message) {
        if (message.getType() != EMMessage.Type.IMAGE) {
            return;
        }
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        Intent intent = new Intent(this, ShowBigImage.class);
        File local = new File(ImageUtils.getImagePath(body.getRemoteUrl()));
        if (local.exists()) {
            intent.putExtra("uri", Uri.fromFile(local));
        } else {
            intent.putExtra("remotepath", body.getRemoteUrl());
            intent.putExtra("secret", body.getSecret());
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CONTEXT_MENU || data == null) {
            return;
        }
        EMMessage message = messages.get(data.getIntExtra("position", -1));
        if (resultCode == 1) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ((TextMessageBody) message.getBody()).getMessage()));
        } else if (resultCode == 2) {
            conversation.removeMessage(message.getMsgId());
            refresh();
        }
    }

    /** Shows the conversation again, scrolled to its newest message. */
    private void refresh() {
        messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(ChatActivity.this).inflate(R.layout.row_shop_chat_message, parent, false);
            EMMessage message = messages.get(position);
            TextView sender = (TextView) view.findViewById(R.id.chat_sender);
            TextView text = (TextView) view.findViewById(R.id.chat_text);
            BubbleImageView image = (BubbleImageView) view.findViewById(R.id.chat_image);
            sender.setText(message.direct == EMMessage.Direct.RECEIVE ? getString(R.string.shop_customer_service)
                    : getString(R.string.shop_chat_me));
            if (message.getType() == EMMessage.Type.IMAGE) {
                text.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.default_image);
            } else {
                image.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText(message.getBody() instanceof TextMessageBody
                        ? ((TextMessageBody) message.getBody()).getMessage() : "");
            }
            return view;
        }
    }
}
