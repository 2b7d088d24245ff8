/*
 * Footer indicator for pull-up loading, driven through PullLayout's state machine. PullLayout's
 * constructor calls init. init first inflates the view through createPullLayout and then loads the
 * animations. After that, each state change from setState reaches onStateChanged. In that method
 * each state shows either the arrow or the spinning refresh icon, stops the animation of the other
 * icon, and sets the hint text.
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

/**
 * 可执行刷新分页布局
 */
public class FooterPullLayout extends PullLayout {

	// Views
	private View mView;
	private ImageView imgRefresh;
	private ImageView imgArrow;
	private TextView tvHint;

	// Animation
	private RotateAnimation mRotateAnimation;
	private RotateAnimation mUpAnimation;
	private RotateAnimation mDownAnimation;

	public FooterPullLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FooterPullLayout(Context context) {
		super(context);
	}

	public FooterPullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This runs from PullLayout's constructor, before this class's field initializers would run.
	 * The fields assigned here and in createPullLayout must therefore keep no initializers, or
	 * those initializers would reset them to null once the super constructor returns. super.init
	 * must come first because it assigns mContext, which the loads below need.
	 */
	protected void init(Context context) {
		super.init(context);
		mRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.ico_rotate);
		// These three calls override the resource's values: one full turn every 500 ms, repeated
		// without end, at a constant speed.
		mRotateAnimation.setDuration(500);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mUpAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.ico_pull_arrow_up_0);
		mDownAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.ico_pull_arrow_down_0);
	}

	@Override
	public View createPullLayout() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.ico_default_pull_footer, null);
		imgRefresh = (ImageView) mView.findViewById(R.id.img_refresh);
		imgArrow = (ImageView) mView.findViewById(R.id.img_arrow);
		tvHint = (TextView) mView.findViewById(R.id.tv_hint);
		return mView;
	}

	@Override
	public void onStateChanged(int oldState, int newState) {
		switch(newState){
			case STATE_NONE:
				imgRefresh.setVisibility(View.GONE);
				// clearAnimation is what stops the endless spin; GONE alone only hides the view.
				imgRefresh.clearAnimation();
				imgArrow.setVisibility(View.VISIBLE);
				// Clearing first makes the arrow animation restart from its beginning, even if the
				// previous one was still playing.
				imgArrow.clearAnimation();
				imgArrow.startAnimation(mUpAnimation);
				tvHint.setText("上拉加载更多");
				break;
			case STATE_READY:
				imgRefresh.setVisibility(View.GONE);
				imgRefresh.clearAnimation();
				imgArrow.setVisibility(View.VISIBLE);
				imgArrow.clearAnimation();
				imgArrow.startAnimation(mDownAnimation);
				tvHint.setText("松开立即加载");
				break;
			case STATE_EXEC:
				imgArrow.setVisibility(View.GONE);
				imgArrow.clearAnimation();
				imgRefresh.setVisibility(View.VISIBLE);
				imgRefresh.clearAnimation();
				imgRefresh.startAnimation(mRotateAnimation);
				tvHint.setText("正在加载中");
			// STATE_EXEC falls through into an empty default, so the missing break changes
			// nothing.
			default:
		}
	}
}
