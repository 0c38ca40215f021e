/*
 * Shows a single conversation: a message list for the bound buddy, an input box, a face panel and
 * a photo picker, with sending routed through an IChatService. bindChat or updateChat sets the
 * buddy and starts an asynchronous query, and the result cursor is handed to the inner
 * MessageAdapter, which picks one of four row layouts per message. Sent text is written to the
 * message table first, then passed to the service, and the list is requeried to show it. onResume,
 * onPause and onDestory follow the activity lifecycle: they tell the service which buddy is
 * active, refresh or close the cursor, and cancel any pending requery.
 */
package com.ralsarex.mobile72.sx.widget;

import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.NewChatActivity;
import com.ralsarex.mobile72.sx.data.adapter.FaceListAdapter;
import com.ralsarex.mobile72.sx.im.bean.SendAction;
import com.ralsarex.mobile72.sx.im.provider.Ws;
import com.ralsarex.mobile72.sx.im.service.IChatService;
import com.ralsarex.mobile72.sx.utils.FaceUtils;
import com.ralsarex.mobile72.sx.utils.ImageUtils;

public class ChatView extends LinearLayout {

    /**
     * Columns loaded for each message. type is included because rowType reads it by name; the
     * adapter resolves body, is_inbound, sent_time and received_time from the same cursor.
     */
    private static final String[] MESSAGE_PROJECTION = { 
        "_id",
        "body", 
        "is_inbound",
        "sent_time",
        "received_time",
        "outbound_status",
        "sender_id",
        "type"
    };
    
    // Message list view constants
    private static final int QUERY_TOKEN = 10;
    private static final long SHOW_TIME_STAMP_INTERVAL = 60000; // 1 minute

    private IChatService mChatService;

    private EditText mEditInputView;

    private Button mSendButton;
    private ImageView mShowSmiles;
    private ImageView mShowPhoto;
    private ListView mHistoryListView;
    private FacePanelView mFacePanel;

    /**
     * -1 before any chat is bound; onPause sends the same -1 to the service as the active buddy.
     */
    private long mBuddyId = -1;
    private Cursor mCursor;
    private MessageAdapter mMessageAdapter;
    private QueryHandler mQueryHandler;
    /**
     * Created lazily by scheduleRequery and reused, so that removeCallbacks can find a pending
     * post; cancelRequery resets it to null.
     */
    private RequeryCallback mRequeryCallback = null;

    private NewChatActivity mScreen;
    /**
     * Created in the constructor, so delayed requeries run on the thread that built the view.
     */
    private Handler mHandler;

    /**
     * The context must be a NewChatActivity, which is used later to hide the keyboard and to
     * launch the photo picker.
     */
    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreen = (NewChatActivity)context;
        mHandler = new Handler();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mShowPhoto = (ImageView) findViewById(R.id.choose_photo_image);
        mShowSmiles = (ImageView) findViewById(R.id.choose_face_image);
        mSendButton = (Button) findViewById(R.id.send_btn);
        mEditInputView = (EditText) findViewById(R.id.input_message);
        mHistoryListView = (ListView) findViewById(R.id.listview_root);
        mFacePanel = (FacePanelView) findViewById(R.id.face_panel);
        // A tapped face appends its text to the input, converted by FaceUtils so that it shows as
        // an image in the edit box.
        mFacePanel.setOnFaceClickListener(new FacePanelView.OnFaceClickListener() {
            @Override
            public void onFaceClick(FaceListAdapter.Face face) {
                mEditInputView.append(FaceUtils.replaceFace(getContext(), face.text));
            }
        });
        
