/*
 * Drives a property-services home screen: a six-slot circular menu plus a header naming the
 * community and offering a call button. On resume, a logged-in user triggers three independent
 * requests. The first fetches the module list that fills the menu, the second fetches the header
 * details through the handler, and the third checks whether the user owns the selected community.
 * Each request caches its result in SharedPreferences and falls back to that cache on failure. The
 * parallel arrays items and itemClass are shared by the menu builders and the click listener, so
 * the icon shown in a slot and the screen it opens must always be written together.
 */
package com.nb.community.property;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nb.community.R;
import com.nb.community.activity.MyFragment;
import com.nb.community.login.UserLogin;
import com.nb.community.me.attestation.AttestationActivity;
import com.nb.community.me.shop.ShopAroundActivity;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.azeutil.ToastUtils;
import com.nb.community.property.main.bulletin.BulletinListActivity;
import com.nb.community.property.main.complain.ComplainListActivity;
import com.nb.community.property.main.pay.PayListActivity;
import com.nb.community.property.main.repair.RepairListActivity;
import com.nb.community.property.main.support.SupportListActivity;
import com.nb.community.property.pojo.ErrorResult;
import com.nb.community.property.pojo.MySheBean;
import com.nb.community.property.pojo.PropertyInfo;
import com.nb.community.property.views.CircleMenu;
import com.nb.community.usercenter.MotidyMessage;
import com.nb.community.usercenter.UserConfig;

