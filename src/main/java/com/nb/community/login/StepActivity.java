/*
 * Shows the list of PhoneType entries passed in the "phonetype" extra and, when a row is tapped,
 * opens ProcessActivity with that entry's step, name and url. The list field is shared by
 * onCreate, the adapter and the click handler, so it must be filled before initView builds the
 * adapter. The back key uses a two-press exit.
 */
package com.nb.community.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.activity.ActivityCollecter;
import com.nb.community.adapter.StepAdapter;
import com.nb.community.me.ProcessActivity;
import com.nb.community.model.PhoneType;

import java.util.ArrayList;
import java.util.List;

public class StepActivity extends MyFragActivity {
    //退出程序
    private long firstTime = 0;
    private StepAdapter adapter;
    private ListView listView;
    private List<PhoneType> list = new ArrayList<>();
    private List<String> phonename = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step);
        ActivityCollecter.addActivity(this);
        // Without the extra, the list stays the empty ArrayList and the screen shows no rows.
        if (getIntent().getSerializableExtra("phonetype") != null) {
            list = (List<PhoneType>) getIntent().getSerializableExtra("phonetype");
        }
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new StepAdapter(StepActivity.this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ProcessActivity.class);
                // position indexes the same list the adapter was given, so the extras belong to
                // the tapped row. The name is sent under the key "type".
                intent.putExtra("step", list.get(position).getStep());
                intent.putExtra("type", list.get(position).getName());
                intent.putExtra("url", list.get(position).getUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // If the gap since the stored press is over 2000 ms, the toast shows and the press
                // is consumed; a second press within that window ends the process.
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
