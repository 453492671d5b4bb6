/*
 * Lets the user edit their nickname. The field is prefilled from the "nickname" tag, and a
 * non-empty value is sent as an UpdateByNicknameRequest. When that succeeds, a MyHomePageRequest
 * fetches the profile. Its answer copies the icon and nickname into the stored login model, and
 * the screen then goes back.
 */
package com.cyveno.android.yj.fragements;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.domain.LoginFinishModel;
import com.cyveno.android.yj.domain.MySelfModel;
import com.cyveno.android.yj.logic.MyHomePageRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.UpdateByNicknameRequest;
import com.cyveno.android.yj.view.EditInputView;

import org.json.JSONObject;

public class ModifyTheNameFragment extends BaseFragment {

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_accountsettings_modifythename;
	}

	Button modifyname_save;

	@Override
	protected void initView(final View layout) {
		String nickName = (String) YjApplication.getInstance().getTag(
				"nickname");
		((EditInputView) layout.findViewById(R.id.modifyname_edit)).setBodyText(nickName);
		modifyname_save = (Button) layout.findViewById(R.id.modifyname_save);
		modifyname_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String nickname = ((EditInputView) layout.findViewById(R.id.modifyname_edit)).getBodyText();
				// An empty field only shows a prompt; no request is sent.
				if (TextUtils.isEmpty(nickname)) {
					showToast("请输入昵称");
				} else {
					UpdateByNicknameRequest un = new UpdateByNicknameRequest(
							ModifyTheNameFragment.this, getActivity(0), nickname);
					post(un);
				}
			}
		});
		super.initView(layout);
	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if (req instanceof MyHomePageRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				final MySelfModel model = getGson().fromJson(obj.toString(),
						MySelfModel.class);
				// The login model held in the "loginmode" tag is changed in place, so other
				// screens that read it see the new icon and name.
				LoginFinishModel lm = (LoginFinishModel) YjApplication
						.getInstance().getTag("loginmode");
				lm.getData().setIcon(model.getData().icon);
				lm.getData().setNickName(model.getData().nickName);
			}
			// Runs even when the profile request failed, so the screen always closes after it.
			postOnUi(new Runnable() {
				@Override
				public void run() {
					onBack();	
				}
			});
		} else if (req instanceof UpdateByNicknameRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				// The profile is fetched again here, and not updated locally, so its icon and
				// nickname come from the server's answer.
				showToast("昵称修改成功");
				MyHomePageRequest mr = new MyHomePageRequest(this, getActivity(0));
				post(mr);
			}
		}
		super.handleResponse(req, code, obj);
	}
}
