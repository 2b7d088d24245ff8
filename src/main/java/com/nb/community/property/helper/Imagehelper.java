/*
 * Manages image selection for a host BaseActivity. toSelectImage offers the camera or the gallery,
 * and browerImage opens a viewer. Results return to the activity under request codes 1024
 * (camera), 1 (gallery) and 2 (viewer). A camera shot's destination path is kept in filePath.
 * Chosen paths are stored in mImageList through setmImageList, and getmImageFileList turns them
 * into File objects.
 */
package com.nb.community.property.helper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.nb.community.R;
import com.nb.community.property.ImageBrowerActivity;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.azeutil.ToastUtils;
import com.nb.community.property.views.multi_image_selector.MultiImageSelectorActivity;

import ico.ico.util.Common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class Imagehelper {
	private BaseActivity myActivity;
	private ArrayList<String> mImageList;
	private String filePath;
	private File mTmpFile;
	private String requestCode;
	
	public String getRequestCode() {
		return requestCode;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public ArrayList<String> getmImageList() {
		return mImageList;
	}

	/**
	 * Builds a new list on each call, with one File per stored path in the same order; an empty
	 * path list gives an empty result.
	 */
	public ArrayList<File> getmImageFileList() {
		ArrayList<File>fileList=new ArrayList<File>();
		for(int i=0;i<mImageList.size();i++)
		{
			fileList.add(new File(mImageList.get(i)));
		}
		return fileList;
	}

	/**
	 * The old list is emptied before the reference is replaced, so any caller still holding the
	 * previous list sees it cleared.
	 */
	public void setmImageList(ArrayList<String> mImageList) {
		this.mImageList.clear();
		this.mImageList = mImageList;
	}


	public Imagehelper(BaseActivity _activity) {
		myActivity = _activity;
		mImageList = new ArrayList<String>();
	}

	public void browerImage(int i) {
		Intent intent = new Intent(myActivity, ImageBrowerActivity.class);
		// The viewer gets a copy, so its data does not change when mImageList changes later.
		ArrayList<String> data = new ArrayList<String>();
		for (String path : mImageList) {
			data.add(path);
		}
		intent.putStringArrayListExtra("Data", data);
		// The key is spelled postion and must match that spelling wherever it is read.
		intent.putExtra("postion", i);
		LogUtils.i("POSITION_PRE:" + i);
		intent.putExtra("ShowDeleteButton", true);
		myActivity.startActivityForResult(intent, 2);
	}

	public void toSelectImage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
		builder.setSingleChoiceItems(new String[] { "拍照", "相册" }, 0,
				new DialogInterface.OnClickListener() {
					// dialog:这里代表AlertDialog
					// which:这里代表响应事件的位置
					// which:default value is 0
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 starts the camera. The other item opens the multi-image selector,
						// capped at four images, in mode 1, with no camera tile, and pre-checks
						// the paths already chosen.
						if (which == 0) {
							showCameraAction();
						} else {
							Intent intent = new Intent(myActivity,
									MultiImageSelectorActivity.class);
							intent.putExtra("max_select_count", 4);
							intent.putExtra(
									"select_count_mode",
									1);
							// whether show camera
							intent.putExtra(
									"show_camera",
									false);
							// default select images (support array list)
							if (mImageList.size() != 0)
								intent.putStringArrayListExtra(
										"default_list",
										mImageList);
							myActivity.startActivityForResult(intent,
									1);

						}
						// A single-choice list does not close by itself, so the dialog is
						// dismissed here after either choice.
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消", null);
		builder.show();
	}

	private void showCameraAction() {
		// filePath is cleared first, so it stays empty when no camera app exists or storage is not
		// mounted, and callers can tell no photo was requested.
		filePath = "";
		// request camera
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
		LogUtil.i(BaseActivity.Tag,
				"Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);");
		// Ensure that there's a camera activity to handle the intent
		if (cameraIntent.resolveActivity(myActivity.getPackageManager()) != null) {
			if (!Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				ToastUtils.showError("请插入SD卡!", myActivity);

			} else {
				// The photo goes to the package-named image folder on external storage, named IMG_
				// plus the current milliseconds and .jpg, and filePath records it before the
				// camera starts.
				mTmpFile = new File(Environment.getExternalStorageDirectory()
						+ "/" + myActivity.getPackageName() + "/" + "image",
						"IMG_" + new Date().getTime() + ".jpg");
				filePath = mTmpFile.getAbsolutePath();
				// File将拍摄的照片保存到SD卡
				try {
					cameraIntent = Common.getIntentByCamera(myActivity,
							mTmpFile);
					// If building the camera intent throws IOException, nothing is launched, but
					// filePath still holds the planned path.
					myActivity.startActivityForResult(cameraIntent, 1024);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		} else {
			Toast.makeText(myActivity, R.string.msg_no_camera,
					Toast.LENGTH_SHORT).show();
		}

	}

}
