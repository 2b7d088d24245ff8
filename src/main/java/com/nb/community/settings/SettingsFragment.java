/*
 * Builds the personal-center screen: it shows the avatar and name according to the login state and
 * routes each button tap either to another activity or to a tourist or offline dialog. It also
 * runs an avatar change in three steps: pick or shoot an image, crop it, then upload it.
 * UserConfig.getIsLogin() gates most actions: 0 is treated as tourist, 1 as logged in, and any
 * other value gets the offline dialog where one applies. The photo field carries the image between
 * calls: the camera or gallery result sets it, the crop step replaces it with the crop output, and
 * the crop result uploads it through uploadCallback, which initApi must have created first.
 */
package com.nb.community.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nb.community.MyFragment;
import com.nb.community.R;
import com.nb.community.entity.UploadAvatarResult;
import com.nb.community.me.InviteFamilyActivity;
import com.nb.community.me.Process1Activity;
import com.nb.community.me.SettingActivity;
import com.nb.community.me.VersionAct;
import com.nb.community.me.attestation.AttestationActivity;
import com.nb.community.me.community.MyCommunityActivity;
import com.nb.community.me.flow.TrafficReceiveActivity;
import com.nb.community.me.shop.ShopAroundActivity;
import com.nb.community.usercenter.MotidyMessage;
import com.nb.community.usercenter.OpenLogAct;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.utils.DIOU;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.widget.RoundedImageView;

