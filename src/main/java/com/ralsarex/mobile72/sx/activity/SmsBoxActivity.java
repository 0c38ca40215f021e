/*
 * Shows one message box as a month-filtered pull-to-refresh list, with a separate search list. The
 * box, message type and request type come from intent extras, and the box selects the title, the
 * compose button and which task manager request each action sends. Network results come back
 * through onUpdate under a numeric code. A successful sync or load-more is written to the local
 * store by SaveTask, which then reloads the list through LoadTask, so the main list is filled from
 * the local store rather than straight from the network. Search results go directly into the
 * search adapter, and each successful full sync also updates the stored read counters in the
 * background.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.ListSmsResult;
import com.ralsarex.mobile72.sx.data.LocalSmsMeta;
import com.ralsarex.mobile72.sx.data.Sms;
import com.ralsarex.mobile72.sx.data.SmsCount;
import com.ralsarex.mobile72.sx.data.adapter.SmsListAdapter;
import com.ralsarex.mobile72.sx.datasource.database.DataSchema.SmsTable;
import com.ralsarex.mobile72.sx.task.network.GetSmsTask;
import com.ralsarex.mobile72.sx.utils.DateUtils;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.utils.SmsCountUtils;
import com.ralsarex.mobile72.sx.widget.MonthPickerDialog;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;
import com.ralsarex.mobile72.sx.widget.PullToRefreshListView;

import java.util.Calendar;
import java.util.List;

public class SmsBoxActivity extends SchoolActivity {
    /**
     * Sentinel type set by the box-only getIntent; handleIntent then chooses the title from the
     * box alone instead of from the type.
     */
    private static final int NO_TYPE = -1;
    private static final String EXTRAS_SMS_TYPE = "extras_sms_type";
    private static final String EXTRAS_SMS_BOX = "extras_sms_box";
    private static final String EXTRAS_SMS_REQUEST_TYPE = "extras_sms_request_type";

    /**
     * Message type from the intent. It is passed to the data source for loads and saves, and to
     * the detail and compose screens.
     */
    private int mSmsType;
    /**
     * One of the SmsTable box constants; the switches in sync, load-more and search all dispatch
     * on it.
     */
    private int mSmsBox;
    /**
     * Forwarded only to the HS inbox and HS outbox requests; the other boxes ignore it.
     */
    private int mSmsRequestType;

    private PullToRefreshListView mList;
    private SmsListAdapter mAdapter;
    private View mProgressBar;
    private TextView mEmpty;

    private TextView mMonthView;
    private MonthPickerDialog mDialog;
    
    private View mSearchView;
    /**
     * Month in request format. It starts as the current month in init and changes only when the
     * picker reports a different month. Every network request and every local query or insert is
     * keyed by it.
     */
    private String mMonth;
    private ListSmsResult mResult;
    /**
     * Newest instance of each task. Each helper cancels an unfinished previous instance before
     * starting a new one, and each onPostExecute checks isCancelled, so only the newest result
     * reaches the views.
     */
    private FirstLoadTask mFirstLoadTask;
    private LoadTask mLoadTask;
    private SaveTask mSaveTask;

    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            sendToWriteSmsActivity();
            
        }
    };
    
    /**
     * Parents always compose with type 8 whatever the box is. Teachers compose with the screen's
     * type, which is replaced in job boxes; for example, a teacher in TYPE_JS_OUTBOX opened by box
     * alone has mSmsType -1, and the compose screen gets 1 instead. A user who is neither parent
     * nor teacher gets no compose screen.
     */
    private void sendToWriteSmsActivity() {
        if (isParent()) {
            startActivity(WriteSmsActivity.getNewSmsIntent(this,
                    8, null));
        } else if (isTeacher()) {
            int smsType = mSmsType;
            // job sms boxes always write a job sms
            if (mSmsBox == SmsTable.TYPE_JS_INBOX || mSmsBox == SmsTable.TYPE_JS_OUTBOX) {
                smsType = 1;
            }
            
            startActivity(WriteSmsActivity.getNewSmsIntent(this,
                    smsType, null));
        }
    }
    
    /**
     * Only opens the picker; the date watcher set up in init decides whether a resync is needed.
     */
    private View.OnClickListener mOnClickMonth = new View.OnClickListener() {
        public void onClick(View v) {
            mDialog.show();
        }
    };
    
    private View.OnClickListener mOnClickSearch = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switchToSearchMode();
        }
    };
    
    private View mSearchLayout;
    private View mSearchEmpty;
    private ListView mSearchList;
    private SmsListAdapter mQueryAdapter;
    private View mPullView;
    private View mMonthLayout;
    private String mQueryKey;
    
    /**
     * Shared by the main list and the search list. It reads the item from the clicked list's own
     * adapter and overwrites the item's type with the screen's type before opening the detail
     * screen, so items on box-only screens carry NO_TYPE.
     */
    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LocalSmsMeta item = (LocalSmsMeta) parent.getAdapter().getItem(position);
            item.setType(mSmsType);
            startActivity(SmsDetailActivity.getIntent(SmsBoxActivity.this, item, mSmsBox));
        }
    };
    
    private EditText mSearchEdit;
    private ImageView mSearch_icon;
    private View.OnClickListener mOnClickSearchIcon = new View.OnClickListener() {
        
        public void onClick(View v) {
            // The query text is taken as typed and sent even when it is empty, whereas the
            // keyboard search action in init requires non-empty text.
            mQueryKey =  mSearchEdit.getEditableText().toString();
            queryFromNetwork();
            hideKeyboard(mSearchEdit.getWindowToken());
        }
    };

    /**
     * Box-only entry point: the type is NO_TYPE and the request type is fixed at 2.
     */
    public static Intent getIntent(Context from, int smsBox) {
        Intent intent = new Intent(from, SmsBoxActivity.class);
        intent.putExtra(EXTRAS_SMS_TYPE, NO_TYPE);
        intent.putExtra(EXTRAS_SMS_BOX, smsBox);
        intent.putExtra(EXTRAS_SMS_REQUEST_TYPE, 2);

        return intent;
    }

    /**
     * Full entry point; the caller chooses all three values that handleIntent reads back.
     */
    public static Intent getIntent(Context from, int smsType, int smsBox, int smsRequestType) {
        Intent intent = new Intent(from, SmsBoxActivity.class);
        intent.putExtra(EXTRAS_SMS_TYPE, smsType);
        intent.putExtra(EXTRAS_SMS_BOX, smsBox);
        intent.putExtra(EXTRAS_SMS_REQUEST_TYPE, smsRequestType);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init sets mMonth and finds mMonthLayout, which handleIntent may hide,
        // and firstLoad needs mSmsBox, mSmsType and mMonth to be set already.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_box);

        init();
        handleIntent();

        firstLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Results reach onUpdate, which touches this screen's views, so any running GetSmsTask is
        // stopped once the screen is destroyed.
        getTaskManager().stopTask(GetSmsTask.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDeal;
        // In search mode, Back returns to the normal list and consumes the key; in every other
        // case the default handling applies.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(isSearchMode()){
                isDeal = true;
                switchToNormalMode();
            }else{
                isDeal = super.onKeyDown(keyCode, event);
            }
        }else{
            isDeal = super.onKeyDown(keyCode, event);
        }

        return isDeal;
    }

    private void init() {
        // The watcher compares picked months against this value, so picking the current month
        // again does not trigger a sync.
        mMonth = DateUtils.getSmsMonthRequestFormat(Calendar.getInstance());

        mList = (PullToRefreshListView)findViewById(R.id.base_pull_list);
        mList.setOnItemClickListener(mOnItemClick);
        // Pull-down syncs the month from the start, and pull-up requests older items. Pull-up is
        // only possible while the mode is BOTH, which onSucced sets after a full page.
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                syncFromNetwork();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                syncMoreFromNetwork();
            }
        });

        mAdapter = new SmsListAdapter(this);
        mList.setAdapter(mAdapter);
        mProgressBar = findViewById(R.id.progress_container);
        mEmpty = (TextView)findViewById(android.R.id.empty);
        mEmpty.setText(R.string.no_sms);

        mMonthView = (TextView)findViewById(R.id.sms_month);
        mMonthView.setText(DateUtils.getSmsMonthShowFormat(Calendar.getInstance()));
        mMonthView.setOnClickListener(mOnClickMonth);
        
        mSearchView = findViewById(R.id.sms_search);
        mSearchView.setOnClickListener(mOnClickSearch);
        
        mDialog = new MonthPickerDialog(this, true);
        mDialog.setDateWatcher(new MonthPickerDialog.DateWatcher() {
            public void onDateChanged(Calendar calendar) {
                String month = DateUtils.getSmsMonthRequestFormat(calendar);
                // Example: with mMonth at the current month, picking that same month gives an
                // equal string and nothing happens. Picking another month stores it in mMonth
                // first, so the sync started by onMonthChanged uses the new month.
                if (!month.equals(mMonth)) {
                    mMonth = month;
                    onMonthChanged(calendar);
                }
            }
        });
        
        mSearch_icon = (ImageView)findViewById(R.id.search_icon);
        mSearch_icon.setOnClickListener(mOnClickSearchIcon);
        
        mSearchEdit = (EditText)findViewById(R.id.sms_search_key);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isDeal = false;
                // Only the keyboard search action with non-empty text starts a query. Otherwise it
                // returns false, leaving the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mQueryKey = mSearchEdit.getEditableText().toString();
                    if(!TextUtils.isEmpty(mQueryKey)){
                        queryFromNetwork();
                        hideKeyboard(mSearchEdit.getWindowToken());
                        isDeal = true;
                    }
                }
                
                return isDeal;
            }
        });
        
        mSearchLayout = findViewById(R.id.sms_search_list_layout);
        mSearchEmpty = findViewById(R.id.sms_search_empty);
        mSearchList = (ListView)findViewById(R.id.sms_search_list);
        mSearchList.setOnItemClickListener(mOnItemClick);
        mQueryAdapter = new SmsListAdapter(this);
        mSearchList.setAdapter(mQueryAdapter);
        
        mPullView = findViewById(R.id.base_pull_load_list_layout);
        mMonthLayout = findViewById(R.id.sms_month_layout);
    }

    private boolean isSearchMode(){
        // The mode is judged by the edit field's visibility, which in this code is changed only by
        // the two switch methods.
        return mSearchEdit.getVisibility() == View.VISIBLE;
    }
    
    private void switchToSearchMode(){
        // Hides the month list, the search button and the month row, and shows the search area and
        // the search icon. The search-empty view stays hidden until a query returns.
        mSearchLayout.setVisibility(View.VISIBLE);
        mSearchEdit.setVisibility(View.VISIBLE);
        mSearchList.setVisibility(View.VISIBLE);
        
        mSearchEmpty.setVisibility(View.GONE);
        mPullView.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        mMonthLayout.setVisibility(View.GONE);
        mSearch_icon.setVisibility(View.VISIBLE);
    }
    
    private void switchToNormalMode(){
        mSearchLayout.setVisibility(View.GONE);
        mSearchEdit.setVisibility(View.GONE);
        // Clearing the text means the next search starts empty; the earlier results in
        // mQueryAdapter are not cleared here.
        mSearchEdit.setText("");
        
        mPullView.setVisibility(View.VISIBLE);
        mSearchView.setVisibility(View.VISIBLE);
        mSearch_icon.setVisibility(View.GONE);
        // favourite boxes have no month selector
        if(!(mSmsBox == SmsTable.TYPE_JS_FAVBOX || mSmsBox == SmsTable.TYPE_HS_FAVBOX)){
            mMonthLayout.setVisibility(View.VISIBLE);
        }
    }
    
    private void onMonthChanged(Calendar calendar) {
        // mMonth has already been updated by the watcher, so only the label and the sync remain to
        // be done.
        mMonthView.setText(DateUtils.getSmsMonthShowFormat(calendar));
        syncFromNetwork();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras the screen logs the problem and finishes. Otherwise Bundle.getInt returns
        // 0 for any missing key.
        if (extras == null) {
            L.e(this, "intent extras is null");
            finish();
        } else {
            mSmsType = extras.getInt(EXTRAS_SMS_TYPE);
            mSmsBox = extras.getInt(EXTRAS_SMS_BOX);
            mSmsRequestType = extras.getInt(EXTRAS_SMS_REQUEST_TYPE);

            // The type chooses the title. Types 2, 3, 4 and 10 set a base title, which teachers
            // get replaced by a teacher variant along with a compose button. NO_TYPE and type 1
            // choose by box, and combinations that match no case keep the default title and get no
            // button.
            switch (mSmsType) {
                case NO_TYPE: {
                    switch (mSmsBox) {
                        case SmsTable.TYPE_HS_OUTBOX: {
                            if (isParent()) {
                                setTitle(R.string.contact_teacher);
                                setRightButton(R.string.new_sms, mOnClick);
                            }
                            break;
                        }
                        case SmsTable.TYPE_HS_INBOX: {
                            if (isTeacher()) {
                                setTitle(R.string.parent_reply);
                            }
                            break;
                        }
                        case SmsTable.TYPE_HS_FAVBOX:{
                            setTitle(R.string.favbox);
                            // Favourite boxes hide the month row here, and switchToNormalMode also
                            // keeps it hidden for them.
                            mMonthLayout.setVisibility(View.GONE);
                            break;
                        }
                        case SmsTable.TYPE_PA_INBOX: {
                            setTitle(R.string.pingan_sms);
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    setTitle(R.string.notice);
                    if (isTeacher()) {
                        setTitle(R.string.notice_t);
                        setRightButton(R.string.new_sms, mOnClick);
                    }
                    break;
                }
                
                case 3: {
                    setTitle(R.string.student_comment);
                    if (isTeacher()) {
                        setTitle(R.string.student_comment_t);
                        setRightButton(R.string.new_sms, mOnClick);
                    }
                    break;
                }
                
                case 4: {
                    setTitle(R.string.exam_scores);
                    if (isTeacher()) {
                        setTitle(R.string.exam_scores_t);
                        setRightButton(R.string.new_sms, mOnClick);
                    }
                    break;
                }
                
                case 10: {
                    setTitle(R.string.homework);
                    if (isTeacher()) {
                        setTitle(R.string.homework_t);
                        setRightButton(R.string.new_sms, mOnClick);
                    }
                    break;
                }
                
                case 1: {
                    switch (mSmsBox) {
                        case SmsTable.TYPE_JS_OUTBOX: {
                            setTitle(R.string.job_box_s);
                            // In the job boxes the compose button passes mSmsType, which is 1 in
                            // this branch, directly instead of going through
                            // sendToWriteSmsActivity.
                            setRightButton(R.string.new_sms, new View.OnClickListener() {
                                public void onClick(View v) {
                                    startActivity(WriteSmsActivity.getNewSmsIntent(SmsBoxActivity.this,
                                            mSmsType, null));
                                }
                            });
                            break;
                        }
                        case SmsTable.TYPE_JS_INBOX: {
                            setTitle(R.string.job_box_r);
                            setRightButton(R.string.new_sms, new View.OnClickListener() {
                                public void onClick(View v) {
                                    startActivity(WriteSmsActivity.getNewSmsIntent(SmsBoxActivity.this,
                                            mSmsType, null));
                                }
                            });
                            break;
                        }
                        case SmsTable.TYPE_JS_FAVBOX:{
                            setTitle(R.string.favbox);
                            mMonthLayout.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void firstLoad() {
        // Cancels a first load that has not finished, so that only the new task fills the adapter.
        if (mFirstLoadTask != null && mFirstLoadTask.getStatus() != AsyncTask.Status.FINISHED)
            mFirstLoadTask.cancel(true);

        mFirstLoadTask = new FirstLoadTask();
        mFirstLoadTask.execute();
    }

    /**
     * Starts a sync and shows the pull indicator when syncing is allowed and the network is up,
     * and returns whether it did so. FirstLoadTask shows the empty text only when no sync was
     * started, because a started sync updates the view later.
     */
    private boolean isShouldSync() {
        boolean ret = false;
        if (shouldSync() && isNetworkAvailable()) {
            mList.setRefreshing();
            syncFromNetwork();
            ret = true;
        }

        return ret;
    }

    private boolean shouldSync() {
        // Fixed to true, so network availability is the only check that isShouldSync actually
        // makes.
        return true;
    }

    private void syncFromNetwork() {
        L.d(this, "syncFromNetwork");
        
        // The spinner is shown before the request, and onSyncEnd hides it when the result arrives
        // in onUpdate.
        showProgressIfNeed();
        
        // Each box sends its own month request, and the results come back in onUpdate's first
        // group. A box value outside these seven cases sends nothing.
        switch (mSmsBox) {
            case SmsTable.TYPE_HS_FAVBOX:{
                getTaskManager().getHSFavbox(mMonth);
                break;
            }
            case SmsTable.TYPE_HS_INBOX: {
                getTaskManager().getHSInbox(mSmsRequestType, mMonth);
                break;
            }
            case SmsTable.TYPE_HS_OUTBOX: {
                getTaskManager().getHSOutbox(mSmsRequestType, mMonth);
                break;
            }
            case SmsTable.TYPE_JS_FAVBOX: {
                getTaskManager().getJSFavbox(mMonth);
                break;
            }
            case SmsTable.TYPE_JS_INBOX: {
                getTaskManager().getJSInbox(mMonth);
                break;
            }
            case SmsTable.TYPE_JS_OUTBOX: {
                getTaskManager().getJSOutbox(mMonth);
                break;
            }
            case SmsTable.TYPE_PA_INBOX: {
                getTaskManager().getPAInbox(mMonth);
                break;
            }
        }
    }
    
    private void showProgressIfNeed(){
        // The spinner replaces the list only while the adapter is empty; when items are already
        // shown, the pull indicator is the only sign of loading.
        if (mAdapter.isEmpty()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
        }
    }

    private void onSyncEnd() {
        // Restores the list, ends the pull indicator and hides the spinner. It runs on both
        // success and failure of a sync.
        if (mList.getVisibility() != View.VISIBLE)
            mList.setVisibility(View.VISIBLE);

        mList.onRefreshComplete();

        if (mProgressBar.getVisibility() != View.GONE)
            mProgressBar.setVisibility(View.GONE);

        if (mList.getVisibility() != View.VISIBLE)
            mList.setVisibility(View.VISIBLE);
    }

    private void syncMoreFromNetwork() {
        L.d(this, "syncMoreFromNetwork");
        // Each box requests more items for the month, using the last sms id held by the adapter as
        // the paging point. The results come back in onUpdate's second group.
        switch (mSmsBox) {
            case SmsTable.TYPE_HS_FAVBOX:{
                getTaskManager().getHSFavboxMore(mMonth, getMinSmsId());
                break;
            }
            case SmsTable.TYPE_HS_INBOX: {
                getTaskManager().getHSInboxMore(mSmsRequestType, mMonth, getMinSmsId());
                break;
            }
            case SmsTable.TYPE_HS_OUTBOX: {
                getTaskManager().getHSOutboxMore(mSmsRequestType, mMonth, getMinSmsId());
                break;
            }
            case SmsTable.TYPE_JS_FAVBOX: {
                getTaskManager().getJSFavboxMore(mMonth, getMinSmsId());
                break;
            }
            case SmsTable.TYPE_JS_INBOX: {
                getTaskManager().getJSInboxMore(mMonth, getMinSmsId());
                break;
            }
            case SmsTable.TYPE_JS_OUTBOX: {
                getTaskManager().getJSOutboxMore(mMonth, getMinSmsId());
                break;
            }
            case SmsTable.TYPE_PA_INBOX: {
                getTaskManager().getPAInboxMore(mMonth, getMinSmsId());
                break;
            }
        }
    }
    
    private void queryFromNetwork(){
        L.d(this, "queryFromNetwork");
        // Searches within the selected month using mQueryKey. The results come back in onUpdate's
        // third group and go only to mQueryAdapter, never to the local store.
        switch (mSmsBox) {
            case SmsTable.TYPE_HS_INBOX: {
                getTaskManager().queryHSInbox(mSmsRequestType, mMonth, getQueryString());
                break;
            }
            case SmsTable.TYPE_HS_OUTBOX: {
                getTaskManager().queryHSOutbox(mSmsRequestType, mMonth, getQueryString());
                break;
            }
            case SmsTable.TYPE_HS_FAVBOX:{
                getTaskManager().queryHSFavbox(mMonth, getQueryString());
                break;
            }
            case SmsTable.TYPE_JS_INBOX: {
                getTaskManager().queryJSInbox(mMonth, getQueryString());
                break;
            }
            case SmsTable.TYPE_JS_OUTBOX: {
                getTaskManager().queryJSOutbox(mMonth, getQueryString());
                break;
            }
            case SmsTable.TYPE_JS_FAVBOX: {
                getTaskManager().queryJSFavbox(mMonth, getQueryString());
                break;
            }
            case SmsTable.TYPE_PA_INBOX: {
                getTaskManager().queryPAInbox(mMonth, getQueryString());
                break;
            }
        }
    }

    private long getMinSmsId() {
        // Returns 0 only when the adapter is null; init creates the adapter before any request can
        // be sent.
        return mAdapter != null ? mAdapter.getLastSmsId() : 0;
    }
    
    private String getQueryString(){
        return mQueryKey;
    }

    private void showEmpty(boolean show) {
        mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void onUpdate(int what, BaseData data, boolean succ) {
        // Dispatches on the request code into three groups: month sync, load-more and search.
        // Codes outside these groups are ignored.
        switch (what) {
            // box sync results
            case 4:
            case 5:
            case 8:
            case 6:
            case 7:
            case 9:
            case 15:{
                // Ending the sync first clears the spinner in both outcomes. On failure the empty
                // text appears only if the adapter holds nothing, so a list that is already loaded
                // stays visible.
                onSyncEnd();
                if (!succ) {
                    showEmpty(mAdapter.isEmpty());
                    L.e(this, "onRequestFail");
                    onRequestFail(data);
                } else {
                    onSucced(data);
                }
                break;
            }
            
            // load-more results
            case 16:
            case 17:
            case 20:
            case 18:
            case 19:
            case 22:
            case 21:{
                // A failed load-more only stops the pull indicator; the list and the empty text
                // are left as they are.
                mList.onRefreshComplete();
                if (!succ) {
                    L.e(this, "onRequestMoreFail");
                    onRequestFail(data);
                } else {
                    onMoreSucced(data);
                }
                break;
            }
            
            // search results
            case 23:
            case 24:
            case 27:
            case 25:
            case 26:
            case 28:
            case 29:{
                // A failed search leaves mSearchEmpty and the search list unchanged.
                if (!succ) {
                    L.e(this, "onRequestQueryFail");
                    onRequestFail(data);
                } else {
                    onQuerySucced(data);
                }
                break;
            }
        }
    }
    

    /**
     * Example: a result count of 25 sets BOTH and enables pull-up, while a count of 10 allows
     * pull-down only. The month is stored with append false, and then the read counters are
     * updated; this happens only for full syncs, never for load-more.
     */
    private void onSucced(BaseData data) {
        L.d(this, "onSucced");
        mResult = (ListSmsResult)data;
        // a full page means more may follow
        if (mResult.getCount() == 25){
            mList.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        
        saveSmsToLocal(mResult.getSmsList(), false);
        updateSmsCountdelta();
    }
    
    private void onMoreSucced(BaseData data){
        L.d(this, "onMoreSucced");
        mResult = (ListSmsResult)data;
        // This can only switch pull-up off. A full page of 25 leaves whatever mode the last sync
        // set.
        if (mResult.getCount() < 25){
            mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        
        // Stored with append true, and the list is then reloaded from the store after the save.
        saveSmsToLocal(mResult.getSmsList(), true);
    }
   
    private void onQuerySucced(BaseData data){
        L.d(this, "onQuerySucced");
        ListSmsResult result = (ListSmsResult) data;
        // After the adapter takes the results, the empty view shows exactly when the adapter's
        // count is 0.
        mQueryAdapter.addSearchData(result.getSmsList());
        if(mQueryAdapter.getCount() == 0){
            mSearchEmpty.setVisibility(View.VISIBLE);
        }else{
            mSearchEmpty.setVisibility(View.GONE);
        }
    }
    
    /**
     * Re-reads the box, month and type from the store; it runs after each successful save.
     */
    private void loadLocalSms() {
        L.d(this, "loadLocalSms");
        
        if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED)
            mLoadTask.cancel(true);
        
        mLoadTask = new LoadTask();
        mLoadTask.execute();
    }
    
    private void saveSmsToLocal(List<Sms> data, boolean append) {
        L.d(this, "saveSmsToLocal");
        
        // Cancelling an unfinished save makes that task skip its reload in onPostExecute, so only
        // the newest save refreshes the list.
        if (mSaveTask != null && mSaveTask.getStatus() != AsyncTask.Status.FINISHED)
            mSaveTask.cancel(true);
        
        mSaveTask = new SaveTask(data, append);
        mSaveTask.execute();
    }
    
    
    /**
     * Runs once from onCreate. It shows the spinner, reads the stored month in the background,
     * fills the adapter, and then either starts a sync or shows the empty text.
     */
    private class FirstLoadTask extends AsyncTask<Void, Void, List<LocalSmsMeta>> {
        @Override
        protected List<LocalSmsMeta> doInBackground(Void... arg0) {
            // mSmsBox, mMonth and mSmsType are read from the activity on the background thread
            // when the task runs.
            return getDataSource().getSms(getAccountName(), mSmsBox, mMonth, mSmsType);
        }

        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        }

        protected void onPostExecute(List<LocalSmsMeta> result) {
            if (!isCancelled()) {
                mList.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mAdapter.add(result);
                if (!isShouldSync())
                    showEmpty(mAdapter.isEmpty());
            }
        }
    }
    
    /**
     * Refreshes the main list after a save, without the spinner; the empty text follows the size
     * of the loaded result.
     */
    private class LoadTask extends AsyncTask<Void, Void, List<LocalSmsMeta>> {
        @Override
        protected List<LocalSmsMeta> doInBackground(Void... arg0) {
            return getDataSource().getSms(getAccountName(), mSmsBox, mMonth, mSmsType);
        }

        protected void onPostExecute(List<LocalSmsMeta> result) {
            if (!isCancelled()) {
                mAdapter.add(result, false);
                if (result.size() == 0) {
                    mEmpty.setVisibility(View.VISIBLE);
                } else {
                    mEmpty.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Keeps the list and the append flag given at construction. The box, type and month are read
     * from the activity when doInBackground runs.
     */
    private class SaveTask extends AsyncTask<Void, Void, Boolean> {
        private List<Sms> mData;
        private boolean mAppend;
        
        public SaveTask(List<Sms> data, boolean append) {
            mData = data;
            mAppend = append;
        }
        
        @Override
        protected Boolean doInBackground(Void... arg0) {
            return getDataSource().insertSms(getAccountName(), mSmsBox,
                    mSmsType, mMonth, mData, mAppend);
        }
        
        protected void onPostExecute(Boolean result) {
            // The list is reloaded only when the insert reports true and this task was not
            // cancelled.
            if (!isCancelled() && result)
                loadLocalSms();
        }
    }
    
    /**
     * The counter task that is running now or ran last; it is used to avoid starting a second one
     * at the same time.
     */
    private updateSmsCountdelta smscounttask;

    void updateSmsCountdelta() {
        // A new counter task starts only when none exists or the previous one is no longer
        // RUNNING. A call made during a run is dropped, not queued.
        if (smscounttask == null || smscounttask.getStatus() != AsyncTask.Status.RUNNING) {
            smscounttask = new updateSmsCountdelta();
            smscounttask.execute();
        }
    }

    // marks the messages of this box as read in the stored counters
    private class updateSmsCountdelta extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Both counter sets are read for the account and the current calendar month, not
                // for mMonth.
                SmsCount old = SmsCountUtils.getinstance(getApplicationContext()).getCountOld(
                        getAccountName(),
                        DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()));
                SmsCount lasted = SmsCountUtils.getinstance(getApplicationContext()).getCountLasted(
                        getAccountName(),
                        DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()));
                // For parents, the screen's type picks one counter. The value returned by
                // SmsCountUtils.compare for old versus latest is added to the home message count,
                // and the latest value is copied into old. For example, type 4 uses the score
                // counters; a type that matches no case, outside the PA inbox, leaves readedcount
                // at 0, so the home count is unchanged.
                if (isParent()) {
                    int readedcount = 0;
                    switch (mSmsType) {
                        case 2:
                            readedcount = SmsCountUtils.compare(old.getNotice_count(),
                                    lasted.getNotice_count());
                            old.setNotice_count(lasted.getNotice_count());
                            break;
                        case 4:
                            readedcount = SmsCountUtils.compare(old.getScore_count(),
                                    lasted.getScore_count());
                            old.setScore_count(lasted.getScore_count());
                            break;
                        case 10:
                            readedcount = SmsCountUtils.compare(old.getHomework_count(),
                                    lasted.getHomework_count());
                            old.setHomework_count(lasted.getHomework_count());
                            break;
                        case 3:
                            readedcount = SmsCountUtils.compare(old.getRemark_count(),
                                    lasted.getRemark_count());
                            old.setRemark_count(lasted.getRemark_count());
                            break;
                        default:
                            if (mSmsBox == SmsTable.TYPE_PA_INBOX) {
                                readedcount = SmsCountUtils.compare(old.getSafemsg_count(),
                                        lasted.getSafemsg_count());
                                old.setSafemsg_count(lasted.getSafemsg_count());
                            }
                            break;
                    }
                    old.setHomemsg_count(old.getHomemsg_count() + readedcount);
                    
                } else if (isTeacher()) {
                    // For teachers, only the job inbox and HS inbox copy their latest count into
                    // old; other boxes write old back unchanged.
                    switch (mSmsBox) {
                        case SmsTable.TYPE_JS_INBOX:
                            old.setJobmsg_count(lasted.getJobmsg_count());
                            break;
                        case SmsTable.TYPE_HS_INBOX:
                            old.setHomemsg_count(lasted.getHomemsg_count());
                            break;
                    }
                }

                // If any step above throws, the exception is dropped and nothing is written, but
                // onPostExecute still runs.
                SmsCountUtils.getinstance(getApplicationContext()).setCountOld(false,
                        getAccountName(),
                        DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()), old);
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Posts update 60 with null data and success true through the task manager, whether or
            // not the counters were written.
            getTaskManager().updateResult(60, null, true);
        }
    }
    
}
