/*
 * Shows the details of one repair request. onCreate binds the views and takes the repair ID from
 * the launching intent, or from saved state when the intent has none. It then sends a request
 * carrying the account ID and that repair ID. The reply comes back through mHandler to mHelpter,
 * whose normal callback parses it into mRepairInfoBean and fills the views through setData.
 * Tapping any of the four thumbnails opens ImageBrowerActivity with the non-empty original image
 * URLs and the tapped position. Taps made before the reply arrives are ignored.
 */
package com.nb.community.property.main.repair;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nb.community.R;
import com.nb.community.property.HttpUtil;
import com.nb.community.property.ImageBrowerActivity;
import com.nb.community.property.adapter.ShowNetworkBitmap;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.helper.HandlerNetHelper;
import com.nb.community.property.pojo.RepairInfoBean;
import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RepairInfoActivity extends BaseActivity implements View.OnClickListener {

    // data

    private String mRepairId;

    /**
     * Null until the detail reply has been parsed; onClick checks this before reading its image
     * list.
     */
    private RepairInfoBean mRepairInfoBean;
    // ui
    private TextView mTvShowHome;
    private TextView mTvShowName;
    private TextView mTvShowPhone;
    private ImageView mIv2;
    private ImageView mIv3;
    private ImageView mIv4;
    private ImageView mIv1;
    private ScrollView mScrollView;
    private TextView mTvDescription;
    private TextView mTvEndDate;
    private RelativeLayout mRLroot;
    private EditText mTvStatus;
    private TextView mTvDutyDate;
    private TextView mTvDutyName;

    private ShowNetworkBitmap mBitmapHelper;


    // network
    private HttpUtil mHttputil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_repair_info);
        // Must run before getData, because the reply callback writes into the views found here.
        getViews();
        // 从上个界面拿到报修 ID
        mRepairId = getIntent().getStringExtra("RepairId");
        // 当 重启的时候，拿到来自上次成功的 ID

        if (TextUtils.isEmpty(mRepairId) && savedInstanceState != null) {
            // Read only when the intent carried no ID, so an ID passed by the caller always wins
            // over the saved one.
            mRepairId = savedInstanceState.getString("RepairId");
        }

        // 图片帮助类
        mBitmapHelper = new ShowNetworkBitmap(this, R.drawable.default_image, R.drawable.default_image);


        getData();
    }

    /**
     * Needs mRepairInfoBean to be set; it is called only from mHelpter.normal right after parsing,
     * by which time every view and mBitmapHelper exist.
     */
    private void setData() {
        mTvShowHome.setText(mRepairInfoBean.getAddress());
        TextView mTv_Home = (TextView) findViewById(R.id.tv_info_home);
        // Gives the home label the address view's current laid-out height so the two line up side
        // by side.
        mTv_Home.setHeight(mTvShowHome.getHeight());
        mTv_Home.setGravity(4);
        mTvShowPhone.setText(mRepairInfoBean.getPhone());
        mTvShowName.setText(mRepairInfoBean.getName());
        mTvEndDate.setText(mRepairInfoBean.getEndDate().toString());
        // Status 1 shows the duty description, or repair_status_str2 when that description is
        // empty; any other status shows repair_status_str1.
        mTvStatus.setText(mRepairInfoBean.getStatus() == 1 ? (TextUtils.isEmpty(mRepairInfoBean.getDutyDescription()) ? getString(R.string.repair_status_str2) : mRepairInfoBean.getDutyDescription()) : getString(R.string.repair_status_str1));
        // The duty block with the handler's name and date is visible only for status 1 and is
        // hidden for every other status.
        if (mRepairInfoBean.getStatus() == 1) {
            mRLroot.setVisibility(View.VISIBLE);
            mTvDutyName.setText(mRepairInfoBean.getDutyUserName());
            mTvDutyDate.setText(mRepairInfoBean.getDutyAdddate());
        } else {
            mRLroot.setVisibility(View.GONE);
        }
        mTvDescription.setText(mRepairInfoBean.getDescription());

        // Each image view gets the thumbnail URL for its own slot, with placeholders taken from
        // the helper built in onCreate.
        mBitmapHelper.defaultDisplay(mIv1, mRepairInfoBean.getImageThumbnail1());
        mBitmapHelper.defaultDisplay(mIv2, mRepairInfoBean.getImageThumbnail2());
        mBitmapHelper.defaultDisplay(mIv3, mRepairInfoBean.getImageThumbnail3());
        mBitmapHelper.defaultDisplay(mIv4, mRepairInfoBean.getImageThumbnail4());
    }


    /**
     * Callbacks for the detail request. Only normal acts; finish, error and empty do nothing, so a
     * failed or empty reply leaves the layout's initial content.
     */
    private HandlerNetHelper mHelpter = new HandlerNetHelper() {
        @Override
        public void normal(JSONObject jsonObject) {
            mRepairInfoBean = RepairInfoBean.fromJson(jsonObject.toString());
            LogUtil.i(Tag, mRepairInfoBean.toString());
            setData();
        }

        @Override
        public void finish() {

        }

        @Override
        public void error(com.nb.community.property.pojo.Error error) {

        }

        @Override
        public void empty(com.nb.community.property.pojo.Error error) {

        }

    };

    /**
     * Created with the activity on the main thread, it receives HttpUtil's messages there and
     * hands them to mHelpter, so setData touches views on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mHelpter.handleNetMessage(msg, mActivity);
        }
    };
    private ProgressDialog mProgressDialog;

    private void getData() {

        // The request is given mHandler, so its result comes back through handleMessage above.
        mHttputil = new HttpUtil(this, mHandler, "http://www.community-api.example/SheQuApi/getRepairDetails");
        mHttputil.addRequestMap("uid", UserConfig.getInstance().getAccountId());
        mHttputil.addRequestMap("Repairid", mRepairId);
        mHttputil.doStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the ID so that onCreate can fall back to it after the activity is recreated.
        outState.putString("RepairId", mRepairId);
    }

    private void getViews() {

        mScrollView = (ScrollView) findViewById(R.id.scrollview);

        // Only logs when the finger lifts, then returns false so the ScrollView still handles the
        // touch itself.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    LogUtil.i(Tag, "手拿起啦了");
                }

                return false;
            }
        });
        mTvEndDate = (TextView) findViewById(R.id.tv_endDate);
        mTvStatus = (EditText) findViewById(R.id.tv_status);
        // The status EditText cannot take focus, so it works as read-only text.
        mTvStatus.setFocusable(false);
        mTvStatus.setFocusableInTouchMode(false);
        mTvDescription = (TextView) findViewById(R.id.tv_description);
        mTvDescription.setFocusable(false);
        // TvScrollLis turns down every touch event, so drags that start on the description reach
        // the ScrollView.
        mTvDescription.setMovementMethod(new TvScrollLis());


        mTvShowName = (TextView) findViewById(R.id.tv_info_show_name);
        mTvShowPhone = (TextView) findViewById(R.id.tv_info_show_phone);
        mTvShowHome = (TextView) findViewById(R.id.tv_info_show_home);

        mIv1 = (ImageView) findViewById(R.id.iv1);
        mIv2 = (ImageView) findViewById(R.id.iv2);
        mIv3 = (ImageView) findViewById(R.id.iv3);
        mIv4 = (ImageView) findViewById(R.id.iv4);

        mRLroot = (RelativeLayout) findViewById(R.id.rl_duty_root);
        mTvDutyDate = (TextView) findViewById(R.id.tv_duty_time);
        mTvDutyName = (TextView) findViewById(R.id.tv_duty_name);

        // All four thumbnails share onClick, which tells them apart by view ID.
        mIv1.setOnClickListener(this);
        mIv2.setOnClickListener(this);
        mIv3.setOnClickListener(this);
        mIv4.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {
        // pos is 1-based: iv1 gives 1 and iv4 gives 4; any other view leaves it at 0.
        int pos = 0;
        switch (view.getId()) {
            case R.id.iv1:
                pos = 1;
                break;
            case R.id.iv2:
                pos = 2;
                break;
            case R.id.iv3:
                pos = 3;
                break;
            case R.id.iv4:
                pos = 4;
                break;
        }
        // 详情尚未加载完成
        if (mRepairInfoBean == null) {
            return;
        }
        Intent intent = new Intent(mActivity, ImageBrowerActivity.class);
        ArrayList<String> data = new ArrayList<>();
        List<String> originalList = mRepairInfoBean.getOriginalList();
        // Only non-empty original URLs are passed on, in the same order as in getOriginalList.
        for (String str : originalList) {
            if (!str.equals("")) {
                data.add(str);
            }
        }
        intent.putStringArrayListExtra("Data", data);
        // The position goes under the key "postion", in exactly that spelling.
        intent.putExtra("postion", pos);
        LogUtils.i("POSITION_PRE:" + pos);
        startActivity(intent);
    }

    /**
     * TextView在滚动后 需要自定义一个滚动类 监听事件时不给便于使ScrollView事件接受
     */
    private class TvScrollLis extends ScrollingMovementMethod {
        /**
         * Returns false without calling super, so the TextView never scrolls itself from touch and
         * the event is left for the parent ScrollView.
         */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            LogUtil.i(Tag, event.getAction() + "");
            return false;
        }
    }
}
