package com.ralsarex.mobile72.sx.fragment.main;

import android.os.AsyncTask;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.SmsBoxActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.SmsCount;
import com.ralsarex.mobile72.sx.datasource.database.DataSchema.SmsTable;
import com.ralsarex.mobile72.sx.utils.DateUtils;
import com.ralsarex.mobile72.sx.utils.SmsCountUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Grid of home-school message boxes. The items and the box each one opens depend on whether the
 * user is a teacher or a parent.
 */
public class HomeSchoolInteractFragment extends MainBaseFragment {
    /**
     * Both are 5. Contact teacher is slot 5 in PARENT and parent reply is slot 5 in TEACHER. Each
     * constant is used only in its own role's switch.
     */
    private static final int POS_CONTACT_TEACHER = 5;
    private static final int POS_PARENT_REPLY = 5;

    private updateSmsCountdelta task;

    private static final int POS_HOMEWORK = 1;
    private static final int POS_EXAM_SCORES = 2;
    private static final int POS_STUDENT_COMMENT = 3;
    private static final int POS_FAVBOX = 4;
    private static final int POS_NOTICE = 0;
    private static final int POS_PINGAN_SMS = 6;

    /**
     * The row index is the grid position, so row order must match the POS_ constants and the badge
     * slots in onPostExecute.
     */
    private static final int[][] PARENT = {
            { R.string.notice, R.drawable.ic_notice },
            { R.string.homework, R.drawable.ic_homework },
            { R.string.exam_scores, R.drawable.ic_exam_score },
            { R.string.student_comment, R.drawable.ic_student_comment },
            { R.string.favbox, R.drawable.ic_favbox },
            { R.string.contact_teacher, R.drawable.ic_contact_teacher },
            { R.string.pingan_sms, R.drawable.ic_pingan_sms }, };

    private static final int[][] TEACHER = {
            { R.string.notice, R.drawable.ic_notice },
            { R.string.homework, R.drawable.ic_homework },
            { R.string.exam_scores, R.drawable.ic_exam_score },
            { R.string.student_comment, R.drawable.ic_student_comment },
            { R.string.favbox, R.drawable.ic_favbox },
            { R.string.parent_reply, R.drawable.ic_parent_reply }, };

    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For a user who is neither teacher nor parent, null is passed to loadItems.
        List<MainGridItem> itemList = null;
        if (isTeacher()) {
            itemList = toList(TEACHER);
        } else if (isParent()) {
            itemList = toList(PARENT);
        }
        getAdapter().loadItems(itemList);
    };

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent,
            android.view.View view, int position, long id) {
        // Parents open inbox boxes and teachers open outbox boxes for the same categories. Contact
        // teacher and parent reply swap the other way.
        if (isParent()) {
            switch (position) {
            case POS_NOTICE:
                // 通知
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        2, SmsTable.TYPE_HS_INBOX, 3));
                break;
            case POS_HOMEWORK:
                // 作业
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        10, SmsTable.TYPE_HS_INBOX, 6));
                break;
            case POS_EXAM_SCORES:
                // 考试成绩
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        4, SmsTable.TYPE_HS_INBOX, 5));
                break;
            case POS_STUDENT_COMMENT:
                // 学生评语
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        3, SmsTable.TYPE_HS_INBOX,
                        4));
                break;
            case POS_FAVBOX:
                // 收藏箱
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        SmsTable.TYPE_HS_FAVBOX));
                break;
            case POS_CONTACT_TEACHER:
                // 联系老师
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        SmsTable.TYPE_HS_OUTBOX));
                break;
            case POS_PINGAN_SMS:
                // 平安校讯
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        SmsTable.TYPE_PA_INBOX));
                break;
            default:
                break;
            }
        } else if (isTeacher()) {
            switch (position) {
            case POS_NOTICE:
                // 通知
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        2, SmsTable.TYPE_HS_OUTBOX, 3));
                break;
            case POS_HOMEWORK:
                // 作业
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        10, SmsTable.TYPE_HS_OUTBOX, 6));
                break;
            case POS_EXAM_SCORES:
                // 考试成绩
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        4, SmsTable.TYPE_HS_OUTBOX,
                        5));
                break;
            case POS_STUDENT_COMMENT:
                // 学生评语
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        3, SmsTable.TYPE_HS_OUTBOX,
                        4));
                break;
            case POS_FAVBOX:
                // 收藏箱
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        SmsTable.TYPE_HS_FAVBOX));
                break;
            case POS_PARENT_REPLY:
                // 家长回复
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(),
                        SmsTable.TYPE_HS_INBOX));
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onUpdate(int what, BaseData date, boolean successed) {
        // Each successful count update recomputes the badges.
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
     * A new task starts only when none is running. A request that arrives during a run is dropped,
     * not queued.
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
                // Both counts are read for the same account and the current month.
                SmsCount old = SmsCountUtils.getinstance(
                        getApplicationContext()).getCountOld(getAccountName(),
                        DateUtils.getSmsMonthRequestFormat(Calendar
                                .getInstance()));
                SmsCount lasted = SmsCountUtils.getinstance(
                        getApplicationContext()).getCountLasted(getAccountName(),
                        DateUtils.getSmsMonthRequestFormat(Calendar
                                .getInstance()));
                // Any exception leaves result null, and onPostExecute then leaves the badges
                // unchanged.
                result = SmsCountUtils.compare(old, lasted);
            } catch (Exception e) {
            }
            return result;
        }

        protected void onPostExecute(SmsCount.SmsCountDelta result) {
            super.onPostExecute(result);

            // Badge indexes are grid positions. For a teacher, 5 is parent reply; for a parent,
            // 0–3 and 6 get badges. Favbox (4) and contact teacher (5) never get one.
            final MainGridAdapter mAdapter = getAdapter();
            if (result != null && mAdapter != null) {
                if (isTeacher()) {
                    mAdapter.setnum(5, result.homemsg_delta);// 家长回复
                } else if (isParent()) {
                    mAdapter.setnum(0, result.notice_delta);// 通知
                    mAdapter.setnum(1, result.homework_delta);// 作业
                    mAdapter.setnum(2, result.score_delta);// 成绩
                    mAdapter.setnum(3, result.remark_delta);// 点评
                    mAdapter.setnum(6, result.safemsg_delta);// 安全短信
                }
                mAdapter.notifyDataSetChanged();
            }

        };
    }
}
