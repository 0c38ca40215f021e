/*
 * Plays the other user in chat tests. login posts form credentials over HTTP and reads
 * access_token from the JSON reply. It then opens the websocket and sends a login frame carrying
 * that token. say sends text frames, and every incoming frame is parsed and appended to received,
 * which tests poll.
 */
package com.ralsarex.mobile72.sx;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * Another user's chat client on the stand-in chat server: signs in to the community API, logs in
 * on the websocket and keeps what it receives.
 */
public class ChatPeer extends WebSocketClient {

	/**
	 * Frames are added on the websocket client's own thread while test threads index and iterate
	 * the list, so a copy-on-write list keeps those reads consistent.
	 */
	public final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();

	private ChatPeer() throws Exception {
		super(new URI("ws://127.0.0.1:8088/im"));
	}

	/**
	 * The token must be fetched before the socket opens, and the login frame is sent only after
	 * the handshake wait, so the server sees the login before any frame from say.
	 */
	public static ChatPeer login(String user, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1/api/account.oauth")
				.openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			// The user is prefixed with SN_, so parent1 is sent as SN_parent1. Writing a body
			// switches the connection to a POST.
			out.write(("username=SN_" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		}
		String token;
		try (InputStream in = conn.getInputStream()) {
			token = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("access_token");
		}
		ChatPeer peer = new ChatPeer();
		// Waits up to five seconds for the handshake; sending on a client that is not open throws.
		peer.connectBlocking(5, TimeUnit.SECONDS);
		peer.send(new JSONObject().put("action", "login").put("token", token).toString());
		return peer;
	}

	/**
	 * Sends one text frame to user id to and returns without waiting for any reply, so callers
	 * must poll for the effect.
	 */
	public void say(long to, String text) throws Exception {
		send(new JSONObject().put("action", "send").put("to", to).put("content_type", "txt")
				.put("content", text).toString());
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
	}

	@Override
	public void onMessage(String message) {
		try {
			// Each frame must be a JSON object; a parse failure is rethrown unchecked inside the
			// client's callback and nothing is added.
			received.add(new JSONObject(message));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
	}

	@Override
	public void onError(Exception ex) {
	}
}
