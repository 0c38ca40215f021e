/*
 * Stand-in for the video server (http://203.0.113.10:4885/xyt): the list of shared videos, and
 * each video's file. The app plays /video/{name}.flv from the list as /mp4/{name}.mp4; the files
 * are in stubs/server/videos.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class VideoServer implements HttpHandler {

	public static final String PATH = "/xyt/";

	private static final String FILES = "stubs/server/videos";

	private final SchoolData mData;

	public VideoServer(SchoolData data) {
		mData = data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		if ("resource/video/list".equals(path)) {
			JsonArray list = new JsonArray();
			synchronized (mData) {
				for (SchoolData.Video video : mData.videos) {
					JsonObject item = new JsonObject();
					item.addProperty("title", video.title);
					item.addProperty("url", video.url);
					list.add(item);
				}
			}
			JsonObject json = new JsonObject();
			json.add("list", list);
			StandInServers.send(exchange, 200, json.toString());
			return;
		}
		Path file = Paths.get(FILES, path.replaceFirst("^mp4/", ""));
		if (!path.startsWith("mp4/") || !Files.isRegularFile(file) || !file.normalize().startsWith(FILES)) {
			StandInServers.send(exchange, 404, "");
			return;
		}
		StandInServers.send(exchange, "video/mp4", Files.readAllBytes(file));
	}
}
