/*
 * Lets the user pick one invoice content option and one invoice type option, enter an invoice
 * title, and returns all three to the calling screen as result extras. Both option lists come from
 * the same URL template with different category keys. Each request's URL is stored so that
 * onOptionsLoaded can tell the two responses apart. Each response builds the adapter and grid for
 * its own list. submit refuses to finish until both adapters exist, both have a selection and the
 * title is non-blank. autoReload repeats the same two loads behind a progress dialog.
 */
package com.landanex.shop.ui.usercentre.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.shop.adapter.order.OptionListAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.headline.network.JsonUtils;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择发票信息页面
 *
 */
public class ReceiptActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        IResponse {

    LinearLayout contentTypeLayout;// 发票内容布局
    LinearLayout typeLayout;// 发票类型布局
    EditText contentEdit;//发票抬头
    /**
     * Filled in by the load methods and compared against each response URL in onOptionsLoaded to
     * route the list to the right grid.
     */
    String typeUrl,contentUrl;
    GridView contentGrid;// 发票内容选项
    GridView typeGrid;// 发票类型选项
    OptionListAdapter contentAdapter,typeAdapter;
    /**
     * Each response sets one of these, so the second response to arrive finds a flag already set
     * and hides the progress dialog.
     */
    boolean typeLoaded,contentLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        initViews();
    }

    private void initViews() {
        initTitle();
        titleHelper.setStyle(4);
        titleHelper.setTitle(getString(R.string.receiptInfo));
        contentTypeLayout = (LinearLayout) findViewById(R.id.soInvoiceContentTypeLayout);
        typeLayout = (LinearLayout) findViewById(R.id.soInvoiceTypeLayout);
        contentGrid = (GridView)findViewById(R.id.gv_receipt_content);
        typeGrid = (GridView)findViewById(R.id.gv_receipt_type);
        contentGrid.setOnItemClickListener(this);
        typeGrid.setOnItemClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        contentEdit = (EditText)findViewById(R.id.content);
        // A title passed in by the caller pre-fills the field; an empty or missing extra leaves it
        // blank.
        String title = getIntent().getStringExtra("title");
        if (StringUtils.isNotEmpty(title)) {
            contentEdit.setText(title);
        }
        findViewById(R.id.scrollView).setOnTouchListener(this);
        // One dialog covers both requests; onOptionsLoaded hides it after the second response,
        // onFailure after any failure.
        showProgressDialog(getString(R.string.loading), true);
        loadContentTypes();
        loadInvoiceTypes();
    }

    @Override
    protected boolean isAutoRequest() {
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.confirm:{
                submit();
                break;
            }

        }
    }

    private void submit(){
        // Adapters are only created once a non-empty option list has arrived, so this catches
        // lists that are still loading, failed or came back empty.
        if (contentAdapter == null || typeAdapter == null) {
            Toast.makeText(ReceiptActivity.this, R.string.receipt_no_content_type_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> selectedContent = contentAdapter.getSelectedItem();
        if (selectedContent == null) {
            Toast.makeText(ReceiptActivity.this, R.string.receipt_no_content_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> selectedType = typeAdapter.getSelectedItem();
        if (selectedType == null) {
            Toast.makeText(ReceiptActivity.this, R.string.receipt_no_type_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        // The title is trimmed, so input made only of spaces counts as empty and is rejected.
        String title = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(ReceiptActivity.this, R.string.receipt_no_title_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        // Values are turned into strings by concatenation, so a key missing from the selected map
        // arrives as the text "null".
        intent.putExtra("content_label", selectedContent.get("label") + "");
        intent.putExtra("content_value", selectedContent.get("value") + "");
        intent.putExtra("content_exJson", selectedContent.get("exJson") + "");
        intent.putExtra("type_label", selectedType.get("label") + "");
        intent.putExtra("type_value", selectedType.get("value") + "");
        intent.putExtra("type_exJson", selectedType.get("exJson") + "");
        intent.putExtra("title", title);
        // The caller receives RESULT_OK with the extras above; backing out instead gives no data.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void loadInvoiceTypes() {
        // The "{cateKey}" placeholder in the shared template selects which dictionary the server
        // returns; the content load uses a different key.
        typeUrl = ApiUrls.invoiceUrlTemplate.replace("{cateKey}", "SoInvoiceType");
        VolleyService.newInstance(typeUrl).setTypeToken(new InvoiceTypeToken(this))
                .setRequest(new InvoiceTypeRequest(this))
                .setResponse(this).doGet();
    }

    public void loadContentTypes() {
        contentUrl = ApiUrls.invoiceUrlTemplate.replace("{cateKey}", "SoInvoiceContentType");
        VolleyService.newInstance(contentUrl).setTypeToken(new InvoiceContentTypeToken(this))
                .setRequest(new InvoiceContentTypeRequest(this))
                .setResponse(this).doGet();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(contentEdit != null) {
            DensityUtils.hideSoftInput(this, contentEdit);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener, so the grid is identified by reference. A click before
        // its adapter exists does nothing.
        if (parent == contentGrid) {
            if (contentAdapter != null) {
                contentAdapter.setSelectedPosition(position);
                contentAdapter.notifyDataSetChanged();
            }
        } else if (parent == typeGrid) {
            if (typeAdapter != null) {
                typeAdapter.setSelectedPosition(position);
                typeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess(String url, String json, Object response) {
        // The parsed response is cast to a raw list; it may be null, in which case onOptionsLoaded
        // parses the raw JSON itself.
        onOptionsLoaded(url, json, (ArrayList) response);
    }

    Handler handler = new ReceiptHandler(this);

    public void onOptionsLoaded(String url, String responseJson,
                                ArrayList<HashMap<String, Object>> reponseList) {
        if (typeLoaded || contentLoaded) hideProgressDialog();
        if (url.equals(typeUrl)) {
            contentLoaded = true;
        } else if (url.equals(contentUrl)) {
            typeLoaded = true;
        }

        if (url.equals(typeUrl)) {
            Type typeToken = new InvoiceTypeListType(this).getType();
            if (reponseList == null)    //若在容错解析中完成解析，则不需要再解析一次
                reponseList = JsonUtils.parseList(responseJson, typeToken, "glDicViews");
            if (reponseList != null && !reponseList.isEmpty()) {
                typeAdapter = new OptionListAdapter(this,reponseList);
                typeGrid.setAdapter(typeAdapter);
                String forType = getIntent().getStringExtra("forType");
                if (StringUtils.isNotEmpty(typeToken)) {
                    typeAdapter.setSelectedValue(forType);
                }
            } else {
                // An empty or unparseable list clears the grid.
                typeGrid.setAdapter(null);
            }
        } else if (url.equals(contentUrl)) {
            Type soInvoiceContentTypeToken = new InvoiceContentListType(this).getType();
            if (reponseList == null)    //若在容错解析中完成解析，则不需要再解析一次
                reponseList = JsonUtils.parseList(responseJson, soInvoiceContentTypeToken, "glDicViews");

            if (reponseList != null && !reponseList.isEmpty()) {
                contentAdapter = new OptionListAdapter(this,reponseList);
                contentGrid.setAdapter(contentAdapter);
                // The caller's "type" extra preselects the content option with the matching value.
                String type = getIntent().getStringExtra("type");
                if (StringUtils.isNotEmpty(type)) {
                    contentAdapter.setSelectedValue(type);
                }
            } else {
                contentGrid.setAdapter(null);
            }
        }
    }

    @Override
    protected boolean autoReload() {
        showProgressDialog(getString(R.string.loading),true);
        loadContentTypes();
        loadInvoiceTypes();
        return true;
    }

    @Override
    public void onFailure(String url, int errorCode, String responseString) {
        // The dialog is hidden on any failure, whichever of the two requests failed, and the
        // loaded flags are left as they were.
        hideProgressDialog();
    }

}
