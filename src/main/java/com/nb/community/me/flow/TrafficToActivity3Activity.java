/*
 * Shows a list of register-flow entries and lets the user claim one. Each time the screen resumes,
 * it POSTs the account id, parses the JSON array into GetInviteFlow items and rebinds the
 * ListView. getJsonUserDrawRegisterFlow is public and claims one entry by id. On a "Success" reply
 * it calls onResume, which reloads the list. Both requests share one progressDialog field, which
 * is shown before a request is queued and dismissed in every response branch.
 */
package com.nb.community.me.flow;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.nb.community.me.flow.adapter.GetRegisterFlowAdapter;
import com.nb.community.me.flow.model.Donation;
import com.nb.community.me.flow.model.ErrorMessage;
import com.nb.community.me.flow.model.GetInviteFlow;
import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficToActivity3Activity extends MyFragActivity {

	public UserConfig mUserConfig = UserConfig.getInstance();
	private GetRegisterFlowAdapter adapter;

	private ListView lv;
	/**
	 * Starts empty, so the adapter bound in initView shows no rows until the first response. Each
	 * successful fetch then replaces this field with a new list.
	 */
	private List<GetInviteFlow> listGetRegisterFlow = new ArrayList<GetInviteFlow>();

	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_to_activity3);
		// Each activity instance gets its own Volley queue, and both request methods add to it.
		mQueue = Volley.newRequestQueue(this);
		mQueue.start();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is fetched on every resume, not in onCreate. Returning to the screen, or a
		// successful claim calling onResume directly, always reloads it.
		getJsonGetRegisterFlowList();
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
		lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// This first adapter is bound to the empty initial list. A later fetch binds a new adapter
		// because the field then points to a different list object.
		adapter = new GetRegisterFlowAdapter(mActivity,
				listGetRegisterFlow, this);
		lv.setAdapter(adapter);
	}

	private void getJsonGetRegisterFlowList() {
		showProgressDialog(mActivity, null, null);
		String url = "http://api.community.example/SheQuApi/GetRegisterFlowList";
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						System.out.println(response);
						if (isRight(response)) {
							Gson gson = new Gson();

							// A non-error reply must be a JSON array of GetInviteFlow. The old
							// adapter still holds the previous list, so a new adapter is built and
							// set.
							listGetRegisterFlow = gson
									.fromJson(
											response,
											new TypeToken<List<GetInviteFlow>>() {
                                            }.getType());
							adapter = new GetRegisterFlowAdapter(
									mActivity, listGetRegisterFlow, TrafficToActivity3Activity.this);
							lv.setAdapter(adapter);
						} else {
							Gson gson = new Gson();
							ErrorMessage mErrorMessage = gson.fromJson(
									response.toString(), ErrorMessage.class);
							Toast.makeText(mActivity,
									mErrorMessage.getMessageValue(),
									Toast.LENGTH_LONG).show();
						}

						dismissProgressDialog();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mActivity, "请检查网络链接", Toast.LENGTH_LONG)
								.show();
						dismissProgressDialog();
					}
				}) {
		@Override
		protected Map<String, String> getParams() {
			Map<String, String> params = new HashMap<String, String>();
			// The body is form-encoded, and getAccountId is read when Volley builds the request,
			// not when it is created.
			params.put("userid", mUserConfig.getAccountId());
			return params;
		}

	};
		mQueue.add(postRequest);
	}

	public void getJsonUserDrawRegisterFlow(final String listId) {
		showProgressDialog(mActivity, null, null);
		String url = "http://api.community.example/SheQuApi/UserDrawRegisterFlow";
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						if (isRight(response)) {
							Gson gson = new Gson();
							Donation mDonation = gson.fromJson(
									response.toString(), Donation.class);
							// Only an exact "Success" shows the toast and reloads. Any other
							// messageValue just closes the dialog.
							if (mDonation.getMessageValue().equals("Success")) {
								Toast.makeText(mActivity, "领取成功",
										Toast.LENGTH_SHORT).show();
								// The progress dialog is still showing here, so the reload's
								// showProgressDialog keeps it. The dismiss below then closes it
								// and clears the field.
								onResume();
							}
						} else {
							Gson gson = new Gson();
							ErrorMessage mErrorMessage = gson.fromJson(
									response.toString(), ErrorMessage.class);
							Toast.makeText(mActivity,
									mErrorMessage.getMessageValue(),
									Toast.LENGTH_LONG).show();
						}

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
			params.put("userid", mUserConfig.getAccountId());
			params.put("id", listId);
			return params;
		}

	};
		mQueue.add(postRequest);
	}

	/**
	 * A reply counts as an error only if both key names appear anywhere in the text. For example,
	 * {"messageID":1,"messageValue":"x"} gives false, while [] or {"messageValue":"Success"} gives
	 * true.
	 */
	public Boolean isRight(String response) {
		if (response.contains("messageValue") && response.contains("messageID"))
			return false;
		else
			return true;

	}

	/**
	 * Holds the one dialog shared by both requests. It is null whenever no dialog is showing.
	 */
	public ProgressDialog progressDialog;

	public ProgressDialog showProgressDialog(Context context, String title,
											 String msg) {
		if (title == null)
			title = "提示";
		if (msg == null)
			msg = "请稍后，正在请求中...";

		// A new dialog is created only if none is showing, so overlapping requests share a single
		// dialog.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(context,
					ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.setTitle(title);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(false);

			if (!progressDialog.isShowing())
				progressDialog.show();
		}
		return progressDialog;
	}

	public void dismissProgressDialog() {
		// Setting the field to null lets the next showProgressDialog build a fresh dialog, and a
		// second dismiss does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
