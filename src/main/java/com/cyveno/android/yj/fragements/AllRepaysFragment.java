/*
 * Shows the replies to one story and lets a logged-in user post a new reply. Each resume works out
 * the story id from the shared "curr_story" tag, clears the input box and requests the reply list.
 * A successful post sends the same list request again so the new reply appears, then clears the
 * input. Parsing happens in handleResponse, and only the adapter attach and the text reset are
 * posted to the UI thread.
 */
package com.cyveno.android.yj.fragements;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.adapter.StoryReplaysAdapter;
import com.cyveno.android.yj.domain.HomeModel;
import com.cyveno.android.yj.domain.StoryReplyInfoModel;
import com.cyveno.android.yj.domain.StorysHeadInfo;
import com.cyveno.android.yj.logic.AddReplyStoryRequest;
import com.cyveno.android.yj.logic.FindStoryReplyListRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.Utils;

import org.json.JSONObject;

public class AllRepaysFragment extends BaseFragment implements View.OnClickListener {

	StoryReplaysAdapter adapter;

	ListView listview;

	String storyId;
	
	StoryReplyInfoModel model;
	
	String goodsOrderType;

	@Override
	public int getLayoutRes() {
		return R.layout.all_repays_fragment;
	}

	@Override
	protected void initView(View layout) {
		listview = (ListView) layout.findViewById(R.id.replays);

		layout.findViewById(R.id.send).setOnClickListener(this);
		super.initView(layout);
	}

	@Override
	public void onResume() {
		// "curr_story" may hold a home-feed item, a story header, a bare id string, or some other
		// object whose storyId is fetched by name through Utils.getStrFieldValue.
		Object data = YjApplication.getInstance().getTag("curr_story");
		if(data == null)
			onBack();

		if (data instanceof HomeModel.Data) {
			storyId = ((HomeModel.Data) data).getStoryId();
		} else if (data instanceof StorysHeadInfo) {
			storyId = ((StorysHeadInfo) data).storyId;
		} else if (data instanceof String) {
			storyId = (String) data;
		} else {
			storyId = Utils.getStrFieldValue(data, "storyId");
		}
		((TextView) layout.findViewById(R.id.replyContentE)).setText("");

		// The list is fetched again on every resume, so coming back to this screen shows the
		// current replies.
		post(new FindStoryReplyListRequest(this, getActivity(0), storyId));

		super.onResume();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.send) {
			// A missing "secretkey" tag counts as not logged in: the login window is shown and
			// nothing is sent.
			if(YjApplication.getInstance().getTag("secretkey") == null){
				showToast("登录后才能回复，请先登录!");
				DialogUtils.showLoginWindow(getActivity(0), layout, null);
				return;
			}
			String content = ((TextView) layout.findViewById(R.id.replyContentE)).getText().toString();
			// Empty text is rejected here; text made only of spaces passes, because
			// TextUtils.isEmpty checks only for null or zero length.
			if(TextUtils.isEmpty(content)){
				showToast("评论内容不能为空");
			}else{
				AddReplyStoryRequest ar = new AddReplyStoryRequest(this, getActivity(0));
				ar.setParameter("replyContent", content);
				// storyId is the one set in the last onResume, so the reply goes to the story
				// whose list is on screen.
				ar.setParameter("storyId", storyId);
				post(ar);
			}
		}
	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if (req instanceof FindStoryReplyListRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				model = getGson().fromJson(obj.toString(), StoryReplyInfoModel.class);

				// The adapter is built here, and only the setAdapter call is posted to the UI
				// thread.
				adapter = new StoryReplaysAdapter(getActivity(0), model.data, R.layout.replays_list_item);
				postOnUi(new Runnable() {

					@Override
					public void run() {
						listview.setAdapter(adapter);
					}
				});
			}
		}else if (req instanceof AddReplyStoryRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				showToast("你的评论发表成功");
				// The list is requested again instead of adding the reply locally, so the new
				// reply shows as the server stores it.
				post(new FindStoryReplyListRequest(this, getActivity(0), storyId));
				
				postOnUi(new Runnable() {
					
					@Override
					public void run() {
						((TextView) layout.findViewById(R.id.replyContentE)).setText("");
					}
				});
			}
		}
		super.handleResponse(req, code, obj);
	}

}
