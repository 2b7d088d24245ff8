/*
 * Base for the header and footer indicators. Every constructor reaches init, which adds the view
 * supplied by createPullLayout. The class also holds a three-valued state, NONE, READY or EXEC,
 * and setState reports real changes to onStateChanged. The executor field is only stored here.
 */
package ico.ico.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 分页布局
 */
public abstract class PullLayout extends FrameLayout {

	protected Context mContext;

	// States
	public static final int STATE_NONE = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_EXEC = 2;
	protected int state = STATE_NONE;

	// Executor
	public LoadingLayout.Executor executor;

	public PullLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init runs inside the constructor, before any subclass field initializers. Subclass
		// overrides of init and createPullLayout therefore see their own fields still unset.
		init(context);
	}

	public PullLayout(Context context) {
		this(context, null);
	}

	public PullLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	protected void init(Context context){
		mContext = context;
		View view = createPullLayout();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public int getState() {
		return state;
	}

	public void setState(int _state) {
		int oldState = state;
		state = _state;
		// Setting the same state again does nothing, so LoadingLayout can reset to NONE on every
		// drag move without restarting animations.
		if(oldState != state) {
			onStateChanged(oldState, state);
		}
	}

	public LoadingLayout.Executor getExecutor() {
		return executor;
	}

	public void setExecutor(LoadingLayout.Executor executor) {
		this.executor = executor;
	}

	// 创建分页布局
	public abstract View createPullLayout();

	// 状态切换回调
	public abstract void onStateChanged(int oldState, int newState);


}
