/*
 * Shows a full-screen splash and checks the app version at start-up, then moves on to the main
 * screen if an account is stored or to the login screen if not. The version reply arrives in
 * onUpdate. A failed check moves on after one second and no update moves on at once. An optional
 * update offers to open the download link or to move on after one second, and a forced update
 * offers only opening the link or quitting. Each route onward goes through jump, which closes the
 * splash and starts the next screen after a delay.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.CheckBox;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.VersionInfo;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.utils.Utilities;
import com.ralsarex.mobile72.sx.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends SchoolActivity {
  /**
   * Held for the forced-update exit button, which asks the application object to shut down from
   * this activity.
   */
  protected final SchoolApp mSchoolApp = SchoolApp.getInstance();

  private void sendToMainActivity() {
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
  }

  protected void removeSplashScreen() {
    finish();
  }

  private boolean isEverLogined() {
    Account account = getAccountManager().getAccount();
    return account != null;
  }

  private void sendToLoginActivity() {
    Intent intent = new Intent(this, LoginActivity.class);
    startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
      showSplashScreen();
      // Leaving the splash waits on this check's reply in onUpdate.
      mTaskManager.checkVersionInfo(Utilities.getClientInfo(this));
    }

  protected void showSplashScreen() {
    // requestWindowFeature must come before setContentView, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.splash_screen);
    
    findViewById(R.id.ll_splash).setBackgroundResource(R.drawable.login_page_bg);
  }

  @Override
  protected void onResume() {
	  super.onResume();
  }

  private void showWarningDialog() {
    final CustomDialog dialog = new CustomDialog(this);
    dialog.setTitle(R.string.warm_tip).setCanceledOnTouchOutside(false)
        .setCancelable(false).setCustomView(R.layout.warning_layout)
        .setPositiveButton(R.string.iknow, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            final CheckBox checkBox = (CheckBox) dialog
                .findViewById(R.id.no_warning_checkbox);
            // Ticking the box turns the app's warning flag off; either way the splash moves on
            // with no delay.
            if (checkBox.isChecked()) {
              mApp.setShowWarning(false);
            }
            jump(0);
          }
        }).show();
  }

  private void jump(long delayed) {
    // The Handler binds to the looper of the thread that creates it, here the UI thread, so the
    // runnable can start activities; a delay of 0 still runs it after the current message.
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        removeSplashScreen();
        // Any stored account counts as logged in, whatever its state.
        if (isEverLogined()) {
          sendToMainActivity();
        } else {
          sendToLoginActivity();
        }
      }
    }, delayed);
  }

  @Override
  public void onUpdate(int what, BaseData date, boolean successed) {
    if (what == 54) {
      if (successed) {
        onCheckUpdateSuccessed(date);
      } else {
        // A failed check records an analytics event and carries on after 1000 ms instead of
        // blocking start-up.
        MobclickAgent.onEvent(this, "login");
        jump(1000);
      }
    }
  }

  private void onCheckUpdateSuccessed(BaseData date) {
    final VersionInfo info = (VersionInfo) date;
    if (info.isUpdate()) {
      if (info.isForce()) {
        // Forced update: the dialog can't be dismissed by back or by outside taps, so the user has
        // to either open the link or quit.
        new CustomDialog(this).setTitle(R.string.verisonupdate)
            .setCancelable(false).setCanceledOnTouchOutside(false)
            .setMessage(new StringBuilder(getResources()
                .getString(R.string.verisonupdate_force)).append("\n\t")
                .append(info.getDescription()).toString())
            .setPositiveButton(R.string.verisonupdate_ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog,int which) {
                update(info.getUrl());
              }
            }).setNegativeButton(R.string.verisonupdate_exit, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog,int which) {
                mSchoolApp.stopself(SplashActivity.this);
              }
            }).show();
      } else {
        new CustomDialog(this)
            .setTitle(R.string.verisonupdate)
            .setMessage(
                new StringBuilder(getResources().getString(
                    R.string.verisonupdate_wanted)).append("\n\t")
                    .append(info.getDescription()).toString())
            .setPositiveButton(R.string.verisonupdate_ok,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    update(info.getUrl());
                  }
                })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                jump(1000);
              }
            }).show();
      }
    } else {
      jump(0);
    }
  }

  /**
   * Returns 0 if a viewer was started and -1 if parsing or starting failed, which is also shown
   * as a toast. Either way the splash stays open, and callers ignore the result.
   */
  private int update(String url) {
    int ret = -1;
    try {
      Uri uri = Uri.parse(url);
      final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);
      ret = 0;
    } catch (Exception localException) {
      UIUtilities.showToast(this, R.string.verisonupdate_urlerror);
    }
    return ret;
  }
}
