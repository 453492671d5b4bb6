/*
 * Collects the old password, a new password and its confirmation from three input views, checks
 * them in a fixed order, and posts an UpdateByPwdRequest once every check passes. The server's
 * answer comes back in handleResponse: on code 0 with a successful body it shows a toast and
 * leaves the screen through onBack. initView must run before any click, because it binds the views
 * that onClick reads and registers the submit button.
 */
package com.cyveno.android.yj.fragements;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.UpdateByPwdRequest;
import com.cyveno.android.yj.util.Utils;
import com.cyveno.android.yj.view.EditInputView;

public class ChangePasswordFragment extends BaseFragment implements
		View.OnClickListener {

	EditInputView changepassword_oldeditview;
	EditInputView changepassword_neweditview;
	EditInputView changepassword_affirmeditview;
	Button changepassword_affirm_save;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pwdSubmit:
			String old = changepassword_oldeditview.getBodyText();
			String new1 = changepassword_neweditview.getBodyText();
			String new2 = changepassword_affirmeditview.getBodyText();
			// Each check shows its own toast and returns at the first failure, so only one message
			// appears per tap.
			if (TextUtils.isEmpty(old)) {
				showToast("请输入原密码");
				return;
			}
			if (TextUtils.isEmpty(new1)) {
				showToast("请输入新密码");
				return;
			}
			// The new password must pass Utils.isPasswordNO and also be at least 6 characters
			// long; for example "abc12" fails on length alone.
			if (!Utils.isPasswordNO(new1)||new1.length()<6) {
				showToast("密码长度不少于6位且字母数字结合");
				return;
			}
			if (TextUtils.isEmpty(new2)) {
				showToast("请确认新密码");
				return;
			}
			if (!new1.equals(new2) || TextUtils.isEmpty(new1)) {
				showToast("两次输入的密码不一致，请重新输入");
				// On a mismatch both new-password boxes are cleared so they are typed again, while
				// the old password is kept.
				changepassword_neweditview.setBodyText("");
				changepassword_affirmeditview.setBodyText("");
				return;
			}
			// Both copies of the new password are sent together with the old one.
			UpdateByPwdRequest ur = new UpdateByPwdRequest(this, getActivity(0), old, new1, new2);
			post(ur);
			break;
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_myselfas_changepassword;
	}

	protected void initView(final View layout) {
		changepassword_oldeditview = (EditInputView) layout
				.findViewById(R.id.oldPwd);
		changepassword_neweditview = (EditInputView) layout
				.findViewById(R.id.newPwd);
		changepassword_affirmeditview = (EditInputView) layout
				.findViewById(R.id.confirmPwd);
		changepassword_affirm_save = (Button) layout
				.findViewById(R.id.pwdSubmit);
		changepassword_affirm_save.setOnClickListener(this);
		super.initView(layout);
	}
	
	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if(req instanceof UpdateByPwdRequest){
			if(code == 0&&isSuccess(obj)){
				showToast("密码修改成功，请牢记你的密码");
				postOnUi(new Runnable() {
					
					@Override
					public void run() {
						ChangePasswordFragment.this.onBack();
					}
				});
			}
		}
		// The base handler is called for every response, including failures and other request
		// types.
		super.handleResponse(req, code, obj);
	}
}
