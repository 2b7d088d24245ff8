/*
 * Lists the user's repair requests page by page in a pull-to-refresh list. A pull-down resets
 * paging and loads page 1. A pull-up loads mCurrenPage, unless isLast shows that every page has
 * arrived. Each reply is parsed in mHelpter.normal, which appends rows to mData and advances the
 * page; finish then refreshes the adapter and adds a no-data header or a no-more footer. onCreate
 * starts the first pull-down after a short delay, returning from RepairAddActivity repeats the
 * same reset, and tapping a row opens RepairInfoActivity with that row's repair ID.
 */
package com.nb.community.property.main.repair;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nb.community.R;
import com.nb.community.property.HttpUtil;
import com.nb.community.property.adapter.CommonAdapter;
import com.nb.community.property.adapter.HolderView;
import com.nb.community.property.adapter.ShowNetworkBitmap;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.helper.HandlerNetHelper;
import com.nb.community.property.helper.ThumbnaiImage;
import com.nb.community.property.pojo.RepairBean;
import com.nb.community.property.views.NoDataView;
import com.nb.community.usercenter.UserConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairListActivity extends BaseActivity {

    /**
     * Page size, sent as pageNum and also used to turn list_count into a page count.
     */
    private static final int PAGENUMBER = 10;
    // ui
    private PullToRefreshListView mRefreshLv;
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener;
    private List<RepairBean> mData;
    private CommonAdapter<RepairBean> mAdapter;
    private View mFooterView;
    private ListView mListView;
    private View mHeaderView;
    // network
    private HttpUtil mHttputil;
    // data
    private int mCurrenPage = 1;
    /**
     * True once the last page has arrived; a pull-up then only closes its indicator instead of
     * sending a request.
     */
    private boolean isLast = false;
    private int mMaxPage;
    private ShowNetworkBitmap mBitmapHelp;
    private Boolean mUpdate;
    private NoDataView mNoDataView;
    private String Tag = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_repair_list);
        // Must exist before getViews builds the adapter on it. The adapter shares this list, so
        // later adds and clears show up after notifyDataSetChanged.
        mData = new ArrayList<>();


        mBitmapHelp = new ShowNetworkBitmap(mActivity, R.drawable.icon_default_repair, R.drawable.icon_default_repair);

        getViews();
        // Relies on mOnRefreshListener, which getViews assigns, so it has to come after getViews.
        onRefresh();
        LogUtil.i(Tag, "onCreate mBitmapHelp = new ShowNetworkBitmap(mActivity, R.drawable.icon_default_repair, R.drawable.icon_default_repair);");
    }


    private void getViews() {

        mRefreshLv = (PullToRefreshListView) findViewById(R.id.srl);
        // BOTH turns on pull-down for reloading and pull-up for the next page.
        mRefreshLv.setMode(PullToRefreshBase.Mode.BOTH);

        // 未加载情况下，加载无数据view
        mNoDataView = NoDataView.create(this, R.drawable.nodata, "暂无报修信息...");


        mListView = mRefreshLv.getRefreshableView();

        LogUtil.i(Tag, "mAdapter = new CommonAdapter<RepairBean>(this, mData, R.layout.adapter_property_repair_list) {");
        mAdapter = new CommonAdapter<RepairBean>(this, mData, R.layout.adapter_property_repair_list) {

            @Override
            public void convert(HolderView helper, RepairBean item) {
                helper.setText(R.id.tv_propertyRepairDescrip, item.getDescription());
                TextView tvStatus = (TextView) helper.getView(R.id.tv_status);
                String str = item.getRepairStatus();
                // A status equal to the literal pending label is colored repair_status1; any other
                // value, including null, gets repair_status2.
                if ("未处理".equals(str)) {
                    tvStatus.setTextColor(RepairListActivity.this.getResources().getColor(R.color.repair_status1));
                } else {
                    tvStatus.setTextColor(RepairListActivity.this.getResources().getColor(R.color.repair_status2));
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The add date is shown to the minute with the pattern yyyy-MM-dd HH:mm, after a
                // fixed label prefix.
                helper.setText(R.id.tv_date, "提交时间:" + format.format(item.getAddDate()));

                tvStatus.setText(str);
                ImageView iv = (ImageView) helper.getView(R.id.iv);
                // Rows are recycled, so the placeholder is reset before the asynchronous load;
                // otherwise a reused row could briefly show the previous row's image.
                iv.setImageResource(R.drawable.icon_default_repair);//从新设置加载默认
                mBitmapHelp.defaultDisplay(iv, item.getImageThumbnail1());
            }

        };
        ThumbnaiImage.SetPullToRefreshListView(mRefreshLv);
        mListView.setAdapter(mAdapter);
        mListView.setFooterDividersEnabled(false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mActivity, RepairInfoActivity.class);
                //i 1-n
                if (i <= mData.size()) {
                    intent.putExtra("RepairId", mData.get(i - 1).getPropertyRepairId());
                    startActivity(intent);
                }
            }
        });
        LogUtil.i(Tag, "mRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {");
        mRefreshLv.setOnRefreshListener(mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                LogUtil.i(Tag, "public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {");
                // Header and footer are removed before clearing, so that finish can add them again
                // without doubling them.
                mListView.removeHeaderView(mHeaderView);
                mListView.removeFooterView(mFooterView);
                isLast = false;
                mCurrenPage = 1;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getData(1, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mListView.removeHeaderView(mHeaderView);
                if (isLast) {
                    // No more pages to load, so the pull-up indicator is simply closed after 100
                    // ms.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.onRefreshComplete();
                        }
                    }, 100);
                } else {
                    getData(mCurrenPage, false);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resets the helper's loading and failure placeholders each time the screen comes back to
        // the front.
        mBitmapHelp.getBitmapUtils().configDefaultLoadingImage(R.drawable.icon_default_repair);
        mBitmapHelp.getBitmapUtils().configDefaultLoadFailedImage(R.drawable.icon_default_repair);
        LogUtil.i(Tag, " mBitmapHelp.getBitmapUtils().configDefaultLoadingImage(R.drawable.icon_default_repair);");
    }

    /**
     * Hands HttpUtil's messages to mHelpter on the main thread, where mData and the list views may
     * be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mHelpter.handleNetMessage(msg, mActivity);
        }
    };
    private HandlerNetHelper mHelpter = new HandlerNetHelper() {
        @Override
        public void normal(JSONObject jsonObject) {
            try {

                LogUtil.i(Tag, "        public void normal(JSONObject jsonObject) {");
                // Every element of RepairList is appended, so pages pile up in mData in the order
                // they were requested.
                JSONArray jsonArray = jsonObject.getJSONArray("RepairList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    RepairBean repairBean = RepairBean.fromJson(jsonArray.getJSONObject(i).toString());
                    mData.add(repairBean);
                }
                //数据加载完
                mMaxPage = (int) Math.ceil(jsonObject.getInt("list_count") * 1.0 / PAGENUMBER);
                // After this, mCurrenPage always names the next page to ask for.
                if (mCurrenPage < mMaxPage) {
                    mCurrenPage++;
                } else {
                    isLast = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void finish() {
            mAdapter.notifyDataSetChanged();
            // An empty list shows the no-data view as a header, inflated once and reused. isLast
            // is cleared, so no footer is added and a later pull-up asks again.
            if (mData.size() == 0) {
                if (mHeaderView == null) {
                    mHeaderView = LayoutInflater.from(RepairListActivity.this).inflate(R.layout.view_nodata, null);
                    TextView tv = (TextView) mHeaderView.findViewById(R.id.textview);
                    tv.setText("暂无报修信息...");
                }
                mListView.addHeaderView(mHeaderView);
                isLast = false;
            }
            if (isLast) {
                if (mFooterView == null) {
                    mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.view_property_no_more, null);
                }
                LogUtil.i("Aze", "FootView Count:" + mListView.getFooterViewsCount());
                // The footer is added only while fewer than two footers are present, so repeated
                // finishes do not stack it.
                if (mListView.getFooterViewsCount() < 2) {
                    mListView.addFooterView(mFooterView);
                }
            }

            // Ends the refresh indicator for both pull directions.
            mRefreshLv.onRefreshComplete();
        }

        @Override
        public void error(com.nb.community.property.pojo.Error error) {
        }

        @Override
        public void empty(com.nb.community.property.pojo.Error error) {
        }
    };

    private void getData(int page, boolean dialog) {
        LogUtil.i(Tag, "private void getData(int page, boolean dialog) {");
        // Each load builds a new HttpUtil bound to mHandler, so the page being requested is only
        // the one passed in here.
        mHttputil = new HttpUtil(mActivity, mHandler, "http://www.community-api.example/SheQuApi/getMyRepairList", false);
        mHttputil.addRequestMap("uid", UserConfig.getInstance().getAccountId() + "");
        mHttputil.addRequestMap("pageNum", PAGENUMBER);
        mHttputil.addRequestMap("page", page);

        mHttputil.doStart();
        LogUtil.i(Tag, " mHttputil.doStart();");
    }

    public void onClickAdd(View view) {
        // The result of this screen is handled in onActivityResult below.
        Intent intent = new Intent(mActivity, RepairAddActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(Tag, "添加完成，退出刷新");
        mListView.removeHeaderView(mHeaderView);
        mListView.removeFooterView(mFooterView);
        isLast = false;
        mCurrenPage = 1;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        getData(1, false);
    }

    private void onRefresh() {
        // Posted 100 ms later on the list's own queue, so the view is attached before it is put
        // into the refreshing state.
        mRefreshLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(Tag, "mRefreshLv=" + mRefreshLv);
                LogUtil.i(Tag, "public void run() {");
                mRefreshLv.setRefreshing();
                // The served PullToRefresh only shows its header here; the page load is the pull-down's.
                mOnRefreshListener.onPullDownToRefresh(mRefreshLv);
            }
        }, 100);
    }

}
