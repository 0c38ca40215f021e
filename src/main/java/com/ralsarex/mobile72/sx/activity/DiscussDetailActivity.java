/*
 * Displays a single discussion post, with its optional forwarded post, its source and its forward
 * and comment counts, and lets the user open the post's images, forward it or read its comments.
 * The getIntent factories pack the post object, its id and an optional avatar index into extras.
 * onCreate binds the views and renders whatever post was passed in. If the network is available it
 * then asks the task manager for fresh details. onUpdate receives that result under code 41,
 * stores it in mDiscuss and renders again, and onDestroy stops the detail task.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.activity.utils.AvatarUtil;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.Discuss;
import com.ralsarex.mobile72.sx.task.network.GetDiscussDetailTask;
import com.ralsarex.mobile72.sx.utils.DateUtils;
import com.ralsarex.mobile72.sx.utils.FaceUtils;
import com.ralsarex.mobile72.sx.utils.ImageUtils;
import com.ralsarex.mobile72.sx.utils.L;

public class DiscussDetailActivity extends SchoolActivity {
    
    /**
     * Extra keys shared by both getIntent factories and onCreate, so the keys written and read
     * always match.
     */
    private static final String EXTRAS_DISSCUSS = "extras_discuss";
    private static final String EXTRAS_DISSCUSS_ID = "extras_discuss_id";
    private static final String EXTRAS_AVATAR_INDEX = "extras_avatar_index";
    
    /**
     * Starts as the post passed in the intent, which may be null, and is replaced by the fetched
     * detail on success; setupViews renders whatever it holds.
     */
    private Discuss mDiscuss;
    /**
     * Id used for the detail fetch and the forward and comment screens; it is 0 when the extra is
     * absent, because Bundle.getLong defaults to 0.
     */
    private long mDiscussId;
    
    public static Intent getIntent(Context context, Discuss discuss, long discussId) {
        Intent intent = new Intent(context, DiscussDetailActivity.class);
        intent.putExtra(EXTRAS_DISSCUSS, discuss);
        intent.putExtra(EXTRAS_DISSCUSS_ID, discussId);
        return intent;
    }
    
    /**
     * Variant that also picks an avatar drawable by index; the three-argument version leaves the
     * index out, so onCreate falls back to index 0.
     */
    public static Intent getIntent(Context context, Discuss discuss, long discussId,int index) {
        Intent intent = new Intent(context, DiscussDetailActivity.class);
        intent.putExtra(EXTRAS_DISSCUSS, discuss);
        intent.putExtra(EXTRAS_DISSCUSS_ID, discussId);
        intent.putExtra(EXTRAS_AVATAR_INDEX, index);
        return intent;
    }
    
    /**
     * The parent-based lookups search only inside the given subtree, which is how the
     * forwarded-post views are found inside the forward layout.
     */
    private TextView textView(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }
    
    private ImageView imageView(View parent, int id) {
        return (ImageView) parent.findViewById(id);
    }
    
    private TextView textView(int id) {
        return (TextView) findViewById(id);
    }

    private ImageView imageView(int id) {
        return (ImageView) findViewById(id);
    }
    
    private View mProgressBar;
    private View mDiscussView;
    private View mForwardView;

    private ImageView mAvatarView;
    private TextView mNameView;
    private TextView mDateView;
    private TextView mContentView;
    private ImageView mContentImage;
    
    private TextView mForwardNameView;
    private TextView mForwardDateView;
    private TextView mForwardContentView;
    private ImageView mForwardContentImage;

    private TextView mSourceView;
    private Button mForwardBtn;
    private Button mCommentBtn;
    
    private int avatarindex ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_detail);
        setTitle(R.string.discuss_detail);
        
        Bundle extras = getIntent().getExtras();
        // Null extras mean neither factory built the intent; the return is needed because finish()
        // does not stop the rest of onCreate from running.
        if(extras == null) {
            L.e(this, "extras is null");
            finish();
            return;
        }
        
        mDiscuss = (Discuss) extras.getSerializable(EXTRAS_DISSCUSS);
        mDiscussId = extras.getLong(EXTRAS_DISSCUSS_ID);
        
        mProgressBar = findViewById(R.id.progress_container);
        mDiscussView = findViewById(R.id.discuss_layout);
        
        mAvatarView = imageView(R.id.avatar_image);
        mNameView = textView(R.id.name_text);
        mDateView = textView(R.id.date_text);
        mContentView = textView(R.id.content_text);
        mContentImage = imageView(R.id.content_image);
        
        mForwardView = findViewById(R.id.forward_discuss_layout);
        mForwardNameView = textView(mForwardView, R.id.forward_name_text);
        mForwardDateView = textView(mForwardView, R.id.forward_date_text);
        mForwardContentView = textView(mForwardView, R.id.forward_content_text);
        mForwardContentImage = imageView(mForwardView, R.id.forward_content_image);
        
        mForwardBtn = (Button) findViewById(R.id.forward_btn);
        mCommentBtn = (Button) findViewById(R.id.comment_btn);
        
        mSourceView = textView(R.id.source_text);
        
        mForwardBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sendToForwardActivity();
            }
            
        });
        
        mCommentBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sendToCommentsActivity();
            }
        });
        
        // Renders the passed-in post straight away, so content shows before, or without, the
        // network fetch.
        setupViews();
        
        // When offline no fetch is made and only the passed-in post is shown; nothing here retries
        // later.
        if (isNetworkAvailable()) {
            doGetDetail();
        }
        // A missing index gives 0, so the first entry of AvatarUtil.discussavatars is used.
        avatarindex = extras.getInt(EXTRAS_AVATAR_INDEX, 0);
        mAvatarView.setImageResource(AvatarUtil.discussavatars[avatarindex]);
    }

    /**
     * Does nothing while mDiscuss is null; otherwise it swaps the progress view for the post
     * layout and fills every field. It is called again after a successful fetch, so it sets all
     * values again each time.
     */
    private void setupViews() {
        if(mDiscuss != null) {
            mProgressBar.setVisibility(View.GONE);
            mDiscussView.setVisibility(View.VISIBLE);
            
            ImageUtils.displayAvatar(mDiscuss.getAvatarUrl(), mAvatarView);
            
            mNameView.setText(mDiscuss.getUserName());
            mDateView.setText(DateUtils.getRelativeDate(mDiscuss.getCreatedAt()));
            mContentView.setText(FaceUtils.replaceFace(this,mDiscuss.getContent()));
            
            // Captured as final so the click listener can open the same URL later.
            final String imageUrl = mDiscuss.getImageUrl();
            // A null or empty URL leaves the image view as the layout defines it and attaches no
            // click listener.
            if (!TextUtils.isEmpty(imageUrl)) {
                mContentImage.setVisibility(View.VISIBLE);
                ImageUtils.displayWebImage(mDiscuss.getImageUrl(), mContentImage);
                mContentImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
		            	viewBigImage(imageUrl); 
					}
				});
            }
            
            Discuss forwardDiscuss = mDiscuss.getForwardedDiscuss();
            // An id of 0 marks a post with no forwarded post, and the forward layout is then left
            // untouched.
            if (forwardDiscuss.getId() != 0) {
                mForwardView.setVisibility(View.VISIBLE);
                
                mForwardNameView.setText(forwardDiscuss.getUserName());
                mForwardDateView.setText(DateUtils.getRelativeDate(forwardDiscuss.getCreatedAt()));
                mForwardContentView.setText(FaceUtils.replaceFace(this,forwardDiscuss.getContent()));
                
                final String forwardImageUrl = forwardDiscuss.getImageUrl();
                if (!TextUtils.isEmpty(forwardImageUrl)) {
                    mForwardContentImage.setVisibility(View.VISIBLE);
                    ImageUtils.displayWebImage(forwardDiscuss.getImageUrl(), mForwardContentImage);
                    mForwardContentImage.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View v) {
    		            	viewBigImage(forwardImageUrl); 
    					}
    				});
                }
            }
            
            mSourceView.setText(mDiscuss.getSource());
            // The counts are inserted into format strings to build the button labels.
            mForwardBtn.setText(getString(R.string.forward_format,mDiscuss.getForwardCount()));
            mCommentBtn.setText(getString(R.string.comment_format, mDiscuss.getCommentCount()));
        }
        
    
    }
    
    /**
     * Parses the image URL into a Uri and opens it in BigImageActivity.
     */
    private void viewBigImage(String imageUrl) {
    	Intent i = BigImageActivity.getViewIntent(DiscussDetailActivity.this, Uri.parse(imageUrl));
    	startActivity(i);
	}

	private void sendToForwardActivity() {
        // Forwarding sends the current post id together with the account's class id to the write
        // screen.
        startActivity(WriteDiscussActivity.getIntent(this, mDiscussId, getAccount().getClassId()));
    }
    
    private void sendToCommentsActivity() {
        startActivity(DiscussCommentsActivity.getIntent(this, mDiscussId));
    }
    
    /**
     * Only starts the request; the result comes back through onUpdate.
     */
    private void doGetDetail() {
        getTaskManager().getDiscussDetail(mDiscussId);
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        switch (what) {
            // result of the discuss detail request
            case 41:
                // A failed request goes to the base class's onRequestFail, and the views keep
                // their current content.
                if (!successed) {
                    onRequestFail(data);
                } else {
                    onSucced(data);
                }
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any detail fetch still running once the screen is destroyed.
        getTaskManager().stopTask(GetDiscussDetailTask.class);
    }

    private void onSucced(BaseData data) {
        // The success payload for code 41 is cast to Discuss before the views are rendered again.
        mDiscuss = (Discuss)data;
        setupViews();
    }
}
