/*
 * Shows the user's subscribed topics as horizontally paged two-column grids of six tiles, followed
 * by an add tile that opens TopicListActivity, and offers a login or close button in the top bar.
 * onCreate builds the views in init, fills data from the topic cache in loaddata, and calls
 * refresh, which splits data into pagedata pages and builds one GridView per page inside the
 * ScrollLayout. On first run loaddata seeds the cache from a bundled JSON string. Grid taps and
 * context-menu deletions find their topic through two view tags: the GridView's page index and the
 * item view's position. When TopicListActivity returns RESULT_OK, the same loaddata then refresh
 * pair runs again.
 */
package com.ralsarex.mobile72.sx.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.activity.LoginActivity;
import com.ralsarex.mobile72.sx.activity.MainActivity;
import com.ralsarex.mobile72.sx.activity.base.BaseActivity;
import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.sx.topic.MainIndexDotView.OnDotClickListListener;
import com.ralsarex.mobile72.sx.topic.ScrollLayout.Configure;
import com.ralsarex.mobile72.sx.topic.ScrollLayout.PageListener;
import com.ralsarex.mobile72.sx.utils.CacheUtil;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.utils.Utilities;
import com.umeng.analytics.MobclickAgent;
import com.telnenix.android.school.ext.model.Topic;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TopicActivity extends BaseActivity implements OnItemClickListener, OnClickListener {

    /**
     * Request code for TopicListActivity; onActivityResult reloads the grid only for this code.
     */
    public static final int REQUESTCODE_TOPICLIST = 1;
    public static final int REQUESTCODE_SET = 3;

    private static final int MENU_ITEM_DELETE = 1;

    /**
     * Static so that start can set it before the activity exists. A value of 0 makes the top bar
     * start a login; any other value makes it close the activity. The value persists across
     * launches, so an activity opened without start sees whatever was set last.
     */
    private static int pic_type;

    private static Boolean isExit = false;

    private static Boolean hasTask = false;

    /**
     * Stores the type for init and onClick to read, then launches the activity.
     */
    public static void start(Context context, int type) {
        pic_type = type;
        context.startActivity(new Intent(context, TopicActivity.class));
    }

    private void sendToMainActivity() {
        startActivity(new Intent(TopicActivity.this, MainActivity.class));
    }

    private boolean isEverLogined() {
        Account account = getAccountManager().getAccount();
        return account != null;
    }

    private void sendToLoginActivity() {
        startActivity(new Intent(TopicActivity.this, LoginActivity.class));
    }

    private ScrollLayout scrolllayout;

    private MainIndexDotView indexdotview;

    private LinearLayout linearLayout_add;

    private ArrayList<GridView> gridViews = new ArrayList<GridView>();

    private int currentpage = 0;

    /**
     * One list per page, each with up to PAGE_SIZE topics; the last page also holds a null entry
     * that stands for the add tile.
     */
    ArrayList<ArrayList<Topic>> pagedata = new ArrayList<ArrayList<Topic>>();

    /**
     * Subscribed topics in display order. Page p, position q maps to index p * PAGE_SIZE + q.
     */
    List<Topic> data = new ArrayList<Topic>();

    private TextView btn_profile;

    protected final SchoolApp mSchoolApp = SchoolApp.getInstance();

    Timer tExit = new Timer();

    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            isExit = false;
            hasTask = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before loaddata and refresh, because refresh uses the scrolllayout,
        // indexdotview and param that init creates.
        ScrollLayout.Configure.init(TopicActivity.this);
        init();
        loaddata();
        refresh();
    }

    private void loaddata() {

        data.clear();
        List<Topic> cache;
        // On first run the default list is parsed from a string resource and written under the
        // same cache key that TopicListActivity reads.
        if (CacheUtil.isExistDataCache(this, TopicConfig.CACHEKEY_TOPIC)) {
            cache = (List<Topic>) CacheUtil.readObject(this, TopicConfig.CACHEKEY_TOPIC);
        } else {
            cache = TopicConfig.gettopicinfolist(getResources().getString(R.string.topicdefault));
            CacheUtil.saveObject(this, cache, TopicConfig.CACHEKEY_TOPIC);
        }
        // gettopicinfolist returns null on malformed JSON; data then stays empty and the page
        // shows only the add tile.
        if (cache != null && cache.size() > 0) {
            data.addAll(cache);
        }
    }

    @SuppressLint("NewApi")
    private void init() {
        setContentView(R.layout.topicactivity);
        scrolllayout = (ScrollLayout) findViewById(R.id.scroll_layout);
        // Shared by every page's GridView in createPageView, so it must exist before refresh runs.
        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        param.setMargins(20, 20, 20, 10);
        indexdotview = (MainIndexDotView) findViewById(R.id.mainIndexDotView);
        // Tapping a dot jumps the ScrollLayout to that page; swipes report back through the page
        // listener set in setupview.
        indexdotview.setOnDotClickListListener(new OnDotClickListListener() {

            @Override
            public void onClick(int position) {
                scrolllayout.setToScreen(position);
            }
        });
        RelativeLayout home_topbar = (RelativeLayout) findViewById(R.id.home_topbar);
        home_topbar.setOnClickListener(this);

        btn_profile = (TextView) findViewById(R.id.btn_profile);
        btn_profile.setOnClickListener(this);
        if (pic_type == 0) {
            btn_profile.setText(R.string.topic_login);
        } else {
            btn_profile.setText(R.string.topic_rego);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar and the profile button share one action, chosen by pic_type.
            case R.id.home_topbar:
            case R.id.btn_profile:
                if (pic_type == 0) {
                    startLogin();
                } else {
                    finish();
                }
                break;
            case R.id.linearLayout_add:
                startActivityForResult(new Intent(this, TopicListActivity.class), REQUESTCODE_TOPICLIST);
                break;
            default:
                break;
        }
    }

    private void startLogin() {

        Account account = mAccountManager.getAccount();
        // Auto-login runs only for a stored account whose remember flag is 1, and onUpdate treats
        // what 1 as its result; any other case opens the login screen.
        if (account != null && account.getRemember() == 1) {
            // 正在登陆
            showDialog(LoginingDialog.class);

            String name = account.getAccountName();
            String password = account.getAccountPassword();
            MobclickAgent.onEvent(this, "login");
            getTaskManager().login(name, password, 0, Utilities.model(), Utilities.sdk(), Utilities.getIMEI(this),
                    Utilities.formatNow(null));
        } else {
            // 转向登陆界面
            sendToLoginActivity();
        }
    }

    @Override
    public void onUpdate(int what, BaseData result, boolean successed) {
        switch (what) {
            case 1:
                if (successed)
                    onLoginSucceed();
                else
                    loginFailed(result);
                break;
        }
    }

    public static class LoginingDialog extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.logining);
        }

        @Override
        protected void onCancel() {
            // Cancelling the dialog stops all tasks in mTaskManager, including the pending login.
            mTaskManager.stopAll();
        }
    }

    /**
     * On success the user goes to MainActivity; on failure loginFailed sends them to the login
     * screen for manual entry.
     */
    private void onLoginSucceed() {
        L.d(this, "onLoginSucceed");
        dismissDialog(LoginingDialog.class);
        sendToMainActivity();
        finish();
    }

    private void loginFailed(BaseData data) {
        L.e(this, "loginFailed");
        dismissDialog(LoginingDialog.class);
        sendToLoginActivity();
        finish();
    }

    static final int PAGE_SIZE = 6;

    LinearLayout.LayoutParams param;

    private void refresh() {

        // Old grids and page views are dropped first, so repeated calls after a reload or a delete
        // do not stack pages.
        gridViews.clear();
        scrolllayout.removeAllViews();

        preparedata();
        setupview();
    }

    private void setupview() {
        for (int i = 0; i < Configure.countPages; i++) {
            scrolllayout.addView(createPageView(i));
        }
        indexdotview.setpagesize(Configure.countPages);
        // Clamps the remembered page when deletions shrink the page count; for example,
        // currentpage 2 with countPages now 2 becomes 1.
        if (currentpage >= Configure.countPages) {
            currentpage = Configure.countPages - 1;
        }
        indexdotview.setpage(currentpage);
        // Swipes update currentpage and the dots through setCurPage.
        scrolllayout.setPageListener(new PageListener() {

            @Override
            public void page(int page) {
                setCurPage(page);
            }
        });
    }

    private void preparedata() {
        // Float division makes ceil round up: 7 topics give ceil(7 / 6.0) = 2 pages.
        Configure.countPages = (int) Math.ceil(data.size() / (PAGE_SIZE * 1.0f));

        for (ArrayList<Topic> d : pagedata) {
            d.clear();
        }
        pagedata.clear();

        for (int i = 0; i < Configure.countPages; i++) {
            pagedata.add(new ArrayList<Topic>());
            // Copies data from index i*6 up to min((i+1)*6, size) into page i. With 7 topics, page
            // 0 gets indices 0 to 5 and page 1 gets index 6.
            for (int j = i * PAGE_SIZE; j < ((i + 1) * PAGE_SIZE > data.size() ? data.size() : (i + 1) * PAGE_SIZE); j++) {
                pagedata.get(i).add(data.get(j));
            }
        }

        // Appends the null add tile to the last page when it has room; otherwise, including when
        // data is empty, it adds a new page holding only the null. With 7 topics the tile joins
        // page 1, with 6 it forms page 1, and with 0 it forms page 0, so countPages is at least 1
        // afterwards.
        if (Configure.countPages > 0 && pagedata.get(Configure.countPages - 1).size() < PAGE_SIZE) {
            pagedata.get(Configure.countPages - 1).add(null);
        } else {
            Configure.countPages++;
            pagedata.add(new ArrayList<Topic>());
            pagedata.get(Configure.countPages - 1).add(null);
        }
    }

    private LinearLayout createPageView(int i) {
        LinearLayout layout = new LinearLayout(this);
        GridView gridView = new GridView(this);
        // onItemClick and the context menu read this page-index tag from the parent view.
        gridView.setTag(i);
        gridView.setAdapter(new TopicGridviewAdapter(this, pagedata.get(i), gridView));
        gridView.setOnItemClickListener(this);
        // Two columns and the adapter's rows of one third of the grid height give six tiles per
        // page, matching PAGE_SIZE.
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(10);
        gridView.setVerticalSpacing(10);
        gridView.setSelector(new ColorDrawable(0)); // 去除选中背景色

        gridViews.add(gridView); // 保存gridview
        layout.addView(gridViews.get(i), param);
        // A long press on a tile leads to onCreateContextMenu below.
        registerForContextMenu(gridView);
        return layout;
    }

    /**
     * 记录当前分页数
     * 
     * @param page
     */
    public void setCurPage(int page) {
        currentpage = page;
        indexdotview.setpage(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The page index comes from the GridView tag; the position comes from the item view tag
        // that TopicGridviewAdapter.getView sets.
        int i = (Integer) parent.getTag();
        int j = (Integer) view.getTag();
        Topic item = pagedata.get(i).get(j);
        // A null entry is the add tile.
        if (item == null) {
            startActivityForResult(new Intent(this, TopicListActivity.class), REQUESTCODE_TOPICLIST);
        } else {
            ArticleListActivity.start(this, item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TopicListActivity writes its selection to the cache before returning RESULT_OK, so
        // reloading from the cache picks it up.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_TOPICLIST:
                    loaddata();
                    refresh();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        AdapterContextMenuInfo info;
        // If menuInfo is not an AdapterContextMenuInfo, the cast fails and no menu is built.
        try {
            info = (AdapterContextMenuInfo) menuInfo;
        } catch (Exception e) {
            return;
        }
        // targetView's parent is the GridView, whose tag is the page index.
        int i = (Integer) ((View) info.targetView.getParent()).getTag();
        int j = (Integer) info.targetView.getTag();
        Topic item = pagedata.get(i).get(j);
        // The add tile gets no menu, so only real topics can be unsubscribed.
        if (item != null) {
            menu.setHeaderTitle(item.getTitle());
            menu.add(0, MENU_ITEM_DELETE, 0, "取消订阅");
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info;
        try {
            info = (AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            return false;
        }
        int i = (Integer) ((View) info.targetView.getParent()).getTag();
        int j = (Integer) info.targetView.getTag();
        // Rebuilds the flat index; for example, page 1 position 2 gives 1 * 6 + 2 = 8. The add
        // tile maps to an index equal to data.size(), so the check below skips it.
        int index = i * PAGE_SIZE + j;

        if (index < data.size()) {
            switch (item.getItemId()) {
                case MENU_ITEM_DELETE:
                    // Removes the topic, rebuilds the pages, then persists the list so that
                    // TopicListActivity and later launches see the removal.
                    data.remove(index);
                    refresh();
                    CacheUtil.saveObject(this, data, TopicConfig.CACHEKEY_TOPIC);
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }
}
