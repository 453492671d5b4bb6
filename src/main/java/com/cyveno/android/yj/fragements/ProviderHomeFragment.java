/*
 * Shows a supplier's home page: stories, goods, profile fields and certification badges. On resume
 * it reads the supplier from the "curSupp" tag and shows the cached cart count. It then requests
 * the supplier index, and the parsed response fills the page on the UI thread. The same
 * handleResponse also handles the add-to-cart, buy-now, save-favourite and cancel-favourite
 * replies, sharing state through application tags. An add-to-cart reply updates "orderCartCount".
 * A buy-now reply sets "jieshuanList" and "currSelectedAddress" before opening order confirmation.
 * A story tap sets "curr_story" and "curr_supp" before opening the story detail screen.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.adapter.SuppHomeGoodsAdapter;
import com.cyveno.android.yj.adapter.SuppHomeStorysAdapter;
import com.cyveno.android.yj.domain.GoodsHeadInfo;
import com.cyveno.android.yj.domain.ImmediaetelyBuyModel;
import com.cyveno.android.yj.domain.StorysHeadInfo;
import com.cyveno.android.yj.domain.SuppHomeModel;
import com.cyveno.android.yj.domain.UserHeadInfo;
import com.cyveno.android.yj.logic.AddCartRequest;
import com.cyveno.android.yj.logic.CancelFavoritesRequest;
import com.cyveno.android.yj.logic.ImmediatelyBuyRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.SaveFavorRequest;
import com.cyveno.android.yj.logic.SuppIndexRequest;
import com.cyveno.android.yj.util.Utils;

import org.json.JSONObject;

public class ProviderHomeFragment extends BaseFragment implements View.OnClickListener {

	ListView goodsListView, listview;
	SuppHomeModel model;
	/**
	 * Supplier read from the "curSupp" tag on resume. Its suppId drives the index request, and it
	 * is also handed to the story adapter and passed on with story taps.
	 */
	UserHeadInfo curSuppInfo;

	@Override
	public int getLayoutRes() {

		return R.layout.seller_home;
	}

	@Override
	public void initView(View layout) {

		listview = (ListView) layout.findViewById(R.id.storyList);
		goodsListView = (ListView) layout.findViewById(R.id.goodsList);
		layout.findViewById(R.id.shoppingCart).setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped row carries its story in its view tag under R.string.curstory. Both
				// tags are set before the story detail screen loads.
				YjApplication.getInstance().setTag("curr_story", view.getTag(R.string.curstory));
				YjApplication.getInstance().setTag("curr_supp", curSuppInfo);
				loadFragment(StoryDetailFragment.class);

			}
		});

		super.initView(layout);
	}

	@Override
	public void onResume() {

		curSuppInfo = (UserHeadInfo) YjApplication.getInstance().getTag("curSupp");
		Integer orderCartCount = (Integer) YjApplication.getInstance().getTag("orderCartCount");
		// The badge is filled and shown only when a count is cached. With no count it keeps the
		// state the layout gives it.
		if (orderCartCount != null) {
			((TextView) layout.findViewById(R.id.mycart)).setText("" + orderCartCount);
			((TextView) layout.findViewById(R.id.mycart)).setVisibility(View.VISIBLE);
		}

		post(new SuppIndexRequest(this, getActivity(0), curSuppInfo.suppId));
		super.onResume();

	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {

		if (req instanceof SuppIndexRequest) {
			if (obj instanceof JSONObject) {
				if (isSuccess(obj)) {
					// The whole response body is parsed, and getData().supplierBean holds the page
					// content.
					model = getGson().fromJson(obj.toString(), SuppHomeModel.class);
					postOnUi(new Runnable() {

						@Override
						public void run() {

							// A list whose part of the response is null is set to GONE, so that
							// section takes no space.
							if (model.getData().supplierBean.storyHeadList != null) {

								listview.setVisibility(View.VISIBLE);
								listview.setAdapter(new SuppHomeStorysAdapter(ProviderHomeFragment.this, model
										.getData().supplierBean.storyHeadList, curSuppInfo));
								Utils.setListViewHeightBasedOnChildren(listview, 0);
							} else {
								listview.setVisibility(View.GONE);
							}
							if (model.getData().supplierBean.goodsHeadList != null) {
								goodsListView.setVisibility(View.VISIBLE);

								goodsListView.setAdapter(new SuppHomeGoodsAdapter(ProviderHomeFragment.this,
										model.getData().supplierBean.goodsHeadList));
								Utils.setListViewHeightBasedOnChildren(goodsListView, 0);
							} else {
								goodsListView.setVisibility(View.GONE);
							}

							// The fields and ids arrays pair by index: shopName goes into
							// suppname, icon into myself_titleBG, introduction into indro, and
							// backImg into bannerImg.
							String[] fields = { "shopName", "icon", "introduction", "backImg" };
							int[] ids = { R.id.suppname, R.id.myself_titleBG, R.id.indro, R.id.bannerImg };
							loadFromBean(ids, fields, model.getData().supplierBean);

							// A badge is shown when its status is 1. No branch here hides a badge
							// again on a later response.
							if (model.getData().supplierBean.personalHealthStatus == 1) {
								layout.findViewById(R.id.jiankan_zhen).setVisibility(View.VISIBLE);
							}
							if (model.getData().supplierBean.entityStoreStatus == 1) {
								layout.findViewById(R.id.shiti_zhen).setVisibility(View.VISIBLE);
							}
							if (model.getData().supplierBean.foodSafetyStatus == 1) {
								layout.findViewById(R.id.qs_zhen).setVisibility(View.VISIBLE);
							}

						}
					});
				}

			}
		} else if (req instanceof AddCartRequest) {
			if (obj instanceof JSONObject) {
				if (isSuccess(obj)) {
					showToast("商品添加成功!");
					postOnUi(new Runnable() {

						@Override
						public void run() {

							// The count changes only if it was cached: 3 becomes 4, is stored back
							// in the tag and shown on the badge. With no cached count nothing is
							// updated.
							Integer orderCartCount = (Integer) YjApplication.getInstance().getTag("orderCartCount");
							if (orderCartCount != null) {
								orderCartCount += 1;
								YjApplication.getInstance().setTag("orderCartCount", orderCartCount);
								((TextView) layout.findViewById(R.id.mycart)).setText("" + orderCartCount);
								((TextView) layout.findViewById(R.id.mycart)).setVisibility(View.VISIBLE);
							}

						}
					});
				}
			}
		} else if (req instanceof ImmediatelyBuyRequest) {
			if (obj instanceof JSONObject) {
				if (isSuccess(obj)) {

					// The parsed result and its receiver address are stored as tags before order
					// confirmation opens. The shipping address screen clears "currSelectedAddress"
					// when it resumes.
					ImmediaetelyBuyModel im = getGson().fromJson(obj.toString(), ImmediaetelyBuyModel.class);
					YjApplication.getInstance().setTag("jieshuanList", im);
					YjApplication.getInstance().setTag("currSelectedAddress", im.getData().recieverAddressInfo);
					postOnUi(new Runnable() {

						@Override
						public void run() {

							loadFragment(OrderConfirmFragment.class);

						}
					});

				}
			}
		} else if (req instanceof SaveFavorRequest) {
			if (obj instanceof JSONObject) {
				if (isSuccess(obj)) {
					postOnUi(new Runnable() {

						@Override
						public void run() {
							// The request carries the image and text views of the tapped row, and
							// the image's tag holds the row's GoodsHeadInfo or StorysHeadInfo, whose
							// favourite flag is switched to "1".
							ImageView iv = ((SaveFavorRequest) req).getImgView();
							iv.setImageResource(R.drawable.collection_sel);
							if (iv.getTag() instanceof StorysHeadInfo) {
								((StorysHeadInfo) iv.getTag()).isFavoriteOrNot = "1";
							} else {
								((GoodsHeadInfo) iv.getTag()).isFavoriteOrNot = "1";
							}
							((SaveFavorRequest) req).getTxtView().setText("取消收藏");
						}
					});

					// The toast is raised where the response is handled, apart from the view
					// update posted above.
					showToast("收藏成功!");

				}

			}
		} else if (req instanceof CancelFavoritesRequest) {
			if (obj instanceof JSONObject) {
				if (isSuccess(obj)) {
					postOnUi(new Runnable() {

						@Override
						public void run() {
							// Mirrors the save case: the favourite flag goes back to "0", the icon
							// to the unselected drawable and the label to "收藏".
							ImageView iv = ((CancelFavoritesRequest) req).getImgView();
							if (iv.getTag() instanceof StorysHeadInfo) {
								((StorysHeadInfo) iv.getTag()).isFavoriteOrNot = "0";
							} else {
								((GoodsHeadInfo) iv.getTag()).isFavoriteOrNot = "0";
							}
							iv.setImageResource(R.drawable.collection);
							((CancelFavoritesRequest) req).getTxtView().setText("收藏");
						}
					});
					showToast("取消收藏成功!");

				}

			}
		}
		super.handleResponse(req, code, obj);
	}

	@Override
	public void onClick(View v) {

		// The cart icon opens the shopping cart screen.
		if (v.getId() == R.id.shoppingCart) {
			loadFragment(ShoppingCartFragment.class);
		}
	}
}
