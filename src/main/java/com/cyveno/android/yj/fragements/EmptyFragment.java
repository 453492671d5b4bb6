/*
 * Shows empty_frag_layout and adds no behaviour of its own to BaseFragment.
 */
package com.cyveno.android.yj.fragements;

import com.cyveno.android.yj.R;

public class EmptyFragment extends BaseFragment {

	@Override
	public int getLayoutRes() {
		return R.layout.empty_frag_layout;
	}

}
