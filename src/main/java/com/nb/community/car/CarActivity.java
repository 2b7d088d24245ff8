/*
 * Shows the shopping cart. It loads the saved order items from the order DAO, groups them by store
 * in a CarExpandableListAdapter with every group expanded, and shows their total rounded to two
 * decimals. The adapter changes quantities or deletes items in the database, then posts
 * HAND_MSG_DELETE to handler through the static getActivity() reference. The handler re-reads the
 * orders and either recomputes the total or hides the list and bottom bar when none remain, then
 * re-expands groups up to the adapter's static mGroupCount. Settlement hands mList to InterObj and
 * opens payActivity, go-home opens MainsActivity, and back just closes the screen; each of these
 * calls finish().
 */
package com.nb.community.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.db.DatabaseBox;
import com.nb.community.main.MainsActivity;
import com.nb.community.pay.PayDateUtil;
import com.nb.community.pay.payActivity;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.bean.OrderItemBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class CarActivity extends Activity {

    private Button mBack;
    private TextView car_title;
    private RelativeLayout bottom_relay;
    private RelativeLayout no_car_relay;
    private ExpandableListView expandableListView;
    private CarExpandableListAdapter adapter;
    private Button mGotoHome;
    private Button mSettlement;
    /**
     * Filled once in initView and passed to the adapter and, on settlement, to InterObj. The
     * adapter's store lists hold these same item objects, so quantity changes made there are seen
     * here, but the handler never reloads this list.
     */
    private ArrayList<OrderItemBean> mList = new ArrayList<OrderItemBean>();
    private TextView mCount_price;

    private PayDateUtil mPayDateUtil = new PayDateUtil();
    public final static int HAND_MSG_DELETE = 1004;

    /**
     * Set in onCreate so the adapter can reach handler and use this activity as a dialog context;
     * it is null until the first onCreate has run.
     */
    private static CarActivity activity;

    public static CarActivity getActivity() {
        return activity;
    }

    /**
     * Throws NumberFormatException if the text form of price, such as "null", is not a decimal
     * number. Rounding is half-up, so "3.005" gives "3.01" and "3.004" gives "3.00".
     */
    private static String formatPrice(Object price) {
        return new BigDecimal(String.valueOf(price))
                .setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Built while the activity is constructed, so it runs on the main thread, where the adapter's
     * delayed HAND_MSG_DELETE messages arrive after each quantity change or deletion.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case HAND_MSG_DELETE:

                    // The count and the items come from the order DAO, not from mList, so the
                    // total reflects the database after the adapter's update or delete.
                    int i = DatabaseBox.getInstance().getOrderDao()
                            .getAllOrder().size();

                    if (i > 0) {

                        ArrayList<OrderItemBean> mTempList = new ArrayList<OrderItemBean>();
                        mTempList.addAll(DatabaseBox.getInstance().getOrderDao()
                                .getAllOrder());

                        // The total is shown with exactly two decimal digits, e.g. 12.5 becomes
                        // "￥12.50" and 12.25 stays "￥12.25".
                        mCount_price.setText("￥"
                                + formatPrice(mPayDateUtil.countPrice(mTempList)));

                    } else {

                        // With no orders left the total text is not touched; only the list and
                        // bottom bar are hidden.
                        expandableListView.setVisibility(View.GONE);
                        bottom_relay.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    // mGroupCount is the adapter's static store count, set before it posts this
                    // message, so the remaining groups are expanded again after the refresh.
                    for (int n = 0; n < CarExpandableListAdapter.mGroupCount; n++) {
                        expandableListView.expandGroup(n);
                    }

                    break;
            }
        }
    };

    private UserConfig mUser = UserConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car);
        activity = this;

        // initView must run first because it finds the buttons that initOnClickListen wires and
        // fills mList before the adapter is built from it.
        initView();

        initOnClickListen();

        adapter = new CarExpandableListAdapter(this, mList);

        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(adapter);

        // Read before any group is expanded, so the count equals the number of stores and every
        // store's items start visible.
        int groupCount = expandableListView.getCount();

        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }

        expandableListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition, long id) {

                        // Returning false leaves the click to the list's default handling, which
                        // collapses or expands the group.
                        return false;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {

        car_title = (TextView) findViewById(R.id.tv_title);
        car_title.setText("购物车");
        car_title.setTextSize(22);
        no_car_relay = (RelativeLayout) findViewById(R.id.no_cart_item);
        bottom_relay = (RelativeLayout) findViewById(R.id.car_bottom);

        expandableListView = (ExpandableListView) findViewById(R.id.list);

        mGotoHome = (Button) findViewById(R.id.goto_home);

        mSettlement = (Button) findViewById(R.id.settlement);

        // The DAO is queried once for the size and again for the items; with no orders mList stays
        // empty and the list and bottom bar are hidden.
        int i = DatabaseBox.getInstance().getOrderDao().getAllOrder().size();

        if (i > 0) {

            mList.addAll(DatabaseBox.getInstance().getOrderDao().getAllOrder());
        } else {
            expandableListView.setVisibility(View.GONE);
            bottom_relay.setVisibility(View.GONE);
        }

        mCount_price = (TextView) findViewById(R.id.count_price);

        // Same two-decimal formatting as the handler.
        mCount_price.setText("￥" + formatPrice(mPayDateUtil.countPrice(mList)));

        mBack = (Button) findViewById(R.id.app_back_btn);

    }

    private void initOnClickListen() {

        mGotoHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CarActivity.this,
                        MainsActivity.class);
                startActivity(intent);
                // Finishing removes the cart from the back stack, so leaving the home screen does
                // not return here.
                finish();

            }
        });

        mSettlement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 进入支付界面

                InterObj.setmIntentOrderItemBean(mList);

                // The items travel through InterObj rather than as an Intent extra, and finishing
                // keeps the cart from sitting under the payment screen.
                Intent in = new Intent(CarActivity.this, payActivity.class);

                startActivity(in);

                finish();

            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });

    }

}