import ico.ico.util.log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyFragment extends MyFragment {
	private String Tag  = "PropertyFrag";
	private CircleMenu mCircleMenu; //圆形菜单view

	/**
	 * Drawable ids for the six menu slots, indexed the same way as itemClass.
	 */
	private int[] items = new int[6];//菜单图标
	private ProgressDialog pb;

	private PropertyInfo propertyInfo;
	private static final String WELCOMEBACKHOME = ":欢迎您回家";
	private HttpUtils mHttpUtils;

	private List<PropertyModule> mMoudles;
	private HttpUtil httpUtil;
	/**
	 * Activity opened by each menu slot; a null entry means the slot is closed, and clicking it
	 * shows a toast instead of navigating.
	 */
	private Class[] itemClass = new Class[6]; //activity class
	private ProgressDialog pg;
	/**
	 * Receives the result of getData's HttpUtil request on the looper of the thread that created
	 * the fragment.
	 */
	private Handler handler = new Handler(Looper.myLooper()){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// what 1 carries the response body as msg.obj; any other value goes to
			// HttpUtil.handleFail.
			case 1:
				try{

					String json = msg.obj.toString();
					// Any body containing "messageValue" is treated as an ErrorResult, not
					// property data. Both early returns in this case skip the name fallback and
					// the dialog dismissal at the end of the method.
					if(json.contains("messageValue")){
						Gson gson = new Gson();
						ErrorResult errorResult = gson.fromJson(json, ErrorResult.class);
						mActivity.showToast(errorResult.getMessageValue());
						//如果获取小区信息失败，mTvWuYeName 显示默认信息
						mTvWuYeName.setText("示例云" + WELCOMEBACKHOME);
						if(UserConfig.getIsLogin()==0) {
							ToastUtils.showError("请进行登录", mActivity);
						}
						return;
					}

					LogUtil.i("小区信息", json);
					propertyInfo = PropertyInfo.fromJson(json);
					// The header uses the community name from UserConfig, while the phone number
					// and company name from the response are cached for later offline use.
					mTvWuYeName.setText(UserConfig.getInstance().getVName() + WELCOMEBACKHOME);
					setDataToSP(propertyInfo.getPBPhone(), propertyInfo.getPCName());

				}catch (Exception e) {
					mActivity.showToast(null);
					log.ee(getString(R.string.property_get_exception) + e.toString(), "mHandler");
					mTvWuYeName.setText("示例云" + WELCOMEBACKHOME);
					return;
				}

				break;
			default:
				HttpUtil.handleFail(mActivity,msg);
				break;
			}

			// Runs after a non-1 message, or after a successful parse that left the header blank.
			// It then prefers the cached company name over the fixed greeting.
			if(TextUtils.isEmpty(mTvWuYeName.getText().toString().trim())){
				LogUtil.i(Tag,"getNameFromSP():" + getNameFromSP());
				if(!TextUtils.isEmpty(getNameFromSP())){
					mTvWuYeName.setText("" + getNameFromSP());
				}else{
					mTvWuYeName.setText("示例云" + WELCOMEBACKHOME);
				}
			}

			if(pb!=null && pb.isShowing()){
				pb.dismiss();
			}
		}
	};
	private TextView mTvWuYeName;
	private String PreSheQu;


	@Override
	public void onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, boolean isSaveStateFlag) {
		// Restores the PropertyInfo saved in onSaveInstanceState, so the call button still has a
		// number before getData answers.
		if (savedInstanceState != null) {
//此时我们可以拿到之前保存过来的数据  
			propertyInfo = (PropertyInfo) savedInstanceState.get("pbinfo");
		}
		setContentView(R.layout.fragment_property);
		initContentView();



	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i("onCreate");

	}

	@Override
	public void onResume() {
		LogUtils.i("onResume");
		super.onResume();
		// Login states 1 and 2 both count as logged in; every other value gets the placeholder
		// menu and greeting.
		if (UserConfig.getIsLogin() == 1 || UserConfig.getIsLogin()==2) {
			LogUtils.i("onResume_login");
			// The three calls are asynchronous and finish in any order. Until isAuth answers, the
			// isAuth field keeps its previous value, which starts as false.
			getPropertyMoudleNetwork();
			getData();
			isAuth(UserConfig.getInstance().getSheQu());
		} else {
			initItemNoData();
			mTvWuYeName.setText("示例云" + WELCOMEBACKHOME);
		}
		LogUtils.i("我选择的当前小区id：" + UserConfig.getInstance().getSheQu());
	}

	/**
	 * 控件初始化
	 */
	public void initContentView() {

		mCircleMenu = (CircleMenu) findViewById(R.id.circle_menu);
		mCircleMenu.setOnItemClickListener(mOnItemClickListener); //item 事件监听
		mTvWuYeName = (TextView) findViewById(R.id.tv_property_name);

		WindowManager wm = (WindowManager) getContext().getSystemService(
						Context.WINDOW_SERVICE);
		// The menu's top margin depends on the display height. Below 800 px it is 30, from 800 to
		// 959 it is 40, and from 960 up the layout's own margin is kept. The setMargins values are
		// pixels.
		int height = wm.getDefaultDisplay().getHeight();
		LogUtil.i(Tag, "height:"+ height);
		if(height < 960){
			//此处数据是写死的-距离顶部40
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mCircleMenu.getLayoutParams();// 取控件当前的布局参数
			layoutParam.setMargins(0, 40,0,0);
			if(height < 800){
				layoutParam.setMargins(0, 30,0,0);
			}
			// 使设置好的布局参数应用到控件

			LogUtil.i(Tag, "layoutParam.setMargins(30, 0, 0, 0);:");
			mCircleMenu.setLayoutParams(layoutParam);
			LogUtil.i(Tag, " mCircleMenu.setLayoutParams(layoutParam)");
		}


	}


	/**
	 * Marks every slot closed. If no module response was ever cached, it then puts back the six
	 * default icons. Those icons still have null classes, so clicking them only shows a toast.
	 */
	private void initItemNoData() {
		for(int i=0;i<6;i++){
			itemClass[i] = null;
			items[i] = R.drawable.property_home_no_moudle_1;
		}
		SharedPreferences sp = mActivity.getSharedPreferences("PP", mActivity.MODE_PRIVATE);
		String string = sp.getString("GetPropertyModuleByUserID", "");
		if(TextUtils.isEmpty(string)){
			items[0] = R.drawable.property_money_icon;
			items[1] = R.drawable.property_notice_icon;
			items[2] = R.drawable.property_member_icon;
			items[3] = R.drawable.property_replair_icon;
			items[4] = R.drawable.property_complain_icon;
			items[5] = R.drawable.property_zan_icon;
		}

		mCircleMenu.setItemIcon(items);

	}

	/**
	 * 初始化菜單
	 */
	private void initItems(){
		// Only modules with Allow set are kept; they are sorted by OrderID, and list position i
		// becomes menu slot i.
		List<PropertyModule> allowMoudles = new ArrayList<>();

		for(int i = 0; i< mMoudles.size(); i++){
			if(mMoudles.get(i).isAllow()){
				allowMoudles.add(mMoudles.get(i));
			}
		}
		Collections.sort(allowMoudles);
		LogUtils.i(allowMoudles.toString());
		for(int i = 0; i < allowMoudles.size(); i++){
			PropertyModule mm = allowMoudles.get(i);
			int pos = i;
			// A guest is shown the placeholder icon in every slot, even for allowed modules.
			if(UserConfig.getIsLogin()==0) {
				mm.setAllow(false);
			}
			// Slots are matched by the module's TreeText label. An unknown label leaves that slot
			// holding whatever it had from an earlier build.
			switch (mm.getTreeText()){
				case "物业缴费":
					if(mm.isAllow()){
						items[pos] = R.drawable.property_money_icon;
						itemClass[pos] =PayListActivity.class;
					}
					else{
						itemClass[pos] = null;
						items[pos] = R.drawable.property_home_no_moudle_1;
					}
					break;
				case "物业公告":
					if(mm.isAllow()){
						items[pos] = R.drawable.property_notice_icon;
						itemClass[pos] =BulletinListActivity.class;
					}else{
						itemClass[pos] = null;
						items[pos] = R.drawable.property_home_no_moudle_1;
					}

					break;
				case "物业员工":
					if(mm.isAllow()){
						items[pos] = R.drawable.property_member2_icon;
						itemClass[pos] =ShopAroundActivity.class;
					}else{
						itemClass[pos] = null;
						items[pos] = R.drawable.property_home_no_moudle_1;
					}
					break;
				case "物业报修":
					if(mm.isAllow()){
						items[pos] = R.drawable.property_replair_icon;

						itemClass[pos] =RepairListActivity.class;
					}else{
						itemClass[pos] = null;
						items[pos] = R.drawable.property_home_no_moudle_1;
					}
					break;
				case "物业投诉":
					if(mm.isAllow()){
						items[pos] = R.drawable.property_complain_icon;
						itemClass[pos] =ComplainListActivity.class;
					}else{
						itemClass[pos] = null;
						items[pos] = R.drawable.property_home_no_moudle_1;
					}
					break;
				case "物业点赞":
					if(mm.isAllow()){
						items[pos] = R.drawable.property_zan_icon;
						itemClass[pos] =SupportListActivity.class;
					}else{
						itemClass[pos] = null;
						items[pos] = R.drawable.property_home_no_moudle_1;
					}
					break;
				default:
					break;
			}
		}
		// Clears the slots between the last filled one and slot 4. For example, with 3 allowed
		// modules, i runs 4 then 3, and the loop stops at 2. With 5 or more modules nothing is
		// cleared.
		for(int i = 4; i> allowMoudles.size() -1; i--){
			itemClass[i] = null;
			items[i] = R.drawable.property_home_no_moudle_1;
		}
		// Slot 5 is always the shop entry, no matter what the server returned.
		items[5] = R.drawable.property_member_icon;
		itemClass[5] =ShopAroundActivity.class;

		mCircleMenu.setItemIcon(items);
	}

	private int getPos(int orderid) {
		int temp = orderid - 2;
		if(temp < 0){
			temp = temp + 6;
		}
		return temp;
	}

	private CircleMenu.OnItemClickListener mOnItemClickListener = new CircleMenu.OnItemClickListener() {


		@Override
		public void onClick(View view, int pos) {

			if(UserConfig.getIsLogin()==0){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("您尚未登录，请登录");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),UserLogin.class);
						getActivity().startActivity(intent);
						getActivity().finish();
					}
				});
				builder.show();
			} else if (itemClass[pos] == null){
				// A pay icon in slot 0 while the tapped slot is closed means the default icons
				// from initItemNoData may be showing, so a network hint is given instead of
				// "module not opened".
				if(items[0] == R.drawable.property_money_icon) {
					ToastUtils.showError("请检查网络", mActivity);
				}else {
					ToastUtils.showError("该模块未开通", mActivity);
				}
			} else if (isAuth) {
				if (itemClass[pos] != null) {

					if (UserConfig.getIsLogin() == 0) {
						showTouristDialog();
					} else {
						Intent intent = new Intent(mActivity, itemClass[pos]);
						startActivity(intent);
					}
				}
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("您的身份未通过认证，请立即前往认证?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toAuth();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.show();
			}
		}



		@Override
		public void onCenterClick(View v) {
			if(UserConfig.getIsLogin()==0) {
				toCallCompany();
			}else {
				if(propertyInfo != null){//已绑定服务
					toCall(propertyInfo.getPBPhone());
				}else{//没有绑定服务
					if(!TextUtils.isEmpty(getNumberFromSP())){
						toCall(getNumberFromSP());
					}else{
						mActivity.showToast("电话号码获取失败");
					}
				}
			}
		}
	};

	/**
	 * vid is the community id to look up. The uid is posted, and the first array entry whose
	 * business id equals vid decides isAuth. That value is also cached under "isAuth" in "PP". If
	 * no entry matches, isAuth and the cache stay as they were.
	 */
	public void isAuth (String vid) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", UserConfig.getInstance().getAccountId());
		LogUtils.i("UID:"+UserConfig.getInstance().getAccountId());
		mHttpUtils = new HttpUtils();
		mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://www.community.example/SheQuApi/GetMyShe", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONArray jsonArray = new JSONArray(responseInfo.result);
					for (int i = 0; i < jsonArray.length(); i++) {
						MySheBean m = MySheBean.fromJson(jsonArray.get(i).toString());
						if (m.getBusinessId().equals(vid)) {
							isAuth = m.isOwner();
							SharedPreferences.Editor pp = mActivity.getSharedPreferences("PP", mActivity.MODE_PRIVATE).edit();
							pp.putBoolean("isAuth", m.isOwner()).commit();
							break;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					isAuth = false;
					ToastUtils.showError("服务器错误", mActivity);
				}
			}

			// On failure, the ownership flag comes from the last cached value, and defaults to
			// false if none was stored.
			@Override
			public void onFailure(HttpException e, String s) {
				isAuth = false;
				ToastUtils.showError("请检查网络", mActivity);
				SharedPreferences pp = mActivity.getSharedPreferences("PP", mActivity.MODE_PRIVATE);
				isAuth = pp.getBoolean("isAuth", false);
			}
		});
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		LogUtils.i("获取title信息");
		httpUtil = new HttpUtil(mActivity, handler, "http://www.community.example/SheQuApi/PropertyIntroduction");
		httpUtil.addRequestMap("uid", UserConfig.getInstance().getAccountId());
		httpUtil.doStart();
	}

	/**
	 * 从sp中获取物业服务号码
	 * @return string ,物业服务号码
	 */
	private String getNumberFromSP() {
		String number;
		SharedPreferences sp = getActivity().getSharedPreferences("PROPERTYINFO_CONFIG", getActivity().MODE_PRIVATE);
		number = sp.getString("PBNUMBER", "");
		return number;
	}

	/**
	 * 从sp中获取物业公司名
	 * @return string,物业公司名
	 */
	private String getNameFromSP() {
		String name;
		SharedPreferences sp = getActivity().getSharedPreferences("PROPERTYINFO_CONFIG", getActivity().MODE_PRIVATE);
		name = sp.getString("PCNAME", "");
		return name;
	}

	/**
	 * 将物业信息存到本地sp中
	 * @param number 物业服务号码
	 * @param name 物业名称
	 */
	private void setDataToSP(String number, String name) {
		SharedPreferences.Editor editor = getActivity().getSharedPreferences("PROPERTYINFO_CONFIG", getActivity().MODE_PRIVATE).edit();
		editor.putString("PBNUMBER", number);
		editor.putString("PCNAME", name);
		editor.commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
//可以看到,这里我们调用了outState的putSerializable的方法来存入数据  
		outState.putSerializable("pbinfo", propertyInfo);
	}

	/**
	 * 跳转到拨打电话界面
	 * @param number 往这个号码拨过去
	 */
	private void toCall(String number){
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + number));
		mActivity.startActivity(intent);
	}

	/**
	 * 跳转到拨打电话界面
	 */
	private void toCallCompany() {
		toCall("000-00000000");
	}
	/**
	 * 游客弹出登录
	 */
	public  void showTouristDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("您尚未登陆，是否立即登陆？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent(mActivity, UserLogin.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mActivity.startActivity(intent);
			}
		});
		builder.show();
	}
	public void showNewFunctionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("新功能正在开发中");
		builder.setNegativeButton("确定", null);
		builder.show();
	}

	/**
	 * Resets mMoudles before the request, so initItems only ever sees the list from this or a
	 * cached response.
	 */
	private void getPropertyMoudleNetwork(){
		mMoudles = new ArrayList<>();
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", UserConfig.getInstance().getAccountId());
		mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://www.community.example/SheQuApi//GetPropertyModuleByUserID", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				// The raw response is cached before parsing. initItemNoData checks this key to
				// decide whether default icons should appear.
				SharedPreferences.Editor editor = mActivity.getSharedPreferences("PP", mActivity.MODE_PRIVATE).edit();
				editor.putString("GetPropertyModuleByUserID", result);
				editor.commit();
				PreSheQu = UserConfig.getInstance().getSheQu();
				getPropertyMoudleSetData(result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showError("请检查网络", mActivity);
				SharedPreferences pp = mActivity.getSharedPreferences("PP", mActivity.MODE_PRIVATE);
				String getPropertyModuleByUserID = pp.getString("GetPropertyModuleByUserID", "");
				// With no cached response the menu goes fully placeholder; otherwise the menu is
				// rebuilt from the last good reply.
				if(TextUtils.isEmpty(getPropertyModuleByUserID)){
					initItemNoData();
				}else{
					PreSheQu = UserConfig.getInstance().getSheQu();
					getPropertyMoudleSetData(getPropertyModuleByUserID);
				}

			}
		});
	}

	/**
	 * 解析物业模块数据
	 * @param getPropertyModuleByUserID
	 */
	private void getPropertyMoudleSetData(String getPropertyModuleByUserID) {
		// The input must be a JSON object with a "PropertyModule" array. Gson maps each element to
		// PropertyModule through its SerializedName fields, and initItems then rebuilds the menu.
		try {
			JSONObject jo = new JSONObject(getPropertyModuleByUserID);
			JSONArray propertyModule = jo.getJSONArray("PropertyModule");
			Type type = new TypeToken<ArrayList<PropertyModule>>() {
			}.getType();
			Gson mGson = new Gson();
			mMoudles = mGson.fromJson(propertyModule.toString(), type);
			initItems();
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showError("获取小区模块，失败", mActivity);
			initItemNoData();
		}
	}

	/**
	 * Ownership flag read by the menu click listener and written by the isAuth request callbacks.
	 */
	private boolean isAuth = false;
	/**
	 * 跳转到认证页面
	 */
	private void toAuth(){
		UserConfig mUserConfig = UserConfig.getInstance();
		// An authentication state of -1 sends the user to MotidyMessage with flag set. Any other
		// state opens AttestationActivity.
		if(mUserConfig.getIsAuthentication() == -1) {//未认证
			Intent intent1 = new Intent(getActivity(), MotidyMessage.class);
			intent1.putExtra("flag", true);
			mActivity.startActivity(intent1);

		}else {
			mActivity.startActivity(new Intent(getActivity(), AttestationActivity.class));
		}
	}

	/**
	 * One server-side menu module as decoded by Gson. Its natural order is ascending OrderID,
	 * which fixes the slot order in initItems.
	 */
	public static class PropertyModule implements Comparable{
		@SerializedName("OrderID")
		private int orderID;
		@SerializedName("Allow")
		private boolean allow;
		@SerializedName("TreeText")
		private String treeText;
		@SerializedName("NodeID")
		private int nodeID;

		public int getOrderID() {
			return orderID;
		}

		public void setOrderID(int orderID) {
			this.orderID = orderID;
		}

		public boolean isAllow() {
			return allow;
		}

		public void setAllow(boolean allow) {
			this.allow = allow;
		}

		public String getTreeText() {
			return treeText;
		}

		public void setTreeText(String treeText) {
			this.treeText = treeText;
		}

		public int getNodeID() {
			return nodeID;
		}

		public void setNodeID(int nodeID) {
			this.nodeID = nodeID;
		}

		@Override
		public int compareTo(Object another) {
			PropertyModule anotherP = (PropertyModule) another;
			return getOrderID()<anotherP.getOrderID() ?-1:(getOrderID()== anotherP.getOrderID() ? 0 : 1);
		}

		@Override
		public String toString() {
			return "PropertyModule{" +
					"orderID=" + orderID +
					", allow=" + allow +
					", treeText='" + treeText + '\'' +
					", nodeID=" + nodeID +
					'}';
		}
	}
}
