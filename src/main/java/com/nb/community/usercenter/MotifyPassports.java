/*
 * Lets the user enter a passport or ID number and attach an ID photo, then sends both to the
 * server with the rest of the stored profile. onCreate reads the follow-up flag, then initView
 * fills the field and preview from UserConfig, and initApi builds the upload callback.
 * onClickAddImg offers camera (request 0) or album (request 1). onActivityResult resolves the
 * picked file, shrinks it off the main thread if it is too large, and previews it. The ImageView
 * tag carries the path of the image to upload between these steps. onClickSave checks that tag and
 * the number before calling updateUserInfo.
 */
package com.nb.community.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.SimpleResult;
import com.nb.community.me.attestation.AttestationActivity;
import com.nb.community.utils.DIOU;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.MyHttpUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ico.ico.util.Common;
import ico.ico.util.IcoAsyncTask;
import ico.ico.util.IcoConstant;
import ico.ico.util.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

/**
 * 设置护照
 */
public class MotifyPassports extends MyFragActivity {

	/**
	 * Intent extra key; when true, a successful save also opens AttestationActivity after this
	 * screen closes.
	 */
	public static final String INTENT_FLAG = "flag";
	
	public boolean flag = false;

	/**
	 * Profile values re-read from InterObj in onClickSave just before upload, so they are sent
	 * alongside the new passport number.
	 */
	public String email = "";
	public String nick = "";
	public String realname = "";

	public String phone = "";
	public String identity = "";
	public String otherPassports = "";
	public String sex;

	public String xin;
	public String zhiye;
	public String tphone;

	public String addres;
	public String bday;
	public String sing;

	public EditText et_passport;

	public UserConfig mUserConfig = UserConfig.getInstance();

