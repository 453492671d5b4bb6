/*
 * Robolectric tests that drive the store tab of Main against the backend replacement reached
 * through Start.server. They cover the grid's filters, sort order and load-more, keyword search
 * with paging, the goods detail, favourites, the cart and its badge, buy now, the supplier home
 * and the refusals. The helpers at the end are shared by the tests. store opens the tab and waits
 * for goods, detail taps a grid cell and waits for its page, and filters opens the condition
 * popup. Asynchronous results are awaited with Start.waitFor before asserting. Cart and favourite
 * effects are checked on the server's stored user record through user and quantity.
 */
package com.cyveno.android.yj;

import static com.cyveno.android.yj.AccountTest.type;
import static com.cyveno.android.yj.AccountTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyveno.android.yj.activity.LoginWindow;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.ImmediaetelyBuyModel;
import com.cyveno.android.yj.fragements.GoodsDetailFragment;
import com.cyveno.android.yj.fragements.OrderConfirmFragment;
import com.cyveno.android.yj.fragements.ProviderHomeFragment;
import com.cyveno.android.yj.fragements.StoreFragment;
import com.cyveno.android.yj.fragements.StoreSearchFragment;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The store actions from the app's start, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * Used both to log in through AccountTest.logIn and as the key of the stored user record read
	 * by user().
	 */
	static final String USER = "13800000000";

	@After
	public void settle() {
		Start.settle();
	}

	@Test
	public void storeGridFiltersSortsAndLoadsMore() throws Exception {
		Main main = store(Start.launch());
		StoreFragment store = (StoreFragment) main.getCurrentFragement();
		final GridView grid = (GridView) store.getView().findViewById(R.id.grid_view);
		// Unfiltered first page: five goods in this order, each named by its text_item view.
		assertEquals(Arrays.asList("土鸡蛋 30枚", "百花蜂蜜 500g", "淡晒虾干 250g", "紫菜 100g", "山核桃 500g"), names(grid));
		// The grid has laid out one cell per adapter item.
		assertEquals(5, cells(grid));
		// A null convertView makes the adapter build a fresh cell for position 0, independent of
		// what the grid has laid out.
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("45", text(first, R.id.price_number));
		assertEquals("36", text(first, R.id.BuyaFew_number));

		// A pull up (true) asks the next page; the two extra goods bring the count from 5 to 7.
		AccountTest.drag(pull(store), true);
		Start.waitFor(() -> grid.getAdapter().getCount() == 7);
		assertEquals("鱿鱼干 200g", names(grid).get(6));
		assertEquals(7, cells(grid));

		ListView conditions = filters(store);
		assertEquals(5, conditions.getAdapter().getCount());
		// Condition 1 reloads the grid in a new order from the server: 海带结, absent from the
		// unfiltered first page, now comes first.
		click(conditions, 1);
		Start.waitFor(() -> names(grid).get(0).equals("海带结 500g"));
		assertEquals(Arrays.asList("海带结 500g", "紫菜 100g", "土鸡蛋 30枚", "山核桃 500g", "百花蜂蜜 500g"), names(grid));
		ImageView picture = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.gridimage_item);
		// The image loader has been given a URI whose path holds g007, the picture of the first
		// cell after the reorder.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(picture).contains("/c_large/goods/g007.jpg"));

		// Condition 4 drops 海带结. A full page of 5 still comes back, and the next page adds only 1,
		// since 7 goods minus the excluded one leaves 6. The filter therefore still applies on the
		// second page.
		click(filters(store), 4);
		Start.waitFor(() -> !names(grid).contains("海带结 500g"));
		assertEquals(5, grid.getAdapter().getCount());
		AccountTest.drag(pull(store), true);
		Start.waitFor(() -> grid.getAdapter().getCount() == 6);
		assertTrue(!names(grid).contains("海带结 500g"));
	}

	@Test
	public void searchListsOnlyTheGoodsWhoseNameHoldsTheKeywordInTheChosenOrder() throws Exception {
		Main main = store(Start.launch());
		StoreFragment store = (StoreFragment) main.getCurrentFragement();
		final GridView storeGrid = (GridView) store.getView().findViewById(R.id.grid_view);
		// Choosing condition 2 on the store puts 鱿鱼干 first; the search opened afterwards lists its
		// hits in that same order.
		click(filters(store), 2);
		Start.waitFor(() -> names(storeGrid).get(0).equals("鱿鱼干 200g"));
		store.getView().findViewById(R.id.store_sreach).performClick();
		final View search = main.getCurrentFragement().getView();
		assertTrue(main.getCurrentFragement() instanceof StoreSearchFragment);
		final GridView grid = (GridView) search.findViewById(R.id.grid_view);

		type(search, R.id.keywords, "干");
		search.findViewById(R.id.store_sreach).performClick();
		Start.waitFor(() -> grid.getAdapter().getCount() > 0);
		// Both goods whose names hold "干" come back, 鱿鱼干 before 淡晒虾干, as in the store grid under
		// condition 2.
		assertEquals(Arrays.asList("鱿鱼干 200g", "淡晒虾干 250g"), names(grid));

		type(search, R.id.keywords, "蜂蜜");
		search.findViewById(R.id.store_sreach).performClick();
		Start.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("百花蜂蜜 500g"), names(grid));

		// "g" finds 6 goods, one page of 5 first; a pull up asks the next page, and so does a pull down
		type(search, R.id.keywords, "g");
		search.findViewById(R.id.store_sreach).performClick();
		Start.waitFor(() -> grid.getAdapter().getCount() == 5);
		AccountTest.drag(pull(main.getCurrentFragement()), true);
		Start.waitFor(() -> grid.getAdapter().getCount() == 6);
		// Tapping search again restarts from the first page, so the count drops back to 5 before
		// the pull down is tried.
		search.findViewById(R.id.store_sreach).performClick();
		Start.waitFor(() -> grid.getAdapter().getCount() == 5);
		AccountTest.drag(pull(main.getCurrentFragement()), false);
		Start.waitFor(() -> grid.getAdapter().getCount() == 6);
		assertEquals(6, cells(grid));

		type(search, R.id.keywords, "榴莲");
		search.findViewById(R.id.store_sreach).performClick();
		// Waiting for zero also proves that the previous results were cleared when no goods match.
		Start.waitFor(() -> grid.getAdapter().getCount() == 0);
	}

	@Test
	public void goodsDetailShowsTheTappedGoods() throws Exception {
		// Position 0 is 土鸡蛋 30枚, whose goods id is G001, as the buy-now test shows.
		View detail = detail(store(Start.launch()), 0);
		assertEquals("「土鸡蛋 30枚」", text(detail, R.id.storecontentdetail_title));
		assertEquals("45", text(detail, R.id.store_detail_price_number));
		// 15.0 is the same figure buy now later hands over as traffic for G001.
		assertEquals("15.0", text(detail, R.id.store_detail_price_yunfei_number));
		assertEquals("山里人家", text(detail, R.id.store_detail_evaluate_name));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.bannerImg)).getAdapter().getCount());
		ViewGroup description = (ViewGroup) detail.findViewById(R.id.storeContent);
		// The description is built as separate child views; the first holds the specification
		// text.
		assertEquals(2, description.getChildCount());
		assertEquals("规格：30枚/盒，单枚约50克。", ((TextView) description.getChildAt(0)).getText().toString());
	}

	@Test
	public void favouriteGoodsAndCancelItLoggedOutAsksForALogin() throws Exception {
		// Position 1 is 百花蜂蜜 500g, goods id G002. Logged out, the tap is refused with a toast and
		// the login popup.
		detail(store(Start.launch()), 1).findViewById(R.id.store_detail_evaluate_buttom_shoucang).performClick();
		assertEquals("你还没有登录，请先登录!", ShadowToast.getTextOfLatestToast());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof LoginWindow && popup.isShowing());

		final View page = detail(store(AccountTest.logIn(USER)), 1);
		page.findViewById(R.id.store_detail_evaluate_buttom_shoucang).performClick();
		waitForToast("收藏成功!");
		Start.waitFor(() -> "取消收藏".equals(text(page, R.id.collect_text)));
		// The favourite is stored on the server, in the user's favoriteGoodsIds.
		assertTrue(user().getAsJsonArray("favoriteGoodsIds").toString().contains("G002"));

		// A fresh launch reads the favourite state back from the server, so the label already
		// offers to cancel.
		final View again = detail(store(Start.launch()), 1);
		assertEquals("取消收藏", text(again, R.id.collect_text));
		again.findViewById(R.id.store_detail_evaluate_buttom_shoucang).performClick();
		waitForToast("取消收藏成功!");
		Start.waitFor(() -> "收藏".equals(text(again, R.id.collect_text)));
		assertTrue(!user().getAsJsonArray("favoriteGoodsIds").toString().contains("G002"));
	}

	@Test
	public void addToCartPutsTheGoodsInTheCartAndCountsItOnTheBadge() throws Exception {
		final View detail = detail(store(AccountTest.logIn(USER)), 2);
		// Badge and cart quantity are read first, so the checks hold whatever the cart already
		// held.
		final int before = badge(detail);
		int quantity = quantity("G003");
		detail.findViewById(R.id.store_detail_evaluate_buttom_bigbutton_tianjia).performClick();
		waitForToast("商品添加成功!");
		Start.waitFor(() -> badge(detail) == before + 1);
		detail.findViewById(R.id.store_detail_evaluate_buttom_bigbutton_tianjia).performClick();
		Start.waitFor(() -> badge(detail) == before + 2);
		// Two taps add two pieces to the one cart line for G003, and the badge counts pieces, not
		// lines.
		assertEquals(quantity + 2, quantity("G003"));
		// A fresh launch shows the same count, so the badge follows the server's cart.
		assertEquals(before + 2, badge(detail(store(Start.launch()), 2)));
	}

	@Test
	public void buyNowOpensOrderConfirmWithTheReplacementsPrice() throws Exception {
		Main main = store(AccountTest.logIn(USER));
		detail(main, 0).findViewById(R.id.store_detail_evaluate_buttom_bigbutton_goumai).performClick();
		ImmediaetelyBuyModel buy = orderConfirm(main);
		assertEquals("G001", buy.getData().goodsHeadInfo.goodsHeadId);
		assertEquals("45", buy.getData().goodsHeadInfo.goodsHeadPrice);
		assertEquals(15.0, buy.getData().traffic, 0);
		// AD001 is the receiver address the server gives for this user.
		assertEquals("AD001", buy.getData().recieverAddressInfo.addrId);
	}

	@Test
	public void supplierHomeListsItsGoodsAndStoriesAndSellsFromThere() throws Exception {
		final Main main = store(AccountTest.logIn(USER));
		// Position 3 is 紫菜 100g, whose supplier is 海边渔村.
		detail(main, 3).findViewById(R.id.store_detail_evaluate_examine_button).performClick();
		assertTrue(main.getCurrentFragement() instanceof ProviderHomeFragment);
		final View home = main.getCurrentFragement().getView();
		final ListView goods = (ListView) home.findViewById(R.id.goodsList);
		Start.waitFor(() -> goods.getAdapter() != null);
		assertEquals("海边渔村", text(home, R.id.suppname));
		ListView stories = (ListView) home.findViewById(R.id.storyList);
		assertEquals(3, stories.getAdapter().getCount());
		assertEquals("出海的一天", text(stories.getAdapter().getView(0, null, stories), R.id.home_story_title));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < goods.getAdapter().getCount(); i++)
			names.add(text(goods.getAdapter().getView(i, null, goods), R.id.goodsHeadName));
		assertEquals(Arrays.asList("淡晒虾干 250g", "紫菜 100g", "海带结 500g", "鱿鱼干 200g"), names);

		final int before = badge(home);
		int quantity = quantity("G004");
		// Row 1 is 紫菜 100g, goods id G004.
		goods.getAdapter().getView(1, null, goods).findViewById(R.id.addToCart).performClick();
		waitForToast("商品添加成功!");
		Start.waitFor(() -> badge(home) == before + 1);
		assertEquals(quantity + 1, quantity("G004"));

		// Row 3 is 鱿鱼干 200g, goods id G008.
		goods.getAdapter().getView(3, null, goods).findViewById(R.id.buyNow).performClick();
		assertEquals("G008", orderConfirm(main).getData().goodsHeadInfo.goodsHeadId);
	}

	@Test
	public void soldOutGoodsAndALoggedOutCartAreRefused() throws Exception {
		// Logged out, add to cart is refused with a different toast from the favourite's, but the
		// same login popup.
		detail(store(Start.launch()), 0).findViewById(R.id.store_detail_evaluate_buttom_bigbutton_tianjia).performClick();
		waitForToast("用户没有登录");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof LoginWindow && popup.isShowing());

		detail(store(AccountTest.logIn(USER)), 3).findViewById(R.id.store_detail_evaluate_examine_button).performClick();
		final ListView goods = (ListView) Main.getInstance().getCurrentFragement().getView().findViewById(R.id.goodsList);
		Start.waitFor(() -> goods.getAdapter() != null);
		// Row 2 of the supplier list is 海带结 500g, G007, which the server holds as out of stock.
		View soldOut = goods.getAdapter().getView(2, null, goods);
		assertEquals("海带结 500g", text(soldOut, R.id.goodsHeadName));
		soldOut.findViewById(R.id.addToCart).performClick();
		waitForToast("商品库存不足");
		// The refused add leaves no cart line for G007, and quantity reads 0 when no line exists.
		assertEquals(0, quantity("G007"));
		// Clearing the toasts makes the next wait need a new toast from buy now, not the one just
		// shown by add to cart.
		ShadowToast.reset();
		soldOut.findViewById(R.id.buyNow).performClick();
		waitForToast("商品库存不足");
		// Buy now on sold-out goods does not leave the supplier home for order confirm.
		assertTrue(Main.getInstance().getCurrentFragement() instanceof ProviderHomeFragment);
	}

	/** The stored data of the test's user. */
	static JsonObject user() {
		// Parsed again on each call, so it reflects the server's state after the latest action.
		return new JsonParser().parse(Start.server.user(USER)).getAsJsonObject();
	}

	/** How many pieces of the goods the user's cart holds. */
	static int quantity(String goodsHeadId) {
		// Lines are matched by goodsHeadId; the first match gives the quantity.
		for (JsonElement line : user().getAsJsonArray("cart"))
			if (goodsHeadId.equals(line.getAsJsonObject().get("goodsHeadId").getAsString()))
				return line.getAsJsonObject().get("quantity").getAsInt();
		return 0;
	}

	/** The cart count a page's badge shows, 0 when hidden. */
	static int badge(View page) {
		TextView badge = (TextView) page.findViewById(R.id.mycart);
		// A visible badge must hold a plain integer, since its text goes through Integer.parseInt.
		return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
	}

	/** Opens the store tab and waits for its first page of goods. */
	static Main store(Main main) {
		((ViewGroup) main.findViewById(R.id.tabWidget1)).getChildAt(1).performClick();
		// Tab 1 is the store; waiting for a non-empty adapter means the first page has come before
		// any caller reads the grid.
		final GridView grid = (GridView) main.getCurrentFragement().getView().findViewById(R.id.grid_view);
		Start.waitFor(() -> grid.getAdapter().getCount() > 0);
		return main;
	}

	/** Taps the goods at position of the store grid and waits for its detail. */
	static View detail(Main main, int position) {
		GridView grid = (GridView) main.getCurrentFragement().getView().findViewById(R.id.grid_view);
		click(grid, position);
		// The switch to the detail fragment happens at once on the tap, but its data comes later,
		// hence the wait on a non-empty title.
		assertTrue(main.getCurrentFragement() instanceof GoodsDetailFragment);
		final View detail = main.getCurrentFragement().getView();
		Start.waitFor(() -> text(detail, R.id.storecontentdetail_title).length() > 0);
		return detail;
	}

	/** Opens the filter popup once the conditions have come, and gives its list. */
	static ListView filters(StoreFragment store) {
		final View button = store.getView().findViewById(R.id.store_shaixuan);
		// The button is tapped again on each try, because the popup only opens once the filter
		// conditions have been loaded.
		Start.waitFor(() -> {
			button.performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
					&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
		});
		final ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.conditions);
		// The list inside the popup gets its adapter separately, so it is awaited too.
		Start.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Waits for Order confirm to open and gives what buy now handed it. */
	static ImmediaetelyBuyModel orderConfirm(final Main main) {
		Start.waitFor(() -> main.getCurrentFragement() instanceof OrderConfirmFragment);
		// Buy now stores its model in the application under the tag jieshuanList, and order
		// confirm is opened with it.
		return (ImmediaetelyBuyModel) YjApplication.getInstance().getTag("jieshuanList");
	}

	/** The pull-to-refresh view of a store or search screen. */
	static PullToRefreshBase<?> pull(Fragment screen) {
		return (PullToRefreshBase<?>) screen.getView().findViewById(R.id.scrollContainer);
	}

	/** How many cells the grid has laid out once the main looper has run a layout pass. */
	static int cells(GridView grid) {
		// Runs the pending layout pass; without it getChildCount could still show the cells of the
		// previous data.
		shadowOf(Looper.getMainLooper()).idle();
		return grid.getChildCount();
	}

	static void click(AbsListView list, int position) {
		// Builds a fresh cell for the position and passes the position as both position and id, so
		// a listener that reads either gets the same index.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static List<String> names(AdapterView<?> grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.text_item));
		return names;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
