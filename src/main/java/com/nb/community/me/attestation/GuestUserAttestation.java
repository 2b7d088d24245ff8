/*
 * Lets an account holder add guest users, each with a name, position and relationship, and lists
 * the guests already added, each with a delete action. Position and relationship are chosen
 * through User_Shequ_info; onResume copies any selections held in the static InterObj into the two
 * text fields. A successful add or delete re-requests the guest list with attListCallback, which
 * loads GuestPageAdapter on the handler. onResume also requests the list, so it is reloaded on
 * every return to the screen, and onDestroy clears the InterObj selections.
 */
package com.nb.community.me.attestation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.usercenter.User_Shequ_info;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.GuestUserBean;
import com.nb.community.webserver.bean.UnitBean;

import java.util.ArrayList;
import java.util.List;

public class GuestUserAttestation extends MyFragActivity {

	public static final int DELETE = 1;
	private static UserConfig mUserConfig = UserConfig.getInstance();
	private GuestPageAdapter mAdapter;
	private ListView mList;
	private TextView no_Unit;
	private TextView title;
	private TextView attestation_user_text_2, attestation_user_text_3;
	private EditText mEditText;
	private TextView addUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attestation_user_list);
		initView();
		initListener();
		// initApi runs before onResume, so mOlines and attListCallback exist when onResume first
		// requests the list.
		initApi();
	}

	private void initView() {
		addUser = (TextView) findViewById(R.id.attestation_user_btn);
		mList = (ListView) findViewById(R.id.attestation_user_list);
		// The adapter starts with an empty list, so no rows show until the first response arrives.
		mAdapter = new GuestPageAdapter();
		mList.setAdapter(mAdapter);
		no_Unit = (TextView) findViewById(R.id.attestation_user_unit_no);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("所分配的用户");
		attestation_user_text_2 = (TextView) findViewById(R.id.attestation_user_input_2);
		attestation_user_text_3 = (TextView) findViewById(R.id.attestation_user_input_3);
		mEditText = (EditText) findViewById(R.id.attestation_user_input_1);
	}

	private void initListener() {
		attestation_user_text_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuestUserAttestation.this,
						User_Shequ_info.class);
				Bundle bundle = new Bundle();
				// Both fields open the same activity and differ only in this status extra: 8 here
				// and 9 for the relationship field.
				bundle.putString("status", "8");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		attestation_user_text_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuestUserAttestation.this,
						User_Shequ_info.class);
				Bundle bundle = new Bundle();
				bundle.putString("status", "9");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		addUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = mEditText.getText().toString();
				String postion = attestation_user_text_2.getText().toString();
				String postiongx = attestation_user_text_3.getText().toString();

				// Checks run in the order name, position, relationship, and only the first empty
				// one is reported; the request is sent only when all three hold text.
				if (name.length() == 0) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GuestUserAttestation.this, "未填写名称",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else if (postion.length() == 0) {

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GuestUserAttestation.this, "未选择位置",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else if (postiongx.length() == 0) {

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GuestUserAttestation.this, "未选择关系",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					// The ids sent come from the InterObj selections that onResume copied into the
					// fields, not from the field text itself.
					mOlines.OwnerFinishLock(mUserConfig.getAccountId(),
							InterObj.getmPostion().getId(), name, InterObj
									.getmPostiongx().getId());
				}
			}
		});

	}

	private void initApi() {
		attListCallback = new MyHttpUtil.MyHttpCallback() {

			@Override
			public boolean userCertificationList(int code, String err,
					List<UnitBean> unitList,
                    final List<GuestUserBean> guestUserList, String isowner) {
				// Non-200 responses fall back to the default callback handling; with 200, a null
				// err is treated as success.
				if (code != 200) {
					return super.userCertificationList(code, err, unitList,
							guestUserList, isowner);
				}
				if (err == null) {
					mHandler.post(new Runnable() {
						public void run() {

							// The adapter takes the response list itself. The empty-list hint is
							// only ever hidden here, when at least one row exists.
							mAdapter.setList(guestUserList);
							if (mAdapter.getCount() > 0) {
								no_Unit.setVisibility(View.GONE);

							}
							mAdapter.notifyDataSetChanged();
						}
					});
				} else {
					mActivity.showToast(err);
				}
				return false;
			}
		};

		// mOlines is static, so each new instance of this screen replaces the shared client and
		// its callbacks, including the one the adapter uses for deletes.
		mOlines = new MyHttpUtil(this);
		mOlines.setHttpCallBack(new MyHttpUtil.MyHttpCallback() {

			@Override
			public void OwnerFinishLock(String id) {
				if (id == null) {
					mActivity.showToast("网络不给力，请重新再试");
				} else if (id.equals("Success")) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GuestUserAttestation.this, "添加成功",
									Toast.LENGTH_SHORT).show();
							// After a successful add the list is fetched again, and the selections
							// and all three inputs are cleared, so the next add needs fresh
							// choices.
							MyHttpUtil.userCertificationList(mActivity,
									attListCallback, mUserConfig.getAccountId());
							// Clearing InterObj also stops onResume from writing the old choices
							// back into the fields.
							InterObj.setmPostion(null);
							InterObj.setmPostiongx(null);
							attestation_user_text_2.setText("");
							attestation_user_text_3.setText("");
							mEditText.setText("");
						}
					});

				} else {
					mActivity.showToast("添加信息失败");
				}
			}

			@Override
			public void DelLock(String id) {
				if (id == null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GuestUserAttestation.this,
									"网络不给力，请重新再试", Toast.LENGTH_SHORT).show();
						}
					});

				} else if (id.equals("Success")) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							MyHttpUtil.userCertificationList(mActivity,
									attListCallback, mUserConfig.getAccountId());

						}
					});

				} else {

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(GuestUserAttestation.this,
									"删除信息失败", Toast.LENGTH_SHORT).show();
						}
					});

				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume refetches the list and refills the position and relationship fields from any
		// InterObj selections.
		mOlines.userCertificationList(mActivity, attListCallback,
				mUserConfig.getAccountId());
		if (InterObj.getmPostion() != null) {
			attestation_user_text_2.setText(InterObj.getmPostion().getTitle());
		}
		if (InterObj.getmPostiongx() != null) {
			attestation_user_text_3.setText(InterObj.getmPostiongx().getTitle());
		}
	}

	private static MyHttpUtil mOlines;
	public MyHttpUtil.MyHttpCallback attListCallback;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selections are static, so clearing them here makes a later visit start with empty
		// choices.
		InterObj.setmPostion(null);
		InterObj.setmPostiongx(null);
	}

	/**
	 * The inner adapter uses the activity's mActivity for inflation and dialogs. Each row's delete
	 * view carries the row's ViewHolder as its tag, which is how onClick finds the guest to
	 * delete.
	 */
	public class GuestPageAdapter extends BaseAdapter implements View.OnClickListener {

		private List<GuestUserBean> list = new ArrayList<GuestUserBean>();

		@Override
		public int getCount() {
			return list == null || list.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("static-access")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vViewHolder;
			// mUnitBean and the holder's guestUserBean hold the same item. The holder copy is the
			// one the delete handler later reads.
			GuestUserBean mUnitBean = list.get(position);
			if (convertView == null) {
				vViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.unit_user_list_item, parent, false);
				vViewHolder.name = (TextView) convertView
						.findViewById(R.id.unit_user_item_name);
				vViewHolder.buildingNo = (TextView) convertView
						.findViewById(R.id.unit_user_item_no);
				vViewHolder.status = (TextView) convertView
						.findViewById(R.id.unit_user_item_auditresult);
				vViewHolder.delete = (TextView) convertView
						.findViewById(R.id.unit_user_item_delete);
				convertView.setTag(vViewHolder);
				// The delete view needs its own tag because onClick receives that view, not the
				// row.
				vViewHolder.delete.setTag(vViewHolder);
			} else {
				vViewHolder = (ViewHolder) convertView.getTag();
			}

			vViewHolder.guestUserBean = (GuestUserBean) getItem(position);
			vViewHolder.name.setText(mUnitBean.getNickname() + "     ("
					+ mUnitBean.getRelationship() + ")");
			vViewHolder.buildingNo.setText(mUnitBean.getPosition());
			vViewHolder.status.setText(mUnitBean.getAuditresult());
			vViewHolder.delete.setOnClickListener(this);
			return convertView;
		}

		public class ViewHolder {
			public TextView name;
			public TextView buildingNo;
			public TextView status;
			public GuestUserBean guestUserBean;
			public TextView delete;
		}

		public List<GuestUserBean> getList() {
			return list;
		}

		public GuestPageAdapter setList(List<GuestUserBean> list) {
			this.list = list;
			return this;
		}

		@Override
		public void onClick(View view) {
			// The holder is final so the dialog listener can read it after this method returns.
			final ViewHolder holder = (ViewHolder) view.getTag();
			switch (view.getId()) {
			case R.id.unit_user_item_delete:
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage("确定删除？");
				// Only the negative button has a listener, so only it sends DelLock; the positive
				// button just closes the dialog.
				builder.setPositiveButton("否", null);
				builder.setNegativeButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// The guest is identified by its name together with the account id and the
						// community id.
						mOlines.DelLock(mUserConfig.getAccountId(),
								holder.guestUserBean.getName(),
								mUserConfig.getSheQu());

					}
				}).show();
				break;
			}
		}
	}
}
