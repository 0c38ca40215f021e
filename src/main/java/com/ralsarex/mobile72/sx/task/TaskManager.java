/*
 * Turns app requests into network tasks and reports every outcome to registered listeners as an
 * int message code plus a data object. Most request methods build parameters through RequestUtils
 * and wrap them in an anonymous task subclass. That subclass's onSucceed and onFailed both call
 * updateResult: with the result and true, or with a RemoteErrorData wrapping the exception and
 * false. The method then passes the task to executeTask, which registers it with the
 * RequestManager before starting it. The request methods return nothing, so a caller must register
 * a DataUpdateListener before asking and filter on the code. stopTask and stopAll reach the
 * running tasks through that same RequestManager.
 */
package com.ralsarex.mobile72.sx.task;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.Consts;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.Discuss;
import com.ralsarex.mobile72.sx.data.EditFamiliarityNumResult;
import com.ralsarex.mobile72.sx.data.ListAlbumResult;
import com.ralsarex.mobile72.sx.data.ListCommentResult;
import com.ralsarex.mobile72.sx.data.ListCommentResult_sq;
import com.ralsarex.mobile72.sx.data.ListDiscussResult;
import com.ralsarex.mobile72.sx.data.ListImageResult;
import com.ralsarex.mobile72.sx.data.ListSchoolNewResult;
import com.ralsarex.mobile72.sx.data.ListSmsContact;
import com.ralsarex.mobile72.sx.data.ListSmsResult;
import com.ralsarex.mobile72.sx.data.ListTeacherClass;
import com.ralsarex.mobile72.sx.data.ListTeacherFamiliarityNumberResult;
import com.ralsarex.mobile72.sx.data.ListVideoResult;
import com.ralsarex.mobile72.sx.data.LoginResult;
import com.ralsarex.mobile72.sx.data.P2pDialGroupResultList;
import com.ralsarex.mobile72.sx.data.RemoteErrorData;
import com.ralsarex.mobile72.sx.data.SchoolNews;
import com.ralsarex.mobile72.sx.data.SchoolTableResult;
import com.ralsarex.mobile72.sx.data.Sms;
import com.ralsarex.mobile72.sx.data.SmsCount;
import com.ralsarex.mobile72.sx.data.VersionInfo;
import com.ralsarex.mobile72.sx.data.shequ.CommonRet;
import com.ralsarex.mobile72.sx.data.shequ.DiskRet;
import com.ralsarex.mobile72.sx.data.shequ.Resource;
import com.ralsarex.mobile72.sx.data.shequ.ResourceInfo;
import com.ralsarex.mobile72.sx.data.shequ.ShuoShuo;
import com.ralsarex.mobile72.sx.task.network.AddAlbumTask;
import com.ralsarex.mobile72.sx.task.network.AddDiscussCommentTask;
import com.ralsarex.mobile72.sx.task.network.AddImageCommentTask;
import com.ralsarex.mobile72.sx.task.network.CancelFavoriteSmsTask;
import com.ralsarex.mobile72.sx.task.network.CheckUpdateTask;
import com.ralsarex.mobile72.sx.task.network.EditFamiliarityNumTask;
import com.ralsarex.mobile72.sx.task.network.FavoriteSmsTask;
import com.ralsarex.mobile72.sx.task.network.GetAlbumImagesTask;
import com.ralsarex.mobile72.sx.task.network.GetAlbumsTask;
import com.ralsarex.mobile72.sx.task.network.GetContactTask;
import com.ralsarex.mobile72.sx.task.network.GetDiscussCommentsTask;
import com.ralsarex.mobile72.sx.task.network.GetDiscussDetailTask;
import com.ralsarex.mobile72.sx.task.network.GetDiscussListTask;
import com.ralsarex.mobile72.sx.task.network.GetImageCommentsTask;
import com.ralsarex.mobile72.sx.task.network.GetP2pDialGroupsTask;
import com.ralsarex.mobile72.sx.task.network.GetQueryFamiliarityNumberTask;
import com.ralsarex.mobile72.sx.task.network.GetSMSCountTask;
import com.ralsarex.mobile72.sx.task.network.GetSchoolNewsDetailTask;
import com.ralsarex.mobile72.sx.task.network.GetSchoolNewsListTask;
import com.ralsarex.mobile72.sx.task.network.GetSchoolTimeTableTask;
import com.ralsarex.mobile72.sx.task.network.GetSmsTask;
import com.ralsarex.mobile72.sx.task.network.GetTeacherClassTask;
import com.ralsarex.mobile72.sx.task.network.GetVCodeTask;
import com.ralsarex.mobile72.sx.task.network.GetVideoListTask;
import com.ralsarex.mobile72.sx.task.network.LoginTask;
import com.ralsarex.mobile72.sx.task.network.RequestUtils;
import com.ralsarex.mobile72.sx.task.network.ResetPasswordTask;
import com.ralsarex.mobile72.sx.task.network.SendSmsTask;
import com.ralsarex.mobile72.sx.task.network.Teacherp2pDialRequestTask;
import com.ralsarex.mobile72.sx.task.network.UpdatePasswordTask;
import com.ralsarex.mobile72.sx.task.network.UploadDiscussImageTask;
import com.ralsarex.mobile72.sx.task.network.UploadPhotoTask;
import com.ralsarex.mobile72.sx.task.network.WriteDiscussTask;
import com.ralsarex.mobile72.sx.task.shequ.GetNetworkDiskListTask;
import com.ralsarex.mobile72.sx.task.shequ.GetResourcesInfoTask;
import com.ralsarex.mobile72.sx.task.shequ.GetResourcesListTask;
import com.ralsarex.mobile72.sx.task.shequ.ShuoShuoAddCommentTask;
import com.ralsarex.mobile72.sx.task.shequ.ShuoShuoAddTask;
import com.ralsarex.mobile72.sx.task.shequ.ShuoShuoCommentsTask;
import com.ralsarex.mobile72.sx.task.shequ.ShuoShuoGetListTask;
import com.ralsarex.mobile72.sx.task.shequ.UploadAvatarTask;
import com.ralsarex.mobile72.sx.utils.SmsCountUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Every outcome arrives through updateResult keyed by a literal int. The fixed codes used here run
 * from 1 to 72 with gaps, and getNetDiskList adds 5500 to its folder id, so a listener must handle
 * both forms. Only two codes are shared: 10 by the two sendSms overloads, and 58 by
 * uploadAvatarImage and notifyAvatarChanged.
 */
