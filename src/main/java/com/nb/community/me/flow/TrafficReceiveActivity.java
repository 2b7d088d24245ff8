/*
 * Main traffic-claim screen: it loads the user's door-opening status and the list of activities
 * with their claim rules, then fills four reward slots and up to three activity panels. Each
 * onResume chains two POST requests. First it fetches the user's status, and only if that succeeds
 * it fetches the activity list, so one loading dialog covers both requests. Measures draws from
 * both responses and then calls initView, which wires up the clicks and fills in the activity
 * text. A reward slot click passes the user's counters and that slot's rule to
 * TrafficToReceiveActivity.
 */
package com.nb.community.me.flow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.nb.community.me.flow.model.ActivityList;
import com.nb.community.me.flow.model.ErrorMessage;
import com.nb.community.me.flow.model.UserFolwStatus;
import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流量领取主页面
 *
 */
public class TrafficReceiveActivity extends MyFragActivity implements
		OnClickListener {

	public UserConfig mUserConfig = UserConfig.getInstance();
	private RequestQueue mQueue;
	public ProgressDialog progressDialog;
	/**
	 * Replaced on every successful rule fetch. Entry 0 supplies the reward rules for the four
	 * slots.
	 */
	private List<ActivityList> listActivityList = new ArrayList<ActivityList>();

	/**
	 * Parallel view-id arrays indexed by rule position. Four entries per array means at most four
	 * rules can be drawn.
	 */
	private int[] trafficrlly = { R.id.rlly1, R.id.rlly2, R.id.rlly3, R.id.rlly4 };
	private int[] traffictv = { R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4 };
	private int[] traffictext = { R.id.text1, R.id.text2, R.id.text3, R.id.text4 };
	private int[] ischange = { R.id.m1, R.id.m2, R.id.m3, R.id.m4 };
	/**
	 * Activity panels matched by activity id "1", "2" and "3" in that order.
	 */
	private int[] trafficactivity = { R.id.rllyActivity1, R.id.rllyActivity2,R.id.rllyActivity3 };

	/**
	 * Filled from the status response. openDoorCount and isDraw decide which slots are marked
	 * claimable and are passed on to the next screen.
	 */
	private int openDoorCount = 0;
	private int surplusDoorCount = 0;
	private int getFlowValue = 0;
	private boolean isDraw = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_receive);
		mQueue = Volley.newRequestQueue(this);
		mQueue.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a claim screen reloads both the status and the
		// rules.
		getJsonUserTraffic();
	}

	/**
	 * Called only from Measures after the list is known to be non-empty, which keeps the get(0)
	 * calls within range. Entries 1 and 2 are read only when they exist.
	 */
	private void initView() {
		findViewById(R.id.sv).setOverScrollMode(View.OVER_SCROLL_NEVER);// 取消滑动到顶部和地部呈现蓝色阴影
		findViewById(R.id.rllyActivity1).setOnClickListener(this);
		findViewById(R.id.rllyActivity2).setOnClickListener(this);
		findViewById(R.id.rllyActivity3).setOnClickListener(this);
		findViewById(R.id.rlly1).setOnClickListener(this);
		findViewById(R.id.rlly2).setOnClickListener(this);
		findViewById(R.id.rlly3).setOnClickListener(this);
		findViewById(R.id.rlly4).setOnClickListener(this);
		findViewById(R.id.ivTrafficCentre).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitleActivity1)).setText(listActivityList.get(0).getTitle());
		if (listActivityList.size() > 1)
			((TextView) findViewById(R.id.tvTitleActivity2)).setText(listActivityList.get(1).getTitle());
		if (listActivityList.size() > 2)
			((TextView) findViewById(R.id.tvTitleActivity3)).setText(listActivityList.get(2).getTitle());
		((TextView) findViewById(R.id.tvRuleActivity1)).setText(retureString(listActivityList.get(0).getRuleDescription()));
		if (listActivityList.size() > 1)
			((TextView) findViewById(R.id.tvRuleActivity2)).setText(listActivityList.get(1).getRuleDescription());
		if (listActivityList.size() > 2)
			((TextView) findViewById(R.id.tvRuleActivity3)).setText(listActivityList.get(2).getRuleDescription());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// Slots 1 to 4 map to rules 0 to 3 of activity 0. Each passes the user's door count, the
		// claimed flag, and that rule's door threshold and flow value.
		case R.id.rlly1:
			bundle.putInt("openDoorCount", openDoorCount);
			bundle.putBoolean("isDraw", isDraw);
			bundle.putInt("allDoorCount", listActivityList.get(0).getRules().get(0).getOpenDoorCount());
			bundle.putInt("FlowValue", listActivityList.get(0).getRules().get(0).getFlow());
			intent = new Intent(mActivity, TrafficToReceiveActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rlly2:
			bundle.putInt("openDoorCount", openDoorCount);
			bundle.putBoolean("isDraw", isDraw);
			bundle.putInt("allDoorCount", listActivityList.get(0).getRules().get(1).getOpenDoorCount());
			bundle.putInt("FlowValue", listActivityList.get(0).getRules().get(1).getFlow());
			intent = new Intent(mActivity, TrafficToReceiveActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rlly3:
			bundle.putInt("openDoorCount", openDoorCount);
			bundle.putBoolean("isDraw", isDraw);
			bundle.putInt("allDoorCount", listActivityList.get(0).getRules().get(2).getOpenDoorCount());
			bundle.putInt("FlowValue", listActivityList.get(0).getRules().get(2).getFlow());
			intent = new Intent(mActivity, TrafficToReceiveActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rlly4:
			bundle.putInt("openDoorCount", openDoorCount);
			bundle.putBoolean("isDraw", isDraw);
			bundle.putInt("allDoorCount", listActivityList.get(0).getRules().get(3).getOpenDoorCount());
			bundle.putInt("FlowValue", listActivityList.get(0).getRules().get(3).getFlow());
			intent = new Intent(mActivity, TrafficToReceiveActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// rllyActivity1 has a listener but no case here, so its clicks fall through to default and
		// do nothing.
		case R.id.rllyActivity2:
			startActivity(new Intent(this,TrafficToActivity2Activity.class));
			break;
		case R.id.rllyActivity3:
			startActivity(new Intent(this,TrafficToActivity3Activity.class));
			break;
		case R.id.ivTrafficCentre:
			startActivity(new Intent(this,TrafficHistoryActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 获得用户流量状态的方法
	 */
	private void getJsonUserTraffic() {
		// Shown here and dismissed at the end of whichever request in the chain finishes last or
		// fails.
		showProgressDialog(mActivity, null, null);
		String url = "http://www.community.example/SheQuApi/GetUserFolwStatus";
		StringRequest postRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						if (!isRight(response)) {
							Gson gson = new Gson();
							ErrorMessage errorMessage = gson.fromJson(
									response.toString(), ErrorMessage.class);
							Toast.makeText(mActivity,
									errorMessage.getMessageValue(),
									Toast.LENGTH_LONG).show();
							// On an error body the rule request is never issued, so the dialog has
							// to be dismissed here.
							dismissProgressDialog();
						} else {
							Gson gson = new Gson();
							UserFolwStatus userFolwStatus = gson.fromJson(
									response.toString(),UserFolwStatus.class);
							openDoorCount=userFolwStatus.getOpenDoorCount();
							surplusDoorCount=userFolwStatus.getSurplusDoorCount();
							getFlowValue=userFolwStatus.getGetFlowValue();
							isDraw=userFolwStatus.isDraw();
							// Chained from this callback so that Measures always sees the counters
							// from this response.
							getJsonGetTrafficRule();
						}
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
				return params;
			}
		};
		mQueue.add(postRequest);
	}

	/**
	 * 流量获取规则
	 */
	private void getJsonGetTrafficRule() {
		String url ="http://www.community.example/SheQuApi/GetActivityList";
		StringRequest postRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						String json = response;
						Gson gson = new Gson();
						if (!isRight(json)) {
							ErrorMessage errorMessage = gson.fromJson(json,
									ErrorMessage.class);
							Toast.makeText(mActivity,
									errorMessage.getMessageValue(),
									Toast.LENGTH_LONG).show();
							dismissProgressDialog();
							return;
						}
						// Parsed only after the error check, because an error body is a JSON
						// object and cannot become a list.
						listActivityList = gson.fromJson(json,
								new TypeToken<List<ActivityList>>() {
								}.getType());
						Measures();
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
				// The rule request posts no form fields.
				return params;
			}
		};
		mQueue.add(postRequest);
	}

	/**
	 * Does nothing on an empty list, and in that case initView is never reached.
	 */
	public void Measures() {
		if ((listActivityList.size() != 0)) {

			// Example: with openDoorCount 12 and not yet drawn, rules with thresholds 10 and 20
			// mark the first slot claimable and hide the second slot's mark.
			for (int i = 0; i <listActivityList.get(0).getRules().size(); i++) {
				findViewById(trafficrlly[i]).setVisibility(View.VISIBLE);
				((TextView) findViewById(traffictv[i])).setText(""+listActivityList.get(0).getRules().get(i).getFlow());
				((TextView) findViewById(traffictext[i])).setText("当月累计开门"	+ listActivityList.get(0).getRules().get(i).getOpenDoorCount()+ "天");
				// A slot is claimable only while the user has not drawn this period and their door
				// count has reached the rule's threshold.
				if (listActivityList.get(0).getRules().get(i).getOpenDoorCount() <= openDoorCount&&isDraw==false) {
					findViewById(ischange[i]).setVisibility(View.VISIBLE);
				} else {
					findViewById(ischange[i]).setVisibility(View.GONE);
				}
			}
			// Only activities that are not over make their panel visible. Ids other than "1", "2"
			// or "3" are ignored, and panels are never hidden again here.
			for (int i = 0; i < listActivityList.size(); i++) {
				if (listActivityList.get(i).isOver()==false) {
					if (listActivityList.get(i).getId().equals("1")) {
						findViewById(trafficactivity[0]).setVisibility(View.VISIBLE);
					} else if(listActivityList.get(i).getId().equals("2")) {
						findViewById(trafficactivity[1]).setVisibility(View.VISIBLE);
					}else if(listActivityList.get(i).getId().equals("3")) {
						findViewById(trafficactivity[2]).setVisibility(View.VISIBLE);
					}
				}
			}
			// Runs last, so click listeners are attached only once the rule data that onClick
			// reads has arrived.
			initView();
		}
	}


	/**
	 * Turns each "&zhima&" marker into a line break. The marker has no regex metacharacters, so
	 * replaceAll matches it literally.
	 */
	public String retureString(String s){
		if(s.contains("&zhima&")){
			s = s.replaceAll("&zhima&","\n");
		}
		return s;
	}

	/**
	 * 判断是否错误
	 */
	public Boolean isRight(String str) {
		// A substring check on the raw body: both keys present means an error object.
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

		// Reuses a dialog that is already showing. This lets the two chained requests share one
		// dialog.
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
		// Nulls the reference so the next resume builds a fresh dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
