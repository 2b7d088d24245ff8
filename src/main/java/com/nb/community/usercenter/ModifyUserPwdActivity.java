/*
 * Lets the user edit one account field, chosen by an integer mode read when the activity is built:
 * 0 edits the name, 1 the mobile number, 2 the email, and 3 changes the password. onCreate runs
 * three steps in order: initView binds views and pre-fills them for the mode, initEvent attaches
 * the matching click handler, and initapi builds the callback for the password request. Only mode
 * 3 sends a request, through MyHttpUtil.updatePass. Its reply comes back to updateCallback, which
 * stores the new password in UserConfig and closes the screen on success.
 */
package com.nb.community.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.SimpleResult;
import com.nb.community.utils.C_ClassPathResource;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.MyHttpUtil;

public class ModifyUserPwdActivity extends MyFragActivity{
	 private EditText et_old_password,et_new_password,et_new_password_again;
	 private TextView mTitle,motify_btn;
	 private TextView mSubmit;
	 /**
	  * Read once when the instance is created and final after that, so one activity instance
	  * serves a single mode. A value outside 0 to 3 leaves the layout as it is and attaches no
	  * click listener.
	  */
	 private final int mType = InterObj.getIntentChooseID();
	 private UserConfig mUserConfig = UserConfig.getInstance();
	 public MyHttpUtil.MyHttpCallback updateCallback;
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_modify_pwd);
			initView();
			initEvent();
			initapi();
		}
	 
	 public void initView(){
			et_old_password = (EditText) findViewById(R.id.et_old_password);
			et_new_password = (EditText) findViewById(R.id.et_new_password);
			et_new_password_again = (EditText) findViewById(R.id.et_new_password_again);
			mTitle = (TextView) findViewById(R.id.tv_title);
			motify_btn =  (TextView) findViewById(R.id.motify_btn);
			mSubmit = (TextView) findViewById(R.id.add);
			// Modes 0 to 2 reuse the first edit box to hold the current value from UserConfig and
			// hide the second box. Mode 3 leaves all three password boxes as the layout defines
			// them.
			switch (mType) {
			case 0:
				mTitle.setText("名称");
				et_old_password.setText(mUserConfig.getName());
				et_new_password.setVisibility(View.GONE);
				break;
			case 1:
				mTitle.setText("手机号码");
				et_old_password.setText(mUserConfig.getMobile());
				et_new_password.setVisibility(View.GONE);
				break;
			case 2:
				mTitle.setText("邮箱");
				et_old_password.setText(mUserConfig.getEmail());
				et_new_password.setVisibility(View.GONE);
				break;
			case 3:
				break;
			}
			
		}
		/**
		 * Must run after initView, because the listeners read the bound views. Modes 0 to 2 listen
		 * on mSubmit, while mode 3 listens on motify_btn.
		 */
		public void initEvent(){
			switch (mType) {
			case 0:
				mSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = et_old_password.getText().toString();
						// The empty check comes first, so the comparison with the stored name only
						// runs on non-empty input.
						if (name.length() == 0) {
							Toast.makeText(ModifyUserPwdActivity.this, "未输入名称", Toast.LENGTH_SHORT).show();
						}else if (mUserConfig.getName().equals(name)) {
							Toast.makeText(ModifyUserPwdActivity.this, "亲，你的名称未修改", Toast.LENGTH_SHORT).show();	
						}
					}
				});
				break;
			case 1:
				mSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String mobilePhone = et_old_password.getText().toString();
						if (mobilePhone.length() == 0) {
							Toast.makeText(ModifyUserPwdActivity.this, "未输入手机号", Toast.LENGTH_SHORT).show();
						}else if (!C_ClassPathResource.isMobileNO(mobilePhone)) {
							Toast.makeText(ModifyUserPwdActivity.this, "手机号码格式不对，请输入正确的手机号码，这将有利于保护您的合法权益", Toast.LENGTH_SHORT).show();
						} else if (mUserConfig.getMobile().equals(mobilePhone)) {
							Toast.makeText(ModifyUserPwdActivity.this, "亲，你的手机号码未修改", Toast.LENGTH_SHORT).show();	
						}
					}
				});
				break;
			case 2:
				mSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String email = et_old_password.getText().toString();
						if (email.length() == 0) {
							Toast.makeText(ModifyUserPwdActivity.this, "未输入邮箱", Toast.LENGTH_SHORT).show();	
						}else if (!C_ClassPathResource.isEmail(email)) {
							Toast.makeText(ModifyUserPwdActivity.this, "邮箱格式不正确，请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
						}else if (mUserConfig.getEmail().equals(email)) {
							Toast.makeText(ModifyUserPwdActivity.this, "亲，你的邮箱未修改", Toast.LENGTH_SHORT).show();	
						}
					}
				});
				break;
			case 3:
				motify_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String oldPassword = et_old_password.getText().toString().trim();
						String newPassword = et_new_password.getText().toString().trim();
						String newPasswordAgain = et_new_password_again.getText().toString().trim();
						// The checks run in order and only the first failure is shown. For
						// example, an old password "abc12" stops at the six-character rule. A new
						// password "abc_123" fails the pattern because the underscore is not a
						// digit or letter. "abc123", repeated exactly, reaches the request.
						if (TextUtils.isEmpty(oldPassword)) {
							Toast.makeText(ModifyUserPwdActivity.this, "未输入密码", Toast.LENGTH_SHORT).show();
						}else if (oldPassword.length() > 0 && oldPassword.length() < 6) {
							Toast.makeText(ModifyUserPwdActivity.this, "密码至少6位", Toast.LENGTH_SHORT).show();
						}else if (TextUtils.isEmpty(newPassword)) {
							Toast.makeText(ModifyUserPwdActivity.this, "未输入新密码", Toast.LENGTH_SHORT).show();
						}else if(!newPassword.matches("[0-9a-zA-Z]{6,16}")){
							mActivity.showToast("新密码格式不正确，请输入6-16位数字或字母");
						} else if (!newPassword.equals(newPasswordAgain)) {
							Toast.makeText(ModifyUserPwdActivity.this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
						}else{
							// updateCallback is read when the button is clicked, not when the
							// listener is made. By then initapi has set it, since onCreate calls
							// initapi right after initEvent.
							MyHttpUtil.updatePass(mActivity, updateCallback, mUserConfig.getAccountId(), oldPassword,newPassword, mUserConfig.getCid());
						}
					}
				});
				break;
			}
		}
		private void initapi() {
			updateCallback = new MyHttpUtil.MyHttpCallback(){			
				@Override
				public boolean updatePass(int statusCode,
						SimpleResult simpleResult) {
					// A status other than 200, or a null result, skips all handling here and goes
					// to the superclass version.
					if(statusCode==200&&simpleResult!=null){
						// A non-empty server message wins over the result field. It is shown on
						// its own and the password is not stored.
						if(!TextUtils.isEmpty(simpleResult.getMessageValue())){
							mActivity.showToast(simpleResult.getMessageValue());
							return false;
						}					
						if(TextUtils.equals(simpleResult.getResult(), "Success")){
							mActivity.showToast("修改密码成功");
							// Saving the password and finishing happen only for the exact result
							// "Success", inside the posted Runnable.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// store the same trimmed value that was sent to the server
									String pwd = et_new_password.getText().toString().trim();
									mUserConfig.setPassword(pwd);
									 finish();
								}
							});
							
						}else{
							mActivity.showToast("修改密码失败");
						}
						return false;					
					}			
					return super.updatePass(statusCode, simpleResult);			
				}
			};
		}
	  
						
}
