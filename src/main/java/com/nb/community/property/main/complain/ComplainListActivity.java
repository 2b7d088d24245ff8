/*
 * Shows the user's complaints as a paged pull-to-refresh list. getData requests one page of
 * PAGENUMBER items through HttpUtil, and the replies reach mHelpter via mHandler. There, normal
 * appends the parsed items to mData and either advances mCurrenPage or sets isLast. finish then
 * adds the empty-list header or the no-more footer and refreshes the adapter. The first load, a
 * pull-down and a return from the add screen all reset paging to page 1 and clear mData. A pull-up
 * fetches mCurrenPage unless isLast is set. Tapping a row opens ComplainInfoActivity with that
 * complaint's id.
 */
package com.nb.community.property.main.complain;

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
import com.lidroid.xutils.BitmapUtils;
import com.nb.community.R;
import com.nb.community.property.HttpUtil;
import com.nb.community.property.adapter.CommonAdapter;
import com.nb.community.property.adapter.HolderView;
import com.nb.community.property.adapter.ShowNetworkBitmap;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.helper.HandlerNetHelper;
import com.nb.community.property.helper.ThumbnaiImage;
import com.nb.community.property.pojo.ComplainBean;
import com.nb.community.usercenter.UserConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainListActivity extends BaseActivity {

    /**
     * Page size. It is sent as pageNum and also used to turn list_count into a page count.
     */
    private static final int PAGENUMBER = 10;
    /**
     * Next page to request, starting at 1. normal raises it only after a page has arrived and more
     * pages remain.
     */
    private int mCurrenPage = 1;
    private PullToRefreshListView mRefreshLv;
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener;
    private ListView mListView;
    private View mHeaderView;
    private View mFootView;
    private List<ComplainBean> mData;
    private CommonAdapter<ComplainBean> mAdapter;
    /**
     * Set once the last page has been loaded. It stops pull-up requests and makes finish attach
     * the footer.
     */
    private boolean isLast;
    private HttpUtil mHttputil;
    private int mMaxPage;
    private ShowNetworkBitmap mBitmapHelp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_complain_list);
        // mData is created here once and afterwards only cleared, not reassigned, because the
        // adapter built in getViews keeps this same list.
        mData = new ArrayList<>();
        mBitmapHelp = new ShowNetworkBitmap(mActivity, R.drawable.icon_default_complain, R.drawable.icon_default_complain);
        getViews();
        // getViews must run first, because onRefresh calls mOnRefreshListener, which getViews
        // assigns.
        onRefresh();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mHelpter.handleNetMessage(msg, mActivity);
        }
    };

    private HandlerNetHelper mHelpter = new HandlerNetHelper() {

        @Override
        public void error(com.nb.community.property.pojo.Error error) {
        }

        @Override
        public void empty(com.nb.community.property.pojo.Error error) {
        }

        @Override
        public void normal(JSONObject jsonObject) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("ComplainList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ComplainBean complainBean = ComplainBean.fromJson(jsonArray.getString(i));
                    mData.add(complainBean);
                }
                // Example: list_count 23 gives ceil(2.3) = 3 pages. After page 1, mCurrenPage
                // becomes 2; after page 3, isLast is set. A list_count of 0 gives 0 pages, so
                // isLast is set at once.
                mMaxPage = (int) Math.ceil(jsonObject.getInt("list_count") * 1.0 / PAGENUMBER);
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
            // With nothing loaded, the no-data header is shown instead of the footer. isLast is
            // cleared so that a later pull-up asks the server again.
            if (mData.size() == 0) {
                if (mHeaderView == null) {
                    // The header view is inflated once and reused across refreshes.
                    mHeaderView = LayoutInflater.from(ComplainListActivity.this).inflate(R.layout.view_nodata, null);
                    TextView textview = (TextView) mHeaderView.findViewById(R.id.textview);
                    textview.setText("暂无投诉信息...");
                }
                mListView.addHeaderView(mHeaderView);
                isLast = false;
            }
            //有没有到底部，为true就添加到底部
            if (isLast) {
                if (mFootView == null) {
                    mFootView = LayoutInflater.from(mActivity)
                            .inflate(R.layout.view_property_no_more, null);
                }
                // The footer is attached only while the list has fewer than two footer views.
                if (mListView.getFooterViewsCount() < 2) {

                    mListView.addFooterView(mFootView);
                }
            }
            mAdapter.notifyDataSetChanged();
            mRefreshLv.onRefreshComplete();
        }
    };


    private void getViews() {
        mRefreshLv = (PullToRefreshListView) findViewById(R.id.srl);
        mRefreshLv.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mRefreshLv.getRefreshableView();
        mListView.setFooterDividersEnabled(false);
        ThumbnaiImage.SetPullToRefreshListView(mRefreshLv);

        // Rows are bound from mData: the description, and the status text and colour (0 is
        // unhandled, anything else handled). Each row also gets its submission time formatted as
        // yyyy-MM-dd HH:mm, and the first thumbnail.
        mAdapter = new CommonAdapter<ComplainBean>(this, mData, R.layout.adapter_property_complain_list) {
            @Override
            public void convert(HolderView helper, ComplainBean item) {
                helper.setText(R.id.tv_propertyRepairDescrip, item.getDescription());
                TextView tvStatus = (TextView) helper.getView(R.id.tv_status);
                int status = item.getStatus();
                if (status == 0) {
                    tvStatus.setTextColor(getResources().getColor(R.color.repair_status1));
                } else {
                    tvStatus.setTextColor(getResources().getColor(R.color.repair_status2));
                }

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                helper.setText(R.id.tv_date, "提交时间:" + format.format(item.getAddDate()));
                tvStatus.setText(status == 0 ? "未处理" : "已处理");

                ImageView imageView = (ImageView) helper.getView(R.id.iv);
                // The placeholder is set before the load, so a reused row does not keep the
                // previous item's picture while the new one loads.
                imageView.setImageResource(R.drawable.icon_default_complain);

                ImageView iv = (ImageView) helper.getView(R.id.iv);
                mBitmapHelp.defaultDisplay(iv, item.getImageThumbnail1());
            }
        };
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //满足条件后等同于ListView的position
                if (position >= 1 && position <= mData.size()) {
                    Intent intent = new Intent(mActivity, ComplainInfoActivity.class);
                    intent.putExtra("ComplainId", mData.get(position - 1).getID());
                    LogUtil.i(Tag,mData.get(position-1).getID());
                    startActivity(intent);
                }
            }
        });
        mRefreshLv.setOnRefreshListener(mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.i(Tag,"下下下下");
                // A pull-down restarts paging. The flags and data are reset, and the header and
                // footer removed, before page 1 is requested, so normal appends to an empty list.
                isLast = false;
                mCurrenPage = 1;
                mData.clear();
                mListView.removeFooterView(mFootView);
                mListView.removeHeaderView(mHeaderView);

                getData(mCurrenPage, false);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                LogUtil.i(Tag,"上上上上上上上上上上上上上上上");
                // When isLast is set, no request is sent. Instead, the refresh indicator is closed
                // 100 ms later through mHandler.
                mListView.removeHeaderView(mHeaderView);
                if (isLast) {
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

    private void getData(int page, boolean isShowDialong) {
        // Each call builds a new HttpUtil bound to mHandler. The page argument decides which page
        // is requested.
        mHttputil = new HttpUtil(mActivity, mHandler, "http://www.community-service.example/SheQuApi/getMyComplainList", false);
        // The account id is concatenated with an empty string so it is sent as a String, while
        // pageNum and page are passed as ints.
        mHttputil.addRequestMap("uid", UserConfig.getInstance().getAccountId() + "");
        mHttputil.addRequestMap("pageNum", PAGENUMBER);
        mHttputil.addRequestMap("page", page);
        mHttputil.doStart();
    }


    public void onClickAdd(View v) {
        Intent intent = new Intent(mActivity, ComplainAddActivity.class);
        startActivityForResult(intent,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(Tag,"添加完成，退出刷新");
        // Any return from the add screen, whatever the request or result code, reloads from page 1
        // with the same resets as a pull-down.
        isLast = false;
        mData.clear();
        mCurrenPage = 1;
        mListView.removeFooterView(mFootView);
        mListView.removeHeaderView(mHeaderView);
        getData(mCurrenPage, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The default loading and load-failed images are set on the BitmapUtils that
        // ShowNetworkBitmap exposes, each time the activity starts.
        BitmapUtils bitmapUtils = mBitmapHelp.getBitmapUtils();
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_default_complain);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_default_complain);
    }

    //刷新
    private void onRefresh() {
        // setRefreshing is delayed so the pull-to-refresh view is laid out first. Page 1 is then
        // loaded once, by the onPullDownToRefresh call below.
        mRefreshLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLv.setRefreshing();
                // The served PullToRefresh only shows its header here; the page load is the pull-down's.
                mOnRefreshListener.onPullDownToRefresh(mRefreshLv);
            }
        }, 100);
    }
}
