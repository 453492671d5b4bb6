/*
 * Adapter for a list of orders. Each row shows the shop name, the total, the state text and one
 * sub-row per goods item, followed by a separator line. Up to three action buttons get labels
 * chosen by the order state. Rows are kept per position in a SparseArray instead of using
 * convertView, so getView refreshes a stored row in place. Clicks are dispatched on the button's
 * label text and the order stored as its tag: confirm dialogs post requests through the fragment,
 * and other actions store YjApplication tags and load fragments. The labels in chageOperation and
 * onClick must match exactly.
 */
package com.cyveno.android.yj.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.LoginFinishModel;
import com.cyveno.android.yj.domain.OrderDetailBean;
import com.cyveno.android.yj.domain.OrderHeadInfo;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.fragements.PinjiaFragment;
import com.cyveno.android.yj.fragements.WuliuFragment;
import com.cyveno.android.yj.logic.CancelOrderRequest;
import com.cyveno.android.yj.logic.ConfireReceiptRequest;
import com.cyveno.android.yj.logic.DeleteOrderRequest;
import com.cyveno.android.yj.logic.ExtendDeliverRequest;
import com.cyveno.android.yj.logic.GetUnionTnRequest;
import com.cyveno.android.yj.logic.RemindDeliverRequest;
import com.cyveno.android.yj.util.DialogUtils;

import java.util.List;

