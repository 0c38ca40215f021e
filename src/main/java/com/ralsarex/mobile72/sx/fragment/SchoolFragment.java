/*
 * Base fragment for the app's screens. The constructor takes the app's task manager, account
 * manager and data source from the SchoolApp singleton; the fragment registers as a data listener
 * in onActivityCreated and unregisters in onDetach, and onUpdate receives task results in between.
 * Most helpers forward to the host, which must be a SchoolActivity. startActivity_sq opens its
 * intent at once only when an access token and a saved user file both exist; otherwise it runs an
 * OAuth login, then a user-info request that saves the user file, and only then opens the intent.
 */
package com.ralsarex.mobile72.sx.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ralsarex.mobile72.sx.AccountManager;
import com.ralsarex.mobile72.sx.Consts;
import com.ralsarex.mobile72.sx.ISchoolComponent;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.RemoteErrorData;
import com.ralsarex.mobile72.sx.data.shequ.AccessToken;
import com.ralsarex.mobile72.sx.datasource.DataSource;
import com.ralsarex.mobile72.sx.exceptions.NetworkNotAvaiableException;
import com.ralsarex.mobile72.sx.exceptions.SchoolException;
import com.ralsarex.mobile72.sx.exceptions.ServerException;
import com.ralsarex.mobile72.sx.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.sx.fragment.dialog.SchoolDialogFragment;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.sx.task.TaskManager;
import com.ralsarex.mobile72.sx.task.network.RequestUtils;
import com.ralsarex.mobile72.sx.task.shequ.GetUserInfoTask;
import com.ralsarex.mobile72.sx.task.shequ.OAuthTask;
import com.ralsarex.mobile72.sx.task.shequ.SheQuRequestUtils;
import com.ralsarex.mobile72.sx.utils.FileUtil;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.utils.UIUtilities;

