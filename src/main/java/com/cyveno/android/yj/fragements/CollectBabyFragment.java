/*
 * Shows the user's favourite goods in a pull-to-refresh list and handles the favourites,
 * add-to-cart, cancel-favourite, immediate-buy and bank card responses. Each resume posts a bank
 * card request and a favourites request. handleResponse keeps the parsed card model, rebuilds the
 * adapter from each favourite's goodsHeadInfo, and stops the refresh spinner. The stored card
 * model decides where a successful immediate-buy response leads: to order confirmation when card
 * data exists, otherwise to bank card setup. The last favourites model sizes the next page
 * requested on pull-up.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.adapter.SuppHomeGoodsAdapter;
import com.cyveno.android.yj.domain.BankCardDetailModel;
import com.cyveno.android.yj.domain.GoodsHeadInfo;
import com.cyveno.android.yj.domain.ImmediaetelyBuyModel;
import com.cyveno.android.yj.domain.MyFavoritesInfo;
import com.cyveno.android.yj.domain.MyFavoritesModel;
import com.cyveno.android.yj.logic.AddCartRequest;
import com.cyveno.android.yj.logic.CancelFavoritesRequest;
import com.cyveno.android.yj.logic.GetBankCardDetailRequest;
import com.cyveno.android.yj.logic.ImmediatelyBuyRequest;
import com.cyveno.android.yj.logic.MyFavoritesRequest;
import com.cyveno.android.yj.logic.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectBabyFragment extends BaseFragment implements View.OnClickListener , PullToRefreshBase.OnRefreshListener2<ListView>{
	
	ImageView collectbaby_back;
	PullToRefreshListView listview;
	/**
	 * Last parsed favourites response; its queryPage drives onPullUpToRefresh, and null means no
	 * list has loaded yet.
	 */
	MyFavoritesModel model;
	/**
	 * Filled only by a successful bank card response; while it is still null, a successful
	 * immediate-buy response leads nowhere.
	 */
	BankCardDetailModel bankCardDetailModel;
	@Override
	public void onClick(View v) {
	}

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_myselfcollectbaby;
	}

	protected void initView(final View layout) {
		listview = (PullToRefreshListView) layout.findViewById(R.id.collectbaby_list);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped row carries its goods under the R.string.curgoods view tag, and that
				// goods is stored in the application under "curr_goods" before GoodsDetailFragment
				// loads.
				YjApplication.getInstance()
				.setTag("curr_goods", arg1.getTag(R.string.curgoods));
				CollectBabyFragment.this.loadFragment(GoodsDetailFragment.class);
				
			}
		});
		super.initView(layout);
	}
	@Override
	public void onResume() {
		// Both requests go out on every resume, so the card state and the list are fetched again
		// each time the screen returns.
		post(new GetBankCardDetailRequest(this, getActivity(0)));
		post(new MyFavoritesRequest(this, getActivity(0)));
		super.onResume();
	}
	
	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if(req instanceof MyFavoritesRequest){
			if(obj instanceof JSONObject&&isSuccess(obj)){
				model = getGson().fromJson(obj.toString(), MyFavoritesModel.class);
				// A null data list empties the list and shows the empty view, whose button switches Main
				// to tab 1.
				if(model.getData()!=null){
					postOnUi(new Runnable() {
						
						@Override
						public void run() {
							
							List<GoodsHeadInfo> goodsInfos = new ArrayList<GoodsHeadInfo>();
							// Each favourite adds its goodsHeadInfo, so the rows follow the order
							// of the response's data list.
							for (MyFavoritesInfo mi:model.getData()) {
								goodsInfos.add(mi.goodsHeadInfo);
							}
							SuppHomeGoodsAdapter sa = new SuppHomeGoodsAdapter(CollectBabyFragment.this, goodsInfos);
							listview.setAdapter(sa);
						}
					});
				}else{
					postOnUi(new Runnable() {
						
						@Override
						public void run() {
							listview.setAdapter(new SuppHomeGoodsAdapter(CollectBabyFragment.this, new ArrayList<GoodsHeadInfo>()));
							layout.findViewById(R.id.shopping_kong).setVisibility(View.VISIBLE);
							layout.findViewById(R.id.shoppingcart_button).setOnClickListener( new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									Main.getInstance().selectTab(1);
								}
							});
						}
					});
				}
			}
			// This runs for every favourites response, successful or not, so the pull-to-refresh
			// spinner always stops.
			postOnUi(new Runnable() {
				
				@Override
				public void run() {
					CollectBabyFragment.this.listview.onRefreshComplete();
				}
			});
		}else if(req instanceof AddCartRequest){
			if(obj instanceof JSONObject&&isSuccess(obj)){
				showToast("商品添加成功");
			}
		}else if(req instanceof CancelFavoritesRequest){
			if(obj instanceof JSONObject&&isSuccess(obj)){
				showToast("取消收藏成功");
				// After a cancel the first page is fetched again, so the removed item drops out of
				// the list.
				post(new MyFavoritesRequest(this, getActivity(0)));
			}
		}else if(req instanceof ImmediatelyBuyRequest){
			if(obj instanceof JSONObject&&isSuccess(obj)){
				if(bankCardDetailModel!=null){
					
					if(bankCardDetailModel.getData()!=null){
						// The buy response and its receiver address are stored under
						// "jieshuanList" and "currSelectedAddress" before OrderConfirmFragment is
						// loaded.
						ImmediaetelyBuyModel im = getGson().fromJson(obj.toString(), ImmediaetelyBuyModel.class);
						YjApplication.getInstance().setTag("jieshuanList", im);
						YjApplication.getInstance().setTag("currSelectedAddress",im.getData().recieverAddressInfo);
						postOnUi(new Runnable() {
							
							@Override
							public void run() {
								CollectBabyFragment.this.loadFragment(OrderConfirmFragment.class);
								
							}
						});
					}else{
						// Card details were fetched but hold no data, so the user is sent to
						// BankCardSetFragment instead of order confirmation.
						showToast("你还没设置银行卡，请先设置银行卡");
						postOnUi(new Runnable() {
							
							@Override
							public void run() {
								CollectBabyFragment.this.loadFragment(BankCardSetFragment.class);
								
							}
						});
					}
				}
			}
		}else if(req instanceof GetBankCardDetailRequest){
			if(obj instanceof JSONObject&&isSuccess(obj)){
				bankCardDetailModel = getGson().fromJson(obj.toString(), BankCardDetailModel.class);
			
			}
		}
		// The base handler sees every response, after the type-specific handling above.
		super.handleResponse(req, code, obj);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Reloads as many records as the adapter already holds, so the visible range is kept;
		// without an adapter yet it loads the first page.
		if(listview.getRefreshableView().getAdapter()!=null)
		post(new MyFavoritesRequest(this, getActivity(0),((HeaderViewListAdapter) listview.getRefreshableView().getAdapter()).getWrappedAdapter().getCount()));
		else post(new MyFavoritesRequest(this, getActivity(0)));
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Requests one page past the records counted so far: recordCount 23, pageSize 10 gives
		// pageIdx 2 and a count of 30. Without a loaded model it loads the first page.
		if(model==null){
			post(new MyFavoritesRequest(this, getActivity(0)));
			return;
		}
		int pageIdx = model.getQueryPage().recordCount/model.getQueryPage().pageSize;
		post(new MyFavoritesRequest(this, getActivity(0),(pageIdx+1)*model.getQueryPage().pageSize));
	}
	
}
