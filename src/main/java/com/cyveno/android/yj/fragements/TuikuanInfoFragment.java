/*
 * Shows one return application, read from the application-wide tag currReturnInfoModel, as
 * filled-in text views. initView fetches the model and leaves through onBack when it is absent.
 * Otherwise refreshViews copies eight ReturnApplyInfo fields into views, builds the amount label
 * and hides empty certificate views, then calls updateTimePanels. That method reveals each date
 * panel that has a value and sets up the countdown panel. The model and its apply info are kept in
 * fields so both helpers read the same data.
 */
package com.cyveno.android.yj.fragements;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.domain.ReturnApplyInfo;
import com.cyveno.android.yj.domain.ReturnApplyInfoModel;
import com.cyveno.android.yj.util.Utils;

public class TuikuanInfoFragment extends BaseFragment {

	/**
	 * Model taken from the application tag; its getData() supplies the apply info, the maximum
	 * return amount and traffic.
	 */
	ReturnApplyInfoModel model;
	ReturnApplyInfo ai;

	@Override
	public int getLayoutRes() {
		return R.layout.tuikuan_info_frag_layout;
	}

	@Override
	protected void initView(View layout) {
		model = (ReturnApplyInfoModel) YjApplication.getInstance().getTag(
				"currReturnInfoModel");

		// Without a stored model there is nothing to show, so the fragment backs out and skips
		// super.initView.
		if (model == null) {
			onBack();
			return;
		}

		ai = model.getData().returnApplyInfo;

		refreshViews();

		super.initView(layout);
	}

	private void refreshViews() {

		// fields and ids hold eight entries each in matching order, so adding a field means adding
		// its view id at the same position.
		String[] fields = new String[] { "reason", "refundAmount","bankName","accountName","accountNo","certificate1","certificate2","certificate3" ,}; 
        int[] ids=new int[]{
			R.id.bankcaedset_nameedit,R.id.bankcaedset_cardnumberedit,R.id.mycardbank,R.id.bankcaedset_chooseabankedit,
			R.id.bankcard_edit,R.id.certificate1,R.id.certificate2,R.id.certificate3,
		};
		
		// After the bean is loaded, the amount label adds maxReturnAmount and traffic as doubles,
		// so 90 and 10 give 100.0, with traffic also printed on its own; layout is the inherited
		// view root.
		loadFromBean(ids, fields, ai);
		
		((TextView)layout.findViewById(R.id.returnmn)).setText("最多可退￥"+(model.getData().maxReturnAmount.doubleValue()+model.getData().traffic.doubleValue())+",含发货邮费"+model.getData().traffic+"元");

		// Each certificate view is set GONE, taking no space, when its value is null or empty per
		// TextUtils.isEmpty.
		if (TextUtils.isEmpty(ai.certificate1)) {
			layout.findViewById(R.id.certificate1).setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(ai.certificate2)) {
			layout.findViewById(R.id.certificate2).setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(ai.certificate3)) {
			layout.findViewById(R.id.certificate3).setVisibility(View.GONE);
		}
		
		updateTimePanels();
	}

	/**
	 * Does nothing when ai is null. Each date panel is made visible only when its date string is
	 * non-empty; none is hidden here, so the others keep whatever visibility they already had.
	 */
	private void updateTimePanels() {
		if (ai != null) {
			loadFromBean(
					new int[] { R.id.applyDate, R.id.suppRefundDate,
							R.id.suppAgreeDate, R.id.plartformApplyDate,
							R.id.platformSentenceDate, R.id.userCancelDate,
							R.id.suppTransferDate }, ai);

			if (!TextUtils.isEmpty(ai.applyDate)) {
				layout.findViewById(R.id.applyDatePanel).setVisibility(
						View.VISIBLE);
			}

			if (!TextUtils.isEmpty(ai.suppRefundDate)) {
				layout.findViewById(R.id.suppRefundDatePanel).setVisibility(
						View.VISIBLE);
			}

			if (!TextUtils.isEmpty(ai.suppAgreeDate)) {
				layout.findViewById(R.id.suppAgreeDatePanel).setVisibility(
						View.VISIBLE);
			}

			if (!TextUtils.isEmpty(ai.plartformApplyDate)) {
				layout.findViewById(R.id.plartformApplyDatePanel)
						.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(ai.platformSentenceDate)) {
				layout.findViewById(R.id.platformSentenceDatePanel)
						.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(ai.userCancelDate)) {
				layout.findViewById(R.id.userCancelDatePanel).setVisibility(
						View.VISIBLE);
			}

			if (!TextUtils.isEmpty(ai.suppTransferDate)) {
				layout.findViewById(R.id.suppTransferDatePanel).setVisibility(
						View.VISIBLE);
			}

			// countDown is unboxed only after the null check; a value of 0 or below leaves the
			// countdown panel untouched.
			if (ai.countDown != null) {
				try {
					long cd = ai.countDown;
					if (cd > 0) {
						layout.findViewById(R.id.orderCountDownPannel)
								.setVisibility(View.VISIBLE);
						// The countdown starts on the countDown view with its prefix before the
						// status label is chosen below.
						Utils.countDown(
								((TextView) layout.findViewById(R.id.countDown)),
								cd, "还有", true);

						if ("APPLY_RETURN".equals(ai.returnStatue)) {
							((TextView) layout
									.findViewById(R.id.countTypeText))
									.setText("等待卖家处理：");
						} else if ("PLATFORM_INTERVENTION"
								.equals(ai.returnStatue)) {
							((TextView) layout
									.findViewById(R.id.countTypeText))
									.setText("申请平台介入：");
						} else {
							// For any status other than the two named ones the panel just shown is
							// hidden again, though its countdown has already been started.
							layout.findViewById(R.id.orderCountDownPannel)
							.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {

				}
			}
		}
	}

}
