/*
 * Shows and edits the user's bank card: real name, bank address, card number and chosen bank.
 * Fields start read-only, and the saved details are fetched unless the user is coming back from
 * BankcardChooseFragment; if no card exists yet, the form becomes editable. The chosen bank
 * travels through the shared "currBank" tag, which the picker writes and onResume and submit read.
 * Unsubmitted edits and the read-only flag are saved in onSaveInstanceState and restored only
 * after a trip to the picker. One button toggles from 编辑 (edit) to 提交 (submit), and submit checks
 * every field before sending BankCardUpdateRequest.
 */
package com.cyveno.android.yj.fragements;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.BankCardDetailModel;
import com.cyveno.android.yj.domain.BankCardInfo;
import com.cyveno.android.yj.domain.BankInfo;
import com.cyveno.android.yj.logic.BankCardUpdateRequest;
import com.cyveno.android.yj.logic.GetBankCardDetailRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.view.EditInputView;

import org.json.JSONObject;

/**
 * 输入银行卡资料
 */
public class BankCardSetFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Tapping this row opens the bank list; it responds only while editing, see
	 * switchReadOnlyStatus.
	 */
	RelativeLayout bankcaedset_choosebank;
	Button bankcaedset_chooseabankedit_submit;
	
	// 上一次获取到的银行卡信息
	BankCardDetailModel bankCardDetailModel;
	
	// 是否只读
	boolean isReadonly = true;

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_myselfbankcardset;
	}

	@Override
	protected void initView(View layout) {
		bankcaedset_chooseabankedit_submit = (Button) layout.findViewById(R.id.bankcaedset_chooseabankedit_submit);

		bankcaedset_choosebank = (RelativeLayout) layout.findViewById(R.id.bankcaedset_choosebank);

		bankcaedset_chooseabankedit_submit.setOnClickListener(this);

		// switchReadOnlyStatus(true) just below sets this listener back to null, so the bank row
		// ignores taps until editing starts.
		bankcaedset_choosebank.setOnClickListener(this);

		// The fields become editable only when the user presses 编辑 or the server reports no saved
		// card.
		switchReadOnlyStatus(true);
		// The fetch is skipped after the bank picker so that server values don't overwrite the
		// edits restored in onViewStateRestored or replace the newly picked "currBank".
		if(!(Main.getInstance().getLastFrag() instanceof BankcardChooseFragment))
			post(new GetBankCardDetailRequest(this, getActivity(0)));
		
		
		super.initView(layout);
	}
	
	@Override
	public void onResume() {
		// Shows the bank picked in BankcardChooseFragment or the one stored by the last detail
		// fetch; a null tag leaves the label as it was.
		BankInfo bi = (BankInfo) YjApplication.getInstance().getTag("currBank");
		if(bi!=null){
			((TextView)layout.findViewById(R.id.mycardbank)).setText(bi.bankName);
		}
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		String realName = ((EditInputView) layout.findViewById(R.id.bankcaedset_nameedit)).getBodyText();
		outState.putString("realName", realName);
		
		String bankAddr = ((EditInputView) layout.findViewById(R.id.bankcaedset_chooseabankedit)).getBodyText();
		outState.putString("bankAddr", bankAddr);
		
		String bankCardCode = ((EditInputView) layout.findViewById(R.id.bankcaedset_cardnumberedit)).getBodyText();
		outState.putString("bankCardCode", bankCardCode);
		
		// Saved so that coming back from the picker keeps edit mode instead of falling back to
		// read-only.
		outState.putBoolean("isReadonly", isReadonly);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Restores fields only when the previous fragment was the bank picker; any other arrival
		// relies on the detail fetch instead.
		if(Main.getInstance().getLastFrag() instanceof BankcardChooseFragment){
			if(savedInstanceState.containsKey("realName")){
				String realName = savedInstanceState.getString("realName");
				((EditInputView) layout.findViewById(R.id.bankcaedset_nameedit)).setBodyText(realName);
			}
			
			if(savedInstanceState.containsKey("bankAddr")){
				String bankAddr = savedInstanceState.getString("bankAddr");
				((EditInputView) layout.findViewById(R.id.bankcaedset_chooseabankedit)).setBodyText(bankAddr);
			}
			
			if(savedInstanceState.containsKey("bankCardCode")){
				String bankCardCode = savedInstanceState.getString("bankCardCode");
				((EditInputView) layout.findViewById(R.id.bankcaedset_cardnumberedit)).setBodyText(bankCardCode);
			}
			
			if(savedInstanceState.containsKey("isReadonly")){
				switchReadOnlyStatus(savedInstanceState.getBoolean("isReadonly"));
			}
		}
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if (req instanceof BankCardUpdateRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				showToast("银行卡信息设置成功");
				postOnUi(new Runnable() {
					
					@Override
					public void run() {
						onBack();
					}
				});
			}
		} else if (req instanceof GetBankCardDetailRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				bankCardDetailModel = getGson().fromJson(obj.toString(), BankCardDetailModel.class);
				
				// Null data means no card is saved yet, so the form opens editable for first
				// entry.
				if(bankCardDetailModel.getData()!=null){
					postOnUi(new Runnable() {
						
						@Override
						public void run() {

							((EditInputView) layout.findViewById(R.id.bankcaedset_nameedit)).setBodyText(bankCardDetailModel.getData().realName);
							((EditInputView) layout.findViewById(R.id.bankcaedset_chooseabankedit)).setBodyText(bankCardDetailModel.getData().bankAddr);
							((EditInputView) layout.findViewById(R.id.bankcaedset_cardnumberedit)).setBodyText(bankCardDetailModel.getData().bankCardCode);
							// Storing the fetched bank as "currBank" lets a later submit send its
							// bankId without the user picking the bank again.
							if(bankCardDetailModel.getData().bankInfo != null){
								YjApplication.getInstance().setTag("currBank", bankCardDetailModel.getData().bankInfo);
								((TextView)layout.findViewById(R.id.mycardbank)).setText(bankCardDetailModel.getData().bankInfo.bankName);
							}
						}
					});
				}else{
					postOnUi(new Runnable() {
						
						@Override
						public void run() {

							switchReadOnlyStatus(false);
						}
					});
				}
			}
		}
		super.handleResponse(req, code, obj);
	}

	/**
	 * 设置输入框是否只读状态，只读状态下按钮文字变为编辑，其余变为提交
	 */
	private void switchReadOnlyStatus(boolean isReadOnly) {
		isReadonly = isReadOnly;
		
		((EditInputView) layout.findViewById(R.id.bankcaedset_nameedit)).setReadOnly(isReadOnly);
		((EditInputView) layout.findViewById(R.id.bankcaedset_chooseabankedit)).setReadOnly(isReadOnly);
		((EditInputView) layout.findViewById(R.id.bankcaedset_cardnumberedit)).setReadOnly(isReadOnly);
		
		// A null listener makes the bank row ignore taps in read-only mode.
		bankcaedset_choosebank.setOnClickListener(isReadOnly?null:this);

		if (isReadOnly) {
			((Button) layout.findViewById(R.id.bankcaedset_chooseabankedit_submit)).setText("编辑");
		} else {
			((Button) layout.findViewById(R.id.bankcaedset_chooseabankedit_submit)).setText("提交");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bankcaedset_choosebank:
			loadFragment(BankcardChooseFragment.class);
			break;

		case R.id.bankcaedset_chooseabankedit_submit:
			// The mode is read from the button label, so the labels set in switchReadOnlyStatus
			// must stay identical to this string.
			if ("编辑".equals(((Button) v).getText().toString())) {
				switchReadOnlyStatus(false);
			} else {
				BankCardInfo bc = new BankCardInfo();

				// Checks run in the order name, address, card number, bank; the first empty one
				// shows a toast and returns, so each tap shows at most one message.
				bc.realName = ((EditInputView) layout.findViewById(R.id.bankcaedset_nameedit)).getBodyText().toString();
				if(TextUtils.isEmpty(bc.realName)){
					showToast("请填写真实姓名");
					return;
				}
				
				bc.bankAddr = ((EditInputView) layout.findViewById(R.id.bankcaedset_chooseabankedit)).getBodyText().toString();
				if(TextUtils.isEmpty(bc.bankAddr)){
					showToast("请填写开户银行地址");
					return;
				}
				
				bc.bankCardCode = ((EditInputView) layout.findViewById(R.id.bankcaedset_cardnumberedit)).getBodyText().toString();
				if(TextUtils.isEmpty(bc.bankCardCode)){
					showToast("请填写银行卡号");
					return;
				}
				
				// The bank comes from the shared tag, not from a field; without a pick or a
				// fetched bankInfo, submit is refused.
				BankInfo bi = (BankInfo) YjApplication.getInstance().getTag("currBank");
				if(bi == null){
					showToast("请选择开户银行");
					return;
				}
				bc.bankId = bi.bankId;
				// Success is handled in handleResponse, which shows a toast and leaves the screen
				// through onBack on the UI thread.
				BankCardUpdateRequest br = new BankCardUpdateRequest(this, getActivity(0), bc);
				post(br);
			}
			break;
		}
	}

}
