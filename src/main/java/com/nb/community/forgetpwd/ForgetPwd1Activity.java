/*
 * First step of password recovery. On creation it builds the HTTP helpers and requests a picture
 * captcha keyed by the current time in milliseconds. The user then requests an SMS code, which is
 * sent with that same key and the typed picture code, and a successful send starts a 60-second
 * countdown on the send button. Submitting the SMS code returns a secret key, and the phone and
 * key go to ForgetPwd2Activity, started for request 256; when that screen reports RESULT_OK, this
 * one closes too.
 */
package com.nb.community.forgetpwd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.FindPwdResult;
import com.nb.community.entity.SimpleResult;
import com.nb.community.property.HttpUtil;

import ico.ico.util.Common;
import ico.ico.util.IcoAsyncTask;

import java.io.IOException;

/**
 * 忘记密码1
 * 
 */
public class ForgetPwd1Activity extends MyFragActivity {

	public EditText et_phone;
	public EditText et_check_code;
	public EditText et_check_piccode;
	public TextView tv_check_code;

	public HttpUtil checkCodeMyHttpUtil;
	public HttpUtil submitMyHttpUtil;

	/** 时间戳，作为图形验证码的标识 */
	public String shijianchuo="0000";
	public String checkPicCode;
	/**
	 * Only one countdown runs at a time: a new successful send closes the previous one before
	 * replacing it, and onDestroy closes the current one.
	 */
	public CheckCodeAsync checkCodeAsync;

	public String phone;

