/*
 * Shows one bulletin's details. onCreate takes the bulletin id "cid" from the intent or, failing
 * that, from saved state, binds the views in init, then getData posts cid through HttpUtil with
 * mHandler. Replies reach mHandler, which passes them to mHelpter; its normal(JSONObject) parses a
 * BulletionInfoBean, and setData fills the title, description, summary and picture. Every other
 * kind of reply is ignored.
 */
package com.nb.community.property.main.bulletin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.property.HttpUtil;
import com.nb.community.property.adapter.ShowNetworkBitmap;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.helper.HandlerNetHelper;
import com.nb.community.property.pojo.BulletionInfoBean;

import org.json.JSONObject;

public class BulletinInfoActivity extends BaseActivity{
	private HttpUtil mHttpUtil;
	private ImageView mIvPic;
	
	private ShowNetworkBitmap mShowNetWorkBitmap;
	
	private TextView mTvContent,mTvTitle,mTvOutline;
	
	private BulletionInfoBean mBulletionInfo;
	
	/**
	 * Created along with the activity, so it runs on the main looper and the view updates in
	 * setData happen there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mHelpter.handleNetMessage(msg, mActivity);
		};
	};
	
	private HandlerNetHelper mHelpter=new HandlerNetHelper() {
		
		@Override
		public void normal(JSONObject jsonObject) {
			mBulletionInfo=BulletionInfoBean.fromJson(jsonObject.toString());
			setData();
		}
		@Override
		public void normal(String string) {
		}
		
		@Override
		public void error(com.nb.community.property.pojo.Error error) {
		}
		
		@Override
		public void finish() {
		}

		@Override
		public void empty(com.nb.community.property.pojo.Error error) {
			
		}
	};
	
	
	private void setData() {
		// Concatenating with "" shows "null" instead of throwing when the description is null.
		mTvContent.setText(""+mBulletionInfo.getDescription());
		mTvTitle.setText(""+mBulletionInfo.getTitle());
		mTvOutline.setText(mBulletionInfo.getSummary());
		mShowNetWorkBitmap.defaultDisplay(mIvPic, mBulletionInfo.getPic());
	}


	private int mCid=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_bulletion_info);
		mCid=getIntent().getIntExtra("cid", -1);
		// -1 is the intent default, and saved state is read only when the extra is absent.
		if(mCid==-1 && savedInstanceState!=null)
			mCid=savedInstanceState.getInt("cid");
		// init must run first, because setData, called when a reply arrives, uses the views and
		// mShowNetWorkBitmap that it creates.
		init();
		getData();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("cid", mCid);
	}


	private void getData() {
		mHttpUtil=new HttpUtil(mActivity, mHandler, "http://www.community.example/SheQuApi/getBulletinInfo");
		mHttpUtil.addRequestMap("cid", mCid);
		mHttpUtil.doStart();
	}
	
	private void init() {
		mTvContent=(TextView)findViewById(R.id.tv_content);
		mTvTitle=(TextView)findViewById(R.id.tv_title);
		mTvOutline=(TextView)findViewById(R.id.tv_outline);
		mIvPic=(ImageView)findViewById(R.id.iv_pic);
		mShowNetWorkBitmap=new ShowNetworkBitmap(mActivity, R.drawable.daipj_zhongp,R.drawable.ic_launch);
	}
}
