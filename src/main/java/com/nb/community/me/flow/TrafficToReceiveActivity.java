/*
 * Shows the user's monthly door-opening progress and lets them claim the reward once the goal is
 * reached. onCreate reads the counts, reward size and claimed flag from the launching intent's
 * extras. initView fills the texts, the disabled SeekBar and the button state, then getWidth
 * places the count label over the current progress point. A click on the button opens a
 * confirmation dialog, and confirming POSTs the claim. On "Success" the activity finishes.
 */
package com.nb.community.me.flow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.me.flow.model.Donation;
import com.nb.community.me.flow.model.ErrorMessage;
import com.nb.community.usercenter.UserConfig;

import java.util.HashMap;
import java.util.Map;

public class TrafficToReceiveActivity extends MyFragActivity implements
		View.OnClickListener {

	public UserConfig mUserConfig = UserConfig.getInstance();

	private TextView textView;

	/**
	 * These defaults are always overwritten in onCreate from the intent extras. Bundle.getInt and
	 * getBoolean return 0 or false for a missing key.
	 */
	private int openDoorCount = -1;
	private int allDoorCount = -1;
	private int flowValue = 0;
	private boolean isDraw = false;

	private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_to_receive);

		// Requires the launching intent to carry extras, because the bundle is read without a null
		// check.
		Bundle bundle = getIntent().getExtras();
		openDoorCount = bundle.getInt("openDoorCount");
		allDoorCount = bundle.getInt("allDoorCount");
		flowValue = bundle.getInt("FlowValue");
		isDraw = bundle.getBoolean("isDraw");

		mQueue  = Volley.newRequestQueue(this);  //申请一个请求队列
		mQueue.start();
		initView();

	}

	private void initView() {
		findViewById(R.id.receive).setOnClickListener(this);
		textView = (TextView) findViewById(R.id.textView);
		// The percentage uses integer division and needs allDoorCount to be nonzero. For example,
		// 7 of 20 gives 700 / 20 = 35.
		int ts = openDoorCount * 100 / allDoorCount;
		// Disabled so the SeekBar only displays progress and cannot be dragged.
		findViewById(R.id.seekBar1).setEnabled(false);
		((SeekBar) findViewById(R.id.seekBar1)).setProgress(ts);

		// Once the goal is reached, the label shows allDoorCount/allDoorCount and sits at the full
		// end, even if openDoorCount is larger.
		if (openDoorCount >= allDoorCount) {
			((TextView) findViewById(R.id.open_date)).setText("恭喜您已经累计开门"
					+ allDoorCount + "天,");
			((TextView) findViewById(R.id.traffic_receive)).setText("即可领取"
					+ flowValue + "M流量");
			textView.setText(allDoorCount + "/" + allDoorCount);

			// A reward already claimed greys the button and makes it unclickable. Otherwise the
			// button is shown active.
			if (isDraw){
				findViewById(R.id.receive).setBackgroundResource(R.drawable.liulianglingqu_buttonnone);
				findViewById(R.id.receive).setClickable(false);
			}else {
				findViewById(R.id.receive).setBackgroundResource(R.drawable.liulianglingqu_button);
				findViewById(R.id.receive).setClickable(true);
			}
			getWidth(allDoorCount, allDoorCount);

		} else {
			((TextView) findViewById(R.id.open_date)).setText("您已累计成功开门"
					+ openDoorCount + "天,");
			((TextView) findViewById(R.id.traffic_receive)).setText("还需累计开门"
					+ (allDoorCount - openDoorCount) + "天即可领取"+flowValue+"个芝麻币");
			textView.setText(openDoorCount + "/" + allDoorCount);
			// Below the goal, the label is placed proportionally to the actual count.
			getWidth(openDoorCount, allDoorCount);
		}
		((TextView) findViewById(R.id.amass_traffic)).setText("当月累积开门"
				+ allDoorCount + "天获"+flowValue+"个芝麻币\n可兑换" + flowValue
				+ "M流量");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.receive:
				// The confirmation appears only when the goal is reached. Below the goal, a click
				// only shows a toast, chosen by isDraw.
				if (openDoorCount>=allDoorCount){
					getAlertDialog();
				}else {
					if (isDraw) {

						Toast.makeText(mActivity, "本月已经领取过了", Toast.LENGTH_SHORT)
								.show();

					} else {

						Toast.makeText(mActivity, "开门次数不够", Toast.LENGTH_SHORT)
								.show();

					}
				}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends userid, flowValue and the current village id. flowValue is the reward amount taken
	 * from the extras.
	 */
	private void getJsonUserDrawFlow() {

		showProgressDialog(mActivity, null, null);
		String url = "http://api.community.example/SheQuApi/UserDrawFlow";
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						if (isRight(response)) {
							Gson gson = new Gson();
							Donation mDonation = gson.fromJson(
									response.toString(), Donation.class);

							// A "Success" reply closes this screen. Any other messageValue from a
							// non-error reply is shown as a toast, and the screen stays open.
							if (mDonation.getMessageValue().equals("Success")) {
								Toast.makeText(mActivity, "领取成功",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {

								Toast.makeText(mActivity,
										mDonation.getMessageValue(),
										Toast.LENGTH_SHORT).show();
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
						Toast.makeText(mActivity, "请检查网络链接", Toast.LENGTH_LONG)
								.show();
						dismissProgressDialog();
					}
				})
		{
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", mUserConfig.getAccountId());
				params.put("flowValue", String.valueOf(flowValue));
				params.put("villageId", String.valueOf(mUserConfig.getSheQu()));
				return params;
			}

		};
		mQueue.add(postRequest);
	}

	public Boolean isRight(String response) {
		if (response.contains("messageValue") && response.contains("messageID"))
			return false;
		else
			return true;

	}

	/**
	 * Computes x = (screenWidth - tvHuakuaiWidth - 44) * cur / toal + tvHuakuaiWidth/2 + 22 -
	 * labelWidth/2. For example, with a 1080 px screen, a 40 px thumb, a 60 px label and 7/20:
	 * 996*7/20 = 348, then 348 + 20 + 22 - 30 = 360. Multiplying before dividing keeps the integer
	 * result precise.
	 */
	public void getWidth(int cur, int toal) {
		int width = 0;
		int height = 0;
		int w = 0;
		int margin = 0;
		//测控件宽高前必调
		int w_spec=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h_spec=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		((TextView) findViewById(R.id.textView)).measure(w_spec, h_spec);
		width=((TextView) findViewById(R.id.textView)).getMeasuredWidth();
		((TextView) findViewById(R.id.tvHuakuai)).measure(w_spec, h_spec);
		// Despite its name, height holds the measured width of tvHuakuai.
		height=((TextView) findViewById(R.id.tvHuakuai)).getMeasuredWidth();
		WindowManager wm = this.getWindowManager();
		// The full display width is used as the track length, so the layout is assumed to span the
		// screen.
		w = wm.getDefaultDisplay().getWidth();
		margin=22*2;
		// center the count label above the current progress position
		textView.setX((w - height - margin) * cur / toal + height/2+ margin/2-width/2);

	}
	/**
	 * Only the positive button triggers the claim. A null negative listener just closes the
	 * dialog.
	 */
	protected void getAlertDialog() {
		new AlertDialog.Builder(mActivity)
				.setTitle("提示")
				.setMessage("活动一每月只可领取一次芝麻币，确定要领取吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getJsonUserDrawFlow();
					}
				})
				.setNegativeButton("取消",
						null)
				.show();
	}

	public ProgressDialog progressDialog;

	public ProgressDialog showProgressDialog(Context context, String title,
			String msg) {
		if (title == null)
			title = "提示";
		if (msg == null)
			msg = "请稍后，正在请求中...";

		// A new dialog is built only when none is showing, so a second request reuses the visible
		// one.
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
		if (progressDialog != null && progressDialog.isShowing()) {
			// Clearing the field after dismissing makes the next show create a new dialog.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
