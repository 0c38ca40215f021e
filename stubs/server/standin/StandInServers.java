/*
 * Starts the stand-in servers on 127.0.0.1 at the ports the app's code names, all sharing one
 * SchoolData seeded from stubs/server/seed.json. Tests and the start command call start().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StandInServers {

	public static final String SEED = "stubs/server/seed.json";

	private static SchoolData sData;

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
			school.start();
		} else {
			synchronized (sData) {
				sData.version = data.version;
				copy(data, sData);
			}
		}
		return sData;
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
		to.calls.clear();
		to.tokens.clear();
		to.codes.clear();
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
