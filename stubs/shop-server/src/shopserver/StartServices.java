package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * What the app asks for at start: the properties (splash), the code lists, the banners and the
 * story list of the home page.
 */
class StartServices extends Services {

	/** FindPropertiesRequest: {"type":0,"data":[{propertyKey,propertyValue,remark}]} */
	@Service("/property/findListAll.do")
	JsonObject findProperties(Call call) {
		return ok(db.get("properties"));
	}

	/** ListCodeRequest: {"type":0,"data":{"ORDER_STATE_LIST":[{codeKey,codeValue}],...}} */
	@Service("/code/findListAll.do")
	JsonObject findCodes(Call call) {
		return ok(db.get("codes"));
	}

	/** FindImgListRequest: one page of banners {advertiseId,backPic,backType,backResult}. */
	@Service("/index/findImgList.do")
	JsonObject findImgList(Call call) {
		return page(db.getAsJsonArray("banners"), call);
	}

	/**
	 * FindStoryListRequest: one page of stories, newest first, each with its author (the supplier)
	 * and whether the logged-in user (if any) has it among the favourites.
	 */
	@Service("/index/findStoryList.do")
	JsonObject findStoryList(Call call) {
		JsonObject user = userOrNull(call);
		List<JsonObject> stories = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray("stories")) {
			stories.add(e.getAsJsonObject());
		}
		Collections.sort(stories, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "releaseTime").compareTo(str(a, "releaseTime"));
			}
		});
		JsonArray items = new JsonArray();
		for (JsonObject story : stories) {
			JsonObject item = copy(story, "storyId", "storyTitle", "storyPic", "storyContent", "releaseTime", "viewNumber");
			boolean favorite = user != null && contains(list(user, "favoriteStoryIds"), str(story, "storyId"));
			item.addProperty("isFavoriteOrNot", favorite ? "1" : "0");
			item.add("userHeadInfo", author(story));
			items.add(item);
		}
		return page(items, call);
	}
}