public class SchoolFragment extends Fragment implements ISchoolComponent, TaskManager.DataUpdateListener,
        Consts.DATA_TYPE {

    /**
     * REQUEST_FIRST_USER is the request code used by startActivity and by every launch in the
     * login flow.
     */
    public static final int REQUEST_FIRST_USER = 1, RESULT_TOKEN_EXPIRES = 2;

    /**
     * These four fields are set in the constructor, before the fragment is attached, so they can
     * be used in any lifecycle callback.
     */
    protected SchoolApp mSchoolApp;

    protected TaskManager mTaskManager;

    protected AccountManager mAccountManager;

    protected DataSource mDataSource;

    protected int theme = -1;

    /**
     * The user-info task of the latest successful login; a new login replaces it.
     */
    private GetUserInfoTask getUserInfo;

    public DataSource getDataSource() {
        return mDataSource;
    }

    public AccountManager getAccountManager() {
        return mAccountManager;
    }

    public TaskManager getTaskManager() {
        return mTaskManager;
    }

    /**
     * Type 1 counts as teacher and type 3 as parent; any other value is neither. Both throw when
     * no account is logged in.
     */
    @Override
    public boolean isTeacher() {
        return getAccount().getUserType() == 1;
    }

    @Override
    public boolean isParent() {
        return getAccount().getUserType() == 3;
    }

    public SchoolFragment() {
        super();
        mSchoolApp = SchoolApp.getInstance();
        mTaskManager = mSchoolApp.getTaskManager();
        mAccountManager = mSchoolApp.getAccountManager();
        mDataSource = mSchoolApp.getDataSource();
    }

    @Override
    public String getAccountName() {
        return getAccount().getAccountName();
    }

    /**
     * Throws instead of returning null, so isTeacher, isParent, getAccountName and doLogin all
     * need a logged-in account.
     */
    @Override
    public Account getAccount() {
        Account account = mAccountManager.getAccount();
        if (account == null) {
            throw new IllegalStateException("account is null");
        }
        return account;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.d(this, "onActivityCreated() called");
        // Paired with the unregister in onDetach; without it onUpdate gets no task results.
        mTaskManager.registerDataListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mTaskManager.unregisterDataListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d(this, "onCreate() called");
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d(this, "onResume() called");
    }

    @Override
    public void onPause() {
        super.onPause();
        L.d(this, "onPause() called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(this, "onDestroy() called");
    }

    /**
     * Every plain start goes through the host activity with REQUEST_FIRST_USER, so the result is
     * delivered to the activity rather than to this fragment.
     */
    @Override
    public void startActivity(Intent intent) {
        getSchoolActivity().startActivityForResult(intent, REQUEST_FIRST_USER);
    }

    /**
     * Both the token held by SchoolApp and the user file under the files directory are needed; if
     * either is missing, doLogin runs and the intent is opened only after login and user info
     * succeed.
     */
    public void startActivity_sq(Intent intent) {

        com.ralsarex.mobile72.sx.data.shequ.User mUser = FileUtil.loadUser(getSchoolActivity().getFilesDir() + "/user");
        if (SchoolApp.getInstance().getSQAccessToken() != null && mUser != null) {
            getSchoolActivity().startActivityForResult(intent, REQUEST_FIRST_USER);
        } else {
            doLogin(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        getSchoolActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onTokenExpires() {
        getSchoolActivity().onTokenExpires();
    }

    /**
     * Does nothing by default; subclasses override it to react to task updates.
     */
    @Override
    public void onUpdate(int what, BaseData date, boolean successed) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is also passed on to the host activity.
        getSchoolActivity().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The error must be a RemoteErrorData or the cast throws. The checks run in this order and the
     * first match wins; an exception of none of these types is dropped without any message.
     */
    protected void onRequestFail(BaseData data) {
        RemoteErrorData error = (RemoteErrorData) data;
        Exception e = error.getException();
        if (e instanceof NetworkNotAvaiableException) {
            UIUtilities.showToast(getSchoolActivity(), R.string.network_not_avaiable);
        } else if (e instanceof ServerException) {
            onServerException((ServerException) e);
        } else if (e instanceof SchoolException) {
            onSchoolException((SchoolException) e);
        } else if (e instanceof TokenExpiresException) {
            onTokenExpires();
        }
    }

    protected void onServerException(ServerException e) {
        L.e(this, e);
        UIUtilities.showToast(getSchoolActivity(), R.string.server_error);
    }

    protected void onSchoolException(SchoolException e) {
        UIUtilities.showToast(getSchoolActivity(), e.getDesc());
    }

    protected <T extends SchoolDialogFragment> void dismissDialog(Class<T> clss) {
        getSchoolActivity().dismissDialog(clss);
    }

    protected View findViewById(int id) {

        // Only works once the view exists; getView() returns null before onCreateView returns and
        // after the view is destroyed.
        return getView().findViewById(id);
    }

    protected View findViewByIdWithActivity(int id) {
        return getSchoolActivity().findViewById(id);
    }

    protected void finish() {
        getSchoolActivity().finish();
    }

    public Context getApplicationContext() {
        return getSchoolActivity().getApplicationContext();
    }

    protected ComponentName getComponentName() {
        return getSchoolActivity().getComponentName();
    }

    protected ContentResolver getContentResolver() {
        return getSchoolActivity().getContentResolver();
    }

    protected Intent getIntent() {
        return getSchoolActivity().getIntent();
    }

    public LayoutInflater getLayoutInflater() {
        return getSchoolActivity().getLayoutInflater();
    }

    protected PackageManager getPackageManager() {
        // Goes through the application, so unlike most helpers here it still works when the
        // fragment is detached.
        return mSchoolApp.getPackageManager();
    }

    public FragmentManager getSupportFragmentManager() {
        // The only helper that checks for a missing activity; it returns null when the fragment is
        // detached.
        return getSchoolActivity() == null ? null : getSchoolActivity().getSupportFragmentManager();
    }

    protected Object getSystemService(String serviceName) {
        return getSchoolActivity().getSystemService(serviceName);
    }

    protected SchoolActivity getSchoolActivity() {
        // Returns null while the fragment is not attached, and then the helpers that call through
        // it throw; the cast fails if the host is not a SchoolActivity.
        return ((SchoolActivity) getActivity());
    }

    protected void setIntent(Intent intent) {
        getSchoolActivity().setIntent(intent);
    }

    protected void setResult(int result) {
        getSchoolActivity().setResult(result);
    }

    protected <T extends DialogFragment> T showDialog(Class<T> clss) {
        return getSchoolActivity().showDialog(clss);
    }

    protected <T extends DialogFragment> T showDialog(Class<T> clss, Bundle args) {
        return getSchoolActivity().showDialog(clss, args);
    }

    protected Dialog showDialog(int id) {
        // The activity keeps the dialog it shows for an id and does not hand it back.
        getSchoolActivity().showDialog(id);
        return null;
    }

    protected void showDialog(int id, Bundle args) {
        getSchoolActivity().showDialog(id, args);
    }

    public void showToast(int resId) {
        UIUtilities.showToast(getSchoolActivity(), resId);
    }

    public void showToast(String messge) {
        UIUtilities.showToast(getSchoolActivity(), messge);
    }

    public void startManagingCursor(Cursor c) {
        getSchoolActivity().startManagingCursor(c);
    }

    protected <T extends DialogFragment> T showDialogAllowingStateLoss(Class<T> clss) {
        return getSchoolActivity().showDialogAllowingStateLoss(clss, null);
    }

    /**
     * The login task in flight, so that at most one login runs at a time.
     */
    private OAuthTask mOAuthTask;

    private void doLogin(final Intent intent) {

        // An unfinished earlier login is cancelled before a new one starts.
        if (mOAuthTask != null && mOAuthTask.getStatus() != AsyncTask.Status.FINISHED) {
            mOAuthTask.cancel(true);
        }
        Account account = getAccount();
        // The account name gets a fixed prefix, e.g. account "abc" logs in as "SN_abc"; the user
        // type sent is always 1, whatever the account's own type.
        String name = "SN_" + account.getAccountName();
        String password = account.getAccountPassword();
        int userType = 1;
        mOAuthTask = new OAuthTask(SheQuRequestUtils.createOAuthParams(name, password, userType)) {

            @Override
            protected void onSucceed(AccessToken result) {
                L.e(this, "chat service login is success");
                onLoginSucced(result, intent);
            }

            @Override
            protected void onFailed(Exception e) {
                L.e(this, "chat service login is fail");
                L.e(this, e);
                // The callback can arrive after the fragment has left its activity, so the toast
                // is shown only while a host exists.
                if (getSchoolActivity() != null) {
                    Toast.makeText(getSchoolActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
                }
            };
        };
        mOAuthTask.execute();
    }

    /**
     * Saves the new token for the current account, between two calls to sync(false), then fetches
     * the user info, saves it to the user file and opens the pending intent.
     */
    private void onLoginSucced(AccessToken result, final Intent intent) {
        // 同步
        mAccountManager.sync(false);
        Account mAccount = mAccountManager.getAccount();
        mDataSource.updateAccountSheQuAccessToken(mAccount.getAccountName(), result.getAccessToken());
        mAccountManager.sync(false);
        // 存储用户信息
        getUserInfo = new GetUserInfoTask(true, AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.getUserInfo("")) {

            @Override
            protected void onSucceed(com.ralsarex.mobile72.sx.data.shequ.User result) {
                L.e(this, "GetUserInfoTask is success");
                FileUtil.saveUser(result, SchoolApp.getInstance().getFilesDir() + "/user");
                // The intent is launched only after the user info has been saved, so a later
                // startActivity_sq call finds the user file; a screen already left opens nothing.
                if (getSchoolActivity() != null) {
                    getSchoolActivity().startActivityForResult(intent, REQUEST_FIRST_USER);
                }
            }

            @Override
            protected void onFailed(Exception e) {
                L.e(this, "GetUserInfoTask is fail");
                L.e(this, e);
                if (getSchoolActivity() != null) {
                    Toast.makeText(getSchoolActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
                }
            }

        };

        // Runs asynchronously; this method returns before the user info arrives.
        getUserInfo.execute();
    }

}
