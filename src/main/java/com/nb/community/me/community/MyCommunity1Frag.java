/*
 * Edit-mode list of the user's communities, where removable entries can be ticked and deleted
 * together. The adapter shows the same shared list as the other fragment. Rows whose isDelete() is
 * true use a selection check box backed by selectCommunities. Every other row only shows which
 * community is current and cannot be selected. The delete button joins the ids of the selected
 * items into one request sent through HttpUtil. deleteHandler parses the reply, shows the outcome
 * and then reloads the list through the activity's communitesCallback.
 */
package com.nb.community.me.community;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nb.community.R;
import com.nb.community.activity.MyFragment;
import com.nb.community.entity.DelBatchMyCommunityRequest;
import com.nb.community.entity.MyCommunity;
import com.nb.community.entity.SimpleResult;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.property.HttpUtil;

import ico.ico.util.log;
import ico.ico.view.IcoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyCommunity1Frag extends MyFragment implements View.OnClickListener {

    public MyCommunityActivity mActivity;

    public IcoListView list;
    public MyAdapter myAdapter;

    public static final int REQUESTCODE_COMMUNITY = 0x100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored at onCreate so that initView, the adapter and deleteHandler can reach the shared
        // list, userConfig and showToast.
        mActivity = (MyCommunityActivity) getActivity();
    }

    public HttpUtil deleteMyHttpUtil;
    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean isSaveStateFlag) {
        setContentView(R.layout.activity_my_community_1_frag);
        initView();

        // deleteHandler is a field initializer, so it already exists when the fragment is
        // constructed and is non-null by the time it is passed here; the reply to doStart is
        // delivered to it.
        deleteMyHttpUtil = new HttpUtil(mActivity, deleteHandler, "http://www.community-api.example/SheQuApi/DelBatchMySheQu");

    }

    public void initView(){
        // Looks up through mContentView, the view set by setContentView just before.
        list = (IcoListView) mContentView.findViewById(R.id.list);
        myAdapter = new MyAdapter();
        list.setAdapter(myAdapter);

        // Delete-button clicks go to the fragment's own onClick, while row taps go to the
        // adapter's separate onClick.
        mContentView.findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_delete:
                // With nothing selected, a toast is shown and no request is built.
                if(myAdapter.getSelectCommunities().size() == 0){
                    mActivity.showToast("请至少选择一个社区!");
                    return;
                }
                ObjectMapper objectMapper;
                // 选中小区的id以"|"分隔
                String ids = "";
                // The first id is taken as it is and each later one is prefixed with '|', so a
                // selection with ids 12 and 15 yields "12|15".
                for(int i = 0;i<myAdapter.getSelectCommunities().size();i++){
                    if(i == 0)
                        ids = myAdapter.getSelectCommunities().get(i).getId();
                    else
                        ids += '|' + myAdapter.getSelectCommunities().get(i).getId();
                }
                List<DelBatchMyCommunityRequest> reqs = new ArrayList<DelBatchMyCommunityRequest>();
                // Integer.valueOf throws NumberFormatException if the stored account id is not
                // numeric; a single request carries every selected id.
                DelBatchMyCommunityRequest req = new DelBatchMyCommunityRequest(Integer.valueOf(mActivity.userConfig.getAccountId()), ids);
                reqs.add(req);
                try {
                    objectMapper = new ObjectMapper();
                    // The list of one request is serialized as a JSON array under the key
                    // PReviewjson; if serialization fails, only the stack trace is printed and
                    // nothing is sent.
                    deleteMyHttpUtil.addRequestMap("PReviewjson", objectMapper.writeValueAsString(reqs));
                    deleteMyHttpUtil.doStart();
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Binds rows from mActivity.communities and keeps the delete selection. Row taps and check-box
     * changes both end in onCheckedChanged, which decides what may be selected.
     */
    public class MyAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        /**
         * The live selection: it only ever holds items whose isDelete() is true, and contains()
         * checks keep each item in it once.
         */
        public List<MyCommunity> selectCommunities = new ArrayList<MyCommunity>();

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
                itemView = mActivity.getLayoutInflater().inflate(R.layout.listitem_my_community_1, null);
                viewHolder = new ViewHolder();
                viewHolder.itemView = itemView;
                viewHolder.tv_community = (TextView) itemView.findViewById(R.id.tv_community);
                viewHolder.tv_owner = (TextView) itemView.findViewById(R.id.tv_owner);
                viewHolder.chk_icon = (CheckBox) itemView.findViewById(R.id.img_icon);
                itemView.setTag(viewHolder);
                // Both the row and its check box carry the holder, so the click listener and the
                // check-change listener can each find the bound item.
                viewHolder.chk_icon.setTag(viewHolder);
                itemView.setOnClickListener(this);
                viewHolder.chk_icon.setOnCheckedChangeListener(this);
            } else {
                itemView = convertView;
                viewHolder = (ViewHolder) itemView.getTag();
            }

            viewHolder.position = position;
            viewHolder.myCommunity = (MyCommunity) getItem(position);
            viewHolder.tv_community.setText(viewHolder.myCommunity.getSheQu());
            viewHolder.tv_owner.setText(viewHolder.myCommunity.isOwner() ? "通过认证" : "处理中...");
            // Rows that cannot be deleted show the current-community icon and state; deletable
            // rows show the selection icon, ticked when the item is in selectCommunities.
            if(!viewHolder.myCommunity.isDelete()) {
                viewHolder.chk_icon.setBackgroundResource(R.drawable.selector_icon_community);
                viewHolder.chk_icon.setChecked(mActivity.userConfig.getSheQu().equals(viewHolder.myCommunity.getBusinessId()));
            } else {
                viewHolder.chk_icon.setBackgroundResource(R.drawable.selector_icon_select_community);
                // Because the tick comes from the selection list rather than from the recycled
                // view, a selection stays correct when rows scroll and are reused.
                viewHolder.chk_icon.setChecked(selectCommunities.contains(viewHolder.myCommunity));
            }

            return itemView;
        }

        /**
         * Returns the field itself, not a copy, so clearing it after a delete also clears the
         * adapter's selection.
         */
        public List<MyCommunity> getSelectCommunities() {
            return selectCommunities;
        }

        @Override
        public void onClick(View view) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            switch (view.getId()){
                case R.id.container:
                    // Flipping the check box triggers onCheckedChanged, which is where the
                    // selection is actually updated.
                    viewHolder.chk_icon.setChecked(!viewHolder.chk_icon.isChecked());
                    break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ViewHolder holder = (ViewHolder) buttonView.getTag();
            if(holder.myCommunity.isDelete()) {
                if(isChecked){
                    if(!selectCommunities.contains(holder.myCommunity))
                        selectCommunities.add(holder.myCommunity);
                } else
                    selectCommunities.remove(holder.myCommunity);
            } else {
                // CompoundButton only notifies when the checked state actually changes, so
                // resetting the box here does not loop back into this method.
                buttonView.setChecked(mActivity.userConfig.getSheQu().equals(holder.myCommunity.getBusinessId()));
                selectCommunities.remove(holder.myCommunity);
            }
        }

        public class ViewHolder{
            public View itemView;
            public TextView tv_community, tv_owner;
            public CheckBox chk_icon;
            public int position;
            public MyCommunity myCommunity;
        }
    }

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment. what == 1
     * carries the reply body in msg.obj.
     */
    public Handler deleteHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                SimpleResult result = null;
                try {
                    String json = msg.obj.toString();
                    ObjectMapper objectMapper = new ObjectMapper();
                    result = objectMapper.readValue(json, SimpleResult.class);

                } catch (Exception e) {
                    e.printStackTrace();
                    if((e instanceof IOException) || (e instanceof NullPointerException)){
                        mActivity.showToast("参数解析出错，请检查网络状态");
                    } else {
                        mActivity.showToast("参数解析出错，请检查网络状态");
                    }
                    log.ee("在批量删除小区时，Exception：" + e.toString(), MyCommunity1Frag.class.getSimpleName(), "deleteHandler");
                    return;
                }

                // An empty result code shows the server's message; known codes map to their own
                // toasts, and an unknown code shows nothing.
                if (TextUtils.isEmpty(result.getResult())) {
                    mActivity.showToast(result.getMessageValue());
                } else if (result.getResult().equals("Success")) {
                    mActivity.showToast("删除成功");
                    // The selection is cleared because the selected items were deleted on the
                    // server.
                    myAdapter.getSelectCommunities().clear();
                    myAdapter.notifyDataSetChanged();
                } else if (result.getResult().equals("ONLYONE")) {
                    mActivity.showToast("默认小区不能删除");
                } else if (result.getResult().equals("ONAuthentication")) {
                    mActivity.showToast("认证过的小区不能删除");
                } else if (result.getResult().equals("ERROR")) {
                    mActivity.showToast("操作失败，请稍后再试！");
                }
                // Whatever the result code, the list is fetched again; communitesCallback replaces
                // the shared list and refreshes both adapters.
                com.nb.community.webserver.MyHttpUtil.getMyShe(mActivity, mActivity.communitesCallback, UserConfig.getInstance().getAccountId());
            } else {
                // Any other message code goes to HttpUtil's shared failure handling.
                HttpUtil.handleFail(mActivity, msg);
            }
        }
    };
}
