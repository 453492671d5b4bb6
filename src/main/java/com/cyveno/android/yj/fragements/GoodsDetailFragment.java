/*
 * Shows one product's detail page: the goods id comes from the "curr_goods" application tag,
 * onResume posts a GoodsInfoRequest, and handleResponse parses the reply into gm and fills prices,
 * seller data, description, cart badge, favorite state and a picture banner. Button taps in
 * onClick are ignored until gm exists, then post favorite, cart or buy requests whose replies are
 * handled in the same handleResponse, which updates gm and the views locally. The banner
 * auto-advances through a scheduled task that stops once the user has swiped or tapped a dot,
 * tracked by the shared isMoved flag.
 */
package com.cyveno.android.yj.fragements;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.adapter.BannersAdapter;
import com.cyveno.android.yj.domain.GoodsInfoModel;
import com.cyveno.android.yj.domain.ImmediaetelyBuyModel;
import com.cyveno.android.yj.logic.AddCartRequest;
import com.cyveno.android.yj.logic.CancelFavoritesRequest;
import com.cyveno.android.yj.logic.GetBankCardDetailRequest;
import com.cyveno.android.yj.logic.GoodsInfoRequest;
import com.cyveno.android.yj.logic.ImmediatelyBuyRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.SaveFavorRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.view.StorePicAndTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 商品详情
 */
public class GoodsDetailFragment extends BaseFragment implements View.OnClickListener {


    ScrollView scrollview;
    /**
     * Pager for the product pictures, filled and wired up in refreshBanners.
     */
    ViewPager mPageList; // Banner
    /**
     * Set true by any swipe move or dot tap; the next auto-rotate tick then cancels the task, and
     * no line here sets it back to false.
     */
    private boolean isMoved;
    /**
     * Ever-growing tick counter; the shown page is current modulo the picture count.
     */
    private int current;

    /**
     * Value of the "curr_goods" tag: either the goods id as a String or an object from which
     * "goodsHeadId" is read in onResume.
     */
    Object gs;


    @Override
    public int getLayoutRes() {
        return R.layout.goocqyj_storeitemcontent;
    }

    /**
     * Null until the first successful GoodsInfoRequest; favorite, cart and buy handlers all mutate
     * it after server success.
     */
    GoodsInfoModel gm;


    @Override
    public void onClick(View v) {
        // Every button needs the loaded goods data, so taps before the first reply do nothing.
        if (gm == null) return;
        if (v.getId() == R.id.store_detail_evaluate_buttom_shoucang) {
            // A missing "secretkey" tag is treated as not logged in, so a login window opens
            // instead of posting.
            if (YjApplication.getInstance().getTag("secretkey") == null) {
                BaseFragment.showToast("你还没有登录，请先登录!");
                DialogUtils.showLoginWindow(getActivity(0), layout, null);
            } else {

                // The choice follows the local flag, which changes only after the server confirms,
                // so a second tap before the reply sends the same request again.
                if ("1".equals(gm.getData().goodsHeadInfo.isFavoriteOrNot)) {
                    //已被收藏---取消收藏
                    CancelFavoritesRequest cr = new CancelFavoritesRequest(this, getActivity(0), gm.getData().goodsHeadInfo.goodsHeadId, "GOODS");
                    post(cr);

                } else {
                    //没被收藏===>做收藏
                    SaveFavorRequest sr = new SaveFavorRequest(this, getActivity(0), gm.getData().goodsHeadInfo.goodsHeadId, "GOODS");
                    post(sr);
                }

            }
        } else if (v.getId() == R.id.store_detail_evaluate_examine_button
                || v.getId() == R.id.store_detail_evaluate_buttom_zhuye
                || v.getId() == R.id.store_detail_evaluate_iconimage) {
            // The seller info and cart count are stored as application tags before
            // ProviderHomeFragment is loaded.
            YjApplication.getInstance().setTag("curSupp", gm.getData().userHeadInfo);
            YjApplication.getInstance().setTag("orderCartCount", gm.getData().orderCartCount);
            loadFragment(ProviderHomeFragment.class);
        } else if (v.getId() == R.id.store_detail_evaluate_buttom_bigbutton_tianjia) {
            // Sends the current goods id together with the string "1".
            AddCartRequest cr = new AddCartRequest(this, getActivity(0), gm.getData().goodsHeadInfo.goodsHeadId, "1");
            post(cr);
        } else if (v.getId() == R.id.store_detail_evaluate_buttom_bigbutton_goumai) {
            // Buying from this page always sends a single-item id list.
            List<String> goodIds = new ArrayList<>();
            goodIds.add(gm.getData().goodsHeadInfo.goodsHeadId);
            ImmediatelyBuyRequest ir = new ImmediatelyBuyRequest(this, getActivity(0), goodIds);
            post(ir);
        } else if (v.getId() == R.id.mycartPanel) {

            // Opens the cart page; it needs gm only because of the guard at the top.
            loadFragment(ShoppingCartFragment.class);
        }
    }

