/*
 * Base for the app's fragments. It makes an inflater from the host activity in onCreate, holds the
 * content view a subclass builds, and lets subclasses find child views inside that view.
 */
package ico.ico.ico;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the fragments: the inflater, the content view the subclass builds, and whether that
 * view is kept and reused when the fragment shows again.
 */
public class BaseFragment extends Fragment {
	public View contentView;
	public LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(getActivity());
	}

	/** True when the content view is kept for the next onCreateView. */
	public boolean isSaveStateFlag() {
		return true;
	}

	/**
	 * Returns null instead of throwing while contentView has not been assigned yet.
	 */
	public View findViewById(int id) {
		return contentView == null ? null : contentView.findViewById(id);
	}
}
