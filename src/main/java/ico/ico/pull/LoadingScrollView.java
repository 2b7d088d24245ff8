/*
 * ScrollView version of the same pull behaviour. It tests its edges from its own scroll offset and
 * sends the parent LoadingLayout an absolute target that is half the finger movement past its
 * current scroll. Events that are not consumed first trigger the parent's release path and then
 * reach the ScrollView.
 */
package ico.ico.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可上下拉滚动视图
 */
public class LoadingScrollView extends ScrollView {

	float[] touchPoint = new float[2];

	public LoadingScrollView(Context context) {
		super(context);
	}

	public LoadingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isTop(){
		// The view is at the top when it has no scroll offset, which includes overscroll below
		// zero.
		return getScrollY() <= 0;
	}

	public boolean isBottom(){
		// This needs a first child. For example, scrollY 400 plus a height of 600 is at least a
		// child height of 1000, so the view is at the bottom.
		return getScrollY() + getHeight() >= getChildAt(0).getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {

		boolean result;

		LoadingLayout loadingLayout = ((LoadingLayout) getParent());

		float[] _touchPoint = new float[]{motionEvent.getX(), motionEvent.getY()};

		// 触摸事件处理
		switch(motionEvent.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_MOVE:
				boolean upOrDown = (_touchPoint[1] < touchPoint[1]); // 是上拉还是下拉
				if ((isTop() && !upOrDown) || (isTop() && loadingLayout.getScrollY() < 0) || (isBottom() && upOrDown) || (isBottom() && loadingLayout.getScrollY() > 0)) {

					float dY = upOrDown ? (touchPoint[1] - _touchPoint[1]) : (_touchPoint[1] - touchPoint[1]);

					// For example, at the top with the parent at scrollY -20, dragging down 40 px
					// gives -20 - 20 = -40.
					float dDY = upOrDown ? (loadingLayout.getScrollY() + dY / 2f) : (loadingLayout.getScrollY() - dY / 2f);
					loadingLayout.scrollTo(getScrollX(), (int) dDY, true);

					touchPoint = _touchPoint;

					result = true;
					break;
				}
				// 否则与放手一样让外层布局回弹
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releases, and moves that don't qualify, snap the parent back or start EXEC, then
				// fall into default to record the point and pass the event on.
				loadingLayout.scrollTo(getScrollX(), 0, false);
			default:
				touchPoint = _touchPoint;
				result = super.onTouchEvent(motionEvent);
		}

		return result;
	}
}
