/*
 * Runs a tenant verification form: the user picks a room, and optionally a garage, in a picker
 * activity, enters the owner's phone, attaches up to four photos and submits each choice through
 * MyHttpUtil.tenantAttestation, while onResume reloads the list of existing tenant units. Picker
 * results arrive through the shared InterObj holder and are kept as BulletinBean tags on
 * tv_new_unit and tv_new_garage. Photo paths are kept as tags on the img_uploads slots. A photo
 * goes from onClickAddImg, which records the slot in index, to onActivityResult, which resolves it
 * into photo, then to DisplayImageTask, which shrinks it and shows it in that slot. Bundle save
 * and restore mirror these tags, and views must be bound before state is restored or callbacks are
 * used.
 */
package com.nb.community.me.attestation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.activity.MyFragment;
import com.nb.community.entity.SimpleResult;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.usercenter.User_Shequ_info;
import com.nb.community.utils.DIOU;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.JsonConverter;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.BulletinBean;
import com.nb.community.webserver.bean.GuestUserBean;
import com.nb.community.webserver.bean.UnitBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ico.ico.util.Common;
import ico.ico.util.IcoAsyncTask;
import ico.ico.util.IcoConstant;
import ico.ico.util.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类说明：租房认证
 */
public class TenantAttestationFrag extends MyFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Request code sent with the storage permission request made in the four-argument
	 * onCreateView.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Both read and write are requested together, though only the write permission is checked
	 * before asking.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Request code for the room picker; onActivityResult routes it to handleResultForUnit, and it
	 * differs from the photo codes 0 and 1.
	 */
	public static final int RC_UNIT = 100;
	/**
	 * Request code for the garage picker, routed to handleResultForGarage.
	 */
	public static final int RC_GARAGE = 200;

	public ListView lv_atteatation;
	public AttestationAdapter mAdapter;
	public LinearLayout layout_add_unit;
	/**
	 * Being VISIBLE means a room is chosen; the tags tag_build, tag_unit and tag_room hold the
	 * chosen BulletinBeans, read by onClickSave and onSaveInstanceState.
	 */
	public TextView tv_new_unit;
	public TextView tv_no_unit;
	public RelativeLayout layout_choose_garage;
	/**
	 * Same role as tv_new_unit, for the garage choice.
	 */
	public TextView tv_new_garage;
	public LinearLayout layout_add_garage;
	public CheckBox chk_garage;
	public EditText et_owner_phone;
	public TextView tv_save;
	public LinearLayout layout_garage;
	public LinearLayout layout_chk_garage;

	/**
	 * Set in onCreate and used for toasts, dialogs, UI-thread posting and the garage flag.
	 */
	public AttestationActivity mActivity;
	public UserConfig mUserConfig = UserConfig.getInstance();

	// 当前选中的ImageView的序号
	public int index = 0;

	// 已选中上传的图片
	public ArrayList uploadFiles = new ArrayList();
	// 要上传的图片的ImageView
	public ImageView[] img_uploads = new ImageView[4];

	// 拍照文件
	public File photo;
	/**
	 * Gallery Uri from the last result, used only while resolving it to a file in
	 * onActivityResult.
	 */
	public Uri photoUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast makes hosting this fragment in anything other than AttestationActivity throw
		// ClassCastException.
		mActivity = (AttestationActivity) getActivity();

	}

	/**
	 * Bundle keys; the room and garage choices are each stored as three JSON byte arrays of build,
	 * unit and room.
	 */
	public static final String TAG_UNTI_BUILD = "unitBuild";
	public static final String TAG_UNIT_UNIT = "unitUnit";
	public static final String TAG_UNIT_ROOM = "unitRoom";

	public static final String TAG_GARAGE_BUILD = "garageBuild";
	public static final String TAG_GARAGE_UNIT = "garageUnit";
	public static final String TAG_GARAGE_ROOM = "garageRoom";

	public static final String TAG_OWNER_PHONE = "ownerPhont";
	public static final String TAG_UPLOAD_IMAGES = "uploadImages";

	/**
	 * The slot index is saved so a pending photo result still lands in the slot that was tapped.
	 */
	public static final String TAG_IMAGE_INDEX = "index";
	public static final String TAG_PHOTO = "photo";

	public static final String TAG_GARAGE_CHECKED = "garageChecked";

	public void onRestoreInstanceState(Bundle savedInstanceState) {

		// Restores state saved by onSaveInstanceState. It runs from onCreateView after initView,
		// so every view it touches is already bound.
		if (savedInstanceState != null) {

			// Holds the path tags collected in onSaveInstanceState in slot order, so path i goes
			// back into slot i.
			uploadFiles = savedInstanceState
					.getParcelableArrayList(TAG_UPLOAD_IMAGES);

			for (int i = 0; i < uploadFiles.size(); i++) {

				String filePath = uploadFiles.get(i).toString();
				DIOU.imageLoader.displayImage("file://" + filePath,
						img_uploads[i], DIOU.attestationImageOption);
				img_uploads[i].setTag(filePath);
				img_uploads[i].setVisibility(View.VISIBLE);
				// After the last restored path, the next slot is shown for another photo; i < 3
				// keeps i + 1 inside the four slots. With two paths, slots 0 and 1 are filled and
				// slot 2 becomes visible.
				if (i + 1 == uploadFiles.size() && i < 3) {
					img_uploads[i + 1].setVisibility(View.VISIBLE);
				}
			}

			index = savedInstanceState.getInt(TAG_IMAGE_INDEX, index);
			String photoPath = savedInstanceState.getString(TAG_PHOTO);
			if (!TextUtils.isEmpty(photoPath)) {
				// A photo that was being handled is shown again through DisplayImageTask into
				// img_uploads[index], which also sets that slot's tag.
				photo = new File(photoPath);
				new DisplayImageTask().execute();
			}

			if (savedInstanceState.getString(TAG_OWNER_PHONE) != null) {
				et_owner_phone.setText(savedInstanceState
						.getString(TAG_OWNER_PHONE));
			}

			// Each handler reads InterObj's shared build, unit and room and then clears them, so
			// garage and room are restored one at a time, each loading InterObj just before its
			// handler runs.
			if (savedInstanceState.getByteArray(TAG_GARAGE_ROOM) != null) {
				InterObj.setmBuild(JsonConverter
						.parseBulletinBean(savedInstanceState
								.getByteArray(TAG_GARAGE_BUILD)));
				InterObj.setmUnit(JsonConverter
						.parseBulletinBean(savedInstanceState
								.getByteArray(TAG_GARAGE_UNIT)));
				InterObj.setRoom(JsonConverter
						.parseBulletinBean(savedInstanceState
								.getByteArray(TAG_GARAGE_ROOM)));
				handleResultForGarage();
			}
			
			if (savedInstanceState.getByteArray(TAG_UNIT_ROOM) != null) {
				InterObj.setmBuild(JsonConverter
						.parseBulletinBean(savedInstanceState
								.getByteArray(TAG_UNTI_BUILD)));
				InterObj.setmUnit(JsonConverter
						.parseBulletinBean(savedInstanceState
								.getByteArray(TAG_UNIT_UNIT)));
				InterObj.setRoom(JsonConverter
						.parseBulletinBean(savedInstanceState
								.getByteArray(TAG_UNIT_ROOM)));
				handleResultForUnit();
			}

			// setChecked fires onCheckedChanged, so the garage picker row shows or hides to match.
			boolean checked = savedInstanceState.getBoolean(
					TAG_GARAGE_CHECKED, false);
			chk_garage.setChecked(checked);

		}

	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The list is rebuilt from the views, so it holds only visible slots that carry a path
		// tag.
		uploadFiles.clear();
		for (int i = 0; i < img_uploads.length; i++) {
			if (img_uploads[i].getVisibility() == View.VISIBLE
					&& img_uploads[i].getTag() != null) {
				uploadFiles.add(img_uploads[i].getTag().toString());
			}
		}

		outState.putParcelableArrayList(TAG_UPLOAD_IMAGES, uploadFiles);
		outState.putInt(TAG_IMAGE_INDEX, index);
		// The path of a photo in progress is kept so the recreated fragment can display it.
		if (photo != null)
		{
			outState.putString(TAG_PHOTO, photo.getAbsolutePath());
		}
		outState.putString(TAG_OWNER_PHONE, et_owner_phone.getText().toString()
				.trim());
		// A choice is saved only when its room tag is set; any serialization error is caught and
		// ignored, and that choice is then not saved.
		if (tv_new_unit.getTag(R.string.tag_room) != null) {
			try {
				outState.putByteArray(TAG_UNTI_BUILD, JsonConverter.objectMapper
						.writeValueAsBytes(tv_new_unit
								.getTag(R.string.tag_build)));
				outState.putByteArray(TAG_UNIT_UNIT, JsonConverter.objectMapper
						.writeValueAsBytes(tv_new_unit
								.getTag(R.string.tag_unit)));
				outState.putByteArray(TAG_UNIT_ROOM, JsonConverter.objectMapper
						.writeValueAsBytes(tv_new_unit
								.getTag(R.string.tag_room)));
			} catch (Exception e) {
			}
		}
		
		if (tv_new_garage.getTag(R.string.tag_room) != null) {
			try {
				outState.putByteArray(TAG_GARAGE_BUILD, JsonConverter.objectMapper
						.writeValueAsBytes(tv_new_garage
								.getTag(R.string.tag_build)));
				outState.putByteArray(TAG_GARAGE_UNIT, JsonConverter.objectMapper
						.writeValueAsBytes(tv_new_garage
								.getTag(R.string.tag_unit)));
				outState.putByteArray(TAG_GARAGE_ROOM, JsonConverter.objectMapper
						.writeValueAsBytes(tv_new_garage
								.getTag(R.string.tag_room)));
			} catch (Exception e) {
			}
		}

		outState.putBoolean(TAG_GARAGE_CHECKED, chk_garage.isChecked());
	}

	/**
	 * Returns mContentView as built; when it already exists, onStart and onResume are called
	 * directly, and in this class that reloads the certification list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mContentView != null) {
			onStart();
			onResume();
		}

		return mContentView;

	}

	/**
	 * The permission request does not block: the layout is inflated either way. initView must come
	 * first because restoring state writes to views, and initApi must run before onResume passes
	 * attListCallback.
	 */
	@Override
	public void onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, boolean isSaveStateFlag) {

		int permission = ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(),
					PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
		}
		setContentView(R.layout.frag_tenant_attestation);

		initView();
		onRestoreInstanceState(savedInstanceState);
		initApi();
	}

	public void initView() {

		lv_atteatation = (ListView) findViewById(R.id.lv_atteatation);
		tv_no_unit = (TextView) findViewById(R.id.tv_no_unit);
		tv_new_unit = (TextView) findViewById(R.id.tv_new_unit);
		layout_add_unit = (LinearLayout) findViewById(R.id.layout_add_unit);
		layout_garage = (LinearLayout) findViewById(R.id.layout_garage);
		// updateGarage is called only after layout_garage is bound, since it does nothing while
		// that field is null.
		updateGarage();
		layout_choose_garage = (RelativeLayout) findViewById(R.id.layout_choose_garage);

		tv_new_garage = (TextView) findViewById(R.id.tv_new_garage);
		layout_add_garage = (LinearLayout) findViewById(R.id.layout_add_garage);

		chk_garage = (CheckBox) findViewById(R.id.chk_garage);
		layout_chk_garage = (LinearLayout) findViewById(R.id.layout_chk_garage);
		tv_save = (TextView) findViewById(R.id.tv_save);

		et_owner_phone = (EditText) findViewById(R.id.et_owner_phone);

		// The four slots are indexed 0 to 3; onClickAddImg finds the tapped one by reference.
		img_uploads[0] = (ImageView) findViewById(R.id.img_upload0);
		img_uploads[1] = (ImageView) findViewById(R.id.img_upload1);
		img_uploads[2] = (ImageView) findViewById(R.id.img_upload2);
		img_uploads[3] = (ImageView) findViewById(R.id.img_upload3);

		img_uploads[0].setOnClickListener(this);
		img_uploads[1].setOnClickListener(this);
		img_uploads[2].setOnClickListener(this);
		img_uploads[3].setOnClickListener(this);

		layout_add_unit.setOnClickListener(this);
		tv_new_unit.setOnClickListener(this);

		layout_add_garage.setOnClickListener(this);
		tv_new_garage.setOnClickListener(this);

		layout_chk_garage.setOnClickListener(this);
		tv_save.setOnClickListener(this);

		chk_garage.setOnCheckedChangeListener(this);
	}

	public MyHttpUtil.MyHttpCallback tenantAttCallback;
	public MyHttpUtil.MyHttpCallback attListCallback;

	public void initApi() {

		// Handles a submission response; type 1 is a room and 2 a garage, matching the last
		// argument given in onClickSave.
		tenantAttCallback = new MyHttpUtil.MyHttpCallback() {
			@Override
			public boolean tenantAttestation(int statusCode,
					SimpleResult sresult, int type) {
				// 认证申请成功
				if (statusCode == 200 && sresult != null) {

					// A null result shows the server message and leaves the form unchanged.
					if (sresult.getResult() == null) {
						mActivity.showToast(sresult.getMessageValue());
					} else if (sresult.getResult().equals("Success")) {
						// 添加成功
						mActivity.showToasts("添加成功");
						// On success a room request clears the room choice and every photo slot,
						// leaving only slot 0 visible with the add icon; a garage request clears
						// only the garage choice.
						switch (type) {
						case 1:
							tv_new_unit.setVisibility(View.GONE);
							tv_new_unit.setText("");
							tv_new_unit.setTag(R.string.tag_build, null);
							tv_new_unit.setTag(R.string.tag_unit, null);
							tv_new_unit.setTag(R.string.tag_room, null);
							photo = null;
							for (int i = 0; i < img_uploads.length; i++) {
								ImageView img = img_uploads[i];
								img.setTag(null);
								img.setImageResource(R.drawable.icon_add_image);
								if (i > 0) {
									img.setVisibility(View.INVISIBLE);
								}
							}
							break;
						case 2:
							tv_new_garage.setVisibility(View.GONE);
							tv_new_garage.setText("");
							tv_new_garage.setTag(R.string.tag_build, null);
							tv_new_garage.setTag(R.string.tag_unit, null);
							tv_new_garage.setTag(R.string.tag_room, null);
							break;
						default:
							break;
						}
						// In both cases the phone field is cleared and the list reloaded.
						et_owner_phone.setText(null);
						MyHttpUtil.userCertificationList(mActivity,
								attListCallback, mUserConfig.getAccountId());
					}// 数据已经存在
					else if (sresult.getResult().equals("EXITS")) {
						mActivity.showToasts("数据已经存在");
					}// 数据不存在
					else if (sresult.getResult().equals("FAIL")) {
						mActivity.showToasts("数据不存在");
					} else
					// 超出添加次数
					{
						mActivity.showToasts("超出添加次数");
					}

					// Returns false when a 200 response with a body was handled here, and true
					// otherwise.
					return false;
				}
				return true;
			}
		};

		attListCallback = new MyHttpUtil.MyHttpCallback() {
			@Override
			public boolean userCertificationList(int code, String msg,
					List<UnitBean> mUnitList, List<GuestUserBean> mGuestUserList,
					String isowner) {
				// A null msg is treated as success; views are changed only inside runOnUiThread.
				if (msg == null) {
					
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lv_atteatation.setVisibility(View.VISIBLE);
							List<UnitBean> _mUnitList = new ArrayList<UnitBean>();
							if (mUnitList != null) {
								for (UnitBean unitBean : mUnitList) {
									// Only units whose building name contains "租客" are listed; if
									// none remain, tv_no_unit is shown.
									if (unitBean.getBuilding().contains("租客")) {
										_mUnitList.add(unitBean);
									}
								}
							}
							if (_mUnitList != null && _mUnitList.size() > 0) {
								tv_no_unit.setVisibility(View.GONE);
							} else {
								tv_no_unit.setVisibility(View.VISIBLE);
							}
							// A new adapter is built for every response rather than updating the
							// old one.
							mAdapter = new AttestationAdapter(mActivity,
									(ArrayList<UnitBean>) _mUnitList);
							lv_atteatation.setAdapter(mAdapter);
						}
					});

				} else {
				
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_no_unit.setVisibility(View.VISIBLE);
						}
					});
				}
				// Passes the same arguments on to the base callback after posting the UI work.
				return super.userCertificationList(code, msg, mUnitList,
						mGuestUserList, isowner);
			};
		};

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list on every resume, including the direct calls from onCreateView.
		MyHttpUtil.userCertificationList(mActivity, attListCallback,
				mUserConfig.getAccountId());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The garage picker row shows only while the box is checked; onClickSave also needs it
		// checked to send a garage request.
		if (isChecked) {
			layout_choose_garage.setVisibility(View.VISIBLE);
		} else {
			layout_choose_garage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_add_unit:
		case R.id.tv_new_unit:
			// Both pickers open User_Shequ_info with status "5"; only the type extra ("1" room,
			// "2" garage) and the request code differ.
			Intent intent1 = new Intent(mActivity, User_Shequ_info.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("status", "5");
			bundle1.putString("type", "1");
			intent1.putExtras(bundle1);
			mFragment.startActivityForResult(intent1, RC_UNIT);

			break;
		case R.id.layout_chk_garage:
			// Tapping the row toggles the box, which triggers onCheckedChanged.
			chk_garage.setChecked(!chk_garage.isChecked());
			break;
		case R.id.layout_add_garage:
		case R.id.tv_new_garage:
			Intent intent2 = new Intent(mActivity, User_Shequ_info.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("status", "5");
			bundle2.putString("type", "2");
			intent2.putExtras(bundle2);
			mFragment.startActivityForResult(intent2, RC_GARAGE);
			break;
		case R.id.img_upload0:
		case R.id.img_upload1:
		case R.id.img_upload2:
		case R.id.img_upload3:
			onClickAddImg(v);
			break;
		case R.id.tv_save:
			onClickSave(v);
			break;
		default:
			break;
		}
	}

	public void onClickAddImg(View v) {
		// 判断是否插入SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 获取当前ImageView的序号
			for (int i = 0; i < img_uploads.length; i++) {
				// Found by reference; a view that is not a slot leaves index unchanged.
				if (img_uploads[i] == v) {
					index = i;
					break;
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

			String items[] = new String[] { "拍照", "相册" };
			// Item 1, the gallery, is preselected.
			builder.setSingleChoiceItems(items, 1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								// 获取照片的存储路径
								photo = new File(Environment
										.getExternalStorageDirectory()
										+ IcoConstant.ResourceDir.IMAGE
										+ "IMG_" + new Date().getTime() + ".jpg");
								try {
									mFragment.startActivityForResult(
											Common.getIntentByCamera(mActivity,
													photo), 0);
								} catch (Exception e) {
									mActivity.showToast("无法创建文件夹，请检查SD卡！");
									log.ee("在获取跳转拍照界面的意图时出错，Exception："
											+ e.toString(), TenantAttestationFrag.class
											.getSimpleName(),
											"onClickAddImg");
								}
								break;
							case 1:
								try {
									mFragment
											.startActivityForResult(
													Common.getIntentByPhoto(), 1);
								} catch (Exception e) {
									mActivity.showToast("无法创建文件夹，请检查SD卡！");
									log.ee(
											"在获取跳转相册界面的意图时出错，Exception："
													+ e.toString(), TenantAttestationFrag.class
													.getSimpleName(),
											"onClickAddImg");
								}
								break;
							default:
								break;
							}
							// The choice dialog closes after either option, even if the launch
							// failed.
							mActivity.dismissDialog();
						}
					});

			builder.setNegativeButton("取消", null);
			mActivity.showDialog(builder.create());
		} else {
			mActivity.showToast("请插入SD卡！");
		}
	}

	public void onClickSave(View v) {
		// 前台非空验证
		String owner_phone = et_owner_phone.getText().toString();
		// Checks run in order: phone present, phone matches Common.REG_PHONE, a room or a checked
		// garage chosen, and for a room, photos in slots 0 and 1; the first failure shows its
		// toast and stops.
		if (TextUtils.isEmpty(owner_phone)) {
			mActivity.showToast("请填写业主手机号码！");
		} else if (!owner_phone.matches(Common.REG_PHONE)) {
			mActivity.showToast("手机号码格式不正确！");
		} else if (tv_new_unit.getVisibility() == View.GONE
				&& (tv_new_garage.getVisibility() == View.GONE || !chk_garage
						.isChecked())) {
			mActivity.showToast("请选择您租住的房间号或车库号！");
		} else if (tv_new_unit.getVisibility() == View.VISIBLE
				&& (img_uploads[0].getTag() == null || img_uploads[1].getTag() == null)) {
			mActivity.showToast("请上传您的租赁合同和身份证/暂住证！");
		} else {
			// True once the garage request has been sent; it later hides the room error toast.
			boolean flag = false;
			// 车库
			if (chk_garage.isChecked() && tv_new_garage.getVisibility() == View.VISIBLE) {
				BulletinBean build = (BulletinBean) tv_new_garage.getTag(R.string.tag_build);
				BulletinBean unit = (BulletinBean) tv_new_garage.getTag(R.string.tag_unit);
				BulletinBean room = (BulletinBean) tv_new_garage.getTag(R.string.tag_room);
				try {
					MyHttpUtil.tenantAttestation(mActivity, tenantAttCallback,
							mUserConfig.getAccountId(), build.getId(), unit.getId(),
							room.getId(), owner_phone, mUserConfig.getSheQu(), null, 2);
					flag = true;
				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof IOException
							|| e instanceof FileNotFoundException) {
						mActivity.showToasts("无法获取图片");
					} else {
						mActivity.showToast("无法获取图片，请检查图片！");
					}
					log.ee("租房认证车库申请时异常，Exception："
							+ e.toString(), TenantAttestationFrag.class
							.getSimpleName(), "onClickSave");
				}

			}
			// 楼栋
			if (tv_new_unit.getVisibility() == View.VISIBLE) {
				// 判断需要上传的图片数量
				int count = 4;
				// The first empty slot ends the count, since slots fill in order. Tags on slots 0,
				// 1 and 2 with 3 empty give 3 files; all four filled keeps 4.
				for (int i = 0; i < img_uploads.length; i++) {
					if (img_uploads[i].getTag() == null) {
						count = i;
						break;
					}
				}
				File[] files = new File[count];
				for (int i = 0; i < count; i++) {
					files[i] = new File(img_uploads[i].getTag().toString());
				}

				BulletinBean build = (BulletinBean) tv_new_unit.getTag(R.string.tag_build);
				BulletinBean unit = (BulletinBean) tv_new_unit.getTag(R.string.tag_unit);
				BulletinBean room = (BulletinBean) tv_new_unit.getTag(R.string.tag_room);

				try {
					MyHttpUtil.tenantAttestation(mActivity, tenantAttCallback,
							mUserConfig.getAccountId(), build.getId(), unit.getId(),
							room.getId(), owner_phone, mUserConfig.getSheQu(), files, 1);
				} catch (Exception e) {
					e.printStackTrace();
					// If the garage request already went out, a room failure is only logged, not
					// shown.
					if (!flag) {
						if (e instanceof IOException
								|| e instanceof FileNotFoundException) {
							mActivity.showToasts("无法获取图片");
						} else {
							mActivity.showToast("无法获取图片，请检查图片！");
						}
					}
					log.ee("租房认证楼栋申请时异常，Exception："
							+ e.toString(), TenantAttestationFrag.class
							.getSimpleName(), "onClickSave");
				}

			}

		}
	}

	public void updateGarage() {
		if (layout_garage != null) {
			// The garage section follows the activity's flag; the null check lets this run before
			// the view is bound.
			if (mActivity.flag) {
				layout_garage.setVisibility(View.VISIBLE);
			} else {
				layout_garage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored; the default branch covers photo codes 0
		// (camera) and 1 (gallery).
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RC_UNIT:
				handleResultForUnit();
				break;
			case RC_GARAGE:
				handleResultForGarage();
				break;
			default:
				// 相册
				if (requestCode == 1) {
					try {
						photoUri = data.getData();
						if (photoUri.toString().contains("content://")
								&& photoUri.toString().contains(".")) {
							String path = getRealPathFromUri(getActivity(),
									photoUri);
							photo = new File(path);
						} else if (photoUri.toString().contains("content://")
								&& !photoUri.toString().contains(".")) {
							photo = new File(mActivity.handleResultForPhoto(data));
						} else {
							photo = new File(data.getData().toString()
									.replace("file://", ""));
						}
					} catch (Exception e) {
						e.printStackTrace();
						mActivity.showToast("无法获取图片");
						log.ee("处理相册结果，Exception："
								+ e.toString());
						// break leaves the switch, so nothing is displayed after a failure.
						break;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						mActivity.showToast("无法获取图片，请确认图片");
						log.ee("处理相册结果，Exception："
								+ e.toString());
						break;
					}
				}
				// Only warns; DisplayImageTask still runs and checks photo again itself.
				if (photo == null || !photo.exists()) {
					mActivity.showToast("无法获取到图片");
				}
				new DisplayImageTask().execute();
				break;
			}

		}

	}

	// 房间号
	public void handleResultForUnit() {

		// The picker leaves its choice in InterObj; nothing changes while no room is set.
		if (InterObj.getRoom() != null) {
			// The label joins the building, unit and room titles with no separator.
			tv_new_unit.setText(InterObj.getmBuild().getTitle()
					+ InterObj.getmUnit().getTitle()
					+ InterObj.getRoom().getTitle());
			tv_new_unit.setTag(R.string.tag_build, InterObj.getmBuild());
			tv_new_unit.setTag(R.string.tag_unit, InterObj.getmUnit());
			tv_new_unit.setTag(R.string.tag_room, InterObj.getRoom());
			tv_new_unit.setVisibility(View.VISIBLE);

			// Clearing the holder stops the next unit or garage result from reusing this choice.
			InterObj.setmBuild(null);
			InterObj.setmUnit(null);
			InterObj.setRoom(null);
		}
	}

	// 车库号
	public void handleResultForGarage() {

		// Same steps as handleResultForUnit, writing to the garage view.
		if (InterObj.getRoom() != null) {
			tv_new_garage.setText(InterObj.getmBuild().getTitle()
					+ InterObj.getmUnit().getTitle()
					+ InterObj.getRoom().getTitle());
			tv_new_garage.setTag(R.string.tag_build, InterObj.getmBuild());
			tv_new_garage.setTag(R.string.tag_unit, InterObj.getmUnit());
			tv_new_garage.setTag(R.string.tag_room, InterObj.getRoom());
			tv_new_garage.setVisibility(View.VISIBLE);

			InterObj.setmBuild(null);
			InterObj.setmUnit(null);
			InterObj.setRoom(null);
		}

	}

	public static String getRealPathFromUri(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaColumns.DATA };
			// Reads the DATA column of the first row; the cursor is closed in finally even when
			// the query or read throws.
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaColumns.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public class DisplayImageTask extends IcoAsyncTask<Integer, Integer, File> {

		@Override
		protected void onPreExecute() {
			// A progress dialog that can't be cancelled covers the compression and is closed in
			// onPostExecute.
			mActivity.showDialog(ProgressDialog.show(mActivity, "提示", "正在压缩图片中",
					true, false));
		}

		@Override
		protected File doInBackground(Integer... params) {
			if (photo != null && photo.exists()) {

				boolean flag;
				try {
					// Checks the file against a 1048576-byte (1 MiB) limit and the 1000, 1000
					// arguments; an error ends the task with null, so no image is shown.
					flag = Common.isBigThan(photo.getAbsolutePath(),
							1048576L, 1000, 1000);
				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof IOException) {
						mActivity.showToasts("无法获取图片，请检查图片");
					} else {
						mActivity.showToasts("无法获取图片");
					}
					return null;
				}
				// 图片过大时先压缩再上传
				if (flag) {
					try {
						// The shrunk copy is written as UPLOAD_ plus the original name in the same
						// folder, and photo is replaced by it, so the slot tag and any saved state
						// point at the copy.
						photo = Common.getImageFile(photo.getAbsolutePath(),
								1048576L, 1000, 1000, 100,
								Environment.getExternalStorageDirectory()
										+ IcoConstant.ResourceDir.IMAGE + "UPLOAD_"
										+ photo.getName());
						// A null result falls through to the final return null.
						if (photo == null) {
							mActivity.showToasts("无法压缩图片，请检查SD卡!");
						} else {
							return photo;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (e instanceof IOException) {
							mActivity.showToasts("无法压缩图片，请确定当前SD卡为空闲状态！");
						} else {
							mActivity.showToasts("无法压缩图片");
						}
						return null;
					}

				}
				// 小于1M时直接读取
				else if (photo != null && photo.exists()) {
					return photo;
				} else {
					mActivity.showToast("无法获取到图片！");
					return photo;
				}

			} else {
				mActivity.showToast("无法获取到图片！");
			}

			return null;
		}

		protected void onPostExecute(final File file) {

			// The progress dialog closes even when the result is null.
			mActivity.dismissDialog();

			if (file != null) {
				// The index field is read again when the listener fires, and the slot's tag is set
				// only when loading completes, so only loaded images count in onSaveInstanceState
				// and onClickSave.
				DIOU.imageLoader.displayImage("file://" + file.getAbsolutePath(),
						img_uploads[index], DIOU.attestationImageOption,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								img_uploads[index].setTag(file
										.getAbsolutePath());
								// Shows the next slot so another photo can be added; slot 3 has no
								// next slot.
								if (index < 3) {
									img_uploads[index + 1]
											.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// Clearing the tag makes the slot count as empty for validation
								// and upload.
								img_uploads[index].setTag(null);
								mActivity.showToasts("图片加载失败！");
							}
						});
			}
		}

	}

}
