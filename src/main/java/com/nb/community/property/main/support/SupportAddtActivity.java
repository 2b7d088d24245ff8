/*
 * Lets the user type a text of at most 120 characters, attach photos, and post both as a multipart
 * POST to the AddPropertySpeech endpoint. Photo picking is delegated to Imagehelper, and the
 * picked paths come back through onActivityResult. From there they are either redrawn directly by
 * ShowImageList or first passed through DisplayImageTask, which swaps large photos for compressed
 * "UPLOAD_" copies off the UI thread. The helper's file path and image list, together with uid and
 * shequ, are saved and restored with the instance state.
 */
package com.nb.community.property.main.support;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nb.community.R;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.ToastUtils;
import com.nb.community.property.helper.Imagehelper;
import com.nb.community.usercenter.UserConfig;

import ico.ico.util.Common;
import ico.ico.util.IcoAsyncTask;
import ico.ico.util.IcoConstant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SupportAddtActivity extends BaseActivity implements View.OnClickListener {
    private Imagehelper imagehelper;
    /**
     * Read from UserConfig when the activity object is built; submit sends them as the uid and
     * VillageId body parameters.
     */
    private String uid = UserConfig.getInstance().getAccountId();
    private String shequ = UserConfig.getInstance().getSheQu();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending file path and picked image list, so results arriving after the
        // activity is recreated still find them.
        outState.putString("filePath", imagehelper.getFilePath());
        outState.putStringArrayList("getmImageList", imagehelper.getmImageList());

        outState.putString("uid", uid);
        outState.putString("shequ", shequ);
        Log.i(Tag, "uid=" + uid);
        Log.i(Tag, "shequ=" + shequ);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only when the helper has no file path yet; otherwise the current helper state,
        // uid and shequ are all kept as they are.
        if (TextUtils.isEmpty(imagehelper.getFilePath())) {
            imagehelper.setFilePath(savedInstanceState.getString("filePath"));
            imagehelper.setmImageList(savedInstanceState.getStringArrayList("getmImageList"));

            uid = savedInstanceState.getString("uid");
            shequ = savedInstanceState.getString("shequ");
            Log.i(Tag, "uid=" + uid);
            Log.i(Tag, "shequ=" + shequ);
        }
    }

    /**
     * Last file DisplayImageTask worked on; it is also the task's result, which decides whether
     * the thumbnails are redrawn.
     */
    private File photo;
    private ImageView mIvAdd;
    private LinearLayout mLLImageList;
    private TextView mTvSubmit;
    private BitmapUtils mBitmapUtils;
    private EditText mEtContent;
    private HttpUtils mHttputil;
    private RequestParams Param;
    private ProgressDialog mProgressDialog;
    private ProgressDialog pp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_support_add);
        // Created before init and before onRestoreInstanceState runs, so the restore step always
        // has a helper to write into.
        imagehelper = new Imagehelper(this);
        init();
    }

    private void init() {
        mBitmapUtils = new BitmapUtils(mActivity);
        mIvAdd = (ImageView) findViewById(R.id.iv_add);
        mIvAdd.setOnClickListener(this);
        mLLImageList = (LinearLayout) findViewById(R.id.ll_image_list);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The LengthFilter set below caps the text at 120 characters, so this toast shows
                // whenever an edit leaves the text exactly at that cap.
                if (s.length() >= 120) {
                    Toast.makeText(mActivity, "已达到最大字符长度限制", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // Starts picking through the helper; the chosen paths return in onActivityResult.
                imagehelper.toSelectImage();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }


    }

    /**
     * Guards against double posting: it is set on entry and cleared on empty input, success and
     * failure, so taps while a request is pending do nothing.
     */
    private boolean isSubmit = false;

    private void submit() {
        if (!isSubmit) {
            isSubmit = true;
            // Text is trimmed first, so input made only of spaces is rejected like empty input.
            String str = mEtContent.getText().toString().trim();
            if (TextUtils.isEmpty(str)) {
                ToastUtils.showError("请输入内容", mActivity);
                isSubmit = false;
                return;
            }
            UserConfig userConfig = UserConfig.getInstance();
            Log.i(Tag, "UserConfig=" + userConfig);
            Log.i(Tag, "uid=" + uid);
            Log.i(Tag, "shequ=" + shequ);
            mHttputil = new HttpUtils();
            Param = new RequestParams();
            Param.addBodyParameter("uid", uid);
            Param.addBodyParameter("VillageId", shequ);
            Param.addBodyParameter("scontent", mEtContent.getText().toString().trim());
            // Parts are named by a counter that advances only for files that exist; with three
            // paths where the second is gone, the parts are file0 and file1.
            if (imagehelper.getmImageList().size() != 0) {
                int index = 0;
                for (String filePath : imagehelper.getmImageList()) {
                    File file = new File(filePath);
                    if (file.exists())
                        Param.addBodyParameter("file" + index++, file);
                }
            }
            // A non-cancelable dialog blocks the screen until one of the callbacks dismisses it.
            mActivity.showDialog(ProgressDialog.show(mActivity, null, "数据正在提交", true, false));
            mHttputil.send(HttpRequest.HttpMethod.POST, "http://www.community-api.example/SheQuApi/AddPropertySpeech", Param, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String str = responseInfo.result;
                    mActivity.dismissDialog();
                    // Success is any response body containing "Success"; any other body is shown
                    // to the user as the error text and the screen stays open.
                    if (str.contains("Success")) {
                        isSubmit = false;
                        SupportAddtActivity.this.finish();
                    } else {
                        ToastUtils.showError(str, mActivity);
                        isSubmit = false;
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mActivity.dismissDialog();
                    ToastUtils.showError(s, mActivity);
                    isSubmit = false;
                }
            });
        }

    }

    /**
     * Uses the same rule as the submit callback: finish on a "Success" substring in msg.obj's
     * text, otherwise show that text as an error.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = msg.obj.toString();
            if (str.contains("Success")) {
                SupportAddtActivity.this.finish();
            } else {
                ToastUtils.showError(str, mActivity);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three request codes differ only in handling: 1 replaces the list from the
        // "select_result" extra and compresses, 2 replaces it from "result_list" and redraws as
        // is, and 1024 appends the helper's file path and then compresses.
        if (resultCode == RESULT_OK) {                        //onActivityResult接收结果
            if (requestCode == 1) {
                imagehelper.setmImageList(data.getStringArrayListExtra("select_result"));
                new DisplayImageTask().execute();
            } else if (requestCode == 2) {
                imagehelper.setmImageList(data.getStringArrayListExtra("result_list"));
                ShowImageList(imagehelper.getmImageList());
            } else if (requestCode == 1024) {
                if (imagehelper.getFilePath() != "") {
                    imagehelper.getmImageList().add(imagehelper.getFilePath());
                    new DisplayImageTask().execute();
                } else {
                    ToastUtils.showError("照片选择失败", this);
                }
            }
        }
    }

    /**
     * Rebuilds the thumbnail strip from scratch; each thumbnail borrows the add button's layout
     * params and height, so all tiles match its size.
     */
    private void ShowImageList(ArrayList<String> mImageList) {
        // This also detaches mIvAdd, which is appended again at the end when there is still room.
        mLLImageList.removeAllViews();
        if (mImageList != null && mImageList.size() != 0) {
            for (int i = 0, count = mImageList.size(); i < count; i++) {
                final int pos = i;

                ImageView imageView = new ImageView(mActivity);
                imageView.setLayoutParams(mIvAdd.getLayoutParams());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The browser is given a 1-based position, so the first thumbnail passes
                        // 1.
                        imagehelper.browerImage(pos + 1);
                    }
                });
                imageView.setMaxHeight(mIvAdd.getHeight());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mLLImageList.addView(imageView);
                mBitmapUtils.display(imageView, mImageList.get(i));
            }
        }
        // The add button stays while there are three images or fewer; with four it is left out,
        // which stops further picking from this strip.
        if (mImageList.size() <= 3) {
            mLLImageList.addView(mIvAdd);
        }
    }

    /**
     * Runs with a progress dialog. It walks the helper's list, keeps paths that are already
     * "UPLOAD_" copies or small enough, and replaces large photos with compressed copies. It then
     * writes the resulting list back into the helper.
     */
    public class DisplayImageTask extends IcoAsyncTask<Integer, Integer, File> {
        @Override
        protected void onPreExecute() {
            mActivity.showDialog(ProgressDialog.show(mActivity, null, "图片正在压缩", true, false));
        }

        @Override
        protected File doInBackground(Integer... params) {
            Log.i(BaseActivity.Tag, "protected File doInBackground(Integer... params) {：" + " getmImageList" + imagehelper.getmImageList());
            if (imagehelper.getmImageList().size() != 0) {
                ArrayList<String> fileList = new ArrayList<>();
                for (String filePath : imagehelper.getmImageList()) {
                    // Paths carrying "UPLOAD_" are copies this task wrote earlier, so rerunning
                    // over a list that already holds them does not compress them a second time.
                    if (filePath.contains("UPLOAD_")) {
                        fileList.add(filePath);
                    } else {
                        photo = new File(filePath);
                        boolean flag = false;
                        try {
                            // The same limits are passed to getImageFile below, so only files that
                            // isBigThan flags get rewritten; the rest keep their own path.
                            if (Common.isBigThan(photo.getAbsolutePath(), 1048576L, 1000, 1000)) {
                                flag = true;
                            } else {
                                fileList.add(photo.getAbsolutePath());
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (e instanceof IOException) {
                                mActivity.showToasts("无法获取图片，请检查图片");
                            } else {
                                mActivity.showToasts("无法获取图片");
                            }
                        }
                        Log.i(BaseActivity.Tag, "flag=" + flag);
                        if (flag) {
                            try {
                                Log.i(BaseActivity.Tag, "path:" + photo.getAbsolutePath());
                                // The copy is written under the external storage image directory
                                // with "UPLOAD_" prefixed to the original file name, which is what
                                // the check above looks for.
                                photo = Common.getImageFile(photo.getAbsolutePath(), 1048576L, 1000, 1000, 100, Environment.getExternalStorageDirectory() + IcoConstant.ResourceDir.IMAGE + "UPLOAD_" + photo.getName());
                                if (photo == null)
                                    mActivity.showToasts("无法压缩图片，请检查SD卡!");
                                else
                                    fileList.add(photo.getAbsolutePath());
                                Log.i(BaseActivity.Tag, "path:" + photo.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (e instanceof IOException) {
                                    mActivity.showToasts("无法压缩图片，请检查SD卡!");
                                } else {
                                    mActivity.showToasts("无法压缩图片!");
                                }
                            }
                        }
                    }
                }
                Log.i(BaseActivity.Tag, "fileList：" + fileList);
                // Replacing the whole list drops every photo that failed to be checked or
                // compressed, so the thumbnails and the upload only see usable files.
                imagehelper.setmImageList(fileList);
            }
            // With an empty list nothing above runs, so the result is whatever photo held from an
            // earlier run, and null on the first one.
            return photo;
        }

        @Override
        protected void onPostExecute(File result) {
            mActivity.dismissDialog();
            // A null result skips the redraw, leaving the previous thumbnails on screen.
            if (result != null) {
                ShowImageList(imagehelper.getmImageList());
            }
        }
    }
}
