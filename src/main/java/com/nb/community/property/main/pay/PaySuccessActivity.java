/*
 * Shows a fixed payment-success screen from its layout, with no data or actions of its own.
 */
package com.nb.community.property.main.pay;

import android.os.Bundle;

import com.nb.community.R;
import com.nb.community.property.azeutil.BaseActivity;

public class PaySuccessActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_pay_success);
	}
}