public class TaskManager implements Consts.DATA_TYPE {
    /**
     * Holds each task started on the asynchronous path of executeTask, which is how stopTask,
     * stopAll and the duplicate check in getP2pDialGroupsRequest can see them. It is created by
     * the constructor and handed out by getManager, so outside code works on the same registry.
     */
    private RequestManager mManager;
    /**
     * Every access, whether add, remove or the copy taken while notifying, synchronizes on this
     * set itself, so the set is its own lock. Because it is a HashSet, a listener registered twice
     * is kept once and called once per update.
     */
    private Set<DataUpdateListener> mListeners = new HashSet<DataUpdateListener>();

    /**
     * Set by the constructor to the object being built, so getInstance returns null until the
     * first TaskManager exists, and afterwards returns the most recently constructed one.
     */
    private static TaskManager sInstance = null;

    /**
     * msgType is the code of the method that produced the outcome. On success result is true and
     * data is the task's result object (for code 71, a wrapper around it). On failure result is
     * false and data is a RemoteErrorData built from the exception. notifyAvatarChanged is the one
     * caller that sends true with no request behind it.
     */
    public interface DataUpdateListener {
        public void onUpdate(int msgType, BaseData data, boolean result);
    }

    /**
     * Constructing a second TaskManager repoints getInstance at it. Listeners registered on the
     * first object stay there, and the first object's RequestManager stays in use by that object.
     */
    public TaskManager() {
        mManager = new RequestManager();
        sInstance = this;
    }

    /**
     * This is the same RequestManager that executeTask registers tasks with, so anything done
     * through it affects tasks started by this class.
     */
    public RequestManager getManager() {
        return mManager;
    }

    public static TaskManager getInstance() {
        return sInstance;
    }

    /**
     * Selection is by class, not by task object, so through this method a caller cannot single out
     * one of several requests of the same kind, such as the many GetSmsTask requests.
     */
    public <T extends IManageableTask> void stopTask(Class<T> clss) {
        mManager.stopTask(clss);
    }

    /**
     * Listeners are called while the lock on mListeners is held and on the calling thread. They
     * are called from a copy of the set, so a listener may register or unregister itself from
     * inside onUpdate; one registered then is first called on the next update. A listener that
     * throws stops the rest from being notified. HashSet gives no fixed order between listeners.
     */
    public void updateResult(int msgType, BaseData data, boolean succeed) {
        DataUpdateListener listener;
        synchronized (mListeners) {
            for (Iterator<DataUpdateListener> iterator = new ArrayList<DataUpdateListener>(mListeners)
                    .iterator(); iterator.hasNext();) {
                listener = iterator.next();
                // Every listener receives the same data object, so a listener that changes it
                // changes what later listeners in this loop see.
                listener.onUpdate(msgType, data, succeed);
            }
        }
    }