import ico.ico.util.Common;
import ico.ico.util.LogI;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class SettingsFragment extends MyFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Request codes that onActivityResult uses to tell apart the camera, gallery and crop results.
	 */
	public static final int REQUESTCODE_CAMERA = 256;
	public static final int REQUESTCODE_PHOTO = 512;
	public static final int REQUESTCODE_CROP = 768;

	public FrameLayout SettingsFragment;
	public FrameLayout address_FrameLayout;
	public FrameLayout jifen_FrameLayout;
	public FrameLayout car_fFrameLayout;
	public FrameLayout order_fFrameLayout;
	public FrameLayout fw_FrameLayout;

	public CheckBox chk_shake;
	public CheckBox chk_auto;

	public RoundedImageView img_head;
	public TextView tv_username;

	/**
	 * Current avatar image: first the camera target or the picked gallery file, then the crop
	 * output file, which is the one finally uploaded.
	 */
	public File photo;
	public UserConfig mUserConfig = UserConfig.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When a kept content view exists and the saved-state flag is set, the view is reused and
		// only the start and resume callbacks are replayed; otherwise the view and the upload
		// callback are built anew.
		if (contentView != null && isSaveStateFlag()) {

			onStart();
			onResume();
		} else {
			initView();
			initApi();
		}
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the name on every resume so that a login or rename made on another screen
		// shows up here.
		if (UserConfig.getIsLogin() != 0) {
			tv_username.setText(UserConfig.getInstance().getName());
		} else
			tv_username.setText("游客");
	}

	public void initView() {
		contentView = mActivity.mInflater.inflate(R.layout.fragment_settings2,
				null);

		findViewById(R.id.btn_personal).setOnClickListener(this);
		findViewById(R.id.btn_attestation).setOnClickListener(this);
		findViewById(R.id.btn_settings).setOnClickListener(this);
		findViewById(R.id.btn_open_log).setOnClickListener(this);
		findViewById(R.id.btn_about).setOnClickListener(this);
		findViewById(R.id.btn_community).setOnClickListener(this);
		findViewById(R.id.btn_invite_family).setOnClickListener(this);
		findViewById(R.id.btn_shop_around).setOnClickListener(this);
		findViewById(R.id.btn_process).setOnClickListener(this);
		findViewById(R.id.btn_campaign_center).setOnClickListener(this);

		img_head = (RoundedImageView) findViewById(R.id.img_head);
		tv_username = (TextView) findViewById(R.id.tv_username);
		if (UserConfig.getIsLogin() != 0) {
			String s = new Date().getTime() + "";

			// The current time is appended as a query string so the image loader treats each load
			// as a new URL and does not show a cached avatar.
			DIOU.imageLoader.displayImage(
					mUserConfig.getHeadImage() + "?" + new Date().getTime(),
					img_head, DIOU.userPortraitImageOption);
			tv_username.setText(UserConfig.getInstance().getName());
		} else {
			img_head.setImageResource(R.drawable.default_tourist_portrait);
			tv_username.setText("游客");
		}

		img_head.setOnClickListener(this);
	}

	public void initApi() {
		// A server message in the reply is shown as is; otherwise a returned head image is stored
		// and shown again with a fresh timestamp id to get past the image cache. Replies that are
		// not 200 or that have no body go to the default handling.
		uploadCallback = new MyHttpUtil.MyHttpCallback() {
			@Override
			public boolean uploadAvatar(int statusCode,
					UploadAvatarResult uploadAvatarResult) {
				if (statusCode == 200 && uploadAvatarResult != null) {
					if (!TextUtils.isEmpty(uploadAvatarResult.getMessageValue())) {
						mActivity
								.showToast(uploadAvatarResult.getMessageValue());
					} else if (!TextUtils.isEmpty(uploadAvatarResult
							.getHeadImage())) {
						mActivity.showToast("设置成功！");
						mUserConfig.setHeadImage(uploadAvatarResult
								.getHeadImage1());
						String headImageId = new Date().getTime() + "";
						mUserConfig.setHeadImageId(headImageId);
						DIOU.imageLoader.displayImage(mUserConfig.getHeadImage()
								+ "?" + headImageId, img_head);
					}
					return false;// 操作结束
				} else {
					return super.uploadAvatar(statusCode, uploadAvatarResult);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Handles buttons that behave the same in every login state; the login-dependent ids are
		// handled in the next switch, and the two sets of ids do not overlap.
		switch (v.getId()) {
		case R.id.btn_open_log:
			if (UserConfig.getIsLogin() == 0) {
				mActivity.showTouristDialog();
			} else
				mActivity.startActivity(new Intent(getActivity(),
						OpenLogAct.class));
			break;
		case R.id.btn_shop_around:
			mActivity.startActivity(new Intent(getActivity(),
					ShopAroundActivity.class));
			break;
		case R.id.btn_invite_family:

			mActivity.startActivity(new Intent(getActivity(),
					InviteFamilyActivity.class));

			break;
		case R.id.btn_process:
			// Only the offline state (2) is blocked here; tourists and logged-in users both open
			// the process screen.
			if (UserConfig.getIsLogin() == 2)
				mActivity.showOfflineDialog();
			else
				mActivity.startActivity(new Intent(getActivity(),
						Process1Activity.class));
			break;
		case R.id.btn_about:

			startActivity(new Intent(getActivity(), VersionAct.class));

			break;
		}

		if (UserConfig.getIsLogin() == 1) {
			// 已经登陆
			switch (v.getId()) {
			case R.id.img_head:// 头像
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				// Offers camera or gallery with gallery preselected; tapping an item acts at once
				// and then closes the dialog.
				builder.setSingleChoiceItems(new String[] { "相机", "相册" }, 1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								switch (which) {
								case 0:// 相机
									// Shooting a photo needs mounted external storage; without it
									// the return skips dismiss, so the dialog stays open.
									if (!Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										mActivity.showToast("请插入SD卡!");
										return;
									} else {
										// Target is <external
										// storage>/<package>/image/IMG_<millis>.jpg;
										// onActivityResult later reads this same file through the
										// photo field.
										photo = new File(
												Environment
														.getExternalStorageDirectory()
														+ "/"
														+ mActivity.mApp
																.getPackageName()
														+ "/image",
												"IMG_"
														+ new Date().getTime()
														+ ".jpg");
										try {
											Intent intent = Common
													.getIntentByCamera(
															mActivity, photo);
											mFragment
													.startActivityForResult(
															intent,
															REQUESTCODE_CAMERA);
										} catch (IOException e) {
											mActivity.showToast("无法创建文件夹，请检查SD卡！");
											LogI.ee("在创建相机意图时，无法创建文件夹，请检查SD卡！",
													SettingsFragment.class
															.getSimpleName(),
													"onClick");
										}
									}
									break;
								case 1:// 相册
									mFragment.startActivityForResult(
											Common.getIntentByPhoto(),
											REQUESTCODE_PHOTO);
									break;
								}
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消", null);
				mActivity.showDialog(builder.create());
				break;
			case R.id.btn_personal:// 个人信息
				startActivity(new Intent(getActivity(), MotidyMessage.class));
				break;
			case R.id.btn_attestation:// 认证

				// An authentication state of -1 sends the user to edit their profile instead of to
				// attestation.
				if (mUserConfig.getIsAuthentication() == -1) {
					Toast.makeText(getActivity(), "您的个人信息不完整，请到修改信息中完善！",
							Toast.LENGTH_SHORT).show();
					Intent mIntent = new Intent(getActivity(),
							MotidyMessage.class);
					startActivity(mIntent);
					break;
				}
				mActivity.startActivity(new Intent(getActivity(),
						AttestationActivity.class));
				break;
			case R.id.btn_community:// 社区
				mActivity.startActivityForResult(new Intent(getActivity(),
						MyCommunityActivity.class), REQUESTCODE_CAMERA);
				break;
			case R.id.btn_campaign_center:// 活动
				Intent mIntent1 = new Intent(getActivity(),
						TrafficReceiveActivity.class);
				// Passes the open-door count from the cached flow result, or 0 when either the
				// result or the count is missing.
				if (InterObj.getFlowResult() != null
						&& InterObj.getFlowResult().getOpenDoorCount() != null) {
					mIntent1.putExtra("openDoorCount", InterObj
							.getFlowResult().getOpenDoorCount());
				} else {
					mIntent1.putExtra("openDoorCount", 0);
				}
				mActivity.startActivity(mIntent1);
				break;
			case R.id.btn_settings:// 设置

				// Started on the hosting activity, so the 2304 result goes to the activity and not
				// to this fragment's onActivityResult.
				InterObj.setIntentChooseID(3);
				mActivity.startActivityForResult(new Intent(getActivity(), SettingActivity.class), 2304);

				break;
			}

		} else {
			// 【退出】或【离线】
			switch (v.getId()) {
			// These cases fall through to one shared rule: state 0 gets the tourist dialog and any
			// other state gets the offline dialog.
			case R.id.img_head:// 头像

			case R.id.btn_personal:// 个人信息

			case R.id.btn_attestation:// 认证

			case R.id.btn_community:// 社区

			case R.id.btn_campaign_center:// 活动
				if (UserConfig.getIsLogin() == 0)
					mActivity.showTouristDialog();
				else
					mActivity.showOfflineDialog();
				break;
			case R.id.btn_settings:// 设置

				// Settings stays reachable while offline; only tourists are stopped.
				if (UserConfig.getIsLogin() == 0)
					mActivity.showTouristDialog();
				else {

					InterObj.setIntentChooseID(3);
					mActivity.startActivityForResult(new Intent(getActivity(),
							SettingActivity.class), 2304);
				}
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// 摇一摇
		case R.id.chk_shake:
			// Shake can only be turned on when shake is allowed in the config; otherwise the box
			// is forced back to unchecked, and that change calls this listener once more with
			// false.
			if (!mUserConfig.isShakeAshake())
				isChecked = false;
			mUserConfig.setIsShake(isChecked);
			chk_shake.setChecked(isChecked);
			break;
		// 自动开门
		case R.id.chk_auto:
			mUserConfig.setIsAutoOpenDoor(mActivity, isChecked);
			chk_auto.setChecked(isChecked);
			break;
		}

	}

	// 用于上传头像
	public MyHttpUtil.MyHttpCallback uploadCallback;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results go on; a cancelled camera, gallery or crop leaves photo
		// unchanged.
		if (resultCode == mActivity.RESULT_OK) {

			switch (requestCode) {
			// Nothing to do here, because photo already points at the file the camera was asked to
			// write.
			case REQUESTCODE_CAMERA:
				break;
			case REQUESTCODE_PHOTO:
				try {
					// Resolves the picked image to a file path; any failure shows a toast and ends
					// the flow.
					String path = mActivity.handleResultForPhoto(data);
					photo = new File(path);
				} catch (Exception e) {
					mActivity.showToast("无法读取图片！");
					LogI.ee("在选择头像时，无法读取图片；" + "Exception：" + e.toString(),
							SettingsFragment.class.getSimpleName(), "onActivityResult");
					return;
				}
				break;
			case REQUESTCODE_CROP:

				break;
			}

			if (photo == null
					|| (photo != null && !photo.exists())) {
				mActivity.showToast("无法读取图片！");
			}

			// Camera and gallery results lead to cropping, and the crop result leads to the
			// upload.
			if (requestCode != REQUESTCODE_CROP) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					mActivity.showToast("请插入SD卡!");
				} else {
					// Keeps the source image in fPhoto and points photo at a new
					// IMG_<millis>_CROP.jpg, so the crop branch later uploads the cropped file.
					File fPhoto = photo;
					try {
						photo = new File(Environment
								.getExternalStorageDirectory()
								+ "/"
								+ mActivity.mApp.getPackageName() + "/image",
								"IMG_" + new Date().getTime() + "_CROP.jpg");
						mFragment.startActivityForResult(Common
								.getIntentByCrop(fPhoto, photo, 1, 1, 300, 300),
								REQUESTCODE_CROP);
					} catch (IOException e) {
						LogI.e("上传头像，将要跳转裁剪界面时异常，无法创建输出路径文件夹，Exception："
								+ e.toString(), SettingsFragment.class.getSimpleName(),
								"onActivityResult");
						mActivity
								.showToast("无法创建文件夹，请检查SD卡！文件夹路径："
										+ photo.getParent());
					} catch (Exception e) {
						LogI.e("上传头像，将要跳转裁剪界面时异常，无法执行剪裁操作，Exception："
								+ e.toString(), SettingsFragment.class.getSimpleName(),
								"onActivityResult");
						mActivity.showToast("无法执行剪裁操作，请确定当前SD卡为空闲状态！");
					}

				}
			} else {
				// Uploads the cropped file under the account id; the reply arrives in the
				// uploadCallback built by initApi.
				if (photo != null && photo.exists()) {
					MyHttpUtil.uploadAvatar(mActivity, uploadCallback,
							mUserConfig.getAccountId(), photo);
				} else {
					mActivity.showToast("无法获取到图片，请检查SD卡！");
				}
			}
		}
	}

}
