/*
 * Lists the banks returned by FindBankListRequest. A tap stores the chosen bank under the
 * "currBank" application tag and goes back, and BankCardSetFragment reads that tag in onResume.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.adapter.GeneralAdapter;
import com.cyveno.android.yj.domain.BankListModel;
import com.cyveno.android.yj.logic.FindBankListRequest;
import com.cyveno.android.yj.logic.Request;

import org.json.JSONObject;

/**
 * 选择开户银行
 */
public class BankcardChooseFragment extends BaseFragment {

	BankListModel bankListModel;
	
	ListView myself_bankcardchoose_list;
	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_myselfbankcardchoose;
	}

	@Override
	protected void initView(View layout) {
		myself_bankcardchoose_list = (ListView) layout.findViewById(R.id.myself_bankcardchoose_list);
		
		// 查询银行列表
		post(new FindBankListRequest(this, getActivity(0)));
		
		myself_bankcardchoose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// The BankInfo stored here is what BankCardSetFragment shows in onResume and whose
				// bankId it submits.
				YjApplication.getInstance().setTag("currBank", bankListModel.getData().get(position));
				BankcardChooseFragment.this.onBack();
			}
			
		});
		super.initView(layout);
	}
	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if(req instanceof FindBankListRequest && obj instanceof JSONObject && isSuccess(obj)){
			bankListModel = getGson().fromJson(obj.toString(), BankListModel.class);
			
			postOnUi(new Runnable() {
				
				@Override
				public void run() {
					// The adapter wraps the same bankListModel.getData() list that the click
					// handler indexes by position, so a tapped row maps to the bank shown on it.
					GeneralAdapter ga = new GeneralAdapter(getActivity(0),bankListModel.getData(), R.layout.bankcardchoose_listitem, new int[] { R.id.bankIcon, R.id.bankName});
					myself_bankcardchoose_list.setAdapter(ga);
				}
			});
		}
		super.handleResponse(req, code, obj);
	}
	
}