    /**
     * Registration must come before the request, because updateResult only reaches listeners that
     * are in the set at that moment and nothing is kept for late registrants.
     */
    public void registerDataListener(DataUpdateListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered does nothing. The set holds a strong reference,
     * so a listener stays reachable and keeps being called until it is removed here.
     */
    public void unregisterDataListener(DataUpdateListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Only the tasks are stopped. Listeners are not removed, so a later request still reports to
     * them.
     */
    public void stopAll() {
        mManager.stopAll();
    }

    /**
     * The return value reflects success only on the synchronous path, where syncExecute runs on
     * the calling thread and isSucceed is read after it. On the asynchronous path it is always
     * true because the outcome is not known yet; the outcome reaches listeners later through the
     * task's own callbacks. Every caller in this class passes true and ignores the return value.
     */
    private <T> boolean executeTask(boolean async, AbstractAsyncRequestTask<T> task) {
        boolean success = true;
        if (!async) {
            task.syncExecute();
            success = task.isSucceed();
        } else {
            // 此处增加管理该任务的功能
            mManager.manageTask(task);
            task.execute();
            success = true;
        }
        return success;
    }

    /**
     * All seven values go to RequestUtils as given, in one parameter set: the credentials, classId
     * and the device details phoneModel, phoneOs, imei and uuid. Reports code 1, with a
     * LoginResult on success.
     */
    public void login(String username, String password, long classId, String phoneModel,
            String phoneOs, String imei, String uuid) {
        LoginTask param = new LoginTask(
                RequestUtils.createLoginParams(username, password, classId, phoneModel,
                        phoneOs, imei, uuid)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(1, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(LoginResult result) {
                updateResult(1, result, true);
            }
        };
        executeTask(true, param);
    }

    /**
     * Takes no arguments and reports code 2, with a ListTeacherClass on success.
     */
    public void getTeacherClass() {
        GetTeacherClassTask param = new GetTeacherClassTask(RequestUtils.createGetTeacherClassParams()) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(2, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListTeacherClass result) {
                updateResult(2, result, true);
            }
        };
        executeTask(true, param);
    }

    /**
     * First page of an inbox. The caller's boxType goes into the parameters, while the task itself
     * is told SmsBoxType.INBOX. The 0 and the empty string fill the slots that getHSInboxMore and
     * queryHSInbox fill with minId and queryKey. Reports code 4.
     */
    public void getHSInbox(int boxType, String boxId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils.createParams(
                boxType, boxId, 25, 0, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(4, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(4, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Sends the same parameters as getHSInbox, including the caller's boxType, but gives the task
     * SmsBoxType.OUTBOX and reports code 5. Here the enum, not boxType, separates inbox from
     * outbox.
     */
    public void getHSOutbox(int boxType, String boxId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX,
                RequestUtils.createParams(boxType, boxId, 25, 0, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(5, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(5, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Unlike the HS methods, takes no boxType and passes no 25. createJSInboxParams gets only the
     * box id, 0 and an empty string. Reports code 6.
     */
    public void getJSInbox(String boxId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createJSInboxParams(boxId, 0, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(6, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(6, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Outbox counterpart of getJSInbox, with its own parameter builder; reports code 7.
     */
    public void getJSOutbox(String boxId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX,
                RequestUtils.createJSOutboxParams(boxId, 0, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(7, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(7, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Uses SmsBoxType.INBOX like getHSInbox and getJSInbox, so only the parameter builder and the
     * code 15 tell these three inbox replies apart.
     */
    public void getPAInbox(String boxId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createPingAnInboxParams(boxId, 0, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(15, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(15, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Favourites box: the task gets SmsBoxType.FAVBOX and the parameters come from
     * createHSFavboxParams. Unlike getHSInbox it takes no boxType. Reports code 8.
     */
    public void getHSFavbox(String boxId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX,
                RequestUtils.createHSFavboxParams(boxId, 0, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(8, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(8, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * JS counterpart of getHSFavbox; reports code 9.
     */
    public void getJSFavbox(String boxId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX,
                RequestUtils.createJSFavboxParams(boxId, 0, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(9, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(9, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Identical to getHSInbox except that minId replaces 0. For example, getHSInboxMore(t, b,
     * 1200) sends t, b, 25, 1200 and an empty string and reports 16, whereas getHSInbox(t, b)
     * sends 0 there and reports 4. Passing 0 as minId repeats the first-page request under code
     * 16.
     */
    public void getHSInboxMore(int boxType, String boxId,long minId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils.createParams(
                boxType, boxId, 25, minId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(16, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(16, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Same request as getHSOutbox with minId in place of 0; reports code 17.
     */
    public void getHSOutboxMore(int boxType, String boxId,long minId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX,
                RequestUtils.createParams(boxType, boxId, 25, minId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(17, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(17, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Same request as getJSInbox with minId in place of 0; reports code 18.
     */
    public void getJSInboxMore(String boxId ,long minId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createJSInboxParams(boxId, minId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(18, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(18, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Same request as getJSOutbox with minId in place of 0; reports code 19.
     */
    public void getJSOutboxMore(String boxId,long minId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX,
                RequestUtils.createJSOutboxParams(boxId, minId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(19, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(19, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Same request as getPAInbox with minId in place of 0; reports code 21. Code 20 belongs to
     * getHSFavboxMore, so the codes do not follow method order.
     */
    public void getPAInboxMore(String boxId,long minId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createPingAnInboxParams(boxId, minId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(21, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(21, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Same request as getHSFavbox with minId in place of 0; reports code 20.
     */
    public void getHSFavboxMore(String boxId,long minId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX,
                RequestUtils.createHSFavboxParams(boxId, minId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(20, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(20, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Same request as getJSFavbox with minId in place of 0; reports code 22.
     */
    public void getJSFavboxMore(String boxId,long minId) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX,
                RequestUtils.createJSFavboxParams(boxId, minId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(22, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(22, result, true);
            }
        };
        executeTask(true, task);
    }


    /**
     * Search variant of getHSInbox: queryKey fills the slot that holds an empty string in the
     * plain and paged calls, and the start id stays 0. No method in this class sends a queryKey
     * together with a non-zero start id. Reports code 23.
     */
    public void queryHSInbox(int boxType, String boxId,String queryKey) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils.createParams(
                boxType, boxId, 25, 0, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(23, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(23, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Search variant of getHSOutbox, with queryKey and start id 0; reports code 24.
     */
    public void queryHSOutbox(int boxType, String boxId,String queryKey) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX,
                RequestUtils.createParams(boxType, boxId, 25, 0, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(24, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(24, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Search variant of getJSInbox, with queryKey and start id 0; reports code 25.
     */
    public void queryJSInbox(String boxId,String queryKey) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createJSInboxParams(boxId, 0, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(25, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(25, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Search variant of getJSOutbox, with queryKey and start id 0; reports code 26.
     */
    public void queryJSOutbox(String boxId,String queryKey) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX,
                RequestUtils.createJSOutboxParams(boxId, 0, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(26, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(26, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Search variant of getPAInbox, with queryKey and start id 0; reports code 29, which comes
     * after the favourites search codes 27 and 28.
     */
    public void queryPAInbox(String boxId,String queryKey) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createPingAnInboxParams(boxId, 0, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(29, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(29, result, true);
            }
        };

        executeTask(true, task);

    }

    /**
     * Search variant of getHSFavbox, with queryKey and start id 0; reports code 27.
     */
    public void queryHSFavbox(String boxId,String queryKey) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX,
                RequestUtils.createHSFavboxParams(boxId, 0, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(27, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(27, result, true);
            }
        };

        executeTask(true, task);

    }

    /**
     * Search variant of getJSFavbox, with queryKey and start id 0; reports code 28.
     */
    public void queryJSFavbox(String boxId,String queryKey) {
        GetSmsTask task = new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX,
                RequestUtils.createJSFavboxParams(boxId, 0, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(28, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(28, result, true);
            }
        };

        executeTask(true, task);

    }

    /**
     * Collects the eight send fields through RequestUtils.SendSmsBuilder, whose setters each
     * return the builder so they can be chained. Values are taken as given; nothing here checks
     * the id lists or sendTime. Reports code 10.
     */
    public void sendSms(int smsType, long senderId, int sendMode, String receiverIds,
            String receivedClassIds, long replyedSmsId, String sendTime, String content) {
        RequestUtils.SendSmsBuilder builder = new RequestUtils.SendSmsBuilder();
        builder.setSmsType(smsType).setSenderId(senderId).setSendMode(sendMode)
                .setReceiverIds(receiverIds).setReceivedClassIds(receivedClassIds)
                .setReplyedSmsId(replyedSmsId).setSendTime(sendTime).setContent(content);

        SendSmsTask task = new SendSmsTask(builder.build()) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(10, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(10, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * For callers that already hold a parameter Bundle: it goes to SendSmsTask unchanged and skips
     * the builder. This overload reports the same code 10 as the other one, so listeners cannot
     * tell which overload sent the message.
     */
    public void sendSms(Bundle params) {
        SendSmsTask task = new SendSmsTask(params) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(10, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(10, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Contact query keyed by type, classId and gradeId; reports code 11. classId is an int here,
     * while most other methods take it as a long.
     */
    public void getSmsContact(int type, int classId, long gradeId) {
        GetContactTask task = new GetContactTask(RequestUtils.createGetSmsContactParams(type,
                classId, gradeId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(11, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSmsContact result) {
                updateResult(11, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Requests by username alone; reports code 12 with a plain Result.
     */
    public void getVCode(String username) {
        GetVCodeTask task = new GetVCodeTask(RequestUtils.createVCodeParams(username)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(12, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(12, result, true);
            }
        };

        executeTask(true, task);
    }

    /**
     * Sends username, type, vcode and the new password in one request; reports code 13. Nothing in
     * this class links it to an earlier getVCode call, so the caller must carry vcode across.
     */
    public void resetPassword(String username, int type, String vcode, String password) {
        ResetPasswordTask task = new ResetPasswordTask(RequestUtils.createResetPwdParams(username,
                type, vcode, password)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(13, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(13, result, true);
            }
        };

        executeTask(true, task);
    }

    /**
     * Sends the old and new password together; reports code 14. No comparison of the two is made
     * here.
     */
    public void updatePassword(String oldPass, String newPass) {
        UpdatePasswordTask task = new UpdatePasswordTask(RequestUtils.createUpdatePwdParams(
                oldPass, newPass)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(14, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(14, result, true);
            }
        };

        executeTask(true, task);
    }

    /**
     * Builds its parameters from the whole Sms object and reports code 30. Its reverse,
     * cancelFavoriteSms, needs only an id and reports 31.
     */
    public void favoriteSms(Sms sms) {
        FavoriteSmsTask task = new FavoriteSmsTask(RequestUtils.createFavoriteSmsParams(sms)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(30, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(30, result, true);

            }
        };

        executeTask(true, task);
    }

    /**
     * Takes the favourite's id directly; reports code 31 with a plain Result.
     */
    public void cancelFavoriteSms(long id) {
        CancelFavoriteSmsTask task = new CancelFavoriteSmsTask(
                RequestUtils.createUnFavoriteSmsParams(id)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(31, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(31, result, true);
            }
        };

        executeTask(true, task);
    }

    /**
     * First page of class discussions, sent as classId, start id 0 and 25; reports code 32.
     */
    public void getDiscusses(long classId) {
        GetDiscussListTask task = new GetDiscussListTask(RequestUtils.createGetDiscussListParams(
                classId, 0, 25)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(32, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListDiscussResult result) {
                updateResult(32, result, true);
            }
        };

        executeTask(true, task);
    }

    /**
     * Same request with minId in place of 0; reports code 33. For example, getDiscussesMore(7,
     * 500) sends 7, 500 and 25.
     */
    public void getDiscussesMore(long classId, long minId) {
        GetDiscussListTask task = new GetDiscussListTask(RequestUtils.createGetDiscussListParams(
                classId, minId, 25)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(33, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListDiscussResult result) {
                updateResult(33, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Albums for uid, always starting at index 1; reports code 34. The leading true and GET are
     * handed to the task constructor as given.
     */
    public void getAlbumes(long uid) {
        GetAlbumsTask task = new GetAlbumsTask(true, AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.createGetAlbumsParams(uid, 1)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(34, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListAlbumResult result) {
                updateResult(34, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Same request with the caller's indexNum in place of 1; reports code 35. Paging here is by
     * index, unlike the minId paging of the SMS and discussion lists, so getAlbumesMore(u, 1)
     * repeats getAlbumes(u) under a different code.
     */
    public void getAlbumesMore(long uid, int indexNum) {
        GetAlbumsTask task = new GetAlbumsTask(true, AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.createGetAlbumsParams(uid, indexNum)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(35, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListAlbumResult result) {
                updateResult(35, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Images of albumId for uid from page 1; reports code 36.
     */
    public void getAlbumImages(long uid, long albumId) {
        GetAlbumImagesTask task = new GetAlbumImagesTask(true, AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.createGetAlbumImagesParams(uid, albumId, 1)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(36, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListImageResult result) {
                updateResult(36, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Argument order differs from getAlbumImages: the album id comes first, then uid. They are
     * swapped back into uid, id, page for RequestUtils. Reports code 37.
     */
    public void getAlbumImagesMore(long id, long uid, int page) {
        GetAlbumImagesTask task = new GetAlbumImagesTask(true, AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.createGetAlbumImagesParams(uid, id, page)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(37, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListImageResult result) {
                updateResult(37, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Takes uid then id, but hands id, uid, 1 to RequestUtils, so swapping the arguments at the
     * call site puts the ids in the wrong slots. Always asks for page 1; reports code 38.
     */
    public void getImageComments(long uid, long id) {
        GetImageCommentsTask task = new GetImageCommentsTask(true, AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.createGetImageCommentsParams(id, uid, 1)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(38, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListCommentResult_sq result) {
                updateResult(38, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Same argument order as getImageComments, with the caller's page; reports code 39.
     * ListCommentResult_sq is also the reply type of the ShuoShuo comment methods.
     */
    public void getImageCommentsMore(long uid, long id, int page) {
        GetImageCommentsTask task = new GetImageCommentsTask(true, AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.createGetImageCommentsParams(id, uid, page)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(39, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListCommentResult_sq result) {
                updateResult(39, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Adds a comment to image id for uid, with the arguments in the same order RequestUtils
     * receives them; reports code 40 with a plain Result.
     */
    public void addImageComment(long id, String comment, long uid) {
        AddImageCommentTask task = new AddImageCommentTask(
                RequestUtils.createAddImageCommentParams(id, comment, uid)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(40, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(40, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Fetches a single discussion by id; reports code 41 with a Discuss rather than a list result.
     */
    public void getDiscussDetail(long discussId) {
        GetDiscussDetailTask task = new GetDiscussDetailTask(
                RequestUtils.createGetDiscussDetailParams(discussId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(41, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(Discuss result) {
                updateResult(41, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Comments from start id 0 with 25; reports code 42. These use ListCommentResult, not the _sq
     * type used for image comments.
     */
    public void getDiscussComments( long discussId) {
        GetDiscussCommentsTask task = new GetDiscussCommentsTask(
                RequestUtils.createGetDiscussComments(discussId, 0, 25)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(42, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListCommentResult result) {
                updateResult(42, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Same request as getDiscussComments with minId in place of 0; reports code 43.
     */
    public void getDiscussCommentsMore( long discussId, long minId) {
        GetDiscussCommentsTask task = new GetDiscussCommentsTask(
                RequestUtils.createGetDiscussComments(discussId, minId, 25)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(43, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListCommentResult result) {
                updateResult(43, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * parentId is a String, while discussId and accountId are longs; all five values go to
     * RequestUtils in the order received. Reports code 44.
     */
    public void addDiscussComment(long discussId, String content, String parentId, long accountId,
            int forwardFlag) {
        AddDiscussCommentTask task = new AddDiscussCommentTask(
                RequestUtils.createAddDiscussComment(discussId, content, parentId, accountId,
                        forwardFlag)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(44, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(44, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Posts content with a single long classIds, images as a String, replyId and tag; reports code
     * 45. uploadDiscussImage is a separate request reported under 46, and nothing here connects
     * its result to the images argument.
     */
    public void writeDiscuss(String content, long classIds, String images, long replyId,
            String tag) {
        WriteDiscussTask task = new WriteDiscussTask(RequestUtils.createWriteDiscussParams(content,
                classIds, images, replyId, tag)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(45, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(45, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Uploads the file at filePath for classId; the path is only passed on, not read here. Reports
     * code 46.
     */
    public void uploadDiscussImage(String filePath, long classId) {
        UploadDiscussImageTask task = new UploadDiscussImageTask(
                RequestUtils.createUploadDiscussImageParams(filePath, classId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(46, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(46, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * School news from start id 0 with 25; reports code 48. No method in this class uses code 47.
     */
    public void getSchoolNewsList(long schoolId, long classId) {
        GetSchoolNewsListTask task = new GetSchoolNewsListTask(
                RequestUtils.createGetSchoolNewsParams(schoolId, classId, 0, 25)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(48, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSchoolNewResult result) {
                updateResult(48, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Same request as getSchoolNewsList with minNewsId in place of 0; reports code 49.
     */
    public void getSchoolNewsListMore(long schooId, long classId, long minNewsId) {
        GetSchoolNewsListTask task = new GetSchoolNewsListTask(
                RequestUtils.createGetSchoolNewsParams(schooId, classId, minNewsId, 25)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(49, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSchoolNewResult result) {
                updateResult(49, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Detail of newsId for userId; reports code 50 with a SchoolNews.
     */
    public void getSchoolNewsDetail(long userId, long newsId) {
        GetSchoolNewsDetailTask task = new GetSchoolNewsDetailTask(
                RequestUtils.createGetSchoolNewsDetailParams(userId, newsId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(50, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(SchoolNews result) {
                updateResult(50, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Creates an album from name, classId and desc; reports code 51 with a plain Result. Nothing
     * here refreshes the album list afterwards, so listeners showing it need a new getAlbumes
     * call.
     */
    public void createAlbum(String name, long classId, String desc) {
        AddAlbumTask task = new AddAlbumTask(RequestUtils.createAddAlbumParams(name, classId, desc)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(51, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(51, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Takes no arguments and builds no parameters; GetVideoListTask is built with its no-argument
     * constructor. Reports code 52.
     */
    public void getVideo() {
        GetVideoListTask task = new GetVideoListTask() {
            @Override
            protected void onFailed(Exception e) {
                updateResult(52, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListVideoResult result) {
                updateResult(52, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * parentId is final so both anonymous callbacks can read it when the task finishes. Both ids
     * are turned into Strings for the parameters.
     */
    public void getNetDiskList(final int parentId, long uid) {
        GetNetworkDiskListTask task = new GetNetworkDiskListTask(true, AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.createGetNetDiskListParams(String.valueOf(parentId),
                        String.valueOf(uid))) {
            @Override
            protected void onFailed(Exception e) {
                // The code is 5500 plus the folder id, so parentId 0 reports 5500 and parentId 12
                // reports 5512. A listener tracking several folders can tell their replies apart,
                // and for any parentId of 0 or more the code stays clear of the fixed codes, which
                // end at 72.
                updateResult(parentId + 5500, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(CommonRet<List<DiskRet>> result) {
                updateResult(parentId + 5500, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Resource list filtered by resType, resp, grade and subject, starting at offset. Every filter
     * and offset combination reports the same code 56, so a listener cannot tell two overlapping
     * calls apart by code.
     */
    public void getResourcesList(int resType, String resp, int grade, String subject, long offset) {
        GetResourcesListTask task = new GetResourcesListTask(true,
                AbstractAsyncRequestTask.RequestMethod.GET, RequestUtils.createGetResourcesListParams(
                        resType, resp, grade, subject, offset)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(56, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(CommonRet<List<Resource>> result) {
                updateResult(56, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Details of one resource by resId; reports code 57 with a CommonRet wrapping a ResourceInfo.
     */
    public void getResourcesInfo(int resId) {
        GetResourcesInfoTask task = new GetResourcesInfoTask(true,
                AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.createGetResourcesInfoParams(resId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(57, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(CommonRet<ResourceInfo> result) {
                updateResult(57, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Timetable of classId for date; date is passed as a String in whatever format RequestUtils
     * expects. Reports code 53.
     */
    public void getSchoolTimeTable(long classId, String date) {
        GetSchoolTimeTableTask task = new GetSchoolTimeTableTask(RequestUtils
                .createGetSchoolTimeTableParams(classId, date)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(53, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(SchoolTableResult result) {
                updateResult(53, result, true);
            }
        };
        executeTask(true, task);
    }

    /**
     * Update check keyed by kid; reports code 54 with a VersionInfo.
     */
    public void checkVersionInfo(String kid) {
        CheckUpdateTask task = new CheckUpdateTask(RequestUtils.createCheckUpdateParams(kid)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(54, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(VersionInfo result) {
                updateResult(54, result, true);
            }
        };
        executeTask(true, task);
    }
    /**
     * All four arguments are final because onSucceed reads them. The task receives usertype and an
     * empty Bundle, so accountname and month never enter the request; they are used only on
     * success, when the count is handed to smsutils.
     */
    public void getsmsCount(final int usertype,final SmsCountUtils smsutils,final String accountname,final String month) {
        GetSMSCountTask task = new GetSMSCountTask(usertype,new Bundle()) {
           
            @Override
            protected void onFailed(Exception e) {
                updateResult(60, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(SmsCount result) {
                // Runs before updateResult, so whatever smsutils records for accountname and month
                // is already in place when listeners get code 60. On failure smsutils is not
                // touched and listeners get 60 with false.
                smsutils.setCountLasted(false, accountname, month, result);
                updateResult(60, result, true);
            }
        };
        executeTask(true, task);
    }
    /**
     * Shares type 58 with notifyAvatarChanged, so listeners cannot tell a real upload apart from that
     * local signal.
     */
    public void uploadAvatarImage(String filePath) {
        UploadAvatarTask task = new UploadAvatarTask(
                RequestUtils.createUploadAvatarParams(filePath)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(58, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(58, result, true);
            }
        };
        executeTask(true, task);
    }
    /**
     * Every field, ids included, is passed as a String; reports code 59 with a plain Result.
     */
    public void uploadPhotoImage(String filePath,String albumid,String desc,String tag,String uid,String name) {
        UploadPhotoTask task = new UploadPhotoTask(
                RequestUtils.createUploadPhotoParams(filePath,albumid,desc,tag,uid,name)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(59, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(59, result, true);
            }
        };
        executeTask(true, task);
    }
    /**
     * Page 1 of the list for schoolId, with 25; reports code 61. These list calls page by number,
     * unlike the minId paging of discussions.
     */
    public void getShuoShuoList(long schoolId){
    	ShuoShuoGetListTask task = new ShuoShuoGetListTask(RequestUtils.createGetShuoShuoListParams(schoolId, 1, 25)) {
			
			@Override
			protected void onFailed(Exception e) {
                updateResult(61, new RemoteErrorData(e), false);
			}
			
			@Override
			protected void onSucceed(ShuoShuo.ListShuoShuoResult result) {
                updateResult(61, result, true);
			}
		};
		executeTask(true, task);
    }
    /**
     * Same request with the caller's page; reports code 62. Passing 1 repeats getShuoShuoList
     * under code 62.
     */
    public void getShuoshuoListMore(long schoolId,int page){
    	ShuoShuoGetListTask task = new ShuoShuoGetListTask(RequestUtils.createGetShuoShuoListParams(schoolId, page, 25)) {
			
			@Override
			protected void onFailed(Exception e) {
                updateResult(62, new RemoteErrorData(e), false);
			}
			
			@Override
			protected void onSucceed(ShuoShuo.ListShuoShuoResult result) {
                updateResult(62, result, true);
			}
		};
		executeTask(true, task);
    }
    /**
     * Only content is sent; no school or user id is passed here. Reports code 67.
     */
    public void writeShuoShuo(String content) {
    	ShuoShuoAddTask task = new ShuoShuoAddTask(RequestUtils.createAddShuoShuoParams(content)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(67, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(67, result, true);
            }
        };
        executeTask(true, task);
    }
    /**
     * Comments of shuoshuoId from page 1; reports code 64.
     */
    public void getShuoShuoComments(long shuoshuoId){
    	ShuoShuoCommentsTask task = new ShuoShuoCommentsTask(RequestUtils.createGetShuoShuoComments(shuoshuoId, 1)) {
			
			@Override
			protected void onFailed(Exception e) {
                updateResult(64, new RemoteErrorData(e), false);
			}
			
			@Override
			protected void onSucceed(ListCommentResult_sq result) {
                updateResult(64, result, true);
			}
		};
		executeTask(true, task);
    }
    /**
     * Same request with the caller's page; reports code 65.
     */
    public void getShuoShuoCommentsMore(long shuoshuoId,int page){
    	ShuoShuoCommentsTask task = new ShuoShuoCommentsTask(RequestUtils.createGetShuoShuoComments(shuoshuoId, page)) {
			
			@Override
			protected void onFailed(Exception e) {
                updateResult(65, new RemoteErrorData(e), false);
			}
			
			@Override
			protected void onSucceed(ListCommentResult_sq result) {
                updateResult(65, result, true);
			}
		};
		executeTask(true, task);
    }
    /**
     * uid, shuoShuoId and comment go to RequestUtils in the order received; reports code 66.
     */
    public void addShuoShuoComment(long uid,long shuoShuoId,String comment){
    	ShuoShuoAddCommentTask task = new ShuoShuoAddCommentTask(RequestUtils.createAddShuoShuoAddComment(uid, shuoShuoId, comment)) {
			@Override
			protected void onFailed(Exception e) {
                updateResult(66, new RemoteErrorData(e), false);
			}
			
			@Override
			protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
                updateResult(66, result, true);
			}
		};
		executeTask(true, task);
    }
    // 上传更改头像时调用，方便接收头像更改结果
    public  void notifyAvatarChanged(){
    	  // No task is created: listeners are called right away on this thread, with a newly
    	  // constructed Result and true, before this method returns.
    	  updateResult(58, new com.ralsarex.mobile72.sx.data.Result(), true);
    }
    
    
    //发起点对点语音通话请求
    public void Teacherp2pDialRequest(int type , String send_phone,long phoneNumber_uid) {
    	// type, send_phone and phoneNumber_uid go to RequestUtils in this order; reports code 69
    	// with a plain Result.
    	Teacherp2pDialRequestTask task  = new Teacherp2pDialRequestTask(RequestUtils.createTeacherp2pDialParams(type,send_phone,phoneNumber_uid)) {

			@Override
			protected void onFailed(Exception e) {
              updateResult(69, new RemoteErrorData(e), false);
			} 

			@Override
			protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
              updateResult(69, result, true);
			}
		};
		executeTask(true, task);

	}
    
    //点对点通信
    //请求查询老师亲情号
    public void QueryFamiliarityNumberRequest() {
    	// Takes no arguments; reports code 70 with a ListTeacherFamiliarityNumberResult.
    	GetQueryFamiliarityNumberTask task  = new GetQueryFamiliarityNumberTask(RequestUtils.createQueryFamiliarityNumberParams()) {

			@Override
			protected void onFailed(Exception e) {
              updateResult(70, new RemoteErrorData(e), false);
			}

			@Override
			protected void onSucceed(ListTeacherFamiliarityNumberResult result) {
              updateResult(70, result, true);
			}
		};
		executeTask(true, task);
   }
    
    //请求群组信息，已有同类任务在管理中时不再发起
    public void getP2pDialGroupsRequest(final int groupType, long classID) {
    	// groupType is final because onSucceed copies it into the result. The task is built before
    	// the check below, so when the check skips it the object is simply dropped.
    	final GetP2pDialGroupsTask task  = new GetP2pDialGroupsTask(RequestUtils.createGetP2pDialGroupsParams(groupType,classID)) {

			@Override
			protected void onFailed(Exception e) {
              updateResult(72, new RemoteErrorData(e), false);
			}

			@Override
			//记录该组数据的分组类型
			protected void onSucceed(P2pDialGroupResultList result) {
			  // A call made while another is pending is dropped, so a reply may carry the
			  // groupType of the earlier call. Listeners on 72 should read grouptype rather than
			  // assume it matches their own request.
			  result.grouptype=groupType;
              updateResult(72, result, true);
			}
		};
	 // The check is by task class, so any managed GetP2pDialGroupsTask blocks this call whatever
	 // its groupType or classID. A blocked call produces no listener update at all.
	 if(! mManager.contains(GetP2pDialGroupsTask.class))
		executeTask(true, task);
          
   }
    //请求编辑亲情号
    public void EditFamiliarityNumRequest(final int type ,String name, String num ,int classid) {
    	// type is final because onSucceed stores it; name, num and classid go to RequestUtils
    	// together with it. Reports code 71.
    	EditFamiliarityNumTask task  = new EditFamiliarityNumTask(RequestUtils.createEditFamiliarityNumberParams(type,name,num,classid)) {

			@Override
			protected void onFailed(Exception e) {
              updateResult(71, new RemoteErrorData(e), false);
			}

			@Override
			protected void onSucceed(com.ralsarex.mobile72.sx.data.Result result) {
				// Success is reported as an EditFamiliarityNumResult carrying the edit type and
				// the task's Result, so listeners on 71 receive that wrapper rather than a Result.
				// Failure sends a plain RemoteErrorData, which carries no type.
				EditFamiliarityNumResult r = new EditFamiliarityNumResult();
				r.edittype = type ;
				r.result = result ;
              updateResult(71, r, true);
			}
		};
		executeTask(true, task);
   }
   
	// 以上为点对点通信
}
