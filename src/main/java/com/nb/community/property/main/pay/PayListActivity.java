/*
 * Shows the user's property payment records in a pull-to-refresh list, loading them ten per page
 * by POST and keeping the three payment credentials that each response carries. Pull-down resets
 * to page one, and pull-up asks for the next page unless the last response showed everything
 * loaded. Each row shows one record, and a pay button or a row tap opens the payment or detail
 * screen with that record and the stored credentials. Coming back from either screen reloads from
 * page one. A no-data header and a no-more footer are removed before a load and added again from
 * its result.
 */
package com.nb.community.property.main.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.nb.community.property.adapter.CommonAdapter;
import com.nb.community.property.adapter.HolderView;
import com.nb.community.property.alipay.PropertyPayActivity;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.helper.ThumbnaiImage;
import com.nb.community.property.pojo.PayListBean;
import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付列表
 */
public class PayListActivity extends BaseActivity
{

	/**
	 * Bundle keys under which putDataToBundle hands the credentials to the payment and detail
	 * screens.
	 */
	public static final String PARTNER = "Partner";
	public static final String SELLERID = "Sellerid";
	public static final String SERCRETKEY = "Sercretkey";

	private PullToRefreshListView mPullToRefreshListView;
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener;
	private ListView mListview;
	private Handler mHandler = new Handler();
	private CommonAdapter<PayListBean> mAdapter;
	private ArrayList<PayListBean> mData;
	/**
	 * Page to request next; set to 1 on pull-down and raised by one after a response while the
	 * server's total is still above the loaded count.
	 */
	private int mPage;
	/**
	 * Set once the loaded count reaches the server's total, so pull-up then closes the spinner
	 * without sending a request.
	 */
	private boolean isLast;
	/**
	 * Overwritten by every successful response, so these always hold the latest page's values.
	 */
	private String mSecretKey;
	private String mSellerid;
	private String mPartner;
	private View mHeaderView;
	/**
	 * No-more footer, inflated only the first time the end of the list is reached.
	 */
	private View mFoodView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_pay_list);

		init();
		// Must follow init, because onRefresh uses mListview and the refresh listener that init
		// sets up.
		onRefresh();
	}

	private void init()
	{

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.srl);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListview = mPullToRefreshListView.getRefreshableView();
		mListview.setFooterDividersEnabled(false);

		mData = new ArrayList<PayListBean>();
		if (mHeaderView == null)
		{
			mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_nodata, null);
			((TextView) mHeaderView.findViewById(R.id.textview)).setText("暂无缴费信息...");
		}

		mAdapter = new CommonAdapter<PayListBean>(this, mData, R.layout.adapter_property_pay_list)
		{

			@Override
			public void convert(final HolderView helper, final PayListBean item)
			{
				helper.setText(R.id.tv_value_orderId, item.getOrderNum());
				helper.setText(R.id.tv_value_pay_number, item.getPropertyTotal() + "元");
				helper.setText(R.id.tv_value_pay_type, item.getPaymentTypeName());
				TextView tvStatus = (TextView) helper.getView(R.id.tv_value_pay_status);
				tvStatus.setText(item.getPaymentStatusString());

				TextView view = (TextView) helper.getView(R.id.tv_btn_toPay);
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(PayListActivity.this, PropertyPayActivity.class);
						intent.putExtra("PAYBEAN", item);

						Bundle bundle = new Bundle();
						putDataToBundle(bundle);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);

					}
				});

				// Status 0 counts as unpaid and shows the pay button and expiry date; any other
				// status shows the payment date and hides the button. Both branches set the
				// button's visibility because row views can be reused.
				if (item.getPaymentStatus() == 0)
				{
					view.setVisibility(View.VISIBLE);
					tvStatus.setTextColor(Color.parseColor("#be3a27"));
					helper.setText(R.id.tv_value_pay_deadline, "到期时间: " + item.getExpireDate());
				}
				else
				{
					helper.setText(R.id.tv_value_pay_deadline, "缴费时间: " + item.getPaymentDate());

					tvStatus.setTextColor(Color.parseColor("#333333"));
					helper.getView(R.id.view_line).setVisibility(View.GONE);
					view.setVisibility(View.GONE);
				}
			}
		};
		mPullToRefreshListView.setAdapter(mAdapter);

		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView)
			{
				// Both extras are removed first so the finally block in getData can add them back
				// to match the new result.
				mListview.removeHeaderView(mHeaderView);
				mListview.removeFooterView(mFoodView);
				isLast = false;
				mPage = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView)
			{
				mListview.removeHeaderView(mHeaderView);
				// At the end of the list nothing is requested; the pull is closed after 100 ms.
				if (isLast)
				{
					mHandler.postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							refreshView.onRefreshComplete();

						}
					}, 100);
				}
				else
				{
					getData();
				}

			}
		});

		ThumbnaiImage.SetPullToRefreshListView(mPullToRefreshListView);

		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(mActivity, PayInfoActivity.class);
				Bundle bundle = new Bundle();

				LogUtils.i("POSITION:_____:" + position);
				// Position counts the list's header row, so the record index is position - 1;
				// tapping the first record gives position 1 and mData.get(0).
				if (position <= mData.size())
				{
					bundle.putSerializable("PAYBEAN", mData.get(position - 1));
					putDataToBundle(bundle);
					intent.putExtras(bundle);

					startActivityForResult(intent, 1);
				}
			}
		});

	}

	private void putDataToBundle(Bundle bundle)
	{
		// If any credential is missing, only a toast is shown and the bundle gets no credentials,
		// but the caller still starts the next screen.
		if (validatePayInfo())
		{
			bundle.putString(SERCRETKEY, mSecretKey);
			bundle.putString(SELLERID, mSellerid);
			bundle.putString(PARTNER, mPartner);

		}
		else
		{
			Toast.makeText(mActivity, "支付信息不完全，请刷新", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * True only when all three values are non-null and non-empty.
	 */
	private boolean validatePayInfo()
	{
		return !TextUtils.isEmpty(mSecretKey) && !TextUtils.isEmpty(mSellerid) && !TextUtils.isEmpty(mPartner);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any return, whatever the result code, reloads from page one, so a record that was just
		// paid shows its new status.
		onRefresh();

	}

	private void getData()
	{
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", UserConfig.getInstance().getAccountId());
		params.addBodyParameter("page", mPage + "");
		params.addBodyParameter("pageNum", "10");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.property-service.example/SheQuApi/GetMyWuYePaymentList", params, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				mPullToRefreshListView.onRefreshComplete();

				try
				{
					// The list is cleared only when a page-one response arrives, so the old rows
					// stay visible while it reloads.
					if (mPage == 1)
					{
						mData.clear();
					}
					JSONObject jsonObject = new JSONObject(responseInfo.result);

					mSecretKey = jsonObject.getString("SecretKey");
					mSellerid = jsonObject.getString("sellerid");
					mPartner = jsonObject.getString("partner");
					JSONArray jsonArray = jsonObject.getJSONArray("PaymentList");

					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);

						PayListBean payListBean = PayListBean.fromJson(jsonObject1.toString());
						// Records already in the list, judged by PayListBean equality, are skipped
						// so overlapping pages add no duplicate rows.
						if (!mData.contains(payListBean))
						{
							mData.add(PayListBean.fromJson(jsonObject1.toString()));
						}
					}

					// With list_cout 25, after page 1 we have 10 < 25 and mPage becomes 2; after
					// page 3 we have 25, which is not > 25, so isLast is set.
					int count = jsonObject.getInt("list_cout");
					if (count > mData.size())
					{
						mPage++;
					}
					else
					{
						isLast = true;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Runs even after a JSON error; an empty list shows the no-data header and
					// clears isLast so that pull-up still sends a request.
					if (mData.size() == 0)
					{
						mListview.addHeaderView(mHeaderView);
						isLast = false;

					}

					// The footer is added only while fewer than two footers are attached.
					if (isLast && mListview.getFooterViewsCount() < 2)
					{
						if (mFoodView == null)
						{
							mFoodView = LayoutInflater.from(mActivity).inflate(R.layout.view_property_no_more, null);
						}
						mListview.addFooterView(mFoodView);
					}
					mAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(HttpException e, String s)
			{
				// A failure only stops the spinner; data, page and flags stay as they were.
				mPullToRefreshListView.onRefreshComplete();
			}
		});

	}

	private void onRefresh()
	{
		mListview.removeHeaderView(mHeaderView);
		// The header goes at once; the spinner and the load start 100 ms later through the
		// pull-down listener, which also resets the page and flags.
		mPullToRefreshListView.postDelayed(new Runnable()
		{
			public void run()
			{
				mPullToRefreshListView.setRefreshing();
				// The served PullToRefresh only shows its header here; the page load is the pull-down's.
				mOnRefreshListener.onPullDownToRefresh(mPullToRefreshListView);
			}
		}, 100);
	}

}
