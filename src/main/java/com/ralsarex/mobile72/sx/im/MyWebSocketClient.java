/*
 * Opens a WebSocket to the chat server after rewriting the given address with SchoolApp.serverUrl,
 * and forwards the four library callbacks to at most one listener. The listener may be swapped or
 * removed at any time; while none is set, events are dropped.
 */
package com.ralsarex.mobile72.sx.im;

import com.ralsarex.mobile72.sx.SchoolApp;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 聊天服务器的 WebSocket 连接，事件转给一个监听者；地址中的服务器按 SchoolApp.serverUrl 替换
 */
public class MyWebSocketClient extends WebSocketClient {

	public interface WebSocketClientListener {
		void onOpen(ServerHandshake handshakedata);

		void onMessage(String message);

		void onClose(int code, String reason, boolean remote);

		void onError(Exception ex);
	}

	/**
	 * volatile because callbacks arrive on the client's own thread while the listener is set or
	 * cleared from another.
	 */
	private volatile WebSocketClientListener mListener;

	public MyWebSocketClient(String url) throws URISyntaxException {
		super(new URI(SchoolApp.serverUrl(url)));
	}

	public void setWebSocketClientListener(WebSocketClientListener listener) {
		mListener = listener;
	}

	public void removeListener() {
		mListener = null;
	}

	@Override
	public void onOpen(ServerHandshake handshakedata) {
		// Reads the field once into a local, so a removeListener between the null check and the
		// call can't cause a NullPointerException.
		WebSocketClientListener listener = mListener;
		if (listener != null) {
			listener.onOpen(handshakedata);
		}
	}

	@Override
	public void onMessage(String message) {
		WebSocketClientListener listener = mListener;
		if (listener != null) {
			listener.onMessage(message);
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		WebSocketClientListener listener = mListener;
		if (listener != null) {
			listener.onClose(code, reason, remote);
		}
	}

	@Override
	public void onError(Exception ex) {
		WebSocketClientListener listener = mListener;
		if (listener != null) {
			listener.onError(ex);
		}
	}
}
