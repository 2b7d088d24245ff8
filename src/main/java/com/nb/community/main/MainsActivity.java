/*
 * Hosts the main screen, where a bottom bar of three tabs switches between three fragments. The
 * middle slot holds a lock fragment chosen from the login state and the device. onCreate sets up
 * the push alias, then builds the fragments in initView and the tab views in initBottomView.
 * onTabClicked hides the current fragment and shows the chosen one, adding it on first use. The
 * fragment array, tab views, indices and context are static, so a new onCreate overwrites them for
 * every instance. Results from child screens can switch a tab or restart at SplashActivity.
 */
package com.nb.community.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.communityservice.CommunityServiceFragment;
import com.nb.community.lock.LockBleFragment;
import com.nb.community.lock.LockTouristFragment;
import com.nb.community.lock.LockWifiFragment;
import com.nb.community.property.PropertyFragment;
import com.nb.community.splash.SplashActivity;
import com.nb.community.usercenter.UserConfig;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * 主页面
 */
public class MainsActivity extends MyFragActivity {

    private long firstTime = 0;//退出程序
    private PropertyFragment propertyFragment;
    private LockWifiFragment lockWifiFragment;//WIFI蓝牙锁
    private LockBleFragment lockBleFragment;//纯蓝牙锁
    private LockTouristFragment lockTouristFragment;//游客
    private CommunityServiceFragment communityServiceFragment;
    /**
     * Slots are fixed: 0 is property, 1 the lock fragment, 2 community service. The tab indices in
     * onTabClicked map onto them.
     */
    private static Fragment[] fragments;//存放Fragment
    private static UserConfig mUserConfig = UserConfig.getInstance();
    private static LinearLayout[] mTabs;
    private static TextView[] mTabsText;
    private static int index;
    private static int currentTabIndex;// 当前fragment的index
    private static Context context;
    public boolean isConflict = false;

    /**
     * Extra key under which a child screen returns the tab index for REQUESTCODE_TAB.
     */
    public static final String RESULT_INDEX = "index";

    public static final int REQUESTCODE_TAB = 0x0100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        UmengUpdateAgent.update(this);
        // A progress dialog shows for a guest. It also shows on a first login, whose first flag is
        // then cleared so it appears only once.
        if (UserConfig.getIsLogin() == 0) {
            mActivity.showProcessDialog();
        }
        if (UserConfig.getIsLogin() == 1) {
            if (mUserConfig.isFirst()) {
                mActivity.showProcessDialog();
                mUserConfig.setFirst(false);
            }
        }
        new Thread() {
            @Override
            public void run() {
                // Removal and addition of the alias run in separate try blocks, so a failing
                // removal still lets the alias be added. Both run off the main thread.
                try {
                    PushAgent.getInstance(mActivity).removeAlias(mUserConfig.getAccount(),
                            "NingBoZhiMaYun");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    PushAgent.getInstance(mActivity).addAlias(mUserConfig.getAccount(),
                            "NingBoZhiMaYun");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        initView();
        initBottomView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_TAB:
                    // -1 is the default when the extra is missing, and then no tab changes. A
                    // present value must be 0 to 2 to index mTabs.
                    int tab_index = data.getIntExtra(RESULT_INDEX, -1);
                    if (tab_index != -1) {
                        onTabClicked(mTabs[tab_index]);
                    }
                    break;
            }
        } else if (resultCode == 2304) {
            if (requestCode == 2304) {
                startActivity(new Intent(this, SplashActivity.class));
                this.finish();
            }
        }
    }

    /**
     * 初始化数据与锁
     */
    private void initView() {
        communityServiceFragment = new CommunityServiceFragment();
        propertyFragment = new PropertyFragment();
        // Guests always get the tourist lock. The BLE fragment needs API 18 or higher, Bluetooth
        // LE support and an isWifi value of "0"; every other case gets the Wi-Fi fragment.
        if (UserConfig.getIsLogin() == 0) {// 如果是游客
            lockTouristFragment = new LockTouristFragment();
            fragments = new Fragment[]{propertyFragment, lockTouristFragment, communityServiceFragment};
            // Only the lock fragment is added now; the other two are added on their first tab
            // click.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_main, lockTouristFragment).commit();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && mUserConfig.isWifi().equals("0")) {
            lockBleFragment = new LockBleFragment();
            fragments = new Fragment[]{propertyFragment, lockBleFragment, communityServiceFragment};
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_main, lockBleFragment).commit();
        } else {
            lockWifiFragment = new LockWifiFragment();
            fragments = new Fragment[]{propertyFragment, lockWifiFragment, communityServiceFragment};
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_main, lockWifiFragment).commit();
        }
    }

    /**
     * 初始化底栏菜单
     */
    private void initBottomView() {
        mTabs = new LinearLayout[3];
        mTabs[0] = (LinearLayout) findViewById(R.id.btn_home);
        mTabs[1] = (LinearLayout) findViewById(R.id.btn_lock);
        mTabs[2] = (LinearLayout) findViewById(R.id.btn_setting);

        mTabsText = new TextView[3];
        mTabsText[0] = (TextView) findViewById(R.id.tv_home);
        // Index 1 has no text view, so setTab's null check skips it.
        mTabsText[2] = (TextView) findViewById(R.id.tv_setting);

        // Starts at 1 because the lock fragment in slot 1 is the one shown first.
        currentTabIndex = 1;
    }

    public void onTabClicked(View view) {
        // An id not listed leaves the static index at its previous value, so the shown tab does
        // not change.
        switch (view.getId()) {
            case R.id.btn_home:
                index = 0;
                break;
            case R.id.btn_lock:
                index = 1;
                break;
            case R.id.btn_setting:
                index = 2;
                break;
        }
        setTab(index);
        if (currentTabIndex != index) {
            FragmentTransaction trx = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            // currentTabIndex is hidden before it is updated, so the previously shown fragment
            // goes away. Clicking the tab already shown only refreshes the selection.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container_main, fragments[index]);
            }
            trx.hide(fragments[currentTabIndex]);
            trx.show(fragments[index]).commit();
        }
        currentTabIndex = index;
    }

    public void setTab(int index) {
        mTabs[0].setSelected(false);
        mTabs[1].setSelected(false);
        mTabs[2].setSelected(false);
        mTabs[index].setSelected(true);
        for (int i = 0; i < mTabsText.length; i++) {
            if (mTabsText[i] != null) {
                if (i == index) {
                    // The selected tab's text takes the title color; the rest turn black.
                    mTabsText[i].setTextColor(mActivity.getResources().getColor(R.color.title_background));
                } else {
                    mTabsText[i].setTextColor(mActivity.getResources().getColor(R.color.black));
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Two back presses within 2000 ms exit the process. A press at 10000 ms shows the
                // toast and stores 10000; a second press at 11500 gives 1500 and calls
                // System.exit.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    System.exit(0);
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
