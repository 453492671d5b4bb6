/*
 * Sends a BankCardInfo as the customer parameter named bankCard to /bankCard/update.do, with the
 * tgt parameter attached.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.BankCardInfo;

public class BankCardUpdateRequest extends BaseYijiRequest<Object> {

	public BankCardUpdateRequest(IResponseHandler respHandler, Context ctx,BankCardInfo cardInfo) {
		super(respHandler, ctx);
		service="/bankCard/update.do";
		needTgt=true;
		customerParamsName="bankCard";
		getCommonParams().customerParam=cardInfo;
	}
	
}
