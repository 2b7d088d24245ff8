/*
 * Lists invitation rewards the user can collect and sends a collect request for a chosen entry,
 * with no progress dialog. Every onResume fetches the list again and replaces both the list and
 * its adapter, so returning to the screen or a successful collect shows fresh data without
 * duplicates. The view switches between a list layout and a logo layout depending on whether any
 * entries came back. tvInvite opens the family invitation screen. Responses are sorted by isRight,
 * and error bodies are parsed into an ErrorMessage and toasted.
 */
package com.nb.community.me.flow;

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
import com.nb.community.me.InviteFamilyActivity;
import com.nb.community.me.flow.adapter.GetInviteFlowAdapter;
import com.nb.community.me.flow.model.Donation;
import com.nb.community.me.flow.model.ErrorMessage;
import com.nb.community.me.flow.model.GetInviteFlow;
import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficToActivity2Activity extends MyFragActivity implements View.OnClickListener {
	private RequestQueue mQueue;
	private ListView lv;
	/**
	 * Replaced, not cleared, on each load; the adapter built in initView holds the initial empty
	 * instance.
	 */
	private List<GetInviteFlow> listGetInviteFlow = new ArrayList<GetInviteFlow>();
	private GetInviteFlowAdapter adapter;
	public UserConfig mUserConfig = UserConfig.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_to_activity2);
		mQueue = Volley.newRequestQueue(this);
		mQueue.start();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs on first show, since onCreate sends no request of its own.
		getJsonGetInviteFlowList();
	}

	private void initView() {
		findViewById(R.id.tvInvite).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Passes the activity as well as the list; this first adapter shows only the empty list
		// until the response arrives.
		adapter = new GetInviteFlowAdapter(mActivity, listGetInviteFlow, this);
		lv.setAdapter(adapter);
	}

	// 所有的点击事件！！！
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.tvInvite: {
			startActivity(new Intent(TrafficToActivity2Activity.this, InviteFamilyActivity.class));
			break;
		}

		}
	}

	// 获取数据，显示到列表中
	private void getJsonGetInviteFlowList() {

		String url = "http://www.community-api.example/SheQuApi/GetInviteFlowList";

		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				if (isRight(response)) {
					Gson gson = new Gson();
					// Assigning a new list leaves the old adapter on the old data, so a new
					// adapter is built and set right after.
					listGetInviteFlow = gson.fromJson(response, new TypeToken<List<GetInviteFlow>>() {
					}.getType());
					adapter = new GetInviteFlowAdapter(mActivity, listGetInviteFlow, TrafficToActivity2Activity.this);
					lv.setAdapter(adapter);

					// An empty array shows lilyLogo and hides lilyList, and one or more entries do
					// the reverse; both states are set explicitly on every load.
					if(listGetInviteFlow.size()==0){
						findViewById(R.id.lilyLogo).setVisibility(View.VISIBLE);
						findViewById(R.id.lilyList).setVisibility(View.GONE);
					}else{
						findViewById(R.id.lilyList).setVisibility(View.VISIBLE);
						findViewById(R.id.lilyLogo).setVisibility(View.GONE);
					}

				} else {
					Gson gson = new Gson();
					ErrorMessage errorMessage = gson.fromJson(response.toString(), ErrorMessage.class);
					Toast.makeText(mActivity, errorMessage.getMessageValue(), Toast.LENGTH_LONG).show();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mActivity, "请检查网络链接", Toast.LENGTH_LONG).show();

			}
		}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				// Volley builds the form-encoded POST body from this map; only the account id is
				// sent.
				params.put("userid", mUserConfig.getAccountId());
				return params;
			}
		};

		mQueue.add(postRequest);

	}

	// 确定领取
	public void getJsonUserDrawInviteFlow(final String listId) {

		String url = "http://www.community-api.example/SheQuApi/UserDrawInviteFlow";

		// The response is classified the same way as the list: isRight first, then a Donation
		// whose messageValue is checked.
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				if (isRight(response)) {

					Gson gson = new Gson();
					Donation donation = gson.fromJson(response.toString(), Donation.class);
					// Only an exact "Success" shows a toast and reloads; any other messageValue
					// passes without a message.
					if ((donation.getMessageValue().equals("Success"))) {
						Toast.makeText(mActivity, "领取成功", Toast.LENGTH_SHORT).show();
						// Calling onResume directly fetches the list again, so the collected
						// entry's new state is shown.
						onResume();
					}

				} else {
					Gson gson = new Gson();
					ErrorMessage errorMessage = gson.fromJson(response.toString(), ErrorMessage.class);
					Toast.makeText(mActivity, errorMessage.getMessageValue(), Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mActivity, "请检查网络链接", Toast.LENGTH_LONG).show();

			}
		}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", mUserConfig.getAccountId());
				// The entry is identified under the key id, sent together with userid.
				params.put("id", listId);

				return params;
			}
		};

		mQueue.add(postRequest);

	}

	// 返回的信息是错误信息吗？
	public Boolean isRight(String response) {
		// Error only when both keys occur anywhere in the body; for example, a list body without
		// messageID returns true and is parsed as a list.
		if (response.contains("messageValue") && response.contains("messageID")) {
			return false;
		} else {
			return true;
		}
	}
}
