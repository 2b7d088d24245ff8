/*
 * One screen edits one user field, chosen by mType, which is read from InterObj once when the
 * instance is constructed: 0 name, 1 mobile, 2 email, 3 password. Changing InterObj afterwards
 * does not affect a page that already exists. initView sets the title and inputs for that index.
 * initEvent attaches the submit listener for the same index, and initapi builds the callback the
 * password request reports to. The name, mobile and email listeners check the input and show
 * toasts. The password listener checks three fields and calls MyHttpUtil.updatePass with
 * updateCallback.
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

/**
 * 修改用户各信息界面
 */
public class MotifyUserPageActivity extends MyFragActivity{
    /**
     * 返回按钮*
     */
    private TextView back;
    /**确认提交*/
    private TextView mSubmit;
    /**
     * 第一个输入框*
     */
    private EditText mEditText1;
    /**
     * 第二个输入框*
     */
    EditText mEditText2;
    /**
     * 第三个输入框*
     */
    private EditText mEditText3;
    /**
     * 监测数据传送类型*
     */
    private final int mType = InterObj.getIntentChooseID();
    /**
     * 用户信息*
     */
    UserConfig mUserConfig = UserConfig.getInstance();
    /**
     * 标题内容*
     */
    private TextView mTitle;
    /**
     * Submit button used only by the password case. The name, mobile and email cases listen on
     * mSubmit (R.id.add) instead.
     */
    private TextView motify_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_motify_page);

        initView();

        // initEvent runs before initapi. This is safe because updateCallback is read only inside
        // the click listener, and a click cannot happen until onCreate has returned.
        initEvent();
        
        initapi();
    }

    public void initView() {
        back = (TextView)findViewById(R.id.app_back_text);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MotifyUserPageActivity.this.finish();
            }
        });
        mEditText1 = (EditText) findViewById(R.id.motify_input_1);
        mEditText2 = (EditText) findViewById(R.id.motify_input_2);
        mEditText3 = (EditText) findViewById(R.id.motify_input_3);
        mTitle = (TextView) findViewById(R.id.tv_title);
        motify_btn = (TextView) findViewById(R.id.motify_btn);
        mSubmit = (TextView) findViewById(R.id.add);
        // An index outside 0 to 3 matches no case, so the layout defaults stay in place, and
        // initEvent attaches no listener either.
        switch (mType) {
            case 0:
                mTitle.setText("名称");
                mEditText1.setText(mUserConfig.getName());
                // The single-field cases prefill the first input from UserConfig and hide the
                // second. Only the password case makes the third input visible.
                mEditText2.setVisibility(View.GONE);
                break;
            case 1:
                mTitle.setText("手机号码");
                mEditText1.setText(mUserConfig.getMobile());
                mEditText2.setVisibility(View.GONE);
                break;
            case 2:
                mTitle.setText("邮箱");
                mEditText1.setText(mUserConfig.getEmail());
                mEditText2.setVisibility(View.GONE);
                break;
            case 3:
                mTitle.setText("密码修改");
                mEditText1.setHint("原密码");
                mEditText2.setHint("新密码");
                mEditText3.setHint("确认新密码");
                mEditText3.setVisibility(View.VISIBLE);
                mEditText1.setInputType(0x81);
                mEditText2.setInputType(0x81);
                mEditText3.setInputType(0x81);
                break;
        }
    }

    public void initEvent() {
        switch (mType) {
            case 0:
                mSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String string = mEditText1.getText().toString();
                        // Name: empty input is rejected, then input equal to UserConfig.getName()
                        // shows the unchanged toast. A non-empty new name gets neither toast.
                        if (string.length() == 0) {
                            Toast.makeText(MotifyUserPageActivity.this, "未输入名称", Toast.LENGTH_SHORT).show();
                        } else if(mUserConfig.getName().equals(string)){
                        	Toast.makeText(MotifyUserPageActivity.this, "亲，你的名称未修改", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case 1:
                mSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String string = mEditText1.getText().toString();
                        // Mobile: the emptiness check comes first, then the format test in
                        // C_ClassPathResource.isMobileNO, then the unchanged check against
                        // UserConfig.getMobile().
                        if (string.length() == 0) {
                            Toast.makeText(MotifyUserPageActivity.this, "未输入手机号", Toast.LENGTH_SHORT).show();
                        } else if (C_ClassPathResource.isMobileNO(string) == false) {
                            Toast.makeText(MotifyUserPageActivity.this, "手机号码格式不对，请输入正确的手机号码，这将有利于保护您的合法权益", Toast.LENGTH_SHORT).show();
                        } else if (mUserConfig.getMobile().equals(string)) {
                        	Toast.makeText(MotifyUserPageActivity.this, "亲，你的手机号码未修改", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case 2:
                mSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String string = mEditText1.getText().toString();
                        if (string.length() == 0) {
                            Toast.makeText(MotifyUserPageActivity.this, "未输入邮箱", Toast.LENGTH_SHORT).show();
                        } else if (C_ClassPathResource.isEmail(string)==false){
                            Toast.makeText(MotifyUserPageActivity.this, "邮箱格式不正确，请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
                        } else if (mUserConfig.getEmail().equals(string)) {
                        	Toast.makeText(MotifyUserPageActivity.this, "亲，你的邮箱未修改", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case 3:
                motify_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String string1 = mEditText1.getText().toString();
                        String string2 = mEditText2.getText().toString();
                        String string3 = mEditText3.getText().toString();
                        // Checks run in this order: old password present, old at least 6 chars,
                        // new present, new at least 6 chars, new differs from old, confirmation
                        // equals new. For example, old "abc123" and new "abc123" stop at the
                        // unchanged toast, while new "abcdef" with confirm "abcdeg" stops at the
                        // mismatch toast.
                        if (string1.length() == 0) {
                            Toast.makeText(MotifyUserPageActivity.this, "未输入密码", Toast.LENGTH_SHORT).show();
                        } else if (string1.length() > 0 && string1.length() < 6) {
                            Toast.makeText(MotifyUserPageActivity.this, "密码至少6位", Toast.LENGTH_SHORT).show();
                        } else if (string2.length() == 0) {
                            Toast.makeText(MotifyUserPageActivity.this, "未输入新密码", Toast.LENGTH_SHORT).show();
                        } else if (string2.length() > 0 && string2.length() < 6) {
                            Toast.makeText(MotifyUserPageActivity.this, "新密码至少6位", Toast.LENGTH_SHORT).show();
                        } else if (string1.equals(string2)){
                            Toast.makeText(MotifyUserPageActivity.this, "亲，你的密码未修改", Toast.LENGTH_SHORT).show();
                        } else if (!string2.equals(string3)) {
                            Toast.makeText(MotifyUserPageActivity.this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
                        } else {
                            // Sends the account id, the old and new passwords, and getCid from
                            // UserConfig. The outcome arrives in updateCallback.updatePass.
                            MyHttpUtil.updatePass(mActivity, updateCallback,
                                    mUserConfig.getAccountId(),
                                    string1, string2, mUserConfig.getCid());
                        }

                    }
                });
                break;
        }
    }
    
    
/**
 * Stays null until initapi runs in onCreate.
 */
private MyHttpUtil.MyHttpCallback updateCallback;
    
    private void initapi(){
    	updateCallback = new MyHttpUtil.MyHttpCallback() {
			@Override
			public boolean updatePass(int statusCode,
					SimpleResult simpleResult) {
				if (statusCode == 200 && simpleResult != null) {
					// With status 200 and a body, a non-empty messageValue is shown first and
					// takes priority even over a "Success" result. Only when it is empty is the
					// result field compared with "Success".
					if (!TextUtils.isEmpty(simpleResult
							.getMessageValue())) {
						mActivity.showToast(simpleResult.getMessageValue());
					} else if (TextUtils
							.equals(simpleResult.getResult(),
									"Success")) {
						mActivity.showToast("修改密码成功");
						// The posted Runnable reads the new-password field when it runs, saves
						// that text through UserConfig.setPassword, and then finishes the page.
						handler.post(new Runnable() {
					
							@Override
							public void run() {
								String string2 = mEditText2.getText().toString();
								mUserConfig.setPassword(string2);
								MotifyUserPageActivity.this.finish();
							}
						});
					} else {
						mActivity.showToast("修改密码失败");
					}
				}else{
					// A non-200 status or a null body is passed to the base callback, and its
					// return value is passed on. The success and failure branches above return
					// false.
					return super.updatePass(statusCode, simpleResult);
				}
				return false;
			}
    	};
    }
    
}
