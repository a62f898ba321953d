package com.landanex.headline.ui.personalcenter;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter3.ContactListAdapter;
import com.landanex.headline.bean.me.FriendsExpandResult;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsMemberStatView;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Friends from the phone's contacts: the contacts' numbers are sent to the server, which answers
 * which of them have joined (to follow) and which have not (to invite by SMS).
 */
public class ContactsActivity extends BaseActivity {

    ContactListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.contacts_fiends));
        adapter = new ContactListAdapter(this);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        showProgressDialog(getString(R.string.loading));
        uploadContacts(readContacts());
    }

    private ArrayList<BbsMemberStatView> readContacts() {
        ArrayList<BbsMemberStatView> contacts = new ArrayList<BbsMemberStatView>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BbsMemberStatView contact = new BbsMemberStatView();
                contact.setThirdNickName(cursor.getString(0));
                contact.setRelId(cursor.getString(1).replaceAll("[^0-9]", ""));
                contacts.add(contact);
            }
            cursor.close();
        }
        return contacts;
    }

    private void uploadContacts(ArrayList<BbsMemberStatView> contacts) {
        FriendsExpandResult list = new FriendsExpandResult();
        list.setFriends(contacts);
        MemberView member = new MemberViewDao(getApplicationContext()).find();
        if (member != null) {
            list.setPartyId(member.getPartyId());
        }
        list.setType("addresslist");
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("jsonString", new Gson().toJson(list));

        VolleyService.newInstance("https://api.newsapp.example/biz/ou/friends/v1/add.htm")
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                }).setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String url, String result, Object obj) {
                        loadMatchedContacts();
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String message) {
                        showEmptyView();
                    }
                }).doPost();
    }

    private void loadMatchedContacts() {
        VolleyService.newInstance("https://api.newsapp.example/ec/friendliness/v1/matchFriends.htm")
                .setTypeToken(new TypeToken<List<BbsMemberStatView>>() {
                })
                .setJsonKey("bbsMemberStatViews")
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("sid", PrefsHelper.getInstance(ContactsActivity.this).getString("sid"));
                        params.put("channel", "addresslist");
                        params.put("callType", "app");
                        return params;
                    }
                })
                .setResponse(new IResponse<List<BbsMemberStatView>>() {
                    @Override
                    public void onSuccess(String url, String result, List<BbsMemberStatView> members) {
                        hideProgressDialog();
                        if (members != null && !members.isEmpty()) {
                            adapter.setMembers(members);
                            findViewById(R.id.noFriends).setVisibility(View.GONE);
                        } else {
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String message) {
                        showEmptyView();
                    }
                }).doGet();
    }

    private void showEmptyView() {
        hideProgressDialog();
        findViewById(R.id.noFriends).setVisibility(View.VISIBLE);
    }
}