	/**
	 * Current candidate image: set to the camera target in onClickAddImg or to the album pick in
	 * onActivityResult, and replaced by the compressed copy when compression runs.
	 */
	public File photo;
	public File otherPassportsPhoto;
	public Uri photoUri;
	/**
	 * Its tag is the shared handoff: the absolute path of the image to upload, or null after a
	 * failed load; onClickSave reads it.
	 */
	public ImageView img_upload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_motify_passport);
		log.w("onCreate");
		flag = this.getIntent().getBooleanExtra(INTENT_FLAG, false);
		initView();
		initApi();

	}

	/**
	 * 初始化View
	 */
	public void initView() {
		et_passport = (EditText) mActivity.findViewById(R.id.et_passport);
		img_upload = (ImageView) mActivity.findViewById(R.id.img_upload);
		et_passport.setText(mUserConfig.getPassport());
		String _photo = mUserConfig.getPassportImage();
		if (!TextUtils.isEmpty(_photo)) {
			// 加载图片
			DIOU.imageLoader.displayImage(_photo, img_upload,
					DIOU.attestationImageOption, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							img_upload.setTag(null);
							mActivity.showToast("图片加载失败！");
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The shown image is taken from the loader's disk cache and copied to
							// external storage, so the tag points at a real file that can be
							// uploaded.
							File imageFile = DIOU.imageLoader.getDiskCache()
									.get(imageUri);

							// For account "42" at time 123456 ms the copy is named
							// PORTRAIT_42_123456.png inside the image resource directory.
							String path_dirs = String
									.format(Environment
											.getExternalStorageDirectory()
											+ IcoConstant.ResourceDir.IMAGE
											+ "PORTRAIT_%s_%d.png",
											mUserConfig.getAccountId(),
											new Date().getTime());
							try {

								File temp = Common.copyFile(imageFile, new File(
										path_dirs));
								if (temp.exists()) {
									img_upload.setTag(temp.getAbsolutePath());

								} else {
									mActivity.showToast("图片下载失败！");
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (e instanceof IOException) {
									mActivity.showToast("无法获取缓存图片,请检查图片");
								} else {
									mActivity.showToast("无法获取缓存图片");
								}
							}
						}
					});

		}
		
		// Once the account is authenticated (value above zero), both editing the number and
		// replacing the photo are blocked.
		if(mUserConfig.getIsAuthentication() > 0)
		{
			et_passport.setEnabled(false);
			img_upload.setEnabled(false);
		}
	}

	/**
	 * Created in initApi, which onCreate runs after initView; it must exist before onClickSave
	 * hands it to updateUserInfo.
	 */
	public MyHttpUtil.MyHttpCallback updateUserInfoCallback;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 操作成功返回时处理图片
		if (resultCode == Activity.RESULT_OK) {
			// 用户选择图片后，photo从相册实例化
			if (requestCode == 1) {
				// Only the album path (request 1) resolves a file here; for the camera path
				// (request 0) photo already names the file given to the camera in onClickAddImg.
				try {
					photoUri = data.getData();
					photo = new File(handleResultForPhoto(data));
				} catch (Exception e) {
					mActivity.showToast("无法获取图片！");
					log.ee("用户选择图片后解析，Exception：" + e.toString());
					// Returning here skips compression and preview, so the previous tag stays in
					// effect.
					return;
				}
			}

			// 对图片进行处理
			new IcoAsyncTask<Integer, Integer, File>() {

				@Override
				protected void onPreExecute() {
					// 开始压缩图片
					mActivity.showDialog(ProgressDialog.show(mActivity, "提示",
							"正在压缩图片中", true, false));
				}

				@Override
				protected File doInBackground(Integer... params) {
					// 如果图片文件超过大小或尺寸限制则压缩
					try {
						// Compression runs only when the file exceeds the limits passed here:
						// 1048576 (1024×1024) and 1000 by 1000.
						if (Common
								.isBigThan(
										photo.getAbsolutePath(),
										1048576L,
										1000.0F,
										1000.0F)) {
							try {
								// The compressed copy is named UPLOAD_ plus the source name, so
								// IMG_123.jpg becomes UPLOAD_IMG_123.jpg, and it replaces photo.
								photo = Common
										.getImageFile(
												photo.getAbsolutePath(),
												1048576L,
												1000.0F,
												1000.0F,
												100,
												Environment
														.getExternalStorageDirectory()
														+ IcoConstant.ResourceDir.IMAGE
														+ "UPLOAD_"
														+ photo.getName());
								return photo;
							} catch (Exception e) {
								e.printStackTrace();
								if (e instanceof IOException) {
									mActivity.showToast("无法压缩图片，请检查SD卡");
								} else {
									mActivity.showToast("无法压缩图片");
								}
								return null;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (e instanceof IOException) {
							mActivity.showToast("无法获取图片，请检查图片");
						} else {
							mActivity.showToast("无法获取图片");
						}
						// A null result makes onPostExecute leave the preview and tag unchanged.
						return null;
					}

					// Images within the limits are used as they are.
					return photo;
				}

				// The parameter shadows the photo field and is null when reading or compression
				// failed.
				protected void onPostExecute(final File photo) {
					mActivity.dismissDialog();
					if (photo != null) {
						DIOU.imageLoader.displayImage("file://"
								+ photo.getAbsolutePath(), img_upload,
								DIOU.attestationImageOption,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										img_upload.setTag(null);
										mActivity.showToast("图片加载失败！");
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {

									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										// The tag is set only after the preview loads, so a failed
										// display leaves it null and saving then asks for a photo.
										img_upload.setTag(photo
												.getAbsolutePath());

									}
								});

					}

				};
			}.execute();
		}

	}

	/**
	 * 初始化主要接口
	 */
	public void initApi() {
		this.updateUserInfoCallback = new MyHttpUtil.MyHttpCallback() {

			@Override
			public boolean updateUserInfo(int statusCode, SimpleResult result) {
				// Only a 200 response with a body is handled here; any other response goes to the
				// default callback handling.
				if (statusCode == 200 && result != null) {
					// Only the exact result "Success" counts; otherwise the server message is
					// shown, or a generic failure text when it is empty.
					if (!TextUtils.isEmpty(result.getResult())
							&& result.getResult()
									.equals("Success")) {
						mActivity.showToast("添加成功");
						mActivity.setResult(Activity.RESULT_OK);
						mActivity.finish();
						// finish() only schedules closing, so the follow-up screen can still be
						// started from this activity.
						if(flag)
						{
							mActivity.startActivity(new Intent(mActivity, AttestationActivity.class));
						}
					} else {
						if (TextUtils.isEmpty(result.getMessageValue())) {
							mActivity.showToast("添加信息失败");
						} else {
							mActivity.showToast(result.getMessageValue());
						}
					}
				} else {
					return super.updateUserInfo(statusCode, result);
				}
				return false;
			}
		};

	}

	/**
	 * 点击添加照片
	 * 
	 * @param v
	 */
	public void onClickAddImg(View v) {
		// 选择图片来源
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			mActivity.showToast("请插入SD卡！");

		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			final String[] items = { "拍照", "相册" };
			// Preselects the album entry (index 1); tapping either entry acts at once and the
			// dialog is dismissed afterwards.
			builder.setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// photo is set before the camera starts so that onActivityResult with request
					// 0 knows which file to process.
					case 0:
						// 打开相机
						photo = new File(Environment
								.getExternalStorageDirectory()
								+ IcoConstant.ResourceDir.IMAGE
								+ "IMG_"
								+ new Date().getTime() + ".jpg");
						try {
							// Request code 0 marks the camera and 1 the album; onActivityResult
							// branches on these values.
							mActivity
									.startActivityForResult(
											Common.getIntentByCamera(mActivity, photo),
											0);
						} catch (Exception e) {
							mActivity.showToast("无法创建文件夹，请检查SD卡！");
							log.ee("在获取跳转拍照界面的意图时出错，Exception：" + e.toString(),
									MotifyPassports.class.getSimpleName(),
									"onClickAddImg");
						}

						break;
					case 1:
						// 打开相册
						try {
							mActivity
									.startActivityForResult(
											Common.getIntentByPhoto(),
											1);
						} catch (Exception e) {
							mActivity.showToast("无法创建文件夹，请检查SD卡！");
							log.ee("在获取跳转相册界面的意图时出错，Exception：" + e.toString(),
									MotifyPassports.class.getSimpleName(),
									"onClickAddImg");
						}
						break;
					}

					mActivity.dismissDialog();
				}

			});
			builder.setNegativeButton("取消", null);
			mActivity.showDialog(builder.create());
		}
	}

	/**
	 * 点击保存
	 * 
	 * @param v
	 */
	public void onClickSave(View v) {
		otherPassports = et_passport.getText().toString();

		// Checks run in order: the number first, then an existing file at the tag path, since the
		// tag may be null after a failed load or point at a deleted file.
		if (TextUtils.isEmpty(otherPassports)) {
			mActivity.showToast("请填写您的证件号！");
		} else if (img_upload.getTag() != null
				&& new File(img_upload.getTag().toString()).exists()) {
			// 证件照
			otherPassportsPhoto = new File(img_upload.getTag().toString());
			// API:updateUserInfo,更新用户信息

			// 获取信息
			 email = InterObj.getEmail();
			 // Values are fetched fresh on each save rather than kept from onCreate.
			 nick = InterObj.getNick();
			 realname = InterObj.getRealname();
			 phone = InterObj.getPhone();
			 identity = InterObj.getIdentity();

			try {
				// The passport number and its photo are the new data; the seven trailing
				// parameters are passed as null.
				MyHttpUtil.updateUserInfo(mActivity, updateUserInfoCallback,
						mUserConfig.getAccountId(), email, nick, realname,
						phone, identity, otherPassports, otherPassportsPhoto,
						null, null, null, null, null, null, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mActivity.showToast("无法获取到图片文件，请检查SD卡！");
			}
		} else {
			// Reached when the tag is null or its file no longer exists.
			mActivity.showToast("请上传您的证件照片！");
		}
	}
}
