/*
 * Collects a skill submission about the user (type "SELF", with sex) or about someone else (type
 * "OTHER", with an address), together with three picture views, and posts it as a
 * ShowVirtuosityRequest. onClick serves every click: the two mode tabs, the sex field and its
 * popup's two choices, the three picture slots and submit. Each picture slot opens the crop
 * activity, and onActivityResult shows the returned file on the slot that was tapped. After a
 * successful reply the screen shows a toast and goes back.
 */
package com.cyveno.android.yj.fragements;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.crop.CropImageMainActivity;
import com.cyveno.android.yj.domain.ShowVirtuosityInfo;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.ShowVirtuosityRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.SelectPopupWindow;
import com.cyveno.android.yj.util.Utils;
import com.cyveno.android.yj.view.EditInputView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 炫技
 * Skill-submission form. type "SELF" describes the user, and "OTHER" describes someone else
 * with an address.
 */
public class ShowSkillFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Sex popup from showSexSelectWindow, kept so that picking a sex can dismiss it.
	 */
	SelectPopupWindow sw;
	/**
	 * 0 for 男 and 1 for 女; it is copied into the submission only when type is SELF.
	 */
	int sex = 0;
	/**
	 * SELF or OTHER, set by the two tabs and copied into the submission.
	 */
	String type = "SELF";

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_myself_virtuoso;
	}

	@Override
	protected void initView(View layout) {
		layout.findViewById(R.id.othersShow).setOnClickListener(this);
		layout.findViewById(R.id.myShow).setOnClickListener(this);
		layout.findViewById(R.id.virtuoso_me_sex).setOnClickListener(this);
		layout.findViewById(R.id.imgUrl1).setOnClickListener(this);
		layout.findViewById(R.id.imgUrl2).setOnClickListener(this);
		layout.findViewById(R.id.imgUrl3).setOnClickListener(this);
		layout.findViewById(R.id.submit).setOnClickListener(this);
		super.initView(layout);
	}

	@Override
	public void onClick(View view) {
		// Switching mode clears name, phone, address and story, so text typed about one person is
		// not sent about the other.
		if (view.getId() == R.id.othersShow) {
			layout.findViewById(R.id.addressPanel).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.virtuoso_me_sex).setVisibility(View.GONE);
			((TextView) view).setTextColor(0xff85a932);
			((TextView) layout.findViewById(R.id.myShow)).setTextColor(getResource().getColor(R.color.txt_normal_color2));
			type = "OTHER";
			((EditInputView) layout.findViewById(R.id.realName)).setBodyText("");
			((EditInputView) layout.findViewById(R.id.phone)).setBodyText("");
			((EditInputView) layout.findViewById(R.id.address)).setBodyText("");
			((EditInputView) layout.findViewById(R.id.virtuoso_me_edit_content)).setBodyText("");
			((EditInputView) layout.findViewById(R.id.virtuoso_me_edit_content)).setHint("请描述下他的绝活及他的故事");
		} else if (view.getId() == R.id.myShow) {
			layout.findViewById(R.id.addressPanel).setVisibility(View.GONE);
			layout.findViewById(R.id.virtuoso_me_sex).setVisibility(View.VISIBLE);
			((TextView) view).setTextColor(0xff85a932);
			((TextView) layout.findViewById(R.id.othersShow)).setTextColor(getResource().getColor(R.color.txt_normal_color2));
			type = "SELF";
			((EditInputView) layout.findViewById(R.id.realName)).setBodyText("");
			((EditInputView) layout.findViewById(R.id.phone)).setBodyText("");
			((EditInputView) layout.findViewById(R.id.address)).setBodyText("");
			((EditInputView) layout.findViewById(R.id.virtuoso_me_edit_content)).setBodyText("");
			((EditInputView) layout.findViewById(R.id.virtuoso_me_edit_content)).setHint("请描述下你的绝活及你的故事");
		} else if (view.getId() == R.id.virtuoso_me_sex) {
			DialogUtils.hideKeyboard(getActivity(0));
			// This fragment is passed to the popup as its click listener; the sex_man and
			// sex_woman branches below handle its choices.
			sw = DialogUtils.showSexSelectWindow(getActivity(0), layout, this);
		} else if (view.getId() == R.id.sex_man) {
			((TextView) layout.findViewById(R.id.sexTxt)).setText("男");
			sex = 0;
			// sw is still null if the popup was never opened.
			if (sw != null && sw.isShowing()) {
				sw.dismiss();
			}
		} else if (view.getId() == R.id.sex_woman) {
			((TextView) layout.findViewById(R.id.sexTxt)).setText("女");
			sex = 1;
			if (sw != null && sw.isShowing()) {
				sw.dismiss();
			}
		} else if (view.getId() == R.id.imgUrl1 || view.getId() == R.id.imgUrl2 || view.getId() == R.id.imgUrl3) {
			// Asks for a 552 by 552 image with cropping turned off; the tapped view's id goes out
			// as "index" and comes back in the result, so request code 100 serves all three slots.
			Intent cropIntent = new Intent(getActivity(0), CropImageMainActivity.class);
			cropIntent.putExtra("width", 552);
			cropIntent.putExtra("height", 552);
			cropIntent.putExtra("index", view.getId());
			cropIntent.putExtra("donotCrop", true);
			startActivityForResult(cropIntent, 100);
		} else if (view.getId() == R.id.submit) {
			ShowVirtuosityInfo vir = new ShowVirtuosityInfo();
			vir.type = type;
			vir.realName = ((EditInputView) layout.findViewById(R.id.realName)).getBodyText();
			// Checks run in the order name, phone, phone format, story; the first one to fail
			// shows its toast and returns before anything is posted.
			if (TextUtils.isEmpty(vir.realName)) {
				showToast("请输入真实姓名");
				return;
			}
			vir.phone = ((EditInputView) layout.findViewById(R.id.phone)).getBodyText();
			if (TextUtils.isEmpty(vir.phone)) {
				showToast("请输入电话号码");
				return;
			}
			// A number passes if either the mobile check or the fixed-line check accepts it.
			if (!Utils.isMobileNO(vir.phone) && !Utils.isFixedPhone(vir.phone)) {
				showToast("请输入正确的电话号码");
				return;
			}
			// The address is sent only for OTHER and the sex only for SELF; an empty address is
			// not rejected.
			if ("OTHER".equals(type)) {
				vir.address = ((EditInputView) layout.findViewById(R.id.address)).getBodyText();
			} else {
				vir.sex = sex;
			}
			vir.description = ((EditInputView) layout.findViewById(R.id.virtuoso_me_edit_content)).getBodyText();
			if (TextUtils.isEmpty(vir.description)) {
				showToast("请输入你的绝活及你的故事");
				return;
			}
			// All three views are sent whether or not a picture was picked for them; a picked
			// picture's path is stored on its view in onActivityResult.
			List<ImageView> pics = new ArrayList<ImageView>();
			pics.add((ImageView) layout.findViewById(R.id.imgUrl1));
			pics.add((ImageView) layout.findViewById(R.id.imgUrl2));
			pics.add((ImageView) layout.findViewById(R.id.imgUrl3));
			ShowVirtuosityRequest sr = new ShowVirtuosityRequest(this, getActivity(0), pics, vir);
			post(sr);
		}
	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if (req instanceof ShowVirtuosityRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				showToast("炫技成功");
				postOnUi(new Runnable() {
					public void run() {
						// Run through postOnUi; after a failed reply the form stays as it is.
						onBack();
					}
				});
			}
		}
		super.handleResponse(req, code, obj);
	}

	/**
	 * 图片裁切后的回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			switch (requestCode) {
			case 100:
				// 裁切后的回调
				String path = data.getStringExtra("cropImagePath");
				if (!TextUtils.isEmpty(path)) {
					// index is the view id that went out with the crop intent, so the picture
					// lands on the slot that was tapped.
					int index = data.getIntExtra("index", 1);
					ImageView view = (ImageView) layout.findViewById(index);
					view.setTag(R.string.orgImage, path);
					ImageLoader.getInstance().displayImage("file://" + path, view);
				}
				break;
			}
		}
	}
}