public class AllOrdersAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Bean field names, kept in the same order as the view ids in res and passed together with
	 * them to loadFromBean.
	 */
	String[] res_field = { "shopName", "tatalAmount" };
	private int[] res = { R.id.listitem_title, R.id.listitem_content_allprice_number };

	/**
	 * Same pairing with res2, but for each goods item's sub-row.
	 */
	String[] res_field2 = {"mainPicture", "goodsHeadName", "goodsHeadPrice", "goodsHeadCount"};
	private int[] res2 = {R.id.listitem_content_image, R.id.listitem_content_name, R.id.listitem_content_price, R.id.listitem_content_number};

	private BaseFragment mContext;
	private List<OrderDetailBean> dataList;
	/**
	 * Holds one inflated row per position for the adapter's lifetime; views handed in as
	 * convertView are ignored.
	 */
	SparseArray<ViewGroup> caches;
	public AllOrdersAdapter(BaseFragment ctx,List<OrderDetailBean> cr){
		mContext=ctx;
		dataList=cr;
		caches=new SparseArray<ViewGroup>();
	}
	
	@Override
	public int getCount() {
		// A null list yields an empty list view.
		return dataList==null? 0:dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean; the bean is reached through view tags.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=caches.get(position);
		if(view==null){
			view=LayoutInflater.from(mContext.getActivity(0)).inflate(R.layout.goocqyj_myselfallorders_listitem, null);
			caches.put(position, (ViewGroup)view);
		}
		OrderDetailBean ii=dataList.get(position);
		TextView tv=(TextView)view.findViewById(R.id.listitem_state);
		tv.setText(YjApplication.getOrderStateText(ii.orderState));
		
		mContext.loadFromBean(view, res, res_field, ii);
		
		ViewGroup vg=(ViewGroup)view.findViewById(R.id.allorders_listitem_content);
		// Cached rows keep their old children, so without clearing them the goods lines would pile
		// up on every getView.
		vg.removeAllViews();
		// Each goods item adds a sub-row and then a line, so n items give 2n children.
		for(int i=0;i<ii.goodsBeanList.size();i++){
			View sub=View.inflate(mContext.getActivity(0), R.layout.allorders_item_sublayout, null);
			((TextView)sub.findViewById(R.id.totalAmount)).setText("" + ii.goodsBeanList.get(i).goodsHeadCount);
			((Main)mContext.getActivity(0)).getCurrentFragement().loadFromBean(sub, res2, res_field2, ii.goodsBeanList.get(i));
			
			// The goods bean goes on the sub-row's tag; the order itself goes on the row tag and
			// on the three buttons.
			sub.setTag(ii.goodsBeanList.get(i));
			vg.addView(sub);
			addLine(vg);
		}
		view.setTag(ii);
		
		chageOperation(view, ii, position);
		return view;
	}

	/**
	 * Maps order state to button labels. For example, WAITING_FOR_PAY hides button2 and sets
	 * button3 to cancel and button4 to pay, while WAITING_FOR_SENT keeps only button4 for the
	 * delivery reminder.
	 */
	private void chageOperation(View vg, OrderDetailBean order, int positon) {
		String state = order.orderState;
		// Rows are cached per position, so whatever an earlier state hid is shown again first.
		vg.findViewById(R.id.listitem_content_button).setVisibility(View.VISIBLE);
		vg.findViewById(R.id.listitem_content_allprice_buttonxian).setVisibility(View.VISIBLE);
		vg.findViewById(R.id.button2).setVisibility(View.VISIBLE);
		vg.findViewById(R.id.button3).setVisibility(View.VISIBLE);
		vg.findViewById(R.id.button4).setVisibility(View.VISIBLE);
		if("WAITING_FOR_PAY".equals(state)){
			((TextView)vg.findViewById(R.id.button2)).setVisibility(View.GONE);
			((TextView)vg.findViewById(R.id.button3)).setText("取消订单");
			((TextView)vg.findViewById(R.id.button4)).setText("付款");
		}else if("WAITING_FOR_SENT".equals(state)){
			((TextView)vg.findViewById(R.id.button2)).setVisibility(View.GONE);
			((TextView)vg.findViewById(R.id.button3)).setVisibility(View.GONE);
			((TextView)vg.findViewById(R.id.button4)).setText("提醒发货");
		}else if("WAITING_FOR_RECEIVING".equals(state)){
			((TextView)vg.findViewById(R.id.button2)).setText("延长收货");
			((TextView)vg.findViewById(R.id.button3)).setText("查看物流");
			((TextView)vg.findViewById(R.id.button4)).setText("确认收货");
		}else if("WAITING_FOR_EVALUATE".equals(state)){
			((TextView)vg.findViewById(R.id.button2)).setText("删除订单");
			((TextView)vg.findViewById(R.id.button3)).setText("查看物流");
			((TextView)vg.findViewById(R.id.button4)).setText("评价");
		}else if("REFUND".equals(state)){
			((TextView)vg.findViewById(R.id.button2)).setVisibility(View.GONE);
			((TextView)vg.findViewById(R.id.button3)).setText("查看物流");
			((TextView)vg.findViewById(R.id.button4)).setVisibility(View.GONE);
		}else{
			// Unknown states hide the whole button bar.
			vg.findViewById(R.id.listitem_content_button).setVisibility(View.GONE);
			vg.findViewById(R.id.listitem_content_allprice_buttonxian).setVisibility(View.GONE);
		}
		((TextView)vg.findViewById(R.id.button2)).setOnClickListener(this);
		((TextView)vg.findViewById(R.id.button3)).setOnClickListener(this);
		((TextView)vg.findViewById(R.id.button4)).setOnClickListener(this);
		
		((TextView)vg.findViewById(R.id.button2)).setTag(order);
		((TextView)vg.findViewById(R.id.button3)).setTag(order);
		((TextView)vg.findViewById(R.id.button4)).setTag(order);
	}

	/**
	 * Appends a separator one px1 dimension high that fills the parent's width.
	 */
	private void addLine(ViewGroup parent) {
		View line=new View(mContext.getActivity(0));
		line.setBackgroundColor(mContext.getColor(R.color.line_color));
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
				(int)mContext.getDimension(R.dimen.px1));
		parent.addView(line,lp);
	}

	/**
	 * Finds the action from the button's current text; a label not listed here does nothing.
	 */
	@Override
	public void onClick(View view) {
		OrderDetailBean ob=(OrderDetailBean)view.getTag();
		final String orderId=ob.orderId;
		String bText=((TextView)view).getText().toString();
		if("取消订单".equals(bText)){
			// For this and the other confirm dialogs, the request is posted only when the positive
			// button is pressed.
			DialogUtils.ShowDialog(mContext.getActivity(0), null, "您是否确定取消该订单?", "确定", "取消",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which==DialogInterface.BUTTON_POSITIVE){
								CancelOrderRequest er=new CancelOrderRequest(mContext, mContext.getActivity(0), orderId);
								mContext.post(er);
							}
						}
					});
		}else if("付款".equals(bText)){
			// Payment details are stored in the orderInfo tag before GetUnionTnRequest is posted.
			OrderHeadInfo oi=new OrderHeadInfo();
			oi.orderHeadAmount=ob.tatalAmount;
			oi.orderHeadNo=ob.orderNo;
			oi.orderHeadId=ob.orderId;
			YjApplication.getInstance().setTag("orderInfo", oi);
			GetUnionTnRequest gr=new GetUnionTnRequest(mContext, mContext.getActivity(0), orderId);
			mContext.post(gr);
		}else if("提醒发货".equals(bText)){
			RemindDeliverRequest rr=new RemindDeliverRequest(mContext, mContext.getActivity(0), orderId);
			mContext.post(rr);
		}else if("延长收货".equals(bText)){
			// The dialog title is the nickname from the loginmode model stored at login.
			LoginFinishModel lm=(LoginFinishModel)YjApplication.getInstance().getTag("loginmode");
			DialogUtils.ShowDialog(mContext.getActivity(0), lm.getData().getNickName(),
				"您确定延长收货？\n每笔订单只能延长一次", "确定", "取消",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
					        if(which==DialogInterface.BUTTON_POSITIVE){
					        	ExtendDeliverRequest er=new ExtendDeliverRequest(mContext, mContext.getActivity(0), orderId);
					        	mContext.post(er);
							}
				
						}
					});
		}else if("查看物流".equals(bText)){
			// Both the logistics company and the number must be present; they are passed to
			// WuliuFragment through the kuaidiCompany and kuaidiId tags.
			if(TextUtils.isEmpty(ob.logisticsName) ||
					TextUtils.isEmpty(ob.logisticsNo)){
				BaseFragment.showToast("该订单还没有物流信息");
			}else{
				YjApplication.getInstance().setTag("kuaidiCompany", ob.logisticsName);
				YjApplication.getInstance().setTag("kuaidiId", ob.logisticsNo);
				mContext.loadFragment(WuliuFragment.class);
			}
		}else if("确认收货".equals(bText)){
			DialogUtils.ShowDialog(mContext.getActivity(0), "确定收货",
					"您确定要收货吗", "确定", "取消",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
						        if(which==DialogInterface.BUTTON_POSITIVE){
						        	ConfireReceiptRequest cr=new ConfireReceiptRequest(mContext, mContext.getActivity(0), orderId);
						        	mContext.post(cr);
								}
					
							}
						});
		}else if("删除订单".equals(bText)){
			DialogUtils.ShowDialog(mContext.getActivity(0), null, "是否确定删除该订单?", "确定", "取消",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which==DialogInterface.BUTTON_POSITIVE){
								DeleteOrderRequest dr=new DeleteOrderRequest(mContext, mContext.getActivity(0), orderId);
								mContext.post(dr);
							}
						}
					});
		}else if("评价".equals(bText)){
			// The order id reaches PinjiaFragment through the currOrderId tag, set before the
			// fragment loads.
			YjApplication.getInstance().setTag("currOrderId", ob.orderId);
			mContext.loadFragment(PinjiaFragment.class);
		}
	}

	/**
	 * Callback shape that receives a row view, its position and a data object.
	 */
	public interface ItemAlterEnable{
		void alterItem(View item, int pos, Object obj);
	}
}
