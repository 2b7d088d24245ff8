/*
 * Loads the user's exchange records once when the activity is created and shows them, with an
 * empty-state view when nothing comes back. onCreate sets mActivity, builds the adapter on an
 * empty list, then sends a single POST whose callbacks fill that same list and close the progress
 * dialog. The tvGet button opens another screen. Error detection and the progress dialog helpers
 * work as in the exchangeable list screen: a body containing both messageValue and messageID is
 * parsed as an ErrorMessage and toasted.
 */
package com.nb.community.me.flow;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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
import com.nb.community.me.flow.adapter.GetExchangeFlowAdapter;
import com.nb.community.me.flow.model.ErrorMessage;
import com.nb.community.me.flow.model.ExchangeFlow;
import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取记录
 * 
 */
public class TrafficRetrievalRecordActivity extends MyFragActivity implements View.OnClickListener {

	public UserConfig mUserConfig = UserConfig.getInstance();
	public ProgressDialog progressDialog;

	private RequestQueue mQueue;
	private ListView lv;
	private List<ExchangeFlow> listExchangeFlow = new ArrayList<ExchangeFlow>();
	private GetExchangeFlowAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_retrieval_record);
		// Set before initView and the request, since both pass mActivity as the context for the
		// adapter, dialog and toasts.
		mActivity = this;
		mQueue = Volley.newRequestQueue(this);
		mQueue.start();
		initView();
		// Loaded only here, not in onResume, so coming back from the next screen does not refresh
		// the list.
		getJsonGetDrawFlowList();

	}

	@SuppressLint("InlinedApi")
	private void initView() {
		findViewById(R.id.tvGet).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.traffic_retrieval_record_list);
		lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The adapter keeps this list instance, which is why Measures can add to it and only needs
		// to notify.
		adapter = new GetExchangeFlowAdapter(mActivity, listExchangeFlow);
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tvGet: {
			startActivity(new Intent(this, TrafficHistoryActivity.class));
			break;
		}

		}
	}

	// 获取数据，显示到列表中
	private void getJsonGetDrawFlowList() {

		// Every callback path of this request dismisses the dialog.
		showProgressDialog(mActivity, null, null);

		String url = "http://www.community-api.example/SheQuApi/GetExchangeFlowList";

		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				if (isRight(response)) {
					Gson gson = new Gson();

					// The TypeToken carries the generic List<ExchangeFlow> type so Gson can read
					// the JSON array.
					List<ExchangeFlow> list = gson.fromJson(response, new TypeToken<List<ExchangeFlow>>() {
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

				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", mUserConfig.getAccountId());
				return params;
			}
		};

		mQueue.add(postRequest);

	}

	/**
	 * Appends the fetched records to the bound list; a null or empty result shows the tv empty
	 * view and hides the list. For example, an empty JSON array [] gives size 0 and shows the
	 * placeholder.
	 */
	public void Measures(List<ExchangeFlow> list) {

		if (list != null)
			listExchangeFlow.addAll(list);
		if (list == null || list.size() == 0) {
			findViewById(R.id.tv).setVisibility(View.VISIBLE);
			findViewById(R.id.traffic_retrieval_record_list).setVisibility(View.GONE);
		}
		// Needed because the list was changed in place; without it the ListView keeps showing the
		// old rows.
		adapter.notifyDataSetChanged();
	}

	// 返回的信息是错误信息吗？
	public Boolean isRight(String response) {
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

		// A dialog that is already showing is reused instead of a second one being stacked.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(false);

			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		return progressDialog;
	}

	public void dismissProgressDialog() {
		// Nulling the field lets the next show build a new dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
