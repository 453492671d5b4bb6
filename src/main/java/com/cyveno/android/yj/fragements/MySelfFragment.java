/*
 * Builds the user's personal page, refreshing it from the server each time the fragment resumes.
 * Each refresh posts a MyHomePageRequest, and handleResponse parses the JSON reply into
 * MySelfModel. A runnable posted to the UI thread then fills the profile fields and order counters
 * and toggles the order badges in showCountMsg. Clicks go through one switch that either loads
 * another fragment or posts a sign-in QiandaoRequest. A successful sign-in triggers the same home
 * page request again, so the point total is refreshed.
 */
package com.cyveno.android.yj.fragements;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.domain.MySelfModel;
import com.cyveno.android.yj.logic.MyHomePageRequest;
import com.cyveno.android.yj.logic.QiandaoRequest;
import com.cyveno.android.yj.logic.Request;

import org.json.JSONObject;

public class MySelfFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Rows that open sub-pages or actions; init registers this fragment as the click listener of
	 * each one.
	 */
	RelativeLayout user_callcenter, user_AccountSettings, user_virtuosity,
			user_jibenall, user_feedback, userInfo_collectbaby,
			userInfo_collect_stories,user_Allorders;
	RelativeLayout user_center_segment_daifukuan,
			user_center_segment_daifahuo, user_center_segment_daishouhuo,
			user_center_segment_daipingjia, user_center_segment_tuikuan;
	TextView user_callcenter_text, user_AccountSettings_text,
			user_virtuosity_text, user_feedback_text, userInfo_collectbaby_text,
			userInfo_collect_stories_text, user_Allorders_text,
			daifukuan_image_text, daifahuo_text, daishouhuo_text,
			daipingjia_text, tuikuan_text, userInfo_title, userInfo_jifen_text;

	Button userInfo_qiandao_btn;

	ScrollView sView;

	/**
	 * Latest parsed home page reply; showCountMsg reads it, so it must be assigned before that
	 * method runs.
	 */
	MySelfModel model;

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_myself;
	}

	@Override
	protected void initView(View layout) {
		// init reads the inherited layout field rather than the parameter, so that field must
		// already be set when initView is called.
		init();
		super.initView(layout);

	}

	@Override
	public void onResume() {
		// Requesting on every resume, not just once, keeps counts and points current after
		// returning from a sub-page such as the order list.
		post(new MyHomePageRequest(this, getActivity(0)));
		super.onResume();
	}

	public void init() {

		sView = (ScrollView) layout.findViewById(R.id.myself_scrollView);

		// 客服电话
		user_callcenter = (RelativeLayout) layout
				.findViewById(R.id.user_callcenter);
		user_AccountSettings = (RelativeLayout) layout
				.findViewById(R.id.user_AccountSettings);
		user_virtuosity = (RelativeLayout) layout
				.findViewById(R.id.user_virtuosity);
		user_jibenall = (RelativeLayout) layout.findViewById(R.id.user_jibenall);
		user_feedback = (RelativeLayout) layout.findViewById(R.id.user_feedback);

		userInfo_collectbaby = (RelativeLayout) layout
				.findViewById(R.id.userInfo_collectbaby);
		userInfo_collect_stories = (RelativeLayout) layout
				.findViewById(R.id.userInfo_collect_stories);

		user_Allorders = (RelativeLayout) layout.findViewById(R.id.user_Allorders);

		// Every row shares one listener, so each id handled here needs a matching case in onClick.
		user_callcenter.setOnClickListener(this);
		user_AccountSettings.setOnClickListener(this);
		user_virtuosity.setOnClickListener(this);
		user_jibenall.setOnClickListener(this);
		user_feedback.setOnClickListener(this);
		userInfo_collectbaby.setOnClickListener(this);
		userInfo_collect_stories.setOnClickListener(this);
		user_Allorders.setOnClickListener(this);
		// 我的订单5个处理
		layout.findViewById(R.id.user_center_segment_daifukuan)
				.setOnClickListener(this);
		layout.findViewById(R.id.user_center_segment_daifahuo)
				.setOnClickListener(this);
		layout.findViewById(R.id.user_center_segment_daishouhuo)
				.setOnClickListener(this);
		layout.findViewById(R.id.user_center_segment_daipingjia)
				.setOnClickListener(this);
		layout.findViewById(R.id.user_center_segment_tuikuan)
				.setOnClickListener(this);

		// 签到
		layout.findViewById(R.id.userInfo_qiandao_btn).setOnClickListener(this);

	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {
		// Parsing happens here, but every view change is wrapped in postOnUi, so the views are
		// only touched on the UI thread.
		if (req instanceof MyHomePageRequest) {
			if (obj instanceof JSONObject) {
				if (isSuccess(obj)) {
					// The model is assigned before the runnable is queued, so the runnable and
					// showCountMsg read this reply's data.
					model = getGson().fromJson(obj.toString(), MySelfModel.class);
					postOnUi(new Runnable() {
						@Override
						public void run() {
							// fields and textids are paired by index, so "icon" goes to
							// myself_titleBG, "nickName" to userInfo_title, and so on; both arrays
							// must keep the same length and order.
							String[] fields = new String[] { "icon", "nickName",
									"userPoint", "favoriteGoodsNumber",
									"favoriteStoryNumber" };
							int[] textids = new int[] { R.id.myself_titleBG,
									R.id.userInfo_title, R.id.userInfo_jifen_text,
									R.id.userInfo_collectbaby_number,
									R.id.userInfo_collect_stories_number };
							loadFromBean(textids, fields, model.getData());

							int[] texts = new int[] { R.id.waitingForPayNum,
									R.id.waitingForSentNum,
									R.id.waitingForReceivingNum,
									R.id.waitingForEvaluateNum, R.id.refundNum };
							// These five counter views follow the same order as the five counts
							// checked in showCountMsg.
							loadFromBean(texts, model.getData().userOrderNumberBean);
							
							showCountMsg();
						}
					});
				}
			}
		} else if (req instanceof QiandaoRequest) {
			if (obj instanceof JSONObject) {
				if (isSuccess(obj)) {
					// After the points toast, the home page is requested again so the updated
					// point total is shown.
					showToast("  积分 +2  ");
					/**** 在这里刷新我的页面 *****/
					post(new MyHomePageRequest(this, getActivity(0)));
				}
			}
		}
		// The base handler runs for every request type, after the type-specific handling above.
		super.handleResponse(req, code, obj);
	}

	
	/**
	 * Each badge container's second child (index 1) is shown only for a positive count; e.g.
	 * waitingForPayNum 0 hides the pay badge and 3 shows it. Each container needs at least two
	 * children.
	 */
	private void showCountMsg() {
		if(model.getData().userOrderNumberBean.waitingForPayNum>0){
			((ViewGroup)layout.findViewById(R.id.daifukuan_image)).getChildAt(1).setVisibility(View.VISIBLE);
		}else{
			((ViewGroup)layout.findViewById(R.id.daifukuan_image)).getChildAt(1).setVisibility(View.GONE);
		}
		if(model.getData().userOrderNumberBean.waitingForSentNum>0){
			((ViewGroup)layout.findViewById(R.id.daifahuo_image)).getChildAt(1).setVisibility(View.VISIBLE);
		}else{
			((ViewGroup)layout.findViewById(R.id.daifahuo_image)).getChildAt(1).setVisibility(View.GONE);
		}
		if(model.getData().userOrderNumberBean.waitingForReceivingNum>0){
			((ViewGroup)layout.findViewById(R.id.daishouhuo_image)).getChildAt(1).setVisibility(View.VISIBLE);
		}else{
			((ViewGroup)layout.findViewById(R.id.daishouhuo_image)).getChildAt(1).setVisibility(View.GONE);
		}
		if(model.getData().userOrderNumberBean.waitingForEvaluateNum>0){
			((ViewGroup)layout.findViewById(R.id.daipingjia_image)).getChildAt(1).setVisibility(View.VISIBLE);
		}else{
			((ViewGroup)layout.findViewById(R.id.daipingjia_image)).getChildAt(1).setVisibility(View.GONE);
		}
		if(model.getData().userOrderNumberBean.refundNum>0){
			((ViewGroup)layout.findViewById(R.id.tuikuan_image)).getChildAt(1).setVisibility(View.VISIBLE);
		}else{
			((ViewGroup)layout.findViewById(R.id.tuikuan_image)).getChildAt(1).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 这里写具体的所有点击事件
		case R.id.user_jibenall:// 基本功
			loadFragment(MyScoresFragment.class);
			break;
		case R.id.userInfo_qiandao_btn:// 签到
			QiandaoRequest qr = new QiandaoRequest(this, getActivity(0));
			post(qr);
			break;
		case R.id.userInfo_collectbaby:// 我收藏的宝贝
			loadFragment(CollectBabyFragment.class);
			break;
		case R.id.userInfo_collect_stories:// 我收藏的故事
			loadFragment(CollectStoryFragment.class);
			break;
		case R.id.user_center_segment_daifukuan:// 待付款
			// All five segments open the same order list fragment, so the filter string stored
			// under the application tag "currOrderFilter" is what tells them apart; it must be set
			// before loading.
			YjApplication.getInstance().setTag("currOrderFilter", "WAITING_FOR_PAY");
			loadFragment(MyselfAllordersFragment.class);
			break;
		case R.id.user_center_segment_daifahuo:// 待发货
			YjApplication.getInstance().setTag("currOrderFilter", "WAITING_FOR_SENT");				
			loadFragment(MyselfAllordersFragment.class);
			break;
		case R.id.user_center_segment_daishouhuo:// 待收货
			YjApplication.getInstance().setTag("currOrderFilter", "WAITING_FOR_RECEIVING");				
			loadFragment(MyselfAllordersFragment.class);
			break;
		case R.id.user_center_segment_daipingjia:// 待评价
			YjApplication.getInstance().setTag("currOrderFilter", "WAITING_FOR_EVALUATE");				
			loadFragment(MyselfAllordersFragment.class);
			break;
		case R.id.user_center_segment_tuikuan:// 退款
			YjApplication.getInstance().setTag("currOrderFilter", "REFUND");				
			loadFragment(MyselfAllordersFragment.class);
			break;
		case R.id.user_Allorders:	//查看全部订单
			// Setting null clears any filter left by an earlier segment click, so the full list is
			// shown.
			YjApplication.getInstance().setTag("currOrderFilter", null);				
			loadFragment(MyselfAllordersFragment.class);
			break;
		case R.id.user_AccountSettings:// 账户设置
			loadFragment(MyselfAccountSettingsFragment.class);
			break;
		case R.id.user_virtuosity:// 才艺展示
			loadFragment(ShowSkillFragment.class);
			break;
		case R.id.user_callcenter:// 客服电话

			// The dialog asks for confirmation first; only the positive button dials, and the
			// negative one just dismisses.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(0));
			builder.setIcon(R.drawable.user_phone);
			builder.setTitle("客服电话");
			builder.setMessage("确定拨打客服电话 023-55501234 吗？");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("拨打",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which requires the CALL_PHONE permission.
							Intent intent = new Intent(
									Intent.ACTION_CALL,
									Uri.parse("tel:02355501234"));
							startActivity(intent);
						}
					});
			builder.show();
			break;
		case R.id.user_feedback:// 意见反馈
			loadFragment(CommentsAndFeedbackFragments.class);
			break;
		}
	}

}
