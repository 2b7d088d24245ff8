/*
 * Collects a property repair request (contact name, phone, address, booking time, a description of
 * up to 50 characters and optional photos) and posts it as a multipart request. init fills the
 * contact fields from UserConfig and wires the clicks. onClick opens the contact editors, the
 * date-time picker or image selection, and onActivityResult writes their results back. New photos
 * go through DisplayImageTask, which shrinks large ones before ShowImageList redraws the thumbnail
 * strip. submit runs validate, then builds an HttpUtil request whose replies return through
 * handler to helper, and the shared isSubmit flag blocks a second submit until one of helper's
 * callbacks clears it.
 */
package com.nb.community.property.main.repair;

import android.app.Activity;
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
import com.nb.community.R;
import com.nb.community.property.HttpUtil;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.azeutil.ToastUtils;
import com.nb.community.property.helper.HandlerNetHelper;
import com.nb.community.property.helper.Imagehelper;
import com.nb.community.property.main.EditUserInfoActivity;
import com.nb.community.property.views.timepicker.SlideDateTimeListener;
import com.nb.community.property.views.timepicker.SlideDateTimePicker;
import com.nb.community.usercenter.UserConfig;

import ico.ico.util.Common;
import ico.ico.util.IcoAsyncTask;
import ico.ico.util.IcoConstant;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class RepairAddActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvName, mTvNumber, mTvAddress, mTvBookTime;
    /**
     * Request codes for the three contact editors; they differ from the image codes 1, 2 and 1024
     * so onActivityResult can send them to its final switch.
     */
    private static final int NEXT1 = 0x1001;
    private static final int NEXT2 = 0x1002;
    private static final int NEXT3 = 0x1003;
    private ImageView mIvToNext1, mIvToNext2, mIvToNext3, mIvGetTime, mIvAdd;
    /**
     * Shared by the booking label, the saved state and the EndDate sent to the server, so they all
     * hold minute precision and any seconds are dropped.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    private EditText mEtContent;
    private UserConfig userConfig;
    private Date mBookTime;
    private String filePath;
    private TextView mIvSubmit;
    /**
     * 35 minutes, used as the picker's starting offset so a default pick lands just past the
     * 30-minute minimum that validate enforces.
     */
    private static final long MIN_S_30 = 1000 * 60 * 35;
    private static Activity ac;
    private Imagehelper imagehelper;
    private ProgressDialog pp;
    private HttpUtil mHttputil;
    private BitmapUtils mBitmapUtils;
    private LinearLayout mLLImageList;
    private File photo;
    /**
     * Set when a request starts and cleared in each helper callback, so taps on submit while a
     * request is in flight are ignored.
     */
    private boolean isSubmit = false;
    
    /** 网络请求结果的处理 **/
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            helper.handleNetMessage(msg, mActivity);
        }
    };
    
    /**
     * Callbacks for the submit request; normal closes the progress dialog and the screen, error
     * only reports the server message.
     */
    private HandlerNetHelper helper = new HandlerNetHelper()
    {
        @Override
        public void error(com.nb.community.property.pojo.Error error)
        {
            isSubmit = false;
            ToastUtils.showError(error.getMessageValue(), RepairAddActivity.this);
        }

        @Override
        public void empty(com.nb.community.property.pojo.Error error)
        {
            isSubmit = false;
        }
        @Override
        public void normal(JSONObject jsonObject)
        {
            isSubmit = false;
            LogUtil.i(Tag, "提交成功" + jsonObject.toString());
            mActivity.dismissDialog();
            mActivity.finish();
        }
        @Override
        public void finish()
        {
            LogUtil.i(Tag, "结束");
            // Also reached after a refusal or a network failure: the form must close its dialog and
            // accept a new submit.
            isSubmit = false;
            mActivity.dismissDialog();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_repair_add);
        ac = this;
        imagehelper = new Imagehelper(this);

        Log.w(Tag, mActivity.getClass().getName() + "onCreate");
        
        init();
    }

    /**
     * The contact fields start from the stored account values, and each one is clickable so it can
     * be edited for this request only.
     */
    private void init() {
        userConfig = UserConfig.getInstance();
        mTvName = (TextView) findViewById(R.id.tv_name);
        mLLImageList = (LinearLayout) findViewById(R.id.ll_image_list);
        mIvAdd = (ImageView) findViewById(R.id.iv_add);
        mIvAdd.setOnClickListener(this);
         mBitmapUtils = new BitmapUtils(this);
        mTvName.setText(userConfig.getRName());
        
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvNumber.setText(userConfig.getMobile());
        
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvAddress.setText(userConfig.getCurrAddress());
        
        mTvBookTime = (TextView) findViewById(R.id.tv_book_time);
        mTvBookTime.setText("请选择时间");
        mBookTime = null;
        mTvBookTime.setOnClickListener(this);
        
        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The LengthFilter below caps input at 50 characters, so this toast appears on
                // every edit once the text is at the cap.
                if (s.length() >= 50) {
                    Toast.makeText(mActivity, "已达到最大字符长度限制", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mEtContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50)});

        mIvSubmit = (TextView) findViewById(R.id.iv_submit);
        mIvGetTime = (ImageView) findViewById(R.id.iv_gettime);
        mIvGetTime.setOnClickListener(this);
        mIvSubmit.setOnClickListener(this);
        
        mIvToNext1 = (ImageView) findViewById(R.id.iv_toNext_1);
        mIvToNext2 = (ImageView) findViewById(R.id.iv_toNext_2);
        mIvToNext3 = (ImageView) findViewById(R.id.iv_toNext_3);
        
        mIvToNext1.setOnClickListener(this);
        mIvToNext2.setOnClickListener(this);
        mIvToNext3.setOnClickListener(this);
        
        mTvName.setOnClickListener(this);
        mTvNumber.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(Tag, "onSaveInstanceState");
        Log.w(Tag, "imagehelper.getmImageList=" + imagehelper.getmImageList());
        if (mBookTime != null) {
            outState.putString("mBookTime", mFormatter.format(mBookTime));
        }
        outState.putString("filePath", imagehelper.getFilePath());
        outState.putStringArrayList("getmImageList", imagehelper.getmImageList());
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only while the new helper has no file path, so state it already holds is not
        // overwritten.
        if (TextUtils.isEmpty(imagehelper.getFilePath())) {
            imagehelper.setFilePath(savedInstanceState.getString("filePath"));
            imagehelper.setmImageList(savedInstanceState.getStringArrayList("getmImageList"));
            if (savedInstanceState.containsKey("mBookTime")) {
                Log.i(Tag, "mBookTime=" + savedInstanceState.getString("mBookTime"));
                try
                {
                    mBookTime = mFormatter.parse(savedInstanceState.getString("mBookTime"));
                    Log.i(Tag, "mBookTime=" + mBookTime);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                // Also sets the label, because init has just reset it to the placeholder.
                mTvBookTime.setText(mFormatter.format(mBookTime));
            }
            Log.i(Tag, "imagehelper.getmImageList=" + imagehelper.getmImageList());
            Log.w(Tag, "onRestoreInstanceState");
        }
    }

    /**
     * 校验
     */
    private boolean validate() {
        boolean result = false;
        if(mBookTime == null){
            ToastUtils.showError("请选择预约时间", this);
        } else {
            Date curDate = new Date(System.currentTimeMillis() + 30*60*1000);
            if(mBookTime.compareTo(curDate)<0){
                ToastUtils.showError("请将预约时间调整至30分钟以后", this);
            }else{
                if(TextUtils.isEmpty(mEtContent.getText().toString().trim())){
                    ToastUtils.showError("请填写报修详情", this);
                } else {
                    // Trimmed, so a field holding only spaces counts as empty.
                    String[] strArr = new String[] {
                            mTvName.getText().toString().trim(),
                            mTvNumber.getText().toString().trim(),
                            mTvAddress.getText().toString().trim()
                    };
                   if (TextUtils.isEmpty(strArr[0])) {
                        ToastUtils.showError("请填写完整个人信息", RepairAddActivity.this);
                    } else if(TextUtils.isEmpty(strArr[1])){
                        ToastUtils.showError("请填写完整个人信息", RepairAddActivity.this);
                    } else if (TextUtils.isEmpty(strArr[2])) {
                        ToastUtils.showError("请输入地址", this);
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 提交操作
     */
    private void submit(){
        if(!isSubmit && validate()){
            isSubmit = true;
            mHttputil = new HttpUtil(mActivity, handler, "http://www.community-api.example/SheQuApi/SavePropertyRepair", false);
            mHttputil.addRequestMap("VillageId", userConfig.getSheQu());
            mHttputil.addRequestMap("EndDate", mTvBookTime.getText().toString().trim());
            mHttputil.addRequestMap("Description", mEtContent.getText().toString().trim());
            mHttputil.addRequestMap("RepairUserId", userConfig.getAccountId());
            mHttputil.addRequestMap("RepairStatus", 1);
            mHttputil.addRequestMap("RepairUserName", mTvName.getText().toString().trim());
            mHttputil.addRequestMap("RepairUserPhone", mTvNumber.getText().toString().trim());
            mHttputil.addRequestMap("RepairUserAddress", mTvAddress.getText().toString().trim());
            
            // 显示进度条
            mActivity.showDialog(ProgressDialog.show(mActivity, null, "数据提交中", true, false));
            
            // 设置图片相关
            if (imagehelper.getmImageList().size() != 0) {
                mHttputil.addRequestMap("file", imagehelper.getmImageFileList());
            }
            mHttputil.setMethod(HttpUtil.METHOD.MULTIPARTPOST);
            mHttputil.doStart();
        }
    }

    /**
     * 压缩照片
     */
    public class DisplayImageTask extends IcoAsyncTask<Integer, Integer, File>
    {
        @Override
        protected void onPreExecute()
        {
            mActivity.showDialog(ProgressDialog.show(mActivity, null, "图片正在压缩", true, false));
        }

        @Override
        protected File doInBackground(Integer... params)
        {
            Log.i(Tag, "protected File doInBackground(Integer... params) {： getmImageList" + imagehelper.getmImageList());
            if (imagehelper.getmImageList().size() != 0)
            {
                ArrayList<String> fileList = new ArrayList<String>();
                for (String path : imagehelper.getmImageList())
                {
                    // Compressed copies are written with this prefix, so a later run, for example
                    // after a camera shot is appended, keeps them as they are instead of
                    // compressing them again.
                    if (path.contains("UPLOAD_"))
                    {
                        fileList.add(path);
                    } else
                    {
                        photo = new File(path);
                        boolean flag = false;
                        try
                        {
                            // Passes a 1 MiB size limit and 1000 by 1000 bounds; a photo within
                            // them is kept at its own path, otherwise flag marks it for
                            // compression.
                            if (!Common.isBigThan(photo.getAbsolutePath(), 1 * 1024 * 1024, 1000.0f, 1000.0f))
                            {
                                fileList.add(photo.getAbsolutePath());
                            } else
                            {
                                flag = true;
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            if (e instanceof IOException)
                            {
                                mActivity.showToasts("无法获取图片，请检查图片");
                            } else
                            {
                                mActivity.showToasts("无法获取图片");
                            }
                        }
                        Log.i(Tag, "flag=" + flag);
                        if (flag)
                        {
                            try
                            {
                                // 压缩图片
                                Log.i(Tag, "path:" + photo.getAbsolutePath());
                                // Writes the compressed copy into the app image folder on external
                                // storage under UPLOAD_ plus the original name; a null result
                                // drops the photo from the list.
                                photo = Common.getImageFile(photo.getAbsolutePath(), 1 * 1024 * 1024, 1000.0f, 1000.0f, 100,
                                        Environment.getExternalStorageDirectory() + IcoConstant.ResourceDir.IMAGE
                                                + "UPLOAD_" + photo.getName());
                                if (photo == null)
                                {
                                    mActivity.showToasts("无法压缩图片，请检查SD卡!");
                                } else
                                {
                                    fileList.add(photo.getAbsolutePath());
                                }
                                Log.i(Tag, "path:" + photo.getAbsolutePath());
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                if (e instanceof IOException)
                                {
                                    mActivity.showToasts("无法压缩图片，请检查SD卡!");
                                } else
                                {
                                    mActivity.showToasts("无法压缩图片");
                                }
                            }
                        }
                    }
                }
                Log.i(Tag, "fileList：" + fileList);
                imagehelper.setmImageList(fileList);
            }
            // photo is a field, so this is the last file handled in this run or an earlier one;
            // onPostExecute redraws the thumbnails only when it is non-null.
            return photo;
        }

        @Override
        protected void onPostExecute(File file)
        {
            mActivity.dismissDialog();
            if (file != null)
            {
                ShowImageList(imagehelper.getmImageList());
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        Intent intent;
        // The name, number and address rows open EditUserInfoActivity with EditType 1, 2 or 3 and
        // the current text; the edited value returns through onActivityResult.
        switch (v.getId()) {
            case R.id.iv_submit:
                submit();
                break;
            case R.id.iv_add:
                imagehelper.toSelectImage();
                break;
            case R.id.tv_name:
            case R.id.iv_toNext_1:
                intent = new Intent(this, EditUserInfoActivity.class);
                intent.putExtra("EditType", 1);
                intent.putExtra("Value", mTvName.getText().toString().trim());
                startActivityForResult(intent, NEXT1);
                break;
            case R.id.tv_number:
            case R.id.iv_toNext_2:
                intent = new Intent(this, EditUserInfoActivity.class);
                intent.putExtra("EditType", 2);
                intent.putExtra("Value", mTvNumber.getText().toString().trim());
                startActivityForResult(intent, NEXT2);
                break;
            case R.id.tv_address:
            case R.id.iv_toNext_3:
                intent = new Intent(this, EditUserInfoActivity.class);
                intent.putExtra("EditType", 3);
                intent.putExtra("Value", mTvAddress.getText().toString().trim());
                startActivityForResult(intent, NEXT3);
                break;
            case R.id.tv_book_time:
            case R.id.iv_gettime:
                Calendar cal = Calendar.getInstance();
                // The picker opens 35 minutes ahead of now rather than at the current time.
                Date date = new Date(cal.getTimeInMillis() + MIN_S_30);
                SlideDateTimePicker picker = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(date)
                        .setIs24HourTime(true)
                        .build();
                picker.show();
                break;
            default:
                break;
        }
    }


    /**
     * A chosen time replaces mBookTime and the label; cancelling restores the label from
     * mBookTime, or the placeholder when none was chosen.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            mBookTime = date;
            mTvBookTime.setText(mFormatter.format(mBookTime));
        }

        @Override
        public void onDateTimeCancel() {
            mTvBookTime.setText(mBookTime != null ? mFormatter.format(mBookTime) : "请选择时间");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled picker or editor leaves the
        // form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Code 1 replaces the whole list with the select_result paths and recompresses; code 2
            // takes the result_list paths and redraws without compressing.
            if (requestCode == 1)
            {
                // 选择图片
                imagehelper.setmImageList(data.getStringArrayListExtra("select_result"));
                new DisplayImageTask().execute();
            } else if (requestCode == 2)
            {
                // 查看图片
                imagehelper.setmImageList(data.getStringArrayListExtra("result_list"));
                ShowImageList(imagehelper.getmImageList());
            } else if (requestCode == 1024)
            {
                // 照相
                if (!TextUtils.isEmpty(imagehelper.getFilePath()))
                {
                    // The camera file is appended to the existing list, so earlier photos stay and
                    // the task skips any already prefixed with UPLOAD_.
                    imagehelper.getmImageList().add(imagehelper.getFilePath());
                    new DisplayImageTask().execute();
                } else
                {
                    ToastUtils.showError("照片选择失败", this);
                }
            } else {
                String content;
                // Editor results carry the new text in the CONTENT extra, which replaces the label
                // for this request only.
                switch (requestCode) {
                    case NEXT1:
                       content = data.getStringExtra("CONTENT");
                        mTvName.setText(content);
                        break;
                    case NEXT2:
                        content = data.getStringExtra("CONTENT");
                        mTvNumber.setText(content);
                        break;
                    case NEXT3:
                        content = data.getStringExtra("CONTENT");
                        mTvAddress.setText(content);
                        break;
                }
            }
        }
    }
    
    /**
     * Rebuilds the strip from scratch. Each thumbnail copies the add button's layout and opens the
     * image browser at a 1-based index, so the first image passes 1.
     */
    private void ShowImageList(ArrayList<String> mImageList)
    {
        mLLImageList.removeAllViews();
        if(mImageList != null && mImageList.size() != 0){
            for (int i = 0, max = mImageList.size(); i < max; i++)
            {
                final int pos = i;
                // 图片
                ImageView imageView = new ImageView(mActivity);
                imageView.setLayoutParams(mIvAdd.getLayoutParams());
                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        imagehelper.browerImage(pos + 1);
                    }
                });
                imageView.setMaxHeight(mIvAdd.getHeight());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mLLImageList.addView(imageView);
                mBitmapUtils.display(imageView, mImageList.get(i));
            }
        }
        // The add button is put back after the thumbnails while the list has three or fewer
        // entries; with four images it no longer appears.
        if(mImageList.size() <= 3){
            mLLImageList.addView(mIvAdd);
        }
    }
}
