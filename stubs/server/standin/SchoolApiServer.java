/*
 * Stand-in for the school API (http://www.school-api.example:8080/xxtbus5/terminal/terminal.do):
 * one POST per call, the command in "commandtype", the access token inside the encrypted
 * "extend". Every answer is computed from the request and the shared SchoolData.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SchoolApiServer implements HttpHandler {

	public static final String PATH = "/xxtbus5/terminal/terminal.do";

	/** The protocol key the client encrypts with. */
	private static final byte[] KEY = "xxt-mobile72-key".getBytes(StandardCharsets.US_ASCII);

	private static final int TOKEN_EXPIRES = -10000;

	private final SchoolData mData;
	private final Random mRandom = new Random();

	public SchoolApiServer(SchoolData data) {
		mData = data;
	}

	static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	static JsonObject result(int result, String desc) {
		JsonObject json = new JsonObject();
		json.addProperty("result", result);
		json.addProperty("desc", desc);
		return json;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(StandInServers.readAll(exchange.getRequestBody()),
				StandardCharsets.UTF_8);
		JsonObject answer;
		try {
			Map<String, String> params = parseForm(body);
			synchronized (mData) {
				answer = answer(params.get("commandtype"), params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = result(0, "服务器错误：" + e.getMessage());
		}
		StandInServers.send(exchange, 200, answer.toString());
	}

	private SchoolData.User user(Map<String, String> params) throws Exception {
		String token = decrypt(params.get("extend")).split(",")[0];
		return mData.tokens.get(token);
	}

	private JsonObject answer(String command, Map<String, String> params) throws Exception {
		if ("uploadversion".equals(command)) {
			return uploadversion(params.get("clientinfo"));
		} else if ("login2".equals(command)) {
			return login(params.get("username"), params.get("password"));
		} else if ("getdentify".equals(command)) {
			return sendCode(params.get("username"));
		} else if ("send_pwd2".equals(command)) {
			return resetPassword(params);
		}
		SchoolData.User user = user(params);
		if (user == null) {
			return result(TOKEN_EXPIRES, "登录已过期，请重新登录");
		}
		if ("getgroupinfo".equals(command)) {
			return groupInfo(user);
		} else if ("getnoticenum".equals(command)) {
			return noticeNum(user);
		} else if ("setpwd".equals(command)) {
			return setPassword(user, decrypt(params.get("original_pwd")), decrypt(params.get("new_pwd")));
		}
		return result(0, "不支持的命令：" + command);
	}

	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	/** clientinfo is platform|version|model|os */
	private JsonObject uploadversion(String clientinfo) {
		String[] info = clientinfo.split("\\|");
		if (info.length < 2 || !info[1].matches("[0-9.]+")) {
			return result(0, "客户端信息有误");
		}
		JsonObject json = result(1, "");
		boolean update = compareVersion(info[1], mData.version.latest) < 0;
		json.addProperty("isupdate", update ? 1 : 0);
		json.addProperty("isforce", compareVersion(info[1], mData.version.minimum) < 0 ? 1 : 0);
		json.addProperty("url", mData.version.url);
		json.addProperty("description", update ? mData.version.description : "");
		return json;
	}

	private JsonObject login(String username, String passwordMd5) {
		SchoolData.User user = mData.users.get(username);
		if (user == null || !user.password.equals(passwordMd5)) {
			return result(0, "用户名或密码错误");
		}
		JsonObject json = result(1, "登录成功");
		json.addProperty("token", mData.newToken(user));
		json.addProperty("userid", user.id);
		json.addProperty("username", user.name);
		json.addProperty("usertype", user.type);
		long classId = user.type == 1 ? user.classes.get(0) : user.children.get(0).clazz;
		json.addProperty("classid", classId);
		json.addProperty("classname", mData.classes.get(classId).name);
		JsonArray children = new JsonArray();
		for (SchoolData.Child child : user.children) {
			JsonObject c = new JsonObject();
			c.addProperty("parentid", child.id);
			c.addProperty("parentname", child.name);
			c.addProperty("classid", child.clazz);
			c.addProperty("clazzname", mData.classes.get(child.clazz).name);
			children.add(c);
		}
		json.add("childlist", children);
		return json;
	}

	/** The teacher's classes. */
	private JsonObject groupInfo(SchoolData.User user) {
		JsonObject json = result(1, "");
		JsonArray groups = new JsonArray();
		for (long id : user.classes) {
			JsonObject group = new JsonObject();
			group.addProperty("group_id", id);
			group.addProperty("group_name", mData.classes.get(id).name);
			groups.add(group);
		}
		json.add("groupList", groups);
		return json;
	}

	private JsonObject noticeNum(SchoolData.User user) {
		JsonObject json = result(1, "");
		json.addProperty("homemsg_count", mData.count(user, "home"));
		json.addProperty("jobmsg_count", mData.count(user, "job"));
		json.addProperty("safemsg_count", mData.count(user, "safe"));
		json.addProperty("notice_count", mData.count(user, "notice"));
		json.addProperty("homework_count", mData.count(user, "homework"));
		json.addProperty("score_count", mData.count(user, "score"));
		json.addProperty("remark_count", mData.count(user, "remark"));
		return json;
	}

	private JsonObject setPassword(SchoolData.User user, String oldPassword, String newPassword) {
		if (!user.password.equals(SchoolData.md5(oldPassword))) {
			return result(0, "原密码错误");
		}
		user.password = SchoolData.md5(newPassword);
		return result(1, "密码修改成功");
	}

	/** The code would go out by SMS; the stand-in logs it. */
	private JsonObject sendCode(String username) {
		if (!mData.users.containsKey(username)) {
			return result(0, "用户不存在");
		}
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mData.codes.put(username, code);
		System.out.println("[school api] verification code for " + username + ": " + code);
		return result(1, "验证码已发送");
	}

	private JsonObject resetPassword(Map<String, String> params) throws Exception {
		String username = params.get("username");
		SchoolData.User user = mData.users.get(username);
		String code = mData.codes.get(username);
		if (user == null || code == null || !code.equals(params.get("dentify"))) {
			return result(0, "验证码错误");
		}
		if (!String.valueOf(user.type).equals(params.get("usertype"))) {
			return result(0, "用户类型不符");
		}
		user.password = SchoolData.md5(decrypt(params.get("newpassword")));
		mData.codes.remove(username);
		return result(1, "密码重置成功");
	}
}