    private void refreshBanners() {
        // Keeps every picture page alive offscreen, so the limit grows with the list size.
        mPageList.setOffscreenPageLimit(gm.getData().goodsHeadInfo.goodsPicturePathList.size());
        mPageList.setAdapter(new BannersAdapter(getActivity(0), gm.getData().goodsHeadInfo.goodsPicturePathList));
        mPageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any drag marks the banner as user-moved; returning false lets the pager still
                // handle the swipe.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    isMoved = true;
                }
                return false;
            }
        });


        mPageList.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the dot highlight in step with the page, whether it changed by
                        // swipe or by the timer.
                        focusOnDots(position);
                    }
                });
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        schedleTask(new Runnable() {
            @Override
            public void run() {
                // Size is reread on each tick, so an empty list just skips the tick without
                // cancelling.
                int size = gm.getData().goodsHeadInfo.goodsPicturePathList.size();
                if (size == 0) return;
                if (isMoved) {
                    cancelTask();
                    return;
                }
                // Wraps around, e.g. with 3 pictures the ticks show pages 0, 1, 2, 0, 1.
                int pos = (current++) % size;
                mPageList.setCurrentItem(pos);
                // Once the pager is no longer on screen the task stops itself after this tick.
                if (!mPageList.isShown()) {
                    cancelTask();
                }
            }
        }, 3000, 3000);


        // Without an attached activity the dots cannot be built: it waits 300 ms once, then gives
        // up leaving the dot row untouched.
        if (getActivity(0) == null) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (getActivity(0) == null) {
                return;
            }
        }
        ViewGroup vg = (ViewGroup) layout.findViewById(R.id.dots);
        // Clears old dots so a repeat call after another info reply does not stack duplicates.
        vg.removeAllViews();
        for (int i = 0; i < gm.getData().goodsHeadInfo.goodsPicturePathList.size(); i++) {
            Button btn = new Button(getActivity(0));
            btn.setBackgroundResource(R.drawable.white_circle_dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getDimension(R.dimen.dot_wh),
                    (int) getDimension(R.dimen.dot_wh));
            lp.rightMargin = (int) getDimension(R.dimen.px28);
            btn.setLayoutParams(lp);
            // The tag holds the page index read back in the click handler.
            btn.setTag(i);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    mPageList.setCurrentItem(pos);
                    // A dot tap counts as user movement, stopping the auto-rotation on its next
                    // tick.
                    isMoved = true;
                    focusOnDots(pos);
                }
            });
            vg.addView(btn);
        }
        // Page 0 starts highlighted to match the pager's first page.
        focusOnDots(0);

    }

    /**
     * Paints the dot at pos green and all others white; a pos past the last dot leaves every dot
     * white.
     */
    private void focusOnDots(int pos) {
        ViewGroup vg = (ViewGroup) layout.findViewById(R.id.dots);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View item = vg.getChildAt(i);
            if (i == pos) {
                item.setBackgroundResource(R.drawable.green_circle_dot);
            } else {
                item.setBackgroundResource(R.drawable.white_circle_dot);
            }
        }
    }

    /**
     * @方法说明 调用此方法初始化界面
     */
    @Override
    protected void initView(View layout) {
        scrollview = (ScrollView) layout.findViewById(R.id.store_scrollview);
        mPageList = (ViewPager) layout.findViewById(R.id.bannerImg);
        // A missing "curr_goods" tag calls onBack(); the listener bindings below still run.
        gs = YjApplication.getInstance().getTag("curr_goods");
        if (gs == null) {
            onBack();
        }
        //2.绑定所有点击事件
        layout.findViewById(R.id.store_detail_evaluate_buttom_shoucang).setOnClickListener(this);
        layout.findViewById(R.id.store_detail_evaluate_examine_button).setOnClickListener(this);
        layout.findViewById(R.id.store_detail_evaluate_buttom_zhuye).setOnClickListener(this);
        layout.findViewById(R.id.store_detail_evaluate_buttom_bigbutton_tianjia).setOnClickListener(this);
        layout.findViewById(R.id.store_detail_evaluate_buttom_bigbutton_goumai).setOnClickListener(this);
        layout.findViewById(R.id.store_detail_evaluate_iconimage).setOnClickListener(this);
        layout.findViewById(R.id.mycartPanel).setOnClickListener(this);

        super.initView(layout);
    }


    @Override
    public void onResume() {
        // The id is re-requested on every resume, so returning from another page refreshes cart
        // count and favorite state.
        String s = (gs instanceof String ? (String) gs : getString(gs, "goodsHeadId"));
        post(new GoodsInfoRequest(this, getActivity(0), s));
        // Its reply has no branch of its own in handleResponse and falls to the final
        // not-logged-in check and the base handler.
        post(new GetBankCardDetailRequest(this, getActivity(0)));

        super.onResume();
    }


    @Override
    public void handleResponse(Request req, int code, Object obj) {
        if (req instanceof GoodsInfoRequest) {
            if (obj instanceof JSONObject && isSuccess(obj)) {
                // Parsed with Gson before the UI runnable, so the click guards see gm as soon as
                // this line runs.
                gm = getGson().fromJson(obj.toString(), GoodsInfoModel.class);

                postOnUi(new Runnable() {
                    @Override
                    public void run() {

                        // The field names and view ids are kept in step: the i-th field goes with
                        // the i-th id, so both arrays must change together; the weight view filled
                        // here is overwritten by the formatting just below.
                        String[] fields = new String[]{"goodsHeadPrice", "goodsUnit", "goodsHeadWeight", "traffic", "givePoint", "goodsHeadScore"};
                        int[] ids = new int[]{R.id.store_detail_price_number, R.id.store_detail_price_unit, R.id.store_detail_price_weight, R.id.store_detail_price_yunfei_number, R.id.store_detail_evaluate_jifen_number, R.id.store_detail_evaluate_pingfen_number};
                        GoodsDetailFragment.this.loadFromBean(ids, fields, gm.getData().goodsHeadInfo);
                        ((TextView) layout.findViewById(R.id.storecontentdetail_title)).setText("「" + gm.getData().goodsHeadInfo.goodsHeadName + "」");
                        // No weight or weight 1 shows only "/". A whole number shows without
                        // decimals, e.g. 2.0 -> "/2 ". Otherwise the raw value shows, e.g. "/2.5 ".
                        if (gm.getData().goodsHeadInfo.goodsHeadWeight == null || gm.getData().goodsHeadInfo.goodsHeadWeight == 1) {
                            ((TextView) layout.findViewById(R.id.store_detail_price_weight)).setText("/");
                        } else if (gm.getData().goodsHeadInfo.goodsHeadWeight != null &&
                                (gm.getData().goodsHeadInfo.goodsHeadWeight) == (gm.getData().goodsHeadInfo.goodsHeadWeight.intValue())) {
                            ((TextView) layout.findViewById(R.id.store_detail_price_weight)).setText("/" + gm.getData().goodsHeadInfo.goodsHeadWeight.intValue() + " ");
                        } else {
                            ((TextView) layout.findViewById(R.id.store_detail_price_weight)).setText("/" + gm.getData().goodsHeadInfo.goodsHeadWeight + " ");
                        }
                        ((TextView) layout.findViewById(R.id.store_detail_tishi)).setText("该商品预计在付款" + gm.getData().userHeadInfo.presellDay + "小时后发货");


                        // Seller avatar, nickname and address come from userHeadInfo in the same
                        // paired-array way.
                        String[] fields1 = new String[]{"icon", "nickName", "addr"};
                        int[] ids1 = new int[]{R.id.store_detail_evaluate_iconimage, R.id.store_detail_evaluate_name, R.id.store_detail_evaluate_address_content};
                        GoodsDetailFragment.this.loadFromBean(ids1, fields1, gm.getData().userHeadInfo);


                        //图文列表
                        StorePicAndTextView spt = (StorePicAndTextView) layout.findViewById(R.id.storeContent);
                        // The description list goes to the custom picture-and-text view as it is.
                        spt.setData(gm.getData().goodsDescriptionInfoList);
                        // The badge appears only for a positive count, e.g. 0 hides it and 3 shows
                        // "3".
                        if (gm.getData().orderCartCount > 0) {
                            ((TextView) layout.findViewById(R.id.mycart)).setVisibility(View.VISIBLE);
                            ((TextView) layout.findViewById(R.id.mycart)).setText(gm.getData().orderCartCount + "");
                        } else {
                            ((TextView) layout.findViewById(R.id.mycart)).setVisibility(View.GONE);
                        }

                        // A "1" means already favorited, which also makes the next tap on the
                        // favorite button post a cancel.
                        if ("1".equals(gm.getData().goodsHeadInfo.isFavoriteOrNot)) {
                            ((TextView) layout.findViewById(R.id.collect_text)).setText("取消收藏");
                            ((ImageView) layout.findViewById(R.id.collectionIcon)).setImageResource(R.drawable.collection_sel);
                        } else {
                            ((TextView) layout.findViewById(R.id.collect_text)).setText("收藏");
                            ((ImageView) layout.findViewById(R.id.collectionIcon)).setImageResource(R.drawable.collection);
                        }

                        //轮播的图片
                        if (gm.getData().goodsHeadInfo.goodsPicturePathList != null) {
                            // The banner is built only when a picture list exists, since
                            // refreshBanners and its timer read its size.
                            refreshBanners();
                        }
                    }
                });


            }
            // A failed reply whose message is the not-logged-in text returns early and skips the
            // base handler; other failures and all successes continue to it.
            if (isSuccess(obj) == false) {
                try {
                    String message = ((JSONObject) obj).getString("message");
                    if ("用户没有登录".equals(message)) {

                        return;
                    }
                } catch (JSONException e) {
                }
            }
        } else if (req instanceof SaveFavorRequest) {
            if (obj instanceof JSONObject && isSuccess(obj)) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Updating the local flag makes the next favorite tap choose the cancel
                        // branch without refetching.
                        gm.getData().goodsHeadInfo.isFavoriteOrNot = "1";
                        ((TextView) layout.findViewById(R.id.collect_text)).setText("取消收藏");
                        ((ImageView) layout.findViewById(R.id.collectionIcon)).setImageResource(R.drawable.collection_sel);
                    }
                });

                showToast("收藏成功!");
            }
        } else if (req instanceof CancelFavoritesRequest) {
            if (obj instanceof JSONObject && isSuccess(obj)) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to "0" makes the next tap save the favorite again.
                        gm.getData().goodsHeadInfo.isFavoriteOrNot = "0";
                        ((TextView) layout.findViewById(R.id.collect_text)).setText("收藏");
                        ((ImageView) layout.findViewById(R.id.collectionIcon)).setImageResource(R.drawable.collection);
                    }
                });
                showToast("取消收藏成功!");
            }
        } else if (req instanceof AddCartRequest) {
            if (obj instanceof JSONObject && isSuccess(obj)) {
                showToast("商品添加成功!");
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The count is bumped locally, e.g. from 0 to 1, which also reveals the
                        // badge that was hidden at zero.
                        gm.getData().orderCartCount++;
                        ((TextView) layout.findViewById(R.id.mycart)).setVisibility(View.VISIBLE);
                        ((TextView) layout.findViewById(R.id.mycart)).setText(gm.getData().orderCartCount + "");
                    }
                });

            }
        } else if (req instanceof ImmediatelyBuyRequest) {
            if (obj instanceof JSONObject && isSuccess(obj)) {
                // The order data and its receiver address are stored as tags before
                // OrderConfirmFragment is loaded.
                final ImmediaetelyBuyModel im = getGson().fromJson(obj.toString(), ImmediaetelyBuyModel.class);
                YjApplication.getInstance().setTag("jieshuanList", im);
                YjApplication.getInstance().setTag("currSelectedAddress", im.getData().recieverAddressInfo);
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        loadFragment(OrderConfirmFragment.class);
                    }
                });
            }
        } else if (isSuccess(obj) == false) {
            try {
                String message = ((JSONObject) obj).getString("message");
                if ("用户没有登录".equals(message)) {

                    return;
                }
            } catch (JSONException e) {
            }
        }
        // Reached by every reply except the not-logged-in failures that returned above.
        super.handleResponse(req, code, obj);
    }
}
