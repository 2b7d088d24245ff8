/*
 * Second step of password recovery. It receives the phone and secret key from ForgetPwd1Activity,
 * checks a new password and its confirmation locally, and posts both with the key to
 * VerifyPassword. Success is judged by messageId "OK", after which RESULT_OK is set and the screen
 * closes, so the first step closes as well.
 */
package com.nb.community.forgetpwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.SimpleResult;
import com.nb.community.property.HttpUtil;

import java.io.IOException;

/**
 * 忘记密码2
 * 
 */
public class ForgetPwd2Activity extends MyFragActivity {

	public EditText et_password;
	public EditText et_pwd;
	
	public static final String REQUEST_PHONE = "phone";
	public static final String REQUEST_KEY = "key";

	public HttpUtil submitMyHttpUtil;
	
	public String phone;
	public String key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd2);
		
		phone = getIntent().getStringExtra(REQUEST_PHONE);
		key = getIntent().getStringExtra(REQUEST_KEY);
		
		// If either extra is missing or empty, the screen closes without calling init, so the view
		// fields and submitMyHttpUtil stay unset.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(key)) {
			mActivity.showToast("参数解析出错，请稍后再试！");
			mActivity.onClickBack(null);
		} else {
			init();
		}
	}

	/**
	 * 初始化
	 */
	public void init() {
		initView();
		submitMyHttpUtil = new HttpUtil(mActivity, submitHandler,
				"http://www.community.example/SheQuApi/VerifyPassword");
		// The key is added once here and goes with every submit; only the two password entries are
		// added on each click.
		submitMyHttpUtil.addRequestMap("SecretKey", key);
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		et_password = (EditText) findViewById(R.id.et_password);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
	}

	/**
	 * 点击提交按钮
	 * 
	 * @param v
	 */
	public void onClickSubmit(View v) {
		String password = et_password.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			mActivity.showToast("请输入密码!");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			mActivity.showToast("请输入确认密码!");
			return;
		}
		// The password must be 6 to 16 ASCII letters or digits: "abc123" passes, while "abc12" (5
		// characters) and "abc 1234" (inner space) fail. Because the confirmation must then equal
		// it, pwd needs no separate format check.
		if (!password.matches("[0-9a-zA-Z]{6,16}")) {
			mActivity.showToast("新密码格式不正确，请输入6-16位数字或字母");
			return;
		}
		if (!password.equals(pwd)) {
			mActivity.showToast("两次密码不一致!");
			return;
		}
		submitMyHttpUtil.addRequestMap("str", password);
		submitMyHttpUtil.addRequestMap("str2", pwd);
		submitMyHttpUtil.doStart();
	}

	/**
	 * 提交请求
	 */
	public Handler submitHandler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				HttpUtil.handleFail(mActivity, msg);
			} else {

				SimpleResult result;
				try {
					String jsonStr = msg.obj.toString();
					ObjectMapper mapper = new ObjectMapper();
					result = mapper.readValue(jsonStr, SimpleResult.class);
				} catch (Exception e) {
					if ((e instanceof IOException)
							|| (e instanceof NullPointerException)) {
						mActivity.showToast("参数解析出错，请检查网络状态");
					} else {
						mActivity.showToast("参数解析出错，请检查网络状态");
					}
					return;
				}
				// Unlike step one, success is read from messageId, not result; any other messageId
				// shows the server's messageValue and leaves the screen open for another try.
				if ("OK".equals(result.getMessageId())) {
					mActivity.showToast("重置成功!");
					// Set before closing so that ForgetPwd1Activity's onActivityResult receives
					// RESULT_OK for request 256 and closes itself.
					setResult(RESULT_OK);
					mActivity.onClickBack(null);
				} else {
					mActivity.showToast(result.getMessageValue());
				}
			}
		}
	};
}
