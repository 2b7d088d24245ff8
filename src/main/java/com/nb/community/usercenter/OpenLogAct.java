/*
 * Lists door-open records from the local database, newest first. initView queries OpenLockLogDao
 * for rows whose IsEffective equals 1, ordered by OperationTime descending, hands that list to
 * MyAdapter and sets the adapter on the ListView. MyAdapter renders each row through a ViewHolder,
 * showing the date with a Chinese weekday suffix and the time as HH:mm:ss.
 */
package com.nb.community.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.db.OpenLockLog;
import com.nb.community.db.OpenLockLogDao;

import ico.ico.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开锁记录
 */

public class OpenLogAct extends MyFragActivity {

    public ListView listView;
    public MyAdapter myAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_open_log);
        initView();
    }

    public void initView() {
        ((TextView) mActivity.findViewById(R.id.tv_title)).setText("开门记录");
        listView = (ListView) mActivity.findViewById(R.id.list);

        myAdapter = new MyAdapter();
        // The query runs once here. Rows with IsEffective other than 1 are left out, and a table
        // with no matching rows gives an empty list and an empty screen.
        List<OpenLockLog> list = mApp.getOpenLockLogDao().queryBuilder()
                .where(OpenLockLogDao.Properties.IsEffective.eq(1))
                .orderDesc(OpenLockLogDao.Properties.OperationTime).list();
        // setList only swaps the reference and does not notify the ListView. It is called before
        // setAdapter, so the first layout already sees the data.
        myAdapter.setList(list);
        listView.setAdapter(myAdapter);
    }


    public class MyAdapter extends BaseAdapter {
        public List<OpenLockLog> list = new ArrayList<OpenLockLog>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids follow list order rather than any database
            // key.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means a new row: it is inflated and its ViewHolder stored as the tag. A
            // recycled view reuses its holder, so both TextViews are always rewritten below.
            if (view == null) {
                view = mActivity.mInflater.inflate(R.layout.act_open_log_listitem, null);

                holder = new ViewHolder();
                holder.tv_date = (TextView) ((View) view).findViewById(R.id.tv_date);
                holder.tv_time = (TextView) ((View) view).findViewById(R.id.tv_time);
                ((View) view).setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.openLockLog = (OpenLockLog) getItem(i);

            String date = DateUtil.fromTimestamp(holder.openLockLog.getOperationTime().getTime(), "yyyy年MM月dd日");
            date = date + " 星期";
            // Date.getDay() numbers Sunday as 0 through Saturday as 6, so a Wednesday record gives
            // 3 and gets "三" after " 星期".
            switch (holder.openLockLog.getOperationTime().getDay()) {
                case 0:
                    date = date + "日";
                    break;
                case 1:
                    date = date + "一";
                    break;
                case 2:
                    date = date + "二";
                    break;
                case 3:
                    date = date + "三";
                    break;
                case 4:
                    date = date + "四";
                    break;
                case 5:
                    date = date + "五";
                    break;
                case 6:
                    date = date + "六";
                    break;
            }
            holder.tv_date.setText(date);

            // Both texts come from the same OperationTime, split into a date line and a time line.
            String time = DateUtil.fromTimestamp(holder.openLockLog.getOperationTime().getTime(), "HH:mm:ss");
            holder.tv_time.setText(time);

            return view;
        }

        public List<OpenLockLog> getList() {
            return list;
        }

        public void setList(List<OpenLockLog> list) {
            this.list = list;
        }

        public class ViewHolder {
            public TextView tv_date, tv_time;
            public OpenLockLog openLockLog;
        }
    }
}
