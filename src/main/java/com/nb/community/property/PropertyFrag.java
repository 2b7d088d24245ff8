/*
 * Drives the property-service home screen: a six-slot circular menu, a title line and a centre
 * call button, filled from three POST requests that onResume starts whenever the user is logged
 * in. The module request fills the parallel slot arrays items (icon per slot) and itemClass
 * (Activity per slot) through getPropertyMoudleSetData, initItems and getPos. The
 * property-introduction reply reaches the handler and sets the title and cached phone number. The
 * GetMyShe reply sets isAuth, which item clicks read. Raw replies and derived values are cached in
 * SharedPreferences, so later failures and logged-out screens can fall back to the last known
 * data.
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
import com.nb.community.attestation.AttestationAct;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.azeutil.ToastUtils;
import com.nb.community.property.main.bulletin.BulletinListActivity;
import com.nb.community.property.main.complain.ComplainListActivity;
import com.nb.community.property.main.member.MemberListActivity;
import com.nb.community.property.main.pay.PayListActivity;
import com.nb.community.property.main.repair.RepairListActivity;
import com.nb.community.property.main.support.SupportListActivity;
import com.nb.community.property.pojo.ErrorResult;
import com.nb.community.property.pojo.MySheBean;
import com.nb.community.property.pojo.PropertyInfo;
import com.nb.community.property.views.CircleMenu;
import com.nb.community.usercenter.MotidyMessage;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.usercenter.UserLogin;

import ico.ico.ico.BaseFragment;
import ico.ico.util.LogI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 物业服务
 */
public class PropertyFrag extends BaseFragment {
    /**
     * Suffix appended to a community or default name to build the title text, for example "邻里家园" +
     * this constant.
     */
    private static final String WELCOMEBACKHOME = ":欢迎您回家";
    private String Tag = "PropertyFrag";
    /**
     * Replaced with an empty list when a module request starts, then with the parsed module list;
     * initItems sorts it in place.
     */
    private List<PropertyModule> mMoudles;
    private CircleMenu mCircleMenu;
    private PropertyInfo propertyInfo;


    private TextView mTvWuYeName;
    private ProgressDialog pb;
    private HttpUtils mHttpUtils;

