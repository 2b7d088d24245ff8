/*
 * Shows a paged, pull-to-refresh list of speech items for the user whose id arrives in the
 * launching intent, with liking, deleting and image browsing. onCreate builds the views and then
 * schedules a first pull-down, which resets mPage and calls getData. getData posts the page
 * request, merges the parsed beans into mData, moves to the next page only after a full page of
 * 10, and swaps between a data header and an empty-list header. Each row binds its delete button,
 * up to four thumbnails and a like toggle; supportClick updates that toggle before the request and
 * reverts it when the request fails.
 */
package com.nb.community.property.main.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.nb.community.property.ImageBrowerActivity;
import com.nb.community.property.adapter.CommonAdapter;
import com.nb.community.property.adapter.HolderView;
import com.nb.community.property.adapter.ShowNetworkBitmap;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.azeutil.ToastUtils;
import com.nb.community.property.helper.ThumbnaiImage;
import com.nb.community.property.pojo.SupportListBean;
import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：点赞信息列表
 */
public class SupportMyListActivity extends BaseActivity {
	/**	 * 人的UID	 */
	private int mUid;
	/**
	 * One-based page number sent as "page"; pull-down sets it back to 1, and getData raises it
	 * only after a full page arrives.
	 */
	private int mPage;
	private PullToRefreshListView mPtrlv;
	/**
	 * Kept so that onRefresh can call the pull-down handler directly.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener;
	private ListView mLvContent;
	private CommonAdapter<SupportListBean> mAdapter;
	/**
	 * Backing list shared by the adapter; getData fills it and a successful delete removes from
	 * it.
	 */
	private ArrayList<SupportListBean> mData;
	private ShowNetworkBitmap mShowNetworkBitmap;
	/**
	 * Header added above the rows once data exists; inflated on first need and reused after that.
	 */
	private View mHeader;
	/**
	 * Placeholder header shown while mData is empty; inflated once, then removed and re-added as
	 * loads need.
	 */
	private View mNoDataHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_support_my_list);
		initView();
		onRefresh();
	}

	private void initView() {
		// Defaults to -1 when the intent carries no "UID"; getData sends it as OtherUserID.
		mUid = getIntent().getIntExtra("UID",-1);
		mPage = 1;

		mPtrlv = (PullToRefreshListView) findViewById(R.id.ptrl_content);
		ThumbnaiImage.SetPullToRefreshListView(mPtrlv);
		mLvContent = mPtrlv.getRefreshableView();
		mData = new ArrayList<>();
		mShowNetworkBitmap = new ShowNetworkBitmap(this,R.drawable.zhima,R.drawable.zhima);
		mAdapter = new CommonAdapter<SupportListBean>(this, mData, R.layout.adapter_property_support_list_item) {
			@Override public void convert(HolderView helper, final SupportListBean item) {
				mShowNetworkBitmap.defaultDisplay3(R.drawable.default_portrait, (ImageView) helper.getView(R.id.iv_head), item.getHeadImage());

				TextView tvDelete = (TextView) helper.getView(R.id.tv_delete);
				// The delete button appears only when the item's creator id equals the current
				// account id; the else branch hides it again because rows are reused for other
				// items.
				if (item.getCreateUserId() == Integer.valueOf(UserConfig.getInstance().getAccountId())) {
					tvDelete.setVisibility(View.VISIBLE);
					tvDelete.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(SupportMyListActivity.this);
							builder.setMessage("确定要删除吗?");
							builder.setNegativeButton("取消",null);
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface dialog, int which) {
									HttpUtils httpUtils = new HttpUtils();
									RequestParams params = new RequestParams();
									// The delete request names the item by its speech id and
									// village, along with the current account id.
									params.addBodyParameter("SpeechId", ""+item.getPropertySpeechId());
									params.addBodyParameter("VillageId", item.getVillageId());
									params.addBodyParameter("Uid",UserConfig.getInstance().getAccountId());

									LogUtils.i("SpeechID"+item.getPropertySpeechId());
									LogUtils.i("VillageId"+item.getVillageId());
									httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.community-service.example/SheQuApi/DeleteaPropertySpeech", params, new RequestCallBack<String>() {
										@Override public void onSuccess(ResponseInfo<String> responseInfo) {
											// Any response containing "Fail" keeps the item and
											// shows an error; any other response removes the bean
											// from mData.
											if (responseInfo.result.contains("Fail")) {
												ToastUtils.showError("删除失败",SupportMyListActivity.this);
											}else {
												mData.remove(item);
											}
											// Refreshes the enclosing adapter; RESULT_OK is set in
											// both branches.
											notifyDataSetChanged();
											setResult(RESULT_OK);
										}
										@Override public void onFailure(HttpException e, String s) {
											ToastUtils.showError("请检查网络"+s,SupportMyListActivity.this);
										}
									});
								}
							});
							builder.show();

						}
					});
				}else {
					tvDelete.setVisibility(View.GONE);
				}
				helper.setText(R.id.tv_name, item.getNickName());
				helper.setText(R.id.tv_content, item.getSpeechContent());
				String time = item.getCreateTime();
				if (TextUtils.isEmpty(time)) {
					// An empty creation time is shown as this fixed text.
					time = "1秒前";
				}
				helper.setText(R.id.tv_time, time);
				helper.setText(R.id.tv_number, "" + item.getClickLiseTimes());

				//添加图片
				final List<SupportListBean.ThumbnaillList> thumbnaillLists = item.getThumbnaillList();
				View llFirst = helper.getView(R.id.ll_image_list_1);
				View llSecond = helper.getView(R.id.ll_image_list_2);
				ImageView[] images = new ImageView[4];
				images[0] = (ImageView) helper.getView(R.id.iv_1);
				images[1] = (ImageView) helper.getView(R.id.iv_2);
				images[2] = (ImageView) helper.getView(R.id.iv_3);
				images[3] = (ImageView) helper.getView(R.id.iv_4);


				// All four image views are hidden on every bind, since a reused row may still show
				// the last item's pictures. Each click maps the view id to a one-based position
				// (iv_1 to 1, through iv_4 to 4) and passes it with every full-size image URL of
				// the item.
				for (int i = 0; i < 4; i++) {
					images[i].setVisibility(View.GONE);
					images[i].setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							Intent intent = new Intent(SupportMyListActivity.this, ImageBrowerActivity.class);
							ArrayList<String> data = new ArrayList<String>();
							int pos = 0;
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
							List<SupportListBean.OriginalList> originalLists = item.getOriginalList();
							for (SupportListBean.OriginalList originalList : originalLists) {
								data.add(originalList.getImageOriginal());
							}
							intent.putStringArrayListExtra("Data", data);
							intent.putExtra("postion", pos);
							LogUtils.i("POSITION_PRE:"+pos);
							startActivity(intent);
						}
					});
				}

				// Both image rows start hidden, then one row is shown for up to two thumbnails and
				// both rows for three or more.
				llFirst.setVisibility(View.GONE);
				llSecond.setVisibility(View.GONE);

				if (thumbnaillLists.size() <= 2) {
					llFirst.setVisibility(View.VISIBLE);
				} else {
					llFirst.setVisibility(View.VISIBLE);
					llSecond.setVisibility(View.VISIBLE);
				}
				int len = thumbnaillLists.size();
				// Thumbnail i goes into images[i] and makes that view visible, so the shown views
				// match the thumbnail count; the array has four slots.
				for (int i = 0; i < len; i++) {
					SupportListBean.ThumbnaillList thumbnaillList = thumbnaillLists.get(i);
					String url = thumbnaillList.getImageThumbnail();
					images[i].setVisibility(View.VISIBLE);
					mShowNetworkBitmap.defaultDisplay3(R.drawable.default_image, images[i], url);
				}

				final ImageView imageView = (ImageView) helper.getView(R.id.iv_support);
				// The heart drawable mirrors the item's isMeClickLike flag.
				if (item.isMeClickLike()) {
					imageView.setImageResource(R.drawable.supportheart);
				} else {
					imageView.setImageResource(R.drawable.supportheat2);
				}

				final TextView tvClickTimes = (TextView) helper.getView(R.id.tv_number);

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						// Passes the state the like should move to; supportClick reads the bean
						// before flipping it, so this value equals the new state.
						supportClick(item.getPropertySpeechId(), tvClickTimes, imageView, !item.isMeClickLike(),item);
					}
				});

				tvClickTimes.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						supportClick(item.getPropertySpeechId(), tvClickTimes, imageView, !item.isMeClickLike(),item);
					}
				});
			}
		};

		// BOTH enables pull-down, which reloads from page 1, and pull-up, which requests mPage.
		mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrlv.setAdapter(mAdapter);
		mPtrlv.setOnRefreshListener(mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				// The placeholder is taken off before reloading so it comes back only if the new
				// result is empty as well.
				mLvContent.removeHeaderView(mNoDataHeader);
				getData();
			}

			@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
	}

	/**
	 * 获取列表数据信息
	 */
	private void getData() {
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", UserConfig.getInstance().getAccountId() + "");
		params.addBodyParameter("OtherUserID", mUid + "");
		params.addBodyParameter("page", mPage + "");
		// The page size of 10 must match the full-page check in the response handler.
		params.addBodyParameter("pageNum", "10");
		params.addBodyParameter("vid", UserConfig.getInstance().getSheQu());

		LogUtils.i("Uid:"+mUid);
		LogUtils.i("page:"+mPage);
		LogUtils.i("pageNum:"+ "10");
		LogUtil.i("vid",UserConfig.getInstance().getSheQu());

		mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://www.community-service.example/SheQuApi/GetOtherUserSpeechList", params, new RequestCallBack<String>() {
			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("SpeechList");
					// mData is cleared for page 1 only when the response arrives, so the old rows
					// stay visible until they are replaced.
					if (mPage == 1) {
						mData.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						SupportListBean bean = SupportListBean.fromJson(json.toString());
						// Beans that mData already contains are skipped.
						if (!mData.contains(bean)) {
							mData.add(bean);
						}
					}
					//如果是满一页，则可以再分页
					if (jsonArray.length() == 10) {
						// For example, 10 items on page 1 move mPage to 2, while 7 items leave it
						// at 1, so the next pull-up requests page 1 again and clears and refills
						// the list.
						mPage += 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// This runs even after a JSONException, so the header choice and the
					// refresh-complete call always follow a successful HTTP response.
					LogUtils.i("HeaderView:" + mLvContent.getHeaderViewsCount());
					if (mData.size() == 0) {
						if (mNoDataHeader == null) {
							mNoDataHeader = LayoutInflater.from(SupportMyListActivity.this).inflate(R.layout.view_nodata, null);
							((TextView) mNoDataHeader.findViewById(R.id.textview)).setText("暂无点赞信息...");
						}
						// Removing before adding keeps at most one copy of the placeholder in the
						// list.
						mLvContent.removeHeaderView(mNoDataHeader);
						mLvContent.addHeaderView(mNoDataHeader);
					} else {
						if (mHeader == null) {
							mHeader = LayoutInflater.from(SupportMyListActivity.this).inflate(R.layout.adapter_header_property_support_my_list, null);
						}
						// mHeader is added only while exactly one header is present, so repeated
						// loads don't stack it.
						if (mLvContent.getHeaderViewsCount() == 1) {
							mLvContent.addHeaderView(mHeader);
						}
					}

					LogUtils.i("HeaderView:" + mLvContent.getHeaderViewsCount());
					mAdapter.notifyDataSetChanged();
					mPtrlv.onRefreshComplete();
				}
			}

			// A network failure only shows a toast; mData and mPage stay as they were.
			@Override public void onFailure(HttpException e, String s) {
				ToastUtils.showError("请检查网络",
						mActivity);
			}
		});

	}

	/**
	 * Flips the bean's like state and count in place and updates the row right away, then posts
	 * ClickLike with support. For example, a count of 5 that isn't liked shows 6 with a full
	 * heart; if the server's reply lacks "Success", or the request fails, the flip is undone and 5
	 * shows again.
	 */
	private void supportClick(int id, final TextView mTextView, final ImageView mImageView, boolean support, final SupportListBean itemBean) {
		//先直接修改图标和数字,请求失败时再撤销.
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
		UserConfig config = UserConfig.getInstance();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("PropertySpeechId", String.valueOf(id));
		params.addBodyParameter("VillageId", config.getSheQu());
		params.addBodyParameter("ReplyUserId", config.getAccountId());
		params.addBodyParameter("ClickLike", String.valueOf(support));

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.community-service.example/SheQuApi/SpeeckReply", params, new RequestCallBack<String>() {
			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				// Only a reply containing "Success" keeps the change and marks the result
				// RESULT_OK for the caller.
				if (str.contains("Success")) {
					setResult(RESULT_OK);
				} else {
					//点击失败,撤销点击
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
					try {
						// Shows the server's "msg" field; a body that isn't JSON only prints the
						// stack trace, after the revert has already happened.
						JSONObject jsonObject = new JSONObject(str);
						String msg = jsonObject.getString("msg");
						ToastUtils.showError(""+msg,SupportMyListActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override public void onFailure(HttpException e, String s) {
				//点击失败,撤销点击
				if (itemBean.isMeClickLike()) {
					mImageView.setImageResource(R.drawable.supportheat2);
					itemBean.setClickLiseTimes(itemBean.getClickLiseTimes() - 1);
					itemBean.setMeClickLike(false);
				} else {
					mImageView.setImageResource(R.drawable.supportheart);
					itemBean.setClickLiseTimes(itemBean.getClickLiseTimes() + 1);
					itemBean.setMeClickLike(true);
				}
				// The count text is updated once after either branch of the revert.
				mTextView.setText(String.valueOf(itemBean.getClickLiseTimes()));
			}
		});
	}

	/**
	 * Posting with a 100 ms delay runs the first load after onCreate has returned.
	 */
	private void onRefresh() {
		mPtrlv.postDelayed(new Runnable() {
			@Override public void run() {
				mPtrlv.setRefreshing();
				// The served PullToRefresh only shows its header here; the page load is the pull-down's.
				mOnRefreshListener.onPullDownToRefresh(mPtrlv);
			}
		},100);
	}
}
