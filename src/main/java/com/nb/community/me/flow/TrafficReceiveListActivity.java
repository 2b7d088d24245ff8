/*
 * Shows the user's coin balance and a list of items that can be exchanged, and sends an exchange
 * request for a chosen item. Each onResume clears the list and chains two POSTs on one Volley
 * queue: the balance request runs first and starts the list request only on success, so the
 * balance is known when the adapter is rebuilt. One modal progress dialog spans both requests and
 * is dismissed by whichever callback ends the chain. A successful exchange calls onResume again,
 * which reloads balance and list. Every response passes through isRight, which decides between
 * parsing data and showing an ErrorMessage toast.
 */
package com.nb.community.me.flow;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.me.flow.adapter.GetExchangeableAdapter;
import com.nb.community.me.flow.model.Donation;
import com.nb.community.me.flow.model.ErrorMessage;
import com.nb.community.me.flow.model.Exchangeable;
import com.nb.community.me.flow.model.TotalFlow;
import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可兑换列表
 * 
 */
public class TrafficReceiveListActivity extends MyFragActivity implements View.OnClickListener {

	/**
	 * Shared singleton that supplies the account id and community id sent as POST params.
	 */
	public UserConfig mUserConfig = UserConfig.getInstance();
	/**
	 * Non-null only while a dialog is up; dismissProgressDialog clears it so the next show builds
	 * a fresh one.
	 */
	public ProgressDialog progressDialog;

