package com.ralsarex.mobile72.sx.fragment.main;

import android.os.AsyncTask;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.SmsBoxActivity;
import com.ralsarex.mobile72.sx.activity.WriteSmsActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.SmsCount;
import com.ralsarex.mobile72.sx.datasource.database.DataSchema.SmsTable;
import com.ralsarex.mobile72.sx.utils.DateUtils;
import com.ralsarex.mobile72.sx.utils.SmsCountUtils;

import java.util.Calendar;

/**
 * Grid of job SMS entries. The item list is the same for every role.
 */
public class JobSmsFragment extends MainBaseFragment {

    private updateSmsCountdelta task;

    /**
     * The row index is the grid position and must match the POS_ constants below and the badge
     * slot in onPostExecute.
     */
    private static final int[][] ITEMS = {
            { R.string.new_message, R.drawable.ic_send_msg },
            { R.string.inbox, R.drawable.ic_inbox },
            { R.string.outbox, R.drawable.ic_outbox },
            { R.string.favbox, R.drawable.ic_favbox } };

    private static final int POS_NewMessage = 0;
    private static final int POS_INBOX = 1;
    private static final int POS_OUTBOX = 2;
    private static final int POS_FAVBOX = 3;

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        getAdapter().loadItems(toList(ITEMS));
    };

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent,
            android.view.View view, int position, long id) {
        switch (position) {
        case POS_NewMessage:
            // 发新消息
            int smsType = 1;
            startActivity(
                    WriteSmsActivity.getNewSmsIntent(getSchoolActivity(), smsType,null));
            break;
        case POS_INBOX:
            // 收件箱
            startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                    1, SmsTable.TYPE_JS_INBOX, 1));
            break;
        case POS_OUTBOX:
            // 发件箱
            startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                    1, SmsTable.TYPE_JS_OUTBOX, 1));
            break;
        case POS_FAVBOX:
            // 收藏箱
            startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                    1, SmsTable.TYPE_JS_FAVBOX, 1));
            break;
        default:
            break;
        }
    }

    @Override
    public void onUpdate(int what, BaseData date, boolean successed) {
        if (what == 60) {// SMS count update
            if (successed) {
                updateSmsCountdelta();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A new task starts only when none is running. A request that arrives during a run is dropped.
     */
    void updateSmsCountdelta() {
        if (task == null
                || task.getStatus() != android.os.AsyncTask.Status.RUNNING) {
            task = new updateSmsCountdelta();
            task.execute();
        }

    }

    private class updateSmsCountdelta extends
            AsyncTask<Void, Void, SmsCount.SmsCountDelta> {

        @Override
        protected SmsCount.SmsCountDelta doInBackground(Void... params) {
            SmsCount.SmsCountDelta result = null;
            try {
                SmsCount old = SmsCountUtils.getinstance(
                        getApplicationContext()).getCountOld(getAccountName(),
                        DateUtils.getSmsMonthRequestFormat(Calendar
                                .getInstance()));
                SmsCount lasted = SmsCountUtils.getinstance(
                        getApplicationContext()).getCountLasted(getAccountName(),
                        DateUtils.getSmsMonthRequestFormat(Calendar
                                .getInstance()));
                // Any exception leaves result null, so the badges stay as they were.
                result = SmsCountUtils.compare(old, lasted);
            } catch (Exception e) {
            }
            return result;
        }

        protected void onPostExecute(SmsCount.SmsCountDelta result) {
            super.onPostExecute(result);

            final MainGridAdapter mAdapter = getAdapter();
            if (result != null && mAdapter != null) {
                // Only teachers get a badge, on the inbox at position 1. For parents the grid is
                // redrawn with no count change.
                if (isTeacher()) {
                    mAdapter.setnum(1, result.jobmsg_delta);// 收件箱
                } 
                mAdapter.notifyDataSetChanged();
            }

        };
    }
}
