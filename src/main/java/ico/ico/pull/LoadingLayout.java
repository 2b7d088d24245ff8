/*
 * Vertical container that places a HeaderPullLayout above and a FooterPullLayout below one content
 * view. It hides both pull layouts with negative padding equal to their measured heights. Child
 * views (LoadingListView, LoadingScrollView) feed drags in through the three-argument
 * scrollTo/scrollBy, and those calls move the pull layouts between NONE and READY. On release with
 * an executor set, a READY layout is pinned in view, set to EXEC, and the executor is called. The
 * layout stays open until stopTopExec or stopBottomExec scrolls back to 0.
 */
package ico.ico.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nb.community.R;

/**
 * 可上下拉布局
 */
public class LoadingLayout extends LinearLayout {

	public Context mContext;
	public LayoutInflater mInflater;

	// Views
	private PullLayout mTopLayout;
	private PullLayout mBottomLayout;

	// Executor
	private Executor executor;

	// Custom
	private boolean isTopExecEnable = true;
	private boolean isBttomExecEnable = true;

	/**
	 * These callbacks are invoked once per release that moves a layout into EXEC; this class
	 * ignores their boolean results.
	 */
	public interface Executor {
		public boolean topExec();
		public boolean bottomExec();
	}

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	protected void init(Context context, AttributeSet attrs){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// 读取自定义属性: 顶部/底部是否可执行
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
		// These are the attributes at positions 0 and 1 of the LoadingLayout styleable, and each
		// is true when absent.
		isTopExecEnable = typedArray.getBoolean(0, true);
		isBttomExecEnable = typedArray.getBoolean(1, true);
		//
		mTopLayout = new HeaderPullLayout(mContext);
		// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the natural height of
		// each pull layout. The padding and drag thresholds use that height before the layouts are
		// ever laid out.
		mTopLayout.measure(0, 0);
		mBottomLayout = new FooterPullLayout(mContext);
		mBottomLayout.measure(0, 0);
		//
		if(!isTopExecEnable()) {
			// INVISIBLE keeps the layout's space, so the negative padding and scroll thresholds
			// still match its height.
			mTopLayout.setVisibility(View.INVISIBLE);
		}
		if(!isBttomExecEnable()) {
			mBottomLayout.setVisibility(View.INVISIBLE);
		}
		//
		setOrientation(LinearLayout.VERTICAL);
	}

