/*
 * A banner that inflates a ViewFlipper with five image views and five indicator dots, and turns
 * its pages on a timer. A Handler on the main thread drives it: startLoop posts LOOP_SHOW, which
 * posts SHOW_NEXT and schedules itself again every five seconds until endLoop removes it.
 * notifyDatasetChanged stores a picture list and posts DEAL_DATA, which builds each picture URL
 * and loads it into the matching image view through the shared LRU cache or an async loader.
 * currentPage tracks the visible flipper child and keeps the selected dot in step with it.
 */
package com.nb.community.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.nb.community.R;
import com.nb.community.webserver.bean.AdPictrueBean;

import java.util.ArrayList;

public class HomePageAdWidget extends LinearLayout {

	private Context context;

	private ViewFlipper viewFlipper;

	private final static int SHOW_NEXT = 1;
	private final static int LOOP_SHOW = 2;
	private final static int DEAL_DATA = 3;
	/**
	 * Delay in milliseconds between automatic page changes, so 5000 is five seconds.
	 */
	private final static int LOOP_TIME = 5000;

	ArrayList<AdPictrueBean> currentAdItem;
	private ImageView[] imageViews;
	private LruCache<String, Bitmap> mLruCache;
	/**
	 * Dot ids indexed by page, in reverse order of their suffixes: page 0 uses home_ratio_img_05
	 * and page 4 uses home_ratio_img_01.
	 */
	int[] ratioId = { R.id.home_ratio_img_05, R.id.home_ratio_img_04,
			R.id.home_ratio_img_03, R.id.home_ratio_img_02,
			R.id.home_ratio_img_01 };

	private int currentPage = 0;
	/**
	 * Picks the direction of each SHOW_NEXT step: forward when true, backward when false.
	 */
	private boolean showNext = true;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_NEXT:
				if (showNext)
					showNextView();
				else
					showPreviousView();
				break;
			case LOOP_SHOW:
				// Turns one page now and reschedules LOOP_SHOW. Calling startLoop twice starts two
				// chains, and endLoop stops both because removeMessages drops every pending
				// LOOP_SHOW.
				sendEmptyMessage(SHOW_NEXT);
				sendEmptyMessageDelayed(LOOP_SHOW, LOOP_TIME);
				break;
			case DEAL_DATA:
				// Item i is drawn into imageViews[i]; items beyond the five image views are not
				// drawn.
				for (int i = 0; i < Math.min(currentAdItem.size(), imageViews.length); i++) {
					AdPictrueBean temp = currentAdItem.get(i);
					// The picture URL is the server base address followed by the bean's relative
					// picture path.
					String pic_url = "http://www.shop-server.example/"
							+ temp.getPic();
					String actId = temp.getId();
					if (!"".equals(pic_url)) {
						loadDrawable(pic_url, imageViews[i]);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public HomePageAdWidget(Context context) {
		super(context);
	};

	public HomePageAdWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflates with attach set to true, so the views below are children of this layout and
		// findViewById can reach them.
		View tempview = LayoutInflater.from(context).inflate(
				R.layout.main_fragment_main_ad, this, true);
		viewFlipper = (ViewFlipper) tempview.findViewById(R.id.mViewFliper_vf);
		viewFlipper.setLongClickable(true);
		imageViews = new ImageView[] {
				(ImageView) tempview.findViewById(R.id.home_ad_image1),
				(ImageView) tempview.findViewById(R.id.home_ad_image2),
				(ImageView) tempview.findViewById(R.id.home_ad_image3),
				(ImageView) tempview.findViewById(R.id.home_ad_image4),
				(ImageView) tempview.findViewById(R.id.home_ad_image5) };
		// Selects the first dot at start, matching currentPage 0.
		displayRatio_selelct(currentPage);
		mLruCache = LruCacheManager.getLruCache();
	}

	private void showNextView() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_left_out));
		viewFlipper.showNext();
		// ratioId needs an entry for every flipper child. With five children, moving forward from
		// page 4 gives 5, which equals the child count. So dot 4 is cleared and the index wraps to
		// 0, matching the flipper, which wraps on its own.
		currentPage++;
		if (currentPage == viewFlipper.getChildCount()) {
			displayRatio_normal(currentPage - 1);
			currentPage = 0;
			displayRatio_selelct(currentPage);
		} else {
			displayRatio_selelct(currentPage);
			displayRatio_normal(currentPage - 1);
		}
		Log.e("currentPage", "" + currentPage);
	}

	private void showPreviousView() {
		displayRatio_selelct(currentPage);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_right_out));
		viewFlipper.showPrevious();
		currentPage--;
		// Going back from page 0 gives -1, so dot 0 is cleared and the index jumps to the last
		// child, which is 4 when there are five.
		if (currentPage == -1) {
			displayRatio_normal(currentPage + 1);
			currentPage = viewFlipper.getChildCount() - 1;
			displayRatio_selelct(currentPage);
		} else {
			displayRatio_selelct(currentPage);
			displayRatio_normal(currentPage + 1);
		}

		Log.e("currentPage", "" + currentPage);
	}

	public void startLoop() {
		mHandler.sendEmptyMessageDelayed(LOOP_SHOW, LOOP_TIME);
	}

	public void endLoop() {
		mHandler.removeMessages(LOOP_SHOW);
	}

	/**
	 * Returns false for every event, so touches go to the children, including the long-clickable
	 * flipper.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * id is a page index into ratioId, not a view id.
	 */
	private void displayRatio_selelct(int id) {
		((ImageView) findViewById(ratioId[id])).setSelected(true);
	}

	private void displayRatio_normal(int id) {
		((ImageView) findViewById(ratioId[id])).setSelected(false);
	}

	/**
	 * A null list is ignored and the old data stays. The list is kept by reference and is read
	 * later, on the main thread, when DEAL_DATA is handled.
	 */
	public void notifyDatasetChanged(ArrayList<AdPictrueBean> tempAdItem) {
		if (tempAdItem != null) {
			currentAdItem = tempAdItem;
			mHandler.sendEmptyMessage(DEAL_DATA);
		}
	}

	/**
	 * A bitmap already in the shared cache is set at once as the view's background. Otherwise the
	 * new loader fetches urlStr in the background.
	 */
	private void loadDrawable(final String urlStr, final ImageView image) {
		AsyncImageLoader asyncLoader = new AsyncImageLoader(image, mLruCache, 2,
				480, 240);
		Bitmap bitmap = asyncLoader.getBitmapFromMemoryCache(urlStr);
		if (bitmap != null) {
			image.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			asyncLoader.execute(new String[] { urlStr });
		}
	}

}
