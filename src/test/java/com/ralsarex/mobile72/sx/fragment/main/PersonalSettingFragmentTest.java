/*
 * Walks through the items under the "个人设置" tile as a logged-in parent. It covers changing the
 * password on the server, logging out, setting the alert rate, checking for updates, the about
 * dialog, clearing the cache, uploading an avatar and keeping a chosen skin. setUp logs in before
 * each test and keeps the main activity, so later checks can look at its finishing state, alarms
 * and started intents.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.activity.ChangePasswordActivity;
import com.ralsarex.mobile72.sx.activity.LoginActivity;
import com.ralsarex.mobile72.sx.activity.SendPhotoActivity;
import com.ralsarex.mobile72.sx.activity.ShuoShuoAreaActivity;
import com.ralsarex.mobile72.sx.activity.SkinManageActivity;
import com.ralsarex.mobile72.sx.data.SmsCount;
import com.ralsarex.mobile72.sx.skin.SkinManager;
import com.ralsarex.mobile72.sx.task.PullService;
import com.ralsarex.mobile72.sx.utils.DateUtils;
import com.ralsarex.mobile72.sx.utils.SmsCountUtils;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingFragmentTest {

	private final AppDriver mDriver = new AppDriver();
	private SchoolData mServer;
	/**
	 * The main screen reached by login in setUp.
	 */
	private Activity mMain;

	@Before
	public void setUp() throws Exception {
		mServer = StandInServers.start();
		mMain = mDriver.login("parent1", "123456");
	}

	/**
	 * Tile positions used here: 0 change password, 1 logout, 2 alert rate, 3 check update, 4
	 * about, 5 avatar, 6 clear cache, 7 skin.
	 */
	private void open(int position) {
		mDriver.clickTile("个人设置", position);
	}

	@Test
	public void changePasswordChecksTheOldOneOnTheServer() throws Exception {
		open(0);
		assertTrue(mDriver.follow() instanceof ChangePasswordActivity);
		mDriver.type(R.id.input_old_pwd, "000000");
		mDriver.type(R.id.input_first_pwd, "654321");
		mDriver.type(R.id.input_second_pwd, "654321");
		mDriver.click(R.id.title_btn_right_text);
		// The server checks the old password and rejects "000000".
		mDriver.waitFor(() -> "原密码错误".equals(mDriver.toast()));

		// Only the old password is retyped; the two new-password fields keep what was typed
		// earlier.
		mDriver.type(R.id.input_old_pwd, "123456");
		mDriver.click(R.id.title_btn_right_text);
		mDriver.waitFor(() -> "修改密码成功".equals(mDriver.toast()));
		// The server stores the md5 of the new password.
		assertEquals(SchoolData.md5("654321"), mServer.users.get("parent1").password);
	}

	@Test
	public void logoutReturnsToLoginWithoutADefaultAccount() throws Exception {
		// Signs into the community first so the user file exists, which lets the test see logout
		// remove it.
		mDriver.openCommunity(new Intent(mMain, ShuoShuoAreaActivity.class));
		mDriver.back();
		File user = new File(SchoolApp.getInstance().getFilesDir(), "user");
		assertTrue(user.exists());
		open(1);
		assertTrue(mDriver.texts().contains("确定要退出当前账号吗？"));
		// The first button confirms the logout.
		mDriver.clickInDialog(R.id.dialog_button1);
		assertTrue(mDriver.follow() instanceof LoginActivity);
		assertNull(SchoolApp.getInstance().getDataSource().getDefaultAccount());
		assertTrue(mMain.isFinishing());
		assertFalse("the community user goes too", user.exists());
	}

	@Test
	public void theAlertRateSchedulesThePullOfNoticeCounts() throws Exception {
		open(2);
		// Chooses the first rate in the list and confirms, which stores rate type 0 for parent1.
		mDriver.clickItemInDialog(R.id.dialog_content_listview, 0);
		mDriver.clickInDialog(R.id.dialog_button1);
		assertEquals(0, SmsCountUtils.getinstance(mMain).getRateType("parent1"));

		AlarmManager am = (AlarmManager) mMain.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// Rate 0 repeats every 5 * 60 * 1000 = 300000 ms, that is five minutes.
		assertEquals(5 * 60 * 1000L, alarm.getIntervalMs());
		// The alarm's PendingIntent must start PullService.
		Intent pull = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PullService.class.getName(), pull.getComponent().getClassName());

		// Runs the service with the alarm's own intent, as the alarm would.
		Robolectric.buildService(PullService.class, pull).create().startCommand(0, 1);
		// Counts are stored per account and month, keyed by the current month in the request
		// format.
		String month = DateUtils.getSmsMonthRequestFormat(Calendar.getInstance());
		SmsCountUtils counts = SmsCountUtils.getinstance(mMain);
		// Waits on the notice count, then checks homework 1 and home messages 2 from the same
		// pull.
		mDriver.waitFor(() -> counts.getCountLasted("parent1", month).getNotice_count() == 1);
		SmsCount count = counts.getCountLasted("parent1", month);
		assertEquals(1, count.getHomework_count());
		assertEquals(2, count.getHomemsg_count());
	}

	@Test
	public void checkUpdateAboutAndClearCacheAnswerOnTheScreen() throws Exception {
		open(3);
		// With the server's version data left as it is, the check reports no newer version.
		mDriver.waitFor(() -> "当前已是最新版本".equals(mDriver.toast()));
		open(4);
		assertTrue(mDriver.texts().contains("陕西掌上E校客户端 v1.0"));
		mDriver.clickInDialog(R.id.dialog_button1);

		// The parent has one class before clearing; clearing the cache also empties the stored
		// classes.
		assertEquals(1, SchoolApp.getInstance().getAccountManager().getAccount().getParentClass().length);
		open(6);
		mDriver.waitFor(() -> "缓存已清除".equals(mDriver.toast()));
		assertEquals(0, SchoolApp.getInstance().getDataSource().getDefaultAccount().getParentClass().length);
	}

	@Test
	public void aPictureFromTheAlbumBecomesTheAvatar() throws Exception {
		// Signs into the community first; the upload below ends up on the server as
		// avatar_2001.jpg.
		mDriver.openCommunity(new Intent(mMain, ShuoShuoAreaActivity.class));
		mDriver.back();
		open(5);
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("从相册选择", choices.getAdapter().getItem(0));
		choices.performItemClick(null, 0, 0);
		Activity send = mDriver.follow();
		assertTrue(send instanceof SendPhotoActivity);
		// SendPhotoActivity asks for a picture with ACTION_PICK; receiveResult answers with
		// AppDriver's picture URI as the album's result.
		Intent pick = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(AppDriver.picture()));
		mDriver.click(R.id.upload_button);
		mDriver.waitFor(() -> "上传成功".equals(mDriver.toast()));
		assertTrue(mServer.pictures.get("avatar_2001.jpg").length > 0);
		mDriver.back();
		final ImageView avatar = (ImageView) mDriver.view(R.id.user_avatar);
		// The new avatar loads asynchronously on the main screen.
		mDriver.waitFor(() -> avatar.getDrawable() != null);
	}

	@Test
	public void theChosenSkinIsKept() throws Exception {
		open(7);
		Activity skins = mDriver.follow();
		assertTrue(skins instanceof SkinManageActivity);
		// The skin at index 1 is chosen and applied, and the skin screen then finishes.
		mDriver.clickItem(R.id.skin_gridview, 1);
		mDriver.click(R.id.changtheme_btn);
		assertEquals(1, SkinManager.getCurrentTheme());
		assertTrue(skins.isFinishing());
	}
}
