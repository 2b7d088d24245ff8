/*
 * Lets the user pick one entry from a server-fetched list chosen by the "status" extra: street,
 * community, area, building type, building, unit, room, position, relationship, or
 * province-city-district. initBundle sends the first MyHttpUtil request for that status. The
 * callbacks registered in initApi fill the shared mList behind the adapter, and many of them
 * advance status to the next level. onItemClick reads status to decide what a tap means: it stores
 * the chosen BulletinBean in a static slot on InterObj, then either requests the next level (area
 * → street → community, building type → building → unit → room, province → city → district) or
 * finishes.
 */
package com.nb.community.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.SimpleResult;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.BulletinBean;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用选择列表：街道，社区，区域，栋座，单元，房号，位置，关系，省市区
 */
public class User_Shequ_info extends MyFragActivity implements AdapterView.OnItemClickListener{
	
	public static final int C_HANDLER_FARE=0X41;
	public ListView lv_common;
	public TextView  tv_no_data;
	public TempListAdapter   mAdapter;
	private MyHttpUtil mOline;
	/**
	 * The adapter keeps this same list instance, so every callback refreshes rows with
	 * clear/addAll plus notifyDataSetChanged; assigning a new list here would leave the ListView
	 * showing stale data.
	 */
	private List<BulletinBean> mList=new ArrayList<BulletinBean>();
	private TextView title;
	/**
	 * Supplies the community id for the building, unit and room requests, the account id for the
	 * position request, and the title for status 4.
	 */
	private UserConfig mUserConfig=UserConfig.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);

		initView();
		// initView and initApi must run before initBundle, because initBundle writes to title and
		// sends requests through mOline.
		initApi();
		Bundle bundle = getIntent().getExtras();
		// With no extras no request is sent, the list stays empty and status stays null.
		if(bundle != null) {
			initBundle(bundle); // 获取跳转页传来的参数

		}
	}
	/**
	 * Holds the current level as a decimal string; it selects both the request made in initBundle
	 * and the branch taken in onItemClick, and callbacks or taps overwrite it as the user drills
	 * down.
	 */
	String status;
   public  void initView(){
	   title=(TextView)findViewById(R.id.tv_title);
	   tv_no_data=(TextView)findViewById(R.id.tv_no_data);
	   lv_common =(ListView)findViewById(R.id.lv_common);
	   mAdapter=new TempListAdapter(this, mList);
	   lv_common.setAdapter(mAdapter);
	   lv_common.setOnItemClickListener(this);
	   
	   

   }
   /**
    * Sets the title and fires the first request for the incoming status; the response arrives
    * later through the callbacks set up in initApi.
    */
   public void initBundle(Bundle bundle){
	   status=bundle.getString("status");
	   if("0".equals(status)){
		   title.setText("街道选择");
		   mOline.GetJieDao("");
	   }else if("1".equals(status)){
		   title.setText("社区选择");
		  // Status 1 depends on a street stored by an earlier selection; without one only a toast
		  // is shown and the list stays empty.
		  if(InterObj.getJiedao()!=null){
			  mOline.GetSheQu(String.valueOf(InterObj.getJiedao().getId()));
		  }else{
			  mActivity.showToast("未输入所属街道");
		  }
		  
	   }else if("2".equals(status)){
		   title.setText("区域选择");
		   mOline.GetCityArea("116");
	   }else if("4".equals(status)){
		   title.setText(mUserConfig.getVName());
		   mOline.GetUnitType();
		   
	   }else if("5".equals(status)){
		   title.setText("幢或车库");
		   String type=bundle.getString("type");
		   // The caller's "type" extra goes in the third argument with "1" as the second, while
		   // the status 4 tap passes the chosen type id second and "1" third.
		   mOline.GetBuildingNo(mUserConfig.getSheQu(), "1", type);
		   
	   }else if("6".equals(status)){
		   title.setText("单元");
		   // Statuses 6 and 7 require InterObj to already hold a building (and, for 7, a unit),
		   // which onClickBack clears.
		   mOline.GetUnit(mUserConfig.getSheQu(), "1", InterObj.getmBuild().getId());
		   
	   }else if("7".equals(status)){
		   title.setText("房号");
		   mOline.GetRoom(mUserConfig.getSheQu(), "1", InterObj.getmBuild().getId(), InterObj.getmUnit().getId());
	   }else if("8".equals(status)){
		   title.setText("位置");
		   mOline.GetUserThrough(mUserConfig.getAccountId());
	   }else if("9".equals(status)){
		   title.setText("关系");
		   // Relationships are fetched through a static method, but mOline's callback is passed
		   // in, so the result still reaches getRelationship below.
		   MyHttpUtil.getRelationship(mActivity, mOline.getHttpCallback());
		  
	   }else if("10".equals(status)){
		   title.setText("省份");
		   mOline.GetProvince();
	   } 
   }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Status may have been rewritten by a callback since initBundle, so a single screen can
		// walk several levels, for example 2 → 0 → 1.
		switch (Integer.parseInt(status)) {
		case 0://街道
			BulletinBean jiedao=(BulletinBean)mAdapter.getItem(position);
			InterObj.setmJiedao(jiedao);
			title.setText("街道选择");
			// Status becomes "1" only when GetSheQu returns rows; on an empty result it stays "0"
			// and a further tap would repeat the street step.
			mOline.GetSheQu(String.valueOf(InterObj.getJiedao().getId()));
			break;
		case 1://社区
			title.setText("社区选择");
			BulletinBean shequ=(BulletinBean)mAdapter.getItem(position);
			InterObj.setmShequ(shequ);
			finish();
			break;
		case 2://区域
			BulletinBean quyu=(BulletinBean)mAdapter.getItem(position);
			InterObj.setmQuyu(quyu);
			System.out.println("quyu.getId()"+quyu.getId());
			// The GetJieDao callback turns status into "0", so the next tap is treated as a street
			// choice and then leads on to communities.
			mOline.GetJieDao(quyu.getId());
			break;	
		case 4://栋座类型选择
			BulletinBean mtemp=(BulletinBean)mAdapter.getItem(position);
			InterObj.setmUnitType(mtemp);
		    // The GetBuildingNo callback moves status to "5" when rows arrive, continuing to units
		    // ("6") and rooms ("7").
		    mOline.GetBuildingNo(mUserConfig.getSheQu(), InterObj.getmUnitType().getId(), "1");
			break;	
			
		case 5:   //栋座或车库
			BulletinBean mtemp2=(BulletinBean)mAdapter.getItem(position);
			InterObj.setmBuild(mtemp2);
			mOline.GetUnit(mUserConfig.getSheQu(), "1", InterObj.getmBuild().getId());
			
			break;
		case 6://单元
			BulletinBean mtemp3=(BulletinBean)mAdapter.getItem(position);
			InterObj.setmUnit(mtemp3);
			mOline.GetRoom(mUserConfig.getSheQu(), "1", InterObj.getmBuild().getId(),
					 InterObj.getmUnit().getId());
			
			break;
		case 7://房号
			BulletinBean mtemp4=(BulletinBean)mAdapter.getItem(position);
			InterObj.setRoom(mtemp4);
			// Only the room branch reports RESULT_OK; the other finishing branches return the
			// default result and leave their choice in InterObj.
			setResult(RESULT_OK);  //返回上一页
			finish();
			break;
		case 8://位置
			BulletinBean mtemp5=(BulletinBean)mAdapter.getItem(position);
			InterObj.setmPostion(mtemp5);
			finish();
			break;
			
			
		case 9://关系
			BulletinBean mtemp6=(BulletinBean)mAdapter.getItem(position);
			InterObj.setmPostiongx(mtemp6);
			finish();
			break;	
			
		case 10:
			BulletinBean mtemp7=(BulletinBean)mAdapter.getItem(position);
			InterObj.setmShengfen(mtemp7);
			
			title.setText("省份");
			// Status is advanced here, before the request, because the GetCityArea callback never
			// changes it: province tap → "11", city tap → "12", district tap → finish.
			status="11";
			mOline.GetCityArea(mtemp7.getId());
			break;
		case 11:
			BulletinBean mtemp8=(BulletinBean)mAdapter.getItem(position);
			title.setText("市");
			status="12";
			InterObj.setmCity(mtemp8);
			mOline.GetCityArea(mtemp8.getId());
			break;
			
		case 12:
			BulletinBean mtemp9=(BulletinBean)mAdapter.getItem(position);
			title.setText("区");
			InterObj.setmQuyu(mtemp9);
			finish();
			break;		
		default:
			break;
		}
		
		
		
	}
	
	@Override
	public void onClickBack(View v) {
		// Clears the building-chain selections so that a later status 6 or 7 screen doesn't reuse
		// a building or unit picked before backing out.
		InterObj.setmBuild(null);
		InterObj.setmUnit(null);
		InterObj.setmUnitType(null);
		InterObj.setRoom(null);
		super.onClickBack(v);
	}
	
	 public  void initApi(){
		 mOline=new MyHttpUtil(this);
      // Each callback below handles the response for one request type and updates mList,
      // tv_no_data and sometimes status.
      mOline.setHttpCallBack(new MyHttpUtil.MyHttpCallback() {		
			@Override
			public void onReady(Context context) {
				
			}
			@Override
			public boolean getRelationship(int code, SimpleResult result, List<BulletinBean> _list) {
				// A 200 response with a non-null result is treated as a server-side refusal and
				// shows its message; a null result means _list holds the rows.
				if(code ==HttpURLConnection.HTTP_OK){
					if(result!=null){
						mActivity.showToast("无法获取关系列表，"+result.getMessageValue());
						tv_no_data.setVisibility(View.VISIBLE);
                   	} else{
                   		if(_list!=null&&_list.size()>0){
							tv_no_data.setVisibility(View.GONE);
							mList.clear();
							mList.addAll(_list);
							mAdapter.notifyDataSetChanged();
						}else{
							tv_no_data.setVisibility(View.VISIBLE);
						}
					}
				}else{
					// Codes other than 200 fall through to the base callback's handling.
					return super.getRelationship(code, result, mList);
				}
				
				return false;
			}
			
			@Override
			public void GetSheQu(final String returnStr, final List<BulletinBean> mLists) {
				 if(mLists.size()>0){
					 // List and status changes are posted to mHandler rather than run directly in
					 // the callback.
					 mHandler.post( new Runnable() {							
						@Override
						public void run() {
						    status="1";
							tv_no_data.setVisibility(View.GONE);
							mList.clear();
							mList.addAll(mLists);
							mAdapter.notifyDataSetChanged();
							
						}
					});
					 
				 }else {
					 // An empty community list clears old rows and shows the no-data text, leaving
					 // status unchanged.
					 mHandler.post( new Runnable() {							
							@Override
							public void run() {
								mList.clear();
								mAdapter.notifyDataSetChanged();
								tv_no_data.setVisibility(View.VISIBLE);
								
							}
						});
					 
				 }
				 
			}
			
              @Override
            public void GetJieDao(String returnStr, final List<BulletinBean> mLists) {
            	  if(mLists.size()>0){
					 mHandler.post( new Runnable() {							
						@Override
						public void run() {
                            status="0";							
							tv_no_data.setVisibility(View.GONE);
							mList.clear();
							mList.addAll(mLists);
							mAdapter.notifyDataSetChanged();	
							
						}
					});
					 
				 }else {
					 mHandler.post( new Runnable() {							
							@Override
							public void run() {
								mList.clear();
								mAdapter.notifyDataSetChanged();
								tv_no_data.setVisibility(View.VISIBLE);
								
							}
						});
					 
				 }
            	
            }
              @Override
            public void GetCityArea(String returnStr, final List<BulletinBean> mLists) {
            	// Rows are used only when returnStr is null; any other value is ignored with no
            	// message and the list is left as it was.
            	if(returnStr ==null){
            	if(mLists.size()>0){
					 mHandler.post( new Runnable() {							
						@Override
						public void run() {
							mList.clear();
							tv_no_data.setVisibility(View.GONE);
							mList.addAll(mLists);
							mAdapter.notifyDataSetChanged();
							
						}
					});
					 
				 }else {
					 mHandler.post( new Runnable() {							
							@Override
							public void run() {
								mList.clear();
								mAdapter.notifyDataSetChanged();
								tv_no_data.setVisibility(View.VISIBLE);
								
							}
						});
					 
				 }
            	}
            }
            @Override
            public void GetUnitType(String returnStr, final List<BulletinBean> mLists) {
            	if(returnStr ==null){
                	if(mLists.size()>0){
    					 mHandler.post( new Runnable() {							
    						@Override
    						public void run() {
    							tv_no_data.setVisibility(View.GONE);
    							mList.clear();
    							mList.addAll(mLists);
    							mAdapter.notifyDataSetChanged();	
    							
    						}
    					});
    					 
    				 }else {
    					 // An empty unit-type result only shows the no-data text and keeps any
    					 // rows already listed.
    					 mHandler.post( new Runnable() {							
    							@Override
    							public void run() {
    							
    								tv_no_data.setVisibility(View.VISIBLE);
    								
    							}
    						});
    					 
    				 }
                	
                }else{
                	mActivity.showToast("出错了");
                }
            }
              
              
            @Override
			public boolean GetBuildingNo(int code, SimpleResult result, final List<BulletinBean> _list) {
            	if(code !=HttpURLConnection.HTTP_OK){
            		mActivity.showToast("出错了");
            	}else{
            		if(result==null){
                		// Status is set to "5" inside the Runnable and only when rows exist, so an
                		// empty result keeps the current level and its rows.
                		mHandler.post( new Runnable() {							
							@Override
							public void run() {
								if(_list!=null&&_list.size()>0){
								 status="5";
								 tv_no_data.setVisibility(View.GONE);
								 mList.clear();
								 mList.addAll(_list);
								 mAdapter.notifyDataSetChanged();
							  }else{
								 tv_no_data.setVisibility(View.VISIBLE);
							  }	
							}
						});
                		
                	}else{
                		mActivity.showToast(result.getMessageValue());
                	}
            		
            	}
            	
				return false;
			}
			@Override
			public boolean GetUnit(int code, SimpleResult result, final List<BulletinBean> _list) {
				if(code !=HttpURLConnection.HTTP_OK){
            		mActivity.showToast("出错了");
            	}else{
            		if(result==null){
                		// Same pattern as GetBuildingNo: a non-empty list moves status to "6"; a
                		// non-200 code or a server message only produces a toast.
                		mHandler.post( new Runnable() {							
							@Override
							public void run() {
								if(_list!=null&&_list.size()>0){
								 status="6";
								 tv_no_data.setVisibility(View.GONE);
								 mList.clear();
								 mList.addAll(_list);
								 mAdapter.notifyDataSetChanged();
							  }else{
								 tv_no_data.setVisibility(View.VISIBLE);
							  }	
							}
						});
                		
                	}else{
                		mActivity.showToast(result.getMessageValue());
                	}
            		
            	}
            	
				return false;
			}
			@Override
			public boolean GetRoom(int code, SimpleResult result, final List<BulletinBean> _list) {
				if(code !=HttpURLConnection.HTTP_OK){
            		mActivity.showToast("出错了");
            	}else{
            		if(result==null){
                		// A non-empty room list moves status to "7", so the next tap stores the
                		// room and returns RESULT_OK.
                		mHandler.post( new Runnable() {							
							@Override
							public void run() {
								if(_list!=null&&_list.size()>0){
								 status="7";
								 tv_no_data.setVisibility(View.GONE);
								 mList.clear();
								 mList.addAll(_list);
								 mAdapter.notifyDataSetChanged();
							  }else{
								 tv_no_data.setVisibility(View.VISIBLE);
							  }	
							}
						});
                		
                	}else{
                		mActivity.showToast(result.getMessageValue());
                	}
            		
            	}
            	
				return false;
			}
			@Override
            public void GetUserThrough(String returnStr, final List<BulletinBean> mLists) {
				  if(returnStr ==null){
					  if(mLists.size()>0){
							 mHandler.post( new Runnable() {							
								@Override
								public void run() {
									tv_no_data.setVisibility(View.GONE);
				                    // Rows are appended without clearing, so a repeated response
				                    // adds duplicates to any positions already shown.
				                    mList.addAll(mLists);
									mAdapter.notifyDataSetChanged();														
								}
							});
							 
						 }else {
							 mHandler.post( new Runnable() {							
									@Override
									public void run() {								
										tv_no_data.setVisibility(View.VISIBLE);										
									}
								});
							 
						 }
				  }
            	
            } 
			@Override
			public void GetProvince(String returnStr, final List<BulletinBean> mLists) {
				// Status stays "10" here; the province tap in onItemClick advances it itself.
				if(mLists.size()>0){
					 mHandler.post( new Runnable() {							
						@Override
						public void run() {
							tv_no_data.setVisibility(View.GONE);
							mList.clear();
							mList.addAll(mLists);
							mAdapter.notifyDataSetChanged();								
						}
					});
					 
				 }else {
					 mHandler.post( new Runnable() {							
							@Override
							public void run() {
								mList.clear();
								mAdapter.notifyDataSetChanged();
								tv_no_data.setVisibility(View.VISIBLE);
								
							}
						});
					 
				 }
				
				
			}
			
           
			
		});
	 }
	
	
}
