/*
 * Shows a form for one shipping address, which is prefilled from InterObj.getAdds() when that is
 * set (edit mode) and starts empty otherwise (add mode). The add button checks the fields and
 * sends them through MyHttpUtil.addAddress. The delete button asks for confirmation and then calls
 * DelShippAddress. Both requests answer through the callback registered in initapi, which posts a
 * toast through handler and closes the screen on "Success". The region is picked in
 * User_Shequ_info and read back from InterObj statics in onResume.
 */
package com.nb.community.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nb.community.R;
import com.nb.community.utils.C_ClassPathResource;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.MyHttpUtil;

public class AddressActivity extends Activity
{

	private EditText			name, phone, address, postNum;
	private TextView			title;
	private TextView			add, delete, text1, text2, text3;
	private Button				back;
	private MyHttpUtil			mOlines;									// 请求类方法
	/**
	 * Created with the activity, so the Runnables posted from the HTTP callbacks run through this
	 * activity thread's message queue, whatever thread the callback itself arrives on.
	 */
	private Handler				handler		= new Handler();
	private UserConfig			mUser		= UserConfig.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);
		this.init();
		this.initListen();
		// initapi runs after the listeners are attached, but still inside onCreate, so mOlines is
		// set before any click can be handled.
		this.initapi();
	}

	/**
	 * @Description 找到控件
	 */
	private void init()
	{
		this.name = (EditText) findViewById(R.id.recevied_name);
		this.phone = (EditText) findViewById(R.id.recevied_phones);
		this.address = (EditText) findViewById(R.id.recevied_detail);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("地址添加");

		this.add = (TextView) findViewById(R.id.add_btn);
		this.back = (Button) findViewById(R.id.app_back_btn);
		this.delete = (TextView) findViewById(R.id.add_delete);
		this.text1 = (TextView) findViewById(R.id.recevied_detail1);
		this.text2 = (TextView) findViewById(R.id.recevied_detail2);
		this.text3 = (TextView) findViewById(R.id.recevied_detail3);
		// Edit mode is keyed only on InterObj.getAdds() being non-null: the fields are filled, the
		// delete button is shown and the add button is relabelled. Only text1 receives the stored
		// region name; text2 and text3 keep their layout text.
		if(InterObj.getAdds()!=null){
			name.setText(InterObj.getAdds().getName());
			phone.setText(InterObj.getAdds().getPhone());
			address.setText(InterObj.getAdds().getDetail());
			text1.setText(InterObj.getAdds().getRegionName());
			delete.setVisibility(View.VISIBLE);
			add.setText("修改");
		}
	}

	/**
	 * @Description 监听
	 */
	private void initListen()
	{
		add.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String name1 = name.getText().toString();
				String phone1 = phone.getText().toString();
				String add = AddressActivity.this.address.getText().toString();
				// 没有邮编输入框时按空邮编处理
				String zip = postNum != null ? postNum.getText().toString() : "";
				// The checks run in order: name, phone, detail, phone format, then the region in add
				// mode. Only the first failing check shows a toast, and nothing is sent until all of
				// them pass.
				if (name1.length() == 0)
				{
					Toast.makeText(AddressActivity.this, "未输入收件人名字", Toast.LENGTH_SHORT).show();
				}
				else
					if (phone1.length() == 0)
					{
						Toast.makeText(AddressActivity.this, "未输入电话号码", Toast.LENGTH_SHORT).show();
					}
					else if (add.length() == 0)
					{
						Toast.makeText(AddressActivity.this, "未输入详细地址", Toast.LENGTH_SHORT).show();
					}
					else if (!(C_ClassPathResource.isMobileNO(phone1)))
					{
						Toast.makeText(AddressActivity.this, "手机号码格式不对，请输入正确的手机号码，这将有利于保护您的合法权益", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// In edit mode the existing address id is sent as the last argument. A
						// region picked in this session (getmQuyu) takes precedence over the
						// stored region id, so an unchanged region still gets sent.
						if(InterObj.getAdds()!=null){
                            if (zip.length() == 0)
                            {
                            	 if(InterObj.getmQuyu()!=null){
                            		 mOlines.addAddress(name1, add, phone1, mUser.getAccountId(), "", InterObj.getmQuyu().getId(), InterObj.getAdds().getId());
									}else{
										mOlines.addAddress(name1, add, phone1, mUser.getAccountId(), "",InterObj.getAdds().getRegionId(),InterObj.getAdds().getId());
									}
                            	
                            }
                            else
                            {
                            	if(InterObj.getmQuyu()!=null){
									mOlines.addAddress(name1, add, phone1, mUser.getAccountId(), zip, InterObj.getmQuyu().getId(), InterObj.getAdds().getId());
								}else{
									mOlines.addAddress(name1, add, phone1, mUser.getAccountId(), zip,InterObj.getAdds().getRegionId(),InterObj.getAdds().getId());
								}
                            }
                            
						}else{
                            // Add mode cannot fall back to a stored region, so a picked region is
                            // required, and an empty id is sent as the last argument.
                            if (InterObj.getmQuyu() == null)
                            {
                            	Toast.makeText(AddressActivity.this, "未选择所在地区", Toast.LENGTH_SHORT).show();
                            }
                            else if (zip.length() == 0)
                            {
    							mOlines.addAddress(name1, add, phone1, mUser.getAccountId(), "", InterObj.getmQuyu().getId(), "");
                            }
                            else
                            {
    							mOlines.addAddress(name1, add, phone1, mUser.getAccountId(), zip, InterObj.getmQuyu().getId(), "");
                            }
						}
					}
			}
		});

		// 回退键
		this.back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AddressActivity.this.finish();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		
		// All three region labels open the same picker and differ only in the "status" extra (10,
		// 0 or 1). The choice comes back through InterObj and is shown in onResume, not through an
		// activity result.
		text1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressActivity.this, User_Shequ_info.class);
				Bundle bundle = new Bundle();
				bundle.putString("status", "10");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		text2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressActivity.this, User_Shequ_info.class);
				Bundle bundle = new Bundle();
				bundle.putString("status", "0");
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		text3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressActivity.this, User_Shequ_info.class);
				Bundle bundle = new Bundle();
				bundle.putString("status", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
    /**
     * Sending happens only on "是". It uses the id of the address being edited, which relies on
     * edit mode, because the delete button is made visible only when InterObj.getAdds() is
     * non-null.
     */
    private void delete(){
		new AlertDialog.Builder(this)
		  .setTitle("提示信息")  
		  .setMessage("是否确定删除？") 
		  .setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mOlines.DelShippAddress(mUser.getAccountId(), InterObj.getAdds().getId());
				dialog.cancel();
				
			}
		  }).setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
			}
		  }).show();
    }
	/*
	 * 接口响应事件的定义
	 */
	private void initapi()
	{
		mOlines = new MyHttpUtil(AddressActivity.this);
		// Both callbacks read the result the same way: null means a network failure, exactly
		// "Success" (case-sensitive) means done, and any other string means the server refused.
		mOlines.setHttpCallBack(new MyHttpUtil.MyHttpCallback()
		{
			@Override
			public void saveAddress(final String ResultValue)
			{
				if (ResultValue == null)
				{
					handler.post(new Runnable() {

						@Override
						public void run()
						{
							Toast.makeText(AddressActivity.this, "网络不给力，请重新再试", Toast.LENGTH_SHORT).show();
						}
					});

				}
				else if (ResultValue.equals("Success"))
				{
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							Toast.makeText(AddressActivity.this, "添加新地址成功", Toast.LENGTH_SHORT).show();
                               // Closing only on success leaves the form open with its input after
                               // a failure, so the user can retry.
                               finish();
						}
					});
				}
				else
				{
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							Toast.makeText(AddressActivity.this, "添加新地址失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			@Override
			public void  DelShippAddress(String ResultValue){
				if (ResultValue == null)
				{
					handler.post(new Runnable() {

						@Override
						public void run()
						{
							Toast.makeText(AddressActivity.this, "网络不给力，请重新再试", Toast.LENGTH_SHORT).show();
						}
					});

				}
				else if (ResultValue.equals("Success"))
				{
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							Toast.makeText(AddressActivity.this, "删除址成功", Toast.LENGTH_SHORT).show();
                               finish();
						}
					});
				}
				else
				{
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							Toast.makeText(AddressActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and again after returning from the picker. text1 joins the province,
		// city and district titles with no separator; for example, titles "A", "B" and "C" give
		// "ABC". This relies on getmShengfen and getmCity being set whenever getmQuyu is.
		if(InterObj.getmQuyu()!=null){
			text1.setText(InterObj.getmShengfen().getTitle() + InterObj.getmCity().getTitle() + InterObj.getmQuyu().getTitle());
		}
		if(InterObj.getJiedao()!=null){
			text2.setText(InterObj.getJiedao().getTitle());
		}
		if(InterObj.getShequ()!=null){
			text3.setText(InterObj.getShequ().getTitle());
		}
	}
}
