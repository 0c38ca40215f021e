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
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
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
			school.createContext(PICTURES, files(sData));
			school.start();
			HttpServer community = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			community.createContext(CommunityServer.PATH, new CommunityServer(sData));
			community.createContext(PICTURES, files(sData));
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
				copy(data, sData);
				sChat.reset();
			}
		}
		return sData;
	}

	/**
	 * Serves stored bytes by path: uploaded pictures under /pic/{name}, the other files by their
	 * whole path; fetching a resource's file counts a download.
	 */
	private static HttpHandler files(final SchoolData data) {
		return exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] file;
			synchronized (data) {
				file = path.startsWith(PICTURES) ? data.pictures.get(path.substring(PICTURES.length()))
						: data.files.get(path);
				for (SchoolData.Resource resource : data.resources) {
					resource.downloads += file != null && resource.file.equals(path) ? 1 : 0;
				}
			}
			if (file == null) {
				send(exchange, 404, "");
			} else {
				send(exchange, path.startsWith(PICTURES) ? "image/jpeg" : "application/octet-stream", file);
			}
		};
	}

	/** Puts every field back to the seed's: lists and maps get the seed's entries. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void copy(SchoolData from, SchoolData to) throws IllegalAccessException {
		for (Field field : SchoolData.class.getFields()) {
			Object value = field.get(to);
			if (value instanceof Collection) {
				((Collection) value).clear();
				((Collection) value).addAll((Collection) field.get(from));
			} else if (value instanceof Map) {
				((Map) value).clear();
				((Map) value).putAll((Map) field.get(from));
			} else if (!Modifier.isStatic(field.getModifiers())) {
				field.set(to, field.get(from));
			}
		}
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
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		write(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		write(exchange, 200, body);
	}

	private static void write(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
