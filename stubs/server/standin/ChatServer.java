/*
 * Stand-in for the chat server (ws://203.0.113.10:8088/im): a client logs in with its community
 * access token and gets its contacts (friends: a teacher's colleagues or a parent's class
 * teachers; classes: everyone else in the user's classes); a message sent to a contact is relayed
 * to that user's connections, or kept until the user next logs in. The connected users who have
 * the one logging in among their contacts are told that it is online. A bad token gets error 403.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class ChatServer extends WebSocketServer {

	private final SchoolData mData;
	/** the signed-in user of each connection */
	private final Map<WebSocket, SchoolData.User> mUsers = new HashMap<WebSocket, SchoolData.User>();
	/** messages kept for users not connected, by user id */
	private final Map<Long, List<String>> mPending = new HashMap<Long, List<String>>();

	public ChatServer(SchoolData data, int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		mData = data;
		setReuseAddr(true);
	}

	/** Forgets the connections' users and the kept messages, as the seed is put back. */
	public synchronized void reset() {
		mUsers.clear();
		mPending.clear();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		mUsers.remove(conn);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		JsonObject in = JsonParser.parseString(message).getAsJsonObject();
		String action = in.get("action").getAsString();
		synchronized (mData) {
			synchronized (this) {
				if ("login".equals(action)) {
					login(conn, in.get("token").getAsString());
				} else if ("send".equals(action) && mUsers.containsKey(conn)) {
					relay(mUsers.get(conn), in.get("to").getAsLong(), in.get("content_type").getAsString(),
							in.get("content").getAsString());
				}
			}
		}
	}

	private void login(WebSocket conn, String token) {
		SchoolData.User user = mData.communityTokens.get(token);
		if (user == null) {
			JsonObject error = new JsonObject();
			error.addProperty("type", "error");
			error.addProperty("code", 403);
			error.addProperty("msg", "令牌无效");
			conn.send(error.toString());
			conn.close();
			return;
		}
		announce(user);
		mUsers.put(conn, user);
		JsonObject friends = new JsonObject();
		friends.addProperty("type", "friends");
		friends.add("friends", friends(user));
		friends.add("classes", classmates(user));
		conn.send(friends.toString());
		List<String> pending = mPending.remove(user.id);
		for (String message : pending == null ? new ArrayList<String>() : pending) {
			conn.send(message);
		}
	}

	/** Tells each connected user who has this user among its contacts that it is online. */
	private void announce(SchoolData.User user) {
		JsonObject status = new JsonObject();
		status.addProperty("type", "status");
		status.addProperty("id", user.id);
		status.addProperty("name", user.name);
		status.addProperty("status", "online");
		for (Map.Entry<WebSocket, SchoolData.User> e : mUsers.entrySet()) {
			JsonArray contacts = friends(e.getValue());
			contacts.addAll(classmates(e.getValue()));
			for (JsonElement contact : contacts) {
				if (contact.getAsJsonObject().get("id").getAsLong() == user.id) {
					e.getKey().send(status.toString());
					break;
				}
			}
		}
	}

	private JsonObject contact(SchoolData.User user, long groupId, String groupName) {
		JsonObject contact = new JsonObject();
		contact.addProperty("id", user.id);
		contact.addProperty("name", user.name);
		contact.addProperty("type", user.type);
		contact.addProperty("status", mUsers.containsValue(user) ? "online" : "offline");
		contact.addProperty("group_id", groupId);
		contact.addProperty("group_name", groupName);
		contact.addProperty("avatar_url", "");
		return contact;
	}

	private JsonArray friends(SchoolData.User user) {
		JsonArray list = new JsonArray();
		for (SchoolData.User other : mData.users.values()) {
			if (other.type != 1 || other.id == user.id) {
				continue;
			}
			if (user.type == 1) {
				list.add(contact(other, 0, "同事"));
			}
			for (long clazz : user.type == 1 ? new ArrayList<Long>() : mData.classesOf(user)) {
				if (other.classes.contains(clazz)) {
					list.add(contact(other, clazz, mData.classes.get(clazz).name));
				}
			}
		}
		return list;
	}

	private JsonArray classmates(SchoolData.User user) {
		JsonArray list = new JsonArray();
		for (long clazz : mData.classesOf(user)) {
			for (SchoolData.User other : mData.users.values()) {
				if (other.id != user.id && mData.classesOf(other).contains(clazz)) {
					list.add(contact(other, clazz, mData.classes.get(clazz).name));
				}
			}
		}
		return list;
	}

	private void relay(SchoolData.User from, long to, String contentType, String content) {
		SchoolData.User receiver = mData.userById(to);
		if (receiver == null) {
			return;
		}
		JsonObject message = new JsonObject();
		message.addProperty("type", "message");
		message.add("from", contact(from, 0, ""));
		message.addProperty("content_type", contentType);
		message.addProperty("content", content);
		message.addProperty("timestamp", System.currentTimeMillis());
		boolean delivered = false;
		for (Map.Entry<WebSocket, SchoolData.User> e : mUsers.entrySet()) {
			if (e.getValue() == receiver) {
				e.getKey().send(message.toString());
				delivered = true;
			}
		}
		if (!delivered) {
			mPending.computeIfAbsent(to, k -> new ArrayList<String>()).add(message.toString());
		}
	}
}
