/*
 * Lets the user edit one profile field, chosen by the "EditType" extra (1 name, 2 contact number,
 * 3 address), prefilled from the "Value" extra, and returns the trimmed text under "CONTENT" with
 * RESULT_OK. onCreate reads the type, initView wires the title bar, and setTitle sets the heading,
 * the hint or text, and a per-type length cap kept by both an InputFilter and a toast. The right
 * title text runs submit, which validates before finishing, while the left icon cancels.
 */
package com.nb.community.property.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nb.community.R;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Holds 1, 2 or 3 for a known field, or -1 when the intent lacks the extra, which makes
	 * onCreate finish.
	 */
	private int mEditType;	//修改类型
	private String value;	//进入该界面时显示的文本
	
	private ImageView mIvTitleLeft;	//顶部左边ImageView
	private TextView mTvTitleCenter;	//顶部中间TextView
	private TextView mTvTitleRight;	//顶部右边TextView
	
	private EditText mEtContent;	//编辑框
	private int mMaxTextLength;//文本框长度限制
	
	@Override
	protected void onCreate(Bundle saveInstances) {
		super.onCreate(saveInstances);
		setContentView(R.layout.activity_edit_user_info);
		Intent intent = getIntent();
		if(intent == null) {
			if(saveInstances == null){
				finish();
				ToastUtils.showError("发生错误", this);
			}else{
				// This restore path runs only when getIntent returns null; value is not saved, so
				// the field then opens with its hint.
				mEditType = saveInstances.getInt("EditType");
			}
		}else {
			
			// Defaulting to -1 lets the check below catch a launch that has no "EditType".
			mEditType = intent.getIntExtra("EditType", -1);
			value = intent.getStringExtra("Value");
		}
		if(mEditType == -1){
			ToastUtils.showError("发生错误", this);
			this.finish();
		}
		initView();
	}

	/*
	 * 初始化控件
	 */
	private void initView(){
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setOnClickListener(this);
		
		mTvTitleCenter = (TextView) findViewById(R.id.tv_title_center);
		
		mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
		mTvTitleRight.setOnClickListener(this);
		
		mEtContent = (EditText) findViewById(R.id.et_content);
		
		setTitle();
	}
	
	/*
	 * 设置界面显示
	 */
	private void setTitle() {
		switch (mEditType) {
		case 1:	//姓名
			mTvTitleCenter.setText("姓名");
			if(TextUtils.isEmpty(value))
				mEtContent.setHint("姓名...");
			else
				mEtContent.setText(value);
			break;
		case 2:	//联系方式
			mTvTitleCenter.setText("联系方式");
			if(TextUtils.isEmpty(value))
				mEtContent.setHint("联系方式...");
			else
				mEtContent.setText(value);
			break;
		case 3:	//地址
			mTvTitleCenter.setText("地址");
			if(TextUtils.isEmpty(value))
				mEtContent.setHint("地址...");
			else
				mEtContent.setText(value);
			break;

		default:
			break;
		}
		
		switch (mEditType){
		case 1:
			// Caps are 10 characters for a name, 12 for a contact number and 20 for an address.
			mMaxTextLength = 10;
			break;
		case 2:
			mMaxTextLength = 12;
			break;
		case 3:
			mMaxTextLength = 20;
			break;
		default:
			break;
		}
		mEtContent.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length filter stops typing at mMaxTextLength, so this toast fires once the
				// text reaches the cap, for example at the 10th character of a name.
				if(s.length() >= mMaxTextLength) {
					Toast.makeText(EditUserInfoActivity.this, "已达到最大字符长度限制", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		// The filter is installed after the prefill, so it limits what the user types from here
		// on.
		mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxTextLength)});
		
	}
	
	/*
	 * 校验文本框信息并提交
	 */
	private void submit() {
		// Trimming makes whitespace-only input count as empty.
		String content = mEtContent.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtils.showError("请输入信息", this);
		}else{
			//正则判定
			if(mEditType == 1 && content.length() < 2) {
				ToastUtils.showError("请输入完整姓名", this);
				return;
			}
			
			if(mEditType == 2) {
				boolean isPassed;
				// Exactly 11 characters are checked against the mobile pattern and any other
				// length against the landline pattern, so "12345678" passes through validateNumber
				// while an 11-digit string that starts with 2 fails.
				if(content.length() == 11){
					isPassed = validatePhone(content);
				}else{
					isPassed = validateNumber(content);
				}
				
				if(!isPassed){
					ToastUtils.showError("请输入正确的手机号码", this);
					return;
				}
			}
			
			// Text within the cap is returned trimmed under "CONTENT" with RESULT_OK, and the
			// screen closes.
			if(content.length() > mMaxTextLength) {
				ToastUtils.showError("输入信息过长", this);
			}else{
				Intent intent = new Intent();
				intent.putExtra("CONTENT", mEtContent.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	private boolean validateNumber(String content) {
		// Matches an optional 3- or 4-digit prefix followed by 7 or 8 digits, with digits only
		// across the whole string.
		Pattern p = Pattern.compile("^([0-9]{3,4})?[0-9]{7,8}$");
		Matcher m = p.matcher(content);
		return m.matches();
	}
	
	private boolean validatePhone(String content) {
		// Matches 11 digits that start with 1, followed by one of 3, 4, 5, 7 or 8.
		Pattern p = Pattern.compile("^1[34578]\\d{9}$");
		Matcher m = p.matcher(content);
		return m.matches();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the type is saved, and onCreate reads it back only when there is no intent.
		outState.putInt("EditType", mEditType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			// The back icon returns RESULT_CANCELED with no data.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_title_right:
			submit();
			break;
		default:
			break;
		}
	}
}
