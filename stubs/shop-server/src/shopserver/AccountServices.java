package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Log in, register (with the message code) and log out. Passwords arrive as the app sends them
 * (lower-case hex MD5 of what the user typed) and are kept that way.
 */
class AccountServices extends Services {

	/** LoginRequest (userName, password): {"type":0,"tgt":...,"data":{userName,nickName,icon}} */
	@Service("/userHead/login.do")
	JsonObject login(Call call) {
		JsonObject user = find(list(db, "users"), "userName", call.str("userName"));
		if (user == null || !str(user, "password").equals(call.str("password"))) {
			return fail("用户名或密码错误");
		}
		String tgt = UUID.randomUUID().toString().replace("-", "");
		server.sessions.put(tgt, user);
		JsonObject answer = ok(copy(user, "userName", "nickName", "icon"));
		answer.addProperty("tgt", tgt);
		return answer;
	}

	/** RegisterCodeRequest (userName): remembers a new six-digit code for the phone number. */
	@Service("/userHead/sendMsg.do")
	JsonObject sendMsg(Call call) {
		String phone = call.str("userName");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return fail("请输入正确的手机号码");
		}
		if (find(list(db, "users"), "userName", phone) != null) {
			return fail("该手机号已注册");
		}
		server.smsCodes.put(phone, String.format("%06d", server.random.nextInt(1000000)));
		return ok();
	}

	/** RegisterRequest (userName, password, code): adds the user when the code matches. */
	@Service("/userHead/register.do")
	JsonObject register(Call call) {
		String phone = call.str("userName");
		String password = call.str("password");
		String code = call.str("code");
		JsonArray users = list(db, "users");
		if (find(users, "userName", phone) != null) {
			return fail("该手机号已注册");
		}
		if (code == null || !code.equals(server.smsCodes.get(phone))) {
			return fail("验证码错误");
		}
		if (password == null || password.length() == 0) {
			return fail("密码不能为空");
		}
		JsonObject user = new JsonObject();
		user.addProperty("userId", String.format("U%04d", users.size() + 1));
		user.addProperty("userName", phone);
		user.addProperty("password", password);
		user.addProperty("userLevel", "vip1");
		user.addProperty("userPoint", 0);
		users.add(user);
		server.smsCodes.remove(phone);
		return ok();
	}

	/** LoginOutRequest (tgt): ends the session; the app has dropped its ticket already. */
	@Service("/userHead/logout.do")
	JsonObject logout(Call call) {
		String tgt = call.str("tgt");
		if (tgt != null) {
			server.sessions.remove(tgt);
		}
		return ok();
	}
}
