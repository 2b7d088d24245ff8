/*
 * Screen listing the user's communities, with a normal view and an edit view held in two
 * fragments. The two fragments switch through the back stack. The activity owns the communities
 * list and userConfig that both fragments' adapters read. communitesCallback loads or reloads that
 * list, refreshes any adapter that exists and makes the first master community current. Adding a
 * community starts another activity for a result, binds the returned community through
 * bindCallback, and on success reloads the list.
 */
package com.nb.community.me.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.MyCommunity;
import com.nb.community.entity.SimpleResult;
import com.nb.community.model.Shequ;
import com.nb.community.new_add_community.NewAddCommunity;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.webserver.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommunityActivity extends MyFragActivity {

    public TextView tv_edit;
    /**
     * Both fragments read this field directly, and a successful load assigns a new list to it
     * rather than filling the old one.
     */
    public List<MyCommunity> communities = new ArrayList<MyCommunity>();

    public MyCommunity0Frag myCommunity0Frag;
    public MyCommunity1Frag myCommunity1Frag;

    public static final int REQUESTCODE_COMMUNITY = 0x100;
    public UserConfig userConfig = UserConfig.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
        init();
        // initApi must come before the fetch below, because the fetch passes communitesCallback,
        // which initApi creates.
        initApi();

        MyHttpUtil.getMyShe(mActivity, communitesCallback, UserConfig.getInstance().getAccountId());
    }

    public void init(){
        tv_edit = (TextView) findViewById(R.id.tv_edit);

        // 添加fragment
        myCommunity0Frag = new MyCommunity0Frag();
        // The edit fragment is only constructed here; it is not added until onClickEdit, so its
        // adapter stays null until then.
        myCommunity1Frag = new MyCommunity1Frag();
        getSupportFragmentManager().beginTransaction().add(R.id.frag_container, myCommunity0Frag).commit();
    }

    public MyHttpUtil.MyHttpCallback communitesCallback, bindCallback;
    public void initApi(){
        communitesCallback = new MyHttpUtil.MyHttpCallback(){
            @Override
            public void onReady(Context context) {
            }

            @Override
            public boolean getMyShe(int statusCode, SimpleResult result, List<MyCommunity> myCommunities) {
                // Handled here only for a 200 reply that carries a result or a list.
                if(statusCode == 200 && (result != null || myCommunities != null)) {
                    // A null result with a list means success; a non-null result carries a server
                    // message that is shown instead.
                    if(result == null) {
                        communities = myCommunities;
                        // An adapter exists only once its fragment has created its view, so each
                        // one is refreshed only if present.
                        if (myCommunity0Frag.myAdapter != null)
                            myCommunity0Frag.myAdapter.notifyDataSetChanged();
                        if (myCommunity1Frag.myAdapter != null)
                            myCommunity1Frag.myAdapter.notifyDataSetChanged();

                        // 将主小区设为当前小区
                        for (int i = 0; i < communities.size(); i++) {
                            // The first community marked master becomes current and the loop stops
                            // there; if none is marked, the current community in userConfig is
                            // left as it is.
                            if (communities.get(i).isMaster()) {
                                UserConfig.getInstance().setSheQu(communities.get(i).getBusinessId());
                                UserConfig.getInstance().setVName(communities.get(i).getSheQu());
                                break;
                            }
                        }
                    } else {
                        mActivity.showToast(result.getMessageValue());
                    }
                    return false;
                }
                return super.getMyShe(statusCode, result, myCommunities);
            }
        };
        bindCallback = new MyHttpUtil.MyHttpCallback(){
            @Override
            public void onReady(Context context) {
            }

            @Override
            public boolean bindMySheQu(int statusCode, SimpleResult result) {
                if(statusCode == 200 && result != null ) {
                    // A non-empty message takes precedence over the result code and is shown as it
                    // is.
                    if(!TextUtils.isEmpty(result.getMessageValue())){
                        mActivity.showToast(result.getMessageValue());
                    } else
                    if(result.getResult().equalsIgnoreCase("Success")){
                        mActivity.showToast("添加成功");
                        // A successful bind reloads the list so the new community appears in both
                        // fragments.
                        MyHttpUtil.getMyShe(mActivity, communitesCallback, UserConfig.getInstance().getAccountId());
                    } else if (result.getResult().equalsIgnoreCase("EXITS")) {
                        mActivity.showToast("已存在该记录");
                    } else {
                        mActivity.showToast("添加失败");
                    }
                    return false;
                }
                return super.bindMySheQu(statusCode, result);
            }
        };
    }

    public void onClickAdd(View view) {
        Intent intent = new Intent(mActivity, NewAddCommunity.class);
        startActivityForResult(intent, REQUESTCODE_COMMUNITY);
    }

    public void onClickEdit(View view) {
        // While the edit fragment is added and visible, popping the back stack returns to the
        // normal list and the label goes back to "编辑".
        if(myCommunity1Frag.isAdded() && !myCommunity1Frag.isHidden()){
            getSupportFragmentManager().popBackStack();
            tv_edit.setText("编辑");
        } else {
            // Replacing the normal fragment and adding the change to the back stack lets both this
            // button and the Back key return to the normal list.
            getSupportFragmentManager().beginTransaction().addToBackStack("0").replace(R.id.frag_container, myCommunity1Frag).commit();
            tv_edit.setText("完成");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REQUESTCODE_COMMUNITY:
                    // The picker is expected to return a serializable Shequ under "community";
                    // only its vid is sent to bind it to the account.
                    Shequ shequ = (Shequ) data.getSerializableExtra("community");
                    MyHttpUtil.bindMySheQu(mActivity, bindCallback, UserConfig.getInstance().getAccountId(), shequ.getVid());
                    break;
            }
        }
    }


}
