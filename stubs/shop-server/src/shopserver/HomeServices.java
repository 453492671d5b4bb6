package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The home page's stories: a story's detail page, its replies, adding a reply, its share address,
 * and the favourites (stories and goods alike) kept in the user's favoriteStoryIds and
 * favoriteGoodsIds.
 */
class HomeServices extends Services {

	/** How many replies the detail page shows; the reply list has them all. */
	static final int LATEST_REPLIES = 3;

	/** SaveFavorRequest (favoritesInfo: linkId, type STORY or GOODS): adds it to the favourites. */
	@Service("/myFavorites/saveFavor.do")
	JsonObject saveFavor(Call call) {
		JsonArray ids = list(user(call), favoritesKey(call));
		String linkId = str(custom(call, "favoritesInfo"), "linkId");
		if (contains(ids, linkId)) {
			return fail("已经收藏过了");
		}
		ids.add(new JsonPrimitive(linkId));
		return ok();
	}

	/** CancelFavoritesRequest (favoritesInfo: linkId, type): takes it out of the favourites. */
	@Service("/myFavorites/cancelFavorites.do")
	JsonObject cancelFavorites(Call call) {
		JsonObject user = user(call);
		String key = favoritesKey(call);
		String linkId = str(custom(call, "favoritesInfo"), "linkId");
		JsonArray kept = new JsonArray();
		for (JsonElement id : list(user, key)) {
			if (!id.getAsString().equals(linkId)) {
				kept.add(id);
			}
		}
		if (kept.size() == list(user, key).size()) {
			return fail("没有收藏过");
		}
		user.add(key, kept);
		return ok();
	}

	/**
	 * FindStoryDetailPageRequest (storyHeadInfo: storyId): the story's title, picture, author,
	 * details, goods, latest replies and whether the logged-in user (if any) has it among the
	 * favourites.
	 */
	@Service("/index/findStoryDetailPage.do")
	JsonObject findStoryDetailPage(Call call) {
		JsonObject story = story(call);
		JsonObject user = userOrNull(call);
		JsonObject data = copy(story, "storyId", "storyTitle", "storyPic", "storyDetailInfoList");
		boolean favorite = user != null && contains(list(user, "favoriteStoryIds"), str(story, "storyId"));
		data.addProperty("isFavoriteOrNot", favorite ? "1" : "0");
		data.add("userHeadInfo", author(story));
		JsonArray goods = new JsonArray();
		for (JsonElement id : list(story, "goodsHeadIds")) {
			JsonObject g = find(db.getAsJsonArray("goods"), "goodsHeadId", id.getAsString());
			JsonObject item = copy(g, "goodsHeadId", "goodsHeadName", "mainPicture", "goodsUnit", "storyId");
			item.addProperty("goodsHeadPrice", String.format("%d.%02d", g.get("priceFen").getAsInt() / 100,
					g.get("priceFen").getAsInt() % 100));
			goods.add(item);
		}
		data.add("goodsHeadInfos", goods);
		JsonArray replies = replies(story);
		JsonArray latest = new JsonArray();
		for (int i = 0; i < replies.size() && i < LATEST_REPLIES; i++) {
			latest.add(replies.get(i));
		}
		data.add("storyReplyInfos", latest);
		return ok(data);
	}

	/** FindStoryReplyListRequest (storyHeadInfo: storyId): all its replies, newest first. */
	@Service("/index/findStoryReplyList.do")
	JsonObject findStoryReplyList(Call call) {
		return ok(replies(story(call)));
	}

	/** AddReplyStoryRequest (storyReplyInfo: storyId, replyContent): adds the user's reply. */
	@Service("/index/addReplyStory.do")
	JsonObject addReplyStory(Call call) {
		JsonObject user = user(call);
		JsonObject info = custom(call, "storyReplyInfo");
		JsonObject story = find(db.getAsJsonArray("stories"), "storyId", str(info, "storyId"));
		if (story == null) {
			return fail("没有这个故事");
		}
		String content = str(info, "replyContent");
		if (content == null || content.trim().length() == 0) {
			return fail("评论内容不能为空");
		}
		int count = 0;
		for (JsonElement s : db.getAsJsonArray("stories")) {
			count += list(s.getAsJsonObject(), "replies").size();
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("replyId", String.format("R%03d", count + 1));
		reply.addProperty("userId", str(user, "userId"));
		reply.addProperty("replyContent", content);
		reply.addProperty("replyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		list(story, "replies").add(reply);
		return ok();
	}

	/** GetShareUrlInfoRequest (storyHeadInfo: storyId): {"type":0,"detailUrl":...} for the user. */
	@Service("/index/getDetailUrl.do")
	JsonObject getDetailUrl(Call call) {
		user(call);
		JsonObject answer = ok();
		answer.addProperty("detailUrl", str(db, "storyShareUrl") + str(story(call), "storyId"));
		return answer;
	}

	/**
	 * The user's field of favourite ids for the type the request names (STORY or GOODS), after
	 * checking the user and that the story or goods exists.
	 */
	private String favoritesKey(Call call) {
		user(call);
		JsonObject info = custom(call, "favoritesInfo");
		String type = str(info, "type");
		String[] kind = "STORY".equals(type) ? new String[] { "stories", "storyId", "favoriteStoryIds" }
				: "GOODS".equals(type) ? new String[] { "goods", "goodsHeadId", "favoriteGoodsIds" } : null;
		if (kind == null) {
			throw new Failure("收藏类型错误");
		}
		if (find(db.getAsJsonArray(kind[0]), kind[1], str(info, "linkId")) == null) {
			throw new Failure("STORY".equals(type) ? "没有这个故事" : "没有这个商品");
		}
		return kind[2];
	}

	/** The story that the request's storyHeadInfo names; fails when there is none. */
	private JsonObject story(Call call) {
		JsonObject story = find(db.getAsJsonArray("stories"), "storyId", str(custom(call, "storyHeadInfo"), "storyId"));
		if (story == null) {
			throw new Failure("没有这个故事");
		}
		return story;
	}

	/** A story's replies, newest first, each with the story's id and its writer as userHeadInfo. */
	private JsonArray replies(JsonObject story) {
		List<JsonObject> sorted = new ArrayList<JsonObject>();
		for (JsonElement e : list(story, "replies")) {
			sorted.add(e.getAsJsonObject());
		}
		Collections.sort(sorted, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "replyTime").compareTo(str(a, "replyTime"));
			}
		});
		JsonArray replies = new JsonArray();
		for (JsonObject r : sorted) {
			JsonObject reply = copy(r, "replyId", "replyContent", "replyTime", "replyPid", "userId");
			reply.addProperty("storyId", str(story, "storyId"));
			reply.add("userHeadInfo", copy(find(list(db, "users"), "userId", str(r, "userId")), "userId", "nickName", "icon", "userLevel"));
			replies.add(reply);
		}
		return replies;
	}

	/** The request's own parameters, in the object named by it; empty when there is none. */
	private static JsonObject custom(Call call, String name) {
		JsonElement e = call.params.get(name);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}
}