	/**
	 * Built in init, which must run before the first GetPicSMS call in onCreate; otherwise that
	 * request would be made with a null callback.
	 */
	public com.nb.community.webserver.MyHttpUtil.MyHttpCallback regPicCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd1);

		init();
		// The timestamp replaces the initial field value before any request uses it, and the same
		// value is later sent as Code with the SMS request, so the image and the SMS request refer
		// to one captcha.
		shijianchuo=String.valueOf(System.currentTimeMillis());
		com.nb.community.webserver.MyHttpUtil.GetPicSMS(mActivity, regPicCallback , shijianchuo);
	}

	/**
	 * 初始化
	 */
	public void init() {
		initView();
		
		regPicCallback = new com.nb.community.webserver.MyHttpUtil.MyHttpCallback() {
			@Override
			public void onReady(Context context) {
				super.onReady(context);
			}
			@Override
			public boolean GetPicSMS(int statuscode, byte[] ret) {
				// Decodes the returned bytes into a bitmap and shows it; the view is looked up on
				// every call, so a refreshed captcha replaces the previous image.
				Bitmap bm2 = BitmapFactory.decodeByteArray(ret, 0, ret.length);
				ImageView img_check_piccode=(ImageView)findViewById(R.id.img_check_piccode);
				img_check_piccode.setImageBitmap(bm2);
				return false;
			}
		};
		
		// Each helper is bound to its own handler, so SendSMS replies reach checkCodeHandler and
		// FindPwd replies reach submitHandler.
		checkCodeMyHttpUtil = new HttpUtil(mActivity, checkCodeHandler,
				"http://www.community.example/SheQuApi/SendSMS");
		submitMyHttpUtil = new HttpUtil(mActivity, submitHandler,
				"http://www.community.example/SheQuApi/FindPwd");
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		et_check_piccode = (EditText) findViewById(R.id.et_check_piccode);
		tv_check_code = (TextView) findViewById(R.id.tv_check_code);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 256 is the request code used when ForgetPwd2Activity is started; its RESULT_OK means
			// the password was reset, so this screen is closed as well.
			case 256:
				mActivity.onClickBack(null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 点击发送验证码按钮
	 * 
	 * @param v
	 */
	public void onClickCheckCode(View v) {
		phone = et_phone.getText().toString().trim();
		checkPicCode = et_check_piccode.getText().toString().trim();
		// Checks run in order (empty phone, empty picture code, phone format) and stop at the
		// first failure with its own toast, so the button is never disabled for invalid input.
		if (TextUtils.isEmpty(phone)) {
			mActivity.showToast("请填写手机号码!");
			return;
		}
		if (TextUtils.isEmpty(checkPicCode)) {
			mActivity.showToast("请输入图形验证码!");
			return;
		}
		if (!phone.matches(Common.REG_PHONE)) {
			mActivity.showToast("手机号格式不正确!");
			return;
		}
		// Disabled before the request to stop repeated sends; every failure path in
		// checkCodeHandler enables it again, and on success the countdown takes over.
		tv_check_code.setEnabled(false);
		checkCodeMyHttpUtil.addRequestMap("Phome", phone);
		// Code carries the captcha timestamp, not anything the user typed; the typed picture code
		// goes in ImageCode.
		checkCodeMyHttpUtil.addRequestMap("Code", shijianchuo);
		checkCodeMyHttpUtil.addRequestMap("ImageCode", checkPicCode);
		checkCodeMyHttpUtil.doStart();
	}

	/**
	 * 点击下一步按钮
	 * 
	 * @param v
	 */
	public void onClickNext(View v) {
		// The phone is read again from the field, so an edit after sending the SMS code changes
		// both the username submitted and the phone passed to the next screen.
		phone = et_phone.getText().toString().trim();
		String code = et_check_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			mActivity.showToast("请填写验证码!");
			return;
		}
		submitMyHttpUtil.addRequestMap("username", phone);
		submitMyHttpUtil.addRequestMap("code", code);
		submitMyHttpUtil.doStart();
	}

	/**
	 * 发送验证码请求
	 */
	public Handler checkCodeHandler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			// what 1 marks a successful response with the body in obj; any other value is handed
			// to HttpUtil.handleFail and the button is enabled again.
			if (msg.what != 1) {
				HttpUtil.handleFail(mActivity, msg);
				tv_check_code.setEnabled(true);
			} else {

				SimpleResult result;
				try {
					String jsonStr = msg.obj.toString();
					ObjectMapper mapper = new ObjectMapper();
					result = mapper.readValue(jsonStr, SimpleResult.class);
				} catch (Exception e) {
					// Any parsing failure, including a null body, shows the same toast, re-enables
					// the button and returns before result is read.
					if ((e instanceof IOException)
							|| (e instanceof NullPointerException)) {
						mActivity.showToast("参数解析出错，请检查网络状态");
					} else {
						mActivity.showToast("参数解析出错，请检查网络状态");
					}
					tv_check_code.setEnabled(true);
					return;
				}
				// An empty result shows the server's messageValue as is; "Error" and
				// "ImageCodeError" get their own toasts, and any other non-empty result counts as
				// a sent code.
				if (TextUtils.isEmpty(result.getResult())) {
					mActivity.showToast(result.getMessageValue());
					tv_check_code.setEnabled(true);
				} else {
					if (result.getResult().equals("Error")) {
						mActivity.showToast("手机验证码发送失败");
						tv_check_code.setEnabled(true);
					} else if (result.getResult().equals("ImageCodeError")) {
						mActivity.showToast("图形验证码输入失败");
						tv_check_code.setEnabled(true);
					} else {
						if (checkCodeAsync != null) {
							checkCodeAsync.close(true);
						}
						checkCodeAsync = new CheckCodeAsync();
						checkCodeAsync.execute();
					}
				}
			}
		}
	};

	/**
	 * 提交请求
	 */
	public Handler submitHandler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				HttpUtil.handleFail(mActivity, msg);
			} else {

				FindPwdResult result;
				try {
					String jsonStr = msg.obj.toString();
					ObjectMapper mapper = new ObjectMapper();
					result = mapper.readValue(jsonStr, FindPwdResult.class);
				} catch (Exception e) {
					if ((e instanceof IOException)
							|| (e instanceof NullPointerException)) {
						mActivity.showToast("参数解析出错，请检查网络状态");
					} else {
						mActivity.showToast("参数解析出错，请检查网络状态");
					}
					return;
				}
				
				if (TextUtils.isEmpty(result.getResult())) {
					mActivity.showToast(result.getMessageValue());
				} else {
					if (result.getResult().equals("Error")) {
						mActivity.showToast("操作失败，请稍后再试！");
					} else {
						// Passes the phone from the last onClickNext and the server's secret key;
						// request code 256 is what onActivityResult checks to close this screen
						// after a successful reset.
						Intent intent = new Intent(mActivity,
								ForgetPwd2Activity.class);
						intent.putExtra(ForgetPwd2Activity.REQUEST_PHONE, phone);
						intent.putExtra(ForgetPwd2Activity.REQUEST_KEY,
								result.getSecretKey());
						mActivity.startActivityForResult(intent,
								256);
					}
				}
			}
		}
	};

	/**
	 * 验证码重发倒计时
	 */
	public class CheckCodeAsync extends IcoAsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			tv_check_code.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Counts 59 down to 0, publishing each value and then sleeping one second: 60 updates
			// over about 60 seconds. An interrupted sleep is only logged and the count continues.
			int i = 59;
			// isClosed is checked once per second, so close(true) ends the loop at the next pass.
			while (i > -1 && !this.isClosed()) {
				this.publishProgress(i);
				try {
					Thread.currentThread();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i--;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			tv_check_code.setText(progress[0] + "秒");
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Restores the button label and enables it once doInBackground has returned.
			tv_check_code.setText("发送验证码");
			tv_check_code.setEnabled(true);
			super.onPostExecute(result);
		}
	}
	public void onClickCheckCodePic(View v) {
		// A fresh timestamp gives a new captcha, and the earlier key is no longer sent, so the
		// typed picture code must match the newest image.
		shijianchuo=String.valueOf(System.currentTimeMillis());
		com.nb.community.webserver.MyHttpUtil.GetPicSMS(mActivity, regPicCallback , shijianchuo);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing lets the countdown loop see isClosed and stop, instead of running on after the
		// screen is gone.
		if (checkCodeAsync != null) {
			checkCodeAsync.close(true);
		}
	}
}
