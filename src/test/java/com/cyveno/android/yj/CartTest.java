/*
 * Tests the cart, checkout, UnionPay payment and address-choice flows by clicking the app's views
 * after AccountTest.logIn. The server side is arranged and checked by sending the app's own
 * Request classes through send. cart() resets the user's cart to the given goods before a page
 * opens. openCart, checkout, submit, payNow and pay move a Main from the cart tab through order
 * confirm to a started PayActivity and back with its result. rows() builds list rows straight from
 * the adapter, so their views can be read and clicked even when they are off screen.
 */
package com.cyveno.android.yj;

import static com.cyveno.android.yj.AccountTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.OrderHeadInfo;
import com.cyveno.android.yj.fragements.AddressChooseFragment;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.fragements.NewAddressFragment;
import com.cyveno.android.yj.fragements.OrderConfirmFragment;
import com.cyveno.android.yj.fragements.PayResultFragment;
import com.cyveno.android.yj.fragements.ShippingAddressFragment;
import com.cyveno.android.yj.fragements.ShoppingCartFragment;
import com.cyveno.android.yj.domain.OrderBean;
import com.cyveno.android.yj.domain.RecieverAddressInfo;
import com.cyveno.android.yj.logic.AddCartRequest;
import com.cyveno.android.yj.logic.AddressSaveRequest;
import com.cyveno.android.yj.logic.ConfirmOrderRequest;
import com.cyveno.android.yj.logic.GoodsInfoRequest;
import com.cyveno.android.yj.logic.DeleteAddressRequest;
import com.cyveno.android.yj.logic.DeleteCartRequest;
import com.cyveno.android.yj.logic.IResponseHandler;
import com.cyveno.android.yj.logic.LoginOutRequest;
import com.cyveno.android.yj.logic.OrderInfoRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.SetDefaultAddressRequest;
import com.cyveno.android.yj.logic.ShowCartRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.uppay.PayActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The cart, checkout and payment actions from the app's start, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/**
	 * While logged in, the login window's btn_login carries a cart label and opens the cart page.
	 */
	@Test
	public void cartOpensFromItsTabAndFromTheLoginWindow() throws Exception {
		Main main = logIn("13800000000");
		tab(main, 2);
		assertTrue(main.getCurrentFragement() instanceof ShoppingCartFragment);
		tab(main, 0);
		View w = AccountTest.loginWindow(main);
		TextView button = (TextView) w.findViewById(R.id.btn_login);
		assertEquals("查看购物车", button.getText().toString());
		button.performClick();
		assertTrue(main.getCurrentFragement() instanceof ShoppingCartFragment);
	}

	@Test
	public void cartShowsItsLinesChangesACountAndDeletesCheckedLines() throws Exception {
		Main main = logIn("13800000000");
		// The cart holds two G001 and one G003, and the first row is the supplier of G001.
		cart("G001", "2", "G003", "1");
		View page = openCart(main);
		List<View> rows = rows(listOf(page));
		assertEquals(2, rows.size());
		View eggs = rows.get(0).findViewById(R.id.allorders_listitem_content);
		assertEquals("山里人家", text(rows.get(0), R.id.listitem_title));
		assertEquals("土鸡蛋 30枚", text(eggs, R.id.listitem_content_name));
		assertEquals("45.0", text(eggs, R.id.listitem_content_price));
		assertEquals("2", text(eggs, R.id.listitem_content_number));

		page.findViewById(R.id.deleteAll).performClick();
		// With nothing ticked, delete sends no request and only toasts.
		assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.selectedAll).performClick();
		// 178.0 is 45.0 × 2 for the eggs plus 88.0 for the single G003 line.
		assertEquals("178.0", text(page, R.id.listitem_content_allprice_number));

		rows.get(0).findViewById(R.id.listitem_state).performClick();
		// The count change goes through the server, so the new total is awaited: 223.0 = 45.0 × 3
		// + 88.0. The server line must then hold 3.
		eggs.findViewById(R.id.add).performClick();
		Start.waitFor(() -> "223.0".equals(text(page, R.id.listitem_content_allprice_number)));
		assertEquals("3", text(eggs, R.id.listitem_content_number));
		assertEquals(3, cartLine("G001").getInt("goodsHeadCount"));

		// Unticking the eggs leaves only G003 ticked, so the delete removes just that line on the
		// server and keeps the three eggs.
		eggs.findViewById(R.id.selectedItem).performClick();
		page.findViewById(R.id.deleteAll).performClick();
		Start.waitFor(() -> adapter(listOf(page)).getCount() == 1);
		assertEquals(null, cartLine("G003"));
		assertEquals(3, cartLine("G001").getInt("goodsHeadCount"));
	}

	@Test
	public void afterADeleteTheLinesShownAreTheOnesTickedAndCheckedOut() throws Exception {
		final Main main = logIn("13800000000");
		cart("G002", "2", "G006", "1", "G004", "3", "G003", "1");
		final View page = openCart(main);
		// Only the first row is ticked before the delete. The one row left must come back unticked
		// with a 0.0 total, and checking out after select-all must carry exactly that row.
		rows(listOf(page)).get(0).findViewById(R.id.selectedBox).performClick();
		page.findViewById(R.id.deleteAll).performClick();
		Start.waitFor(() -> adapter(listOf(page)).getCount() == 1);
		// Lets posted work and short delays run before the rebuilt row is read.
		idle();
		assertFalse(((CheckBox) rows(listOf(page)).get(0).findViewById(R.id.selectedBox)).isChecked());
		assertEquals("0.0", text(page, R.id.listitem_content_allprice_number));
		page.findViewById(R.id.selectedAll).performClick();
		// 147.7 is the remaining row's sum, and order confirm must show the same single supplier
		// and the same sum.
		assertEquals("147.7", text(page, R.id.listitem_content_allprice_number));
		page.findViewById(R.id.jieshuan).performClick();
		Start.waitFor(() -> main.getCurrentFragement() instanceof OrderConfirmFragment);
		final View confirm = main.getCurrentFragement().getView();
		Start.waitFor(() -> text(confirm, R.id.totalInall).length() > 0);
		List<View> rows = rows((ListView) confirm.findViewById(R.id.goodsList));
		assertEquals(1, rows.size());
		assertEquals("海边渔村", text(rows.get(0), R.id.listitem_title));
		assertEquals("￥ 147.7", text(confirm, R.id.totalInall));
	}

	@Test
	public void afterAReloadTheLinesShownAreTheOnesTickedAndDeleted() throws Exception {
		Main main = logIn("13800000000");
		cart("G002", "2", "G004", "3");
		final View page = openCart(main);
		// The server's cart is changed behind the open page, and the pull-down reload must show
		// just the new line.
		cart("G004", "1");
		AccountTest.drag((PullToRefreshListView) page.findViewById(R.id.allorders_title_list), false);
		Start.waitFor(() -> adapter(listOf(page)).getCount() == 1);
		idle();
		page.findViewById(R.id.selectedAll).performClick();
		// 19.9 is the reloaded single G004, not the G002 and G004 lines shown before the reload.
		assertEquals("19.9", text(page, R.id.listitem_content_allprice_number));
		page.findViewById(R.id.deleteAll).performClick();
		// Deleting the only line shows the empty-cart view, and the server keeps no G004 line.
		Start.waitFor(() -> page.findViewById(R.id.shopping_kong).isShown());
		assertEquals(null, cartLine("G004"));
	}

	@Test
	public void aPartlyTickedSupplierCountsItsTickedGoodsAndARedrawKeepsTheirTicks() throws Exception {
		Main main = logIn("13800000000");
		cart("G001", "1", "G002", "1");
		final View page = openCart(main);
		// The first row's container holds one child per goods line, and child 0 is the eggs.
		ViewGroup goods = (ViewGroup) rows(listOf(page)).get(0).findViewById(R.id.allorders_listitem_content);
		assertEquals("土鸡蛋 30枚", text(goods.getChildAt(0), R.id.listitem_content_name));
		goods.getChildAt(0).findViewById(R.id.selectedItem).performClick();
		// Ticking one item of a two-item supplier counts only that item: 45.0.
		assertEquals("45.0", text(page, R.id.listitem_content_allprice_number));
		// the row drawn again, as when it scrolls back into view
		goods = (ViewGroup) rows(listOf(page)).get(0).findViewById(R.id.allorders_listitem_content);
		// A freshly built row keeps the item's tick and does not change the total.
		assertTrue(((CheckBox) goods.getChildAt(0).findViewById(R.id.selectedItem)).isChecked());
		assertEquals("45.0", text(page, R.id.listitem_content_allprice_number));
		// After select-all and a reload, nothing stays ticked: the total is 0.0 and select-all is
		// cleared.
		page.findViewById(R.id.selectedAll).performClick();
		AccountTest.drag((PullToRefreshListView) page.findViewById(R.id.allorders_title_list), false);
		Start.waitFor(() -> "0.0".equals(text(page, R.id.listitem_content_allprice_number)));
		assertFalse(((CheckBox) page.findViewById(R.id.selectedAll)).isChecked());
	}

	@Test
	public void cartPulledUpBeforeItsFirstLoadStopsItsSpinner() throws Exception {
		Main main = logIn("13800000000");
		// The session is ended straight on the server while the app keeps its tags. The cart tab
		// then opens with nothing loaded, and a pull-up must not leave the spinner running.
		send(h -> new LoginOutRequest(h, RuntimeEnvironment.getApplication()));
		tab(main, 2);
		final View page = main.getCurrentFragement().getView();
		Start.waitFor(() -> !DialogUtils.isProgressShow());
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.allorders_title_list);
		AccountTest.drag(list, true);
		idle();
		assertFalse(list.isRefreshing());
	}

	@Test
	public void cartDraggedUpAtItsEndAsksForTheNextPage() throws Exception {
		Main main = logIn("13800000000");
		// The page first loads one line, and the server then gets a second one. A pull-up at the
		// end must fetch it.
		cart("G001", "1");
		final View page = openCart(main);
		cart("G001", "1", "G004", "1");
		AccountTest.drag((PullToRefreshListView) page.findViewById(R.id.allorders_title_list), true);
		Start.waitFor(() -> adapter(listOf(page)).getCount() == 2);
	}

	@Test
	public void checkoutShowsTheDefaultAddressTheFreightPerSupplierAndTheSum() throws Exception {
		Main main = logIn("13800000000");
		cart("G001", "1", "G003", "1");
		View page = checkout(main);
		assertEquals("王小蜜", text(page, R.id.address_name));
		List<View> rows = rows((ListView) page.findViewById(R.id.goodsList));
		// Row 0 is the supplier of G001 with 15.0 freight, and row 1 ships free. The total is
		// 148.0 = 45.0 + 88.0 + 15.0.
		assertEquals("￥15.0", text(rows.get(0), R.id.postFee));
		assertEquals("卖家包邮", text(rows.get(1), R.id.postFee));
		assertEquals("￥ 148.0", text(page, R.id.totalInall));
		final View eggs = rows.get(0), address = page.findViewById(R.id.addressPanel);
		// The default address must be shown before the count changes, so that repricing uses it.
		Start.waitFor(() -> address.isShown());
		// A second egg raises that supplier's freight to 25.0, and the total becomes 203.0 = 45.0
		// × 2 + 88.0 + 25.0.
		eggs.findViewById(R.id.add).performClick();
		Start.waitFor(() -> "2".equals(text(eggs, R.id.totalAmount)));
		assertEquals("25.0", text(eggs, R.id.postFee));
		assertEquals("￥ 203.0", text(page, R.id.totalInall));

		// A second user with no address sees the add-address panel, and paying is refused with a
		// toast.
		main = logIn("13800000002");
		cart("G002", "1");
		page = checkout(main);
		assertTrue(page.findViewById(R.id.addressPanelAdd).isShown());
		page.findViewById(R.id.payNow).performClick();
		assertEquals("请先创建或者选择收货地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void submitMakesAnUnpaidOrderEmptiesThoseLinesAndStartsUnionPay() throws Exception {
		Main main = logIn("13800000000");
		cart("G002", "2");
		Intent pay = submit(main);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		JSONObject order = order();
		// The order is read back from the server through the orderInfo tag that the app set when
		// it submitted.
		assertEquals("WAITING_FOR_PAY", order.getJSONObject("orderHeadInfo").getString("orderHeadState"));
		assertEquals(151.0, order.getJSONObject("orderHeadInfo").getDouble("orderHeadAmount"), 0);
		JSONArray goods = order.getJSONObject("orderDetailBean").getJSONArray("goodsBeanList");
		assertEquals("G002", goods.getJSONObject(0).getString("goodsHeadId"));
		assertEquals(2, goods.getJSONObject(0).getInt("goodsHeadCount"));
		assertEquals(null, cartLine("G002"));
		// The pay data handed to PayActivity must be exactly 21 digits.
		assertTrue(pay.getStringExtra("paydata").matches("\\d{21}"));
	}

	@Test
	public void payResultFollowsUnionPaysAnswer() throws Exception {
		Main main = logIn("13800000000");
		cart("G003", "1");
		// The first payment runs with whatever PayActivity.nextResult holds, and must report a
		// cancel and leave the order unpaid. A later success moves the order to WAITING_FOR_SENT,
		// which is waited for because the server records it later. A null result reports a
		// failure.
		pay(main, submit(main));
		assertTrue(main.getCurrentFragement() instanceof PayResultFragment);
		assertEquals("你已取消了支付", text(main.getCurrentFragement().getView(), R.id.payResult));
		assertEquals("WAITING_FOR_PAY", order().getJSONObject("orderHeadInfo").getString("orderHeadState"));

		// Each round returns to the home tab and refills the cart, because submitting empties
		// those lines.
		tab(main, 0);
		cart("G003", "1");
		Intent intent = submit(main);
		PayActivity.nextResult = "success";
		pay(main, intent);
		assertEquals("你的交易已支付成功", text(main.getCurrentFragement().getView(), R.id.payResult));
		Start.waitFor(() -> "WAITING_FOR_SENT".equals(orderState()));

		tab(main, 0);
		cart("G003", "1");
		intent = submit(main);
		PayActivity.nextResult = null;
		pay(main, intent);
		assertEquals("你的交易支付失败，请重新支付", text(main.getCurrentFragement().getView(), R.id.payResult));
	}

	@Test
	public void aSecondCheckoutPricesTheAddressItShows() throws Exception {
		Main main = logIn("13800000000");
		cart("G006", "2");
		// From checkout, a new address is added through the region chooser, ticked in the list,
		// and the page is left with back. The page must then reprice to 130.0 for that address.
		checkout(main).findViewById(R.id.addressPanel).performClick();
		MineTest.page(main, ShippingAddressFragment.class);
		View v = MineTest.open(main, R.id.new_addressbutton, NewAddressFragment.class);
		MineTest.input(v, R.id.newaddress_nameedit, "李海燕");
		MineTest.input(v, R.id.newaddress_cardnumberedit, "13900002222");
		MineTest.input(v, R.id.newaddress_chooseabankedit, "中街 8 号");
		MineTest.input(v, R.id.newaddress_ybedit, "110013");
		View choose = MineTest.open(main, R.id.newaddress_chooseaddress, AddressChooseFragment.class);
		// Three successive picks, at positions 1, 0 and 0, one in each list the chooser shows.
		for (int position : new int[] { 1, 0, 0 })
			MineTest.pick(choose.findViewById(R.id.myself_bankcardchoose_list), position);
		MineTest.page(main, NewAddressFragment.class).findViewById(R.id.newaddress_chooseabankedit_submit).performClick();
		AccountTest.waitForToast("地址添加成功");
		final ListView list = (ListView) MineTest.page(main, ShippingAddressFragment.class).findViewById(R.id.myself_shippingaddress_list);
		Start.waitFor(() -> list.getAdapter() != null && list.getCount() > 1);
		MineTest.row(list, "李海燕").findViewById(R.id.selectedItem).performClick();
		main.onBackPressed();
		final View page = MineTest.page(main, OrderConfirmFragment.class);
		Start.waitFor(() -> "￥ 130.0".equals(text(page, R.id.totalInall)));
		assertEquals("李海燕", text(page, R.id.address_name));
		// The paid lines leave the cart, so it is refilled. A second checkout must charge the name
		// and total it shows, as the server's order head records them.
		pay(main, payNow(main, page));

		cart("G006", "2");
		View again = checkout(main);
		String name = text(again, R.id.address_name), total = text(again, R.id.totalInall);
		payNow(main, again);
		JSONObject head = order().getJSONObject("orderHeadInfo");
		assertEquals(head.getString("consignee"), name);
		assertEquals("￥ " + head.getDouble("orderHeadAmount"), total);
		final String added = MineTest.address("李海燕").getString("addrId");
		// The added address is deleted so that later tests find only the user's usual addresses.
		send(h -> new DeleteAddressRequest(h, RuntimeEnvironment.getApplication(), added));
	}

	@Test
	public void buyNowPricesTheAddressCheckedAndSendsItsRemark() throws Exception {
		final Main main = logIn("13800000000");
		RecieverAddressInfo far = new RecieverAddressInfo();
		far.consignee = "李海燕";
		far.phone = "13900002222";
		far.address = "中街 8 号";
		far.provinceId = "P21";
		far.cityId = "C2101";
		far.countyId = "X210106";
		// Saved straight through the server. Its addrId is kept for making it the default and for
		// the final delete.
		final String added = send(h -> new AddressSaveRequest(h, RuntimeEnvironment.getApplication(), far)).getJSONObject("data").getString("addrId");
		// Buy now on the first goods' detail page goes straight to order confirm, priced at 60.0
		// for the current default.
		StoreTest.detail(StoreTest.store(main), 0).findViewById(R.id.store_detail_evaluate_buttom_bigbutton_goumai).performClick();
		StoreTest.orderConfirm(main);
		confirmed(main, "￥60.0");
		// After the new address becomes the default on the server, the list must tick it and not
		// the old one, and the page must reprice to 68.0.
		send(h -> new SetDefaultAddressRequest(h, RuntimeEnvironment.getApplication(), added));
		ListView list = addresses(main);
		assertFalse(((CheckBox) MineTest.row(list, "王小蜜").findViewById(R.id.selectedItem)).isChecked());
		assertTrue(((CheckBox) MineTest.row(list, "李海燕").findViewById(R.id.selectedItem)).isChecked());
		main.onBackPressed();
		assertEquals("李海燕", text(confirmed(main, "￥68.0"), R.id.address_name));

		list = addresses(main);
		// Ticking the old address must return the page to it at 60.0, even after the default's row
		// has been built again.
		MineTest.row(list, "王小蜜").findViewById(R.id.selectedItem).performClick();
		MineTest.row(list, "李海燕"); // the default row drawn again, as when it scrolls back into view
		main.onBackPressed();
		View page = confirmed(main, "￥60.0");
		assertEquals("王小蜜", text(page, R.id.address_name));
		// The remark typed on the page must reach the server as the order's userMessage.
		MineTest.input(page, R.id.msg, "放门卫室");
		payNow(main, page);
		assertEquals("放门卫室", order().getJSONObject("orderHeadInfo").getString("userMessage"));
		send(h -> new DeleteAddressRequest(h, RuntimeEnvironment.getApplication(), added));
	}

	/** The order confirm page once it shows this total. */
	static View confirmed(Main main, final String total) {
		final View page = MineTest.page(main, OrderConfirmFragment.class);
		// Waits for this exact total text, so it also waits out any repricing still running.
		Start.waitFor(() -> total.equals(text(page, R.id.totalInall)));
		return page;
	}

	/** Opens the address list from order confirm; the list, once it has more than one address. */
	static ListView addresses(Main main) {
		MineTest.page(main, OrderConfirmFragment.class).findViewById(R.id.addressPanel).performClick();
		final ListView list = (ListView) MineTest.page(main, ShippingAddressFragment.class).findViewById(R.id.myself_shippingaddress_list);
		// Waits for more than one row, because each caller has added a second address first.
		Start.waitFor(() -> list.getAdapter() != null && list.getCount() > 1);
		return list;
	}

	@Test
	public void goodsSoldOutMeanwhileRefuseTheSubmit() throws Exception {
		Main main = logIn("13800000000");
		// The whole stock of G006 is put into the cart, then another order of one G006 is
		// confirmed straight on the server. The stock no longer covers the cart, so paying must
		// toast and stay on order confirm.
		int stock = send(h -> new GoodsInfoRequest(h, RuntimeEnvironment.getApplication(), "G006"))
				.getJSONObject("data").getJSONObject("goodsHeadInfo").getInt("goodsHeadStock");
		cart("G006", "" + stock);
		View page = checkout(main);
		OrderBean other = new OrderBean();
		other.addrId = "AD001";
		other.goodsIdList = Arrays.asList("G006");
		other.goodsCountList = Arrays.asList(1);
		assertEquals(0, send(h -> new ConfirmOrderRequest(h, RuntimeEnvironment.getApplication(), Arrays.asList(other))).getInt("type"));
		page.findViewById(R.id.payNow).performClick();
		AccountTest.waitForToast("抱歉，你的部分商品库存不足，请重新选择");
		assertTrue(main.getCurrentFragement() instanceof OrderConfirmFragment);
	}

	@Test
	public void moneyIsShownFromFenAndRoundedHalfUp() throws Exception {
		BaseFragment f = Start.launch().getCurrentFragement();
		// getMoneyStr turns fen into yuan with grouping and two decimals: 123456 gives 1,234.56.
		// Strings are parsed, and a non-number or a missing key gives 0.00.
		assertEquals("1,234.56元", f.getMoneyStr(new JSONObject("{\"m\":123456}"), "m"));
		assertEquals("0.05元", f.getMoneyStr(new JSONObject("{\"m\":\"5\"}"), "m"));
		assertEquals("-1.50元", f.getMoneyStr(new JSONObject("{\"m\":-150}"), "m"));
		assertEquals("0.00元", f.getMoneyStr(new JSONObject("{\"m\":\"abc\"}"), "m"));
		assertEquals("0.00元", f.getMoneyStr(new JSONObject("{}"), "m"));
		assertEquals("10,000,000.00元", f.getMoneyStr(new JSONObject("{\"m\":1000000000}"), "m"));

		// getRound rounds to two decimals with halves going away from zero: 1.005 gives 1.01 and
		// 2.675 gives 2.68, values that a plain double calculation would round down.
		assertEquals(1.01, f.getRound(1.005), 0);
		assertEquals(2.68, f.getRound(2.675), 0);
		assertEquals(-1.01, f.getRound(-1.005), 0);
		assertEquals(0.0, f.getRound(0.004), 0);
		// A value just below 19.9 must stay 19.9.
		assertEquals(19.9, f.getRound(19.899999999999999), 0);
	}

	/**
	 * Clicks the tab at that index, counted from 0, then lets posted work run.
	 */
	static void tab(Main main, int tab) {
		((ViewGroup) main.findViewById(R.id.tabWidget1)).getChildAt(tab).performClick();
		idle();
	}

	@After
	public void settle() {
		// Lets any popup and queued request from this test end before the next test starts.
		Start.settle();
	}

	/** Runs the main looper, letting short delays pass. */
	static void idle() {
		// Moves the fake clock on by 300 ms, which runs each handler post that falls due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Makes the user's cart hold just these goods and counts, through the app's requests. */
	static void cart(String... goodsAndCounts) throws Exception {
		// The ids of every line in every supplier group are collected, and all are deleted in one
		// request. An empty cart skips the delete.
		final List<String> ids = new ArrayList<String>();
		JSONArray groups = send(h -> new ShowCartRequest(h, RuntimeEnvironment.getApplication())).getJSONArray("data");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray goods = groups.getJSONObject(i).getJSONArray("goodsBeanList");
			for (int j = 0; j < goods.length(); j++)
				ids.add(goods.getJSONObject(j).getString("orderCartId"));
		}
		if (!ids.isEmpty())
			send(h -> new DeleteCartRequest(h, RuntimeEnvironment.getApplication(), ids));
		// The arguments come in pairs of goods id and count: cart("G001", "2") adds two G001. An
		// odd number of arguments ends in an ArrayIndexOutOfBoundsException.
		for (int i = 0; i < goodsAndCounts.length; i += 2) {
			final String goods = goodsAndCounts[i], count = goodsAndCounts[i + 1];
			// An add that answers with a type other than 0 fails the test at once.
			assertEquals(0, send(h -> new AddCartRequest(h, RuntimeEnvironment.getApplication(), goods, count)).getInt("type"));
		}
	}

	/** The replacement's cart line (GoodsBean) of these goods, or null. */
	static JSONObject cartLine(String goodsHeadId) throws Exception {
		// Searches every supplier group, and the first line with that goods id is returned.
		JSONArray groups = send(h -> new ShowCartRequest(h, RuntimeEnvironment.getApplication())).getJSONArray("data");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray goods = groups.getJSONObject(i).getJSONArray("goodsBeanList");
			for (int j = 0; j < goods.length(); j++)
				if (goodsHeadId.equals(goods.getJSONObject(j).getString("goodsHeadId")))
					return goods.getJSONObject(j);
		}
		return null;
	}

	/** The replacement's data of the order the app last submitted (the "orderInfo" tag). */
	static JSONObject order() throws Exception {
		// Only works after a submit has set the orderInfo tag.
		final String id = ((OrderHeadInfo) YjApplication.getInstance().getTag("orderInfo")).orderHeadId;
		return send(h -> new OrderInfoRequest(h, RuntimeEnvironment.getApplication(), id)).getJSONObject("data");
	}

	static String orderState() {
		try {
			// Wraps checked exceptions so that this can be called inside a waitFor condition.
			return order().getJSONObject("orderHeadInfo").getString("orderHeadState");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Sends one of the app's requests as the logged-in user and returns the answer. */
	static JSONObject send(Function<IResponseHandler, Request> make) {
		final AtomicReference<Object> answer = new AtomicReference<Object>();
		// Posts the request on the app's work handler, as the fragments do. The handler closes any
		// progress dialog the request showed and stores the answer, and waitFor runs the main
		// looper until the answer is there, for ten seconds at most.
		BaseFragment.postS(make.apply((req, result, response) -> {
			DialogUtils.dismissProgressDialog();
			answer.set(response);
		}));
		Start.waitFor(() -> answer.get() != null);
		return (JSONObject) answer.get();
	}

	static View openCart(Main main) {
		tab(main, 2);
		final View page = main.getCurrentFragement().getView();
		// Waits until the list has lines, so openCart needs a non-empty cart.
		Start.waitFor(() -> adapter(listOf(page)) != null && adapter(listOf(page)).getCount() > 0);
		idle();
		return page;
	}

	static ListView listOf(View page) {
		// The pull-to-refresh view wraps the actual ListView that holds the rows.
		return ((PullToRefreshListView) page.findViewById(R.id.allorders_title_list)).getRefreshableView();
	}

	/** Checks all of the cart and goes to order confirm; its page once it shows its total. */
	static View checkout(Main main) {
		View cart = openCart(main);
		// Select-all makes every line of the cart go to order confirm.
		cart.findViewById(R.id.selectedAll).performClick();
		cart.findViewById(R.id.jieshuan).performClick();
		Start.waitFor(() -> main.getCurrentFragement() instanceof OrderConfirmFragment);
		final View page = main.getCurrentFragement().getView();
		// The total stays empty until the confirm data has come back.
		Start.waitFor(() -> text(page, R.id.totalInall).length() > 0);
		idle();
		return page;
	}

	/** Checks out the cart and submits; the Intent the app starts UnionPay with. */
	static Intent submit(Main main) {
		return payNow(main, checkout(main));
	}

	/** Submits the order confirm page; the Intent the app starts UnionPay with. */
	static Intent payNow(Main main, View page) {
		page.findViewById(R.id.payNow).performClick();
		final ShadowActivity shadow = shadowOf(main);
		final AtomicReference<Intent> started = new AtomicReference<Intent>();
		// Other activities started for a result are passed over. The wait ends with the first
		// Intent aimed at PayActivity.
		Start.waitFor(() -> {
			ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent().getClassName().equals(PayActivity.class.getName()))
				started.set(next.intent);
			return started.get() != null;
		});
		return started.get();
	}

	/** Runs the UnionPay activity the app started and hands its answer back to the app. */
	static void pay(Main main, Intent intent) {
		// setup runs PayActivity's lifecycle so that it sets its result. That result code and
		// Intent are then handed to main as a returning activity's result.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		shadowOf(main).receiveResult(intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		idle();
	}

	/** The rows of a list as its adapter makes them (the app's adapters keep one per position). */
	static List<View> rows(ListView list) {
		ListAdapter a = adapter(list);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < a.getCount(); i++)
			rows.add(a.getView(i, null, list));
		return rows;
	}

	static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// A ListView with headers or footers wraps its adapter. The inner adapter is returned so
		// that counts and positions leave those out.
		return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
	}

	static String text(View root, int id) {
		// Fails with an exception if the id is absent under root or is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
