package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The user's orders after checkout (see Orders for their shape): the list by state and keyword,
 * cancel, delete, remind delivery, confirm and extend receipt, evaluation, and after-sale.
 *
 * A refund apply is one object of the top-level "returnApplies" list: {returnApplyId, userId,
 * orderHeadId, goodsHeadId, returnStatue (a codeKey of RETURN_STATE_LIST), reason, refundFen,
 * bankId, bankName, accountName, accountNo, certificate1..3 (paths of the uploaded pictures), and
 * the dates of its steps}. While a line of an order has an open apply, the line carries its
 * returnApplyId and orderGoodsState APPLY_RETURN or REFUSED_RETURN, and the order is in state
 * REFUND with its former state kept in stateBeforeRefund; it goes back there when no open apply
 * is left. The shop answers an apply within SHOP_DAYS days, the platform an intervention within
 * PLATFORM_DAYS days: the apply's countDown is the time left, in milliseconds.
 */
class OrderServices extends Services {

	static final int SHOP_DAYS = 3;
	static final int PLATFORM_DAYS = 7;
	static final long DAY = 24L * 3600 * 1000;

	/** Uploaded certificate pictures by the path the apply names them by. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** The request's own parameters, sent in an object under name; empty when missing. */
	static JsonObject own(Call call, String name) {
		JsonElement e = call.params.get(name);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** The user's order orderId in one of the given states; fails with message otherwise. */
	JsonObject order(Call call, String orderId, String message, String... states) {
		JsonObject order = Orders.ofUser(db, user(call), orderId);
		for (String state : states) {
			if (state.equals(str(order, "state"))) {
				return order;
			}
		}
		throw new Failure(message);
	}

	/**
	 * OrderListRequest (orderDetailBean: orderState, searchName): one page of the user's orders,
	 * newest first, as {"data":{"orderDetailBeanList":[OrderDetailBean]}}, without the list when none
	 * is found; the keyword matches the order number, the shop's name or a goods name.
	 */
	@Service("/order/orderList.do")
	JsonObject orderList(Call call) {
		JsonObject user = user(call);
		JsonObject asked = own(call, "orderDetailBean");
		String state = str(asked, "orderState");
		String keyword = str(asked, "searchName");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : list(db, "orders")) {
			JsonObject order = e.getAsJsonObject();
			if (str(user, "userId").equals(str(order, "userId")) && (state == null || state.equals(str(order, "state")))
					&& (keyword == null || matches(order, keyword))) {
				found.add(order);
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "createDate").compareTo(str(a, "createDate"));
			}
		});
		JsonArray items = new JsonArray();
		for (JsonObject order : found) {
			items.add(Orders.detail(db, order));
		}
		JsonObject answer = page(items, call);
		JsonObject data = new JsonObject();
		if (items.size() > 0) {
			data.add("orderDetailBeanList", answer.get("data"));
		}
		answer.add("data", data);
		return answer;
	}

	private boolean matches(JsonObject order, String keyword) {
		JsonObject supplier = find(db.getAsJsonArray("suppliers"), "suppId", str(order, "suppId"));
		if (str(order, "orderNo").contains(keyword) || str(supplier, "shopName").contains(keyword)) {
			return true;
		}
		for (JsonElement line : order.getAsJsonArray("lines")) {
			if (str(line.getAsJsonObject(), "goodsHeadName").contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** CancelOrderRequest (orderId): an unpaid order is cancelled and its goods go back to stock. */
	@Service("/order/cancelOrder.do")
	JsonObject cancelOrder(Call call) {
		JsonObject order = order(call, call.str("orderId"), "只有待付款的订单才能取消", "WAITING_FOR_PAY");
		for (JsonElement e : order.getAsJsonArray("lines")) {
			JsonObject line = e.getAsJsonObject();
			JsonObject goods = find(db.getAsJsonArray("goods"), "goodsHeadId", str(line, "goodsHeadId"));
			if (goods != null) {
				goods.addProperty("goodsHeadStock", goods.get("goodsHeadStock").getAsInt() + line.get("quantity").getAsInt());
			}
		}
		order.addProperty("state", "CANCEL");
		order.addProperty("cancelOrderDate", Orders.now());
		return ok();
	}

	/** DeleteOrderRequest (orderId): a cancelled or received order leaves the user's orders. */
	@Service("/order/delete.do")
	JsonObject deleteOrder(Call call) {
		JsonObject order = order(call, call.str("orderId"), "该订单不能删除", "CANCEL", "WAITING_FOR_EVALUATE", "COMPLETE");
		for (Iterator<JsonElement> it = list(db, "orders").iterator(); it.hasNext();) {
			if (it.next() == order) {
				it.remove();
			}
		}
		return ok();
	}

	/** RemindDeliverRequest (orderId): the shop is reminded to ship a paid order. */
	@Service("/order/remindDeliver.do")
	JsonObject remindDeliver(Call call) {
		JsonObject order = order(call, call.str("orderId"), "只有待发货的订单才能提醒发货", "WAITING_FOR_SENT");
		order.addProperty("remindDeliverDate", Orders.now());
		return ok();
	}

	/** ConfireReceiptRequest (orderId): a shipped order is received and waits for its evaluation. */
	@Service("/order/confireReceipt.do")
	JsonObject confirmReceipt(Call call) {
		JsonObject order = order(call, call.str("orderId"), "只有待收货的订单才能确认收货", "WAITING_FOR_RECEIVING");
		order.addProperty("state", "WAITING_FOR_EVALUATE");
		order.addProperty("yesReceivedDate", Orders.now());
		return ok();
	}

	/** ExtendDeliverRequest (orderId): a shipped order's receipt is extended, once per order. */
	@Service("/order/extendDeliver.do")
	JsonObject extendDeliver(Call call) {
		JsonObject order = order(call, call.str("orderId"), "只有待收货的订单才能延长收货", "WAITING_FOR_RECEIVING");
		if (!"1".equals(str(order, "isExtendDeliver"))) {
			return fail("每笔订单只能延长一次收货");
		}
		order.addProperty("isExtendDeliver", "0");
		order.addProperty("extendDeliverDate", Orders.now());
		return ok();
	}

	/** EvaluationListRequest (goodsEvaluationInfo: orderHeadId): the received order to evaluate, as OrderDetailBean. */
	@Service("/evalution/noEvaluation.do")
	JsonObject noEvaluation(Call call) {
		String orderId = str(own(call, "goodsEvaluationInfo"), "orderHeadId");
		return ok(Orders.detail(db, order(call, orderId, "该订单不是待评价订单", "WAITING_FOR_EVALUATE")));
	}

	/**
	 * AddEvaluationRequest (orderHeadInfo: orderHeadId, logisticsGrade, evaluationArray of
	 * {goodsHeadId, goodsEvaluationGrade, goodsEvaluationContent}): grades of 1 to 5 for the
	 * logistics and each goods of the order; the order is then complete and keeps them.
	 */
	@Service("/evalution/addEvaluation.do")
	JsonObject addEvaluation(Call call) {
		JsonObject asked = own(call, "orderHeadInfo");
		JsonObject order = order(call, str(asked, "orderHeadId"), "该订单不是待评价订单", "WAITING_FOR_EVALUATE");
		if (!isGrade(asked, "logisticsGrade")) {
			return fail("请为物流评分");
		}
		JsonArray given = asked.has("evaluationArray") ? asked.getAsJsonArray("evaluationArray") : new JsonArray();
		JsonArray goods = new JsonArray();
		for (JsonElement line : order.getAsJsonArray("lines")) {
			JsonObject e = find(given, "goodsHeadId", str(line.getAsJsonObject(), "goodsHeadId"));
			if (e == null || !isGrade(e, "goodsEvaluationGrade")) {
				return fail("请为每件商品评分");
			}
			goods.add(copy(e, "goodsHeadId", "goodsEvaluationGrade", "goodsEvaluationContent"));
		}
		JsonObject evaluation = copy(asked, "logisticsGrade");
		evaluation.add("goods", goods);
		evaluation.addProperty("evaluationDate", Orders.now());
		order.add("evaluation", evaluation);
		order.addProperty("state", "COMPLETE");
		order.addProperty("completeDate", Orders.now());
		return ok();
	}

	private static boolean isGrade(JsonObject o, String key) {
		double grade = o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
		return grade >= 1 && grade <= 5;
	}

	/** The order's line of this goods; fails when there is none. */
	static JsonObject line(JsonObject order, String goodsHeadId) {
		JsonObject line = find(order.getAsJsonArray("lines"), "goodsHeadId", goodsHeadId);
		if (line == null) {
			throw new Failure("订单中没有该商品");
		}
		return line;
	}

	/** The user's apply returnApplyId; fails when there is none. */
	JsonObject apply(Call call, String returnApplyId) {
		JsonObject apply = find(list(db, "returnApplies"), "returnApplyId", returnApplyId);
		if (apply == null || !str(user(call), "userId").equals(str(apply, "userId"))) {
			throw new Failure("退款申请不存在");
		}
		return apply;
	}

	/**
	 * The apply form's amounts for one line of an order: maxReturnAmount (the line's goods, in
	 * yuan), traffic (the order's freight, which its oldest open apply keeps: none when another
	 * line's apply is open and older than this line's; apply ids count up) and nendCertificate
	 * ("0" while the order is not shipped, else "1").
	 */
	JsonObject form(JsonObject order, JsonObject line, JsonObject info) {
		long freight = Orders.fen(order, "freightFen");
		String own = str(line, "returnApplyId");
		for (JsonElement e : order.getAsJsonArray("lines")) {
			String other = str(e.getAsJsonObject(), "returnApplyId");
			if (e != line && other != null && (own == null || other.compareTo(own) < 0)) {
				freight = 0;
			}
		}
		String state = "REFUND".equals(str(order, "state")) ? str(order, "stateBeforeRefund") : str(order, "state");
		JsonObject data = new JsonObject();
		data.add("returnApplyInfo", info);
		data.addProperty("maxReturnAmount", Orders.yuan(Orders.fen(line, "priceFen") * line.get("quantity").getAsInt()));
		data.addProperty("traffic", Orders.yuan(freight));
		data.addProperty("nendCertificate", "WAITING_FOR_SENT".equals(state) ? "0" : "1");
		return data;
	}

	/** The asked line's order, paid and not cancelled; fails when the line is in a refund already. */
	JsonObject refundable(Call call, JsonObject asked) {
		JsonObject order = order(call, str(asked, "orderHeadId"), "该订单不能申请退款", "WAITING_FOR_SENT",
				"WAITING_FOR_RECEIVING", "WAITING_FOR_EVALUATE", "COMPLETE", "REFUND");
		if (str(line(order, str(asked, "goodsHeadId")), "returnApplyId") != null) {
			throw new Failure("该商品已在退款中");
		}
		return order;
	}

	/**
	 * TuikuanRequest (returnApplyInfo: goodsHeadId, orderHeadId): a new apply form for a line of a
	 * paid order, filled with the user's bank card when there is one.
	 */
	@Service("/returnApply/click.do")
	JsonObject click(Call call) {
		JsonObject asked = own(call, "returnApplyInfo");
		JsonObject order = refundable(call, asked);
		JsonObject line = line(order, str(asked, "goodsHeadId"));
		JsonObject info = copy(asked, "goodsHeadId", "orderHeadId");
		JsonObject user = user(call);
		if (user.has("bankCard")) {
			JsonObject card = user.getAsJsonObject("bankCard");
			JsonObject bank = find(list(db, "banks"), "bankId", str(card, "bankId"));
			info.add("bankId", card.get("bankId"));
			info.add("bankName", bank == null ? null : bank.get("bankName"));
			info.add("accountName", card.get("realName"));
			info.add("accountNo", card.get("bankCardCode"));
		}
		return ok(form(order, line, info));
	}

	/**
	 * TuikuanSubmitRequest (returnApplyInfo: goodsHeadId, orderHeadId, reason, refundAmount in
	 * yuan, bankId, accountName, accountNo; the pictures as multipart parts certificate1..3): the
	 * line's apply, which the shop then answers.
	 */
	@Service("/returnApply/save.do")
	JsonObject save(Call call) {
		JsonObject asked = own(call, "returnApplyInfo");
		JsonObject order = refundable(call, asked);
		JsonObject line = line(order, str(asked, "goodsHeadId"));
		JsonArray applies = list(db, "returnApplies");
		JsonObject apply = new JsonObject();
		apply.addProperty("returnApplyId", String.format("RA%04d", applies.size() + 1));
		apply.addProperty("userId", str(user(call), "userId"));
		apply.add("orderHeadId", order.get("orderId"));
		apply.add("goodsHeadId", line.get("goodsHeadId"));
		fill(call, apply, asked, form(order, line, null));
		apply.addProperty("returnStatue", "APPLY_RETURN");
		apply.addProperty("applyDate", Orders.now());
		applies.add(apply);
		line.add("returnApplyId", apply.get("returnApplyId"));
		line.addProperty("orderGoodsState", "APPLY_RETURN");
		if (!"REFUND".equals(str(order, "state"))) {
			order.add("stateBeforeRefund", order.get("state"));
			order.addProperty("state", "REFUND");
		}
		return ok();
	}

	/**
	 * Checks the form's fields and puts them into the apply; pictures that came replace the ones
	 * of their name, those of an unshipped order are not kept.
	 */
	private void fill(Call call, JsonObject apply, JsonObject asked, JsonObject form) {
		if (str(asked, "reason") == null || str(asked, "reason").trim().isEmpty()) {
			throw new Failure("请填写退款原因");
		}
		double amount = asked.has("refundAmount") ? asked.get("refundAmount").getAsDouble() : 0;
		long fen = Math.round(amount * 100);
		long max = Math.round((form.get("maxReturnAmount").getAsDouble() + form.get("traffic").getAsDouble()) * 100);
		if (fen <= 0 || fen > max) {
			throw new Failure("退款金额不能超过" + Orders.yuan(max) + "元");
		}
		JsonObject bank = find(list(db, "banks"), "bankId", str(asked, "bankId"));
		if (bank == null) {
			throw new Failure("请选择银行");
		}
		if (str(asked, "accountName") == null || str(asked, "accountNo") == null || !str(asked, "accountNo").matches("\\d{12,19}")) {
			throw new Failure("请填写正确的开户名和银行卡号");
		}
		apply.add("reason", asked.get("reason"));
		apply.addProperty("refundFen", fen);
		apply.add("bankId", bank.get("bankId"));
		apply.add("bankName", bank.get("bankName"));
		apply.add("accountName", asked.get("accountName"));
		apply.add("accountNo", asked.get("accountNo"));
		if ("1".equals(str(form, "nendCertificate"))) {
			for (Call.Part part : call.parts) {
				if (part.filename != null && part.name.matches("certificate[123]") && part.bytes.length > 0) {
					String path = "c_large/return/" + str(apply, "returnApplyId") + "_" + part.name.substring(11) + ".jpg";
					files.put(path, part.bytes);
					apply.addProperty(part.name, path);
				}
			}
		}
	}

	/** UpdateReturnApplyRequest (returnApplyInfo as for save, with returnApplyId): a pending or refused apply, asked again. */
	@Service("/returnApply/update.do")
	JsonObject update(Call call) {
		JsonObject asked = own(call, "returnApplyInfo");
		JsonObject apply = apply(call, str(asked, "returnApplyId"));
		String status = str(apply, "returnStatue");
		if (!"APPLY_RETURN".equals(status) && !"REFUSED_RETURN".equals(status)) {
			return fail("该退款申请不能修改");
		}
		JsonObject order = Orders.ofUser(db, user(call), str(apply, "orderHeadId"));
		JsonObject line = line(order, str(apply, "goodsHeadId"));
		fill(call, apply, asked, form(order, line, null));
		apply.addProperty("returnStatue", "APPLY_RETURN");
		apply.addProperty("applyDate", Orders.now());
		apply.remove("suppRefundDate");
		line.addProperty("orderGoodsState", "APPLY_RETURN");
		return ok();
	}

	/**
	 * ReturnApplyDetailRequest, ReturnApplyInfoRequest (returnApplyId): the apply as
	 * ReturnApplyInfo (refundAmount in yuan, countDown while the shop or platform has to answer)
	 * with the form's amounts.
	 */
	@Service("/returnApply/detail.do")
	JsonObject detail(Call call) {
		JsonObject apply = apply(call, call.str("returnApplyId"));
		JsonObject order = Orders.ofUser(db, user(call), str(apply, "orderHeadId"));
		JsonObject info = copy(apply, "returnApplyId", "orderHeadId", "goodsHeadId", "returnStatue", "reason", "bankId",
				"bankName", "accountName", "accountNo", "certificate1", "certificate2", "certificate3", "applyDate",
				"suppAgreeDate", "suppRefundDate", "plartformApplyDate", "platformSentenceDate", "userCancelDate",
				"suppTransferDate");
		info.addProperty("refundAmount", Orders.yuan(Orders.fen(apply, "refundFen")));
		if ("APPLY_RETURN".equals(str(apply, "returnStatue"))) {
			info.addProperty("countDown", left(str(apply, "applyDate"), SHOP_DAYS));
		} else if ("PLATFORM_INTERVENTION".equals(str(apply, "returnStatue"))) {
			info.addProperty("countDown", left(str(apply, "plartformApplyDate"), PLATFORM_DAYS));
		}
		return ok(form(order, line(order, str(apply, "goodsHeadId")), info));
	}

	/** Milliseconds from now to days after the date, at least 0. */
	static long left(String date, int days) {
		try {
			long due = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() + days * DAY;
			return Math.max(0, due - System.currentTimeMillis());
		} catch (ParseException e) {
			return 0;
		}
	}

	/** CanelReturnApplyRequest (returnApplyId): the user withdraws an apply the platform has not ruled on. */
	@Service("/returnApply/cancel.do")
	JsonObject cancel(Call call) {
		JsonObject apply = apply(call, call.str("returnApplyId"));
		String status = str(apply, "returnStatue");
		if (!"APPLY_RETURN".equals(status) && !"REFUSED_RETURN".equals(status) && !"PLATFORM_INTERVENTION".equals(status)) {
			return fail("该退款申请不能撤销");
		}
		apply.addProperty("returnStatue", "CANCEL_APPLY");
		apply.addProperty("userCancelDate", Orders.now());
		JsonObject order = Orders.ofUser(db, user(call), str(apply, "orderHeadId"));
		JsonObject line = line(order, str(apply, "goodsHeadId"));
		line.remove("returnApplyId");
		line.remove("orderGoodsState");
		for (JsonElement e : order.getAsJsonArray("lines")) {
			if (str(e.getAsJsonObject(), "returnApplyId") != null) {
				return ok();
			}
		}
		order.add("state", order.get("stateBeforeRefund"));
		order.remove("stateBeforeRefund");
		return ok();
	}

	/** PlatformEntryRequest (returnApplyIdList): refused applies go to the platform's customer service. */
	@Service("/returnApply/custServiceIn.do")
	JsonObject custServiceIn(Call call) {
		JsonElement ids = call.params.get("returnApplyIdList");
		if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
			return fail("请选择退款申请");
		}
		List<JsonObject> applies = new ArrayList<JsonObject>();
		for (JsonElement id : ids.getAsJsonArray()) {
			JsonObject apply = apply(call, id.getAsString());
			if (!"REFUSED_RETURN".equals(str(apply, "returnStatue"))) {
				return fail("只有被拒绝的退款申请才能申请平台介入");
			}
			applies.add(apply);
		}
		for (JsonObject apply : applies) {
			apply.addProperty("returnStatue", "PLATFORM_INTERVENTION");
			apply.addProperty("plartformApplyDate", Orders.now());
			JsonObject order = Orders.ofUser(db, user(call), str(apply, "orderHeadId"));
			line(order, str(apply, "goodsHeadId")).addProperty("orderGoodsState", "APPLY_RETURN");
		}
		return ok();
	}
}
