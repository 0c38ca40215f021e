/*
 * Keeps one chat WebSocket connection open for the signed-in account, exposes login, send, file
 * send and logout to clients through a binder, stores incoming contacts and messages through a
 * content provider, and posts notifications. onCreate opens the first session, and a connectivity
 * receiver opens a new one when a network comes up or switches type. Socket callbacks arrive on
 * the library's threads and are forwarded as Handler messages, so open, message and close handling
 * runs one event at a time on the handler's thread. On open the service authenticates with the
 * stored access token, or runs an OAuth login first when none is stored; a 403 error also triggers
 * a new login, and a successful login opens a fresh session. A single scheduled thread sends
 * heartbeats only between the arrival of a friends list and the next close.
 */
package com.ralsarex.mobile72.sx.im.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ralsarex.mobile72.sx.AccountManager;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.activity.ChatsActivity;
import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.data.Result;
import com.ralsarex.mobile72.sx.data.shequ.AccessToken;
import com.ralsarex.mobile72.sx.datasource.DataSource;
import com.ralsarex.mobile72.sx.im.ChatNotifyUtils;
import com.ralsarex.mobile72.sx.im.IUploadFileListener;
import com.ralsarex.mobile72.sx.im.MyWebSocketClient;
import com.ralsarex.mobile72.sx.im.bean.AuthError;
import com.ralsarex.mobile72.sx.im.bean.Contact;
import com.ralsarex.mobile72.sx.im.bean.FriendList;
import com.ralsarex.mobile72.sx.im.bean.LoginAction;
import com.ralsarex.mobile72.sx.im.bean.MessageIn;
import com.ralsarex.mobile72.sx.im.bean.MessageOut;
import com.ralsarex.mobile72.sx.im.bean.NewMessage;
import com.ralsarex.mobile72.sx.im.bean.SendAction;
import com.ralsarex.mobile72.sx.im.bean.Status;
import com.ralsarex.mobile72.sx.im.provider.Ws;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.sx.task.network.RequestUtils;
import com.ralsarex.mobile72.sx.task.network.UploadPhotoTask;
import com.ralsarex.mobile72.sx.task.shequ.GetUserInfoTask;
import com.ralsarex.mobile72.sx.task.shequ.OAuthTask;
import com.ralsarex.mobile72.sx.task.shequ.SheQuRequestUtils;
import com.ralsarex.mobile72.sx.utils.FileUtil;
import com.ralsarex.mobile72.sx.utils.L;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;

public class ChatService extends Service {

    /**
     * Heartbeat payload sent by mWorker, and only while mShouldSendHB is true and the socket is
     * open.
     */
    private static final String HB = "{\"action\":\"hb\"}";

    /**
     * Endpoint handed to MyWebSocketClient; newChatSession assigns it again before every connect.
     */
    private String mWebSocketUrl = "ws://203.0.113.10:8088/im";

    /**
     * Current connection, replaced on every newChatSession. The MSG_CLOSE case compares a close
     * event's client against this field before reacting.
     */
    private MyWebSocketClient mWSClient;

    /**
     * what codes for handler messages; mWebSocketListener posts one for each socket callback.
     */
    private static final int MSG_OPEN = 1;

    private static final int MSG_ONMESSAGE = 2;

    private static final int MSG_CLOSE = 3;

    private static final int MSG_ERROR = 4;

    /**
     * Seconds, used as both the initial delay and the period, so the first heartbeat can go out no
     * earlier than 240 s after onCreate.
     */
    private static final long HB_PERIOD = 240;

    private SchoolApp mApp;

    private AccountManager mAccountManager;

    private ConnectivityManager mCm;

    /**
     * Last active network seen, null when there is none; mNetworkStateReceiver compares it with
     * the new one to decide whether to reconnect.
     */
    private NetworkInfo mNetworkInfo;

    private PendingIntent mPendingIntent;

    private NotificationManager mNm;

    /**
     * Written on the handler's thread (true on a friends message, false on close) and read on the
     * executor thread by mWorker, hence volatile.
     */
    private volatile boolean mShouldSendHB;

    private DataSource mDataSource;

