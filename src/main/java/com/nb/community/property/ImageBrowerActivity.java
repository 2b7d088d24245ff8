/*
 * Shows the images of the Data list in a ViewPager, one page per entry, and keeps an index label
 * up to date. mAdapter builds the pages and loads them through BitmapUtils. deleteCurrent removes
 * the current entry and rebuilds the pages. The same mData list is both what the pager shows and
 * what finish returns.
 */
package com.nb.community.property;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nb.community.R;
import com.nb.community.property.azeutil.BaseActivity;

import java.util.ArrayList;

/**
 * 图片浏览：左右滑动查看 Data 中的图片，从第 postion 张（从 1 开始）开始；
 * ShowDeleteButton 为 true 时可删除当前图片，返回时把剩下的图片放在 result_list 中
 */
public class ImageBrowerActivity extends BaseActivity {

    private ArrayList<String> mData;
    private ViewPager mViewPager;
    private TextView mTvIndex;
    private BitmapUtils mBitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_image_brower);
        Intent intent = getIntent();
        mData = intent.getStringArrayListExtra("Data");
        // An absent extra becomes an empty list, so the adapter, the label and the result all work
        // on it.
        if (mData == null) {
            mData = new ArrayList<String>();
        }
        int postion = intent.getIntExtra("postion", 1);
        mBitmapUtils = new BitmapUtils(this);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
        // The same image stands in while an image loads and after a failed load.
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);

        mTvIndex = (TextView) findViewById(R.id.tv_index);
        TextView tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvDelete.setVisibility(intent.getBooleanExtra("ShowDeleteButton", false) ? View.VISIBLE : View.GONE);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // Clamps the 1-based postion to a valid 0-based page: postion 5 with 3 images gives page
        // 2, and postion 0 or an empty list gives page 0.
        mViewPager.setCurrentItem(Math.max(0, Math.min(postion - 1, mData.size() - 1)));
        // Called directly so the label is set even when no page change happens, as when the start
        // page is 0.
        showIndex();
    }

    private void showIndex() {
        // The second of five images shows "2/5", and no images shows an empty label.
        mTvIndex.setText(mData.size() == 0 ? "" : (mViewPager.getCurrentItem() + 1) + "/" + mData.size());
    }

    private void deleteCurrent() {
        if (mData.size() == 0) {
            return;
        }
        mData.remove(mViewPager.getCurrentItem());
        mAdapter.notifyDataSetChanged();
        if (mData.size() == 0) {
            // Deleting the last image closes the screen, which then returns an empty list.
            finish();
        } else {
            showIndex();
        }
    }

    @Override
    public void finish() {
        // Every close through finish, the back key included, returns RESULT_OK with the current
        // list, whether or not anything was deleted.
        Intent data = new Intent();
        data.putStringArrayListExtra("result_list", mData);
        setResult(RESULT_OK, data);
        super.finish();
    }

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mBitmapUtils.display(imageView, mData.get(position));
            // The view itself serves as the page's key, which is why isViewFromObject compares by
            // identity and destroyItem removes the key as a view.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除图片后重新生成页面
            return POSITION_NONE;
        }
    };
}
