/*
 * Shows one property bill passed in the launching intent under the key PAYBEAN and lets an unpaid
 * bill be paid. getData reads the bill and finishes the activity when it is missing, and only
 * after that does init bind and fill the views. Payment status 0 shows the pay button and hides
 * the payer and pay-date rows; any other status shows those rows and hides the button. The pay
 * button registers this activity with PayActivityConller and starts the pay screen with the bill
 * and all original extras.
 */
package com.nb.community.property.main.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nb.community.R;
import com.nb.community.property.alipay.PropertyPayActivity;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.ToastUtils;
import com.nb.community.property.pojo.PayListBean;

public class PayInfoActivity extends BaseActivity {

	private TextView mTvOrderNumber;
	private TextView mTvOrderType;
	private TextView mTvOrderPayNumber;
	private TextView mTvEndDate;
	private TextView mTvStatus;
	private TextView mTvBtnToPay;
	private PayListBean mPayListBean;
	private TextView tv_info_address;
	private TextView tv_info_owner;
	private TextView tv_info_show_address;
	private TextView tv_info_show_owner;
	private TextView tv_info_show_total;
	private TextView tv_value_pay_date;
	private TextView tv_value_pay_man;
	private TextView mTv1;
	private TextView tv_man;
	private TextView tv_pay_date;
	private View line7;
	private View line8;
	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_pay_info);
		getData();
		// getData already finishes the activity when no bill was passed
		if (mPayListBean == null) {
			return;
		}
		init();
	}

	@Override
	public void onClickBack(View v) {
		finish();
	}

	private void getData() {
		try {
			Intent intent = getIntent();
			// If the extras bundle is missing, getSerializable throws NullPointerException, and a
			// missing bill is turned into one; both cases reach the same catch, which shows an
			// error toast and finishes.
			mBundle = intent.getExtras();
			mPayListBean = (PayListBean) mBundle.getSerializable("PAYBEAN");
			if (mPayListBean == null) {
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			LogUtils.i("真TM机智，这都让你抓到了");
			ToastUtils.showError("系统发生错误", mActivity);
			finish();
		}
	}

	private void init() {
		tv_info_address = (TextView) findViewById(R.id.tv_info_address);
		tv_info_owner = (TextView) findViewById(R.id.tv_info_owner);
		tv_info_show_address = (TextView) findViewById(R.id.tv_info_show_address);
		tv_info_show_owner = (TextView) findViewById(R.id.tv_info_show_owner);
		tv_info_show_total = (TextView) findViewById(R.id.tv_info_show_total);
		// Concatenating with an empty string makes the value text whatever its type, so setText
		// never receives it as a resource id.
		tv_info_show_total.setText(mPayListBean.getPropertyTotalo() + "");
		tv_value_pay_date = (TextView) findViewById(R.id.tv_value_pay_date);
		tv_value_pay_man = (TextView) findViewById(R.id.tv_value_pay_man);
		mTvOrderNumber = (TextView) findViewById(R.id.tv_info_show_name);
		mTvOrderType = (TextView) findViewById(R.id.tv_info_show_phone);
		line7 = findViewById(R.id.line7);
		line8 = findViewById(R.id.line8);
		mTvOrderPayNumber = (TextView) findViewById(R.id.tv_info_show_home);
		mTvEndDate = (TextView) findViewById(R.id.tv_endDate);
		mTv1 = (TextView) findViewById(R.id.tv1);
		mTvStatus = (TextView) findViewById(R.id.tv_description);
		mTvBtnToPay = (TextView) findViewById(R.id.tv_btn_toPay);
		mTvOrderNumber.setText(mPayListBean.getOrderNum());
		mTvOrderType.setText(mPayListBean.getPaymentTypeName());
		mTvOrderPayNumber.setText(mPayListBean.getPropertyTotal() + "");
		tv_info_show_address.setText(mPayListBean.getAddress());
		mTvStatus.setText(mPayListBean.getPaymentStatusString());
		mTv1.setText("到期时间:");
		mTvEndDate.setText(mPayListBean.getExpireDate());
		tv_info_owner.setText("业主:");
		tv_man = (TextView) findViewById(R.id.tv_man);
		tv_pay_date = (TextView) findViewById(R.id.tv_pay_date);
		tv_info_show_owner.setText(mPayListBean.getOwner());
		// All rows are first set for the unpaid case; the block below switches them when the bill
		// is paid.
		mTvBtnToPay.setVisibility(View.VISIBLE);
		tv_value_pay_date.setVisibility(View.GONE);
		tv_value_pay_man.setVisibility(View.GONE);
		tv_man.setVisibility(View.GONE);
		tv_pay_date.setVisibility(View.GONE);
		line7.setVisibility(View.GONE);
		line8.setVisibility(View.GONE);
		// Any status other than 0 counts as paid here: the payment date and payer are filled in
		// and shown, and the pay button is hidden.
		if (mPayListBean.getPaymentStatus() != 0) {
			tv_value_pay_date.setText(mPayListBean.getPaymentDate());
			tv_value_pay_man.setText(mPayListBean.getRealName());
			tv_value_pay_date.setVisibility(View.VISIBLE);
			tv_value_pay_man.setVisibility(View.VISIBLE);
			tv_man.setVisibility(View.VISIBLE);
			tv_pay_date.setVisibility(View.VISIBLE);
			line7.setVisibility(View.VISIBLE);
			line8.setVisibility(View.VISIBLE);
			mTvBtnToPay.setVisibility(View.GONE);
		}

		mTvBtnToPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayInfoActivity.this, PropertyPayActivity.class);
				// putExtras copies the original bundle after PAYBEAN is set, so the bundle's own
				// PAYBEAN entry replaces the one just put.
				intent.putExtra("PAYBEAN", mPayListBean);
				intent.putExtras(mBundle);
				// Registered before the pay screen starts, so that PayActivityConller.removeAll
				// can later finish this activity together with the others in its list.
				PayActivityConller.add(PayInfoActivity.this);
				startActivity(intent);
			}
		});
		// The amount, total and status take the highlight color for unpaid bills and grey for all
		// others.
		if (mPayListBean.getPaymentStatus() == 0) {
			mTvOrderPayNumber.setTextColor(Color.parseColor("#be3a27"));
			mTvStatus.setTextColor(Color.parseColor("#be3a27"));
			tv_info_show_total.setTextColor(Color.parseColor("#be3a27"));
		} else {
			tv_info_show_total.setTextColor(Color.parseColor("#999999"));
			mTvOrderPayNumber.setTextColor(Color.parseColor("#999999"));
			mTvStatus.setTextColor(Color.parseColor("#999999"));
		}
	}
}
