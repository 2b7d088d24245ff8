/*
 * Shows the user's communities as a list and lets them make one the current community by tapping
 * its row. The adapter reads the list held by MyCommunityActivity and ticks the row whose business
 * id matches the id stored in the activity's userConfig. A tap sends a switch request through
 * MyHttpUtil with switchCallback. On success the callback writes the new community into
 * userConfig, refreshes both fragments' lists, and closes the activity with RESULT_OK.
 */
package com.nb.community.me.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.activity.MyFragment;
import com.nb.community.entity.MyCommunity;
import com.nb.community.entity.SwitchResult;
import com.nb.community.webserver.MyHttpUtil;

import ico.ico.view.IcoListView;

public class MyCommunity0Frag extends MyFragment {

    public MyCommunityActivity mActivity;

    public IcoListView list;
    public MyAdapter myAdapter;

    public static final int REQUESTCODE_COMMUNITY = 0x100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is MyCommunityActivity and fails with ClassCastException under
        // any other activity; the adapter and the callback reach the shared list and userConfig
        // through this field.
        mActivity = (MyCommunityActivity) getActivity();
    }

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean isSaveStateFlag) {
        setContentView(R.layout.activity_my_community_0_frag);
        initView();
        // initApi runs after initView, but switchCallback must still exist before any row is
        // tapped, because onClick passes it straight to the request.
        initApi();
    }

    public void initView(){
        list = (IcoListView) findViewById(R.id.list);
        myAdapter = new MyAdapter();
        list.setAdapter(myAdapter);
    }

    public MyHttpUtil.MyHttpCallback switchCallback;
    public void initApi(){
        switchCallback = new MyHttpUtil.MyHttpCallback(){
            @Override
            public boolean switchCommunity(int statusCode, SwitchResult result, MyCommunity selectCommunity) {
                // Only a 200 reply that carries a body is handled here; any other status, or a
                // null result, goes to the superclass default at the final return.
                if(statusCode == 200 && result != null) {
                    // An empty result code means the server sent a message instead, so that
                    // message is shown and the current community stays as it was.
                    if (TextUtils.isEmpty(result.getResult())) {
                        mActivity.showToast(result.getMessageValue());
                    } else
                    if (result.getResult().equals("Success")) {
                        mActivity.showToast("切换成功！");
                        // The business id and name come from the tapped item and the address comes
                        // from the reply, so every later getView ticks the new row.
                        mActivity.userConfig.setSheQu(selectCommunity.getBusinessId());
                        mActivity.userConfig.setVName(selectCommunity.getSheQu());
                        mActivity.userConfig.setCurrAddress(result.getCurrAddress());
                        // Each adapter exists only once its fragment has built its view; the edit
                        // fragment may never have been shown, so its adapter can still be null.
                        if (mActivity.myCommunity0Frag.myAdapter != null)
                            mActivity.myCommunity0Frag.myAdapter.notifyDataSetChanged();
                        if (mActivity.myCommunity1Frag.myAdapter != null)
                            mActivity.myCommunity1Frag.myAdapter.notifyDataSetChanged();

                        // Hands index 2 back to the caller with RESULT_OK and closes this screen;
                        // once a switch succeeds, the activity does not stay open.
                        Intent data = new Intent();
                        data.putExtra("index", 2);
                        mActivity.setResult(mActivity.RESULT_OK, data);
                        mActivity.finish();
                    } else if (result.getResult().equals("ERROR")) {
                        mActivity.showToast("操作失败，请稍后再试！");
                    }
                    return false;
                }
                return super.switchCommunity(statusCode, result, selectCommunity);
            }

        };
    }


    /**
     * Every call reads mActivity.communities rather than a copy, so when the activity assigns a
     * new list, notifyDataSetChanged alone is enough to show it.
     */
    public class MyAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return mActivity.communities.size();
        }

        @Override
        public Object getItem(int position) {
            return mActivity.communities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            ViewHolder viewHolder;
            if(convertView == null) {
                itemView = mActivity.getLayoutInflater().inflate(R.layout.listitem_my_community_0, null);
                viewHolder = new ViewHolder();
                viewHolder.itemView = itemView;
                viewHolder.tv_community = (TextView) itemView.findViewById(R.id.tv_community);
                viewHolder.tv_owner = (TextView) itemView.findViewById(R.id.tv_owner);
                viewHolder.chk_icon = (CheckBox) itemView.findViewById(R.id.img_icon);
                // The listener and the holder tag are set only when a row is inflated; onClick
                // finds the row's item through that tag.
                itemView.setOnClickListener(this);
                itemView.setTag(viewHolder);
            } else {
                itemView = convertView;
                viewHolder = (ViewHolder) itemView.getTag();
            }

            // The holder is rebound on every call, recycled views included, so a tap on a reused
            // row acts on the item now shown rather than the one first bound.
            viewHolder.position = position;
            viewHolder.myCommunity = (MyCommunity) getItem(position);
            viewHolder.tv_community.setText(viewHolder.myCommunity.getSheQu());
            viewHolder.tv_owner.setText(viewHolder.myCommunity.isOwner() ? "通过认证" : "处理中...");
            // The check box only marks the current community: it is ticked for the single row
            // whose business id equals the id stored in userConfig.
            viewHolder.chk_icon.setChecked(mActivity.userConfig.getSheQu().equals(viewHolder.myCommunity.getBusinessId()));

            return itemView;
        }

        @Override
        public void onClick(View v) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            // The whole item is sent along with the account id and business id so that
            // switchCallback can store its name once the switch succeeds.
            MyHttpUtil.switchCommunity(mActivity, switchCallback, mActivity.userConfig.getAccountId(), viewHolder.myCommunity.getBusinessId(), viewHolder.myCommunity);
        }

        public class ViewHolder{
            public View itemView;
            public TextView tv_community, tv_owner;
            public CheckBox chk_icon;
            public int position;
            public MyCommunity myCommunity;
        }
    }
}
