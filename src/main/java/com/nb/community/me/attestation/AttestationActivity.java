/*
 * Shows one of two attestation fragments in a single container, swapping them when either tab
 * layout is tapped, and at start requests building numbers for the user's community. When that
 * request returns a non-empty list, each fragment is told to refresh its garage data on the
 * handler. On a fresh start only the user fragment is added. After recreation, the instance the
 * fragment manager restored replaces the field of matching type, so later replace calls reuse it.
 */
package com.nb.community.me.attestation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.SimpleResult;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.BulletinBean;

import java.util.List;

public class AttestationActivity extends MyFragActivity implements View.OnClickListener {

	public UserAttestationFrag userAttestationFrag;
	public TenantAttestationFrag tenantAttestationFrag;

	public LinearLayout layout_owner, layout_tenant;
	public UserConfig mUserConfig;
	public View view_owner, view_tenant;
	public MyHttpUtil mOline;
	/**
	 * Set to true once a non-empty building list has arrived; nothing in this class resets it.
	 */
	public boolean flag;

	/**
	 * The singleton is fetched at construction, so it is ready for the community id read at the
	 * end of onCreate.
	 */
	public AttestationActivity() {
		mUserConfig = UserConfig.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attestation);
		userAttestationFrag = new UserAttestationFrag();
		tenantAttestationFrag = new TenantAttestationFrag();

		// Adding only when there is no saved state avoids stacking a second fragment over the one
		// the fragment manager restores itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_cont, userAttestationFrag).commit();
		} else {
			// After recreation the new fragment of the restored type is dropped for the restored
			// instance; the other field keeps its new, unattached fragment.
			Object restored = getSupportFragmentManager().findFragmentById(R.id.fragment_cont);
			if (restored instanceof UserAttestationFrag) {
				userAttestationFrag = (UserAttestationFrag) restored;
			} else if (restored instanceof TenantAttestationFrag) {
				tenantAttestationFrag = (TenantAttestationFrag) restored;
			}
		}

		layout_owner = (LinearLayout) findViewById(R.id.layout_owner);
		view_owner = (View) findViewById(R.id.view_owner);
		layout_tenant = (LinearLayout) findViewById(R.id.layout_tenant);
		view_tenant = (View) findViewById(R.id.view_tenant);

		layout_owner.setOnClickListener(this);
		layout_tenant.setOnClickListener(this);
		// initApi must come first because it creates mOline and installs the callback that
		// receives this request's result.
		initApi();
		mOline.GetBuildingNo(mUserConfig.getSheQu(), "1", "2");
	}

	public void initApi() {

		mOline = new MyHttpUtil(mActivity);
		mOline.setHttpCallBack(new MyHttpUtil.MyHttpCallback() {
			@Override
			public void onReady(Context mContext) {
			}

			@Override
			public boolean GetBuildingNo(int code, SimpleResult se,
                                         final List<BulletinBean> _list) {
				if (_list != null && _list.size() > 0) {

					// Fragment updates are posted to mHandler so they run on the handler's thread
					// rather than the callback's.
					mHandler.post(new Runnable() {
                        @Override
						public void run() {
							flag = true;
							// Both fields are refreshed if non-null, whichever fragment is
							// currently shown.
							if (null != userAttestationFrag)
								userAttestationFrag.updateGarage();
							if (null != tenantAttestationFrag) {
								tenantAttestationFrag.updateGarage();
							}
						}
					});
				}
				return false;
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab replaces the container content and shows only its own indicator view, hiding
		// the other tab's.
		case R.id.layout_owner:
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_cont, userAttestationFrag).commit();
			view_owner.setVisibility(View.VISIBLE);
			view_tenant.setVisibility(View.GONE);
			break;
		case R.id.layout_tenant:
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_cont, tenantAttestationFrag)
					.commit();
			view_tenant.setVisibility(View.VISIBLE);
			view_owner.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

}
