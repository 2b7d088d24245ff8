/*
 * A GridView subclass that adds only the two-argument constructor used when inflating it from a
 * layout, and changes no behaviour.
 */
package ico.ico.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The library's GridView, for layouts and subclasses.
 */
public class IcoGridView extends GridView {

	public IcoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
