/*
 * Covers the order list, detail, payment, evaluation and refund flows reached from the mine tab,
 * against the replacement server, for a user logged in through AccountTest.logIn. Navigation goes
 * through orders, detail, loaded and loadedDetail. Each waits for the expected fragment, for an
 * adapter instance other than the one seen before, and for the progress dialog to close. Stored
 * results are read from Start.server with Gson, through stored and returnApply. assertRefused
 * instead sends the app's requests directly and reads their org.json answers.
 */
package com.cyveno.android.yj;

import static com.cyveno.android.yj.AccountTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.adapter.AllOrdersAdapter;
import com.cyveno.android.yj.crop.CropImageMainActivity;
import com.cyveno.android.yj.domain.BankCardDetailModel;
import com.cyveno.android.yj.domain.OrderDetailBean;
import com.cyveno.android.yj.fragements.BankCardSetFragment;
import com.cyveno.android.yj.fragements.BankcardChooseFragment;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.fragements.MyAllordersSearchFragment;
import com.cyveno.android.yj.fragements.MySelfFragment;
import com.cyveno.android.yj.fragements.MyselfAllordersFragment;
import com.cyveno.android.yj.fragements.OrderDetailFragment;
import com.cyveno.android.yj.fragements.PayResultFragment;
import com.cyveno.android.yj.fragements.PinjiaFragment;
import com.cyveno.android.yj.fragements.TuikuanFragment;
import com.cyveno.android.yj.fragements.TuikuanInfoFragment;
import com.cyveno.android.yj.fragements.WuliuFragment;
import com.cyveno.android.yj.logic.CancelOrderRequest;
import com.cyveno.android.yj.logic.ConfireReceiptRequest;
import com.cyveno.android.yj.logic.DeleteOrderRequest;
import com.cyveno.android.yj.logic.EvaluationListRequest;
import com.cyveno.android.yj.logic.ExtendDeliverRequest;
import com.cyveno.android.yj.logic.IResponseHandler;
import com.cyveno.android.yj.logic.OrderInfoRequest;
import com.cyveno.android.yj.logic.RemindDeliverRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.ReturnApplyDetailRequest;
import com.cyveno.android.yj.logic.TuikuanRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.view.EditInputView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.uppay.PayActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The order and after-sale actions from the app's start, logged in, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * One state's list must hold only WAITING_FOR_SENT orders, and the all list must show 5 rows
	 * that grow on a pull up. On the search page, a term with no match shows the empty view. A
	 * term with a match lists only orders whose stored JSON contains it. A later miss empties the
	 * list but leaves the empty view hidden.
	 */
	@Test
	public void orderListPerStateWithPagingAndSearch() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		ListView list = orders(main, R.id.user_center_segment_daifahuo);
		assertEquals("待发货订单", text(main, R.id.allorders_title_name));
		View row = row(list, "O0004");
		assertEquals("待发货", text(row, R.id.listitem_state));
		assertEquals("百花蜂蜜 500g", text(row, R.id.listitem_content_name));
		// Every row of the waiting-to-send list is checked through the bean in its tag, not only
		// the row found above.
		for (int i = 0; i < rows(list).getCount(); i++) {
			assertEquals("WAITING_FOR_SENT", bean(list, i).orderState);
		}

		ListView all = orders(main, R.id.user_Allorders);
		assertEquals("全部订单", text(main, R.id.allorders_title_name));
		assertEquals(5, rows(all).getCount());
		// The adapter instance before the pull is kept; a different instance afterwards marks that
		// the next page's answer has arrived.
		AllOrdersAdapter first = rows(all);
		PullToRefreshListView pull = (PullToRefreshListView) view(main, R.id.allorders_title_list);
		AccountTest.drag(pull, true);
		Start.waitFor(() -> rows(all) != first && !DialogUtils.isProgressShow());
		assertTrue(rows(all).getCount() > 5);

		view(main, R.id.allorders_title_sreach).performClick();
		View search = page(main, MyAllordersSearchFragment.class);
		View none = search.findViewById(R.id.shopping_kong);
		((TextView) search.findViewById(R.id.allorders_title_name)).setText("榴莲");
		search.findViewById(R.id.allorders_title_sreach).performClick();
		Start.waitFor(() -> none.isShown());
		((TextView) search.findViewById(R.id.allorders_title_name)).setText("虾干");
		search.findViewById(R.id.allorders_title_sreach).performClick();
		// Passing null as before accepts any adapter, here the one set by the first search that
		// found orders.
		ListView found = loaded(main, null);
		assertTrue(rows(found).getCount() > 0);
		for (int i = 0; i < rows(found).getCount(); i++) {
			// Each found order's whole stored JSON must contain the search term, checked as a
			// substring.
			assertTrue(Start.server.order(bean(found, i).orderId).contains("虾干"));
		}
		assertFalse(none.isShown());

		// none found after a search with results empties the list
		((TextView) search.findViewById(R.id.allorders_title_name)).setText("榴莲");
		search.findViewById(R.id.allorders_title_sreach).performClick();
		// Waits on the same list object as the earlier search until its rows are gone.
		Start.waitFor(() -> rows(found).getCount() == 0 && !DialogUtils.isProgressShow());
		assertFalse(none.isShown());
	}

	@Test
	public void orderListWhoseFirstLoadFailedLoadsOnAPull() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		((ViewGroup) main.findViewById(R.id.tabWidget1)).getChildAt(3).performClick();
		// The mine tab is opened first because pullAfterALapse starts by clicking a button on the
		// current page. Both pull directions must recover the orders list after a failed first
		// load.
		page(main, MySelfFragment.class);
		MineTest.pullAfterALapse(main, R.id.user_Allorders, MyselfAllordersFragment.class, R.id.allorders_title_list, true);
		MineTest.pullAfterALapse(main, R.id.user_Allorders, MyselfAllordersFragment.class, R.id.allorders_title_list, false);
	}

	@Test
	public void anotherUserWithNoOrdersSeesNoneOfTheFirstUsersOrders() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		// The first user's adapter is kept so loaded below waits for an adapter other than it.
		Object shown = orders(main, R.id.user_Allorders).getAdapter();
		((ViewGroup) main.findViewById(R.id.tabWidget1)).getChildAt(0).performClick();
		AccountTest.loginWindow(main).findViewById(R.id.btn_register).performClick();
		AccountTest.logInThroughWindow(main, "13800000002");
		((ViewGroup) main.findViewById(R.id.tabWidget1)).getChildAt(3).performClick();
		page(main, MySelfFragment.class).findViewById(R.id.user_Allorders).performClick();
		page(main, MyselfAllordersFragment.class);
		// The second user must get a new, empty adapter and see the empty view, so none of the
		// first user's orders carry over.
		assertEquals(0, rows(loaded(main, shown)).getCount());
		assertTrue(view(main, R.id.shopping_kong).isShown());
	}

	@Test
	public void orderDetailShowsTheTappedOrder() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		View d = detail(main, orders(main, R.id.user_center_segment_daifahuo), "O0004");
		View order = goods(d);
		assertEquals("山里人家", text(order, R.id.listitem_title));
		assertEquals("待发货", text(order, R.id.listitem_state));
		assertEquals("百花蜂蜜 500g", text(order, R.id.listitem_content_name));
		assertEquals("1", text(order, R.id.listitem_content_number));
		assertEquals("王小蜜", text(d, R.id.address_name));
		assertEquals("浙江省杭州市西湖区 文三路 90 号", text(d, R.id.address));
		assertEquals("请尽快发货", text(d, R.id.userMessage));
		// The total and the freight line are both formatted with one decimal place.
		assertEquals("78.0", text(d, R.id.hjje));
		assertEquals("(含运费￥10.0)", text(d, R.id.yunFee));
		assertEquals("YJ202611280004", text(d, R.id.applyDate));
		assertEquals("2026-11-28 09:05:00", text(d, R.id.payedTime));
		// The logistics panel is gone for an order not yet shipped, and the fourth button offers
		// the delivery reminder.
		assertEquals(View.GONE, d.findViewById(R.id.wuliu_panel).getVisibility());
		assertEquals("提醒发货", text(d, R.id.button4));
	}

	@Test
	public void cancelAnUnpaidOrder() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		ListView list = orders(main, R.id.user_center_segment_daifukuan);
		AllOrdersAdapter before = rows(list);
		// The cancel action opens a confirmation, and the request is sent only once confirm()
		// clicks its positive button.
		tap(row(list, "O0001"), R.id.button3, "取消订单");
		confirm();
		waitForToast("操作成功");
		assertEquals("CANCEL", stored("O0001").get("state").getAsString());
		// The list reloads into a new adapter after the action; has then scans the rows of that
		// reloaded page.
		Start.waitFor(() -> rows(list) != before && !DialogUtils.isProgressShow());
		assertFalse(has(list, "O0001"));
	}

	@Test
	public void deleteAnOrderTheListOffers() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		ListView list = orders(main, R.id.user_center_segment_daipingjia);
		AllOrdersAdapter before = rows(list);
		tap(row(list, "O0009"), R.id.button2, "删除订单");
		confirm();
		waitForToast("操作成功");
		// The server's order lookup answers the text null for an order that is no longer stored.
		assertEquals("null", Start.server.order("O0009"));
		Start.waitFor(() -> rows(list) != before && !DialogUtils.isProgressShow());
		assertFalse(has(list, "O0009"));
	}

	@Test
	public void remindDeliveryOfAPaidOrder() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		View d = detail(main, orders(main, R.id.user_center_segment_daifahuo), "O0004");
		// The goods adapter before the action is kept; loadedDetail then waits for a different
		// one, meaning the detail reloaded after the reminder.
		Object before = goodsAdapter(d);
		tap(d, R.id.button4, "提醒发货");
		waitForToast("操作成功");
		loadedDetail(main, before);
		assertTrue(stored("O0004").has("remindDeliverDate"));
		assertEquals("WAITING_FOR_SENT", stored("O0004").get("state").getAsString());
	}

	@Test
	public void confirmReceiptOfAShippedOrder() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		ListView list = orders(main, R.id.user_center_segment_daishouhuo);
		AllOrdersAdapter before = rows(list);
		// Confirming receipt must switch the page to the waiting-for-evaluate list, show the order
		// there with that state, and store WAITING_FOR_EVALUATE.
		tap(row(list, "O0005"), R.id.button4, "确认收货");
		confirm();
		Start.waitFor(() -> rows(list) != before && !DialogUtils.isProgressShow());
		assertEquals("待评价订单", text(main, R.id.allorders_title_name));
		assertEquals("待评价", text(row(list, "O0005"), R.id.listitem_state));
		assertEquals("WAITING_FOR_EVALUATE", stored("O0005").get("state").getAsString());

		// Kept so that loaded, after returning from the detail, waits for the reload that follows
		// the deletion.
		Object shown = list.getAdapter();
		tap(detail(main, list, "O0005"), R.id.button2, "删除订单");
		confirm();
		waitForToast("操作成功");
		assertEquals("null", Start.server.order("O0005"));
		page(main, MyselfAllordersFragment.class);
		assertFalse(has(loaded(main, shown), "O0005"));
	}

	@Test
	public void extendReceiptOncePerOrder() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		View d = detail(main, orders(main, R.id.user_center_segment_daishouhuo), "O0006");
		Object before = goodsAdapter(d);
		tap(d, R.id.button2, "延长收货");
		confirm();
		waitForToast("操作成功");
		loadedDetail(main, before);
		// The first extension is stored as isExtendDeliver 0.
		assertEquals("0", stored("O0006").get("isExtendDeliver").getAsString());
		// The same button is clicked again and confirmed; the second extension of the same order
		// must be refused with the once-per-order toast.
		d.findViewById(R.id.button2).performClick();
		confirm();
		waitForToast("每笔订单只能延长一次收货");
	}

	@Test
	public void payAnUnpaidOrderFromTheList() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		ListView list = orders(main, R.id.user_center_segment_daifukuan);
		tap(row(list, "O0002"), R.id.button4, "付款");
		// Set before pay builds the plug-in activity, so the result it hands back is success. The
		// order must then be stored as WAITING_FOR_SENT.
		PayActivity.nextResult = "success";
		assertEquals("支付成功", pay(main, "O0002"));
		waitForToast("操作成功");
		assertEquals("WAITING_FOR_SENT", stored("O0002").get("state").getAsString());
	}

	@Test
	public void payAnUnpaidOrderFromTheDetail() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		View d = detail(main, orders(main, R.id.user_center_segment_daifukuan), "O0003");
		tap(d, R.id.button4, "付款");
		// No plug-in result is set in this test. The result page must show failure, and the order
		// stays WAITING_FOR_PAY.
		assertEquals("支付失败", pay(main, "O0003"));
		assertEquals("WAITING_FOR_PAY", stored("O0003").get("state").getAsString());
	}

	@Test
	public void evaluateAReceivedOrder() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		tap(row(orders(main, R.id.user_center_segment_daipingjia), "O0008"), R.id.button4, "评价");
		// a tap on submit before the goods to evaluate have come sends nothing
		view(main, R.id.pingjia).performClick();
		// The PinjiaFragment must still open after the early submit above. Its goods list must
		// hold the order's 2 goods lines.
		View p = page(main, PinjiaFragment.class);
		ListView goods = (ListView) p.findViewById(R.id.pingJiaList);
		Start.waitFor(() -> goods.getAdapter() != null);
		assertEquals(2, goods.getAdapter().getCount());
		// Rates the first goods 5 and the second 4 with texts 好评0 and 好评1. The stored evaluation
		// must keep them in list order, so index 0 holds grade 5 and index 1 holds 好评1.
		for (int i = 0; i < 2; i++) {
			View row = goods.getAdapter().getView(i, null, goods);
			((RatingBar) row.findViewById(R.id.goodScore)).setRating(5 - i);
			((EditText) row.findViewById(R.id.pjContent)).setText("好评" + i);
		}
		p.findViewById(R.id.pingjia).performClick();
		// Submitting without a logistics rating must be refused; with a rating of 4 the order
		// becomes COMPLETE and logisticsGrade is stored as 4.
		waitForToast("请为物流评分");
		((RatingBar) p.findViewById(R.id.wuliuScore)).setRating(4);
		p.findViewById(R.id.pingjia).performClick();
		waitForToast("评价成功");
		page(main, MySelfFragment.class);
		JsonObject order = stored("O0008");
		assertEquals("COMPLETE", order.get("state").getAsString());
		JsonObject evaluation = order.getAsJsonObject("evaluation");
		assertEquals(4, evaluation.get("logisticsGrade").getAsDouble(), 0);
		assertEquals(5, evaluation.getAsJsonArray("goods").get(0).getAsJsonObject().get("goodsEvaluationGrade").getAsDouble(), 0);
		assertEquals("好评1", evaluation.getAsJsonArray("goods").get(1).getAsJsonObject().get("goodsEvaluationContent").getAsString());
	}

	@Test
	public void refundApplyWithCertificatesUpdateInfoAndCancel() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		View d = detail(main, orders(main, R.id.user_center_segment_daishouhuo), "O0007");
		// Only when the stored user JSON lacks a bankCard key does the refund button send the user
		// to the card page first. The card is then set up here, so the rest runs the same either
		// way.
		if (!Start.server.user("13800000000").contains("\"bankCard\"")) {
			// card(main, false) waits until the detail holds a card answer without data, the state
			// in which the refund button redirects to the card page.
			tap(sub(card(main, false)), R.id.tuikuan, "退款");
			waitForToast("你还没设置银行卡，请先设置银行卡");
			View card = page(main, BankCardSetFragment.class);
			Start.waitFor(() -> "提交".equals(text(card, R.id.bankcaedset_chooseabankedit_submit)));
			card.findViewById(R.id.bankcaedset_choosebank).performClick();
			ListView banks = (ListView) page(main, BankcardChooseFragment.class).findViewById(R.id.myself_bankcardchoose_list);
			Start.waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 0);
			banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
			View card2 = page(main, BankCardSetFragment.class);
			input(card2, R.id.bankcaedset_nameedit, "王小蜜");
			input(card2, R.id.bankcaedset_chooseabankedit, "杭州文三路支行");
			input(card2, R.id.bankcaedset_cardnumberedit, "6222020000000000034");
			card2.findViewById(R.id.bankcaedset_chooseabankedit_submit).performClick();
			waitForToast("银行卡信息设置成功");
		}
		JsonObject bank = new JsonParser().parse(Start.server.user("13800000000")).getAsJsonObject().getAsJsonObject("bankCard");
		// Waits for the detail to be current again after the card page. card(main, true) then
		// waits until its card answer holds data, so the refund button opens the form.
		loadedDetail(main, null);
		tap(sub(card(main, true)), R.id.tuikuan, "退款");
		View form = page(main, TuikuanFragment.class);
		assertEquals(bank.get("bankCardCode").getAsString(), ((EditInputView) form.findViewById(R.id.bankcard_edit)).getBodyText());
		// The maximum shown, 59.7 here, is also the bound checked on submit: 60 is refused and 20
		// is accepted.
		assertEquals("最多可退￥59.7,含发货邮费0.0元", text(form, R.id.returnmn));
		form.findViewById(R.id.returnsubmit).performClick();
		waitForToast("请填写退款原因");
		input(form, R.id.bankcaedset_nameedit, "不新鲜");
		input(form, R.id.bankcaedset_cardnumberedit, "60");
		form.findViewById(R.id.returnsubmit).performClick();
		waitForToast("退款金额不能超过59.7元");
		input(form, R.id.bankcaedset_cardnumberedit, "20");
		// pick runs the crop flow for the first certificate slot; the path it returns must be
		// tagged on that slot.
		String picture = pick(main, form.findViewById(R.id.certificate1));
		assertEquals(picture, form.findViewById(R.id.certificate1).getTag(R.string.orgImage));
		form.findViewById(R.id.returnsubmit).performClick();
		waitForToast("退款申请成功");
		String applyId = stored("O0007").getAsJsonArray("lines").get(0).getAsJsonObject().get("returnApplyId").getAsString();
		JsonObject apply = new JsonParser().parse(Start.server.returnApply(applyId)).getAsJsonObject();
		assertEquals("不新鲜", apply.get("reason").getAsString());
		// The 20 entered is stored as refundFen 2000, the amount in hundredths.
		assertEquals(2000, apply.get("refundFen").getAsInt());
		assertTrue(apply.has("certificate1"));
		assertEquals("REFUND", stored("O0007").get("state").getAsString());

		d = loadedDetail(main, null);
		tap(sub(d), R.id.tuikuan2, "修改申请");
		form = page(main, TuikuanFragment.class);
		assertEquals("不新鲜", ((EditInputView) form.findViewById(R.id.bankcaedset_nameedit)).getBodyText());
		input(form, R.id.bankcaedset_cardnumberedit, "30");
		form.findViewById(R.id.returnsubmit).performClick();
		waitForToast("修改退款申请成功");
		// The change to 30 must be stored as refundFen 3000, checked as a substring of the apply's
		// JSON.
		assertTrue(Start.server.returnApply(applyId).contains("\"refundFen\":3000"));

		d = loadedDetail(main, null);
		assertEquals("退款中", text(sub(d), R.id.goodsState));
		sub(d).findViewById(R.id.statePanel).performClick();
		View info = page(main, TuikuanInfoFragment.class);
		assertEquals("30.0", text(info, R.id.bankcaedset_cardnumberedit));
		assertEquals("等待卖家处理：", text(info, R.id.countTypeText));
		// The countdown is awaited until it starts with 2 days and 23 hours; startsWith ignores
		// the minutes and seconds that follow.
		Start.waitFor(() -> text(info, R.id.countDown).startsWith("还有2天23小时"));

		main.onBackPressed();
		d = loadedDetail(main, null);
		Object before = goodsAdapter(d);
		tap(sub(d), R.id.tuikuan, "取消申请");
		waitForToast("操作成功");
		// After cancelling, the line's button must offer a refund again, the apply must be marked
		// CANCEL_APPLY and the order must return to WAITING_FOR_RECEIVING.
		assertEquals("退款", text(sub(loadedDetail(main, before)), R.id.tuikuan));
		assertTrue(Start.server.returnApply(applyId).contains("CANCEL_APPLY"));
		assertEquals("WAITING_FOR_RECEIVING", stored("O0007").get("state").getAsString());

		// O0008 (freight 20.00): the apply that took the freight keeps it while another line applies
		detail(main, orders(main, R.id.user_Allorders), "O0008");
		tap(sub(card(main, true)), R.id.tuikuan, "退款");
		// The first line applies for 60 of a maximum of 65.0, freight 20.0 included. The second
		// line sits at child 2 because a divider lies between rows; it is offered 68.0 with
		// freight 0.0, since the first apply holds the freight. Editing the first apply still
		// offers the freight. After the first is cancelled, the second's edit form offers 88.0,
		// which is 68.0 plus the freed 20.0.
		assertEquals("最多可退￥65.0,含发货邮费20.0元", text(apply(main, "60"), R.id.returnmn));
		waitForToast("退款申请成功");
		tap(sub(loadedDetail(main, null), 2), R.id.tuikuan, "退款");
		assertEquals("最多可退￥68.0,含发货邮费0.0元", text(apply(main, "10"), R.id.returnmn));
		waitForToast("退款申请成功");
		tap(sub(loadedDetail(main, null)), R.id.tuikuan2, "修改申请");
		assertEquals("最多可退￥65.0,含发货邮费20.0元", text(apply(main, "60"), R.id.returnmn));
		waitForToast("修改退款申请成功");
		d = loadedDetail(main, null);
		before = goodsAdapter(d);
		tap(sub(d), R.id.tuikuan, "取消申请");
		waitForToast("操作成功");
		tap(sub(loadedDetail(main, before), 2), R.id.tuikuan2, "修改申请");
		assertEquals("最多可退￥88.0,含发货邮费20.0元", text(page(main, TuikuanFragment.class), R.id.returnmn));
		main.onBackPressed();
		d = loadedDetail(main, null);
		before = goodsAdapter(d);
		tap(sub(d, 2), R.id.tuikuan, "取消申请");
		loadedDetail(main, before);
		// With both applies cancelled, stateBeforeRefund must be gone from the stored order.
		assertFalse(stored("O0008").has("stateBeforeRefund"));
	}

	@Test
	public void customerServiceInterventionOnARefusedApply() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		// The seeded apply of this order must show as refused before intervention is asked for.
		View d = detail(main, orders(main, R.id.user_center_segment_tuikuan), "O0012");
		assertEquals("退款被拒绝", text(sub(d), R.id.goodsState));
		Object before = goodsAdapter(d);
		tap(d, R.id.button4, "申请平台介入");
		waitForToast("申请成功，请等待平台处理");
		loadedDetail(main, before);
		// The seeded apply RA0001 must be stored as PLATFORM_INTERVENTION after the request.
		assertTrue(Start.server.returnApply("RA0001").contains("PLATFORM_INTERVENTION"));
	}

	@Test
	public void logisticsPageOfAShippedOrder() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		tap(row(orders(main, R.id.user_center_segment_tuikuan), "O0012"), R.id.button3, "查看物流");
		// An order without logistics data only shows a toast and stays on the list.
		waitForToast("该订单还没有物流信息");

		tap(row(orders(main, R.id.user_center_segment_daishouhuo), "O0006"), R.id.button3, "查看物流");
		WebView web = (WebView) page(main, WuliuFragment.class).findViewById(R.id.content);
		// The expected address is built from the carrier name, URL-encoded in UTF-8, and the
		// tracking number; it is compared with the WebView's last loaded URL.
		assertEquals("http://m.kuaidi100.com/index_all.html?type=" + URLEncoder.encode("圆通", "UTF-8") + "&postid=YT1000000006",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void orderActionsTheStateDoesNotAllowAreRefused() throws Exception {
		AccountTest.logIn("13800000000");
		Context app = RuntimeEnvironment.getApplication();
		// Each request is sent directly with an order in the wrong state or an unknown id. Every
		// answer must be type 1 with the given message, so the server enforces these rules
		// whatever the buttons offer.
		assertRefused("只有待付款的订单才能取消", h -> new CancelOrderRequest(h, app, "O0011"));
		assertRefused("只有待发货的订单才能提醒发货", h -> new RemindDeliverRequest(h, app, "O0011"));
		assertRefused("只有待收货的订单才能确认收货", h -> new ConfireReceiptRequest(h, app, "O0010"));
		assertRefused("只有待收货的订单才能延长收货", h -> new ExtendDeliverRequest(h, app, "O0011"));
		assertRefused("该订单不能删除", h -> new DeleteOrderRequest(h, app, "O0004"));
		assertRefused("该订单不是待评价订单", h -> new EvaluationListRequest(h, app, "O0011"));
		assertRefused("该订单不能申请退款", h -> new TuikuanRequest(h, app, "G004", "O0010"));
		assertRefused("订单中没有该商品", h -> new TuikuanRequest(h, app, "G001", "O0011"));
		assertRefused("退款申请不存在", h -> new ReturnApplyDetailRequest(h, app, "RA9999"));
		assertRefused("订单不存在", h -> new OrderInfoRequest(h, app, "O9999"));
	}

	/** Sends one of the app's requests as the logged-in user; the answer must be a failure with message. */
	static void assertRefused(String message, Function<IResponseHandler, Request> make) throws Exception {
		// The AtomicReference carries the answer out of the handler lambda; null means no answer
		// yet.
		AtomicReference<Object> answer = new AtomicReference<Object>();
		BaseFragment.postS(make.apply((req, code, response) -> {
			// The dialog is dismissed inside the handler so that later waits checking
			// DialogUtils.isProgressShow are not held up by it.
			DialogUtils.dismissProgressDialog();
			answer.set(response);
		}));
		Start.waitFor(() -> answer.get() != null);
		// The cast requires an org.json JSONObject answer; a success answer also ends the wait and
		// then fails on type.
		JSONObject json = (JSONObject) answer.get();
		assertEquals(1, json.getInt("type"));
		assertEquals(message, json.getString("message"));
	}

	@After
	public void settle() {
		Start.settle();
	}

	/** Opens my orders through one of the order buttons of the mine tab, once loaded. */
	static ListView orders(Main main, int button) {
		((ViewGroup) main.findViewById(R.id.tabWidget1)).getChildAt(3).performClick();
		// Always starts from the mine tab, so it works from whatever page is current; the button
		// chooses which state's list opens.
		page(main, MySelfFragment.class).findViewById(button).performClick();
		page(main, MyselfAllordersFragment.class);
		return loaded(main, null);
	}

	/** The order list of the current page once an answer other than before has come. */
	static ListView loaded(Main main, Object before) {
		ListView list = ((PullToRefreshListView) view(main, R.id.allorders_title_list)).getRefreshableView();
		// Compares adapter identity, so passing the adapter seen before makes this wait for the
		// next answer rather than accept the old one.
		Start.waitFor(() -> list.getAdapter() != null && list.getAdapter() != before && !DialogUtils.isProgressShow());
		return list;
	}

	/** Taps the order's row and waits for its detail with the action buttons. */
	static View detail(Main main, ListView list, String orderId) {
		View row = row(list, orderId);
		// Clicks with the order's row view and the position just after the list's headers.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		page(main, OrderDetailFragment.class);
		return loadedDetail(main, null);
	}

	/** The order detail once its order has come (other than before) and its buttons are set. */
	static View loadedDetail(Main main, Object before) {
		View d = page(main, OrderDetailFragment.class);
		ListView goods = (ListView) d.findViewById(R.id.orderGoods);
		Start.waitFor(() -> goods.getAdapter() != null && goods.getAdapter() != before && !DialogUtils.isProgressShow());
		// Idles the main looper for 300 ms after the answer, so delayed work the detail posts,
		// such as setting its buttons, runs before they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return d;
	}

	static Object goodsAdapter(View detail) {
		return ((ListView) detail.findViewById(R.id.orderGoods)).getAdapter();
	}

	/** The detail's order row. */
	static View goods(View detail) {
		// Row 0 of orderGoods holds the whole order; its goods lines sit inside the
		// allorders_listitem_content group that sub reads.
		ListView goods = (ListView) detail.findViewById(R.id.orderGoods);
		return goods.getAdapter().getView(0, null, goods);
	}

	/** The detail's first goods row. */
	static View sub(View detail) {
		return sub(detail, 0);
	}

	/** The detail's goods row at child i (a divider goes between rows). */
	static View sub(View detail, int i) {
		// Children alternate between goods lines and dividers, so the second goods line is child
		// 2.
		return ((ViewGroup) goods(detail).findViewById(R.id.allorders_listitem_content)).getChildAt(i);
	}

	/** Submits the refund form now shown with reason 破损 and the amount; the form's view. */
	static View apply(Main main, String amount) {
		View form = page(main, TuikuanFragment.class);
		// The reason goes into the bankcaedset_nameedit field and the amount into
		// bankcaedset_cardnumberedit, the ids this form uses.
		input(form, R.id.bankcaedset_nameedit, "破损");
		input(form, R.id.bankcaedset_cardnumberedit, amount);
		form.findViewById(R.id.returnsubmit).performClick();
		return form;
	}

	/** Taps the button after checking its label, which is what picks its action. */
	static void tap(View parent, int id, String label) {
		// A wrong label fails here, before any click, which keeps a test from triggering a
		// different action under the same button.
		assertEquals(label, text(parent, id));
		parent.findViewById(id).performClick();
	}

	/**
	 * Waits until the order detail holds the user's bank card detail as the replacement has it, with
	 * or without a card (the refund button acts on it; the page keeps the one of its last visit
	 * until the new one comes); the detail's view.
	 */
	static View card(Main main, boolean has) throws Exception {
		// Reads the private bankCardDetailModel field by reflection. The wait needs a model, with
		// its data present exactly when has is true.
		Field field = OrderDetailFragment.class.getDeclaredField("bankCardDetailModel");
		field.setAccessible(true);
		BaseFragment detail = main.getCurrentFragement();
		Start.waitFor(() -> {
			try {
				BankCardDetailModel card = (BankCardDetailModel) field.get(detail);
				return card != null && (card.getData() != null) == has;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		return detail.getView();
	}

	static void confirm() {
		// Only the latest alert dialog is used, so the confirmation must be the last dialog shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Follows the UnionPay start: the plug-in gets the replacement's transaction number, its answer
	 * comes back to Main and the pay result screen opens; its title.
	 */
	static String pay(Main main, String orderId) {
		ShadowActivity.IntentForResult started = started(main, PayActivity.class);
		// The plug-in's start must carry the stored order's tn as paydata.
		assertEquals(stored(orderId).get("tn").getAsString(), started.intent.getStringExtra("paydata"));
		PayActivity plugin = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
		// The plug-in's own result code and intent are handed back to Main, as the system would
		// deliver them.
		shadowOf(main).receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		return text(page(main, PayResultFragment.class), R.id.title);
	}

	/**
	 * Picks a picture for the view through CropImageMainActivity: answers its request to the system
	 * with a JPEG of 800 x 600 made here, and hands its result back to Main; the picture's path.
	 */
	static String pick(Main main, View view) throws IOException {
		view.performClick();
		ShadowActivity.IntentForResult crop = started(main, CropImageMainActivity.class);
		CropImageMainActivity picker = Robolectric.buildActivity(CropImageMainActivity.class, crop.intent).setup().get();
		ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
		// The crop activity must ask the system with ACTION_GET_CONTENT before the file is
		// supplied.
		assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", file);
		shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		// The result must carry the clicked view's id as index and the path of the cropped file.
		assertEquals(view.getId(), result.getIntExtra("index", 0));
		String path = result.getStringExtra("cropImagePath");
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, size);
		// The crop must be scaled to 552 x 414, the same 4:3 shape as the 800 x 600 source. Only
		// the bounds are decoded, so no bitmap is loaded.
		assertEquals(552, size.outWidth);
		assertEquals(414, size.outHeight);
		shadowOf(main).receiveResult(crop.intent, shadowOf(picker).getResultCode(), result);
		return path;
	}

	/** The next start of the activity clz, skipping the starts before it. */
	static ShadowActivity.IntentForResult started(Activity from, Class<?> clz) {
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// Each poll takes one started activity off the queue, so starts of other classes before
		// the wanted one are dropped.
		Start.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null
				&& clz.getName().equals(started[0].intent.getComponent().getClassName()));
		return started[0];
	}

	/** Waits until the current page is of the given class with no request running; its view. */
	static View page(Main main, Class<?> clz) {
		// Same rule as MineTest.page: the class must match, the view must exist, and no progress
		// dialog may show.
		Start.waitFor(() -> clz.isInstance(main.getCurrentFragement()) && main.getCurrentFragement().getView() != null
				&& !DialogUtils.isProgressShow());
		return main.getCurrentFragement().getView();
	}

	static View view(Main main, int id) {
		return main.getCurrentFragement().getView().findViewById(id);
	}

	static AllOrdersAdapter rows(ListView list) {
		// The cast requires the list's adapter to be a HeaderViewListAdapter around an
		// AllOrdersAdapter.
		return (AllOrdersAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static OrderDetailBean bean(ListView list, int i) {
		// The order bean is read from the tag of a freshly built row.
		return (OrderDetailBean) rows(list).getView(i, null, list).getTag();
	}

	static boolean has(ListView list, String orderId) {
		// Scans only the rows loaded so far, without pulling for more.
		for (int i = 0; i < rows(list).getCount(); i++) {
			if (orderId.equals(bean(list, i).orderId)) {
				return true;
			}
		}
		return false;
	}

	/** The row of the order orderId, pulling up for more rows while it is not among them. */
	static View row(ListView list, String orderId) {
		while (true) {
			for (int i = 0; i < rows(list).getCount(); i++) {
				if (orderId.equals(bean(list, i).orderId)) {
					return rows(list).getView(i, null, list);
				}
			}
			AllOrdersAdapter before = rows(list);
			// When the order is not among the loaded rows, a pull up asks for the next page; the
			// drag acts on the list of Main.getInstance()'s current page.
			AccountTest.drag((PullToRefreshBase<?>) view(Main.getInstance(), R.id.allorders_title_list), true);
			Start.waitFor(() -> rows(list) != before && !DialogUtils.isProgressShow());
			// A new adapter with no more rows than before means no page remains, so the order is
			// reported missing instead of looping forever.
			if (rows(list).getCount() == before.getCount()) {
				throw new AssertionError("no row of " + orderId);
			}
		}
	}

	static void input(View v, int id, String text) {
		((EditInputView) v.findViewById(id)).setBodyText(text);
	}

	static String text(Main main, int id) {
		return text(main.getCurrentFragement().getView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The replacement's stored order. */
	static JsonObject stored(String orderId) {
		// An order answered as the text null parses to a JSON null, and getAsJsonObject throws on
		// it, so this is only for orders still stored.
		return new JsonParser().parse(Start.server.order(orderId)).getAsJsonObject();
	}
}