    /**
     * Set when the server reports error 403 and cleared when a friends list arrives; while set,
     * onClose does not reconnect, and the new session is left to the login path.
     */
    private boolean mScClsedBeacauseOfToken;

    /**
     * Single thread that runs only mWorker, so heartbeats never overlap.
     */
    private ScheduledExecutorService mPoolExecutor = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(this, "onCreate");
        // Both notification kinds reuse this one PendingIntent; request code 0 with
        // FLAG_UPDATE_CURRENT updates any existing matching PendingIntent instead of creating a
        // second one.
        Intent intent = ChatsActivity.getNotifyIntent(getApplicationContext());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mApp = SchoolApp.getInstance();
        mDataSource = mApp.getDataSource();
        mAccountManager = mApp.getAccountManager();
        mNm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mCm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Snapshot taken before the receiver is registered, so the first connectivity broadcast is
        // compared with the state at startup.
        mNetworkInfo = mCm.getActiveNetworkInfo();
        // Returns without connecting when there is no network or no account; the receiver or a
        // later login can start the session then.
        newChatSession();
        mPoolExecutor.scheduleAtFixedRate(mWorker, HB_PERIOD, HB_PERIOD, TimeUnit.SECONDS);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop reacting to network changes, drop queued handler events so an old
        // open or close cannot authenticate or reconnect afterwards, stop heartbeats, then close
        // the socket.
        unregisterReceiver(mNetworkStateReceiver);
        handler.removeCallbacksAndMessages(null);
        mPoolExecutor.shutdown();
        closeWebSocket();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mService;
    }

    private GetUserInfoTask getUserInfo;

    private OAuthTask mOAuthTask;

    /**
     * Cancels an unfinished earlier OAuth task before starting a new one, so at most one login
     * request is in flight. Failure is only logged; there is no retry, and the socket stays as it
     * is.
     */
    private void doLogin(String name, String password, int userType) {
        if (mOAuthTask != null) {
            if (mOAuthTask.getStatus() != AsyncTask.Status.FINISHED) {
                mOAuthTask.cancel(true);
            }
        }
        mOAuthTask = new OAuthTask(SheQuRequestUtils.createOAuthParams("SN_" + name, password, userType)) {
            @Override
            protected void onFailed(Exception e) {
                L.e(this, "chat service login is fail");
                L.e(this, e);
            }

            @Override
            protected void onSucceed(AccessToken result) {
                L.e(this, "chat service login is success");
                onLoginSucced(result);
            }
        };
        mOAuthTask.execute();
    }

    /**
     * Stores the new access token on the account (sync is called before the read and again after
     * the write), then starts the user-info fetch and, without waiting for it, opens a new chat
     * session whose onWebSocketOpened reads the token from the account.
     */
    private void onLoginSucced(AccessToken result) {
        mAccountManager.sync(false);
        Account account = mAccountManager.getAccount();
        mDataSource.updateAccountSheQuAccessToken(account.getAccountName(), result.getAccessToken());
        mAccountManager.sync(false);
        getUserInfo = new GetUserInfoTask(true, AbstractAsyncRequestTask.RequestMethod.GET, RequestUtils.getUserInfo("")) {
            @Override
            protected void onFailed(Exception e) {
                L.e(this, "GetUserInfoTask is fail");
                L.e(this, e);
            }

            @Override
            protected void onSucceed(
                    com.ralsarex.mobile72.sx.data.shequ.User result) {
                L.e(this, "GetUserInfoTask is success");
                // The fetched user is written to the "user" file in the app's files directory
                // before the broadcast goes out.
                FileUtil.saveUser(result, getFilesDir() + "/user");
                Intent intent = new Intent("com.ralsarex.mobile72.sx.fragment.main.SmsBroadCastReceiver");
                intent.putExtra("message", "GetUserInfoTask is success!");
                sendBroadcast(intent);
            }
        };
        getUserInfo.execute();
        newChatSession();
    }

    /**
     * Runs on the executor thread every HB_PERIOD seconds. Catching WebsocketNotConnectedException
     * covers a socket closing between the check and the send, and keeps an exception from escaping
     * run, which would cancel all later runs of a fixed-rate task.
     */
    private Runnable mWorker = new Runnable() {
        @Override
        public void run() {
            if (mShouldSendHB && isWebScoketAvailable()) {
                L.d(this, "HB");
                try {
                    mWSClient.send(HB);
                } catch (WebsocketNotConnectedException e) {
                    L.e(this, "WebSocket NotYetConnected");
                }
            }
        }
    };

    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reconnect cases: no network before and connected now; disconnected before and
            // connected now; or connected before and connected now on a different type, e.g. Wi-Fi
            // to mobile. When no network is active, mNetworkInfo becomes null, so the next
            // connected broadcast takes the first branch.
            NetworkInfo oldInfo = mNetworkInfo;
            mNetworkInfo = mCm.getActiveNetworkInfo();
            if (oldInfo == null) {
                // new connection when a network becomes available
                if ((mNetworkInfo != null) && mNetworkInfo.isConnected()) {
                    newChatSession();
                }
            } else {
                // do nothing when there is no active network
                if (mNetworkInfo != null) {
                    // new connection when disconnected -> connected
                    if (!oldInfo.isConnected()) {
                        if (mNetworkInfo.isConnected()) {
                            newChatSession();
                        }
                    }
                    // new connection when network is change from Mobile to Wifi
                    // or from Wifi to Mobile
                    else {
                        if (mNetworkInfo.isConnected()) {
                            if (mNetworkInfo.getType() != oldInfo.getType()) {
                                newChatSession();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 活动联系人ID
     */
    private long mActiveBuddyId = -1;

    // 业务接口
    private IChatService.Stub mService = new IChatService.Stub() {

        @Override
        public void unregisterUploadListener(IUploadFileListener listener) throws RemoteException {
        }

        @Override
        public void setActiveBuddyId(long buddyId) throws RemoteException {
            // Buddy whose chat is on screen, or -1 for none; notifyNewMessage and notifyNewStatus
            // skip notifications from this buddy.
            mActiveBuddyId = buddyId;
        }

        @Override
        public void sendFile(final long toId, final String filePath) throws RemoteException {
            L.d(this, "sendFile");
            // The outbound picture row is inserted with the local file URI as body before the
            // upload starts, and its URI is kept so the upload thread can rewrite that row later.
            final Uri uri = savePicMessage(toId, Uri.fromFile(new File(filePath)).toString());
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Upload runs synchronously on a new plain thread, off the binder thread, so
                    // sendFile returns at once.
                    UploadPhotoTask task = new UploadPhotoTask(RequestUtils.createUploadPhotoParams(filePath, "-1", "", "", "", ""));
                    Result result = task.syncExecute();
                    if (result != null) {
                        try {
                            L.d(this, "upload photo succed");
                            String s = SendAction.sendPicture(toId, result.getExtras());
                            // Goes through this stub's send, which silently drops the message if
                            // the socket is not open; the row is rewritten with the upload result
                            // in either case.
                            send(s);
                            updatePicMessage(uri, result.getExtras());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null result marks the failed upload by setting the row's body to an
                        // empty string.
                        updatePicMessage(uri, "");
                    }
                }
            }).start();
        }

        @Override
        public void send(String message) throws RemoteException {
            L.d(this, "send->" + message);
            // No queueing: a message sent while the socket is not open is logged and discarded.
            // The catch covers a close between the state check and the send.
            if (isWebScoketAvailable()) {
                try {
                    mWSClient.send(message);
                } catch (WebsocketNotConnectedException e) {
                    L.e(this, "WebSocket NotYetConnected");
                }
            }
        }

        @Override
        public void registerUploadListener(IUploadFileListener listener) throws RemoteException {
        }

        @Override
        public void logout() throws RemoteException {
            // Only closes the socket. mWorker stays scheduled, but sends nothing while the socket
            // is not open.
            closeWebSocket();
        }

        @Override
        public void login(String name, String password, int userType) throws RemoteException {
            L.d(this, "login");
            doLogin(name, password, userType);
        }
    };

    /**
     * Requires a network and an active account, otherwise logs and returns. If the URL fails to
     * parse, mWSClient keeps the client that was just closed.
     */
    private void newChatSession() {
        if (!mApp.isNetworkAvailable()) {
            L.w(this, "network is not avaiable");
            return;
        }
        Account account = mAccountManager.getAccount();
        if (account == null) {
            L.w(this, "no active account, maybe not login or logout");
            return;
        }
        try {
            L.d(this, "create new WebSocketClient");
            // The old client is closed and detached before being replaced, so at most one live
            // connection exists at a time.
            closeWebSocket();
            mWebSocketUrl = "ws://203.0.113.10:8088/im";
            mWSClient = new MyWebSocketClient(mWebSocketUrl);
            mWSClient.setWebSocketClientListener(mWebSocketListener);
            mWSClient.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * mWSClient is not nulled here; later checks depend on isWebScoketAvailable reading the
     * client's ready state.
     */
    private void closeWebSocket() {
        L.w(this, "close WebSocket");
        if (mWSClient != null) {
            mWSClient.close();
            mWSClient.removeListener();
        }
    }

    private boolean isWebScoketAvailable() {
        // True only for an existing client in OPEN state; CONNECTING, CLOSING and CLOSED all count
        // as unavailable.
        return mWSClient != null && mWSClient.getReadyState() == WebSocket.READYSTATE.OPEN;
    }

    /**
     * First step after connecting: sends a LoginAction built from the stored access token. With no
     * token it falls back to a full OAuth login, whose success opens a new session that replaces
     * this one.
     */
    private void onWebSocketOpened() {
        L.d(this, "WebSocket is Opened");
        Account account = mAccountManager.getAccount();
        if (account == null) {
            L.w(this, "no active account, maybe not login or logout");
            return;
        }
        String password = account.getSqAccessToken();
        L.e(this, "account.getSqAccessToken():");
        if (!TextUtils.isEmpty(password)) {
            try {
                mWSClient.send(MessageOut.json(new LoginAction(password)));
            } catch (WebsocketNotConnectedException e) {
                L.e(this, "WebSocket NotYetConnected");
            }
        } else {
            L.w(this, "ImToken is null, begin to LoginTask");
            doLogin(account.getAccountName(), account.getAccountPassword(), account.getUserType());
        }
    }

    /**
     * Dispatches on the message's type field. Types other than error, friends, status and message
     * are ignored, and JSON that fails to parse is only logged.
     */
    private void onReceiveMessage(String message) {
        L.d(this, "onReceiveMessage:" + message);
        MessageIn in;
        try {
            in = MessageIn.fromJson(message);
            String type = in.getType();
            if ("error".equals(type)) {
                AuthError error = AuthError.fromJson(message);
                L.e(this, error.getErrorCode() + ":" + error.getErroMessage());
                // Example: {"type":"error"} with code 403 sets the token flag so a following close
                // won't reconnect, then logs in again with the stored name and password; other
                // error codes are only logged.
                if (error.getErrorCode() == 403) {
                    mScClsedBeacauseOfToken = true;
                    L.d(this, "try to oauth");
                    Account account = mAccountManager.getAccount();
                    if (account != null) {
                        doLogin(account.getAccountName(), account.getAccountPassword(), account
                                .getUserType());
                    }
                }
            } else if ("friends".equals(type)) {
                // A friends list is treated as proof that authentication succeeded: heartbeats
                // start and the token flag is cleared.
                mShouldSendHB = true;
                mScClsedBeacauseOfToken = false;
                FriendList list = FriendList.fromJson(message);

                saveFrineds(list);
            } else if ("status".equals(type)) {
                Status status = Status.fromJson(message);
                notifyNewStatus(status);
            } else if ("message".equals(type)) {
                NewMessage msg = NewMessage.fromJson(message);
                // The message is saved before the notification, so the row already exists when the
                // user opens the chat from it.
                saveNewMessage(msg);
                notifyNewMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that creates the
     * service, and every socket event is handled there in posting order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN:
                    onWebSocketOpened();
                    break;
                case MSG_ONMESSAGE:
                    onReceiveMessage((String) msg.obj);
                    break;
                case MSG_CLOSE:
                    // 已被替换的旧连接关闭时不处理
                    if (msg.obj == mWSClient) {
                        // arg1 carries the WebSocket close code set by the listener.
                        onClose(msg.arg1);
                    }
                    break;
                case MSG_ERROR:
                    onError();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops heartbeats and detaches the listener. It reconnects at once unless the code is 1006 or
     * the close followed a 403; for example, code 1000 with the flag clear reconnects, while 1006
     * leaves reconnection to the network receiver or a login.
     */
    private void onClose(int errorType) {
        L.e(this, "onClose");
        mShouldSendHB = false;
        if (mWSClient != null) {
            mWSClient.removeListener();
        }
        // 底层1006错误处理
        if (errorType != 1006) {
            if (!mScClsedBeacauseOfToken) {
                reconnect();
            }
        }
    }

    /**
     * Reconnects immediately, with no delay or retry limit; newChatSession still returns early
     * without network or account.
     */
    private void reconnect() {
        L.d(this, "reconnect");
        newChatSession();
    }

    private void onError() {
        L.e(this, "onError");
    }

    /**
     * Called on the WebSocket library's threads; each callback only posts to handler, so service
     * state is touched on one thread.
     */
    private MyWebSocketClient.WebSocketClientListener mWebSocketListener = new MyWebSocketClient.WebSocketClientListener() {

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            handler.sendEmptyMessage(MSG_OPEN);
        }

        @Override
        public void onMessage(String message) {
            handler.sendMessage(handler.obtainMessage(MSG_ONMESSAGE, message));
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // The client reference stored is whatever mWSClient holds when this callback runs, and
            // handler compares it with the field again when the event is handled.
            handler.sendMessage(handler.obtainMessage(MSG_CLOSE, code, 0, mWSClient));
        }

        @Override
        public void onError(Exception ex) {
            handler.sendEmptyMessage(MSG_ERROR);
        }
    };

    /**
     * 保存好友列表
     */
    private void saveFrineds(FriendList friends) {
        // Replaces the account's whole contact set: delete every row for the account, then insert
        // friends with contact_type 1 and class friends with contact_type 2. Example: 3 friends
        // and 2 class friends give 5 rows; empty lists insert nothing.
        String accountName = mAccountManager.getAccount().getAccountName();
        ContentResolver cr = getContentResolver();
        cr.delete(Ws.ContactTable.CONTENT_URI, "account_name=?", new String[] { accountName });
        List<Contact> list = friends.getFriends();
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getFriendContentValues(list.get(i), accountName, 1);
        }
        cr.bulkInsert(Ws.ContactTable.CONTENT_URI, values);

        list = friends.getClassFriends();
        values = new ContentValues[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getFriendContentValues(list.get(i), accountName, 2);
        }
        cr.bulkInsert(Ws.ContactTable.CONTENT_URI, values);
    }

    /**
     * 好友到ContentValues的转换
     */
    private ContentValues getFriendContentValues(Contact c, String accountName, int contactType) {
        // Column names must match the contact table in Ws.ContactTable; contact_type distinguishes
        // the two lists saved by saveFrineds.
        ContentValues cv = new ContentValues();
        cv.put("id", c.getId());
        cv.put("name", c.getName());
        cv.put("type", c.getType());
        cv.put("status", c.getStatus());
        cv.put("group_id", c.getGroupId());
        cv.put("group_name", c.getGroupName());
        cv.put("avatar_url", c.getAvatarUrl());
        cv.put("account_name", accountName);
        cv.put("contact_type", contactType);
        return cv;
    }

    /**
     * Maps content types to stored codes: "txt" to 1, "picture" to 3, any other value to 2.
     * sent_time comes from the server message, while received_time is the local clock.
     */
    private void saveNewMessage(NewMessage msg) {
        ContentValues cv = new ContentValues();
        cv.put("account_name", mAccountManager.getAccount().getAccountName());
        cv.put("sender_id", msg.getFrom().getId());
        cv.put("body", msg.getContent());
        cv.put("is_inbound", 1); // 接收到的消息一定是进消息
        String type = msg.getContentType();
        int msgType;
        if ("txt".equals(type)) {
            msgType = 1;
        } else if ("picture".equals(type)) {
            msgType = 3;
        } else {
            msgType = 2;
        }
        cv.put("type", msgType);
        cv.put("sent_time", msg.getTimestamp());
        cv.put("received_time", System.currentTimeMillis());
        getContentResolver().insert(Ws.MessageTable.CONTENT_URI, cv);
    }

    /**
     * Outbound picture row (is_inbound 0, type 3). Here sender_id holds the recipient buddy's id,
     * and there is no received_time.
     */
    private Uri savePicMessage(long buddyId, String message) {
        ContentValues cv = new ContentValues();
        cv.put("sender_id", buddyId);
        cv.put("body", message);
        cv.put("is_inbound", 0);
        cv.put("type", 3);
        cv.put("sent_time", System.currentTimeMillis());
        cv.put("account_name", mAccountManager.getAccount().getAccountName());
        return getContentResolver().insert(Ws.MessageTable.CONTENT_URI, cv);
    }

    /**
     * Rewrites only the body of the single row identified by the URI returned from savePicMessage.
     */
    private void updatePicMessage(Uri uri, String message) {
        ContentValues cv = new ContentValues();
        cv.put("body", message);
        getContentResolver().update(uri, cv, null, null);
    }

    /**
     * 通知新好友上线
     */
    private void notifyNewStatus(Status status) {
        // Skipped for the buddy whose chat is on screen; only "online" statuses notify, so going
        // offline is never announced.
        if (mActiveBuddyId != -1 && mActiveBuddyId == status.getFriendId()) {
            return;
        }
        if (status.getStatus().equals("online")) {
            // 提示上线
            String name = mAccountManager.getAccount().getAccountName();
            if (!ChatNotifyUtils.statusNotifyEnable(this, name)) {
                // 不要通知好友上下线
            } else {
                String ticker = getString(R.string.status_triker_format, status.getFriendName());
                NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.app_logo);
                builder.setTicker(ticker);
                builder.setContentTitle(getString(R.string.online_notify));
                builder.setContentText(ticker);
                builder.setContentIntent(mPendingIntent);
                // A fixed notification id means each online notice replaces the previous one
                // instead of stacking.
                mNm.notify(R.string.online_notify, builder.getNotification());
            }
        }
    }

    /**
     * 通知新消息
     */
    private void notifyNewMessage(NewMessage msg) {
        // Nothing is shown for the buddy whose chat is open. Otherwise, lights are always on, and
        // the vibrate and voice settings decide whether vibration and sound are added, e.g.
        // vibrate on with voice off gives lights plus vibration.
        if (mActiveBuddyId != -1 && mActiveBuddyId == msg.getFrom().getId()) {
            // 在聊天窗口，不要震动和播放声音
        } else {
            String name = mAccountManager.getAccount().getAccountName();
            if (ChatNotifyUtils.messageNotifyEnable(this, name)) {
                String ticker = getString(R.string.message_ticker_format, msg.getFrom().getName());
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.app_logo);
                builder.setTicker(ticker);
                builder.setContentTitle(ticker);
                builder.setContentText(msg.getContent());
                builder.setContentIntent(mPendingIntent);
                if (ChatNotifyUtils.messageVibrateEnable(this, name)) {
                    if (ChatNotifyUtils.messageVoiceEnable(this, name)) {
                        // 声音、震动都通知
                        builder.setDefaults(Notification.DEFAULT_ALL);
                    } else {
                        // 震动通知
                        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
                    }
                } else {
                    // 声音通知
                    if (ChatNotifyUtils.messageVoiceEnable(this, name)) {
                        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
                    } else {
                        builder.setDefaults(Notification.DEFAULT_LIGHTS);
                    }
                }

                Notification notification = builder.getNotification();
                // A fixed id, separate from the online notice's id, so a newer message
                // notification replaces the last one instead of adding a second.
                mNm.notify(R.string.app_name, notification);
            }

        }
    }
}
