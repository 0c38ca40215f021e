/*
 * Stand-in for the community ("shequ") API (http://203.0.113.10/api/<method>, port 80): sign-in
 * by the school account with the "SN_" prefix, user info, shuoshuo posts and their comments,
 * class albums, photos and photo comments, avatars, study resources and the network disk. The token goes as access_token. Uploaded
 * pictures are kept in SchoolData and served back under /pic/.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class CommunityServer implements HttpHandler {

	public static final String PATH = "/api/";

	private static final int COMMENT_PAGE = 10;
	private static final int PAGE = 20;

	private final SchoolData mData;

	public CommunityServer(SchoolData data) {
		mData = data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().substring(PATH.length());
		String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		Map<String, String> params = StandInServers.form(exchange, files);
		Object answer;
		synchronized (mData) {
			if ("account.oauth".equals(method)) {
				answer = signIn(params.get("username"), params.get("password"));
			} else {
				SchoolData.User user = mData.communityTokens.get(params.get("access_token"));
				if (user == null) {
					StandInServers.send(exchange, 401, SchoolApiServer.result(0, "access_token无效").toString());
					return;
				}
				try {
					answer = answer(method, user, params, files, host);
				} catch (Exception e) {
					e.printStackTrace();
					answer = SchoolApiServer.result(0, "服务器错误：" + e.getMessage());
				}
			}
		}
		StandInServers.send(exchange, answer == null ? 404 : 200, String.valueOf(answer));
	}

	private JsonObject signIn(String username, String password) {
		SchoolData.User user = username != null && username.startsWith("SN_")
				? mData.users.get(username.substring(3)) : null;
		JsonObject json = new JsonObject();
		if (user == null || password == null || !user.password.equals(SchoolData.md5(password))) {
			json.addProperty("desc", "用户名或密码错误");
		} else {
			String token = UUID.randomUUID().toString().replace("-", "");
			mData.communityTokens.put(token, user);
			json.addProperty("access_token", token);
			json.addProperty("desc", "登录成功");
		}
		return json;
	}

	private Object answer(String method, SchoolData.User user, Map<String, String> params,
			Map<String, byte[]> files, String host) throws Exception {
		if ("account.userinfo".equals(method)) {
			return userInfo(user, host);
		} else if ("account.profileimage".equals(method)) {
			mData.pictures.put("avatar_" + user.id + ".jpg", files.get("pic"));
			return SchoolApiServer.result(1, "头像已更新");
		} else if ("shuoshuo.getlist".equals(method)) {
			return shuoshuos(Long.parseLong(params.get("user_id")), Integer.parseInt(params.get("page")),
					Integer.parseInt(params.get("count")), host);
		} else if ("shuoshuo.add".equals(method)) {
			return addShuoshuo(user, params.get("content"));
		} else if ("comment.get".equals(method)) {
			return comments("shuoshuo", Long.parseLong(params.get("id")), Integer.parseInt(params.get("page")), host);
		} else if ("comment.add".equals(method)) {
			return addComment(user, "shuoshuo", Long.parseLong(params.get("id")), params.get("content"));
		} else if ("photo.getalbums".equals(method)) {
			return albums(user, Integer.parseInt(params.get("page")), host);
		} else if ("photo.get".equals(method)) {
			return photos(Long.parseLong(params.get("aid")), Integer.parseInt(params.get("page")), host);
		} else if ("photo.getComments".equals(method)) {
			return comments("photo", Long.parseLong(params.get("photo_id")), Integer.parseInt(params.get("page")), host);
		} else if ("photo.addComment".equals(method)) {
			return addComment(user, "photo", Long.parseLong(params.get("photo_id")), params.get("content"));
		} else if ("resource.getlist".equals(method)) {
			return resources(Integer.parseInt(params.get("type_id")), params.get("subject_id"),
					params.get("tag"), params.get("keystring"), Long.parseLong(params.get("last_id")));
		} else if ("resource.getinfo".equals(method)) {
			return resource(Long.parseLong(params.get("res_id")), host);
		} else if ("disk.getlist".equals(method)) {
			return disk(user, Integer.parseInt(params.get("folder_id")), Long.parseLong(params.get("file_id")), host);
		} else if ("photo.upload".equals(method)) {
			return upload(user, Long.parseLong(params.get("album_id")), params.get("caption"), files.get("pic"),
					host);
		}
		return null;
	}

	/** A date as the app reads it (java.util.Date's text form). */
	private static String httpDate(String time) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
	}

	/**
	 * A section's resources of a subject: tag 1 newest first, tag 2 most downloaded first, any tag
	 * holding the keyword when one is given; after the resource last_id, 20 at a time.
	 */
	private JsonObject resources(int type, String subject, String tag, String keyword, long lastId) {
		List<SchoolData.Resource> found = new ArrayList<SchoolData.Resource>();
		for (SchoolData.Resource resource : mData.resources) {
			if (resource.type == type && resource.subject.equals(subject)
					&& (keyword == null || resource.name.contains(keyword))) {
				found.add(resource);
			}
		}
		Collections.sort(found, "2".equals(tag) ? (a, b) -> b.downloads - a.downloads
				: (a, b) -> b.time.compareTo(a.time));
		int from = 0;
		for (int i = 0; i < found.size(); i++) {
			from = found.get(i).id == lastId ? i + 1 : from;
		}
		JsonArray list = new JsonArray();
		for (SchoolData.Resource resource : found.subList(from, Math.min(found.size(), from + PAGE))) {
			JsonObject item = new JsonObject();
			item.addProperty("res_id", resource.id);
			item.addProperty("res_name", resource.name);
			item.addProperty("res_type", resource.ext);
			list.add(item);
		}
		return SchoolApiServer.ok("obj", list);
	}

	/** A resource's details; each look counts a view. */
	private JsonObject resource(long id, String host) throws Exception {
		for (SchoolData.Resource resource : mData.resources) {
			if (resource.id == id) {
				resource.views++;
				JsonObject item = new JsonObject();
				item.addProperty("id", resource.id);
				item.addProperty("res_id", resource.id);
				item.addProperty("res_url", host + resource.file);
				item.addProperty("res_name", resource.name);
				item.addProperty("res_type", resource.ext);
				item.addProperty("res_size", mData.files.get(resource.file).length + "B");
				item.addProperty("res_info", resource.info);
				item.addProperty("upload_time", httpDate(resource.time));
				item.addProperty("grade", resource.grade);
				item.addProperty("subject", resource.subject);
				item.addProperty("version", resource.version);
				item.addProperty("view_count", resource.views);
				item.addProperty("down_count", resource.downloads);
				return SchoolApiServer.ok("obj", item);
			}
		}
		return SchoolApiServer.result(0, "资源不存在");
	}

	/** The user's files in a folder, newest first, below file_id when it is not 0. */
	private JsonObject disk(SchoolData.User user, int folder, long below, String host) throws Exception {
		List<SchoolData.DiskFile> found = new ArrayList<SchoolData.DiskFile>();
		for (SchoolData.DiskFile file : mData.disk) {
			if (file.user == user.id && file.folder == folder && (below == 0 || file.id < below)) {
				found.add(file);
			}
		}
		JsonArray list = new JsonArray();
		for (SchoolData.DiskFile file : page(found, f -> f.id, 1, PAGE)) {
			JsonObject item = new JsonObject();
			item.addProperty("id", file.id);
			item.addProperty("file_id", file.id);
			item.addProperty("file_name", file.name);
			item.addProperty("file_url", host + file.file);
			item.addProperty("file_size", mData.files.get(file.file).length + "B");
			item.addProperty("upload_time", httpDate(file.time));
			list.add(item);
		}
		return SchoolApiServer.ok("obj", list);
	}

	static String avatarUrl(SchoolData.User user, String host) {
		return host + "/pic/avatar_" + user.id + ".jpg";
	}

	private JsonObject userJson(SchoolData.User user, String host) {
		JsonObject json = new JsonObject();
		json.addProperty("id", user.id);
		json.addProperty("name", user.name);
		json.addProperty("nickname", user.name);
		json.addProperty("type", user.type);
		json.addProperty("remote_id", user.id);
		json.addProperty("profile_url", avatarUrl(user, host));
		json.addProperty("tel", user.tel);
		return json;
	}

	private JsonObject userInfo(SchoolData.User user, String host) {
		JsonObject json = userJson(user, host);
		JsonArray classes = new JsonArray();
		for (long id : mData.classesOf(user)) {
			JsonObject clazz = new JsonObject();
			clazz.addProperty("id", id);
			clazz.addProperty("remote_id", id);
			clazz.addProperty("name", mData.classes.get(id).name);
			classes.add(clazz);
		}
		json.add("clazz", classes);
		return json;
	}

	/** Sorts newest first, by id, and takes the page (from 1) of the given size. */
	private static <T> List<T> page(List<T> items, java.util.function.ToLongFunction<T> id, int page, int size) {
		List<T> sorted = new ArrayList<T>(items);
		Collections.sort(sorted, (a, b) -> Long.compare(id.applyAsLong(b), id.applyAsLong(a)));
		int from = Math.min(sorted.size(), Math.max(0, page - 1) * size);
		return sorted.subList(from, Math.min(sorted.size(), from + size));
	}

	private int commentCount(String kind, long target) {
		int count = 0;
		for (SchoolData.Comment comment : mData.comments) {
			count += comment.kind.equals(kind) && comment.target == target ? 1 : 0;
		}
		return count;
	}

	private JsonArray shuoshuos(long userId, int page, int count, String host) {
		List<SchoolData.Shuoshuo> mine = new ArrayList<SchoolData.Shuoshuo>();
		for (SchoolData.Shuoshuo shuoshuo : mData.shuoshuos) {
			if (shuoshuo.user == userId) {
				mine.add(shuoshuo);
			}
		}
		JsonArray list = new JsonArray();
		for (SchoolData.Shuoshuo shuoshuo : page(mine, s -> s.id, page, count)) {
			JsonObject item = new JsonObject();
			item.addProperty("id", shuoshuo.id);
			item.addProperty("message", shuoshuo.message);
			item.addProperty("time", shuoshuo.time);
			item.addProperty("comment_count", commentCount("shuoshuo", shuoshuo.id));
			list.add(item);
		}
		return list;
	}

	private JsonObject addShuoshuo(SchoolData.User user, String content) {
		if (content == null || content.trim().isEmpty()) {
			return SchoolApiServer.result(0, "内容不能为空");
		}
		SchoolData.Shuoshuo shuoshuo = new SchoolData.Shuoshuo();
		shuoshuo.id = SchoolData.nextId(mData.shuoshuos, s -> s.id);
		shuoshuo.user = user.id;
		shuoshuo.message = content;
		shuoshuo.time = SchoolData.now();
		mData.shuoshuos.add(shuoshuo);
		return SchoolApiServer.result(1, "发表成功");
	}

	private JsonArray comments(String kind, long target, int page, String host) {
		List<SchoolData.Comment> found = new ArrayList<SchoolData.Comment>();
		for (SchoolData.Comment comment : mData.comments) {
			if (comment.kind.equals(kind) && comment.target == target) {
				found.add(comment);
			}
		}
		JsonArray list = new JsonArray();
		for (SchoolData.Comment comment : page(found, c -> c.id, page, COMMENT_PAGE)) {
			JsonObject item = new JsonObject();
			item.addProperty("comment_id", comment.id);
			item.addProperty("time", comment.time);
			item.addProperty("text", comment.text);
			item.add("user", userJson(mData.userById(comment.user), host));
			list.add(item);
		}
		return list;
	}

	private JsonObject addComment(SchoolData.User user, String kind, long target, String text) {
		boolean exists = false;
		for (SchoolData.Shuoshuo shuoshuo : "shuoshuo".equals(kind) ? mData.shuoshuos
				: Collections.<SchoolData.Shuoshuo>emptyList()) {
			exists |= shuoshuo.id == target;
		}
		for (SchoolData.Photo photo : "photo".equals(kind) ? mData.photos
				: Collections.<SchoolData.Photo>emptyList()) {
			exists |= photo.pid == target;
		}
		if (!exists || text == null || text.trim().isEmpty()) {
			return SchoolApiServer.result(0, "评论失败");
		}
		SchoolData.Comment comment = new SchoolData.Comment();
		comment.id = SchoolData.nextId(mData.comments, c -> c.id);
		comment.kind = kind;
		comment.target = target;
		comment.user = user.id;
		comment.text = text;
		comment.time = SchoolData.now();
		mData.comments.add(comment);
		return SchoolApiServer.result(1, "评论成功");
	}

	/** The albums of the user's classes; the cover is the newest photo. */
	private JsonArray albums(SchoolData.User user, int page, String host) {
		List<SchoolData.Album> found = new ArrayList<SchoolData.Album>();
		for (SchoolData.Album album : mData.albums) {
			if (mData.classesOf(user).contains(album.clazz)) {
				found.add(album);
			}
		}
		JsonArray list = new JsonArray();
		for (SchoolData.Album album : page(found, a -> a.aid, page, PAGE)) {
			List<SchoolData.Photo> photos = photosOf(album.aid);
			JsonObject item = new JsonObject();
			item.addProperty("aid", album.aid);
			item.addProperty("name", album.name);
			item.addProperty("description", "");
			item.addProperty("size", photos.size());
			item.addProperty("uid", album.uid);
			item.addProperty("url", photos.isEmpty() ? "" : host + "/pic/" + page(photos, p -> p.pid, 1, 1).get(0).picture);
			list.add(item);
		}
		return list;
	}

	private List<SchoolData.Photo> photosOf(long aid) {
		List<SchoolData.Photo> photos = new ArrayList<SchoolData.Photo>();
		for (SchoolData.Photo photo : mData.photos) {
			if (photo.aid == aid) {
				photos.add(photo);
			}
		}
		return photos;
	}

	private JsonArray photos(long aid, int page, String host) {
		JsonArray list = new JsonArray();
		for (SchoolData.Photo photo : page(photosOf(aid), p -> p.pid, page, PAGE)) {
			JsonObject item = new JsonObject();
			item.addProperty("pid", photo.pid);
			item.addProperty("url", host + "/pic/" + photo.picture);
			item.addProperty("description", photo.description);
			item.addProperty("comment_count", commentCount("photo", photo.pid));
			list.add(item);
		}
		return list;
	}

	/** Album -1 keeps a chat picture and answers its address as the description. */
	private JsonObject upload(SchoolData.User user, long aid, String caption, byte[] picture, String host) {
		if (aid == -1 && picture != null) {
			String name = "chat_" + (mData.pictures.size() + 1) + ".jpg";
			mData.pictures.put(name, picture);
			JsonObject json = SchoolApiServer.result(1, "上传成功");
			json.addProperty("description", host + "/pic/" + name);
			return json;
		}
		boolean album = false;
		for (SchoolData.Album a : mData.albums) {
			album |= a.aid == aid && mData.classesOf(user).contains(a.clazz);
		}
		if (!album || picture == null) {
			return SchoolApiServer.result(0, "上传失败");
		}
		SchoolData.Photo photo = new SchoolData.Photo();
		photo.pid = SchoolData.nextId(mData.photos, p -> p.pid);
		photo.aid = aid;
		photo.uid = user.id;
		photo.picture = "photo_" + photo.pid + ".jpg";
		photo.description = caption == null ? "" : caption.trim();
		mData.photos.add(photo);
		mData.pictures.put(photo.picture, picture);
		JsonObject json = SchoolApiServer.result(1, "上传成功");
		json.addProperty("description", photo.description);
		return json;
	}
}
