package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The store: the goods list with its search conditions and keyword search, goods detail, adding to
 * the cart, buying at once and a supplier's home page. Goods with goodsHeadState "0" are off sale:
 * listed nowhere and not sold. Prices are kept in fen and answered in yuan.
 */
class StoreServices extends Services {

	/** GoodsListRequest (paging only): one page of the goods on sale. */
	@Service("/mall/goodsList.do")
	JsonObject goodsList(Call call) {
		return page(goods(userOrNull(call), null, null, null), call);
	}

	/** SearchConditionRequest: {"type":0,"data":{label:code,...}}, the app splits it into pairs. */
	@Service("/mall/searchCondition.do")
	JsonObject searchCondition(Call call) {
		JsonObject data = new JsonObject();
		for (JsonElement e : list(db, "searchConditions")) {
			data.addProperty(str(e.getAsJsonObject(), "label"), str(e.getAsJsonObject(), "code"));
		}
		return ok(data);
	}

	/**
	 * ShowGoodRequest (goodsHeadInfo: goodsHeadName, goodsOrderType): one page of the goods on sale
	 * whose name holds the keyword, narrowed or sorted by the search condition's code.
	 */
	@Service("/mall/showGoods.do")
	JsonObject showGoods(Call call) {
		JsonObject info = call.params.has("goodsHeadInfo") ? call.params.getAsJsonObject("goodsHeadInfo") : new JsonObject();
		String code = str(info, "goodsOrderType");
		if (code != null && code.length() > 0 && find(list(db, "searchConditions"), "code", code) == null) {
			return fail("没有这个搜索条件");
		}
		return page(goods(userOrNull(call), null, str(info, "goodsHeadName"), code), call);
	}

	/** GoodsInfoRequest (goodsHeadId): the goods, its supplier, its description and the cart count. */
	@Service("/mall/goodsInfo.do")
	JsonObject goodsInfo(Call call) {
		JsonObject user = userOrNull(call);
		JsonObject goods = onSale(call.str("goodsHeadId"));
		JsonObject data = new JsonObject();
		data.add("goodsHeadInfo", goodsHead(goods, user));
		data.add("userHeadInfo", seller(goods));
		data.add("goodsDescriptionInfoList", goods.get("goodsDescriptionInfoList"));
		data.addProperty("orderCartCount", user == null ? 0 : cartCount(user));
		return ok(data);
	}

	/**
	 * AddCartRequest (orderGoodsCartInfo: goodsHeadId, orderGoodsCartSum): adds the count to the
	 * user's cart line of that goods, or a new line {cartId, goodsHeadId, quantity}.
	 */
	@Service("/mall/addCart.do")
	JsonObject addCart(Call call) {
		JsonObject user = user(call);
		JsonObject info = call.params.has("orderGoodsCartInfo") ? call.params.getAsJsonObject("orderGoodsCartInfo") : new JsonObject();
		JsonObject goods = onSale(str(info, "goodsHeadId"));
		int count;
		try {
			count = Integer.parseInt(str(info, "orderGoodsCartSum"));
		} catch (RuntimeException e) {
			count = 0;
		}
		if (count < 1) {
			return fail("商品数量不正确");
		}
		JsonArray cart = list(user, "cart");
		JsonObject line = find(cart, "goodsHeadId", str(goods, "goodsHeadId"));
		int quantity = count + (line == null ? 0 : line.get("quantity").getAsInt());
		if (quantity > goods.get("goodsHeadStock").getAsInt()) {
			return fail("商品库存不足");
		}
		if (line == null) {
			line = new JsonObject();
			line.addProperty("cartId", newCartId());
			line.addProperty("goodsHeadId", str(goods, "goodsHeadId"));
			cart.add(line);
		}
		line.addProperty("quantity", quantity);
		return ok();
	}

