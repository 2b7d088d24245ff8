/*
 * ListView that works out from its own scroll callbacks whether it is at its top or bottom edge.
 * In onTouchEvent, when a move pulls past an edge, or the parent LoadingLayout is already
 * displaced, it passes half the finger movement to the parent as a touch drag. Every other event
 * first runs the parent's release path and then goes to the list. The direct parent must be a
 * LoadingLayout.
 */
package ico.ico.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import ico.ico.util.LogI;
import ico.ico.view.IcoListView;

/**
 * 可上下拉列表视图
 */
public class LoadingListView extends IcoListView implements AbsListView.OnScrollListener {

	private Context mContext;

	private boolean isTop = true;
	private boolean isBottom = false;
	/**
	 * This holds the previous touch position (x, y), which serves as the origin of the next move's
	 * delta.
	 */
	private float[] touchPoint = new float[2];

	private LoadingLayout loadingLayout = null;
	private int parent;

	public LoadingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LoadingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs){
		setOnScrollListener(this);
		mContext = context;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list counts as being at the top, so a downward pull can reveal the header, and
		// it never counts as being at the bottom.
		if(totalItemCount == 0) {
			isTop = true;
			isBottom = false;
		}else {
			int[] myLocation = new int[2];
			view.getLocationOnScreen(myLocation);
			if (firstVisibleItem == 0) { // 第一个项目是否显示, 可能有多个项目
				View itemView = view.getChildAt(0);
				if (itemView == null) {
					// If the child is not attached yet, both flags keep their earlier values.
					return;
				}
				int[] itemLocation = new int[2];
				itemView.getLocationOnScreen(itemLocation);
				// The list counts as at the top only when the first item's top lines up with the
				// list's top on screen. A partly scrolled first item gives false.
				if (itemLocation[1] == myLocation[1]) {
					Log.w("ico", "已滚动到顶部");
					isTop = true;
				} else {
					isTop = false;
				}
			} else {
				isTop = false;
			}
			// For example, first 10 with 5 visible of 15 total means the last item is on screen,
			// and its bottom edge then decides the flag.
			if(firstVisibleItem + visibleItemCount == totalItemCount){ // 最后一个项目是否显示, 可能有多个项目
				View itemView = view.getChildAt(visibleItemCount - 1);
				if (itemView == null) {
					return;
				}
				int[] itemLocation = new int[2];
				itemView.getLocationOnScreen(itemLocation);
				if (itemLocation[1] + itemView.getMeasuredHeight() <= myLocation[1] + view.getMeasuredHeight()) {
					Log.w("ico", "已滚动到底部");
					isBottom = true;
				} else {
					isBottom = false;
				}
			} else {
				isBottom = false;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {

		// The cast throws if the parent is not a LoadingLayout.
		loadingLayout = ((LoadingLayout) getParent());

		LogI.w(loadingLayout.getScrollY() + "", "info");

		boolean result;

		float[] _touchPoint = new float[]{motionEvent.getX(), motionEvent.getY()};

		switch(motionEvent.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_MOVE:
				// 手指移动时, 若已到顶部或底部则带动外层布局滚动
				boolean upOrDown = (_touchPoint[1] < touchPoint[1]); // 是上拉还是下拉
				// Moves go to the parent when pulling away from an edge, or in either direction
				// while the parent is already pulled toward that edge. This lets a reverse drag
				// collapse the pull layout before the list itself scrolls.
				if ((isTop() && !upOrDown) || (isTop() && loadingLayout.getScrollY() < 0) || (isBottom() && upOrDown) || (isBottom() && loadingLayout.getScrollY() > 0)) {

					float dY = upOrDown ? (touchPoint[1] - _touchPoint[1]) : (_touchPoint[1] - touchPoint[1]);

					float dDY = upOrDown ? (loadingLayout.getScrollY() + dY / 2f) : (loadingLayout.getScrollY() - dY / 2f);
					// The parent moves half the finger distance. For example, dragging down 60 px
					// at the top gives dY 60 and moves the parent's scrollY by -30, toward the
					// header.
					loadingLayout.scrollBy(getScrollX(), (int) (upOrDown ? dY / 2f : - dY / 2f), true);

					touchPoint = _touchPoint;

					result = true;
					break;
				}
				// 否则与放手一样让外层布局回弹
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// This covers moves that don't qualify, UP and CANCEL. Each one runs the parent's
				// release path, which either pins a READY layout into EXEC or snaps back to 0. It
				// then falls into default, so the point is recorded and the list still handles the
				// event.
				loadingLayout.scrollTo(getScrollX(), 0, false);
			default:
				touchPoint = _touchPoint;
				result = super.onTouchEvent(motionEvent);
				break;
		}

		return result;
	}

	public boolean isTop() {
		return isTop;
	}
	public void setTop(boolean top) {
		isTop = top;
	}

	public boolean isBottom() {
		return isBottom;
	}
	public void setBottom(boolean bottom) {
		isBottom = bottom;
	}

}
