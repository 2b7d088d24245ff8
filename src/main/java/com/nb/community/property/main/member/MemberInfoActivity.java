/*
 * Shows one staff member's details. The member object is restored from saved state or taken from
 * the launching intent. Its name, position, age and remark are then written into the views, and
 * its image is loaded into the head view. Tapping the head view opens the image browser with a
 * one-item list holding another image of the member. The member is written back into the saved
 * state, so a recreated activity shows the same record.
 */
package com.nb.community.property.main.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nb.community.R;
import com.nb.community.property.ImageBrowerActivity;
import com.nb.community.property.adapter.ShowNetworkBitmap;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.pojo.MemberBean;

import java.util.ArrayList;

public class MemberInfoActivity extends BaseActivity {

	private static final int REQUEST_BROWER_IMAGE = 2;
	private ImageView mIvHead;
	private TextView mTvName;
	private TextView mTvPosition;
	private TextView mTvWorkTime;
	private TextView mTvRemark;
	private BitmapUtils mBitmapUtils;
	private MemberBean mMember;
	private ShowNetworkBitmap mShowNetworkBitmap;
	private TextView mTvJob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_member_info);
		// Both the loading and the failed placeholder are the default head drawable, so the head
		// view shows that drawable while the image loads and after a failed load.
		mBitmapUtils = new BitmapUtils(this);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.defaulthead);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.defaulthead);
		// Views must be bound before getData, which writes into them.
		init();
		
		// mMember is still null at this point, so saved state wins when present; on a fresh start
		// (savedInstanceState null) the member comes from the intent extra under the same key
		// "member".
		if(mMember == null && savedInstanceState != null){
			mMember = (MemberBean) savedInstanceState.getSerializable("member");
		}else if(mMember == null){
			mMember = (MemberBean) getIntent().getSerializableExtra("member");
		}
		getData();
	}

	private void getData() {
		mTvName.setText(mMember.getName());
		mTvPosition.setText(mMember.getPisition());
		// Concatenating the age with an empty string turns it into text, so setText takes the
		// string overload instead of treating the number as a resource id.
		mTvWorkTime.setText(mMember.getAge()+"");
		String remark = mMember.getRemark();
		// A null or empty remark is replaced by a fixed placeholder message.
		if(TextUtils.isEmpty(remark)){
			mTvRemark.setText("该成员暂无简介信息...");
		}else{
			mTvRemark.setText(mMember.getRemark());
		}
		mBitmapUtils.display(mIvHead, mMember.getImg2());
		
		mIvHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				browerImage(1);
			}
		});
	}

	private void browerImage(int position) {
		// The browser receives a list of one image plus the given position, and its delete button
		// is turned off so the image can only be viewed.
		Intent intent = new Intent(mActivity, ImageBrowerActivity.class);
		ArrayList<String> data = new ArrayList<>();
		data.add(mMember.getImg3());
		intent.putStringArrayListExtra("Data", data);
		intent.putExtra("postion", position);
		LogUtils.i("POSITION_PRE:" + position);
		intent.putExtra("ShowDeleteButton", false);
		startActivityForResult(intent,REQUEST_BROWER_IMAGE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads back.
		outState.putSerializable("member", mMember);
	}
	
	private void init() {
		mIvHead = (ImageView) findViewById(R.id.iv_head);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvPosition = (TextView) findViewById(R.id.tv_position);
		mTvWorkTime = (TextView) findViewById(R.id.tv_workTime);
		mTvRemark = (TextView) findViewById(R.id.tv_remark);
		mShowNetworkBitmap = new ShowNetworkBitmap(mActivity, R.drawable.daipj_zhongp, R.drawable.ic_launch);
		
	}

}
