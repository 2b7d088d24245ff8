/*
 * Lets the user pick pictures from the device's MediaStore in a grid, newest first. Intent extras
 * set the limit, the mode and any preselected paths. Each tap toggles a path in mSelected and
 * refreshes the grid's check marks and the count on the submit button, and commit returns the list
 * as the result. In single mode the first tap commits at once.
 */
package com.nb.community.property.views.multi_image_selector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nb.community.R;
import com.nb.community.property.adapter.CommonAdapter;
import com.nb.community.property.adapter.HolderView;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.ToastUtils;

import java.util.ArrayList;

/**
 * 从手机相册中选择图片：最多 max_select_count 张，select_count_mode 为 1 时多选、0 时单选，
 * default_list 为已选中的图片；完成后把选中的路径放在 select_result 中返回
 */
public class MultiImageSelectorActivity extends BaseActivity {

    private static final int MODE_MULTI = 1;

    /**
     * Filled once by loadImages before the adapter is built; the adapter holds this same list, so
     * grid positions map straight to indexes here.
     */
    private final ArrayList<String> mImages = new ArrayList<String>();
    /**
     * Starts from default_list when given, so earlier choices show as checked; this exact list is
     * placed in the result.
     */
    private ArrayList<String> mSelected;
    private int mMaxCount;
    private int mMode;
    private TextView mTvCommit;
    private CommonAdapter<String> mAdapter;
    private BitmapUtils mBitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);
        Intent intent = getIntent();
        // Without extras the limit is 9 and multi-select applies; any mode value other than 1 acts
        // as single mode.
        mMaxCount = intent.getIntExtra("max_select_count", 9);
        mMode = intent.getIntExtra("select_count_mode", MODE_MULTI);
        mSelected = intent.getStringArrayListExtra("default_list");
        if (mSelected == null) {
            mSelected = new ArrayList<String>();
        }
        mBitmapUtils = new BitmapUtils(this);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);

        loadImages();
        mAdapter = new CommonAdapter<String>(this, mImages, R.layout.item_multi_image_selector) {
            @Override
            public void convert(HolderView helper, String item) {
                // Each bind loads the image by its path and sets the check box from mSelected,
                // which is why notifyDataSetChanged after a change redraws the marks.
                mBitmapUtils.display((ImageView) helper.getView(R.id.iv), item);
                ((CheckBox) helper.getView(R.id.checkmark)).setChecked(mSelected.contains(item));
            }
        };
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(mImages.get(position));
            }
        });
        mTvCommit = (TextView) findViewById(R.id.tv_submit);
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        showCount();
    }

    /**
     * 读取手机中的图片，最新的在前
     */
    private void loadImages() {
        // Only the file path column is requested, so column 0 is the path, and DATE_ADDED DESC
        // puts the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty and the grid blank.
        if (cursor == null) {
            return;
        }
        // The finally block closes the cursor even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    private void select(String path) {
        // Single mode replaces any earlier choice with this one path and returns at once.
        if (mMode != MODE_MULTI) {
            mSelected.clear();
            mSelected.add(path);
            commit();
            return;
        }
        // Removing a selected path is always allowed, but adding stops at mMaxCount, so a default
        // list already at or over the limit can only shrink.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxCount) {
            ToastUtils.showError("最多选择" + mMaxCount + "张图片", mActivity);
            return;
        } else {
            mSelected.add(path);
        }
        mAdapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        // Shows the current and maximum counts after the label, e.g. 3 chosen of 9 appears as
        // (3/9).
        mTvCommit.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    private void commit() {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", mSelected);
        setResult(RESULT_OK, data);
        finish();
    }
}
