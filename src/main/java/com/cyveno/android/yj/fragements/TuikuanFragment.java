/*
 * Edits and submits a refund application. initView takes the ReturnApplyModel from the
 * "currReturnInfoModel" tag, leaving at once if there is none, and shows its fields; a bank chosen
 * in BankcardChooseFragment is read from the "currBank" tag in onResume. Typed text is saved in
 * onSaveInstanceState and put back in onViewStateRestored when the last fragment was the bank
 * picker. Certificate pictures come from CropImageMainActivity through onActivityResult. The
 * submit button copies the validated form into the ReturnApplyInfo and posts a create or update
 * request; on success, handleResponse shows a toast and goes back.
 */
package com.cyveno.android.yj.fragements;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.crop.CropImageMainActivity;
import com.cyveno.android.yj.domain.BankInfo;
import com.cyveno.android.yj.domain.ReturnApplyInfo;
import com.cyveno.android.yj.domain.ReturnApplyModel;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.TuikuanSubmitRequest;
import com.cyveno.android.yj.logic.UpdateReturnApplyRequest;
import com.cyveno.android.yj.view.EditInputView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TuikuanFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * "0" hides the picture area, and "1" makes submit send the three certificate views; any other
	 * value does neither.
	 */
	String nendCertificate;
	/**
	 * This is the model's own ReturnApplyInfo, and submit writes the form values into it directly.
	 */
	ReturnApplyInfo ai;
	RelativeLayout bankcaedset_choosebank;
	Button returnsubmit;
	ReturnApplyModel model;
	Double price;
	Double yunfee;
	/**
	 * Refreshed on every resume from "currBank"; onBack removes that tag.
	 */
	BankInfo bi;
	@Override
	public int getLayoutRes() {
		return R.layout.tuikuan_frag_layout;
	}
	@Override
	protected void initView(View layout) {
		model = (ReturnApplyModel) YjApplication.getInstance().getTag("currReturnInfoModel");
		// Without a model the fragment goes back and returns, so super.initView is not called.
		if(model == null) {
			onBack();
			return;
		}
		this.ai = model.getData().returnApplyInfo;
		returnsubmit = (Button) layout.findViewById(R.id.returnsubmit);
		bankcaedset_choosebank = (RelativeLayout) layout.findViewById(R.id.bankcaedset_choosebank);
		layout.findViewById(R.id.certificate1).setOnClickListener(this);
		layout.findViewById(R.id.certificate2).setOnClickListener(this);
		layout.findViewById(R.id.certificate3).setOnClickListener(this);

		returnsubmit.setOnClickListener(this);
		bankcaedset_choosebank.setOnClickListener(this);
		refreshViews();
		super.initView(layout);
	}
	
	private void refreshViews() {
		String[] fields = new String[] { "reason", "refundAmount",
				"bankName", "accountName", "accountNo", "certificate1",
				"certificate2", "certificate3" };
		// Paired by position with fields: reason goes to nameedit, refundAmount to cardnumberedit,
		// bankName to mycardbank, accountName to chooseabankedit and accountNo to bankcard_edit.
		int[] ids = { R.id.bankcaedset_nameedit,
				R.id.bankcaedset_cardnumberedit, R.id.mycardbank,
				R.id.bankcaedset_chooseabankedit, R.id.bankcard_edit,R.id.certificate1,R.id.certificate2,R.id.certificate3 };
		// The limit shown adds traffic to maxReturnAmount, so a maximum of 100 with traffic 10
		// shows a limit of 110, of which 10 is postage.
		loadFromBean(ids, fields, ai);
		((TextView) layout.findViewById(R.id.returnmn)).setText("最多可退￥"
				+ (model.getData().maxReturnAmount + model.getData().traffic) +",含发货邮费"+model.getData().traffic+"元");
		this.nendCertificate =  model.getData().nendCertificate;
		if("0".equals(nendCertificate)) {
			layout.findViewById(R.id.picupload).setVisibility(View.GONE);
		}
	}
	/**
	 * Only the four text fields are saved; the bank and the certificate pictures are not.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		String reson = ((EditInputView) layout.findViewById(R.id.bankcaedset_nameedit)).getBodyText();
		outState.putString("reson", reson);
		
		
		String money =((EditInputView) layout.findViewById(R.id.bankcaedset_cardnumberedit)).getBodyText();
		outState.putString("money", money);

		String huName = ((EditInputView) layout.findViewById(R.id.bankcaedset_chooseabankedit)).getBodyText();
		outState.putString("huName", huName);
		
		String bankcard =((EditInputView) layout.findViewById(R.id.bankcard_edit)).getBodyText();
		outState.putString("bankcard",bankcard);
		
		
		super.onSaveInstanceState(outState);
	}
	
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Typed text is restored only when returning from the bank picker. In every other case
		// refreshViews reloads the fields from ai, replacing what the view held.
		if(Main.getInstance().getLastFrag() instanceof BankcardChooseFragment) {
			if(savedInstanceState.containsKey("reson"))
				((EditInputView) layout.findViewById(R.id.bankcaedset_nameedit)).setBodyText(savedInstanceState.getString("reson"));
			if(savedInstanceState.containsKey("money"))
				((EditInputView) layout.findViewById(R.id.bankcaedset_cardnumberedit)).setBodyText(savedInstanceState.getString("money"));
			if(savedInstanceState.containsKey("huName"))
				((EditInputView) layout.findViewById(R.id.bankcaedset_chooseabankedit)).setBodyText(savedInstanceState.getString("huName"));
			if(savedInstanceState.containsKey("bankcard"))
				((EditInputView) layout.findViewById(R.id.bankcard_edit)).setBodyText(savedInstanceState.getString("bankcard"));	
		} else {
			refreshViews();
		}
		
	}
	
	public void onResume() {
		// Only the mycardbank label shows the new bank here; ai.bankId and ai.bankName are
		// overwritten only on submit.
		bi = (BankInfo) YjApplication.getInstance().getTag("currBank");
		if(bi != null)
		((TextView)layout.findViewById(R.id.mycardbank)).setText(bi.bankName);
		super.onResume();
	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {
		// Both success paths go back on the UI thread, and going back also clears "currBank".
		if(req instanceof TuikuanSubmitRequest) {
			if(obj instanceof JSONObject && isSuccess(obj)) {
				showToast("退款申请成功");
				postOnUi(new Runnable() {
					
					@Override
					public void run() {
						onBack();
					}
				});
			}
		} else if(req instanceof UpdateReturnApplyRequest) {
			if(obj instanceof JSONObject && isSuccess(obj)) {
				showToast("修改退款申请成功");
				postOnUi(new Runnable() {
					
					@Override
					public void run() {
						onBack();
					}
				});
			}
		}

		super.handleResponse(req, code, obj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bankcaedset_choosebank:
			loadFragment(BankcardChooseFragment.class);
			break;
		case R.id.certificate1:
		case R.id.certificate2:
		case R.id.certificate3:
			// The tapped view's id travels as "index", so onActivityResult can put the picture on
			// the matching certificate view.
			Intent cropIntent = new Intent(getActivity(0), CropImageMainActivity.class);
			cropIntent.putExtra("width", 552);
			cropIntent.putExtra("height", 552);
			cropIntent.putExtra("index", v.getId());
			cropIntent.putExtra("donotCrop", true);
			startActivityForResult(cropIntent, 100);
			break;
		case R.id.returnsubmit:
			ai.reason = ((EditInputView) layout.findViewById(R.id.bankcaedset_nameedit)).getBodyText();
			if(TextUtils.isEmpty(ai.reason)) {
				showToast("请填写退款原因");
				return;
			}
			String returnmoney =((EditInputView) layout.findViewById(R.id.bankcaedset_cardnumberedit)).getBodyText();
			if(TextUtils.isEmpty(returnmoney)) {
				showToast("请填写退款金额");
				return;
			} else {
				try {
					ai.refundAmount = Double.parseDouble(returnmoney);
				} catch (Exception e) {
					showToast("输入的金额格式不正确");
					return;
				}
				
			}
			if(ai.refundAmount <= 0) {
				showToast("退款金额大于0");
				return;
			}
			// A bank in the "currBank" tag overrides the one the refund application holds.
			if(bi != null) {
				ai.bankId = bi.bankId;
				ai.bankName = bi.bankName;
			}
			ai.accountName = ((EditInputView) layout.findViewById(R.id.bankcaedset_chooseabankedit)).getBodyText();
			// Passes when the bank comes from either "currBank" or the application already held.
			if(ai.bankId == null) {
				showToast("请选择银行");
				return;
			}
			if(TextUtils.isEmpty(ai.accountName)) {
				showToast("请输入开户名");
				return;
			}
			ai.accountNo = ((EditInputView) layout.findViewById(R.id.bankcard_edit)).getBodyText();
			if(TextUtils.isEmpty(ai.accountNo)) {
				showToast("请输入镇行卡号");
				return;
			}
			// Stays empty unless nendCertificate is "1", so the request then gets no pictures.
			List<ImageView> pics = new ArrayList<ImageView>();
			if("1".equals(nendCertificate)) {
				pics.add((ImageView) layout.findViewById(R.id.certificate1));
				pics.add((ImageView) layout.findViewById(R.id.certificate2));
				pics.add((ImageView) layout.findViewById(R.id.certificate3));
			}
			// All seven date fields are cleared on ai before it goes into either request.
			ai.suppAgreeDate = null;
			ai.plartformApplyDate= null;
			ai.platformSentenceDate = null;
			ai.suppTransferDate = null;
			ai.userCancelDate = null;
			ai.applyDate = null;
			ai.suppRefundDate = null;
			// An empty or null returnApplyId means a new application; otherwise the existing one
			// is updated.
			if (TextUtils.isEmpty(ai.returnApplyId)) {
				TuikuanSubmitRequest tr = new TuikuanSubmitRequest(this, getActivity(0), pics, ai);
				post(tr);
			} else {
				UpdateReturnApplyRequest ua = new UpdateReturnApplyRequest(this, getActivity(0), pics, ai);
				post(ua);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Removing "currBank" keeps this pick from carrying over into the next refund form.
	 */
	public boolean onBack() {
		YjApplication.getInstance().removeTag("currBank");
		return super.onBack();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the certificate view unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (data != null) {
			switch (requestCode) {
			case 100:
				String path = data.getStringExtra("cropImagePath");
				if (!TextUtils.isEmpty(path)) {
					// Falls back to 1 when "index" is missing. The view found by that id keeps the
					// file path under R.string.orgImage and shows the image.
					int index = data.getIntExtra("index", 1);
					ImageView view = (ImageView) layout.findViewById(index);
					view.setTag(R.string.orgImage, path);
					ImageLoader.getInstance().displayImage("file://" + path,
							view);
				}
				break;
			default:
				break;
			}
		}
	}
}
