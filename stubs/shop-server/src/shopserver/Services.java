package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * Base of a group of services: the shop's state and the helpers the services share (the answer
 * envelope, the logged-in user, paging, looking things up in the data).
 */
abstract class Services {

	/** Marks a service method: JsonObject name(Call call), answering the given path. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	@interface Service {
		String value();
	}

	/** Thrown by a service to answer a failure with this message. */
	static class Failure extends RuntimeException {
		Failure(String message) {
			super(message);
		}
	}

	static final String NOT_LOGGED_IN = "用户没有登录";
	/** Page size when the app asks for none. */
	static final int DEFAULT_PAGE_SIZE = 5;

	ShopServer server;
	/** The shop's data (see seed.json), changed in place. */
	JsonObject db;

	static JsonObject ok() {
		JsonObject answer = new JsonObject();
		answer.addProperty("type", 0);
		return answer;
	}

	/** {"type":0,"data":data} */
	static JsonObject ok(JsonElement data) {
		JsonObject answer = ok();
		answer.add("data", data);
		return answer;
	}

	static JsonObject fail(String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("type", 1);
		answer.addProperty("message", message);
		return answer;
	}

	/** The user the request's tgt belongs to; fails with NOT_LOGGED_IN when there is none. */
	JsonObject user(Call call) {
		JsonObject user = userOrNull(call);
		if (user == null) {
			throw new Failure(NOT_LOGGED_IN);
		}
		return user;
	}

	/** For services that also work logged out: the user or null. */
	JsonObject userOrNull(Call call) {
		String tgt = call.str("tgt");
		return tgt == null ? null : server.sessions.get(tgt);
	}

	/**
	 * ok() with one page of items as data and the paging in queryPage. targetPage counts from 1
	 * (0 or none also means the first page); the app pages by asking for a bigger pageSize.
	 */
	static JsonObject page(JsonArray items, Call call) {
		JsonObject asked = call.queryPage();
		int target = Math.max(1, asked.has("targetPage") ? asked.get("targetPage").getAsInt() : 1);
		int size = asked.has("pageSize") ? asked.get("pageSize").getAsInt() : DEFAULT_PAGE_SIZE;
		if (size < 1) {
			size = DEFAULT_PAGE_SIZE;
		}
		JsonArray data = new JsonArray();
		for (int i = (target - 1) * size; i < items.size() && i < target * size; i++) {
			data.add(items.get(i));
		}
		JsonObject queryPage = new JsonObject();
		queryPage.addProperty("targetPage", target);
		queryPage.addProperty("pageSize", size);
		queryPage.addProperty("pageCount", (items.size() + size - 1) / size);
		queryPage.addProperty("recordCount", items.size());
		JsonObject answer = ok(data);
		answer.add("queryPage", queryPage);
		return answer;
	}

	/** A story's author as the app's UserHeadInfo: the supplier who tells it. */
	JsonObject author(JsonObject story) {
		JsonObject supplier = find(db.getAsJsonArray("suppliers"), "suppId", str(story, "suppId"));
		JsonObject author = copy(supplier, "suppId", "icon");
		author.addProperty("userId", str(supplier, "suppId"));
		author.addProperty("nickName", str(supplier, "shopName"));
		return author;
	}

	/** The first object of list whose key has the given text value, or null. */
	static JsonObject find(JsonArray list, String key, String value) {
		if (value == null) {
			return null;
		}
		for (JsonElement e : list) {
			if (value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The array under key, created empty when missing. */
	static JsonArray list(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonArray()) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	/** Whether list holds the text value. */
	static boolean contains(JsonArray list, String value) {
		for (JsonElement e : list) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** A field as text, or null when missing or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** A new object with the given fields of from (those it has). */
	static JsonObject copy(JsonObject from, String... keys) {
		JsonObject to = new JsonObject();
		for (String key : keys) {
			if (from.has(key)) {
				to.add(key, from.get(key));
			}
		}
		return to;
	}

	/** The freight rule of CheckoutServices' class comment, for lines {goodsHeadId, quantity} of one supplier. */
	long freightFen(List<JsonObject> lines, JsonObject address) {
		long first = supplierOf(lines).get("freightFen").getAsLong();
		if (first == 0) {
			return 0;
		}
		JsonObject rule = db.getAsJsonObject("freightRule");
		long grams = 0;
		for (JsonObject line : lines) {
			grams += Math.round(goods(str(line, "goodsHeadId")).get("goodsHeadWeight").getAsDouble() * 1000)
					* line.get("quantity").getAsInt();
		}
		long kilos = Math.max(1, (grams + 999) / 1000);
		long fen = first + (kilos - 1) * rule.get("extraKgFen").getAsLong();
		if (address != null && contains(rule.getAsJsonArray("remoteProvinceIds"), str(address, "provinceId"))) {
			fen += rule.get("remoteExtraFen").getAsLong();
		}
		return fen;
	}

	JsonObject supplierOf(List<JsonObject> lines) {
		return find(db.getAsJsonArray("suppliers"), "suppId", str(goods(str(lines.get(0), "goodsHeadId")), "suppId"));
	}

	JsonObject goods(String goodsHeadId) {
		JsonObject goods = find(db.getAsJsonArray("goods"), "goodsHeadId", goodsHeadId);
		if (goods == null) {
			throw new Failure("商品不存在");
		}
		return goods;
	}
}
