/*
 * Serves as a visitor demo screen: it shows a fixed community title and a single lock button.
 * Tapping the switch, the profile icon or the lock always ends in the tourist dialog. Tapping the
 * lock only shows a loading state for 3000 ms, then plays a sound and opens the dialog. No device
 * or server is contacted.
 */
package com.nb.community.lock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.activity.MyFragment;
import com.nb.community.utils.PlayMusic;
import com.nb.community.view.LockCheckBox;

/**
 * 游客模式
 */

public class LockTouristFragment extends MyFragment implements View.OnClickListener {

    public TextView title_bar_name;
    public LockCheckBox chk_lock0;
    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState, boolean isSaveStateFlag) {
        // This reuses the normal lock layout, and the layout must be set before initView so that
        // its findViewById lookups succeed.
        setContentView(R.layout.fragment_lock);
        initView();
    }

    public void initView() {
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_name.setText("示例社区");
        chk_lock0 = (LockCheckBox) findViewById(R.id.chk_lock0);
        chk_lock0.setOnClickListener(this);
        findViewById(R.id.tv_switch).setOnClickListener(this);
        findViewById(R.id.ivMe).setOnClickListener(this);
        findViewById(R.id.ivMe).setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_switch:
                mActivity.showTouristDialog();
                break;
            case R.id.ivMe:
                mActivity.showTouristDialog();
                break;
            case R.id.chk_lock0:
                chk_lock0.setLoading(true);
                // The runnable is posted on the view itself, so after the 3000 ms delay it runs on
                // the UI thread.
                chk_lock0.postDelayed(onUiSuccess, 3000);
                break;
        }
    }


    /**
     * This is kept as a field so the same instance is posted on each tap. It clears the loading
     * state that onClick set.
     */
    public Runnable onUiSuccess = new Runnable() {
        @Override
        public void run() {
            PlayMusic play = new PlayMusic(mActivity, R.raw.lock_msg);
            play.palyMusic();
            chk_lock0.setLoading(false);
            mActivity.showTouristDialog();
        }
    };
}
