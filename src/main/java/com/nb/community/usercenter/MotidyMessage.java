/*
 * Loads the current account's profile from the server, shows it in editable fields with phone,
 * real name and identity partly masked, and saves edits back. onCreate wires the views and two
 * HTTP callbacks, then requests the profile. The fetch callback fills the fields on the UI thread
 * and keeps each unmasked value as the field's view tag. initParams reads the fields back and uses
 * the tag wherever the shown text still equals the masked string, so unchanged values are sent in
 * full. Save and the passport checkbox validate these values and may hand them to InterObj's
 * static storage before opening MotifyPassports for a result.
 */
package com.nb.community.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.SimpleResult;
import com.nb.community.me.attestation.AttestationActivity;
import com.nb.community.utils.C_ClassPathResource;
import com.nb.community.utils.DIOU;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.UserInfo;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ico.ico.util.Common;
import ico.ico.util.IcoConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;

/**
 * 修改信息
 */

public class MotidyMessage extends MyFragActivity {
	public static final String INTENT_FLAG = "flag";
	public UserInfo mUserInfo;
	public EditText et_nickname, et_realname, et_email, et_phone, et_identity;
	/**
	 * Underscore-prefixed fields hold the masked strings shown in the fields; the plain ones hold
	 * the values resolved by initParams.
	 */
	public String nick = "", email = "", _realname = "", realname = "",
			_phone = "", phone = "", _identity = "", identity = "",addres;
	public String tphone, xin, zhiye, bday, sing, sex,otherPassports="";
	public File otherPassportsPhoto;
	/**
	 * Read from the intent; when true, a successful save also opens AttestationActivity, and the
	 * checkbox path forwards it to MotifyPassports.
	 */
	public boolean flag=false;
	private UserConfig mUserConfig = UserConfig.getInstance();
	private TextView message_motify_input_4;
	private TextView message_motify_input_6;
	private TextView message_motify_input_7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_motify_message);
		initView();
		initApi();
		flag=getIntent().getBooleanExtra(INTENT_FLAG, false);
		// The profile arrives asynchronously through getUserInfoCallback, which initApi has
		// already assigned by this point.
		MyHttpUtil.getUserInfo(mActivity, getUserInfoCallback,
				mUserConfig.getAccountId(), mActivity.mApp.versionName);
	}

	private void initView() {
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_realname = (EditText) findViewById(R.id.et_realname);
		et_email = (EditText) findViewById(R.id.et_email);
		et_identity = (EditText) findViewById(R.id.et_identity);
		// The identity row stays visible only when the config string equals "true"; the value must
		// be non-null here.
		if(!mUserConfig.getIsIdentification().equals("true")){
		    findViewById(R.id.lilyIdentity).setVisibility(View.GONE);
		}
		chk_is_outside=(CheckBox)findViewById(R.id.chk_is_outside);
		// A CheckBox toggles itself before its click listener runs, so onClickPassport toggles it
		// back; the box only becomes checked once MotifyPassports returns RESULT_OK.
		chk_is_outside.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MotidyMessage.this.onClickPassport(chk_is_outside);
			}
		});
		message_motify_input_4 = (TextView) findViewById(R.id.message_motify_input_4);
		// Each of the three labels opens User_Shequ_info with its own status ("2", "1" or "0");
		// the chosen titles come back through InterObj and are shown in onResume.
		message_motify_input_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MotidyMessage.this,User_Shequ_info.class);
				Bundle bundle=new Bundle();
				bundle.putString("status", "2");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		message_motify_input_6 = (TextView) findViewById(R.id.message_motify_input_6);
		message_motify_input_6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MotidyMessage.this,User_Shequ_info.class);
				Bundle bundle=new Bundle();
				bundle.putString("status", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		message_motify_input_7= (TextView) findViewById(R.id.message_motify_input_7);
		message_motify_input_7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MotidyMessage.this,User_Shequ_info.class);
				Bundle bundle=new Bundle();
				bundle.putString("status", "0");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public MyHttpUtil.MyHttpCallback updateUserInfoCallback,
			getUserInfoCallback;
	private void initApi() {
		// Both callbacks return false once they have handled a 200 response with a non-null body,
		// and true otherwise.
		updateUserInfoCallback = new MyHttpUtil.MyHttpCallback() {
			@Override
			public boolean updateUserInfo(int statusCode,
					SimpleResult simpleResult) {
				if (statusCode == 200
						&& simpleResult != null) {
					// An empty result string means the server's own message is shown instead of a
					// fixed toast.
					if (TextUtils.isEmpty(simpleResult.getResult())) {
						mActivity.showToast(simpleResult.getMessageValue());
					} else if (simpleResult.getResult().equals(
							"Success")) {
						mActivity.showToast("保存成功");
						mActivity.finish();
						// AttestationActivity is started from the activity that has just been told
						// to finish.
						if(flag){
							mActivity.startActivity(new Intent(mActivity,AttestationActivity.class));
						}
					} else {
						mActivity.showToast("保存信息失败");
					}
					return false;
				}
				return true;
			}
		};
		
		getUserInfoCallback = new MyHttpUtil.MyHttpCallback() {
			@Override
			public boolean GetUserInfo(int statusCode, final UserInfo userInfo) {
				if (statusCode == 200
						&& userInfo != null) {
					mUserInfo = userInfo;
					// Views may only be touched on the UI thread, so all field updates are posted
					// there.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mUserConfig.setUserInfo(mUserInfo);
							// Once authenticated (value above 0), real name and identity are
							// locked against editing.
							if(mUserInfo.getIsAuthentication()>0){
							    et_realname.setEnabled(false);
				                et_identity.setEnabled(false);
							}else{
							    et_realname.setEnabled(true);
	                            et_identity.setEnabled(true);
	                            et_nickname.setText(mUserInfo.getNickname());
	                            et_email.setText(mUserInfo.getEmail());
							}
							et_nickname.setText(mUserInfo.getNickname());
							et_email.setText(mUserInfo.getEmail());
							if (!TextUtils.isEmpty(mUserInfo.getIdentity())) {
								// Shows the first three characters, fourteen asterisks, then the
								// last character, so "110105199001011234" becomes
								// "110**************4"; the identity needs at least three
								// characters.
								_identity = mUserInfo.getIdentity().substring(0, 3)
										+ "**************"
										+ mUserInfo.getIdentity().substring(
												mUserInfo.getIdentity().length() - 1);
								et_identity.setText(_identity);
							}
							// The tag keeps the full value so initParams can recover it when the
							// field is left unchanged.
							et_identity.setTag(mUserInfo.getIdentity());
							if (!TextUtils.isEmpty(mUserInfo.getRealName())) {
								// The first character is followed by one asterisk per character of
								// the full name, so "abc" becomes "a***".
								_realname = mUserInfo.getRealName().substring(0, 1);
								for (int i = 0; i < mUserInfo.getRealName().length(); i++) {
									_realname += "*";
								}

								et_realname.setText(_realname);
							}
							et_realname.setTag(mUserInfo.getRealName());
							if (!TextUtils.isEmpty(mUserInfo.getPhone())) {
								// Keeps the first three and last four digits, so "13812345678"
								// becomes "138****5678"; the phone needs at least four characters.
								_phone = mUserInfo.getPhone().substring(0, 3) + "****"
										+ mUserInfo.getPhone().substring(mUserInfo.getPhone().length()- 4);
								et_phone.setText(_phone);
							}	
							et_phone.setTag(mUserInfo.getPhone());
							// The checkbox is checked only when both a passport number and a
							// passport image are present.
							if(!TextUtils.isEmpty(mUserInfo.getPassport())&&!TextUtils.isEmpty(mUserInfo.getPassportImage())){
							    chk_is_outside.setChecked(true);
							}
							otherPassports=mUserInfo.getPassport();
							if(!TextUtils.isEmpty(mUserInfo.getPassportImage())){
								// The local file name is the image URL's last path segment under
								// the external image directory; nothing is built or loaded if
								// storage is not mounted or the URL has no '/' after index 0.
								if(mUserInfo.getPassportImage().lastIndexOf("/")>0 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
									otherPassportsPhoto=new File(Environment
											.getExternalStorageDirectory()
											+ IcoConstant.ResourceDir.IMAGE,
											mUserInfo.getPassportImage().substring(mUserInfo.getPassportImage().lastIndexOf("/")+1));
									DIOU.imageLoader.loadImage(mUserInfo.getPassportImage(), DIOU.attestationImageOption, new SimpleImageLoadingListener());
								}
							}
						}
					});
					return false;
				}
				return true;
			}
		};

	}
	
	@Override
	public void onResume() {
		// Shows the titles picked in User_Shequ_info, which that screen leaves in InterObj.
		if(InterObj.getJiedao()!=null){
			message_motify_input_7.setText(InterObj.getJiedao().getTitle());
		}
		if(InterObj.getShequ()!=null){
			message_motify_input_6.setText(InterObj.getShequ().getTitle());
		}
		if(InterObj.getmQuyu()!=null){
			message_motify_input_4.setText(InterObj.getmQuyu().getTitle());
		}
		super.onResume();
	}

	// 点击保存
	public void onClickSave(View v) {
		// Checks run in order, and only the first failing one shows its toast.
		initParams();
		if (TextUtils.isEmpty(nick)) {
			mActivity.showToast("未输入昵称");
		} else if (nick.length() > 10) {
			mActivity.showToast("昵称不得超过10个字符");
		} else if (TextUtils.isEmpty(realname)) {
			mActivity.showToast("未输入真实姓名");
		} else if(!TextUtils.isEmpty(email)&&!C_ClassPathResource.isEmail(email)){
			mActivity.showToast("请输入正确的邮箱格式");
		}else if(email.length()>30){
			mActivity.showToast("邮箱不得超过30个字符");
		}else if(TextUtils.isEmpty(phone)){
			mActivity.showToast("未输入电话号码");
		}
		else if(!phone.matches(Common.REG_PHONE)){
			mActivity.showToast("请输入正确的电话号码格式");
        }
		else if(TextUtils.isEmpty(identity)&&mUserConfig.getIsIdentification().equals("true")){
		    InterObj.setNick(URLEncoder.encode(nick));
		    InterObj.setRealname(realname);
		    InterObj.setIdentity(identity);
		    InterObj.setEmail(email);
		    InterObj.setPhone(phone);
		    Intent intent=new Intent(mActivity,MotifyPassports.class);
		    intent.putExtra("flag", true);
            mActivity.startActivityForResult(intent,REQUESTCODE_PASSPORT);
		}
		else {
			try {
				// Sends the resolved values with every remaining argument null; a
				// FileNotFoundException is reported as a missing image on the SD card.
				MyHttpUtil.updateUserInfo(mActivity, updateUserInfoCallback,
						mUserConfig.getAccountId(), email, nick, realname, phone,
						identity, null, null,
						null, null, null, null, null, null, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mActivity.showToast("无法获取到图片文件，请检查SD卡！");
			}
		}
	}
	
	public void initParams(){
	    this.nick = et_nickname.getText().toString();
        this.email = et_email.getText().toString();

        // If the text still equals the masked string, the user did not edit it, so the full value
        // comes from the tag; for example, "138****5678" resolves to "13812345678". With a null
        // tag, the field keeps its previous value.
        if (_phone.equals(et_phone.getText().toString())) {
            if(et_phone.getTag()!=null){
                this.phone = et_phone.getTag().toString().trim();
            }
        } else {
            this.phone = et_phone.getText().toString().trim();
        }

        if (_identity.equals(et_identity.getText().toString())) {
            if(et_identity.getTag()!=null){
                this.identity = et_identity.getTag().toString();
            }
        } else {
            this.identity = et_identity.getText().toString();
        }
        
        if (_realname.equals(et_realname.getText().toString())) {
            if(et_realname.getTag()!=null){
                this.realname = et_realname.getTag().toString();
            }
        } else {
            this.realname = et_realname.getText().toString();
        }
	} 
	
	public CheckBox chk_is_outside;
	public static final int REQUESTCODE_PASSPORT=170;
	/**
	 * 点击境外证件
	 * @param v
	 */
	public void onClickPassport(View v){
	    // Undoes the toggle the CheckBox already applied on click.
	    chk_is_outside.setChecked(!chk_is_outside.isChecked());
	    initParams();
        // Validation is lighter than in onClickSave: there are no length limits and no email
        // check.
        if (TextUtils.isEmpty(nick)) {
            mActivity.showToast("未输入昵称");
        } else if (TextUtils.isEmpty(realname)) {
            mActivity.showToast("未输入真实姓名");
        }else if(TextUtils.isEmpty(phone)){
            mActivity.showToast("未输入电话号码");
        }else if(!phone.matches(Common.REG_PHONE)){
            mActivity.showToast("请输入正确的电话号码格式");
        } else{
            InterObj.setNick(nick);
            InterObj.setRealname(realname);
            InterObj.setIdentity(identity);
            InterObj.setEmail(email);
            InterObj.setPhone(phone);
            Intent intent=new Intent(mActivity,MotifyPassports.class);
            intent.putExtra("flag", flag);
            mActivity.startActivityForResult(intent,REQUESTCODE_PASSPORT);
        }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Takes the passport data from InterObj, then clears InterObj's copies so a later screen
		// does not pick them up, and closes this screen.
		if(resultCode==RESULT_OK&&requestCode==REQUESTCODE_PASSPORT){
			chk_is_outside.setChecked(true);
			otherPassports=InterObj.getPassport();
			otherPassportsPhoto=InterObj.getPassportPhoto();
			InterObj.setPassport(null);
			InterObj.setPassportPhoto(null);
			mActivity.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs however the screen closes, writing the values last resolved by initParams (or the
		// initial empty strings) back into InterObj.
		InterObj.setNick(nick);
        InterObj.setRealname(realname);
        InterObj.setIdentity(identity);
        InterObj.setEmail(email);
        InterObj.setPhone(phone);
	}
}
