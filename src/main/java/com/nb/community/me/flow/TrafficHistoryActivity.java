/*
 * Shows the user's traffic history split into two tabs, one for records the user received and one
 * for records the user spent. onCreate builds both lists and their adapters, then posts the user
 * id to the server. The success callback either shows the server's error message or hands the
 * parsed records to Measures. Measures sorts the records into the two lists the adapters were
 * built on and refreshes them. After that, onClick only switches which tab, empty-state logo and
 * list are visible, using field i to remember the current tab.
 */
package com.nb.community.me.flow;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.me.flow.adapter.GetDrawFlowAdapter;
import com.nb.community.me.flow.model.DrawFlow;
import com.nb.community.me.flow.model.ErrorMessage;
import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录界面
 * 
 */

public class TrafficHistoryActivity extends MyFragActivity implements OnClickListener {

	/**
	 * Shared user settings; the account id it returns is the request's userid parameter and the
	 * key for deciding who received a record.
	 */
	public UserConfig mUserConfig = UserConfig.getInstance();
	/**
	 * Volley queue created in onCreate; every request from this screen goes through it.
	 */
	private RequestQueue mQueue;
	/**
	 * Loading dialog used by showProgressDialog and dismissProgressDialog; it is null whenever no
	 * dialog is showing.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Each adapter holds the same list instance that Measures later fills, so notifyDataSetChanged
	 * is enough to show new rows.
	 */
	private GetDrawFlowAdapter adapterGet;
	private GetDrawFlowAdapter adapterCost;
	/**
	 * Received records: type 0, plus type 1 records whose receiver is the current account.
	 */
	private List<DrawFlow> listDrawFlowGet = new ArrayList<DrawFlow>();
	/**
	 * Spent records: type 2, plus type 1 records sent to another account.
	 */
	private List<DrawFlow> listDrawFlowCost = new ArrayList<DrawFlow>();
	private ListView lvGet;
	private ListView lvCost;
	/**
	 * Selected tab: 0 is the received tab, which starts selected, and 1 is the spent tab.
	 */
	private int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_history);
		mActivity=this;
		mQueue = Volley.newRequestQueue(this);
		mQueue.start();
		initView();
		// Runs after initView so that the adapters exist before Measures calls
		// notifyDataSetChanged on them.
		getJsonGetDrawFlowList();
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		findViewById(R.id.tvGet).setOnClickListener(this);
		findViewById(R.id.tvCost).setOnClickListener(this);
		findViewById(R.id.tvChange).setOnClickListener(this);
		lvGet = (ListView) findViewById(R.id.lvGet);
		lvGet.setOverScrollMode(View.OVER_SCROLL_NEVER);// 取消滑动到顶部和地部呈现蓝色阴影
		adapterGet = new GetDrawFlowAdapter(
				mActivity, listDrawFlowGet,mUserConfig.getAccountId());
		lvGet.setAdapter(adapterGet);
		lvCost = (ListView) findViewById(R.id.lvCost);
		lvCost.setOverScrollMode(View.OVER_SCROLL_NEVER);// 取消滑动到顶部和地部呈现蓝色阴影
		adapterCost = new GetDrawFlowAdapter(
				mActivity, listDrawFlowCost,mUserConfig.getAccountId());
		lvCost.setAdapter(adapterCost);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGet:
			// Runs only when switching away from the spent tab, so tapping the tab that is already
			// selected does nothing.
			if (i == 1) {
				i = 0;
				((TextView) findViewById(R.id.tvGet)).setTextColor(Color
						.parseColor("#33B8EB"));
				((TextView) findViewById(R.id.tvCost)).setTextColor(Color
						.parseColor("#000000"));
				findViewById(R.id.view1).setBackgroundColor(
						Color.parseColor("#33B8EB"));
				findViewById(R.id.view2).setBackgroundColor(
						Color.parseColor("#ffffff"));
				// An empty received list shows only its logo and hides the list area. Otherwise
				// the list area shows lvGet and hides lvCost.
				if (listDrawFlowGet.size() == 0) {
					findViewById(R.id.lilyLogo1).setVisibility(View.VISIBLE);
					findViewById(R.id.lilyLogo2).setVisibility(View.GONE);
					findViewById(R.id.rllyList).setVisibility(View.GONE);
				} else {
					findViewById(R.id.lilyLogo1).setVisibility(View.GONE);
					findViewById(R.id.lilyLogo2).setVisibility(View.GONE);
					findViewById(R.id.rllyList).setVisibility(View.VISIBLE);
					findViewById(R.id.lvGet).setVisibility(View.VISIBLE);
					findViewById(R.id.lvCost).setVisibility(View.GONE);
				}
			}
			break;
		case R.id.tvCost:
			// Mirror of the received-tab branch, with the colours swapped and lvCost shown in
			// place of lvGet.
			if (i == 0) {
				i = 1;
				((TextView) findViewById(R.id.tvGet)).setTextColor(Color
						.parseColor("#000000"));
				((TextView) findViewById(R.id.tvCost)).setTextColor(Color
						.parseColor("#33B8EB"));
				findViewById(R.id.view1).setBackgroundColor(
						Color.parseColor("#ffffff"));
				findViewById(R.id.view2).setBackgroundColor(
						Color.parseColor("#33B8EB"));
				if (listDrawFlowCost.size() == 0) {
					findViewById(R.id.lilyLogo1).setVisibility(View.GONE);
					findViewById(R.id.lilyLogo2).setVisibility(View.VISIBLE);
					findViewById(R.id.rllyList).setVisibility(View.GONE);
				} else {
					findViewById(R.id.lilyLogo1).setVisibility(View.GONE);
					findViewById(R.id.lilyLogo2).setVisibility(View.GONE);
					findViewById(R.id.rllyList).setVisibility(View.VISIBLE);
					findViewById(R.id.lvCost).setVisibility(View.VISIBLE);
					findViewById(R.id.lvGet).setVisibility(View.GONE);
				}
			}
			break;
		case R.id.tvChange:
			startActivity(new Intent(this,TrafficReceiveListActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 获得用户流量领取记录的方法
	 */
	private void getJsonGetDrawFlowList() {
		// The dialog cannot be cancelled, so it stays up until one of the two callbacks dismisses
		// it.
		showProgressDialog(mActivity, null, null);
		String url = "http://www.community.example/SheQuApi/GetDrawFlowList";
		StringRequest postRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						// A body containing both error keys is read as an ErrorMessage. Any other
						// body is parsed as a JSON array of DrawFlow.
						if (!isRight(response)) {
							Gson gson = new Gson();
							ErrorMessage errorMessage = gson.fromJson(
									response.toString(), ErrorMessage.class);
							Toast.makeText(mActivity,
									errorMessage.getMessageValue(),
									Toast.LENGTH_LONG).show();
						} else {
							Gson gson = new Gson();
							List<DrawFlow> list = gson
									.fromJson(
											response,
											new TypeToken<List<DrawFlow>>() {
											}.getType());
							Measures(list);
						}
						// Dismissed on both the success and error paths, so the dialog is never
						// left showing after a server reply.
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mActivity, "请检查网络链接",
								Toast.LENGTH_LONG).show();
						dismissProgressDialog();
					}

				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// The server's only input is the account id, sent as a form field.
				params.put("userid", mUserConfig.getAccountId());
				return params;
			}
		};
		mQueue.add(postRequest);
	}

	/**
	 * Appends to the existing lists without clearing them. Example: for the account "7", records
	 * of type 0, type 1 to "7", type 1 to "9" and type 2 go to received, received, spent and
	 * spent. Records of any other type are dropped.
	 */
	public void Measures(List<DrawFlow> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == 0) {
				listDrawFlowGet.add(list.get(i));
			} else if (list.get(i).getType() == 1) {
				if (list.get(i).getToUserId()
						.equals(mUserConfig.getAccountId())) {
					listDrawFlowGet.add(list.get(i));
				} else {
					listDrawFlowCost.add(list.get(i));
				}
			} else if (list.get(i).getType() == 2) {
				listDrawFlowCost.add(list.get(i));
			}
		}
		// Sets only the first view state, which is the received tab. The spent tab's state is set
		// later by onClick.
		if (listDrawFlowGet.size() == 0) {
			findViewById(R.id.lilyLogo1).setVisibility(View.VISIBLE);
			findViewById(R.id.lilyLogo2).setVisibility(View.GONE);
			findViewById(R.id.rllyList).setVisibility(View.GONE);
		} else {
			findViewById(R.id.rllyList).setVisibility(View.VISIBLE);
			findViewById(R.id.lvGet).setVisibility(View.VISIBLE);
		}
		adapterGet.notifyDataSetChanged();
		adapterCost.notifyDataSetChanged();
	}

	/**
	 * 判断是否错误
	 */
	public Boolean isRight(String str) {
		// A plain substring test on the raw text: it returns false only when both keys appear
		// anywhere in the body.
		if (str.contains("messageValue") && str.contains("messageID")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 显示一个进度条
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            标题
	 * @param msg
	 *            信息
	 */
	public ProgressDialog showProgressDialog(Context context, String title,
			String msg) {

		if (title == null) {
			title = "提示";
		}

		if (msg == null) {
			msg = "请稍后，正在请求中...";
		}

		// A new dialog is built only when none is showing. A second call while one is up returns
		// the existing dialog without changing its title or message.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(context, 3);
			progressDialog.setTitle(title);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(false);

			if (!progressDialog.isShowing())
				progressDialog.show();
		}
		return progressDialog;
	}

	/**
	 * 取消进度条
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Clearing the reference makes the next showProgressDialog build a new dialog.
			progressDialog = null;
		}
	}

}
