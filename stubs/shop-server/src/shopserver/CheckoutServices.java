package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart (the user's "cart" lines {cartId, goodsHeadId, quantity}), checkout with the freight,
 * the receiving addresses, submitting orders (see Orders for their shape) and paying them.
 *
 * Freight of one supplier's goods to one address, in fen: nothing when the supplier's freightFen
 * is 0 (the seller pays it), else freightFen for the first kilogram, freightRule.extraKgFen for
 * each further started kilogram of the goods' weight, and freightRule.remoteExtraFen when the
 * address's province is one of freightRule.remoteProvinceIds.
 */
class CheckoutServices extends Services {

	/** FindAddressListRequest: {"type":0,"data":[RecieverAddressInfo]} */
	@Service("/recieverAddress/findList.do")
	JsonObject findAddressList(Call call) {
		return ok(list(user(call), "addresses"));
	}

	/** OrderInfoRequest (orderId): {"type":0,"data":{orderHeadInfo, orderDetailBean}} */
	@Service("/order/orderInfo.do")
	JsonObject orderInfo(Call call) {
		JsonObject order = Orders.ofUser(db, user(call), call.str("orderId"));
		JsonObject data = new JsonObject();
		data.add("orderHeadInfo", Orders.head(order));
		data.add("orderDetailBean", Orders.detail(db, order));
		return ok(data);
	}

	/** ShowCartRequest: one page of the cart's lines grouped by supplier (OrderCartBean). */
	@Service("/mall/showCart.do")
	JsonObject showCart(Call call) {
		JsonArray groups = new JsonArray();
		for (List<JsonObject> lines : bySupplier(list(user(call), "cart")).values()) {
			groups.add(group(lines, null));
		}
		return page(groups, call);
	}

	/** UpdateGoodsOneRequest (orderGoodsCartInfo: orderGoodsCartId, updateType ADD or MINUS). */
	@Service("/mall/updateGoodsOne.do")
	JsonObject updateGoodsOne(Call call) {
		JsonObject asked = call.params.getAsJsonObject("orderGoodsCartInfo");
		JsonObject line = cartLine(user(call), str(asked, "orderGoodsCartId"));
		int quantity = line.get("quantity").getAsInt();
		if ("ADD".equals(str(asked, "updateType"))) {
			if (quantity + 1 > goods(str(line, "goodsHeadId")).get("goodsHeadStock").getAsInt()) {
				return fail("库存不足");
			}
			quantity++;
		} else if ("MINUS".equals(str(asked, "updateType"))) {
			if (quantity <= 1) {
				return fail("商品数量不能小于1");
			}
			quantity--;
		} else {
			return fail("未知的修改方式");
		}
		line.addProperty("quantity", quantity);
		return ok();
	}

	/** DeleteCartRequest (cartIdList): removes those lines from the cart. */
	@Service("/mall/deleteCart.do")
	JsonObject deleteCart(Call call) {
		JsonArray cart = list(user(call), "cart");
		JsonArray ids = call.params.has("cartIdList") && call.params.get("cartIdList").isJsonArray()
				? call.params.getAsJsonArray("cartIdList") : new JsonArray();
		if (ids.size() == 0) {
			return fail("请选择要删除的商品");
		}
		for (Iterator<JsonElement> it = cart.iterator(); it.hasNext();) {
			if (contains(ids, str(it.next().getAsJsonObject(), "cartId"))) {
				it.remove();
			}
		}
		return ok();
	}

	/**
	 * JieshuanRequest (orderGoodsCartIdList, addrId or none for the default address): the chosen
	 * lines grouped by supplier with each one's freight, their goods total and the address.
	 */
	@Service("/order/goClearing.do")
	JsonObject goClearing(Call call) {
		JsonObject user = user(call);
		JsonArray ids = call.params.getAsJsonArray("orderGoodsCartIdList");
		if (ids == null || ids.size() == 0) {
			return fail("请选择商品");
		}
		JsonArray chosen = new JsonArray();
		for (JsonElement id : ids) {
			chosen.add(cartLine(user, id.getAsString()));
		}
		JsonObject address = address(user, call.str("addrId"));
		JsonArray groups = new JsonArray();
		long goodsFen = 0;
		for (List<JsonObject> lines : bySupplier(chosen).values()) {
			groups.add(group(lines, address));
			goodsFen += goodsFen(lines);
		}
		JsonObject data = new JsonObject();
		data.add("orderCartBeanList", groups);
		data.addProperty("tatalAmount", Orders.yuan(goodsFen));
		data.add("recieverAddressInfo", address);
		return ok(data);
	}

	/** GetYunfeeRequest (orderBean: addrId, goodsIdList, goodsCountList): {"data":{"trafic":yuan}} */
	@Service("/order/trafic.do")
	JsonObject trafic(Call call) {
		JsonObject user = user(call);
		JsonObject bean = call.params.getAsJsonObject("orderBean");
		JsonObject address = find(list(user, "addresses"), "addrId", str(bean, "addrId"));
		long fen = 0;
		for (List<JsonObject> lines : bySupplier(lines(bean)).values()) {
			fen += freightFen(lines, address);
		}
		JsonObject data = new JsonObject();
		data.addProperty("trafic", Orders.yuan(fen));
		return ok(data);
	}

	/**
	 * ConfirmOrderRequest (orderBeanList: addrId, goodsIdList, goodsCountList, msg): one unpaid
	 * order per supplier of each bean, the freight worked out here; the ordered goods leave the
	 * cart and their stock. Goods off sale, the buyer's own or short of stock refuse the whole
	 * submit, listed by goods id in data.errorMap "1", "2" and "3". Answers the first new order's
	 * OrderHeadInfo.
	 */
	@Service("/order/confirmOrder.do")
	JsonObject confirmOrder(Call call) {
		JsonObject user = user(call);
		JsonArray beans = call.params.getAsJsonArray("orderBeanList");
		if (beans == null || beans.size() == 0) {
			return fail("请选择商品");
		}
		JsonArray offSale = new JsonArray();
		JsonArray own = new JsonArray();
		JsonArray short_ = new JsonArray();
		for (JsonElement b : beans) {
			if (find(list(user, "addresses"), "addrId", str(b.getAsJsonObject(), "addrId")) == null) {
				return fail("请先创建或者选择收货地址");
			}
			for (JsonObject line : lines(b.getAsJsonObject())) {
				JsonObject goods = find(db.getAsJsonArray("goods"), "goodsHeadId", str(line, "goodsHeadId"));
				if (goods == null || (goods.has("goodsHeadState") && !"1".equals(str(goods, "goodsHeadState")))) {
					offSale.add(line.get("goodsHeadId"));
				} else if (str(goods, "suppId").equals(str(user, "suppId"))) {
					own.add(line.get("goodsHeadId"));
				} else if (line.get("quantity").getAsInt() > goods.get("goodsHeadStock").getAsInt()) {
					short_.add(line.get("goodsHeadId"));
				}
			}
		}
		if (offSale.size() + own.size() + short_.size() > 0) {
			JsonObject errorMap = new JsonObject();
			errorMap.add("1", offSale);
			errorMap.add("2", own);
			errorMap.add("3", short_);
			JsonObject data = new JsonObject();
			data.add("errorMap", errorMap);
			JsonObject answer = fail("部分商品不能购买");
			answer.add("data", data);
			return answer;
		}
		JsonObject first = null;
		for (JsonElement b : beans) {
			JsonObject bean = b.getAsJsonObject();
			JsonObject address = find(list(user, "addresses"), "addrId", str(bean, "addrId"));
			for (Map.Entry<String, List<JsonObject>> e : bySupplier(lines(bean)).entrySet()) {
				JsonObject order = newOrder(user, e.getKey(), e.getValue(), address, str(bean, "msg"));
				if (first == null) {
					first = order;
				}
			}
		}
		JsonObject data = new JsonObject();
		data.add("orderHeadInfo", Orders.head(first));
		return ok(data);
	}

	/** GetUnionTnRequest (orderId): a UnionPay transaction for an unpaid order {tn, orderType, txnTime}. */
	@Service("/order/getUnionTn.do")
	JsonObject getUnionTn(Call call) {
		JsonObject order = Orders.ofUser(db, user(call), call.str("orderId"));
		if (!"WAITING_FOR_PAY".equals(str(order, "state"))) {
			return fail("该订单不是待付款订单");
		}
		StringBuilder tn = new StringBuilder();
		for (int i = 0; i < 21; i++) {
			tn.append(server.random.nextInt(10));
		}
		order.addProperty("tn", tn.toString());
		order.addProperty("orderType", "01");
		order.addProperty("txnTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		return ok(copy(order, "tn", "orderType", "txnTime"));
	}

	/**
	 * PayOrderRequest (orderId, orderType, txnTime): after UnionPay reported success, marks the
	 * order paid when the transaction is the one last given for it.
	 */
	@Service("/order/payOrder.do")
	JsonObject payOrder(Call call) {
		JsonObject order = Orders.ofUser(db, user(call), call.str("orderId"));
		if (!"WAITING_FOR_PAY".equals(str(order, "state"))) {
			return fail("该订单不是待付款订单");
		}
		if (str(order, "txnTime") == null || !str(order, "txnTime").equals(call.str("txnTime"))
				|| !str(order, "orderType").equals(call.str("orderType"))) {
			return fail("没有这笔支付");
		}
		order.addProperty("state", "WAITING_FOR_SENT");
		order.addProperty("payedTime", Orders.now());
		return ok(Orders.head(order));
	}

	private JsonObject newOrder(JsonObject user, String suppId, List<JsonObject> lines, JsonObject address, String msg) {
		JsonArray stored = new JsonArray();
		for (JsonObject line : lines) {
			JsonObject goods = goods(str(line, "goodsHeadId"));
			JsonObject l = copy(goods, "goodsHeadId", "goodsHeadName", "mainPicture", "priceFen");
			l.add("quantity", line.get("quantity"));
			stored.add(l);
			goods.addProperty("goodsHeadStock", goods.get("goodsHeadStock").getAsInt() - line.get("quantity").getAsInt());
			JsonArray cart = list(user, "cart");
			for (Iterator<JsonElement> it = cart.iterator(); it.hasNext();) {
				if (str(line, "goodsHeadId").equals(str(it.next().getAsJsonObject(), "goodsHeadId"))) {
					it.remove();
				}
			}
		}
		JsonArray orders = list(db, "orders");
		JsonObject order = new JsonObject();
		String id = Orders.nextId(db);
		order.addProperty("orderId", id);
		order.addProperty("orderNo", "YJ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id.substring(1));
		order.addProperty("userId", str(user, "userId"));
		order.addProperty("suppId", suppId);
		order.addProperty("state", "WAITING_FOR_PAY");
		order.add("lines", stored);
		order.add("address", copy(address, "addrId", "consignee", "phone", "provinceId", "provinceName", "cityId",
				"cityName", "countyId", "countyName", "address", "postcode"));
		order.addProperty("goodsFen", goodsFen(lines));
		order.addProperty("freightFen", freightFen(lines, address));
		order.addProperty("userMessage", msg == null ? "" : msg);
		order.addProperty("createDate", Orders.now());
		order.addProperty("isExtendDeliver", "1");
		orders.add(order);
		return order;
	}

	/** The goods of an OrderBean as lines {goodsHeadId, quantity}. */
	private static List<JsonObject> lines(JsonObject bean) {
		List<JsonObject> lines = new ArrayList<JsonObject>();
		JsonArray ids = bean.getAsJsonArray("goodsIdList");
		JsonArray counts = bean.getAsJsonArray("goodsCountList");
		for (int i = 0; ids != null && i < ids.size(); i++) {
			JsonObject line = new JsonObject();
			line.add("goodsHeadId", ids.get(i));
			line.add("quantity", counts.get(i));
			lines.add(line);
		}
		return lines;
	}

	private Map<String, List<JsonObject>> bySupplier(Iterable<?> lines) {
		Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
		for (Object o : lines) {
			JsonObject line = (JsonObject) o;
			String suppId = str(goods(str(line, "goodsHeadId")), "suppId");
			if (!groups.containsKey(suppId)) {
				groups.put(suppId, new ArrayList<JsonObject>());
			}
			groups.get(suppId).add(line);
		}
		return groups;
	}

	/** One supplier's cart lines as the app's OrderCartBean; traffic only with an address. */
	private JsonObject group(List<JsonObject> lines, JsonObject address) {
		JsonObject supplier = supplierOf(lines);
		JsonObject group = copy(supplier, "suppId", "shopName");
		JsonArray beans = new JsonArray();
		int count = 0;
		for (JsonObject line : lines) {
			JsonObject goods = goods(str(line, "goodsHeadId"));
			JsonObject gb = copy(goods, "goodsHeadId", "goodsHeadName", "mainPicture");
			gb.add("orderCartId", line.get("cartId"));
			gb.add("goodsHeadCount", line.get("quantity"));
			gb.addProperty("goodsHeadPrice", Orders.yuan(goods.get("priceFen").getAsLong()));
			beans.add(gb);
			count += line.get("quantity").getAsInt();
		}
		group.addProperty("tatalAmount", Orders.yuan(goodsFen(lines)));
		group.addProperty("tatalCount", count);
		if (address != null) {
			group.addProperty("traffic", Orders.yuan(freightFen(lines, address)));
		}
		group.add("goodsBeanList", beans);
		return group;
	}

	private long goodsFen(List<JsonObject> lines) {
		long fen = 0;
		for (JsonObject line : lines) {
			fen += goods(str(line, "goodsHeadId")).get("priceFen").getAsLong() * line.get("quantity").getAsInt();
		}
		return fen;
	}

	private static JsonObject cartLine(JsonObject user, String cartId) {
		JsonObject line = find(list(user, "cart"), "cartId", cartId);
		if (line == null) {
			throw new Failure("购物车中没有该商品");
		}
		return line;
	}

	/** The address with this id, or with none asked the default one; null when there is none. */
	private static JsonObject address(JsonObject user, String addrId) {
		if (addrId != null) {
			JsonObject address = find(list(user, "addresses"), "addrId", addrId);
			if (address == null) {
				throw new Failure("收货地址不存在");
			}
			return address;
		}
		return find(list(user, "addresses"), "isDefault", "1");
	}
}
