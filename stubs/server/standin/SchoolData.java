/*
 * Stand-in server state: the school's users, classes and messages, kept in memory and seeded
 * from stubs/server/seed.json. Every stand-in server reads and changes this one state.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToLongFunction;

public class SchoolData {

	public static class Version {
		public String latest;
		public String minimum;
		public String url;
		public String description;
	}

	public static class Clazz {
		public long id;
		public String name;
	}

	public static class Child {
		public long id;
		public String name;
		public long clazz;
		/** the parent's relation to the child */
		public String relation;
	}

	public static class User {
		public long id;
		public String username;
		/** md5 of the password */
		public String password;
		public String name;
		public int type;
		public String tel;
		public List<Long> classes = new ArrayList<Long>();
		public List<Child> children = new ArrayList<Child>();
	}

	public static class Message {
		public long id;
		public long from;
		public List<Long> to = new ArrayList<Long>();
		/** the child the message is about, 0 for none */
		public long student;
		public String kind;
		public String content;
		public String time;
	}

	public static class Topic {
		public long id;
		public String title;
		public String desc;
	}

	public static class Article {
		public long id;
		public long topic;
		public String title;
		public String time;
		public String content;
	}

	public static class News {
		public long id;
		public String title;
		public String time;
		public String author;
		public String content;
		public String image;
	}

	/** A lesson period of the school day; tag 1 is the morning, 2 the afternoon. */
	public static class Period {
		public String index;
		public String time;
		public int tag;
	}

	/** A community post, album photo or class discussion comment; target is what it is on. */
	public static class Comment {
		public long id;
		public String kind;
		public long target;
		public long user;
		public String text;
		public String time;
	}

	public static class Shuoshuo {
		public long id;
		public long user;
		public String message;
		public String time;
	}

	public static class Album {
		public long aid;
		public long clazz;
		public long uid;
		public String name;
	}

	public static class Photo {
		public long pid;
		public long aid;
		public long uid;
		/** the picture's name in pictures */
		public String picture;
		public String description;
	}

	public static class Discussion {
		public long id;
		public long clazz;
		public long user;
		public String content;
		/** the picture's name in pictures, or "" */
		public String image;
		public String time;
		public String source;
		/** the discussion this one forwards, 0 for none */
		public long forward;
	}

	public static class Resource {
		public long id;
		/** the study-space section, 1 to 5 */
		public int type;
		public String subject;
		public String name;
		public String ext;
		public String info;
		public String grade;
		public String version;
		public String time;
		public int views;
		public int downloads;
		/** the path of its file in files */
		public String file;
	}

	/** A file in a user's network disk folder. */
	public static class DiskFile {
		public long id;
		public long user;
		public int folder;
		public String name;
		public String time;
		public String file;
	}

	public static class Video {
		public String title;
		/** the path the list gives, /video/{name}.flv */
		public String url;
	}

	public Version version = new Version();
	public final Map<Long, Clazz> classes = new HashMap<Long, Clazz>();
	public final Map<String, User> users = new HashMap<String, User>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<Topic> topics = new ArrayList<Topic>();
	public final List<Article> articles = new ArrayList<Article>();
	public final List<News> news = new ArrayList<News>();
	public final List<Period> periods = new ArrayList<Period>();
	/** class id to the course names of each period, Monday to Friday */
	public final Map<Long, String[][]> timetable = new HashMap<Long, String[][]>();
	/** teacher id to the family numbers by position: {name, tel} */
	public final Map<Long, Map<Integer, String[]>> familiarity = new HashMap<Long, Map<Integer, String[]>>();
	/** the numbers teachers asked to be connected to, "teacher id:tel" */
	public final List<String> calls = new ArrayList<String>();
	public final List<Shuoshuo> shuoshuos = new ArrayList<Shuoshuo>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Album> albums = new ArrayList<Album>();
	public final List<Photo> photos = new ArrayList<Photo>();
	public final List<Discussion> discussions = new ArrayList<Discussion>();
	/** uploaded pictures by name, served under /pic/ */
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	public final List<Resource> resources = new ArrayList<Resource>();
	public final List<DiskFile> disk = new ArrayList<DiskFile>();
	public final List<Video> videos = new ArrayList<Video>();
	/** downloadable files by path */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** community access token to user */
	public final Map<String, User> communityTokens = new HashMap<String, User>();
	/** access token to user */
	public final Map<String, User> tokens = new HashMap<String, User>();
	/** user id to the ids of the messages the user keeps as favourites */
	public final Map<Long, Set<Long>> favourites = new HashMap<Long, Set<Long>>();
	/** user name to the verification code sent last */
	public final Map<String, String> codes = new HashMap<String, String>();

	public static SchoolData load(String path) throws Exception {
		try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)),
				StandardCharsets.UTF_8)) {
			JsonObject seed = new Gson().fromJson(reader, JsonObject.class);
			SchoolData data = new SchoolData();
			Gson gson = new Gson();
			data.version = gson.fromJson(seed.get("version"), Version.class);
			for (JsonElement e : seed.getAsJsonArray("classes")) {
				Clazz clazz = gson.fromJson(e, Clazz.class);
				data.classes.put(clazz.id, clazz);
			}
			for (JsonElement e : seed.getAsJsonArray("users")) {
				JsonObject o = e.getAsJsonObject();
				User user = new User();
				user.id = o.get("id").getAsLong();
				user.username = o.get("username").getAsString();
				user.password = md5(o.get("password").getAsString());
				user.name = o.get("name").getAsString();
				user.type = o.get("type").getAsInt();
				user.tel = o.get("tel").getAsString();
				if (o.has("classes")) {
					for (JsonElement c : o.getAsJsonArray("classes")) {
						user.classes.add(c.getAsLong());
					}
				}
				if (o.has("children")) {
					for (JsonElement c : o.getAsJsonArray("children")) {
						JsonObject child = c.getAsJsonObject();
						Child ch = new Child();
						ch.id = child.get("id").getAsLong();
						ch.name = child.get("name").getAsString();
						ch.clazz = child.get("class").getAsLong();
						ch.relation = child.get("relation").getAsString();
						user.children.add(ch);
					}
				}
				data.users.put(user.username, user);
			}
			for (JsonElement e : seed.getAsJsonArray("messages")) {
				data.messages.add(gson.fromJson(e, Message.class));
			}
			for (JsonElement e : seed.getAsJsonArray("topics")) {
				data.topics.add(gson.fromJson(e, Topic.class));
			}
			for (JsonElement e : seed.getAsJsonArray("articles")) {
				data.articles.add(gson.fromJson(e, Article.class));
			}
			for (JsonElement e : seed.getAsJsonArray("news")) {
				data.news.add(gson.fromJson(e, News.class));
			}
			for (JsonElement e : seed.getAsJsonArray("periods")) {
				data.periods.add(gson.fromJson(e, Period.class));
			}
			for (JsonElement e : seed.getAsJsonArray("shuoshuos")) {
				data.shuoshuos.add(gson.fromJson(e, Shuoshuo.class));
			}
			for (JsonElement e : seed.getAsJsonArray("comments")) {
				data.comments.add(gson.fromJson(e, Comment.class));
			}
			for (JsonElement e : seed.getAsJsonArray("albums")) {
				data.albums.add(gson.fromJson(e, Album.class));
			}
			for (JsonElement e : seed.getAsJsonArray("discussions")) {
				data.discussions.add(gson.fromJson(e, Discussion.class));
			}
			for (JsonElement e : seed.getAsJsonArray("resources")) {
				data.resources.add(gson.fromJson(e, Resource.class));
			}
			for (JsonElement e : seed.getAsJsonArray("disk")) {
				data.disk.add(gson.fromJson(e, DiskFile.class));
			}
			for (JsonElement e : seed.getAsJsonArray("videos")) {
				data.videos.add(gson.fromJson(e, Video.class));
			}
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
				data.files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
			}
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("timetable").entrySet()) {
				data.timetable.put(Long.parseLong(e.getKey()), gson.fromJson(e.getValue(), String[][].class));
			}
			return data;
		}
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized String newToken(User user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return token;
	}

	/** Makes every access token given so far invalid, as when they time out on the server. */
	public synchronized void expireTokens() {
		tokens.clear();
	}

	public User userById(long id) {
		for (User user : users.values()) {
			if (user.id == id) {
				return user;
			}
		}
		return null;
	}

	public List<User> teachers() {
		List<User> teachers = new ArrayList<User>();
		for (User user : users.values()) {
			if (user.type == 1) {
				teachers.add(user);
			}
		}
		return teachers;
	}

	/** The classes of a teacher, or of a parent's children. */
	public List<Long> classesOf(User user) {
		List<Long> classes = new ArrayList<Long>(user.classes);
		for (Child child : user.children) {
			classes.add(child.clazz);
		}
		return classes;
	}

	/** The parent of the child with this id, or null. */
	public User parentOf(long childId) {
		for (User user : users.values()) {
			for (Child child : user.children) {
				if (child.id == childId) {
					return user;
				}
			}
		}
		return null;
	}

	/** Adds a message sent now, under the next id. */
	public synchronized Message post(long from, List<Long> to, long student, String kind, String content) {
		Message message = new Message();
		for (Message m : messages) {
			message.id = Math.max(message.id, m.id);
		}
		message.id++;
		message.from = from;
		message.to.addAll(to);
		message.student = student;
		message.kind = kind;
		message.content = content;
		message.time = now();
		messages.add(message);
		return message;
	}

	/** The next id after the largest one a list holds. */
	public static <T> long nextId(List<T> list, ToLongFunction<T> id) {
		long max = 0;
		for (T t : list) {
			max = Math.max(max, id.applyAsLong(t));
		}
		return max + 1;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public Message message(long id) {
		for (Message message : messages) {
			if (message.id == id) {
				return message;
			}
		}
		return null;
	}

	/** The messages of one kind sent to the user. */
	public synchronized int count(User user, String kind) {
		int count = 0;
		for (Message message : messages) {
			if (message.to.contains(user.id) && message.kind.equals(kind)) {
				count++;
			}
		}
		return count;
	}
}
