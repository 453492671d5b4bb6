/*
 * Collects free-text feedback from one edit box and posts it as a SuggestionRequest tagged
 * "PRODUCT", using its own layout but the same button and edit ids as the program feedback page.
 * handleResponse leaves the page and thanks the user only after a successful JSONObject reply.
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
public class FeedbackProductFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int getLayoutRes() {
        return R.layout.goocqyj_myself_feedback_product;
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
                // An empty box is refused here; text of only spaces slips past and is caught by
                // the trimmed length check.
                if (TextUtils.isEmpty(desc)) {
                    showToast("请填写意见反馈再提交");
                    return;
                }


                // Counts characters after trim(), e.g. " 123456789 " gives 9 and is refused, while
                // the original untrimmed text is posted.
                if (desc.trim().length() < 10) {
                    showToast("请输入10个字及以上");
                    return;
                }

                SuggestionRequest sr = new SuggestionRequest(this, getActivity(0), desc, "PRODUCT");
                post(sr);
                break;
        }
    }


    @Override
    public void handleResponse(Request req, int code, Object obj) {
        // Only a successful JSONObject reply to a SuggestionRequest closes the page; other replies
        // reach only the base handler.
        if (req instanceof SuggestionRequest && obj instanceof JSONObject && isSuccess(obj)) {

            postOnUi(new Runnable() {
                @Override
                public void run() {
                    onBack();
                }
            });
            showToast("感谢你的宝贵意见和建议!");
        }


        // Reached on every reply, after the success branch when it applies.
        super.handleResponse(req, code, obj);
    }

}
