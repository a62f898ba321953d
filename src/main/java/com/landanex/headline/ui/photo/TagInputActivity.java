package com.landanex.headline.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseActivity;

/**
 * 输入图片标签：返回标签类型(tagType，即传入的type)和标签文字(tagName)
 */
public class TagInputActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {
	private EditText searchEdit;
	private TextView tagNameView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_input);

		searchEdit = (EditText) findViewById(R.id.searchEdit);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);

		// The row under the input shows the typed tag; a tap on it returns the tag.
		View inputRow = getLayoutInflater().inflate(R.layout.layout_tag_input_item, null, false);
		tagNameView = (TextView) inputRow.findViewById(R.id.tv_tag_name);
		inputRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnTag();
			}
		});
		ListView tagList = (ListView) findViewById(R.id.lv_rec_tag);
		tagList.addHeaderView(inputRow);
		tagList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1));
	}

	private void returnTag() {
		String tagName = searchEdit.getText().toString().trim();
		if (tagName.length() == 0) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("tagType", getIntent().getIntExtra("type", 0));
		data.putExtra("tagName", tagName);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		returnTag();
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		tagNameView.setText(s.toString().trim());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