    /**
     * 定义数组用于存放Icon 菜单图层
     */
    private int[] items = new int[6];
    /**
     * 定义Class 用于定义跳转的Activity
     */
    private Class[] itemClass = new Class[6];
    /**
     * 仅仅响应item的点击事件
     */
    private CircleMenu.OnItemClickListener mOnItemClickListener = new CircleMenu.OnItemClickListener() {
        // Checks run in a fixed order: login state first, then whether the slot has a target
        // Activity, then whether the user is authenticated for the current community.
        @Override
        public void onClick(View v, int i) {
            /**
             * 点击时判断是否登录
             */
            if (UserConfig.getIsLogin() == 0){
                // A logged-out user never reaches a module; confirming opens UserLogin and
                // finishes the hosting activity, so the user does not come back to this screen
                // with the back button.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("您尚未登录，请登录");
                // 取消
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // 确认
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 转登陆
                        Intent intent = new Intent(getActivity(),UserLogin.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                });
                // 显示
                builder.show();
                return;
            }else {
                /**
                 *未获取到该按钮跳转的目的地,所有按钮是从网络获取,获取失败所有都是null
                 */
                if ( itemClass[i] == null) {
                    /**
                     * 第一个按钮是物业缴费的图标,说明图层数据已获取过
                     */
                    if (items[0] == R.drawable.property_money_icon) {
                        // initItemNoData shows the full icon set with null targets when a cached
                        // module reply exists, so a money icon in slot 0 with a null target means
                        // the live data could not be loaded. A placeholder icon means the
                        // community has not enabled that module.
                        ToastUtils.showError("请检查网络",mActivity);
                    } else
                        /**
                         * 都不是就是说该小区的服务没开通
                         */
                        ToastUtils.showError("该模块未开通",mActivity);
                } else {
                    /**
                     *  获取用户信息是否认证
                     */

                    if(isAuth){
                        // isAuth only holds the last GetMyShe result for the selected community;
                        // before that reply arrives it keeps its previous value, which starts as
                        // false.
                        if(itemClass[i] != null){
                            if(UserConfig.getIsLogin() == 0){
                                /**
                                 * 游客登录之后是直接跳转这里的,所以这里要判断
                                 */
                                showTouristDialog();
                            }else {
                                Intent intent = new Intent(mActivity, itemClass[i]);
                                startActivity(intent);
                            }
                        }
                        return;

                    }else {
                        /**
                         * 未认证
                         */
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // Users whose community entry is not marked as owner are asked to
                        // authenticate; confirming calls toAuth, which picks the screen from the
                        // user's authentication state.
                        builder.setMessage("您的身份未通过认证，请立即前往认证?");
                        // 确认
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 转认证页面
                              toAuth();
                            }
                        });
                        // 取消
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();}
                        });
                        // 显示
                        builder.show();
                        return;
                    }

                }
            }
        }

        // The centre button always dials. Logged-out users get the fixed company number. Logged-in
        // users get the phone from the latest introduction reply, then the number cached by
        // setDataToSP, and a toast only when both are missing.
        @Override
        public void onCenterClick(View v) {
            if (UserConfig.getIsLogin() == 0) {
                //未登录就直接拨打给客服的固定电话
                toCallCompany();
            } else {
                if (propertyInfo != null) {
                    toCall(propertyInfo.getPBPhone());
                } else {
                    if (!TextUtils.isEmpty(getNumberFromSP())) {
                        toCall(getNumberFromSP()); //拨打物业公司电话
                    } else {
                        mActivity.showToast("电话号码获取失败");
                    }
                }
            }


        }
    };

    /**
     * Restores the introduction data saved by onSaveInstanceState under "pbinfo", so the centre
     * button can dial before the next reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.i("onCreateView");
        if (savedInstanceState != null) {
            propertyInfo = (PropertyInfo) savedInstanceState.get("pbinfo");
        }
        initContentView();
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("onCreate");
    }

    /**
     * Runs on every return to the fragment, so menu, title and auth state are fetched again each
     * time and follow a community switch made elsewhere.
     */
    @Override
    public void onResume() {
        LogUtils.i("onResume");
        super.onResume();
        // Login states 1 and 2 both count as logged in here and start the three independent
        // requests; their replies can arrive in any order.
        if (UserConfig.getIsLogin() == 1 || UserConfig.getIsLogin() == 2) {
            LogUtils.i("onResume_login");
            getPropertyMoudleNetwork();
            getData();

            isAuth(UserConfig.getInstance().getSheQu());
        } else {
            //如果未登录替换menu菜单图层数据为noData
            initItemNoData();
            // Logged-out users get placeholder slots, or full icons with no targets if a module
            // reply was cached, and the default title.
            mTvWuYeName.setText("邻里家园" + WELCOMEBACKHOME);
        }
        LogUtils.i("我选择的当前小区id：" + UserConfig.getInstance().getSheQu());

    }


    /**
     * Inflates the layout without a parent, wires the menu listener and reduces the menu's top
     * margin on short screens.
     */
    public void initContentView() {
        mInflater = getActivity().getLayoutInflater();
        contentView = mInflater.inflate(R.layout.fragment_property, null);

        mCircleMenu = (CircleMenu) contentView.findViewById(R.id.circle_menu);
        //设置menu的点击事件
        mCircleMenu.setOnItemClickListener(mOnItemClickListener);
        mTvWuYeName = (TextView) contentView.findViewById(R.id.tv_property_name);

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();

        LogUtil.i(Tag, "height:" + height);

        // The margin is picked by screen height in pixels: 854 gives a top margin of 40 and 720
        // gives 30; heights of 960 or more keep the layout's own margin.
        if (height < 960) {
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mCircleMenu
                    .getLayoutParams();
            layoutParam.setMargins(0, 40, 0, 0);
            if (height < 800) {
                layoutParam.setMargins(0, 30, 0, 0);
            }
            LogUtil.i(Tag, "layoutParam.setMargins(30, 0, 0, 0);:");
            mCircleMenu.setLayoutParams(layoutParam);
            LogUtil.i(Tag, " mCircleMenu.setLayoutParams(layoutParam)");

        }

    }

    /**
     * 给按钮设置默认的全部数据
     */
    private void initItemNoData(){
        // Every slot starts with no target and the placeholder icon, so any click shows a toast
        // instead of opening an Activity.
        for (int i = 0; i < 6; i++) {
            itemClass[i] = null;
            items[i] = R.drawable.property_home_no_moudle_1;
        }
        //防止无图层
        //先判断是否有缓存的网络数据,有则显示全部图标
        String string = mActivity.getSharedPreferences("PP",Context.MODE_PRIVATE).getString("GetPropertyModuleByUserID", "");
        // Only the presence of a cached module reply is checked; its content is not parsed, and
        // the icons are shown in a fixed order with all targets still null.
        if(!TextUtils.isEmpty(string)){
            items[0] = R.drawable.property_money_icon;
            items[1]= R.drawable.property_notice_icon;
            items[2] = R.drawable.property_member_icon;
            items[3]= R.drawable.property_replair_icon;
            items[4] =R.drawable.property_complain_icon;
            items[5]= R.drawable.property_zan_icon;
        }
        // The menu takes the whole icon array on each call, so a slot shows whatever value items
        // holds at that moment.
        mCircleMenu.setItemIcon(items);
    }

    /**
     * 用于设置PB主页的菜单图层，可根据服务器返回的数据排列
     */
    private void initItems() {
        //排序获取的六个项目
        Collections.sort(mMoudles);
        // Modules are now in ascending OrderID, and the list index, not the OrderID value, decides
        // the slot.
        LogUtils.i(mMoudles.toString());
        for (int i = 0; i < mMoudles.size(); i++) {
            PropertyModule module = mMoudles.get(i);
            // Index 0 maps to slot 5 and index 1 to slot 0, so the first module sits below the
            // last slot; see getPos.
            int pos = getPos(i + 1);
            // Forces every module off for logged-out users, so each recognised slot gets the
            // placeholder icon and a null target.
            if (UserConfig.getIsLogin() == 0){
                module.setAllow(false);
            }
            // Slots are matched by module name; a name not in this list leaves its slot with the
            // values it already had.
            switch (module.getTreeText()) {
                case "物业缴费":
                    if (module.isAllow()) {
                        items[pos] = R.drawable.property_money_icon;
                        itemClass[pos] = PayListActivity.class;
                    }else {
                        itemClass[pos] = null;
                        items[pos] = R.drawable.property_home_no_moudle_1;
                    }

                    break;
                case "物业公告":
                    if (module.isAllow()) {
                        items[pos] = R.drawable.property_notice_icon;
                        itemClass[pos] = BulletinListActivity.class;
                    }else {
                        itemClass[pos] = null;
                        items[pos] = R.drawable.property_home_no_moudle_1;
                    }
                    break;
                case "物业员工":
                    if (module.isAllow()) {
                        items[pos] = R.drawable.property_member_icon;
                        itemClass[pos] = MemberListActivity.class;
                    }else {
                        itemClass[pos] = null;
                        items[pos] = R.drawable.property_home_no_moudle_1;
                    }
                    break;
                case "物业报修":
                    if (module.isAllow()) {
                        items[pos] = R.drawable.property_replair_icon;
                        itemClass[pos] = RepairListActivity.class;
                    }else {
                        itemClass[pos] = null;
                        items[pos] = R.drawable.property_home_no_moudle_1;
                    }
                    break;
                case "物业投诉":
                    if (module.isAllow()) {
                        items[pos] = R.drawable.property_complain_icon;
                        itemClass[pos] = ComplainListActivity.class;
                    }else {
                        itemClass[pos] = null;
                        items[pos] = R.drawable.property_home_no_moudle_1;
                    }
                    break;
                case "物业点赞":
                    if (module.isAllow()) {
                        items[pos] = R.drawable.property_zan_icon;
                        itemClass[pos] = SupportListActivity.class;
                    }else {
                        itemClass[pos] = null;
                        items[pos] = R.drawable.property_home_no_moudle_1;
                    }
                    break;

            }
        }
        mCircleMenu.setItemIcon(items);
    }

    /**
     * 获取模块需要插入按钮图层的位置
     * @param orderid
     * @return
     */
    private int getPos(int orderid) {
        /**
         * 子项的增长是从最后一个的下面开始的，
         * 所以不是orderID-1;
         */
        int temp = orderid - 2;
        // For orderid 1 to 7 the result falls in 0 to 5: 1 gives -1 and wraps to 5, 2 gives 0, and
        // 7 gives 5.
        if (temp < 0) {
            temp += 6;
        }
        return temp;
    }

    /**
     * Read by item clicks. Written by the GetMyShe reply or, when that request fails, from the
     * "isAuth" flag in the "PP" preferences.
     */
    private boolean isAuth = false;
    /**
     * 获取当前社区是否认证
     * @param vid
     */
    public void isAuth(String vid){
        // The vid argument is compared with each entry's business id; only the first matching
        // entry sets the flag, and a reply with no match leaves it unchanged.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",UserConfig.getInstance().getAccountId());
        LogUtils.i("UID:" + UserConfig.getInstance().getAccountId());
        mHttpUtils = new HttpUtils();
        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                "http://www.community-service.example/SheQuApi/GetMyShe",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONArray jsonArray = new JSONArray(responseInfo.result);
                            for (int i = 0;i<jsonArray.length();i++){
                                MySheBean m = MySheBean.fromJson(jsonArray.get(i).toString());
                                if(m.getBusinessId().equals(vid)){
                                    isAuth = m.isOwner();
                                    SharedPreferences.Editor pp = mActivity.getSharedPreferences("PP",Context.MODE_PRIVATE).edit();
                                    // Caches the flag so a later network failure can restore the
                                    // last known value instead of denying access.
                                    pp.putBoolean("isAuth",m.isOwner()).commit();
                                    return;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            isAuth = false;
                            ToastUtils.showError("服务器错误",mActivity);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        isAuth = false;
                        ToastUtils.showError("请检查网络",mActivity);
                        SharedPreferences pp = mActivity.getSharedPreferences("PP", Context.MODE_PRIVATE);
                        // The false written above is only a default; the cached flag from the last
                        // successful reply overrides it, and it stays false if nothing was cached.
                        isAuth = pp.getBoolean("isAuth",false);
                    }
                });
    }

    /**
     * Receives the introduction reply from HttpUtil; the Looper is the one of the thread that
     * constructs the fragment, so UI updates run there.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1 carries the reply text in obj; every other what code goes to
                // HttpUtil.handleFail.
                case 1:
                    try {
                        String json = msg.obj.toString();
                        // 返回中含有messageValue时表示请求出错,需要重新登录
                        if (json.contains("messageValue")) {
                            Gson gson = new Gson();
                            ErrorResult errorResult = gson.fromJson(json, ErrorResult.class);
                            mActivity.showToast(errorResult.getMessageValue());
                            mTvWuYeName.setText("邻里家园" + WELCOMEBACKHOME);
                            ToastUtils.showError("请进行登录",mActivity);
                            return;
                        }
                        LogUtil.i("小区信息", json);
                        // Stored for the centre button and for onSaveInstanceState. The title uses
                        // the community name from UserConfig rather than a field of this reply.
                        propertyInfo = PropertyInfo.fromJson(json);
                        //设置显示的物业名称
                        mTvWuYeName.setText(UserConfig.getInstance().getVName() + WELCOMEBACKHOME);
                        // Caches phone and company name so the centre button and the title
                        // fallback still work after a failed reply.
                        setDataToSP(propertyInfo.getPBPhone(), propertyInfo.getPCName());
                    } catch (Exception e) {
                        mActivity.showToast(null);
                        LogI.ee(getString(R.string.property_get_exception) + e.toString(), "handler");
                        mTvWuYeName.setText("邻里家园" + WELCOMEBACKHOME);
                        return;
                    }

                    break;
                default:
                    HttpUtil.handleFail(mActivity, msg);
            }
            //小区数据接收完毕
            if (TextUtils.isEmpty(mTvWuYeName.getText().toString().trim())) {
                // Reached after a successful reply or the default branch. An empty title falls
                // back to the cached company name, and to the default text when nothing was
                // cached.
                LogUtil.i(Tag, "getNameFromSP():" + getNameFromSP());
                if (!TextUtils.isEmpty(getNameFromSP())) {
                    mTvWuYeName.setText("" + getNameFromSP());
                } else {
                    mTvWuYeName.setText("邻里家园" + WELCOMEBACKHOME);
                }
            }
            // Dismissed only when pb was created and is showing; the early returns above skip this
            // step.
            if (pb != null && pb.isShowing()) {
                pb.dismiss();
            }
        }
    };
    private HttpUtil httpUtil;


    /**
     * The uid must be known before this runs, since it is read once when the request map is built.
     */
    private void getData() {

        LogUtils.i("获取title信息");
        httpUtil = new HttpUtil(mActivity, handler,
                "http://www.community-service.example/SheQuApi/PropertyIntroduction");
        httpUtil.addRequestMap("uid", UserConfig.getInstance().getAccountId());
        httpUtil.doStart();
    }

    /**
     * Returns an empty string when setDataToSP has never run, which the centre button treats as no
     * number.
     */
    private String getNumberFromSP() {
        return getActivity().getSharedPreferences("PROPERTYINFO_CONFIG", Context.MODE_PRIVATE).getString("PBNUMBER", "");
    }

    private String getNameFromSP() {
        return getActivity().getSharedPreferences("PROPERTYINFO_CONFIG", Context.MODE_PRIVATE).getString("PCNAME", "");

    }

    /**
     * Both values are written in one commit, so the number and the name always come from the same
     * reply.
     */
    private void setDataToSP(String number, String name) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("PROPERTYINFO_CONFIG", Context.MODE_PRIVATE).edit();
        editor.putString("PBNUMBER", number);
        editor.putString("PCNAME", name);
        editor.commit();
    }

    private String PreSheQu;

    /**
     * Stores propertyInfo as Serializable so onCreateView can restore it after recreation; it may
     * be null if no reply arrived.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pbinfo", propertyInfo);
    }

    private ProgressDialog pg;

    /**
     * ACTION_CALL dials at once instead of opening the dialer with the number filled in.
     */
    private void toCall(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        mActivity.startActivity(intent);
    }

    /**
     * Used only for logged-out users from the centre button.
     */
    private void toCallCompany() {
        toCall("010-55500100");
    }


    /**
     * Offers login; confirming starts UserLogin with FLAG_ACTIVITY_CLEAR_TASK set, and cancelling
     * only closes the dialog.
     */
    public void showTouristDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setMessage("您尚未登陆，是否立即登陆？");
        // 取消
        builder.setNegativeButton("取消", null);

        // 确定
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(mActivity, UserLogin.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mActivity.startActivity(intent);
                    }
                });

        builder.show();


    }

    /**
     * A single-button notice that only closes itself when confirmed.
     */
    public void showNewFunctionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("新功能正在开发中");
        // 确定
        builder.setNegativeButton("确定", null);
        builder.show();
    }

    /**
     * 物业模块
     */


    public static class PropertyModule implements Comparable {

        /**
         * Fields are filled by Gson from the server names OrderID, Allow, TreeText and NodeID;
         * OrderID decides the sort order and TreeText decides which slot content is used.
         */
        @SerializedName("OrderID")
        private int orderID;
        //权限
        @SerializedName("Allow")
        private boolean allow;
        //模块名称
        @SerializedName("TreeText")
        private String treeText;
        @SerializedName("NodeID")
        private int nodeID;

        public void setOrderID(int orderID) {
            this.orderID = orderID;
        }

        public void setAllow(boolean allow) {
            this.allow = allow;
        }

        public void setTreeText(String treeText) {
            this.treeText = treeText;
        }

        public void setNodeID(int nodeID) {
            this.nodeID = nodeID;
        }

        public int getOrderID() {
            return orderID;
        }

        public boolean isAllow() {
            return allow;
        }

        public String getTreeText() {
            return treeText;
        }

        public int getNodeID() {
            return nodeID;
        }

        /**
         * 用于排序
         *
         * @param another
         * @return
         */
        @Override
        public int compareTo(Object another) {
            // Orders by OrderID in ascending order, so Collections.sort puts lower ids first;
            // equal ids compare as 0 and keep their relative order, because the sort is stable.
            // The cast fails if another is not a PropertyModule.
            PropertyModule anotherP = (PropertyModule) another;
            return getOrderID() < anotherP.getOrderID() ? -1 : getOrderID() == anotherP.getOrderID() ? 0 : 1;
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


    /**
     * 获取用户所在小区的物业模块,权限，用于物业服务中图层的显示
     * post:uid
     */
    private void getPropertyMoudleNetwork() {

        // The list is reset before the request, so a stale list from an earlier community is never
        // sorted again.
        mMoudles = new ArrayList<>();
        HttpUtils mHttpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", UserConfig.getInstance().getAccountId());
        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                "http://www.community-service.example/SheQuApi//GetPropertyModuleByUserID",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // The raw reply is cached before parsing, so initItemNoData and later
                        // failures can see it even if this reply fails to parse.
                        String result = responseInfo.result;
                        SharedPreferences.Editor editor = mActivity.getSharedPreferences("PP",Context.MODE_PRIVATE).edit();
                        editor.putString("GetPropertyModuleByUserID",result);
                        editor.commit();

                        // Records the community the menu was built for; both the success and the
                        // cache paths set it.
                        PreSheQu = UserConfig.getInstance().getSheQu();
                        getPropertyMoudleSetData(result);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showError("请检查网络",mActivity);
                        // An empty cache means no module reply was ever stored, so placeholders
                        // are shown; otherwise the last reply is used to build the menu again.
                        String getPropertyModuleByUserID = mActivity.getSharedPreferences("PP",Context.MODE_PRIVATE).getString("GetPropertyModuleByUserID","");
                        if(TextUtils.isEmpty(getPropertyModuleByUserID)){
                            initItemNoData();
                        }else {
                            PreSheQu = UserConfig.getInstance().getSheQu();
                            getPropertyMoudleSetData(getPropertyModuleByUserID);
                        }
                    }
                });
    }
    //获取JSON串里面模块数组的数据
    private void getPropertyMoudleSetData(String getPropertyModuleByUserID){
        // Expects an object whose "PropertyModule" key holds an array of module objects.
        try {
            JSONObject jsonObject = new JSONObject(getPropertyModuleByUserID);
            // getJSONArray throws JSONException when the key is missing or is not an array, which
            // leads to the placeholder menu.
            JSONArray propertyModule = jsonObject.getJSONArray("PropertyModule");
            Type type = new TypeToken<ArrayList<PropertyModule>>() {
            }.getType();

            Gson mGson = new Gson();
            // The TypeToken keeps the element type, so Gson builds PropertyModule objects rather
            // than maps.
            mMoudles = mGson.fromJson(propertyModule.toString(), type);
            initItems();
        } catch (JSONException e) {
            // A malformed reply shows a toast and resets every slot, and a cached reply still
            // makes initItemNoData show the full icons.
            e.printStackTrace();
            ToastUtils.showError("获取小区模块，失败",mActivity);
            initItemNoData();
        }
    }
    private void toAuth() {
        UserConfig mUserConfig = UserConfig.getInstance();
        // An authentication state of -1 opens MotidyMessage with flag set to true; any other state
        // opens AttestationAct directly.
        if(mUserConfig.getIsAuthentication() == -1)
        {
            Intent intent1 = new Intent(getActivity(), MotidyMessage.class);
            intent1.putExtra("flag",true);
            mActivity.startActivity(intent1);

        }
        else
        {
            mActivity.startActivity(new Intent(getActivity(),AttestationAct.class));
        }
    }

}
