/*
 * Header indicator for pull-down refresh, built the same way as the footer. super.init inflates
 * the view and then the animations are loaded. setState drives onStateChanged, which swaps between
 * the arrow and the spinner and sets the hint. Its arrow animations are the "_1" resources, played
 * in the reverse pairing to the footer: the down animation when idle and the up animation when
 * ready. The header also shows a last-refresh timestamp.
 */
package ico.ico.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nb.community.R;

import ico.ico.util.DateUtil;

/**
 * 可执行卷新分页布局
 */
public class HeaderPullLayout extends PullLayout {

	// Views
	private View mView;
	private ImageView imgRefresh;
	private ImageView imgArrow;
	private TextView tvHint;
	private TextView tvLastTime;

	// Animation
	private RotateAnimation mRotateAnimation;
	private RotateAnimation mUpAnimation;
	private RotateAnimation mDownAnimation;

	public HeaderPullLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeaderPullLayout(Context context) {
		super(context);
	}

	public HeaderPullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This is called from the PullLayout constructor. The fields set here and in createPullLayout
	 * must stay without initializers, or those initializers would null them after super returns.
	 * super.init assigns mContext, so it must run before the loads.
	 */
	protected void init(Context context) {
		super.init(context);
		mRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.ico_rotate);
		// These calls force a 500 ms endless turn at constant speed, whatever the resource
		// declares.
		mRotateAnimation.setDuration(500);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mUpAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.ico_pull_arrow_up_1);
		mDownAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.ico_pull_arrow_down_1);
	}

	@Override
	public View createPullLayout() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.ico_default_pull_header, null);
		imgRefresh = (ImageView) mView.findViewById(R.id.img_refresh);
		imgArrow = (ImageView) mView.findViewById(R.id.img_arrow);
		tvHint = (TextView) mView.findViewById(R.id.tv_hint);
		tvLastTime = (TextView) mView.findViewById(R.id.tv_last_time);
		return mView;
	}

	@Override
	public void onStateChanged(int oldState, int newState) {
		switch(newState){
			case STATE_NONE:
				imgRefresh.setVisibility(View.GONE);
				// clearAnimation stops the endless spinner, which would otherwise keep running
				// while hidden.
				imgRefresh.clearAnimation();
				imgArrow.setVisibility(View.VISIBLE);
				imgArrow.clearAnimation();
				imgArrow.startAnimation(mDownAnimation);
				tvHint.setText("下拉可以刷新");
				// Only a finished refresh (EXEC to NONE) stamps the time. A drag released short of
				// the threshold goes READY to NONE and leaves the previous timestamp shown.
				if(oldState == STATE_EXEC) {
					tvLastTime.setText(DateUtil.getCurrentTime(DateUtil.Format.YEARTOSEC));
				}
				break;
			case STATE_READY:
				imgRefresh.setVisibility(View.GONE);
				imgRefresh.clearAnimation();
				imgArrow.setVisibility(View.VISIBLE);
				imgArrow.clearAnimation();
				imgArrow.startAnimation(mUpAnimation);
				tvHint.setText("松开立即刷新");
				break;
			case STATE_EXEC:
				imgArrow.setVisibility(View.GONE);
				imgArrow.clearAnimation();
				imgRefresh.setVisibility(View.VISIBLE);
				imgRefresh.clearAnimation();
				imgRefresh.startAnimation(mRotateAnimation);
				tvHint.setText("正在刷新中");
			// STATE_EXEC falls into an empty default, so no break is needed.
			default:
		}
	}

	public void refreshLastTime(){

	}
}
