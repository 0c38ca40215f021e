/*
 * Stand-in for the school API (http://www.school-api.example:8080/xxtbus5/terminal/terminal.do):
 * one POST per call, the command in "commandtype", the access token inside the encrypted
 * "extend". Every answer is computed from the request and the shared SchoolData.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SchoolApiServer implements HttpHandler {

	public static final String PATH = "/xxtbus5/terminal/terminal.do";

	/** The protocol key the client encrypts with. */
	private static final byte[] KEY = "xxt-mobile72-key".getBytes(StandardCharsets.US_ASCII);

	private static final int TOKEN_EXPIRES = -10000;

	private final SchoolData mData;
	private final Random mRandom = new Random();
	/** the host and the uploaded files of the request being answered */
	private String mHost;
	private Map<String, byte[]> mFiles;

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

	/** A success answer holding one list or object under the key. */
	static JsonObject ok(String key, JsonElement value) {
		JsonObject json = result(1, "");
		json.add(key, value);
		return json;
	}

	static JsonObject result(int result, String desc) {
		JsonObject json = new JsonObject();
		json.addProperty("result", result);
		json.addProperty("desc", desc);
		return json;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JsonObject answer;
		try {
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			Map<String, String> params = StandInServers.form(exchange, files);
			mHost = "http://" + exchange.getRequestHeaders().getFirst("Host");
			mFiles = files;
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
			return "1".equals(params.get("grouptype")) ? groupInfo(user) : contacts(user, params.get("type"));
		} else if ("receive_box".equals(command) || "send_box".equals(command)
				|| "fav_box".equals(command)) {
			return box(user, command, params);
		} else if ("sendmsg".equals(command)) {
			return sendMessage(user, params);
		} else if ("getschoolnewslist".equals(command)) {
			return newsList(Long.parseLong(params.get("news_id")), Integer.parseInt(params.get("page_size")));
		} else if ("getschoolnewsinfo".equals(command)) {
			return newsInfo(Long.parseLong(params.get("News_id")));
		} else if ("getschedule".equals(command)) {
			return schedule(Long.parseLong(params.get("clazz_id")), params.get("date"));
		} else if ("getstudentinfo".equals(command)) {
			return studentInfo(user, params.get("grouptype"), params.get("groupid"));
		} else if ("teacher_p2p_dial".equals(command)) {
			return dial(user, params.get("type"), params.get("tel"), Long.parseLong(params.get("studentid")));
		} else if ("query_familiarity_number".equals(command)) {
			return familiarityNumbers(user);
		} else if ("editteacherfamiliaritynumber".equals(command)) {
			return editFamiliarityNumber(user, params);
		} else if ("getdiscussdetail".equals(command)) {
			return discussion(Long.parseLong(params.get("discuss_id")));
		} else if ("getdiscusscommentlist".equals(command)) {
			return discussionComments(Long.parseLong(params.get("id")), Long.parseLong(params.get("msgid")),
					Integer.parseInt(params.get("page_size")));
		} else if ("adddiscusscomment".equals(command)) {
			return addDiscussionComment(user, Long.parseLong(params.get("id")), params.get("content"));
		} else if ("discusspic".equals(command)) {
			return discussionPicture(params.get("fileupload"));
		} else if ("adddiscuss".equals(command)) {
			return addDiscussion(user, params);
		} else if ("addclazzalbum".equals(command)) {
			return addAlbum(user, Long.parseLong(params.get("clazz_id")), params.get("album_name"));
		} else if ("fav_msg".equals(command) || "cancelfav_msg".equals(command)) {
			return favourite(user, Long.parseLong(params.get("msg_id")), "fav_msg".equals(command));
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
		JsonArray groups = new JsonArray();
		for (long id : user.classes) {
			JsonObject group = new JsonObject();
			group.addProperty("group_id", id);
			group.addProperty("group_name", mData.classes.get(id).name);
			groups.add(group);
		}
		return ok("groupList", groups);
	}

	private static JsonObject contact(long id, String name, String tel) {
		JsonObject member = new JsonObject();
		member.addProperty("id", id);
		member.addProperty("name", name);
		member.addProperty("order_des", "已开通");
		member.addProperty("order_status", 1);
		member.addProperty("province_add", "");
		member.addProperty("tel", tel);
		return member;
	}

	private static JsonObject contactGroup(long id, String name, JsonArray members) {
		JsonObject group = new JsonObject();
		group.addProperty("group_id", id);
		group.addProperty("group_name", name);
		group.addProperty("group_members_count", members.size());
		group.add("group_members", members);
		return group;
	}

	private List<SchoolData.User> sortedUsers() {
		List<SchoolData.User> users = new ArrayList<SchoolData.User>(mData.users.values());
		Collections.sort(users, new Comparator<SchoolData.User>() {
			public int compare(SchoolData.User a, SchoolData.User b) {
				return Long.compare(a.id, b.id);
			}
		});
		return users;
	}

	/**
	 * Type 1: a teacher's colleagues. Type 2: for a teacher the children of each class taught,
	 * for a parent the teachers of the child's class.
	 */
	private JsonObject contacts(SchoolData.User user, String type) {
		JsonArray groups = new JsonArray();
		if ("1".equals(type)) {
			if (user.type != 1) {
				return result(0, "没有工作联系人");
			}
			JsonArray members = new JsonArray();
			for (SchoolData.User teacher : sortedUsers()) {
				if (teacher.type == 1 && teacher.id != user.id) {
					members.add(contact(teacher.id, teacher.name, teacher.tel));
				}
			}
			groups.add(contactGroup(1, "全体教师", members));
		} else if (user.type == 1) {
			for (long classId : user.classes) {
				JsonArray members = new JsonArray();
				for (SchoolData.User parent : sortedUsers()) {
					for (SchoolData.Child child : parent.children) {
						if (child.clazz == classId) {
							members.add(contact(child.id, child.name, parent.tel));
						}
					}
				}
				groups.add(contactGroup(classId, mData.classes.get(classId).name, members));
			}
		} else {
			for (SchoolData.Child child : user.children) {
				JsonArray members = new JsonArray();
				for (SchoolData.User teacher : sortedUsers()) {
					if (teacher.type == 1 && teacher.classes.contains(child.clazz)) {
						members.add(contact(teacher.id, teacher.name, teacher.tel));
					}
				}
				groups.add(contactGroup(child.clazz, mData.classes.get(child.clazz).name, members));
			}
		}
		return ok("groupList", groups);
	}

	/** Message kinds by query_type, and the message type each kind is sent as. */
	private static final String[] QUERY_KINDS = { null, "job", "home", "notice", "remark", "score",
			"homework", "safe" };
	private static final Map<Integer, String> SEND_KINDS = new HashMap<Integer, String>();
	static {
		SEND_KINDS.put(1, "job");
		SEND_KINDS.put(2, "notice");
		SEND_KINDS.put(3, "remark");
		SEND_KINDS.put(4, "score");
		SEND_KINDS.put(6, "home");
		SEND_KINDS.put(7, "home");
		SEND_KINDS.put(8, "home");
		SEND_KINDS.put(10, "homework");
	}

	private static int typeOf(String kind) {
		for (Map.Entry<Integer, String> e : SEND_KINDS.entrySet()) {
			if (e.getValue().equals(kind)) {
				return e.getKey();
			}
		}
		return 0;
	}

	/**
	 * A page of a box, newest first: received or sent messages of the query type's kind in the
	 * month, or the favourites (job ones for query type 1, the others for 2) of any month; below
	 * msgid when it is not 0, and holding keystring when it is given.
	 */
	private JsonObject box(SchoolData.User user, String command, Map<String, String> params) {
		int queryType = Integer.parseInt(params.get("query_type"));
		String month = params.get("month");
		long below = Long.parseLong(params.get("msgid"));
		String key = params.get("keystring") == null ? "" : params.get("keystring");
		Set<Long> favourites = mData.favourites.get(user.id);
		List<SchoolData.Message> found = new ArrayList<SchoolData.Message>();
		for (SchoolData.Message m : mData.messages) {
			boolean inBox;
			if ("fav_box".equals(command)) {
				inBox = favourites != null && favourites.contains(m.id)
						&& "job".equals(m.kind) == (queryType == 1);
			} else {
				inBox = ("receive_box".equals(command) ? m.to.contains(user.id) : m.from == user.id)
						&& m.kind.equals(QUERY_KINDS[queryType])
						&& m.time.replace("-", "").startsWith(month);
			}
			if (inBox && (below == 0 || m.id < below) && m.content.contains(key)) {
				found.add(m);
			}
		}
		Collections.sort(found, new Comparator<SchoolData.Message>() {
			public int compare(SchoolData.Message a, SchoolData.Message b) {
				return Long.compare(b.id, a.id);
			}
		});
		int pageSize = Integer.parseInt(params.get("page_size"));
		JsonArray list = new JsonArray();
		for (SchoolData.Message m : found.subList(0, Math.min(pageSize, found.size()))) {
			JsonObject item = new JsonObject();
			item.addProperty("msg_id", m.id);
			item.addProperty("content", m.content);
			item.addProperty("senderid", "fav_box".equals(command) && m.from == user.id ? 0 : m.from);
			item.addProperty("sendername", mData.userById(m.from).name);
			item.addProperty("msg_type", typeOf(m.kind));
			item.addProperty("student_id", m.student);
			item.addProperty("timestamp", m.time);
			// the receivers are named only on the sender's copy; the list shows them before the sender
			StringBuilder receivers = new StringBuilder();
			for (long to : m.from == user.id ? m.to : Collections.<Long>emptyList()) {
				receivers.append(receivers.length() > 0 ? "," : "").append(mData.userById(to).name);
			}
			item.addProperty("receiver", receivers.toString());
			list.add(item);
		}
		return ok("msglist", list);
	}

	/** recivid holds user ids or children's ids; a child's message goes to the parent. */
	private JsonObject sendMessage(SchoolData.User user, Map<String, String> params) {
		String content = params.get("messagecontent");
		String kind = SEND_KINDS.get(Integer.parseInt(params.get("msgtype")));
		SchoolData.Message replied = mData.message(Long.parseLong(params.get("msgid")));
		if ("7".equals(params.get("msgtype")) && replied != null && "job".equals(replied.kind)) {
			// a reply to a job message is a job message too
			kind = "job";
		}
		if (content == null || content.trim().isEmpty()) {
			return result(0, "消息内容不能为空");
		} else if (kind == null) {
			return result(0, "消息类型有误");
		}
		List<Long> to = new ArrayList<Long>();
		long student = 0;
		for (String id : params.get("recivid").split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			SchoolData.User receiver = mData.userById(Long.parseLong(id.trim()));
			if (receiver == null) {
				receiver = mData.parentOf(Long.parseLong(id.trim()));
				student = Long.parseLong(id.trim());
			}
			if (receiver == null) {
				return result(0, "收件人不存在：" + id);
			}
			to.add(receiver.id);
		}
		if (to.isEmpty()) {
			return result(0, "收件人不能为空");
		}
		if (!user.children.isEmpty()) {
			student = user.children.get(0).id;
		}
		mData.post(user.id, to, student, kind, content);
		return result(1, "发送成功");
	}

	private JsonObject favourite(SchoolData.User user, long id, boolean add) {
		SchoolData.Message message = mData.message(id);
		if (message == null || (message.from != user.id && !message.to.contains(user.id))) {
			return result(0, "消息不存在");
		}
		Set<Long> favourites = mData.favourites.get(user.id);
		if (favourites == null) {
			favourites = new HashSet<Long>();
			mData.favourites.put(user.id, favourites);
		}
		if (add ? !favourites.add(id) : !favourites.remove(id)) {
			return result(0, add ? "该消息已收藏" : "该消息未收藏");
		}
		return result(1, add ? "收藏成功" : "已取消收藏");
	}

	/** The school's news, newest first, below newsId when it is not 0. */
	private JsonObject newsList(long below, int pageSize) {
		List<SchoolData.News> found = new ArrayList<SchoolData.News>();
		for (SchoolData.News news : mData.news) {
			if (below == 0 || news.id < below) {
				found.add(news);
			}
		}
		Collections.sort(found, new Comparator<SchoolData.News>() {
			public int compare(SchoolData.News a, SchoolData.News b) {
				return Long.compare(b.id, a.id);
			}
		});
		JsonArray list = new JsonArray();
		for (SchoolData.News news : found.subList(0, Math.min(pageSize, found.size()))) {
			JsonObject item = new JsonObject();
			item.addProperty("news_id", news.id);
			item.addProperty("news_name", news.title);
			item.addProperty("insert_time", news.time);
			list.add(item);
		}
		return ok("msglist", list);
	}

	private JsonObject newsInfo(long id) {
		for (SchoolData.News news : mData.news) {
			if (news.id == id) {
				JsonObject item = new JsonObject();
				item.addProperty("news_id", news.id);
				item.addProperty("news_name", news.title);
				item.addProperty("insert_time", news.time);
				item.addProperty("news_content", news.content);
				item.addProperty("image_url", news.image);
				item.addProperty("user_name", news.author);
				JsonArray list = new JsonArray();
				list.add(item);
				return ok("msglist", list);
			}
		}
		return result(0, "新闻不存在");
	}

	/** The class's lessons on the day of the date (yyyy-MM-dd); none at the weekend. */
	private JsonObject schedule(long classId, String date) throws Exception {
		String[][] week = mData.timetable.get(classId);
		if (week == null) {
			return result(0, "班级不存在");
		}
		Calendar day = Calendar.getInstance();
		day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		int weekday = day.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		JsonArray list = new JsonArray();
		for (int i = 0; weekday >= 0 && weekday < week.length && i < week[weekday].length; i++) {
			SchoolData.Period period = mData.periods.get(i);
			JsonObject course = new JsonObject();
			course.addProperty("course_index", period.index);
			course.addProperty("course_time", period.time);
			course.addProperty("course_name", week[weekday][i]);
			course.addProperty("course_tag", period.tag);
			list.add(course);
		}
		return ok("msglist", list);
	}

	/** Grouptype 1: the teacher's classes; 2: the pupils of the class groupid, with their parents. */
	private JsonObject studentInfo(SchoolData.User user, String groupType, String groupId) {
		if (user.type != 1) {
			return result(0, "只有老师可以使用一键通");
		}
		JsonArray groups = new JsonArray();
		for (long classId : user.classes) {
			if ("2".equals(groupType) && !String.valueOf(classId).equals(groupId)) {
				continue;
			}
			JsonArray members = new JsonArray();
			for (SchoolData.User parent : sortedUsers()) {
				for (SchoolData.Child child : parent.children) {
					if (child.clazz == classId) {
						JsonObject member = new JsonObject();
						member.addProperty("id", child.id);
						member.addProperty("studentname", child.name);
						member.addProperty("parent", parent.name);
						member.addProperty("relation", child.relation);
						member.addProperty("order_status", 0);
						member.addProperty("order_des", "已开通");
						member.addProperty("tel", parent.tel);
						members.add(member);
					}
				}
			}
			JsonObject group = new JsonObject();
			group.addProperty("group_id", classId);
			group.addProperty("group_name", mData.classes.get(classId).name);
			group.addProperty("group_members_count", members.size());
			if ("2".equals(groupType)) {
				group.add("group_members", members);
			}
			groups.add(group);
		}
		return ok("groupList", groups);
	}

	/**
	 * Connects the teacher to a number: type 0 one of the teacher's family numbers, type 1 the
	 * parent of a pupil in the teacher's classes.
	 */
	private JsonObject dial(SchoolData.User user, String type, String tel, long studentId) {
		boolean allowed = false;
		if ("1".equals(type)) {
			SchoolData.User parent = mData.parentOf(studentId);
			for (SchoolData.Child child : parent == null ? Collections.<SchoolData.Child>emptyList()
					: parent.children) {
				allowed |= child.id == studentId && user.classes.contains(child.clazz)
						&& !tel.isEmpty() && parent.tel.equals(tel);
			}
		} else if (mData.familiarity.containsKey(user.id)) {
			for (String[] number : mData.familiarity.get(user.id).values()) {
				allowed |= number[1].equals(tel);
			}
		}
		if (!allowed) {
			return result(0, "不能呼叫该号码");
		}
		mData.calls.add(user.id + ":" + tel);
		return result(1, "已发起呼叫，请注意接听来电");
	}

	private JsonObject familiarityNumbers(SchoolData.User user) {
		JsonArray list = new JsonArray();
		Map<Integer, String[]> numbers = mData.familiarity.get(user.id);
		for (Map.Entry<Integer, String[]> e : numbers == null ? Collections.<Integer, String[]>emptyMap()
				.entrySet() : numbers.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("number", e.getKey());
			item.addProperty("relation", e.getValue()[0]);
			item.addProperty("dn", e.getValue()[1]);
			list.add(item);
		}
		return ok("qqlist", list);
	}

	/** Type 0 sets the family number at position 1 to 5, type 1 deletes it. */
	private JsonObject editFamiliarityNumber(SchoolData.User user, Map<String, String> params) {
		int position = Integer.parseInt(params.get("position"));
		if (user.type != 1 || position < 1 || position > 5) {
			return result(0, "亲情号码位置有误");
		}
		Map<Integer, String[]> numbers = mData.familiarity.get(user.id);
		if (numbers == null) {
			numbers = new TreeMap<Integer, String[]>();
			mData.familiarity.put(user.id, numbers);
		}
		if ("1".equals(params.get("type"))) {
			return numbers.remove(position) == null ? result(0, "亲情号码不存在") : result(1, "删除成功");
		}
		if (!params.get("tel").matches("[0-9]{5,20}")) {
			return result(0, "电话号码有误");
		}
		numbers.put(position, new String[] { params.get("name"), params.get("tel") });
		return result(1, "提交成功");
	}

	private SchoolData.Discussion findDiscussion(long id) {
		for (SchoolData.Discussion discussion : mData.discussions) {
			if (discussion.id == id) {
				return discussion;
			}
		}
		return null;
	}

	private JsonObject discussionJson(SchoolData.Discussion discussion) {
		SchoolData.User author = mData.userById(discussion.user);
		JsonObject json = new JsonObject();
		json.addProperty("id", discussion.id);
		json.addProperty("username", author.name);
		json.addProperty("avatar", CommunityServer.avatarUrl(author, mHost));
		json.addProperty("content", discussion.content);
		json.addProperty("image", discussion.image.isEmpty() ? "" : mHost + "/pic/" + discussion.image);
		json.addProperty("time", discussion.time);
		json.addProperty("source", discussion.source);
		int forwards = 0;
		for (SchoolData.Discussion d : mData.discussions) {
			forwards += d.forward == discussion.id ? 1 : 0;
		}
		json.addProperty("forward_count", forwards);
		int comments = 0;
		for (SchoolData.Comment c : mData.comments) {
			comments += "discuss".equals(c.kind) && c.target == discussion.id ? 1 : 0;
		}
		json.addProperty("comment_count", comments);
		return json;
	}

	/** A discussion with the one it forwards under "forward". */
	private JsonObject discussion(long id) {
		SchoolData.Discussion discussion = findDiscussion(id);
		if (discussion == null) {
			return result(0, "讨论不存在");
		}
		JsonObject json = discussionJson(discussion);
		json.addProperty("result", 1);
		SchoolData.Discussion forwarded = findDiscussion(discussion.forward);
		if (forwarded != null) {
			json.add("forward", discussionJson(forwarded));
		}
		return json;
	}

	private JsonObject discussionComments(long id, long below, int pageSize) {
		List<SchoolData.Comment> found = new ArrayList<SchoolData.Comment>();
		for (SchoolData.Comment comment : mData.comments) {
			if ("discuss".equals(comment.kind) && comment.target == id && (below == 0 || comment.id < below)) {
				found.add(comment);
			}
		}
		Collections.sort(found, (a, b) -> Long.compare(b.id, a.id));
		JsonArray list = new JsonArray();
		for (SchoolData.Comment comment : found.subList(0, Math.min(pageSize, found.size()))) {
			SchoolData.User author = mData.userById(comment.user);
			JsonObject item = new JsonObject();
			item.addProperty("id", comment.id);
			item.addProperty("username", author.name);
			item.addProperty("avatar", CommunityServer.avatarUrl(author, mHost));
			item.addProperty("content", comment.text);
			item.addProperty("time", comment.time);
			list.add(item);
		}
		return ok("msglist", list);
	}

	private JsonObject addDiscussionComment(SchoolData.User user, long id, String content) {
		if (findDiscussion(id) == null || content == null || content.trim().isEmpty()) {
			return result(0, "评论失败");
		}
		SchoolData.Comment comment = new SchoolData.Comment();
		comment.id = SchoolData.nextId(mData.comments, c -> c.id);
		comment.kind = "discuss";
		comment.target = id;
		comment.user = user.id;
		comment.text = content;
		comment.time = SchoolData.now();
		mData.comments.add(comment);
		return result(1, "评论成功");
	}

	/** Keeps an uploaded picture and answers the name a discussion then refers to it by. */
	private JsonObject discussionPicture(String fileName) {
		byte[] picture = mFiles.get("fileupload");
		if (picture == null) {
			return result(0, "没有图片");
		}
		String name = "discuss_" + (mData.pictures.size() + 1) + "_" + fileName;
		mData.pictures.put(name, picture);
		JsonObject json = result(1, "上传成功");
		json.addProperty("picname", name);
		return json;
	}

	private JsonObject addDiscussion(SchoolData.User user, Map<String, String> params) {
		String content = params.get("content");
		long forward = Long.parseLong(params.get("o_id"));
		String picture = params.get("picpath");
		if (content == null || content.trim().isEmpty()) {
			return result(0, "内容不能为空");
		} else if (forward != 0 && findDiscussion(forward) == null) {
			return result(0, "讨论不存在");
		} else if (!picture.isEmpty() && !mData.pictures.containsKey(picture)) {
			return result(0, "图片不存在");
		}
		SchoolData.Discussion discussion = new SchoolData.Discussion();
		discussion.id = SchoolData.nextId(mData.discussions, d -> d.id);
		discussion.clazz = Long.parseLong(params.get("clazz_id"));
		discussion.user = user.id;
		discussion.content = content;
		discussion.image = picture;
		discussion.time = SchoolData.now();
		discussion.source = "a01".equals(params.get("sendorigin")) ? "来自Android客户端" : "来自网页";
		discussion.forward = forward;
		mData.discussions.add(discussion);
		return result(1, "发表成功");
	}

	private JsonObject addAlbum(SchoolData.User user, long classId, String name) {
		if (!user.classes.contains(classId) && !hasChildIn(user, classId)) {
			return result(0, "不是本班成员");
		} else if (name == null || name.trim().isEmpty()) {
			return result(0, "相册名称不能为空");
		}
		SchoolData.Album album = new SchoolData.Album();
		album.aid = SchoolData.nextId(mData.albums, a -> a.aid);
		album.clazz = classId;
		album.uid = user.id;
		album.name = name;
		mData.albums.add(album);
		return result(1, "创建成功");
	}

	private static boolean hasChildIn(SchoolData.User user, long classId) {
		for (SchoolData.Child child : user.children) {
			if (child.clazz == classId) {
				return true;
			}
		}
		return false;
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
