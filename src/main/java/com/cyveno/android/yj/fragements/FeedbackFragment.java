/*
 * Collects free-text feedback from one edit box, checks it before sending, and posts it as a
 * SuggestionRequest tagged "PROGRAM". The reply comes back through handleResponse, which leaves
 * the page and thanks the user only when the reply is a successful JSONObject.
 */
package com.cyveno.android.yj.fragements;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.SuggestionRequest;

import org.json.JSONObject;

/**
 * 意见反馈页
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int getLayoutRes() {
        return R.layout.goocqyj_myself_feedbackbutton;
    }

    @Override
    protected void initView(View layout) {
        layout.findViewById(R.id.myself_feedbackbutton_tijiao).setOnClickListener(this);
        super.initView(layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myself_feedbackbutton_tijiao:
                String desc = ((EditText) layout.findViewById(R.id.myself_feedbackbutton_edit)).getText().toString();
                // A blank box is caught here; text made only of spaces passes this check and is
                // rejected below, since trim() shrinks it under 10.
                if (TextUtils.isEmpty(desc)) {
                    showToast("请填写意见反馈再提交");
                    return;
                }


                // Length is counted after trimming, e.g. "  abcdefghi " trims to 9 characters and
                // is refused, but the untrimmed text is what gets sent.
                if (desc.trim().length() < 10) {
                    showToast("请输入10个字及以上");
                    return;
                }

                SuggestionRequest sr = new SuggestionRequest(this, getActivity(0), desc, "PROGRAM");
                post(sr);
                break;
        }
    }


    @Override
    public void handleResponse(Request req, int code, Object obj) {
        // All three checks must hold; any other reply skips the thank-you and goes straight to the
        // base handler.
        if (req instanceof SuggestionRequest && obj instanceof JSONObject && isSuccess(obj)) {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    onBack();
                }
            });
            showToast("感谢你的宝贵意见和建议!");
        }


        // Runs for every reply, including the successful one handled above.
        super.handleResponse(req, code, obj);
    }

}
