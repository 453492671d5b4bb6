package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's own pages: home page counts, daily sign-in and points, account (icon, nickname,
 * password), shipping addresses and regions, bank card and banks, favourite lists, show skill and
 * feedback. Uploaded files are kept in memory under the path the user's data names them by.
 */
class MineServices extends Services {

	static final String[] ORDER_COUNTS = { "WAITING_FOR_PAY", "waitingForPayNum", "WAITING_FOR_SENT", "waitingForSentNum",
			"WAITING_FOR_RECEIVING", "waitingForReceivingNum", "WAITING_FOR_EVALUATE", "waitingForEvaluateNum",
			"COMPLETE", "completeNum", "CANCEL", "cancelNum", "REFUND", "refundNum" };
	static final String[] ADDRESS_FIELDS = { "consignee", "phone", "provinceId", "provinceName", "cityId", "cityName",
			"countyId", "countyName", "address", "postcode" };

	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** The request's own parameters, sent in an object under name; empty when missing. */
	static JsonObject own(Call call, String name) {
		JsonElement e = call.params.get(name);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	static boolean isEmpty(JsonObject o, String key) {
		String s = str(o, key);
		return s == null || s.trim().isEmpty();
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Keeps the uploaded file and answers the path it is kept under. */
	String keep(String prefix, Call.Part part) {
		String path = "c_large/" + prefix + "_" + (files.size() + 1) + ".jpg";
		files.put(path, part.bytes);
		return path;
	}

	/** MyHomePageRequest: the user's profile with the favourite counts and the order counts per state. */
	@Service("/myHomePage/myHomePage.do")
	JsonObject myHomePage(Call call) {
		JsonObject user = user(call);
		JsonObject data = copy(user, "userId", "userLevel", "icon", "nickName", "userPoint");
		data.addProperty("favoriteGoodsNumber", list(user, "favoriteGoodsIds").size());
		data.addProperty("favoriteStoryNumber", list(user, "favoriteStoryIds").size());
		JsonObject counts = new JsonObject();
		for (int i = 0; i < ORDER_COUNTS.length; i += 2) {
			int n = 0;
			for (JsonElement e : list(db, "orders")) {
				JsonObject order = e.getAsJsonObject();
				if (str(user, "userId").equals(str(order, "userId")) && ORDER_COUNTS[i].equals(str(order, "state"))) {
					n++;
				}
			}
			counts.addProperty(ORDER_COUNTS[i + 1], n);
		}
		counts.addProperty("orderCartCount", list(user, "cart").size());
		data.add("userOrderNumberBean", counts);
		return ok(data);
	}

	/** QiandaoRequest: once a day, 2 points more and a record of them. */
	@Service("/userPoint/registration.do")
	JsonObject signIn(Call call) {
		JsonObject user = user(call);
		String today = now("yyyy-MM-dd");
		if (today.equals(str(user, "signInDate"))) {
			return fail("今天已经签到过了");
		}
		user.addProperty("signInDate", today);
		user.addProperty("userPoint", user.get("userPoint").getAsLong() + 2);
		JsonObject record = new JsonObject();
		record.addProperty("usePoint", 2);
		record.addProperty("useType", "1");
		record.addProperty("useDate", now("yyyy-MM-dd HH:mm:ss"));
		record.addProperty("remark", "每日签到");
		JsonArray points = new JsonArray();
		points.add(record);
		points.addAll(list(user, "points"));
		user.add("points", points);
		return ok();
	}

	/** GetPointDetaiRequest: one page of the user's point records, newest first, with userHeadInfo. */
	@Service("/userPoint/getPointDetail.do")
	JsonObject pointDetail(Call call) {
		JsonObject user = user(call);
		JsonObject answer = page(list(user, "points"), call);
		answer.add("userHeadInfo", copy(user, "userId", "userPoint", "userLevel"));
		return answer;
	}

	/** HeaderIconUpdateRequest: the picture of the multipart part iconFile becomes the user's icon. */
	@Service("/userHead/updateByIcon.do")
	JsonObject updateIcon(Call call) {
		JsonObject user = user(call);
		for (Call.Part part : call.parts) {
			if (part.filename != null && part.name.equals("iconFile") && part.bytes.length > 0) {
				user.addProperty("icon", keep("user/" + str(user, "userId"), part));
				return ok();
			}
		}
		return fail("请选择头像");
	}

	/** UpdateByNicknameRequest (nickName) */
	@Service("/userHead/updateByNickname.do")
	JsonObject updateNickname(Call call) {
		JsonObject user = user(call);
		if (isEmpty(call.params, "nickName")) {
			return fail("请输入昵称");
		}
		user.addProperty("nickName", call.str("nickName").trim());
		return ok();
	}

	/** UpdateByPwdRequest (passwordOld, passwordNew, passwordNew2, MD5 hex as the app sends them) */
	@Service("/userHead/updateByPwd.do")
	JsonObject updatePassword(Call call) {
		JsonObject user = user(call);
		if (!str(user, "password").equals(call.str("passwordOld"))) {
			return fail("原密码错误");
		}
		if (isEmpty(call.params, "passwordNew") || !call.str("passwordNew").equals(call.str("passwordNew2"))) {
			return fail("两次输入的密码不一致，请重新输入");
		}
		user.addProperty("password", call.str("passwordNew"));
		return ok();
	}

	/** The user's address addrId, or a failure. */
	JsonObject address(JsonObject user, String addrId) {
		JsonObject address = find(list(user, "addresses"), "addrId", addrId);
		if (address == null) {
			throw new Failure("收货地址不存在");
		}
		return address;
	}

	/** The address fields of the request's addr, checked: names, phone and a known region. */
	JsonObject addressFields(Call call) {
		JsonObject addr = own(call, "addr");
		if (isEmpty(addr, "consignee")) {
			throw new Failure("请输入收货人姓名");
		}
		if (isEmpty(addr, "phone")) {
			throw new Failure("请输入联系电话");
		}
		if (isEmpty(addr, "address")) {
			throw new Failure("请输入详细地址");
		}
		JsonObject province = find(list(db, "regions"), "provinceId", str(addr, "provinceId"));
		JsonObject city = province == null ? null : find(list(province, "cityInfoList"), "cityId", str(addr, "cityId"));
		if (city == null || find(list(city, "countyInfoList"), "countyId", str(addr, "countyId")) == null) {
			throw new Failure("请选择所在地区");
		}
		return copy(addr, ADDRESS_FIELDS);
	}

	/** AddressSaveRequest (addr): adds the address; the user's first one is the default. */
	@Service("/recieverAddress/save.do")
	JsonObject saveAddress(Call call) {
		JsonObject user = user(call);
		JsonObject address = addressFields(call);
		int n = 0;
		for (JsonElement u : list(db, "users")) {
			for (JsonElement a : list(u.getAsJsonObject(), "addresses")) {
				n = Math.max(n, Integer.parseInt(str(a.getAsJsonObject(), "addrId").substring(2)));
			}
		}
		JsonObject saved = new JsonObject();
		saved.addProperty("addrId", String.format("AD%03d", n + 1));
		for (Map.Entry<String, JsonElement> e : address.entrySet()) {
			saved.add(e.getKey(), e.getValue());
		}
		saved.addProperty("isDefault", list(user, "addresses").size() == 0 ? "1" : "0");
		list(user, "addresses").add(saved);
		return ok(saved);
	}

	/** AddressUpdateRequest (addr with addrId): replaces the address's fields. */
	@Service("/recieverAddress/update.do")
	JsonObject updateAddress(Call call) {
		JsonObject address = address(user(call), str(own(call, "addr"), "addrId"));
		for (Map.Entry<String, JsonElement> e : addressFields(call).entrySet()) {
			address.add(e.getKey(), e.getValue());
		}
		return ok();
	}

	/** DeleteAddressRequest (addrId): removes it; when it was the default, the first left becomes it. */
	@Service("/recieverAddress/delete.do")
	JsonObject deleteAddress(Call call) {
		JsonObject user = user(call);
		JsonObject address = address(user, call.str("addrId"));
		JsonArray left = new JsonArray();
		for (JsonElement e : list(user, "addresses")) {
			if (e != address) {
				left.add(e);
			}
		}
		if ("1".equals(str(address, "isDefault")) && left.size() > 0) {
			left.get(0).getAsJsonObject().addProperty("isDefault", "1");
		}
		user.add("addresses", left);
		return ok();
	}

	/** SetDefaultAddressRequest (addrId): the one default address of the user. */
	@Service("/recieverAddress/updateByDefault.do")
	JsonObject setDefaultAddress(Call call) {
		JsonObject user = user(call);
		JsonObject address = address(user, call.str("addrId"));
		for (JsonElement e : list(user, "addresses")) {
			e.getAsJsonObject().addProperty("isDefault", e == address ? "1" : "0");
		}
		return ok();
	}

	/** AddressDetailRequest (addrId) */
	@Service("/recieverAddress/getDetail.do")
	JsonObject addressDetail(Call call) {
		return ok(address(user(call), call.str("addrId")));
	}

	/** AddressListRequest: the provinces with their cities and counties. */
	@Service("/address/findListAll.do")
	JsonObject regions(Call call) {
		return ok(list(db, "regions"));
	}

	/** GetBankCardDetailRequest: the user's card with its bank as bankInfo; data null while none is set. */
	@Service("/bankCard/getDetail.do")
	JsonObject bankCard(Call call) {
		JsonObject user = user(call);
		if (!user.has("bankCard")) {
			return ok(JsonNull.INSTANCE);
		}
		JsonObject card = copy(user.getAsJsonObject("bankCard"), "bankId", "bankAddr", "realName", "bankCardCode");
		card.add("bankInfo", find(list(db, "banks"), "bankId", str(card, "bankId")));
		return ok(card);
	}

	/** BankCardUpdateRequest (bankCard: bankId, bankAddr, realName, bankCardCode): sets the user's card. */
	@Service("/bankCard/update.do")
	JsonObject updateBankCard(Call call) {
		JsonObject user = user(call);
		JsonObject card = copy(own(call, "bankCard"), "bankId", "bankAddr", "realName", "bankCardCode");
		if (isEmpty(card, "realName")) {
			return fail("请填写真实姓名");
		}
		if (isEmpty(card, "bankAddr")) {
			return fail("请填写开户银行地址");
		}
		if (isEmpty(card, "bankCardCode") || !str(card, "bankCardCode").matches("\\d{12,19}")) {
			return fail("请填写正确的银行卡号");
		}
		if (find(list(db, "banks"), "bankId", str(card, "bankId")) == null) {
			return fail("请选择开户银行");
		}
		user.add("bankCard", card);
		return ok();
	}

	/** FindBankListRequest: the banks a card can be of. */
	@Service("/bank/findList.do")
	JsonObject banks(Call call) {
		user(call);
		return ok(list(db, "banks"));
	}

	/**
	 * MyFavoritesRequest: one page of the user's favourite goods, each as {favoritesId, goodsHeadInfo};
	 * none as no data.
	 */
	@Service("/myFavorites/findListByGoods.do")
	JsonObject favoriteGoods(Call call) {
		JsonArray items = new JsonArray();
		for (JsonElement id : list(user(call), "favoriteGoodsIds")) {
			JsonObject goods = find(list(db, "goods"), "goodsHeadId", id.getAsString());
			JsonObject info = copy(goods, "goodsHeadId", "goodsHeadName", "goodsUnit", "goodsHeadStock", "goodsHeadSellsum",
					"goodsHeadScore", "givePoint", "mainPicture", "goodsPicturePathList", "goodsIntroduction", "storyId");
			info.addProperty("goodsHeadPrice", String.format("%.2f", goods.get("priceFen").getAsLong() / 100.0));
			info.addProperty("isFavoriteOrNot", "1");
			JsonObject item = new JsonObject();
			item.addProperty("favoritesId", "GOODS-" + id.getAsString());
			item.add("goodsHeadInfo", info);
			items.add(item);
		}
		return none(page(items, call), items);
	}

	/**
	 * MyStorysRequest: one page of the user's favourite stories, each as {favoritesId, type, userId,
	 * storyHeadInfo}; none as no data.
	 */
	@Service("/myFavorites/findMyFavortieStorys.do")
	JsonObject favoriteStories(Call call) {
		JsonObject user = user(call);
		JsonArray items = new JsonArray();
		for (JsonElement id : list(user, "favoriteStoryIds")) {
			JsonObject story = find(list(db, "stories"), "storyId", id.getAsString());
			JsonObject info = copy(story, "storyId", "storyTitle", "storyPic", "storyContent", "releaseTime", "viewNumber");
			info.add("userHeadInfo", author(story));
			JsonObject item = new JsonObject();
			item.addProperty("favoritesId", "STORY-" + id.getAsString());
			item.addProperty("type", "STORY");
			item.add("userId", user.get("userId"));
			item.add("storyHeadInfo", info);
			items.add(item);
		}
		return none(page(items, call), items);
	}

	/** The favourites pages read an answer without data as "none". */
	private static JsonObject none(JsonObject answer, JsonArray items) {
		if (items.size() == 0) {
			answer.remove("data");
		}
		return answer;
	}

	/**
	 * ShowVirtuosityRequest (showVirtuosityInfo: type SELF or OTHER, realName, sex, phone, address,
	 * description; the photos as multipart parts): kept among the user's showVirtuosities.
	 */
	@Service("/showVirtuosity/save.do")
	JsonObject showVirtuosity(Call call) {
		JsonObject user = user(call);
		JsonObject show = copy(own(call, "showVirtuosityInfo"), "type", "realName", "sex", "phone", "address", "description");
		if (isEmpty(show, "realName") || isEmpty(show, "description")) {
			return fail("请填写姓名和绝活故事");
		}
		if (isEmpty(show, "phone") || !str(show, "phone").matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
			return fail("请输入正确的电话号码");
		}
		JsonArray photos = new JsonArray();
		for (Call.Part part : call.parts) {
			if (part.filename != null && part.bytes.length > 0) {
				photos.add(new com.google.gson.JsonPrimitive(keep("show/" + str(user, "userId"), part)));
			}
		}
		show.add("photos", photos);
		show.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
		list(user, "showVirtuosities").add(show);
		return ok();
	}

	/** SuggestionRequest (description, type PROGRAM or PRODUCT): kept among the user's feedbacks. */
	@Service("/feedback/reply.do")
	JsonObject feedback(Call call) {
		JsonObject user = user(call);
		if (isEmpty(call.params, "description") || call.str("description").trim().length() < 10) {
			return fail("请输入10个字及以上");
		}
		JsonObject feedback = copy(call.params, "description", "type");
		feedback.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
		list(user, "feedbacks").add(feedback);
		return ok();
	}
}