	protected void onLayout(boolean changed, int _l, int _t, int _r, int _b) {
		super.onLayout(changed, _l, _t, _r, _b);
		//
		if(mTopLayout != null && mTopLayout.getParent() == null) {
			addView(mTopLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if(mBottomLayout != null && mBottomLayout.getParent() == null) {
			addView(mBottomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// 用负内边距隐藏顶部与底部分页布局
		int l = getPaddingLeft();
		int t = getPaddingTop();
		int r = getPaddingRight();
		int b = getPaddingBottom();
		// Any existing top and bottom padding is replaced. For example, a header measured at 120
		// px gives top padding -120, so scrollY 0 shows only the content and scrollY -120 reveals
		// the whole header.
		t = -mTopLayout.getMeasuredHeight();
		b = -mBottomLayout.getMeasuredHeight();
		setPadding(l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Once the header is added it is child 0 and the content is child 1, so the index skips
		// the header; getChildAt may return null if there are no children yet.
		View firstView = getChildAt(mTopLayout.getParent() == this ? 1 : 0);
		ViewGroup.LayoutParams viewParams = firstView.getLayoutParams();
		// The content is forced to this layout's height so it fills the visible area while the
		// pull layouts stay outside it. Skipping equal heights avoids a needless layout request.
		if(viewParams.height != h) {
			viewParams.height = h;
			firstView.setLayoutParams(viewParams);
		}
	}

	/**
	 * With isTouch true, y is the drag position. With a 120 px header, y = -150 makes the header
	 * READY, while y = -120 or -80 resets both layouts to NONE, because the comparisons are
	 * strict. While either layout is EXEC, drags only scroll. With isTouch false, the branches
	 * below resolve the release.
	 */
	public void scrollTo(int x, int y, boolean isTouch) {
		if(isTouch) { // 手动拖动
			if (mTopLayout.getState() == PullLayout.STATE_EXEC || mBottomLayout.getState() == PullLayout.STATE_EXEC) {
				// 执行中只滚动, 不切换状态
				super.scrollTo(x, y);
			} else {
				if (y < -mTopLayout.getMeasuredHeight()) { // 超出顶部布局高度
					mTopLayout.setState(PullLayout.STATE_READY);
				} else if (y > mBottomLayout.getMeasuredHeight()) { // 超出底部布局高度
					mBottomLayout.setState(PullLayout.STATE_READY);
				} else {
					mTopLayout.setState(PullLayout.STATE_NONE);
					mBottomLayout.setState(PullLayout.STATE_NONE);
				}
				super.scrollTo(x, y);
			}
		}else{ // 放手回弹
			if(mTopLayout.getState() == PullLayout.STATE_EXEC) {
				// 触发执行中状态, 回弹下放顶部, 保持显示分页布局
				super.scrollTo(getScrollX(), -mTopLayout.getMeasuredHeight());
			}else if(mBottomLayout.getState() == PullLayout.STATE_EXEC) {
				// 触发执行中状态, 回弹下放底部, 保持显示分页布局
				super.scrollTo(getScrollX(), mBottomLayout.getMeasuredHeight());
			}else if(mTopLayout.getState() == PullLayout.STATE_READY && isTopExecEnable() && executor != null){
				// 准备触发执行中状态, 回弹下放顶部, 设置为执行中状态, 并通知外部执行器
				mTopLayout.setState(PullLayout.STATE_EXEC);
				super.scrollTo(getScrollX(), -mTopLayout.getMeasuredHeight());
				// The executor is called after the state and scroll are set, so the header is
				// already pinned open. Later, stopTopExec must collapse it.
				executor.topExec();
			}else if(mBottomLayout.getState() == PullLayout.STATE_READY && isBttomExecEnable() && executor != null){
				// 准备触发执行中状态, 回弹下放底部, 设置为执行中状态, 并通知外部执行器
				mBottomLayout.setState(PullLayout.STATE_EXEC);
				super.scrollTo(getScrollX(), mBottomLayout.getMeasuredHeight());
				executor.bottomExec();
			}else{
				// 回到默认位置, 隐藏分页布局
				mTopLayout.setState(PullLayout.STATE_NONE);
				mBottomLayout.setState(PullLayout.STATE_NONE);
				// The caller passes the target here, which is 0 from the child views, so both pull
				// layouts slide back out of sight.
				super.scrollTo(x, y);
			}
		}
	}

	public void scrollBy(int x, int y, boolean isTouch) {
		// This turns a relative move into the absolute scrollTo above, keeping the same touch or
		// release meaning.
		scrollTo(getScrollX() + x, getScrollY() + y, isTouch);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	// 恢复头部
	public void stopTopExec() {
		// The header's switch from EXEC to NONE stamps its last-refresh time. The two-argument
		// scrollTo is View's own, so it returns to 0 without any state checks.
		mTopLayout.setState(PullLayout.STATE_NONE);
		scrollTo(getScrollX(), 0);
	}

	// 恢复底部
	public void stopBottomExec() {
		mBottomLayout.setState(PullLayout.STATE_NONE);
		scrollTo(getScrollX(), 0);
	}

	public void setExecutor(Executor executor){
		this.executor = executor;
		// The pull layouts only store the executor; the calls to it are made from scrollTo in this
		// class.
		mTopLayout.setExecutor(executor);
		mBottomLayout.setExecutor(executor);
	}

	public boolean isTopExecEnable() {
		return isTopExecEnable;
	}

	public void setTopExecEnable(boolean topExecEnable) {
		isTopExecEnable = topExecEnable;
		// When disabled, a drag can still mark the header READY. A release then skips the EXEC
		// branch and falls through to the reset.
		if(isTopExecEnable) {
			mTopLayout.setVisibility(View.VISIBLE);
		}else{
			mTopLayout.setVisibility(View.INVISIBLE);
			mTopLayout.setState(PullLayout.STATE_NONE);
		}
	}

	public boolean isBttomExecEnable() {
		return isBttomExecEnable;
	}

	public void setBttomExecEnable(boolean bttomExecEnable) {
		isBttomExecEnable = bttomExecEnable;
		if(isBttomExecEnable) {
			mBottomLayout.setVisibility(View.VISIBLE);
		}else{
			mBottomLayout.setVisibility(View.INVISIBLE);
			mBottomLayout.setState(PullLayout.STATE_NONE);
		}
	}
}