        mShowPhoto.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showPhotoChoise();
            }
        });
        
        mShowSmiles.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showSmileyDialog();
            }
        });
        
        mSendButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }
    
    public long getBuddyId() {
        return mBuddyId;
    }

    /** 由界面给出聊天服务，发送消息和图片经由它 */
    public void setChatService(IChatService chatService) {
        mChatService = chatService;
    }

    /**
     * Deactivates mCursor if it is set, then hands the buddy to updateChat.
     */
    public void bindChat(long buddyId) {
        if (mCursor != null) {
            mCursor.deactivate();
        }
        updateChat(buddyId);
    }

    /**
     * Stores the new buddy and creates the adapter on first use with a null cursor, which the
     * query result later replaces. The query restarts and the input is cleared only when the buddy
     * differs from the previous one, so rebinding the same buddy keeps the typed text and the
     * current list. For example, with mBuddyId 5, updateChat(5) skips the query and updateChat(7)
     * runs it. The service is told the active buddy every time, and a RemoteException is only
     * printed.
     */
    void updateChat(long buddyId) {
        long oldBuddyId = mBuddyId;
        mBuddyId = buddyId;
        updateContactInfo();
        setTitle();
        
        if (mMessageAdapter == null) { //初始化
            mMessageAdapter = new MessageAdapter(getContext(), null);
            mHistoryListView.setAdapter(mMessageAdapter);
        }
        
        if (mBuddyId != oldBuddyId) { // different one
                                        
            startQuery();

            mEditInputView.setText("");
        }
        
        try {
            if (mChatService != null) {
                mChatService.setActiveBuddyId(mBuddyId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    private void updateContactInfo() {
        
    }

    private void setTitle() {
        
    }
    
    
    /**
     * During a fling this also flags the adapter, so that another requery runs when the fling
     * ends; the requery below still happens at once. When no cursor exists yet, nothing is
     * requeried.
     */
    void requeryCursor() {
        if(mMessageAdapter.isScrolling()) {
          mMessageAdapter.setNeedRequeryCursor(true);
        }
        Cursor cursor = getMessageCursor();
        if (cursor != null) {
            cursor.requery();
        }
    }
    
    /**
     * Starts the query when no cursor has arrived yet and otherwise requeries the existing one,
     * then marks this buddy as active in the service again.
     */
    public void onResume() {
        Cursor cursor = getMessageCursor();
        if(cursor == null) {
          startQuery();
        }else  {
          requeryCursor();
        }
        
        try {
            if (mChatService != null) {
                mChatService.setActiveBuddyId(mBuddyId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Clears the active buddy in the service while the screen is paused.
     */
    public void onPause() {
        try {
            if (mChatService != null) {
                mChatService.setActiveBuddyId(-1);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onDestory(){
        if (mCursor != null) {
            mCursor.close();
        }
        // After closing mCursor, the adapter's own cursor is closed and any pending delayed
        // requery is removed so it cannot fire after teardown.
        Cursor cursor = getMessageCursor();
        if (cursor != null) {
            cursor.close();
        }
        cancelRequery();
    }

    /**
     * Schedule a requery of the chat transcript after the given delay,
     * replacing any requery that is still pending.
     */
     void scheduleRequery(long interval) {
        // Removing the earlier post before posting again makes repeated calls within the interval
        // collapse into one requery, which runs interval milliseconds after the last call.
        if (mRequeryCallback == null) {
          mRequeryCallback = new RequeryCallback();
        } else {
          mHandler.removeCallbacks(mRequeryCallback);
        }
        mHandler.postDelayed(mRequeryCallback, interval);
    }

     /**
      * Drops both the pending post and the callback object, so the next scheduleRequery creates a
      * fresh one.
      */
     void cancelRequery() {
        if (mRequeryCallback != null) {
            mHandler.removeCallbacks(mRequeryCallback);
            mRequeryCallback = null;
        }
    }

    /**
     * Posted through mHandler; running it simply calls requeryCursor on the handler's thread.
     */
    private class RequeryCallback implements Runnable {
        public void run() {
            requeryCursor();
        }
    }

    /**
     * 为聊天客户端查询所有的信息 message list adapter
     */
    private final class QueryHandler extends AsyncQueryHandler {
        public QueryHandler(Context context) {
            super(context.getContentResolver());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // The finished cursor replaces the adapter's current one. CursorAdapter.changeCursor
            // closes the old cursor, and the overridden changeCursor re-resolves the column
            // indices.
            mMessageAdapter.changeCursor(cursor);
        }
    }
    
    /**
     * Cancels the query still pending under QUERY_TOKEN before issuing a new one under the same
     * token. The new query asks for mBuddyId's messages by appending the id to the by-buddy URI,
     * with an empty selection and no sort order.
     */
    private void startQuery() {
        if (mQueryHandler == null) {
            mQueryHandler = new QueryHandler(getContext());
        } else {
            mQueryHandler.cancelOperation(QUERY_TOKEN);
        }

        Uri uri = ContentUris.withAppendedId(Ws.MessageTable.CONTENT_URI_MESSAGES_BY_BUDDY_ID, mBuddyId);

        mQueryHandler.startQuery(QUERY_TOKEN, null, uri, MESSAGE_PROJECTION, "", new String[]{}, null);

    }

    /**
     * Null until updateChat has created the adapter; after that it returns the adapter's cursor,
     * which stays null until the first query completes.
     */
    private Cursor getMessageCursor() {
        return mMessageAdapter == null ? null : mMessageAdapter.getCursor();
    }

    public void sendPhoto(String filePath) {
        try {
            mChatService.sendFile(mBuddyId, filePath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty input is ignored. Otherwise the message is inserted locally as outbound text stamped
     * with the current time and then handed to the service; a RemoteException is printed and the
     * input is still cleared. The requery shows the new row, and in landscape the keyboard is
     * closed.
     */
    private void sendMessage() {
        String msg = mEditInputView.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        
        insertSendMessageInDb(mBuddyId, msg, System.currentTimeMillis());
        try {
            mChatService.send(SendAction.sendText(mBuddyId, msg));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mEditInputView.setText(""); // 清空输入框
        mEditInputView.requestFocus();
        
        requeryCursor(); // 重新加载消息

        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            closeSoftKeyboard();
        }
    }

    /**
     * Outbound text: receive time 0, is_inbound 0 and type 1, which rowType maps to the outgoing
     * text layout.
     */
    Uri insertSendMessageInDb(long buddy, String body, long sendTime) {
        return insertMessageInDb(buddy, body, sendTime, 0, 0, 1, -1);
    }
    
    /**
     * Same as the text insert but with type 3, which rowType maps to the outgoing picture layout.
     */
    Uri insertSendPhotoInDb(long buddy, String body, long sendTime) {
        return insertMessageInDb(buddy, body, sendTime, 0, 0, 3, -1);
    }
    
    Uri insertSendMessageInDb(long buddy, String body, long sendTime, long groupId) {
        return insertMessageInDb(buddy, body, sendTime, 0, 0, 1, groupId);
    }
    
    Uri insertSendPhotoInDb(long buddy, String body, long sendTime, long groupId) {
        return insertMessageInDb(buddy, body, sendTime, 0, 0, 3, groupId);
    }
    
    /**
     * Writes one message row to the message table and returns the resolver's insert result; the
     * buddy is stored as sender_id.
     */
    Uri insertMessageInDb(long buddy, String body,
            long sendTime, long receiveTime, int isInbound, int type, long groupId) {

        ContentValues cv = new ContentValues();
        cv.put("sender_id", buddy);
        cv.put("body", body);
        cv.put("is_inbound", isInbound);
        cv.put("type", type);
        cv.put("sent_time", sendTime);
        cv.put("received_time", receiveTime);
        return getContext().getContentResolver().insert(Ws.MessageTable.CONTENT_URI, cv);
    }
    
    private void closeSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mScreen
                .getSystemService(NewChatActivity.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(mEditInputView.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard first, then toggles the face panel between visible and gone.
     */
    private void showSmileyDialog() {
        closeSoftKeyboard();
        mFacePanel.setVisibility(mFacePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the image picker on the internal media store; the result is delivered to
     * NewChatActivity with the request code REQUEST_PICK_PHOTO.
     */
    private void showPhotoChoise() {
        closeSoftKeyboard();
        mScreen.startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI), NewChatActivity.REQUEST_PICK_PHOTO);
    }

    /**
     * 消息内容的adapter
     */
    private class MessageAdapter extends CursorAdapter implements
            AbsListView.OnScrollListener {

        LayoutInflater layoutInflater;
        /**
         * Last scroll state reported through onScrollStateChanged; isScrolling compares it with
         * the fling state.
         */
        private int mScrollState;
        private boolean mNeedRequeryCursor;

        private int mIsInBoundColumn;
        private int mSentTimeColumn;
        private int mReceiveTimeColumn;
        private int mBodyColumn;

        public MessageAdapter(Context context, Cursor c) {
            super(context, c);

            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (c != null) {
                resolveColumnIndex(c);
            }
        }

        /**
         * Indices cached for bindView. type is not cached here, so rowType looks it up on each
         * call.
         */
        private void resolveColumnIndex(Cursor cursor) {
            mBodyColumn = cursor.getColumnIndexOrThrow("body");
            mIsInBoundColumn = cursor.getColumnIndexOrThrow("is_inbound");
            mSentTimeColumn = cursor.getColumnIndexOrThrow("sent_time");
            mReceiveTimeColumn = cursor.getColumnIndexOrThrow("received_time");
        }

        @Override
        public void changeCursor(Cursor cursor) {
            super.changeCursor(cursor);
            if (cursor != null) {
                resolveColumnIndex(cursor);
            }
        }

        /** 收到、发出各分文字和图片，共四种行 */
        private final int[] mRowLayouts = { R.layout.chat_message_out_text,
                R.layout.chat_message_out_pic, R.layout.chat_message_in_text,
                R.layout.chat_message_in_pic };

        /**
         * Gives an index into mRowLayouts: inbound adds 2 and type 3 adds 1. For example, an
         * inbound picture gives 2+1=3, chat_message_in_pic, and an outbound text gives 0,
         * chat_message_out_text. Odd results are always picture rows.
         */
        private int rowType(Cursor cursor) {
            return (cursor.getInt(mIsInBoundColumn) == 1 ? 2 : 0)
                    + (cursor.getInt(cursor.getColumnIndexOrThrow("type")) == 3 ? 1 : 0);
        }

        /**
         * Four view types let the ListView recycle a row only into a row with the same layout.
         */
        @Override
        public int getViewTypeCount() {
            return mRowLayouts.length;
        }

        @Override
        public int getItemViewType(int position) {
            Cursor cursor = (Cursor) getItem(position);
            return rowType(cursor);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String body = cursor.getString(mBodyColumn);
            // Odd row types are picture rows, whose body is loaded as a web image; even types show
            // the body as text with faces replaced.
            if (rowType(cursor) % 2 == 1) {
                ImageUtils.displayWebImage(body, (ImageView) view.findViewById(R.id.chat_message_image));
            } else {
                ((TextView) view.findViewById(R.id.chat_message_text)).setText(
                        FaceUtils.replaceFace(context, body));
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The layout is chosen with the same rowType that getItemViewType reports, so recycled
            // views always match their row.
            return layoutInflater.inflate(mRowLayouts[rowType(cursor)], parent, false);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When a fling ends, this runs the deferred requery if one was requested and otherwise
            // just refreshes the rows.
            int oldState = mScrollState;
            mScrollState = scrollState;
            if (oldState == OnScrollListener.SCROLL_STATE_FLING) {
                // if requested while flinging wait until now to actually do
                // the requery
              if (mNeedRequeryCursor) {
                  requeryCursor();
              } else {
                notifyDataSetChanged();
              }
            }
        }
        
        public boolean isScrolling() {
          return mScrollState == OnScrollListener.SCROLL_STATE_FLING;
        }
        
        void setNeedRequeryCursor(boolean requeryCursor) {
          mNeedRequeryCursor = requeryCursor;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

        }
    }

}
