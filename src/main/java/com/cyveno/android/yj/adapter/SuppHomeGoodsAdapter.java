/*
 * Binds a list of goods into rows, each with a swipeable picture pager, a dot strip for that
 * pager, a name, a price and an introduction. It also turns taps on a row's favorite, add-to-cart
 * and buy-now controls into requests posted through the owning fragment. getView attaches the
 * row's GoodsHeadInfo as a tag (key R.string.curgoods) to the row and to those three controls. The
 * adapter is the single click listener for every row, so onClick reads the item back from the
 * tapped view's tag. The favorite and buy actions first check the application's "secretkey" tag,
 * and without it they show a login prompt instead.
 */
package com.cyveno.android.yj.adapter;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.domain.GoodsHeadInfo;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.logic.AddCartRequest;
import com.cyveno.android.yj.logic.CancelFavoritesRequest;
import com.cyveno.android.yj.logic.ImmediatelyBuyRequest;
import com.cyveno.android.yj.logic.SaveFavorRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class SuppHomeGoodsAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Owning fragment, which supplies the Activity for inflation, the resources for dot sizing,
     * and post() for sending requests.
     */
    BaseFragment context;
    List<GoodsHeadInfo> data;
    /**
     * Controls of whichever row was bound last: these three fields are shared by all rows and
     * reassigned on every getView, so they are only used while binding; clicks read the item from
     * the tapped view itself.
     */
    View favor_btn;
    Button add_tocart, buy_now;

    public SuppHomeGoodsAdapter(BaseFragment context, List<GoodsHeadInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows rather than failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row is inflated, its three controls are wired to this adapter, and its text views
        // and pager are cached in a holder; descendant focus is blocked so the row's children do
        // not take focus from the row itself.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context.getActivity(0)).inflate(
                    R.layout.supp_home_goodslist_item, null);
            favor_btn = convertView.findViewById(R.id.addFavor);
            favor_btn.setOnClickListener(this);

            add_tocart = (Button) convertView.findViewById(R.id.addToCart);
            add_tocart.setOnClickListener(this);

            buy_now = ((Button) convertView.findViewById(R.id.buyNow));
            buy_now.setOnClickListener(this);

            mHolder.goodsHeadName = (TextView) convertView
                    .findViewById(R.id.goodsHeadName);
            mHolder.goodsHeadPrice = (TextView) convertView
                    .findViewById(R.id.goodsHeadPrice);
            mHolder.goodsPicturePathList = (MyViewPager) convertView
                    .findViewById(R.id.goodsPicturePathList);
            mHolder.goodsIntroduction = (TextView) convertView
                    .findViewById(R.id.goodsIntroduction);
            ((ViewGroup) convertView)
                    .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // point the buttons at the recycled row so their tags match this item
            favor_btn = convertView.findViewById(R.id.addFavor);
            add_tocart = (Button) convertView.findViewById(R.id.addToCart);
            buy_now = (Button) convertView.findViewById(R.id.buyNow);
        }
        // A null entry leaves the row unbound, so a recycled row keeps showing whatever it held
        // before.
        if (data.get(position) != null) {
            // The same item is tagged under one key on the row and on each control, which is how
            // onClick learns which goods a tap refers to.
            convertView.setTag(R.string.curgoods, data.get(position));
            favor_btn.setTag(R.string.curgoods, data.get(position));
            add_tocart.setTag(R.string.curgoods, data.get(position));
            buy_now.setTag(R.string.curgoods, data.get(position));
            // A null flag counts as favorited, the same as "1", so such a row shows the selected
            // icon and label, and tapping it sends a cancel request rather than a save.
            if ("1".equals(data.get(position).isFavoriteOrNot)
                    || data.get(position).isFavoriteOrNot == null) {
                ((ImageView) convertView.findViewById(R.id.collect_image))
                        .setImageResource(R.drawable.collection_sel);
                ((TextView) convertView.findViewById(R.id.collect_text))
                        .setText("取消收藏");
            } else {
                ((ImageView) convertView.findViewById(R.id.collect_image))
                        .setImageResource(R.drawable.collection);
                ((TextView) convertView.findViewById(R.id.collect_text))
                        .setText("收藏");
            }
            // A fresh BannersAdapter is set on every bind, so a recycled pager shows this item's
            // pictures and not the previous row's.
            mHolder.goodsPicturePathList
                    .setAdapter(new BannersAdapter(context.getActivity(0),
                            data.get(position).goodsPicturePathList));
            // Rebuilds the dot strip to match this item's picture count and re-targets the page
            // listener to this row.
            refreshBanners(mHolder.goodsPicturePathList, convertView,
                    data.get(position).goodsPicturePathList);
            mHolder.goodsHeadName.setText(data.get(position).goodsHeadName);
            // The price is shown with a currency sign and a space before the raw value, for
            // example "￥ 12.5" when the value is 12.5.
            mHolder.goodsHeadPrice.setText("￥ "
                    + data.get(position).goodsHeadPrice);
            mHolder.goodsIntroduction
                    .setText(data.get(position).goodsIntroduction);
        }
        return convertView;
    }

    /**
     * Holds the row's cached views, found once when the row is inflated and reused when the row is
     * recycled.
     */
    public class ViewHolder {
        TextView goodsHeadName;
        TextView goodsHeadPrice;
        MyViewPager goodsPicturePathList;
        TextView goodsIntroduction;
    }

    /**
     * Links a row's pager to its dot strip: page changes recolor the dots, and tapping a dot moves
     * the pager to that page.
     */
    private void refreshBanners(final ViewPager pager, final View parent, final List<String> pics) {
        // The listener is replaced on each bind so that page changes recolor the dots inside this
        // row's parent view.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                focusOnDots(parent, position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ViewGroup vg = (ViewGroup) parent.findViewById(R.id.dots);
        // Old dots are cleared first; otherwise a recycled row would keep the previous item's dots
        // and add new ones after them.
        vg.removeAllViews();
        for (int i = 0; i < pics.size(); i++) {
            Button btn = new Button(pager.getContext());
            btn.setBackgroundResource(R.drawable.white_circle_dot);
            // Each dot is a square of dot_wh on each side with a px28 right margin, turned from
            // dimension resources into whole pixels.
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                    (int) context.getResources().getDimension(R.dimen.dot_wh), (int) context.getResources()
                    .getDimension(R.dimen.dot_wh));
            lp.rightMargin = (int) context.getResources().getDimension(
                    R.dimen.px28);
            btn.setLayoutParams(lp);
            // The dot's index is stored as its tag; its click handler reads it back as the page to
            // show.
            btn.setTag(i);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    pager.setCurrentItem(pos);
                    focusOnDots(parent, pos);
                }
            });
            vg.addView(btn);
        }
        // The strip starts with the first dot highlighted; with no pictures there are no dots and
        // nothing changes.
        focusOnDots(parent, 0);
    }

    /**
     * Colors the dot at pos green and all the others white; for example, with four dots and pos 2,
     * only the third is green, and a pos outside the range leaves them all white.
     */
    private void focusOnDots(View parent, int pos) {
        ViewGroup vg = (ViewGroup) parent.findViewById(R.id.dots);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View item = vg.getChildAt(i);
            if (i == pos) {
                item.setBackgroundResource(R.drawable.green_circle_dot);
            } else {
                item.setBackgroundResource(R.drawable.white_circle_dot);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.addFavor:
                // Without a "secretkey" in the application's tags, the user gets a toast and the
                // login window, and no request is sent.
                if (YjApplication.getInstance().getTag("secretkey") == null) {
                    BaseFragment.showToast("你还没有登录，请先登录!");
                    DialogUtils.showLoginWindow(context.getActivity(0),
                            context.getView(), null);
                    return;
                }
                // The tapped control carries the item tagged by getView, so the action applies to
                // the row that was tapped.
                final GoodsHeadInfo gh = (GoodsHeadInfo) v.getTag(R.string.curgoods);
                if ("1".equals(gh.isFavoriteOrNot)
                        || gh.isFavoriteOrNot == null) {
                    CancelFavoritesRequest cr = new CancelFavoritesRequest(context, context.getActivity(0), gh.goodsHeadId, "GOODS");
                    // findViewById on v searches only v and its descendants, so the icon and label
                    // must sit inside the addFavor view; they are passed to the request, with the
                    // icon tagged with the item.
                    ImageView iv = (ImageView) v.findViewById(R.id.collect_image);
                    TextView tv = (TextView) v.findViewById(R.id.collect_text);
                    iv.setTag(gh);
                    cr.setImgView(iv);
                    cr.setTxtView(tv);
                    context.post(cr);
                } else {
                    SaveFavorRequest sr = new SaveFavorRequest(context, context.getActivity(0), gh.goodsHeadId, "GOODS");
                    ImageView iv = (ImageView) v.findViewById(R.id.collect_image);
                    TextView tv = (TextView) v.findViewById(R.id.collect_text);
                    iv.setTag(gh);
                    sr.setImgView(iv);
                    sr.setTxtView(tv);
                    context.post(sr);
                }
                break;
            case R.id.addToCart:
                GoodsHeadInfo gi = (GoodsHeadInfo) v.getTag(R.string.curgoods);
                // This path posts a request with the item's id and has no login check before it.
                AddCartRequest ar = new AddCartRequest(context, context.getActivity(0), gi.goodsHeadId, "1");
                context.post(ar);
                break;
            case R.id.buyNow:
                final GoodsHeadInfo gh1 = (GoodsHeadInfo) v.getTag(R.string.curgoods);
                // Buy-now sends a list holding just this one goods id.
                List<String> goodIds=new ArrayList<String>();
                goodIds.add(gh1.goodsHeadId);
                ImmediatelyBuyRequest ir=new ImmediatelyBuyRequest(context, context.getActivity(0), goodIds);
                context.post(ir);
                break;
        }
    }
}