	/**
	 * ImmediatelyBuyRequest (goodsHeadIdList, addrId): one piece of the first goods, priced with the
	 * freight to the delivery address (the one asked for, else the default, else the first).
	 */
	@Service("/order/immediatelyBuy.do")
	JsonObject immediatelyBuy(Call call) {
		JsonObject user = user(call);
		JsonElement ids = call.params.get("goodsHeadIdList");
		if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
			return fail("请选择商品");
		}
		JsonObject goods = onSale(ids.getAsJsonArray().get(0).getAsString());
		if (goods.get("goodsHeadStock").getAsInt() < 1) {
			return fail("商品库存不足");
		}
		JsonArray addresses = list(user, "addresses");
		JsonObject address = find(addresses, call.str("addrId") != null ? "addrId" : "isDefault",
				call.str("addrId") != null ? call.str("addrId") : "1");
		if (address == null && call.str("addrId") != null) {
			return fail("收货地址不存在");
		}
		if (address == null && addresses.size() > 0) {
			address = addresses.get(0).getAsJsonObject();
		}
		JsonObject data = new JsonObject();
		data.add("goodsHeadInfo", goodsHead(goods, user));
		data.add("userHeadInfo", seller(goods));
		data.addProperty("traffic", yuan(freightFen(goods, address)));
		if (address != null) {
			data.add("recieverAddressInfo", address);
		}
		return ok(data);
	}

	/** SuppIndexRequest (suppId): the supplier with its goods on sale and its stories, newest first. */
	@Service("/supp/index.do")
	JsonObject suppIndex(Call call) {
		JsonObject user = userOrNull(call);
		JsonObject supplier = find(db.getAsJsonArray("suppliers"), "suppId", call.str("suppId"));
		if (supplier == null) {
			return fail("商家不存在");
		}
		JsonObject bean = copy(supplier, "suppId", "shopName", "icon", "backImg", "introduction",
				"entityStoreStatus", "personalHealthStatus", "foodSafetyStatus");
		bean.add("goodsHeadList", goods(user, str(supplier, "suppId"), null, null));
		List<JsonObject> stories = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray("stories")) {
			if (str(supplier, "suppId").equals(str(e.getAsJsonObject(), "suppId"))) {
				stories.add(e.getAsJsonObject());
			}
		}
		Collections.sort(stories, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "releaseTime").compareTo(str(a, "releaseTime"));
			}
		});
		JsonArray storyList = new JsonArray();
		for (JsonObject story : stories) {
			JsonObject item = copy(story, "storyId", "storyTitle", "storyPic", "storyContent", "viewNumber");
			item.add("releasTime", story.get("releaseTime"));
			boolean favorite = user != null && contains(list(user, "favoriteStoryIds"), str(story, "storyId"));
			item.addProperty("isFavoriteOrNot", favorite ? "1" : "0");
			storyList.add(item);
		}
		bean.add("storyHeadList", storyList);
		JsonObject data = new JsonObject();
		data.add("supplierBean", bean);
		return ok(data);
	}

	/**
	 * The goods on sale as the app's GoodsHeadInfo list: of one supplier (or all), whose name holds
	 * the keyword (or all), narrowed or sorted by the condition code (or in the data's order).
	 */
	JsonArray goods(JsonObject user, String suppId, String keyword, String code) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject();
			if ("1".equals(str(g, "goodsHeadState")) && (suppId == null || suppId.equals(str(g, "suppId")))
					&& (keyword == null || str(g, "goodsHeadName").contains(keyword))
					&& (!"IN_STOCK".equals(code) || g.get("goodsHeadStock").getAsInt() > 0)) {
				found.add(g);
			}
		}
		final String by = "SELLSUM_DESC".equals(code) ? "goodsHeadSellsum" : "SCORE_DESC".equals(code) ? "goodsHeadScore"
				: code != null && code.startsWith("PRICE_") ? "priceFen" : null;
		final int sign = code != null && code.endsWith("_ASC") ? 1 : -1;
		if (by != null) {
			Collections.sort(found, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return sign * Double.compare(a.get(by).getAsDouble(), b.get(by).getAsDouble());
				}
			});
		}
		JsonArray items = new JsonArray();
		for (JsonObject g : found) {
			items.add(goodsHead(g, user));
		}
		return items;
	}

	/** A goods as the app's GoodsHeadInfo, with whether the user (if any) has it among the favourites. */
	JsonObject goodsHead(JsonObject goods, JsonObject user) {
		JsonObject head = copy(goods, "goodsHeadId", "goodsHeadName", "goodsHeadState", "goodsHeadStock", "goodsHeadSellsum",
				"mainPicture", "goodsHeadWeight", "goodsHeadScore", "goodsPicturePathList", "goodsIntroduction", "goodsUnit",
				"givePoint", "storyId");
		head.addProperty("goodsHeadPrice", yuan(goods.get("priceFen").getAsLong()));
		head.addProperty("traffic", yuan(freightFen(goods, null)));
		boolean favorite = user != null && contains(list(user, "favoriteGoodsIds"), str(goods, "goodsHeadId"));
		head.addProperty("isFavoriteOrNot", favorite ? "1" : "0");
		return head;
	}

	/** The goods' supplier as the app's UserHeadInfo of a seller. */
	JsonObject seller(JsonObject goods) {
		JsonObject supplier = supplier(goods);
		JsonObject seller = copy(supplier, "suppId", "icon", "addr", "presellDay");
		seller.addProperty("userId", str(supplier, "suppId"));
		seller.addProperty("nickName", str(supplier, "shopName"));
		return seller;
	}

	JsonObject supplier(JsonObject goods) {
		return find(db.getAsJsonArray("suppliers"), "suppId", str(goods, "suppId"));
	}

	/** Freight of one piece of the goods in fen, by the rule CheckoutServices prices orders with. */
	long freightFen(JsonObject goods, JsonObject address) {
		JsonObject line = new JsonObject();
		line.addProperty("goodsHeadId", str(goods, "goodsHeadId"));
		line.addProperty("quantity", 1);
		return freightFen(Collections.singletonList(line), address);
	}

	/** The goods of that id; fails when there is none or it is off sale. */
	JsonObject onSale(String goodsHeadId) {
		JsonObject goods = find(db.getAsJsonArray("goods"), "goodsHeadId", goodsHeadId);
		if (goods == null) {
			throw new Failure("商品不存在");
		}
		if (!"1".equals(str(goods, "goodsHeadState"))) {
			throw new Failure("商品已下架");
		}
		return goods;
	}

	/** How many pieces the user's cart holds, all lines together. */
	static int cartCount(JsonObject user) {
		int count = 0;
		for (JsonElement line : list(user, "cart")) {
			count += line.getAsJsonObject().get("quantity").getAsInt();
		}
		return count;
	}

	/** A cart line id no user's cart has yet: CT0001, CT0002, ... */
	String newCartId() {
		int max = 0;
		for (JsonElement u : list(db, "users")) {
			for (JsonElement line : list(u.getAsJsonObject(), "cart")) {
				max = Math.max(max, Integer.parseInt(str(line.getAsJsonObject(), "cartId").substring(2)));
			}
		}
		return String.format("CT%04d", max + 1);
	}

	/** Fen as yuan with two decimals, e.g. 4500 as 45.00. */
	static BigDecimal yuan(long fen) {
		return BigDecimal.valueOf(fen, 2);
	}
}
