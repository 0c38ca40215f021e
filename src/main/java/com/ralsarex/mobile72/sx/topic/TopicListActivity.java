/*
 * Lets the user browse all remote topics and subscribe to them. data starts as the subscribed list
 * read from the shared topic cache, while the adapter shows the remote list that getdatatask
 * fetches. Each row shows a subscribe control or a subscribed marker, depending on whether its id
 * is already in data. Subscribing appends to data, and leaving through the back key or the left
 * button writes data to the cache and returns RESULT_OK, which makes TopicActivity reload its
 * grid. The refresh button reruns the fetch, with a progress bar shown in its place meanwhile.
 */
package com.ralsarex.mobile72.sx.topic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.activity.base.BaseActivity;
import com.ralsarex.mobile72.sx.activity.utils.CleanUtil;
import com.ralsarex.mobile72.sx.data.RemoteErrorData;
import com.ralsarex.mobile72.sx.topic.TopicIconUtil.TopicIcon;
import com.ralsarex.mobile72.sx.utils.CacheUtil;
import com.telnenix.android.school.ext.exception.SchoolException;
import com.telnenix.android.school.ext.model.Topic;
import com.telnenix.android.school.ext.request.GettopiclistRequest;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity implements OnClickListener {

    private ListView listView;

    private TopicListviewAdapter adapter;

    private Button titlebar_refresh;

    private ProgressBar titlebar_progress;

    private AsyncTask<?, ?, ?> task;

    /**
     * The working subscription list. It reaches the cache only in backandsave; the shown code
     * saves it on no other path.
     */
    List<Topic> data = new ArrayList<Topic>();
    private TopicIconUtil iconUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topiclistactivity);
        listView = (ListView) findViewById(R.id.list);
        adapter = new TopicListviewAdapter(this, null);
        listView.setAdapter(adapter);
        iconUtil = TopicIconUtil.getinstance(getApplicationContext());

        findViewById(R.id.left).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                backandsave();
            }
        });
        titlebar_refresh = (Button) findViewById(R.id.titlebar_refresh);
        titlebar_refresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getdata();
            }
        });
        titlebar_progress = (ProgressBar) findViewById(R.id.titlebar_progress);
        List<Topic> cache;
        // Seeds the subscribed list from the cache that TopicActivity also reads. No default is
        // applied here, so a missing cache leaves data empty.
        cache = (List<Topic>) CacheUtil.readObject(this, TopicConfig.CACHEKEY_TOPIC);
        if (cache != null && cache.size() > 0) {
            data.addAll(cache);
        }

        // Starts the first remote fetch right away.
        getdata();
    }

    /**
     * Row adapter over the remote topic list; it reuses rows through a ViewHolder stored as the
     * row's tag.
     */
    public class TopicListviewAdapter extends ArrayAdapter<Topic> {

        private class ViewHolder {

            public TextView sub_desc, sub_title;

            public TextView sub_addsubs;

            public Button sub_added;

            public ImageView sub_image;

        }

        public TopicListviewAdapter(Context ctx, List<Topic> l) {
            super(ctx, l);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.topiclistview_item, parent, false);

                viewHolder.sub_image = (ImageView) convertView.findViewById(R.id.sub_image);
                viewHolder.sub_title = (TextView) convertView.findViewById(R.id.sub_title);
                viewHolder.sub_desc = (TextView) convertView.findViewById(R.id.sub_desc);
                viewHolder.sub_addsubs = (TextView) convertView.findViewById(R.id.sub_addsubs);
                // One listener serves all rows; the position tag set below tells onClick which
                // topic was chosen.
                viewHolder.sub_addsubs.setOnClickListener(TopicListActivity.this);
                viewHolder.sub_added = (Button) convertView.findViewById(R.id.sub_added);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind, since a recycled row may have held another position.
            viewHolder.sub_addsubs.setTag(position);
            Topic t = getItem(position);
            TopicIcon i = iconUtil.getTopicIcon(String.valueOf(t.getId()));
            // Topics without a local icon entry get no image set here.
            if (i != null) {
                viewHolder.sub_image.setImageResource(i.iconid);
            }
            viewHolder.sub_title.setText(t.getTitle());
            viewHolder.sub_desc.setText(t.getDesc());

            // Shows exactly one of the two controls: the subscribe button for topics not yet in
            // data, or the subscribed marker otherwise. This also keeps a topic from being added
            // twice through its row.
            if (subscribed(t.getId())) {
                viewHolder.sub_addsubs.setVisibility(View.GONE);
                viewHolder.sub_added.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sub_addsubs.setVisibility(View.VISIBLE);
                viewHolder.sub_added.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sub_addsubs:

                // Reads the position from the row's tag and appends that topic to data; the redraw
                // swaps its button for the subscribed marker.
                int position = (Integer) v.getTag();
                Topic t = adapter.getItem(position);
                data.add(t);

                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Linear search by id, so the cost grows with the number of subscriptions.
     */
    private boolean subscribed(long id) {
        boolean subscribed = false;
        for (Topic t : data) {
            if (t.getId() == id) {
                subscribed = true;
                break;
            }
        }
        return subscribed;
    }

    private void getdata() {
        // Starts a fetch only when CleanUtil.isAsynctaskFinished returns true for the current
        // task, so repeated refresh taps do not start a second one while it reports false.
        if (CleanUtil.isAsynctaskFinished(task)) {
            task = new getdatatask().execute();
        }
    }

    private class getdatatask extends AsyncTask<Void, Void, List<Topic>> {
        /**
         * Set on the background thread and read in onPostExecute after doInBackground returns.
         */
        RemoteErrorData errorData = null;

        @Override
        protected List<Topic> doInBackground(Void... params) {

            List<Topic> response = null;

            try {
                // On SchoolException the response stays null, and the error is wrapped in the
                // app's own exception type for onRequestFail.
                response = SchoolApp.mXxtApisExt.gettopiclist(new GettopiclistRequest(1, 25, TopicConfig.site_id,
                        ""));
            } catch (SchoolException e) {
                errorData = new RemoteErrorData(new com.ralsarex.mobile72.sx.exceptions.SchoolException(e.getMessage()));
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            titlebar_progress.setVisibility(View.VISIBLE);
            titlebar_refresh.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Topic> result) {
            titlebar_progress.setVisibility(View.GONE);
            titlebar_refresh.setVisibility(View.VISIBLE);
            // A null result keeps the list already shown; a non-null one replaces it entirely.
            if (result != null) {
                adapter.clear();
                adapter.addAll(result);
                adapter.notifyDataSetChanged();
            }
            if (errorData != null) {
                onRequestFail(errorData);
            }

            super.onPostExecute(result);
        }
    }

    @Override
    protected void onDestroy() {
        // Hands the current fetch to CleanUtil.cancelTask when the activity is destroyed.
        CleanUtil.cancelTask(task);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves and finishes first, then still passes the event to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backandsave();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backandsave() {
        // The cache is written before RESULT_OK is set, so TopicActivity's onActivityResult
        // reloads the new subscriptions.
        CacheUtil.saveObject(this, data, TopicConfig.CACHEKEY_TOPIC);
        setResult(RESULT_OK);
        finish();
    }
}
