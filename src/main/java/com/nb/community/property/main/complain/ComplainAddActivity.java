/*
 * A form screen for filing a property complaint, built on BaseActivity. init wires the views,
 * fills the contact fields from UserConfig and starts two requests that fill the complaint-type
 * and complaint-target spinners. Photo paths live in imagehelper's list, which is the one shared
 * store: the picker results replace it, DisplayImageTask rewrites it with compressed copies,
 * ShowImageList draws it, and submit uploads it. submit checks the form, sends everything as one
 * multipart POST and closes the screen on success. The edit screens return edited name, phone and
 * address through onActivityResult.
 */
package com.nb.community.property.main.complain;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nb.community.R;
import com.nb.community.property.HttpUtil;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.azeutil.ToastUtils;
import com.nb.community.property.helper.HandlerNetHelper;
import com.nb.community.property.helper.Imagehelper;
import com.nb.community.property.main.EditUserInfoActivity;
import com.nb.community.usercenter.UserConfig;

import ico.ico.util.Common;
import ico.ico.util.IcoAsyncTask;
import ico.ico.util.IcoConstant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the three EditUserInfoActivity screens; 4097 to 4099 keep them apart from
     * the image request codes 1, 2 and 1024 handled in onActivityResult.
     */
    private static final int NEXT1 = 4097;
    private static final int NEXT2 = 4098;
    private static final int NEXT3 = 4099;
    private ImageView mIvAdd;
    private TextView mIvSubmit;
    /**
     * Set by DisplayImageTask as it walks the image list and returned as its result, so it
     * outlives a single run.
     */
    private File photo;
    private BitmapUtils mBitmapUtils;
    private Imagehelper imagehelper;
    private LinearLayout mLLImageList;
    private EditText mEtContent;
    private ImageView mIvNext1;
    private ImageView mIvNext2;
    private ImageView mIvNext3;
    private TextView mTvAddress;
    private TextView mTvNumber;
    private TextView mTvName;
    private UserConfig mUserConfig;
    private Spinner mSpinner1;
    private ArrayList<ComplainType> complainTypes;
    private Spinner mSpinner2;
    private HttpUtils mHttputil;
    private RequestParams Param;
    private ProgressDialog pp;

    /**
     * Guards submit against a second tap while a POST is in flight; every branch of the response
     * callbacks sets it back to false.
     */
    private boolean isSubmit = false;

    /**
     * Only assigned and shown by showProgressDialog.
     */
    private ProgressDialog icoDialog;
    private ArrayAdapter<ComplainType> adapter;
    private ArrayAdapter<ComplainWhere> adapter1;


    /**
     * The layout must be set before init, because init looks up every view with findViewById; the
     * image helper must exist before init because the restore and click paths read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(Tag, "protected void onCreate(Bundle savedInstanceState) {");
        setContentView(R.layout.activity_property_complain_add);
        mBitmapUtils = new BitmapUtils(this);
        imagehelper = new Imagehelper(this);
        init();


    }

    /**
     * Builds the multipart request from the form and the image list and posts it once, then closes
     * the screen on success.
     */
    private void submit() {
        if (isSubmit) {
            return;
        }
        // validate already shows its own specific toast for the field that failed before this
        // general one is shown.
        if (!validate()) {
            ToastUtils.showError("请填写完整信息", mActivity);
            return;
        }
        // Set before the request is built so that a second tap returns at the first check.
        isSubmit = true;
        mHttputil = new HttpUtils();
        Param = new RequestParams();
        // VillageId and ComplainUserId come from UserConfig, not from the form, so the user cannot
        // edit them here.
        Param.addBodyParameter("VillageId", mUserConfig.getSheQu());
        Param.addBodyParameter("Description", mEtContent.getText().toString().trim());
        Param.addBodyParameter("ComplainUserId", mUserConfig.getAccountId());
        Param.addBodyParameter("ComplainStatus", "1");
        Param.addBodyParameter("ComplainUserName", mTvName.getText().toString().trim());
        Param.addBodyParameter("ComplainUserPhone", mTvNumber.getText().toString().trim());
        Param.addBodyParameter("ComplainUserAddress", mTvAddress.getText().toString().trim());
        // ComplainType carries the id of the second spinner's ComplainWhere item, and
        // DDL_ComplainType carries the id of the first spinner's ComplainType item.
        Param.addBodyParameter("ComplainType", ((ComplainWhere) mSpinner2.getSelectedItem()).id + "");
        Param.addBodyParameter("DDL_ComplainType", ((ComplainType) mSpinner1.getSelectedItem()).id + "");

        com.lidroid.xutils.util.LogUtils.i("DDL_ComplainType:" + ((ComplainWhere) mSpinner2.getSelectedItem()).id);
        // Images become parts named file0, file1 and so on; the counter only advances for paths
        // that exist, so the names stay contiguous. For example, three paths where the second file
        // is gone give file0 and file1.
        if (imagehelper.getmImageList().size() != 0) {
            int i = 0;
            for (String pic : imagehelper.getmImageList()) {
                File file = new File(pic);
                if (file.exists()) {
                    Param.addBodyParameter("file" + i++, file);
                }
            }
        }
        // The blocking dialog is closed again by dismissDialog in both the success and the failure
        // callback.
        mActivity.showDialog(ProgressDialog.show(mActivity, null, "正在提交", true, false));
        mHttputil.send(HttpRequest.HttpMethod.POST, "http://api.property-service.example/SheQuApi/SavePropertyComplain", Param, new
                RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mActivity.dismissDialog();
                        try {
                            LogUtil.i(Tag, "结果:" + responseInfo.result);
                            String str = responseInfo.result;
                            // Success is found by a plain substring test on the raw body; any
                            // other body must be JSON with a messageValue field, which is shown to
                            // the user.
                            if (str.contains("Success")) {
                                isSubmit = false;
                                ToastUtils.showError("提交成功", mActivity);
                                finish();
                            } else {
                                isSubmit = false;
                                JSONObject jsonObject = new JSONObject(str);
                                String messageValue = jsonObject.getString("messageValue");
                                ToastUtils.showError(messageValue, mActivity);
                            }
                        } catch (JSONException e) {
                            // Covers a body that is neither a success nor JSON with messageValue;
                            // the flag is cleared so the user can try again.
                            e.printStackTrace();
                            isSubmit = false;
                            ToastUtils.showError("提交失败", mActivity);
                        }
                    }

                    @Override
                    public void onFailure
                            (HttpException e, String
                                    s) {
                        // Network failure keeps the screen open with all input intact, so a retry
                        // only needs another tap.
                        isSubmit = false;
                        mActivity.dismissDialog();
                        ToastUtils.showError("提交失败,请检查网络", mActivity);

                    }
                });

    }

    /**
     * Returns false at the first missing value and shows a toast naming it: the complaint type
     * first, then the content, then name, address and phone together.
     */
    private boolean validate
            () {
        // The type adapter's getItemId returns -1 for a type whose id is empty, so such an entry
        // counts as unselected; the null test covers a spinner that has no items yet because the
        // type list has not loaded.
        if (mSpinner1.getSelectedItemId() == -1 || mSpinner1.getSelectedItem() == null) {
            ToastUtils.showError("请选择投诉类型", ComplainAddActivity.this);
            return false;
        }
        com.lidroid.xutils.util.LogUtils.i("投诉类型：" + mSpinner2.getSelectedItemId());
        // Content is trimmed first, so a text made only of spaces is rejected.
        if (TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
            ToastUtils.showError("请填写投诉内容", ComplainAddActivity.this);
            return false;
        }
        String name = mTvName.getText().toString().trim();
        String address = mTvAddress.getText().toString().trim();
        String number = mTvNumber.getText().toString().trim();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || TextUtils.isEmpty(number)) {
            ToastUtils.showError("请填写完整信息", ComplainAddActivity.this);
            return false;
        }
        return true;
    }

    /**
     * Only the camera file path and the image path list are saved; the spinner data and text
     * fields are not stored here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", imagehelper.getFilePath());
        outState.putStringArrayList("getmImageList", imagehelper.getmImageList());
        Log.i(Tag, "outState.putSerializable(\"complainTypes\", complainTypes);");
        Log.i(Tag, "onSaveInstanceState");
    }

    /**
     * The restore runs only when the helper has no camera path yet. That is the case after the
     * activity is rebuilt, because onCreate creates a new Imagehelper.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(Tag, "protected void onRestoreInstanceState(Bundle savedInstanceState) {");

        if (TextUtils.isEmpty(imagehelper.getFilePath())) {
            imagehelper.setFilePath(savedInstanceState.getString("filePath"));

            imagehelper.setmImageList(savedInstanceState.getStringArrayList("getmImageList"));
        }


        Log.i(Tag, "onRestoreInstanceState");
    }

    /**
     * Each contact field opens EditUserInfoActivity from either its text or its arrow. EditType 1,
     * 2 or 3 picks the field, and the current trimmed value is passed on for editing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_submit:
                submit();
                break;
            case R.id.iv_add:
                imagehelper.toSelectImage();
                break;
            case R.id.iv_toNext_1:
            case R.id.tv_name:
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
        }

    }

    /**
     * Must run after setContentView. It binds views and listeners, fills the contact fields,
     * builds both spinner adapters and starts the two list requests.
     */
    private void init
            () {
        complainTypes = new ArrayList<>();
        mLLImageList = (LinearLayout) findViewById(R.id.ll_image_list);
        mIvAdd = (ImageView) findViewById(R.id.iv_add);
        mIvAdd.setOnClickListener(this);
        mUserConfig = UserConfig.getInstance();
        mTvName = (TextView) findViewById(R.id.tv_name);

        mTvName.setText(mUserConfig.getRName());
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvNumber.setText(mUserConfig.getMobile());
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvAddress.setText(mUserConfig.getCurrAddress());
        mEtContent = (EditText) findViewById(R.id.et_content);

        // Only afterTextChanged does anything: it warns the user once the text reaches the
        // 50-character limit set below.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 50) {
                    Toast.makeText(mActivity, "已达到最大字符长度限制", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The LengthFilter stops input at 50 characters, so the watcher above sees 50 as the
        // largest length, and it is the only length that brings up the warning.
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        mIvSubmit = (TextView) findViewById(R.id.iv_submit);
        mIvNext1 = (ImageView) findViewById(R.id.iv_toNext_1);
        mIvNext2 = (ImageView) findViewById(R.id.iv_toNext_2);
        mIvNext3 = (ImageView) findViewById(R.id.iv_toNext_3);
        mIvNext1.setOnClickListener(this);
        mIvNext2.setOnClickListener(this);
        mIvNext3.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
        mTvNumber.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mIvSubmit.setOnClickListener(this);
        mSpinner1 = (Spinner) findViewById(R.id.sp1);
        mSpinner2 = (Spinner) findViewById(R.id.sp2);
        complainTypes = new ArrayList<>();
        Log.i(Tag, "adapter = new ArrayAdapter<ComplainType>(mActivity, android.R.layout.simple_spinner_item, complainTypes) {");
        // The adapter holds complainTypes directly, so the network handler fills that list and
        // then calls notifyDataSetChanged to show the new entries.
        adapter = new
                ArrayAdapter<ComplainType>(mActivity,
                android.R.layout.simple_spinner_item, complainTypes) {
            private LayoutInflater inflater;

            @Override
            public View getView(int position, View convertView, ViewGroup
                    parent) {

                // Rows are inflated once and reused through convertView; the inflater is created
                // on first use and kept.
                if (convertView == null) {
                    if (inflater == null) {
                        inflater = LayoutInflater.from(mActivity);
                    }
                    convertView = inflater.inflate(R.layout.complain_spinner_item1, null);
                }
                TextView tv = (TextView) convertView.findViewById
                        (R.id.text1);
                ComplainType complainType = getItem(position);
                tv.setText(complainType.name);
                return convertView;
            }

            // The spinner id is the server Id parsed as a long, for example "7" gives 7. An empty
            // Id gives Adapter.IGNORE_ITEM_VIEW_TYPE, which is -1, and validate rejects that
            // value.
            @Override
            public long getItemId(int position) {
                Log.i(Tag, "complainTypes=" + complainTypes);
                Log.i(Tag, "public long getItemId(int position) {=" + position);
                String complainTypeStr = getItem(position).id;
                if (TextUtils.isEmpty(complainTypeStr))
                    return Adapter.IGNORE_ITEM_VIEW_TYPE;
                else return Long.parseLong(complainTypeStr);
            }
        };
        // The drop-down uses the same row layout; toString returns name, so any default rendering
        // of an item also shows the type name.
        adapter.setDropDownViewResource(R.layout.complain_spinner_item1);
        mSpinner1 = (Spinner) findViewById(R.id.sp1);
        // 将适配器添加到下拉列表上
        mSpinner1.setAdapter(adapter);
        // The drop-down is as wide as the default display, and the white popup background sits
        // behind the custom rows.
        mSpinner1.setDropDownWidth(ComplainAddActivity.this.getWindow()
                .getWindowManager().getDefaultDisplay().getWidth());
        mSpinner1.setPopupBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getComplainType();

        // A new list is always empty, so the default target with id 1 is always added before the
        // server reply comes.
        complainPlace = new ArrayList<>();
        if (complainPlace.size() == 0) {
            complainPlace.clear();
            complainPlace.add(new ComplainWhere(1, "分公司"));
        }
        // The request is sent before adapter1 is assigned below; the reply handler calls
        // adapter1.notifyDataSetChanged, so adapter1 must be built by the time the response
        // arrives.
        addComplainPlace();

        // Bound to complainPlace, so the entries added by addComplainPlace show after its
        // notifyDataSetChanged.
        adapter1 = new ArrayAdapter<ComplainWhere>(mActivity, android.R.layout.simple_spinner_item, complainPlace) {
            private LayoutInflater inflater;

            @Override
            public View getView(int position, View convertView, ViewGroup
                    parent) {

                if (convertView == null) {
                    if (inflater == null) {
                        inflater = LayoutInflater.from(mActivity);
                    }
                    convertView = inflater.inflate(R.layout.complain_spinner_item1, null);
                }
                TextView tv = (TextView) convertView.findViewById
                        (R.id.text1);
                ComplainWhere item = getItem(position);
                tv.setText(item.Name);
                return convertView;
            }

            @Override
            public long getItemId
                    (int position) {
                // Returns the default id, which is the row position, not ComplainWhere.id; submit
                // reads the id straight from the selected item instead.
                return super.getItemId
                        (position);
            }
        };

        mSpinner2.setDropDownWidth(ComplainAddActivity.this.getWindow()
                .getWindowManager().getDefaultDisplay().getWidth());
        mSpinner2.setPopupBackgroundDrawable(new ColorDrawable(Color.WHITE));

        adapter1.setDropDownViewResource(R.layout.complain_spinner_item1);
        mSpinner2.setAdapter(adapter1);
    }

    /**
     * @see #adapter1
     */
    private void addComplainPlace() {
        // Posts with no parameters and appends each entry of ComplaintToList to complainPlace. An
        // entry's Id and Name go into a new ComplainWhere.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.property-service.example/SheQuApi/GetComplaintToWhere", new
                RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            LogUtils.i(responseInfo.result);
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            JSONArray complainToList = jsonObject.getJSONArray("ComplaintToList");
                            for (int i = 0; i < complainToList.length(); i++) {
                                JSONObject jsonObject1 = complainToList.getJSONObject(i);
                                ComplainWhere complainWhere = new ComplainWhere();
                                complainWhere.id = jsonObject1.getInt("Id");
                                complainWhere.Name = jsonObject1.getString("Name");
                                // ComplainWhere equality compares only id, so a server entry with
                                // Id 1 is skipped and the local default entry keeps its own name.
                                if (!complainPlace.contains(complainWhere))
                                    complainPlace.add(complainWhere);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a JSON error, so any entries added before the bad one
                        // still show.
                        adapter1.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the list keeps only the default target, so the form can still
                        // be submitted.
                        ToastUtils.showError("网络错误，请重试", mActivity);
                    }
                });
    }


    /**
     * Only RESULT_OK results are handled, so a cancelled picker or edit screen leaves the image
     * list and the fields as they were.
     */
    @Override
    protected void onActivityResult
            (int requestCode, int resultCode, Intent
                    data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The gallery result replaces the whole list, and the task then compresses large
                // files before the list is drawn.
                case 1://打开相册
                    imagehelper.setmImageList(data.getStringArrayListExtra("select_result"));
                    new DisplayImageTask().execute();
                    break;
                // A result_list result replaces the list and is drawn at once, with no compression
                // step.
                case 2:
                    imagehelper.setmImageList(data.getStringArrayListExtra("result_list"));
                    ShowImageList(imagehelper.getmImageList());
                    break;
                // The camera writes to the helper's file path; that path is added to the list and
                // compressed. An empty path means no capture path was set, so an error toast is
                // shown.
                case 1024:
                    if (!TextUtils.isEmpty(imagehelper.getFilePath())) {
                        imagehelper.getmImageList().add(imagehelper.getFilePath());
                        new DisplayImageTask().execute();
                    } else {
                        ToastUtils.showError("照片选择失败", ComplainAddActivity.this);
                    }
                    break;
                // Each edit screen returns its new text under "CONTENT", which replaces the field
                // it was opened for.
                case NEXT1:
                    String name = data.getStringExtra("CONTENT");
                    mTvName.setText(name);
                    break;
                case NEXT2:
                    String number = data.getStringExtra("CONTENT");
                    mTvNumber.setText(number);
                    break;
                case NEXT3:
                    String address = data.getStringExtra("CONTENT");
                    mTvAddress.setText(address);
                    break;
            }
        }
    }

    /**
     * Each call creates a new dialog that the user cannot cancel, stores it in icoDialog and shows
     * it with a submitting message.
     */
    public void showProgressDialog
            () {

        icoDialog = new ProgressDialog
                (mActivity);

        if (!icoDialog.isShowing()) {
            icoDialog.setMessage
                    ("数据正在提交");
            icoDialog.setCancelable
                    (false);
            icoDialog.show();
        }

    }


    /**
     * Rebuilds the thumbnail row from scratch: one ImageView per path, then the add button last
     * while there are at most three images. For example, three images show three thumbnails and
     * the add button; four show no add button.
     */
    private void ShowImageList
            (ArrayList<String> mImageList) {
        // Removing all views also takes out mIvAdd, which is why it is added back at the end.
        mLLImageList.removeAllViews();

        if (mImageList != null && mImageList.size() != 0) {

            final int max = mImageList.size();
            for (int i = 0; i < max; i++) {
                final int pos = i;
                ImageView imageView = new ImageView(mActivity);
                // Thumbnails reuse the add button's layout params and height, so they match its
                // size in the row.
                imageView.setLayoutParams(mIvAdd.getLayoutParams());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes a one-based index, so the first thumbnail passes 1.
                        imagehelper.browerImage(pos + 1);
                    }
                });
                imageView.setMaxHeight(mIvAdd.getHeight());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mLLImageList.addView(imageView);
                mBitmapUtils.display(imageView, mImageList.get(i));
            }
        }
        if (mImageList.size() <= 3)
            mLLImageList.addView(mIvAdd);


    }

    /**
     * The reply goes to handlerType, which passes it to mHandlerHelpType; both are field
     * initialisers, so they exist before init calls this method.
     */
    private void getComplainType() {
        HttpUtil httpUtil = new HttpUtil(mActivity, handlerType,
                "http://api.property-service.example/SheQuApi/GetComplaintType");
        httpUtil.doStart();
    }


    /**
     * Parses the type list into complainTypes and refreshes the type spinner in finish; error and
     * empty leave the list as it is.
     */
    private HandlerNetHelper mHandlerHelpType = new HandlerNetHelper() {
        @Override
        public void error
                (com.nb.community.property.pojo.Error error) {
        }

        @Override
        public void empty
                (com.nb.community.property.pojo.Error error) {

        }

        /**
         * @see #getComplainType()
         * @see #adapter
         */
        @Override
        public void normal(JSONObject jsonObject1) {
            // This form reads ComplaintTypeList from a JSON object and appends to complainTypes
            // without clearing it first.
            try {

                Log.i(Tag, "public void normal(String jsonObject1) {  complainTypes");
                JSONArray complainTypeList = jsonObject1.getJSONArray("ComplaintTypeList");
                for (int i = 0; i < complainTypeList.length(); i++) {
                    ComplainType complainType = new ComplainType();
                    JSONObject jsonObject2 = complainTypeList.getJSONObject(i);
                    complainType.id = jsonObject2.getString("Id");
                    complainType.name = jsonObject2.getString("Name");
                    // complainTypes is the list the type adapter holds, so the new entries show
                    // only after finish calls notifyDataSetChanged.
                    complainTypes.add(complainType);
                    Log.i(Tag, "public void normal(String string) {  complainTypes=" + complainTypes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(Tag, "服务器发生错误");
                ToastUtils.showError("服务器发生错误", mActivity);
            }
        }

        // This form expects the body to be a bare JSON array; it clears the list first, so only
        // the latest reply's types remain.
        @Override
        public void normal(String string) {
            super.normal(string);
            complainTypes.clear();
            Log.i(Tag, "public void normal(String string) {  complainTypes");
            try {
                JSONArray jsonArray = new JSONArray(string);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ComplainType complainType = new ComplainType();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    complainType.id = jsonObject2.getString("Id");
                    complainType.name = jsonObject2.getString("Name");
                    complainTypes.add(complainType);
                }
                Log.i(Tag, "public void normal(String string) {  complainTypes=" + complainTypes);

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(Tag, "服务器发生错误");
                ToastUtils.showError("服务器发生错误", mActivity);
            }

        }

        // Refreshes the type spinner after the reply has been handled, so the parsed types become
        // visible.
        @Override
        public void finish() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * @see #mHandlerHelpType
     */
    private Handler handlerType = new Handler() {
        // Passes every network message to mHandlerHelpType, which calls back error, empty, normal
        // or finish.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mHandlerHelpType.handleNetMessage(msg, mActivity);
        }
    };
    /**
     * Holds the complaint targets for the second spinner: the local default entry plus the entries
     * from the server.
     */
    private ArrayList<ComplainWhere> complainPlace;


    /**
     * One complaint type: a server Id kept as a string, and a display name. Two types are equal
     * only when both fields match.
     */
    class ComplainType {
        String id;
        String name;

        @Override
        public boolean equals
                (Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ComplainType that = (ComplainType) o;

            // Compares the fields in a null-aware way: two null ids count as equal, and a null id
            // never matches a non-null one.
            if (id != null ? !id.equals(that.id) : that.id != null) return false;
            return !(name != null ? !name.equals(that.name) : that.name != null);

        }

        @Override
        public int hashCode() {
            int result = id.hashCode();
            result = 31 * result + (name != null ? name.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * One complaint target. Equality and hashCode use only id, which is what the duplicate check
     * in addComplainPlace depends on.
     */
    private static class ComplainWhere {
        int id;
        String Name;

        public ComplainWhere() {
        }

        @Override
        public boolean equals
                (Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ComplainWhere that = (ComplainWhere) o;

            return id == that.id;

        }

        @Override
        public int hashCode() {
            return id;
        }

        /**
         * Used for the local default entry; the no-argument constructor serves the entries parsed
         * from the server.
         */
        public ComplainWhere(int id, String name) {
            this.id = id;
            Name = name;
        }

        @Override
        public String toString() {
            return Name;
        }
    }

    /**
     * Compresses selected images larger than 1 MB or 1000px into "UPLOAD_" copies before upload.
     */
    public class DisplayImageTask extends IcoAsyncTask<Integer, Integer, File> {

        /**
         * Shows a blocking dialog while compressing; onPostExecute always closes it, whatever the
         * result.
         */
        @Override
        protected void onPreExecute() {
            mActivity.showDialog(ProgressDialog.show(mActivity, null, "图片正在压缩", true,
                    false));
        }

        /**
         * Builds a new path list and then replaces the helper's list with it. Paths already
         * holding "UPLOAD_" and images that are not too big are kept as they are, large images are
         * swapped for a compressed copy, and paths that fail are dropped.
         */
        @Override
        protected File doInBackground(Integer... params) {
            Log.i(Tag, "protected File doInBackground(Integer... params) {： getmImageList" + imagehelper.getmImageList());
            if (imagehelper.getmImageList().size() != 0) {
                ArrayList<String> fileList = new ArrayList<String>();
                int i = 1;
                for (String path : imagehelper.getmImageList()) {
                    // Files this task made before carry the "UPLOAD_" prefix, so a later run, such
                    // as after a new camera shot, does not compress them again.
                    if (path.contains("UPLOAD_")) {
                        fileList.add(path);
                        i++;
                        continue;
                    }
                    photo = new File(path);
                    boolean flag = false;
                    try {
                        // The limits passed are 1048576 bytes and 1000 by 1000; when the check
                        // returns false, the original path is kept.
                        flag = Common.isBigThan(photo.getAbsolutePath(), 1048576L, 1000.0F, 1000.0F);
                        if (!flag) {
                            fileList.add(path);
                            continue;
                        }
                    } catch (Exception e) {
                        // If the size check throws, flag stays false and the compression step is
                        // skipped, so that path is left out of the new list.
                        e.printStackTrace();
                        if (e instanceof IOException) {
                            mActivity.showToasts("无法获取图片，请检查图片");

                        } else {
                            mActivity.showToasts("无法获取图片");
                        }
                    }
                    Log.i(Tag, "flag=" + flag);
                    if (flag) {
                        try {
                            Log.i(Tag, "path:" + photo.getAbsolutePath());
                            // The copy is written under the external storage image folder and
                            // named "UPLOAD_" plus the original file name, which is what the
                            // prefix test above looks for on the next run.
                            photo = Common.getImageFile(photo.getAbsolutePath(), 1048576L,
                                    1000.0F, 1000.0F, 100, Environment.getExternalStorageDirectory() + IcoConstant.ResourceDir.IMAGE +
                                            "UPLOAD_" + photo.getName());
                            // When compression gives no file, the path is left out of the list and
                            // a toast is shown.
                            if (photo == null) {
                                mActivity.showToasts("无法获取图片，请检查SD卡");
                            } else
                                fileList.add(photo.getAbsolutePath());
                            Log.i(Tag, "path:" + photo.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (e instanceof IOException) {
                                mActivity.showToasts("无法压缩图片，请检查SD卡!");
                            } else {
                                mActivity.showToasts("无法压缩图片");
                            }
                        }
                    }
                    i++;
                }
                Log.i(Tag, "fileList：" + fileList);
                // An empty starting list skips this block, so the helper keeps its list unchanged.
                imagehelper.setmImageList(fileList);
            }
            // Returns the photo field, which holds the last file processed in this run or in an
            // earlier one, and stays null if no file has been processed yet.
            return photo;
        }

        @Override
        protected void onPostExecute(File file) {
            mActivity.dismissDialog();
            // The thumbnails are redrawn only when a file came back, so a run that processed no
            // file since the activity started leaves the row as it is.
            if (file != null) {
                ShowImageList(imagehelper.getmImageList());
            }
        }
    }


}