	private RequestQueue mQueue;
	private ListView lv;
	/**
	 * Backing list for the adapter; it is cleared in onResume and refilled by Measures, so it
	 * holds the items of one load at a time.
	 */
	private List<Exchangeable> listExchangeable = new ArrayList<Exchangeable>();
	private GetExchangeableAdapter adapter;
	/**
	 * Balance from the last successful UserTotalFlow response; it is 0 until then, and 0 is the
	 * value the first adapter in initView receives.
	 */
	private int userTraffic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_receive_list);
		mQueue = Volley.newRequestQueue(this);
		mQueue.start();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing here keeps a reload after an exchange from appending the same items a second
		// time.
		listExchangeable.clear();
		getJsonUserTraffic();
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		findViewById(R.id.tvHistory).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.traffic_list);
		lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// This first adapter shows the still-empty list; Measures replaces it once data arrives.
		adapter = new GetExchangeableAdapter(mActivity, listExchangeable,userTraffic, this);
		lv.setAdapter(adapter);
	}

	// 所有的点击事件！！！
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tvHistory: {
			startActivity(new Intent(this, TrafficRetrievalRecordActivity.class));
			break;
		}

		}
	}

	// 获取数据，显示到列表中
	private void getJsonGetExchangeableList() {

		String url = "http://www.community-api.example/SheQuApi/GetExchangeableList";

		// Both branches of this success callback close the progress dialog that getJsonUserTraffic
		// opened, which ends the two-request chain.
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				if (isRight(response)) {
					Gson gson = new Gson();
					// The TypeToken keeps the generic List<Exchangeable> type that Gson needs to
					// read a JSON array.
					List<Exchangeable> list = gson.fromJson(response, new TypeToken<List<Exchangeable>>() {
					}.getType());
					Measures(list);

				} else {
					Gson gson = new Gson();
					ErrorMessage errorMessage = gson.fromJson(response.toString(), ErrorMessage.class);
					Toast.makeText(mActivity, errorMessage.getMessageValue(), Toast.LENGTH_LONG).show();
				}

				dismissProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mActivity, "请检查网络链接", Toast.LENGTH_LONG).show();
				dismissProgressDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {

				// Volley calls getParams to build the form-encoded POST body; only the account id
				// is sent.
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", mUserConfig.getAccountId());
				return params;
			}
		};

		mQueue.add(postRequest);

	}

	// 获取自己有多少芝麻币？
	private void getJsonUserTraffic() {

		// Opened here and left open on success, because the list request started below is the one
		// that dismisses it.
		showProgressDialog(mActivity, null, null);

		String url = "http://www.community-api.example/SheQuApi/UserTotalFlow";

		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				if (isRight(response)) {

					Gson gson = new Gson();
					TotalFlow totalFlow = gson.fromJson(response.toString(), TotalFlow.class);
					// Stored before the list request is sent, so Measures builds its adapter with
					// this balance.
					userTraffic = totalFlow.getTotalFlow();
					((TextView) findViewById(R.id.my_traffic)).setText("我的芝麻币：" + userTraffic + "个");

					// 列表请求结束后关闭进度框
					getJsonGetExchangeableList();

				} else {
					Gson gson = new Gson();
					ErrorMessage errorMessage = gson.fromJson(response.toString(), ErrorMessage.class);
					Toast.makeText(mActivity, errorMessage.getMessageValue(), Toast.LENGTH_LONG).show();
					dismissProgressDialog();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mActivity, "请检查网络链接", Toast.LENGTH_LONG).show();
				dismissProgressDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", mUserConfig.getAccountId());

				return params;
			}
		};

		mQueue.add(postRequest);

	}

	// 确定兑换
	public void getJsonTransfer(final String listId) {

		// Unlike the balance request, every exit of this request dismisses the dialog itself.
		showProgressDialog(mActivity, null, null);

		String url = "http://www.community-api.example/SheQuApi/UserExchangeFlow";

		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				if (isRight(response)) {

					Gson gson = new Gson();
					Donation donation = gson.fromJson(response.toString(), Donation.class);
					// The body reaching this point lacks at least one of the two error keys; only
					// a messageValue of exactly "Success" counts as done, and any other value is
					// toasted as is.
					if ((donation.getMessageValue().equals("Success"))) {
						Toast.makeText(mActivity, "兑换成功", Toast.LENGTH_SHORT).show();
						// Calling onResume directly clears the list and re-runs the
						// balance-then-list chain. The dialog is still showing, so the show in
						// getJsonUserTraffic reuses it, and the dismiss below closes it.
						onResume();
					} else {
						Toast.makeText(mActivity, donation.getMessageValue(), Toast.LENGTH_SHORT).show();
					}

				} else {
					Gson gson = new Gson();
					ErrorMessage errorMessage = gson.fromJson(response.toString(), ErrorMessage.class);
					Toast.makeText(mActivity, errorMessage.getMessageValue(), Toast.LENGTH_LONG).show();
				}
				dismissProgressDialog();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mActivity, "请检查网络链接", Toast.LENGTH_LONG).show();
				dismissProgressDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {

				// listId picks the item; villageId comes from the user's stored community.
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", mUserConfig.getAccountId());
				params.put("listId", listId);
				params.put("villageId", mUserConfig.getSheQu());
				return params;
			}
		};

		mQueue.add(postRequest);

	}

	// 对控件里面的数据进行画面处理！
	public void Measures(List<Exchangeable> list) {
		// A single returned item is treated as a notice: its title, indented by two full-width
		// spaces, goes into tvPrompt and the list view is hidden, though the item is still added
		// below.
		if (list.size() == 1){
			findViewById(R.id.tvPrompt).setVisibility(View.VISIBLE);
			findViewById(R.id.traffic_list).setVisibility(View.GONE);	
			((TextView) findViewById(R.id.tvPrompt)).setText("　　"+list.get(0).getTitle());
		
		}
		listExchangeable.addAll(list);
		  // A new adapter is built instead of notifying the old one because the balance goes in
		  // through the constructor; for example, after userTraffic becomes 50, only a new
		  // instance sees 50.
		  adapter = new GetExchangeableAdapter(mActivity,listExchangeable, userTraffic,this);
		  lv.setAdapter(adapter);
	}
		

	// 返回的信息是错误信息吗？
	public Boolean isRight(String response) {
		// Both keys must appear: a body with messageValue but no messageID still counts as data
		// and returns true.
		if (response.contains("messageValue") && response.contains("messageID")) {
			return false;
		} else {
			return true;
		}
	}

	// ///////////////////////////////
	// 以下是ProgressDialog代码
	// ///////////////////////////////

	public ProgressDialog showProgressDialog(Context context, String title, String message) {

		if (title == null)
			title = "提示";
		if (message == null)
			message = "请稍后，正在请求中...";

		// A dialog that is already showing is reused and returned, so back-to-back calls don't
		// stack dialogs; it keeps its first title and message.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			// Not cancelable, so it stays on screen until a response callback dismisses it.
			progressDialog.setCancelable(false);

			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		return progressDialog;
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
