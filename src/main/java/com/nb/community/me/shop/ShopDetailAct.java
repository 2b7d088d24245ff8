/*
 * Shows one shop's details, fetched by the supplier id passed in the intent. onCreate checks the
 * id, binds views, creates the response callback in initApi and only then starts the request
 * through MyHttpUtil.shopDetail. On status 200 with a detail object and no message, the callback
 * fills name, title, round logo, address, phone, the offer rows by content type and a web page
 * from the returned URL; a non-empty message is shown as a toast instead.
 */
package com.nb.community.me.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.ShopDetail;
import com.nb.community.utils.DIOU;
import com.nb.community.webserver.MyHttpUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ico.ico.util.Common;

public class ShopDetailAct extends MyFragActivity{
	/**店铺的名字**/
	private TextView tv_shop_name;
	/**手机号码**/
	private TextView tv_phone;
	/**店铺的详情**/
	private WebView webView;
	/**店铺的地址**/
	private TextView tv_address;
	/**店铺的分类**/
	private RelativeLayout relativeLayout_shou,relativeLayout_ling,relativeLayout_minus,relativeLayout_mortgage;
	/**店铺的标题**/
	private TextView wb_shou ,wb_ling,wb_minus,wb_mortgage,tv_title;
	/**店铺的logo**/
	private ImageView iv_ico;
	/**店铺的介绍**/
	private LinearLayout ly_shopact;
	/**店铺的ID**/
	public static final String INTENT_SUPPLIERID = "supplierId";
	/**请求回调**/
	public MyHttpUtil.MyHttpCallback shopDetailCallBack;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_detail);
		//店铺的ID
		int supplierId = getIntent().getIntExtra(INTENT_SUPPLIERID,-1);
		// -1 is getIntExtra's fallback when the extra is missing, so the screen closes with a
		// toast and returns before any view or request is set up.
		if(supplierId == -1){
			mActivity.finish();
			mActivity.showToast("没有获取到店铺ID");
			return;
		}
		initView();
		// Runs before the request so the callback handed to MyHttpUtil is already assigned.
		initApi();
		//获取店铺详情
		MyHttpUtil.shopDetail(mActivity, shopDetailCallBack, supplierId + "");
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		tv_shop_name = (TextView)findViewById(R.id.tv_shop_name);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		webView = (WebView)findViewById(R.id.webView);
		tv_address = (TextView)findViewById(R.id.tv_address);
		wb_shou = (TextView)findViewById(R.id.wb_shou);
		wb_ling = (TextView)findViewById(R.id.wb_ling);
		wb_minus = (TextView)findViewById(R.id.wb_jian);
		wb_mortgage = (TextView)findViewById(R.id.wb_di);
		tv_title = (TextView)findViewById(R.id.tv_title);
		iv_ico = (ImageView)findViewById(R.id.iv_ico);
		ly_shopact = (LinearLayout)findViewById(R.id.ly_shopact);
		relativeLayout_minus = (RelativeLayout)findViewById(R.id.relativeLayout_minus);
		relativeLayout_mortgage = (RelativeLayout)findViewById(R.id.relativeLayout_mortgage);
		relativeLayout_shou = (RelativeLayout)findViewById(R.id.relativeLayout_shou);
		relativeLayout_ling = (RelativeLayout)findViewById(R.id.relativeLayout_ling);
		WebSettings wb = webView.getSettings();
		wb.setLoadsImagesAutomatically(true);
		wb.setDefaultTextEncodingName("UTF-8");
		// Wide viewport with overview mode opens the loaded page zoomed out to fit the view's
		// width.
		wb.setUseWideViewPort(true);
		wb.setLoadWithOverviewMode(true);
	}
	public void initApi(){
		shopDetailCallBack = new MyHttpUtil.MyHttpCallback() {
			@Override
			public boolean shopDetail(int statusCode, ShopDetail errorResponse) {
				if (statusCode != 200) {
					return super.shopDetail(statusCode, errorResponse);
				}
				// A non-empty messageValue is shown as a toast and no field or web page is filled.
				if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getMessageValue())) {
					mActivity.showToast(errorResponse.getMessageValue());
				}else if (errorResponse!=null) {
					tv_shop_name.setText(errorResponse.getShopName());
					tv_title.setText(errorResponse.getShopName());
					// Logo corners are rounded with a 40dp radius; a failed load keeps the base
					// listener's handling and adds a toast.
					DIOU.imageLoader.displayImage(
							errorResponse.getSuppLogoUrl(), iv_ico,
							DIOU.aroundShopLogoImageOptionBuilder.displayer(
									new RoundedBitmapDisplayer((int) Common
											.dip2px(mActivity, 40)))
											.build(),
											new SimpleImageLoadingListener() {
								@Override
								public void onLoadingFailed(
										String imageUri, View view,
										FailReason failReason) {
									super.onLoadingFailed(imageUri, view,
											failReason);
									mActivity.showToast("图片加载失败");
								}
							});
					if (!TextUtils.isEmpty(errorResponse.getAddress())) {
						tv_address.setText(errorResponse.getAddress());
					}else{
						tv_address.setText("暂无联系地址！");
					}
					if (!TextUtils.isEmpty(errorResponse.getTelPhone())) {
						tv_phone.setText(errorResponse.getTelPhone());
					}else{
						tv_phone.setText("暂无联系电话！");
					}
					// A null or empty category list hides the whole offer block; otherwise each
					// entry shows the row for its content type.
					if (errorResponse.getCategoryQueries() != null && errorResponse.getCategoryQueries().size() != 0) {
						ly_shopact.setVisibility(View.VISIBLE);
						for (int i = 0; i < errorResponse.getCategoryQueries().size(); i++) {
							// Content type 0 fills relativeLayout_minus, 1 shou, 2 mortgage and 3
							// ling; other values are skipped, and a later entry of the same type
							// overwrites the earlier text. Rows are only ever made visible here.
							if(errorResponse.getCategoryQueries().get(i).getContentType() == 0){
								relativeLayout_minus.setVisibility(View.VISIBLE);
								wb_minus.setText(errorResponse.getCategoryQueries().get(i).getDscription());
							}else if(errorResponse.getCategoryQueries().get(i).getContentType() == 1){
								relativeLayout_shou.setVisibility(View.VISIBLE);
								wb_shou.setText(errorResponse.getCategoryQueries().get(i).getDscription());
							}else if(errorResponse.getCategoryQueries().get(i).getContentType() == 2){
								relativeLayout_mortgage.setVisibility(View.VISIBLE);
								wb_mortgage.setText(errorResponse.getCategoryQueries().get(i).getDscription());
							}else if(errorResponse.getCategoryQueries().get(i).getContentType() == 3){
								relativeLayout_ling.setVisibility(View.VISIBLE);
								wb_ling.setText(errorResponse.getCategoryQueries().get(i).getDscription());
							}
						}
					}else{
						ly_shopact.setVisibility(View.GONE);
					}
					webView.loadUrl(errorResponse.getUrl());
				}
				return false;
			}
		};
	}
}
