/*
 * Shows the details of one complaint. onCreate takes the complaint id from the launching Intent,
 * or from saved state, and getData sends it with the account id to the complaint-detail endpoint
 * through HttpUtil, which is given mHandler. mHandler passes every message to mHelpter, whose JSON
 * callback parses the reply into mComplainInfo and fills the views through setData. getView runs
 * before the request starts, since setData and the click handler use the views and the image
 * loader it creates. Tapping one of the four thumbnails opens the image browser on the full-size
 * image list.
 */
package com.nb.community.property.main.complain;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nb.community.R;
import com.nb.community.property.HttpUtil;
import com.nb.community.property.ImageBrowerActivity;
import com.nb.community.property.adapter.ShowNetworkBitmap;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.helper.HandlerNetHelper;
import com.nb.community.property.pojo.ComplainInfoBean;
import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ComplainInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvHome;
    private TextView mTvType;
    private TextView mTvPlace;
    private TextView mTvTime;
    private TextView mTvQuestion;
    private TextView mTvStatus;

    private ImageView mIv1;
    private RelativeLayout mRLroot;
    private TextView mTvDutyName;
    private TextView mTvDutyDate;
    private TextView mReply;
    private ImageView mIv2;
    private ImageView mIv3;
    private ImageView mIv4;
    private HttpUtil mHttputil;
    /**
     * Id of the complaint to show. onSaveInstanceState stores it under the same "ComplainId" key
     * the Intent uses, so a recreated activity can fall back to it.
     */
    private String complainId;
    private ProgressDialog mProgressDialog;
    /**
     * Parsed reply. It stays null until the detail request succeeds, and onClick checks for that
     * before opening the browser.
     */
    private ComplainInfoBean mComplainInfo;

    private ShowNetworkBitmap mShowNetworkBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_complain_info);
        // Views and mShowNetworkBitmap are bound before the request is started, so they are set by
        // the time a reply reaches setData.
        getView();
        complainId = getIntent().getStringExtra("ComplainId");
        LogUtil.i(Tag,complainId + "");
        // The Intent extra wins. The saved value is used only when the extra is missing or empty
        // and there is saved state to read.
        if (TextUtils.isEmpty(complainId) && savedInstanceState != null) {
            complainId = savedInstanceState.getString("ComplainId");
        }
        //请求数据
        getData();
    }


    private void getData() {
        // A new HttpUtil is built for each request, and its reply comes back through mHandler.
        mHttputil = new HttpUtil(mActivity, mHandler, "http://www.community-service.example/SheQuApi/getComplainDetails");
        mHttputil.addRequestMap("uid", UserConfig.getInstance().getAccountId());
        mHttputil.addRequestMap("Complainid", complainId);
        mHttputil.doStart();

    }

    /**
     * 设置数据
     */
    private void setData() {
        mTvName.setText(mComplainInfo.getName());
        mTvPhone.setText(mComplainInfo.getPhone());
        mTvType.setText(mComplainInfo.getDComplaintType());
        mTvTime.setText(mComplainInfo.getAddDate());
        // Type 1 shows the branch-company label, and any other value shows the head-office label.
        mTvPlace.setText(mComplainInfo.getType() == 1 ? "分公司" : "总公司");
        mTvHome.setText(mComplainInfo.getAddress());
        mTvQuestion.setText(mComplainInfo.getDescription());

        // Status is compared as the string "1". That value shows the handled label and the duty
        // reply text; any other value shows the unhandled label and a please-wait placeholder.
        mTvStatus.setText("1".equals(mComplainInfo.getStatus()) ? "已处理" : "未处理");
        if ("1".equals(mComplainInfo.getStatus())) {
            mReply.setText(mComplainInfo.getDutyDescription());
        } else {
            mReply.setText("暂无投诉处理信息，请稍等.....");
        }

        // The duty panel with the handler's name and date is shown only for handled complaints.
        // Otherwise it is set to GONE, so it takes no space.
        if (mComplainInfo.getStatus().equals("1")) {  // 如果没有返回处理结果显示为隐藏，有显示
            mRLroot.setVisibility(View.VISIBLE);
            mTvDutyName.setText(mComplainInfo.getDutyUserName());
            mTvDutyDate.setText(mComplainInfo.getDutyAdddate());
        } else {
            mRLroot.setVisibility(View.GONE);
        }

        // Each of the four slots loads its own thumbnail URL, with icon_default_complain as both
        // images given to ShowNetworkBitmap in getView.
        mShowNetworkBitmap.defaultDisplay(mIv1,mComplainInfo.getImageThumbnail1());
        mShowNetworkBitmap.defaultDisplay(mIv2, mComplainInfo.getImageThumbnail2());
        mShowNetworkBitmap.defaultDisplay(mIv3, mComplainInfo.getImageThumbnail3());
        mShowNetworkBitmap.defaultDisplay(mIv4, mComplainInfo.getImageThumbnail4());
    }


    private void getView() {
        mTvName = (TextView) findViewById(R.id.tv_info_show_name);
        mTvPhone = (TextView) findViewById(R.id.tv_info_show_phone);
        mTvHome = (TextView) findViewById(R.id.tv_info_show_home);
        mTvType = (TextView) findViewById(R.id.tv_info_show_type);
        mTvPlace = (TextView) findViewById(R.id.tv_info_show_place);
        mTvTime = (TextView) findViewById(R.id.tv_info_show_time);
        mTvQuestion = (TextView) findViewById(R.id.tv_info_show_question);
        mTvStatus = (TextView) findViewById(R.id.tv_info_show_status);

        mIv1 = (ImageView) findViewById(R.id.iv1);
        mRLroot = (RelativeLayout) findViewById(R.id.rl_duty_root);
        mTvDutyDate = (TextView) findViewById(R.id.tv_duty_time);
        mTvDutyName = (TextView) findViewById(R.id.tv_duty_name);
        mIv2 = (ImageView) findViewById(R.id.iv2);
        mIv3 = (ImageView) findViewById(R.id.iv3);
        mIv4 = (ImageView) findViewById(R.id.iv4);
        mIv1.setOnClickListener(this);
        mIv2.setOnClickListener(this);
        mIv3.setOnClickListener(this);
        mIv4.setOnClickListener(this);

        mShowNetworkBitmap = new ShowNetworkBitmap(this, R.drawable.icon_default_complain, R.drawable.icon_default_complain);
        mReply = (TextView) findViewById(R.id.tv_reply);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // mHelpter is declared after this field but is only read when a message arrives, by
            // which time field initialisation has finished.
            mHelpter.handleNetMessage(msg, mActivity);
        }
    };
    private HandlerNetHelper mHelpter = new HandlerNetHelper() {

        @Override
        public void error(com.nb.community.property.pojo.Error error) {
        }

        @Override
        public void normal(String string) {
        }

        @Override
        public void normal(JSONObject jsonObject) {
            // Only the JSON callback has a body. It re-serialises the object for
            // ComplainInfoBean.fromJson, then fills the screen. Error, empty and finish do
            // nothing, so a failed load leaves the layout's own texts in place.
            mComplainInfo = ComplainInfoBean.fromJson(jsonObject.toString());
            setData();
        }

        @Override
        public void empty(com.nb.community.property.pojo.Error error) {
        }

        @Override
        public void finish() {
        }
    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ComplainId", complainId);
    }


    @Override
    public void onClick(View v) {
        // pos is 1-based: iv1 gives 1 and iv4 gives 4. It stays 0 for any other view id.
        int pos = 0;
        switch (v.getId()) {
            case R.id.iv2:
                pos = 2;
                break;

            case R.id.iv3:
                pos = 3;
                break;

            case R.id.iv4:
                pos = 4;
                break;

            case R.id.iv1:
                pos = 1;
                break;
        }
        Intent intent = new Intent(mActivity, ImageBrowerActivity.class);
        ArrayList<String> data = new ArrayList<>();
        // Until the detail reply has been parsed there is no image list, so the tap is ignored.
        if (mComplainInfo == null) {
            return;
        }
        // The whole list of original images is sent as "Data", and pos goes alongside under the
        // key "postion" as spelled.
        List<String> originalList = mComplainInfo.getOriginalList();
        data.addAll(originalList);
        intent.putStringArrayListExtra("Data", data);
        intent.putExtra("postion", pos);
        LogUtils.i("POSITION_PRE:" + pos);
        startActivity(intent);
    }
}
