/*
 * Starts the stand-in servers on 127.0.0.1 at the ports the app's code names (the school and
 * topics APIs on 8080, the community API and its files on 80, the video server on 4885, the chat
 * websocket on 8088), all sharing one SchoolData seeded from stubs/server/seed.json. Tests and
 * the start command call start().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServers {

	public static final String SEED = "stubs/server/seed.json";

	private static final String PICTURES = "/pic/";

	private static SchoolData sData;
	private static ChatServer sChat;

	/**
	 * Starts the servers once, then on every call puts the state back to the seed, so each test
	 * begins from the same data.
	 */
	public static synchronized SchoolData start() throws Exception {
		SchoolData data = SchoolData.load(SEED);
		if (sData == null) {
			sData = data;
			HttpServer school = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
			school.createContext(SchoolApiServer.PATH, new SchoolApiServer(sData));
			school.createContext(TopicsServer.PATH, new TopicsServer(sData));
			school.createContext(PICTURES, pictures(sData));
			school.start();
			HttpServer community = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			community.createContext(CommunityServer.PATH, new CommunityServer(sData));
			community.createContext(PICTURES, pictures(sData));
			community.createContext("/files/", files(sData));
			community.createContext("/apps/", files(sData));
			community.start();
			HttpServer video = HttpServer.create(new InetSocketAddress("127.0.0.1", 4885), 0);
			video.createContext(VideoServer.PATH, new VideoServer(sData));
			video.start();
			sChat = new ChatServer(sData, 8088);
			sChat.start();
		} else {
			synchronized (sData) {
				sData.version = data.version;
				copy(data, sData);
				sChat.reset();
			}
		}
		return sData;
	}

	/** Serves the uploaded pictures, /pic/{name}. */
	private static HttpHandler pictures(final SchoolData data) {
		return exchange -> {
			byte[] picture;
			synchronized (data) {
				picture = data.pictures.get(exchange.getRequestURI().getPath().substring(PICTURES.length()));
			}
			if (picture == null) {
				send(exchange, 404, "");
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
			exchange.sendResponseHeaders(200, picture.length);
			exchange.getResponseBody().write(picture);
			exchange.close();
		};
	}

	/** Serves the downloadable files by path; a resource's file counts a download. */
	private static HttpHandler files(final SchoolData data) {
		return exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] file;
			synchronized (data) {
				file = data.files.get(path);
				for (SchoolData.Resource resource : data.resources) {
					resource.downloads += file != null && resource.file.equals(path) ? 1 : 0;
				}
			}
			if (file == null) {
				send(exchange, 404, "");
				return;
			}
			exchange.sendResponseHeaders(200, file.length);
			exchange.getResponseBody().write(file);
			exchange.close();
		};
	}

	private static void copy(SchoolData from, SchoolData to) {
		to.classes.clear();
		to.classes.putAll(from.classes);
		to.users.clear();
		to.users.putAll(from.users);
		to.messages.clear();
		to.messages.addAll(from.messages);
		to.topics.clear();
		to.topics.addAll(from.topics);
		to.articles.clear();
		to.articles.addAll(from.articles);
		to.favourites.clear();
		to.news.clear();
		to.news.addAll(from.news);
		to.periods.clear();
		to.periods.addAll(from.periods);
		to.timetable.clear();
		to.timetable.putAll(from.timetable);
		to.familiarity.clear();
		to.shuoshuos.clear();
		to.shuoshuos.addAll(from.shuoshuos);
		to.comments.clear();
		to.comments.addAll(from.comments);
		to.albums.clear();
		to.albums.addAll(from.albums);
		to.photos.clear();
		to.discussions.clear();
		to.discussions.addAll(from.discussions);
		to.pictures.clear();
		to.resources.clear();
		to.resources.addAll(from.resources);
		to.disk.clear();
		to.disk.addAll(from.disk);
		to.videos.clear();
		to.videos.addAll(from.videos);
		to.files.clear();
		to.files.putAll(from.files);
		to.communityTokens.clear();
		to.calls.clear();
		to.tokens.clear();
		to.codes.clear();
	}

	/**
	 * The parameters of a request: the query, then the body, URL-encoded or multipart. The files
	 * of a multipart body go into files, their parameter holding the file name.
	 */
	static Map<String, String> form(HttpExchange exchange, Map<String, byte[]> files) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			params.putAll(SchoolApiServer.parseForm(query));
		}
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = Pattern.compile("boundary=([^;\\s]+)").matcher(type == null ? "" : type);
		if (!boundary.find()) {
			params.putAll(SchoolApiServer.parseForm(new String(body, StandardCharsets.UTF_8)));
			return params;
		}
		// ISO-8859-1 keeps one char per byte, so file contents come back unchanged
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (headersEnd < 0 || !name.find() || name.start() > headersEnd) {
				continue;
			}
			String content = part.substring(headersEnd + 4);
			content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headersEnd));
			if (file.find()) {
				files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
				params.put(name.group(1), file.group(1));
			} else {
				params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1),
						StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
