/*
 * Stand-in for the topics API the app reaches through SchoolApiExt: POST
 * /xxtext/{command}/ on the school API's host, with gettopiclist, gettopicinfolist,
 * getinfodetail and gethottopicinfolist, answered from the shared SchoolData. A list with nothing
 * in it is answered without its msglist field.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TopicsServer implements HttpHandler {

	public static final String PATH = "/xxtext/";

	/** How many articles gethottopicinfolist gives. */
	private static final int HOT_COUNT = 10;

	private final SchoolData mData;

	public TopicsServer(SchoolData data) {
		mData = data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String command = exchange.getRequestURI().getPath().substring(PATH.length()).replace("/", "");
		String body = new String(StandInServers.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		JsonObject answer;
		try {
			Map<String, String> params = SchoolApiServer.parseForm(body);
			synchronized (mData) {
				answer = answer(command, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = SchoolApiServer.result(0, "服务器错误：" + e.getMessage());
		}
		StandInServers.send(exchange, 200, answer.toString());
	}

	private JsonObject answer(String command, Map<String, String> params) {
		if ("gettopiclist".equals(command)) {
			return topicList(params);
		} else if ("gettopicinfolist".equals(command)) {
			return articles(page(newest(Long.parseLong(params.get("topic_id"))), params));
		} else if ("getinfodetail".equals(command)) {
			return articleDetail(Long.parseLong(params.get("msg_id")));
		} else if ("gethottopicinfolist".equals(command)) {
			List<SchoolData.Article> all = newest(null);
			return articles(all.subList(0, Math.min(HOT_COUNT, all.size())));
		}
		return SchoolApiServer.result(0, "不支持的命令：" + command);
	}

	/** The 1-based page of a list. */
	private static <T> List<T> page(List<T> all, Map<String, String> params) {
		int size = Integer.parseInt(params.get("page_size"));
		int from = Math.max(0, (Integer.parseInt(params.get("pages")) - 1) * size);
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	private JsonObject topicList(Map<String, String> params) {
		String key = params.get("keystring");
		List<SchoolData.Topic> found = new ArrayList<SchoolData.Topic>();
		for (SchoolData.Topic topic : mData.topics) {
			if (key == null || key.isEmpty() || topic.title.contains(key)) {
				found.add(topic);
			}
		}
		JsonObject json = SchoolApiServer.result(1, "");
		JsonArray list = new JsonArray();
		for (SchoolData.Topic topic : page(found, params)) {
			JsonObject item = new JsonObject();
			item.addProperty("topic_id", topic.id);
			item.addProperty("topic_title", topic.title);
			item.addProperty("topic_desc", topic.desc);
			list.add(item);
		}
		if (list.size() > 0) {
			json.add("msglist", list);
		}
		return json;
	}

	/** Newest first; all topics when topic is null. */
	private List<SchoolData.Article> newest(Long topic) {
		List<SchoolData.Article> found = new ArrayList<SchoolData.Article>();
		for (SchoolData.Article article : mData.articles) {
			if (topic == null || article.topic == topic) {
				found.add(article);
			}
		}
		found.sort(Comparator.comparing((SchoolData.Article a) -> a.time).reversed());
		return found;
	}

	private JsonObject articles(List<SchoolData.Article> list) {
		JsonObject json = SchoolApiServer.result(1, "");
		JsonArray items = new JsonArray();
		for (SchoolData.Article article : list) {
			JsonObject item = new JsonObject();
			item.addProperty("msg_id", article.id);
			item.addProperty("msg_title", article.title);
			item.addProperty("msg_time", article.time);
			items.add(item);
		}
		if (items.size() > 0) {
			json.add("msglist", items);
		}
		return json;
	}

	private JsonObject articleDetail(long id) {
		for (SchoolData.Article article : mData.articles) {
			if (article.id == id) {
				JsonObject json = SchoolApiServer.result(1, "");
				json.addProperty("info_title", article.title);
				json.addProperty("info_time", article.time);
				json.addProperty("info_content", article.content);
				return json;
			}
		}
		return SchoolApiServer.result(0, "文章不存在");
	}
}
