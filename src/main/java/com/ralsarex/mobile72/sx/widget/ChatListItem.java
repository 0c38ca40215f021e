/*
 * Renders one row of the chat list from a cursor of conversation summaries. init resolves the
 * column indices once, and bindView then reads each row, looks up the contact for the buddy id
 * through the content resolver, and fills in the avatar, name, message preview and time. The host
 * context must be a ChatsActivity, which supplies both the content resolver and the account name
 * used in the contact lookup.
 */
package com.ralsarex.mobile72.sx.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.ChatsActivity;
import com.ralsarex.mobile72.sx.im.bean.Contact;
import com.ralsarex.mobile72.sx.im.provider.Ws;
import com.ralsarex.mobile72.sx.utils.FaceUtils;
import com.ralsarex.mobile72.sx.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天列表的项目
 */
public class ChatListItem extends LinearLayout {
    
    /**
     * Set from the constructor's context; the cast fails unless the item is inflated inside a
     * ChatsActivity.
     */
    private ChatsActivity mActivity;
    
    private ImageView mAvatarView;
    private TextView mBuddyNameView;
    private TextView mMsgTextView;
    private TextView mDateView;
    
    /**
     * Column indices filled in by init; they stay 0 until init runs, so init must be called with a
     * cursor of the same shape before bindView.
     */
    private int mBuddyIdColumn;
    private int mMsgBodyColumn;
    private int mSentTimeColumn;
    private int mRecieveTimeColumn;
    private int mIsInBoundColumn;
    private int mMsgTypeColumn;

    public ChatListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (ChatsActivity)context;
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mAvatarView = (ImageView) findViewById(R.id.avatar);
        mBuddyNameView = (TextView) findViewById(R.id.buddy_name);
        mMsgTextView = (TextView) findViewById(R.id.msg_text);
        mDateView = (TextView) findViewById(R.id.date);        
    }
    
    /**
     * 初始化基本数据
     * @param cursor
     */
    public void init(Cursor cursor) {
        mBuddyIdColumn = cursor.getColumnIndexOrThrow("buddy_id");
        mMsgBodyColumn = cursor.getColumnIndexOrThrow("msg_body");
        mRecieveTimeColumn = cursor.getColumnIndexOrThrow("msg_receive_time");
        mSentTimeColumn = cursor.getColumnIndexOrThrow("msg_sent_time");
        mIsInBoundColumn = cursor.getColumnIndexOrThrow("msg_is_inbound");
        mMsgTypeColumn = cursor.getColumnIndexOrThrow("msg_type");
    }
    
    /**
     * 绑定每一个窗口的数据
     * 
     * @param cursor
     */
    public void bindView(Cursor cursor) {
        final Resources rs = getResources();
        
        final ImageView avatarIcon = mAvatarView;
        final TextView buddyNameView = mBuddyNameView;
        final TextView msgText = mMsgTextView;
        final TextView dateText = mDateView;
        
        long buddyId = cursor.getLong(mBuddyIdColumn); //当前交谈的联系人的帐号ID
        
        Contact contact = getContact(buddyId); //通过该帐号获取联系人
        
        //获取得到联系人信息，填充数据
        if (contact != null) {
            buddyNameView.setText(contact.getName());
            
            //通过ImageUtils类，获取头像
            ImageUtils.displayAvatar(contact.getAvatarUrl(), avatarIcon);
            
        } else {
            // With no matching contact the name is blanked and the default avatar is set, so a
            // recycled row does not keep a previous contact's name and picture.
            buddyNameView.setText("");
            mAvatarView.setImageResource(R.drawable.default_avatar);
        }
        
        //判断是否是图片和文本，然后显示
        int msgType = cursor.getInt(mMsgTypeColumn);
        // Type 1 is text whose face codes are turned into images, 2 shows the audio label and 3
        // shows the picture label; any other value leaves the text view as it was.
        switch (msgType) {
        case 1 :
            String msgBody = cursor.getString(mMsgBodyColumn);
            msgText.setText(FaceUtils.replaceFace(mActivity, msgBody)); //这条消息的内容
            break;
        case 2 :
            msgText.setText(rs.getString(R.string.audio));
            break;
        case 3 :
            msgText.setText(rs.getString(R.string.pic));
            break;
        }
        
        int isInBound = cursor.getInt(mIsInBoundColumn);
        // Only the value 1 counts as inbound; every other value is treated as a sent message and
        // takes the sent time.
        boolean inBound = (isInBound == 1); 
        
        long dateTime = 0;
        if (inBound) { //从服务端接收
            dateTime = cursor.getLong(mRecieveTimeColumn);
        } else { //发送
            dateTime = cursor.getLong(mSentTimeColumn);
        }
        
        // The stored time is taken as epoch milliseconds and formatted as month-day hour:minute
        // with no year, in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        Date dt = new Date(dateTime);
        String sDateTime = sdf.format(dt); 
        
        dateText.setText(sDateTime);
    }
    
    /**
     * Queries the contact table for the row matching both the activity's account name and the
     * buddy id. It builds a Contact from the first row when there is one and returns null when
     * none match; the cursor is closed on both paths.
     */
    private Contact getContact(long buddyId) {
        ContentResolver cr = mActivity.getContentResolver();
        Cursor cursor = cr.query(Ws.ContactTable.CONTENT_URI, null, "account_name=? and id=?", new String[]{mActivity.getAccountName(), String.valueOf(buddyId)}, null);
        
        Contact contact;
        int rowNums = cursor.getCount();
        if (rowNums >= 1) {
            cursor.moveToFirst();
            contact = Contact.fromCursor(cursor);
            cursor.close();
        } else {
            cursor.close();
            contact = null;
        }
        
        return contact;
    }
    
}
