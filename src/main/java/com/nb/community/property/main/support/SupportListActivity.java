/*
 * Shows a paged, pull-to-refresh list of speech posts with their like counts, and lets the user
 * like, open images or delete their own posts. Pull-down resets mCurrentPage to 1, clears mData
 * and calls getData; pull-up advances the page and fetches only while isLast is false. HttpUtil
 * replies through mHandler into handlerNetHelper: normal() appends the parsed beans and finish()
 * sets the empty header, the no-more footer and the adapter refresh. mData, mCurrentPage and
 * isLast are shared by all of these. onCreate must call init before onRefresh, because onRefresh
 * uses the listener and views that init sets up.
 */
package com.nb.community.property.main.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nb.community.R;
import com.nb.community.property.HttpUtil;
import com.nb.community.property.ImageBrowerActivity;
import com.nb.community.property.adapter.CommonAdapter;
import com.nb.community.property.adapter.HolderView;
import com.nb.community.property.adapter.ShowNetworkBitmap;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.azeutil.ToastUtils;
import com.nb.community.property.helper.HandlerNetHelper;
import com.nb.community.property.helper.ThumbnaiImage;
import com.nb.community.property.pojo.SupportListBean;
import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞列表
 */
public class SupportListActivity extends BaseActivity {


    /**
     * Request code for opening a poster's own list from a head image; onActivityResult reloads
     * only when that screen returns RESULT_OK.
     */
    public static final int REQUEST_SUPPORTMYLIST = 1;
    //头像的显示类
    private ShowNetworkBitmap mShowNetworkBitmap;
    private PullToRefreshListView mPTRListView;
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener;
    private ListView mListView;
    private List<SupportListBean> mData;
    /**
     * True once a page came back shorter than mPageNumber; while set, pull-up skips the request
     * and finish() shows the no-more footer.
     */
    private boolean isLast = false;
    private CommonAdapter<SupportListBean> mAdapter;
    /**
     * Page size, sent as pageNum and compared with each reply's length to detect the last page.
     */
    private static final int mPageNumber = 10;
    /**
     * 1-based page index; pull-down and the add-screen return reset it to 1, and pull-up
     * increments it before fetching.
     */
    private int mCurrentPage;
    private View mHeaderView;
    private View footerView;
    /**
     * Receives HttpUtil's reply messages and hands each one, with the activity, to
     * handlerNetHelper.handleNetMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handlerNetHelper.handleNetMessage(msg, mActivity);
        }
    };
    private HandlerNetHelper handlerNetHelper = new HandlerNetHelper() {

        @Override
        public void normal(JSONObject jsonObject) {
            //正常
            try {
                // A reply without a SpeechList array throws JSONException and ends in the
                // parse-error toast.
                JSONArray SpeechList = jsonObject.getJSONArray("SpeechList");
                // A short page marks the end: with page 3 returning 4 items, mCurrentPage drops
                // back to 2 and isLast becomes true.
                if (SpeechList.length() == 0 || (SpeechList.length() < mPageNumber)) {
                    //为0，或不足一页，已经读取完毕。
                    mCurrentPage--;
                    isLast = true;
                }
                for (int i = 0, max = SpeechList.length(); i < max; i++) {
                    JSONObject object = SpeechList.getJSONObject(i);
                    SupportListBean bean = SupportListBean.fromJson(object.toString());
                    // contains() relies on SupportListBean's equals, so a bean equal to one
                    // already held is not added twice.
                    if (!mData.contains(bean))
                        mData.add(bean);
                }
                LogUtil.i(Tag, mData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // Beans appended before the failing element stay in mData.
                ToastUtils.showError("数据解析失败", mActivity);
            }
        }

        @Override
        public void error(com.nb.community.property.pojo.Error error) {

        }

        @Override
        public void finish() {
            // Closes the pull indicator whether the load ended up filling the list or not.
            mPTRListView.onRefreshComplete();
            // With no rows, the inflated no-data view is attached as a header and isLast is
            // cleared, so the no-more footer is not shown as well.
            if (mData.size() == 0) {
                if (mHeaderView == null) {
                    mHeaderView = LayoutInflater.from(SupportListActivity.this).inflate(R.layout.view_nodata, null);
                    TextView textview = (TextView) mHeaderView.findViewById(R.id.textview);
                    textview.setText("暂无点赞信息...");
                }
                mListView.addHeaderView(mHeaderView);
                isLast = false;
            }
            if (isLast) {
                if (footerView == null)
                    footerView = LayoutInflater.from(SupportListActivity.this).inflate(R.layout.view_property_no_more, null);
                LogUtil.i("Aze", "FootView Count:" + mListView.getFooterViewsCount());
                // Attaches the no-more footer only while fewer than two footers are present, so
                // repeated finishes at the end do not stack it.
                if (mListView.getFooterViewsCount() < 2)
                    mListView.addFooterView(footerView);
            }
            // Redraws the rows from mData after normal() appended to it.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void empty(com.nb.community.property.pojo.Error emptyError) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up the list view.
        setContentView(R.layout.activity_property_support_list);
        init();
        onRefresh();
    }

    /**
     * 初始化
     */
    private void init() {
        mPTRListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview_content);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        mPTRListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The listener is also kept in mOnRefreshListener so onRefresh can trigger the pull-down
        // path in code.
        mPTRListView.setOnRefreshListener(mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                mCurrentPage = 1;
                isLast = false;
                mListView.removeHeaderView(mHeaderView);
                mListView.removeFooterView(footerView);
                // Clearing before the request means the list holds only the fresh page 1 once
                // normal() runs.
                mData.clear();
                getData();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                mCurrentPage++;
                // Drops any no-data header so loaded rows are not shown under it.
                mListView.removeHeaderView(mHeaderView);
                if (!isLast) {
                    //上一页可以请求
                    mListView.removeFooterView(footerView);
                    getData();
                } else {
                    //上一页已经请求到底
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.onRefreshComplete();
                        }
                    }, 100);
                }
            }
        });
        ThumbnaiImage.SetPullToRefreshListView(mPTRListView);
        mListView = mPTRListView.getRefreshableView();
        // Keeps a divider from being drawn above the no-more footer.
        mListView.setFooterDividersEnabled(false);
        mShowNetworkBitmap = new ShowNetworkBitmap(mActivity, R.drawable.zhima, R.drawable.zhima);
        mData = new ArrayList<>();
        // Rows are recycled, so convert resets every view and listener on each bind instead of
        // relying on earlier state.
        mAdapter = new CommonAdapter<SupportListBean>(mActivity, mData, R.layout.adapter_property_support_list_item) {
            @Override
            public void convert(final HolderView helper, final SupportListBean item) {
                //头像
                mShowNetworkBitmap.defaultDisplay3(R.drawable.default_portrait, (ImageView) helper.getView(R.id.iv_head), item.getHeadImage());
                ImageView imageView_head = (ImageView) helper.getView(R.id.iv_head);
                imageView_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SupportListActivity.this, SupportMyListActivity.class);
                        // The poster's user id goes to the personal list; a RESULT_OK return
                        // triggers a full reload.
                        intent.putExtra("UID", item.getCreateUserId());
                        startActivityForResult(intent, REQUEST_SUPPORTMYLIST);
                    }
                });
                TextView textView_delete = (TextView) helper.getView(R.id.tv_delete);
                // The stored account id is parsed as an integer; the delete button shows only on
                // the current user's own posts.
                if (item.getCreateUserId() == Integer.valueOf(UserConfig.getInstance().getAccountId())) {
                    //是自己可以删除
                    textView_delete.setVisibility(View.VISIBLE);
                    textView_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(SupportListActivity.this);
                            builder.setMessage("确定要删除吗?");
                            builder.setNegativeButton("取消", null);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion is confirmed by dialog, then posted directly with
                                    // the speech id, village id and account id.
                                    HttpUtils httpUtils = new HttpUtils();
                                    RequestParams params = new RequestParams();
                                    params.addBodyParameter("SpeechId", "" + item.getPropertySpeechId());
                                    params.addBodyParameter("VillageId", item.getVillageId());
                                    params.addBodyParameter("Uid", UserConfig.getInstance().getAccountId());
                                    LogUtils.i("SpeechID" + item.getPropertySpeechId());
                                    LogUtils.i("VillageId" + item.getVillageId());
                                    httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.community-service.example/SheQuApi/DeleteaPropertySpeech",
                                            params, new RequestCallBack<String>() {
                                                @Override
                                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                                    // Any reply containing "Fail" counts as failure;
                                                    // otherwise the item is removed from mData locally
                                                    // with no reload.
                                                    if (responseInfo.result.contains("Fail"))
                                                        ToastUtils.showError("删除失败", mActivity);
                                                    else {
                                                        mData.remove(item);
                                                    }
                                                    // This is the adapter's own notify, so the list
                                                    // redraws in both outcomes.
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onFailure(HttpException e, String s) {
                                                    ToastUtils.showError("请检查网络" + s, mActivity);
                                                }
                                            });
                                }
                            });
                            builder.show();
                        }
                    });
                } else {
                    textView_delete.setVisibility(View.GONE);
                }
                //昵称
                helper.setText(R.id.tv_name, item.getNickName());
                //内容
                helper.setText(R.id.tv_content, item.getSpeechContent());
                //时间
                String time = item.getCreateTime();
                // A post with no creation time shows a fixed "1 second ago" label.
                if (TextUtils.isEmpty(time))
                    time = "1秒前";
                helper.setText(R.id.tv_time, time);
                //点赞数
                helper.setText(R.id.tv_number, "" + item.getClickLiseTimes());
                //图片群
                List<SupportListBean.ThumbnaillList> thumbnaillList = item.getThumbnaillList();
                View ll1 = helper.getView(R.id.ll_image_list_1);
                View ll2 = helper.getView(R.id.ll_image_list_2);
                final ImageView[] imageViews = {
                        (ImageView) helper.getView(R.id.iv_1),
                        (ImageView) helper.getView(R.id.iv_2),
                        (ImageView) helper.getView(R.id.iv_3),
                        (ImageView) helper.getView(R.id.iv_4)
                };
                // All four image slots start hidden and get a listener on every bind; only the
                // slots with a thumbnail are shown again below.
                for (int i = 0; i < 4; i++) {
                    imageViews[i].setVisibility(View.GONE);
                    imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //imageViews[i]的点击事件
                            int pos = 0;
                            // Maps the tapped view to a 1-based position, e.g. iv_3 gives 3; an
                            // unmatched id leaves 0.
                            switch (v.getId()) {
                                case R.id.iv_1:
                                    pos = 1;
                                    break;
                                case R.id.iv_2:
                                    pos = 2;
                                    break;
                                case R.id.iv_3:
                                    pos = 3;
                                    break;
                                case R.id.iv_4:
                                    pos = 4;
                                    break;
                            }
                            Intent intent1 = new Intent(mActivity, ImageBrowerActivity.class);
                            ArrayList<String> data = new ArrayList<String>();
                            // The viewer receives the full-size image URLs, not the thumbnails, in
                            // list order.
                            for (SupportListBean.OriginalList iwf : item.getOriginalList()) {
                                LogUtil.i(Tag, "Original::" + iwf.getImageOriginal());
                                data.add(iwf.getImageOriginal());
                            }
                            intent1.putStringArrayListExtra("Data", data);
                            // The extra key is spelled "postion" and the viewer must read it under
                            // that exact key.
                            intent1.putExtra("postion", pos);
                            LogUtils.i("POSITION_PRE:" + pos);
                            startActivity(intent1);
                        }
                    });
                }
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                // Up to two thumbnails show only the first row, including when there are none;
                // three or more show both rows.
                if (thumbnaillList.size() <= 2) {
                    ll1.setVisibility(View.VISIBLE);
                } else {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                }

                // Thumbnail i fills image view i, so the first row holds iv_1 and iv_2 and the
                // second row the rest.
                for (int i = 0, max = thumbnaillList.size(); i < max; i++) {
                    String image = thumbnaillList.get(i).getImageThumbnail();
                    imageViews[i].setVisibility(View.VISIBLE);
                    mShowNetworkBitmap.defaultDisplay3(R.drawable.zhima, imageViews[i], image);
                }
                //点赞图标
                final ImageView imageView = (ImageView) helper.getView(R.id.iv_support);
                // The heart reflects the current user's like state stored in the bean, which
                // supportClick updates in place.
                if (item.isMeClickLike()) {
                    //如果点过赞，那就获得一颗红心
                    imageView.setImageResource(R.drawable.supportheart);
                } else {
                    //否则灰色红心
                    imageView.setImageResource(R.drawable.supportheat2);
                }
                final TextView tvClickTimes = (TextView) helper.getView(R.id.tv_number);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点赞
                        supportClick(item.getPropertySpeechId(), tvClickTimes, imageView, !item.isMeClickLike(), item);
                    }
                });
                // Tapping the count does the same as tapping the heart.
                tvClickTimes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点赞
                        supportClick(item.getPropertySpeechId(), tvClickTimes, imageView, !item.isMeClickLike(), item);
                    }
                });

            }
        };
        mListView.setAdapter(mAdapter);

    }

    /**
     * 获取数据
     */
    private void getData() {
        // Builds one page request from mCurrentPage, the page size, the user's village and account
        // id; the reply comes back through mHandler.
        HttpUtil httpUtil = new HttpUtil(mActivity, mHandler, "http://api.community-service.example/SheQuApi/GetSpeechList", false);
        httpUtil.addRequestMap("page", mCurrentPage);
        httpUtil.addRequestMap("pageNum", mPageNumber);
        httpUtil.addRequestMap("VillageId", "" + UserConfig.getInstance().getSheQu());
        httpUtil.addRequestMap("Uid", UserConfig.getInstance().getAccountId());
        httpUtil.doStart();
    }


    /**
     * Converts dp to pixels, rounding half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Opens the add screen with request code 0, which onActivityResult handles in its else branch.
     */
    public void onClickAdd(View view) {
        //添加
        Intent intent = new Intent(this, SupportAddtActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Returning from the poster's list reloads only on RESULT_OK, through onRefresh so the
     * indicator shows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SUPPORTMYLIST) {
            if (resultCode == RESULT_OK) {
                onRefresh();
            }
        } else {
            // Any other request code, including the add screen, reloads page 1 whatever the result
            // code, without showing the pull indicator.
            mCurrentPage = 1;
            mListView.removeHeaderView(mHeaderView);
            mListView.removeFooterView(footerView);
            mData.clear();
            getData();
        }

    }

    /**
     * Updates the bean and the row at once, then tells the server; if the server does not confirm,
     * the change is undone. Liking a post with 5 likes shows 6 and a red heart, and ClickLike is
     * true.
     */
    private void supportClick(int id, final TextView mTextView, final ImageView mImageView, boolean support, final SupportListBean itemBean) {
        // The toggle reads the bean's current state, so a second tap before the reply flips it
        // back locally and sends a new request.
        if (itemBean.isMeClickLike()) {
            itemBean.setClickLiseTimes(itemBean.getClickLiseTimes() - 1);
            itemBean.setMeClickLike(false);
            mTextView.setText("" + itemBean.getClickLiseTimes());
            mImageView.setImageResource(R.drawable.supportheat2);
        } else {
            itemBean.setClickLiseTimes(itemBean.getClickLiseTimes() + 1);
            itemBean.setMeClickLike(true);
            mTextView.setText("" + itemBean.getClickLiseTimes());
            mImageView.setImageResource(R.drawable.supportheart);
        }

        // The village sent here is the user's own, not the post's village as in the delete
        // request.
        UserConfig userConfig = UserConfig.getInstance();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("PropertySpeechId", String.valueOf(id));
        params.addBodyParameter("VillageId", userConfig.getSheQu());
        params.addBodyParameter("ReplyUserId", userConfig.getAccountId());
        // ClickLike is the new state: true likes, false takes the like back.
        params.addBodyParameter("ClickLike", String.valueOf(support));
        LogUtil.i(Tag, "SpeechId:" + String.valueOf(id) + "VillageId:" + userConfig.getSheQu() + "ReplyUserId" + userConfig.getAccountId());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.community-service.example/SheQuApi/SpeeckReply", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                LogUtil.i(Tag, str);
                // A reply that does not contain "Success" undoes the toggle: a like moves 6 back
                // to 5 with the grey heart.
                if (!str.contains("Success")) {
                    //点赞失败，回退
                    if (itemBean.isMeClickLike()) {
                        mImageView.setImageResource(R.drawable.supportheat2);
                        itemBean.setClickLiseTimes(itemBean.getClickLiseTimes() - 1);
                        itemBean.setMeClickLike(false);
                        mTextView.setText(String.valueOf(itemBean.getClickLiseTimes()));
                    } else {
                        mImageView.setImageResource(R.drawable.supportheart);
                        itemBean.setClickLiseTimes(itemBean.getClickLiseTimes() + 1);
                        itemBean.setMeClickLike(true);
                        mTextView.setText(String.valueOf(itemBean.getClickLiseTimes()));
                    }
                    // The server's "msg" field is shown as a toast; a reply that is not JSON is
                    // only logged.
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String msg = jsonObject.getString("msg");
                        ToastUtils.showError("" + msg, mActivity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On a network failure the state is flipped first and the count adjusted to match:
            // after a like (6, liked) it becomes unliked with 6 - 1 = 5.
            @Override
            public void onFailure(HttpException e, String s) {
                //点赞失败，回退
                itemBean.setMeClickLike(!itemBean.isMeClickLike());
                itemBean.setClickLiseTimes(itemBean.getClickLiseTimes() + (itemBean.isMeClickLike() ? 1 : -1));
                mImageView.setImageResource(itemBean.isMeClickLike() ? R.drawable.supportheart : R.drawable.supportheat2);
                mTextView.setText(String.valueOf(itemBean.getClickLiseTimes()));
            }
        });

    }

    /**
     * The 100 ms delay on the list view lets the refresh start once the view can show its header,
     * such as just after onCreate.
     */
    private void onRefresh() {
        //刷新
        mPTRListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPTRListView.setRefreshing();
                // The served PullToRefresh only shows its header here; the page load is the pull-down's.
                mOnRefreshListener.onPullDownToRefresh(mPTRListView);
            }
        }, 100);
    }
}
