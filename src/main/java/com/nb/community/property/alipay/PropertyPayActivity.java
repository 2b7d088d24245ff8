/*
 * Shows one bill passed in as a serialized extra and pays it through the Alipay SDK. The pay
 * button builds an order string from the bill and from the partner and seller extras, runs the
 * blocking PayTask call on a worker thread, and posts the result back to the main thread through
 * mHandler. isPaying blocks repeat taps until that result arrives. On success the activity opens
 * the success screen, returns RESULT_OK and finishes; otherwise it shows a toast.
 */
package com.nb.community.property.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nb.community.R;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.azeutil.ToastUtils;
import com.nb.community.property.main.pay.PayActivityConller;
import com.nb.community.property.main.pay.PayListActivity;
import com.nb.community.property.main.pay.PaySuccessActivity;
import com.nb.community.property.pojo.PayListBean;

/**
 * 物业缴费：显示账单并通过支付宝支付，支付成功后进入缴费成功页并关闭整个缴费流程
 */
public class PropertyPayActivity extends BaseActivity {

    /** 支付宝返回的支付成功状态 */
    private static final String PAY_SUCCESS = "9000";

    private PayListBean mPayListBean;
    private String mSecretKey;
    private String mSellerid;
    private String mPartner;
    /**
     * True from the start of pay() until onPayResult runs, so a second tap while the SDK is busy
     * does nothing.
     */
    private boolean isPaying;
    /**
     * Created during construction on the main thread, so posted results run on the UI thread,
     * where the dialog and views may be touched.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_pay);
        Intent intent = getIntent();
        mPayListBean = (PayListBean) intent.getSerializableExtra("PAYBEAN");
        // Without a bill there is nothing to show or pay, so the screen closes at once.
        if (mPayListBean == null) {
            ToastUtils.showError("系统发生错误", mActivity);
            finish();
            return;
        }
        mSecretKey = intent.getStringExtra(PayListActivity.SERCRETKEY);
        mSellerid = intent.getStringExtra(PayListActivity.SELLERID);
        mPartner = intent.getStringExtra(PayListActivity.PARTNER);

        ((TextView) findViewById(R.id.tv_value_orderId)).setText(mPayListBean.getOrderNum());
        ((TextView) findViewById(R.id.tv_value_pay_type)).setText(mPayListBean.getPaymentTypeName());
        ((TextView) findViewById(R.id.tv_value_pay_number)).setText(mPayListBean.getPropertyTotal() + "元");
        ((TextView) findViewById(R.id.tv_value_pay_deadline)).setText("到期时间: " + mPayListBean.getExpireDate());
        findViewById(R.id.tv_btn_toPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        if (isPaying) {
            return;
        }
        // All three values come from extras; if any is missing or empty, no payment starts and
        // isPaying stays false.
        if (TextUtils.isEmpty(mSecretKey) || TextUtils.isEmpty(mSellerid) || TextUtils.isEmpty(mPartner)) {
            ToastUtils.showError("支付信息不完全，请刷新", mActivity);
            return;
        }
        isPaying = true;
        // Builds key="value" pairs joined by &, e.g.
        // partner="P"&seller_id="S"&out_trade_no="N"&subject="T"&total_fee="12.00", with the
        // values taken as read from the bill.
        final String orderInfo = "partner=\"" + mPartner + "\"&seller_id=\"" + mSellerid
                + "\"&out_trade_no=\"" + mPayListBean.getOrderNum() + "\"&subject=\"" + mPayListBean.getPaymentTypeName()
                + "\"&total_fee=\"" + mPayListBean.getPropertyTotal() + "\"";
        showProgressDialog("正在支付...", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment screen returns, which is why it runs off
                // the main thread.
                final String result = new PayTask(PropertyPayActivity.this).pay(orderInfo, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result);
                    }
                });
            }
        }).start();
    }

    private void onPayResult(String result) {
        LogUtil.i(Tag, "支付结果:" + result);
        isPaying = false;
        cancleProgressDialog();
        // Success is judged only by the status substring in the result. A null result or any other
        // status goes to the toast branch, and since isPaying was already reset, the user can tap
        // again.
        if (result != null && result.contains("resultStatus={" + PAY_SUCCESS + "}")) {
            // The success screen starts before the pay flow is torn down and this screen finishes.
            startActivity(new Intent(mActivity, PaySuccessActivity.class));
            PayActivityConller.removeAll();
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showError("支付未完成", mActivity);
        }
    }
}
