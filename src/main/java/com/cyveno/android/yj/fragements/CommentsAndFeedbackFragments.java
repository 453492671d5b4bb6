/*
 * Shows two feedback buttons and opens FeedbackFragment or FeedbackProductFragment depending on
 * which one is pressed. initView registers this fragment as the listener of both, and the switch
 * in onClick handles just those two ids, so any other view id does nothing.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.widget.Button;

import com.cyveno.android.yj.R;

public class CommentsAndFeedbackFragments extends BaseFragment implements View.OnClickListener {

	Button myself_feedback_chengxu,myself_feedback_chanping;


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.myself_feedback_chengxu:
			loadFragment(FeedbackFragment.class);
			break;
		case R.id.myself_feedback_chanping:
			loadFragment(FeedbackProductFragment.class);
			break;
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_myself_feedback;
	}

	protected void initView(final View layout) {
		myself_feedback_chengxu = (Button) layout.findViewById(R.id.myself_feedback_chengxu);
		myself_feedback_chanping = (Button) layout.findViewById(R.id.myself_feedback_chanping);
		myself_feedback_chengxu.setOnClickListener(this);
		myself_feedback_chanping.setOnClickListener(this);


		super.initView(layout);
	}
}
