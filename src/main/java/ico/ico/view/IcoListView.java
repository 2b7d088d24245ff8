/*
 * A ListView subclass with only the inflation constructors, the second also passing a default
 * style attribute; it changes no behaviour.
 */
package ico.ico.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The library's ListView, for layouts and subclasses.
 */
public class IcoListView extends ListView {

	public IcoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IcoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
