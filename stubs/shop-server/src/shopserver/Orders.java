package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The stored order and the app's views of it. One object per order in the top-level "orders" list:
 *
 * <pre>
 * {"orderId":"O0001", "orderNo":"YJ202612120001", "userId":"U0001", "suppId":"S001",
 *  "state":"WAITING_FOR_PAY",                       // a codeKey of ORDER_STATE_LIST
 *  "lines":[{"goodsHeadId":"G001", "goodsHeadName":"土鸡蛋 30枚", "mainPicture":"c_large/goods/g001.jpg",
 *            "priceFen":4500, "quantity":2,
 *            "orderGoodsState":null, "returnApplyId":null}],  // set by the after-sale services
 *  "address":{addrId, consignee, phone, provinceId, provinceName, cityId, cityName, countyId,
 *             countyName, address, postcode},           // copy of the address at submit
 *  "goodsFen":9000, "freightFen":1500,                  // amounts in fen; the total is their sum
 *  "userMessage":"", "createDate":"2026-12-12 05:40:00",
 *  "payedTime":null, "yesDeliverDate":null, "yesReceivedDate":null, "cancelOrderDate":null,
 *  "completeDate":null,                                 // "yyyy-MM-dd HH:mm:ss" once they happen
 *  "logisticsName":null, "logisticsNo":null, "isExtendDeliver":"1",
 *  "tn":null, "orderType":null, "txnTime":null}         // the last UnionPay transaction asked for
 * </pre>
 *
 * The app shows money in yuan: head() and detail() turn the fen into yuan numbers.
 */
final class Orders {

	private Orders() {
	}

	/** The order of this user with the given id; fails when there is none. */
	static JsonObject ofUser(JsonObject db, JsonObject user, String orderId) {
		JsonObject order = Services.find(Services.list(db, "orders"), "orderId", orderId);
		if (order == null || !Services.str(user, "userId").equals(Services.str(order, "userId"))) {
			throw new Services.Failure("订单不存在");
		}
		return order;
	}

	/** The next free order id, "O0001" and up. */
	static String nextId(JsonObject db) {
		int max = 0;
		for (JsonElement e : Services.list(db, "orders")) {
			String id = Services.str(e.getAsJsonObject(), "orderId");
			if (id != null && id.matches("O\\d+")) {
				max = Math.max(max, Integer.parseInt(id.substring(1)));
			}
		}
		return String.format("O%04d", max + 1);
	}

	/** Fen as the app's yuan number: 4500 gives 45.0. */
	static double yuan(long fen) {
		return fen / 100.0;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static long fen(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
	}

	/** The app's OrderHeadInfo. */
	static JsonObject head(JsonObject order) {
		JsonObject a = order.getAsJsonObject("address");
		JsonObject head = Services.copy(order, "userMessage", "payedTime", "yesDeliverDate", "yesReceivedDate",
				"cancelOrderDate", "completeDate", "logisticsName", "logisticsNo", "isExtendDeliver");
		head.addProperty("orderHeadId", Services.str(order, "orderId"));
		head.addProperty("orderHeadNo", Services.str(order, "orderNo"));
		head.addProperty("orderHeadState", Services.str(order, "state"));
		head.addProperty("orderHeadCreatedate", Services.str(order, "createDate"));
		head.addProperty("orderHeadAmount", yuan(fen(order, "goodsFen") + fen(order, "freightFen")));
		head.addProperty("orderHeadTraffic", yuan(fen(order, "freightFen")));
		head.add("consignee", a.get("consignee"));
		head.add("phone", a.get("phone"));
		head.add("postcode", a.get("postcode"));
		head.addProperty("address", Services.str(a, "provinceName") + Services.str(a, "cityName")
				+ Services.str(a, "countyName") + " " + Services.str(a, "address"));
		return head;
	}

	/** The app's OrderDetailBean: the order with its shop and goods. */
	static JsonObject detail(JsonObject db, JsonObject order) {
		JsonObject supplier = Services.find(db.getAsJsonArray("suppliers"), "suppId", Services.str(order, "suppId"));
		JsonObject bean = Services.copy(order, "orderId", "orderNo", "payedTime", "suppId", "logisticsName",
				"logisticsNo", "isExtendDeliver");
		bean.addProperty("orderState", Services.str(order, "state"));
		bean.addProperty("shopName", Services.str(supplier, "shopName"));
		bean.addProperty("tatalAmount", yuan(fen(order, "goodsFen") + fen(order, "freightFen")));
		bean.addProperty("traffic", yuan(fen(order, "freightFen")));
		JsonArray goods = new JsonArray();
		int count = 0;
		for (JsonElement e : order.getAsJsonArray("lines")) {
			JsonObject line = e.getAsJsonObject();
			JsonObject gb = Services.copy(line, "goodsHeadId", "goodsHeadName", "mainPicture", "orderGoodsState",
					"returnApplyId");
			gb.addProperty("goodsHeadCount", line.get("quantity").getAsInt());
			gb.addProperty("goodsHeadPrice", yuan(fen(line, "priceFen")));
			goods.add(gb);
			count += line.get("quantity").getAsInt();
		}
		bean.addProperty("goodsCount", count);
		bean.add("goodsBeanList", goods);
		return bean;
	}
}
