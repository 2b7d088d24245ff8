/*
 * Lets the user bind a unit and, when the host activity's flag is set, a garage to their account,
 * and lists the units already certified. onResume loads the list through attListCallback and fills
 * the ListView with an AttestationAdapter. The add rows open User_Shequ_info for a result, and
 * onActivityResult copies the pick from the static InterObj holders into tv_new_unit or
 * tv_new_garage as text plus view tags. On save, a garage is certified at once, while a unit first
 * needs a relationship list, a choice dialog and a confirmation. The visibility of those two
 * TextViews is the only record of a pending selection, and every request handle goes into
 * requestHandles so one cancel can stop them all.
 */
package com.nb.community.me.attestation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.nb.community.R;
import com.nb.community.activity.MyFragment;
import com.nb.community.entity.SimpleResult;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.usercenter.User_Shequ_info;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.BulletinBean;
import com.nb.community.webserver.bean.GuestUserBean;
import com.nb.community.webserver.bean.UnitBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click and checked-change listener, so onClick and onCheckedChanged dispatch on
 * the view that fired.
 */
public class UserAttestationFrag extends MyFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Shared singleton that supplies the account id and the community value (getSheQu) sent with
	 * every request.
	 */
	public UserConfig		  			mUserConfig = UserConfig.getInstance();
	/**
	 * Set in onCreate by a cast, so the host must be an AttestationActivity; its handler, toasts,
	 * dialogs and flag are used throughout.
	 */
	public AttestationActivity 		mActivity;
	
	public ListView					lv_atteatation;
	public TextView					tv_no_unit;
	public LinearLayout				layout_add_unit;
	public TextView					tv_new_unit;
	public LinearLayout				layout_garage;
	public RelativeLayout				layout_choose_garage;
	public LinearLayout				layout_chk_garage;
	public CheckBox					chk_garage;
	public LinearLayout				layout_add_garage;
	public TextView					tv_new_garage;
	public TextView					tv_user;
	public TextView					tv_save;
	
	/**
	 * Request codes that onActivityResult uses to tell the unit picker (100) from the garage
	 * picker (200).
	 */
	public final static int			RC_UNIT = 100;
	public final static int			RC_GARAGE = 200;
	
	
	public List<RequestHandle>			requestHandles = new ArrayList<RequestHandle>();

	/**
	 * Both callbacks are built in initApi, and attListCallback is also passed on each resume and
	 * after each successful save, so initApi must have run before either.
	 */
	public MyHttpUtil.MyHttpCallback attListCallback;
	public MyHttpUtil.MyHttpCallback ownerCertifiCallback;
	/**
	 * Filled by getRelationship; showRelationDialog and its confirm button read it by the index
	 * the user tapped.
	 */
	public List<BulletinBean> relationList;

	public AttestationAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=(AttestationActivity) getActivity();
	}

	@Override
	public void onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, boolean isSaveStateFlag) {
		// Order matters: initView finds the views that initApi's callbacks and onClickSave later
		// touch.
		setContentView(R.layout.frag_user_attestation);
		initView();
		
		initApi();
	}
	
	public void initView(){
		lv_atteatation = (ListView) findViewById(R.id.lv_atteatation); 
		tv_no_unit = (TextView) findViewById(R.id.tv_no_unit);
		
		tv_new_unit = (TextView) findViewById(R.id.tv_new_unit);
		layout_add_unit = (LinearLayout) findViewById(R.id.layout_add_unit);
		
		layout_garage = (LinearLayout) findViewById(R.id.layout_garage);
		// Runs as soon as layout_garage is found, because updateGarage reads only that view; it
		// shows or hides the garage section from the activity's flag.
		updateGarage();
		layout_choose_garage = (RelativeLayout) findViewById(R.id.layout_choose_garage);
		tv_new_garage = (TextView) findViewById(R.id.tv_new_garage);
		layout_add_garage = (LinearLayout) findViewById(R.id.layout_add_garage);
		chk_garage = (CheckBox) findViewById(R.id.chk_garage);
		layout_chk_garage = (LinearLayout) findViewById(R.id.layout_chk_garage);
		
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_save = (TextView) findViewById(R.id.tv_save);
		
		layout_add_unit.setOnClickListener(this);
		tv_new_unit.setOnClickListener(this);
		layout_add_garage.setOnClickListener(this);
		tv_new_garage.setOnClickListener(this);
		layout_chk_garage.setOnClickListener(this);
		tv_user.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		chk_garage.setOnCheckedChangeListener(this);
	}

	public void initApi() {
		attListCallback = new MyHttpUtil.MyHttpCallback() {
			// A non-200 status returns true at once; a null returnValue is the data path, and any
			// other value only shows the empty-list hint.
			public boolean userCertificationList(int statusCode, String returnValue, final List<UnitBean> mUnitList, List<GuestUserBean> mGuestUserList, String isowner) {
				if(statusCode != 200){
					return true;
				}
				
				if(returnValue == null) {
					
					// The list is rebuilt on the activity's handler so the views change through
					// its message queue.
					mActivity.mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							lv_atteatation.setVisibility(View.VISIBLE);
							
							// skip tenant entries
							List<UnitBean> _mUnitList = new ArrayList<UnitBean>();
							if(mUnitList != null) {
								for (UnitBean unitBean : mUnitList) {
									if(unitBean.getBuilding().indexOf("租客") == -1) {
										_mUnitList.add(unitBean);
									}
								}
							}
							
							// _mUnitList is always created, so only its size decides this; an
							// empty or null mUnitList leaves tv_no_unit showing.
							if(_mUnitList!=null && _mUnitList.size()>0){
								tv_no_unit.setVisibility(View.GONE);
							}else{
								tv_no_unit.setVisibility(View.VISIBLE);
							}
							// The cast holds because _mUnitList was built as an ArrayList; with
							// three units, one whose building contains the marker, the adapter
							// gets two.
							mAdapter = new AttestationAdapter(mActivity, (ArrayList<UnitBean>) _mUnitList);
							lv_atteatation.setAdapter(mAdapter);
						}
					});
				}else{
					mActivity.mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							tv_no_unit.setVisibility(View.VISIBLE);
						}
					});
				}
				
				return false;
			};
		};
		
		ownerCertifiCallback = new MyHttpUtil.MyHttpCallback() {
			
			// Adds a cancel listener to the progress dialog that cancels every pending handle,
			// copying and clearing the shared list first so the loop runs on a snapshot.
			public void onReady(Context activity) {
				super.onReady(activity);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						List<RequestHandle> _requestHandles = new ArrayList<RequestHandle>();
						_requestHandles.addAll(requestHandles);
						requestHandles.clear();
						for (RequestHandle requestHandle : _requestHandles) {
							requestHandle.cancel(true);
						}
					}
				});
			};

			// A non-null simpleResult carries an error message; only when it is null is mList
			// treated as the relationship choices, and an empty list also ends in a toast.
			public boolean getRelationship(int statusCode, SimpleResult simpleResult, final List<BulletinBean> mList) {
				if(statusCode != 200){
					return super.getRelationship(statusCode, simpleResult,mList);
				}
				
				if(simpleResult!=null){
					mActivity.showToast("无法获取关系列表，"+simpleResult.getMessageValue());
				}else{
					relationList = mList;
					if (relationList != null && relationList.size() > 0) {
						showRelationDialog();
					} else {
						mActivity.showToast("无法获取关系列表");
					}
				}
				
				return false;
			};
			
			public boolean ownerCertification(int statusCode,final SimpleResult simpleResult) {
				// Each reply is shown, also when a unit and a garage are saved together. This
				// callback returns false in every case, including a non-200 status.
				if(statusCode != 200 || simpleResult == null){
					return false;
				}
				
				mActivity.mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(TextUtils.isEmpty(simpleResult.getResult())){
							if(TextUtils.isEmpty(simpleResult.getMessageValue())){
								mActivity.showToasts("添加信息失败");
							}else{
								mActivity.showToast(simpleResult.getMessageValue());
							}
							return;
						}else if(simpleResult.getResult().equals("Success")){
							InterObj.setmUnit(null);
							InterObj.setmBuild(null);
							InterObj.setmUnitType(null);
							InterObj.setRoom(null);
							
							//成功
							mActivity.showToasts("添加成功");
							MyHttpUtil.userCertificationList(mActivity, attListCallback, mUserConfig.getAccountId());
							tv_new_garage.setVisibility(View.GONE);
							layout_add_garage.setVisibility(View.VISIBLE);
							tv_new_garage.setText("");
						}else if(simpleResult.getResult().equals("EXITS")){
							//数据已经存在
							mActivity.showToasts("数据已经存在");
						}else if(simpleResult.getResult().equals("FAIL")){
							//没有开锁数据
							mActivity.showToasts("没有开锁数据");
						}else if(simpleResult.getResult().equals("BeyondAddNumber")){
							//超出开锁数据
							mActivity.showToasts("超出开锁数据");
						}else if(simpleResult.getResult().equals("USERNULL")){
							//用户不存在
							mActivity.showToasts("用户不存在");
						}else if(simpleResult.getResult().equals("IdentityNum")){
							//请完善你的个人资料
							mActivity.showToasts("请完善您的个人资料");
						}
					}
				});
				return false;
			};
			
			// Unlike ownerCertification, this runs the toasts and view changes directly rather
			// than through the handler, and returns true on a non-200 status or missing result.
			public boolean ownerCertificationForRelation(int statusCode, SimpleResult simpleResult) {
				if(statusCode != 200 || simpleResult == null){
					return true;
				}
				
				if(TextUtils.isEmpty(simpleResult.getResult())){
					if(TextUtils.isEmpty(simpleResult.getMessageValue())){
						mActivity.showToast("保存失败！");
					}else{
						mActivity.showToast(simpleResult.getMessageValue());
					}
					return false;
				}
				// Success resets the unit row (not the garage row) and reloads the list the same
				// way as a garage success.
				if(simpleResult.getResult().equals("Success")){
					//成功
					mActivity.showToast("添加成功！");
					
					InterObj.setmUnit(null);
					InterObj.setmBuild(null);
					InterObj.setmUnitType(null);
					InterObj.setRoom(null);
					
					MyHttpUtil.userCertificationList(mActivity, attListCallback, mUserConfig.getAccountId());
					tv_new_unit.setVisibility(View.GONE);
					layout_add_unit.setVisibility(View.VISIBLE);
					tv_new_unit.setText("");
				}else if(simpleResult.getResult().equals("EXITS")){
					//数据已经存在
					mActivity.showToast("已存在该记录！");
				}else if(simpleResult.getResult().equals("USERNULL")){
					//用户不存在
					mActivity.showToast("用户不存在！");
				}else if(simpleResult.getResult().equals("IdentityNum")){
					//请完善你的个人资料
					mActivity.showToast("请完善您的个人信息！");
				}
				
				return false;
			};
		};
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox alone decides whether the garage chooser shows; a garage picked while it is
		// unchecked is ignored by onClickSave.
		if (isChecked) {
			layout_choose_garage.setVisibility(View.VISIBLE);
		}else{
			layout_choose_garage.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_add_unit:
		case R.id.tv_new_unit:
			// The unit picker and the garage picker are the same activity, sent "status" 5 and
			// told apart only by "type" 1 or 2.
			Intent intent = new Intent(mActivity, User_Shequ_info.class);
			Bundle bundle = new Bundle();
			bundle.putString("status", "5");
			bundle.putString("type", "1");
			intent.putExtras(bundle);
			startActivityForResult(intent,RC_UNIT);
			break;
		case R.id.layout_chk_garage:
			// Toggling here fires onCheckedChanged, so tapping the row also shows or hides the
			// chooser.
			chk_garage.setChecked(!chk_garage.isChecked());
			break;
		case R.id.layout_add_garage:
		case R.id.tv_new_garage:
			Intent intent2 = new Intent(mActivity, User_Shequ_info.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("status", "5");
			bundle2.putString("type", "2");
			intent2.putExtras(bundle2);
			startActivityForResult(intent2,RC_GARAGE);
			break;
		case R.id.tv_user:
			mFragment.startActivity(new Intent(mActivity, GuestUserAttestation.class));
			break;
		case R.id.tv_save:
			onClickSave(v);
			break;
		}
	}
	
	public void onClickSave(View v) {
		// Saving needs a picked unit, or a picked garage with the checkbox on; for example, no
		// unit plus a garage left unchecked only shows the toast.
		if(tv_new_unit.getVisibility()==View.GONE && (tv_new_garage.getVisibility()==View.GONE||!chk_garage.isChecked())) {
			mActivity.showToast("请输入物业相关信息完成绑定！");
			return;
		}

		// The list is rebuilt on each save. It holds one handle for a unit, one for a garage, or
		// two when both are pending, so that a cancel stops them all.
		requestHandles.clear();
		if (tv_new_unit.getVisibility() == View.VISIBLE) {
			// The unit is not certified here; this fetches the relationship list, and the real
			// request is sent from showRelationDialog after the user confirms.
			requestHandles.add(MyHttpUtil.getRelationship(mActivity, ownerCertifiCallback));
		}
		
		if(tv_new_garage.getVisibility()==View.VISIBLE && chk_garage.isChecked()) {
			// These tags were set in onActivityResult for RC_GARAGE and hold the picked building,
			// unit and room beans whose ids are sent.
			BulletinBean build = (BulletinBean) tv_new_garage.getTag(R.string.tag_build);
			BulletinBean unit = (BulletinBean) tv_new_garage.getTag(R.string.tag_unit);
			BulletinBean room = (BulletinBean) tv_new_garage.getTag(R.string.tag_room);
			requestHandles.add(MyHttpUtil.ownerCertification(mActivity, ownerCertifiCallback, mUserConfig.getAccountId(), build.getId(), unit.getId(), room.getId(), mUserConfig.getSheQu()));
		}
		
	}
	
	public void updateGarage() {
		if (layout_garage != null) {
			// flag comes from the host activity and decides whether the garage section is offered
			// at all.
			if(mActivity.flag) {
				layout_garage.setVisibility(View.VISIBLE);
			} else {
				layout_garage.setVisibility(View.GONE);
			}
		}
	}

	public void showRelationDialog(){
		// The unit tags from onActivityResult for RC_UNIT; they are final so the confirm listener
		// below can send their ids.
		final BulletinBean build = (BulletinBean) tv_new_unit.getTag(R.string.tag_build);
		final BulletinBean unit = (BulletinBean) tv_new_unit.getTag(R.string.tag_unit);
		final BulletinBean room = (BulletinBean) tv_new_unit.getTag(R.string.tag_room);
		AlertDialog.Builder relationBuilder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
		relationBuilder.setTitle("请选择与业主的关系");
		final String[] relationstr = new String[relationList.size()];
		for (int i = 0; i < relationList.size(); i++) {
			BulletinBean bulletinBean = relationList.get(i);
			relationstr[i] = bulletinBean.getTitle();
		}
		relationBuilder.setSingleChoiceItems(relationstr, 5, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int i) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle("请确认您的认证信息");
				builder.setMessage(tv_new_unit.getText());
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int j) {
						// The handle joins requestHandles so a progress-dialog cancel can stop
						// this request like the others.
						requestHandles.add(MyHttpUtil.ownerCertificationForRelation(mActivity, ownerCertifiCallback, mUserConfig.getAccountId(), build.getId(), unit.getId(), room.getId(), mUserConfig.getSheQu(),relationList.get(i).getTitle()));
						mActivity.dismissDialog();
					}
				});
				mActivity.showDialog(builder.create());
			}
		});
		relationBuilder.setNegativeButton("取消",null);
		mActivity.showDialog(relationBuilder.create());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves both rows as they were.
		if(resultCode == AttestationActivity.RESULT_OK)
		{
			switch(requestCode){
			case RC_UNIT:
				// The picker returns nothing in the Intent; it leaves build, unit and room in
				// InterObj, and a null room means nothing was picked.
				if(InterObj.getRoom() != null){
					// Titles are joined with no separator, so building "A", unit "2" and room
					// "301" show as "A2301".
					tv_new_unit.setText(InterObj.getmBuild().getTitle()+InterObj.getmUnit().getTitle()+InterObj.getRoom().getTitle());
					tv_new_unit.setTag(R.string.tag_build, InterObj.getmBuild());
					tv_new_unit.setTag(R.string.tag_unit, InterObj.getmUnit());
					tv_new_unit.setTag(R.string.tag_room, InterObj.getRoom());
					tv_new_unit.setVisibility(View.VISIBLE);
					layout_add_unit.setVisibility(View.GONE);
					
					// Clears the picked beans so the next pick starts empty; the tags still keep
					// them for the save.
					InterObj.setmBuild(null);
					InterObj.setmUnit(null);
					InterObj.setRoom(null);
				}
				break;
			case RC_GARAGE:
				if(InterObj.getRoom() != null){
					tv_new_garage.setText(InterObj.getmBuild().getTitle()+InterObj.getmUnit().getTitle()+InterObj.getRoom().getTitle());
					tv_new_garage.setTag(R.string.tag_build, InterObj.getmBuild());
					tv_new_garage.setTag(R.string.tag_unit, InterObj.getmUnit());
					tv_new_garage.setTag(R.string.tag_room, InterObj.getRoom());
					tv_new_garage.setVisibility(View.VISIBLE);
					layout_add_garage.setVisibility(View.GONE);
					
					InterObj.setmBuild(null);
					InterObj.setmUnit(null);
					InterObj.setRoom(null);
				}
				break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Reloads the certified list on every resume, including the return from the picker.
	 */
	public void onResume() {
		super.onResume();
		MyHttpUtil.userCertificationList(mActivity, attListCallback, mUserConfig.getAccountId());
	};

}
