/*
 * Shows the files of one network-disk folder in a pull-to-refresh list and lets the user download
 * a chosen file. The folder id arrives as the "fileId" extra. doGet and doGetMore ask the task
 * manager for a page, and onUpdate passes matching replies to DiskAdapter, which replaces or
 * appends rows according to isDataAppend. Each row's download button starts a thread that checks
 * the file name against the download folder and hands the URL to FileHelper. FileHelper was built
 * with mhandler, which then drives a progress dialog through message codes 0 to 4 and 100.
 */
package com.ralsarex.mobile72.sx.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.shequ.CommonRet;
import com.ralsarex.mobile72.sx.data.shequ.DiskRet;
import com.ralsarex.mobile72.sx.utils.FileHelper;
import com.ralsarex.mobile72.sx.utils.L;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NetworkDiskListActivity extends SchoolListActivity {
  private static final int MESSAGE_HTTPEXCEPTION = 100;
  private DiskAdapter mAdapter;
  /**
   * Set by the pull listener before each request: false replaces the list when the reply arrives,
   * and true appends to it.
   */
  private boolean isDataAppend;
  private int folder_id = 0;

  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
  private ProgressDialog dialog;

  private FileHelper fileHelper;

  /**
   * Runs on the main thread and turns download events into UI changes: 0 opens the dialog, 2
   * updates progress, 3 and 4 close it with a success or failure toast, and 100 closes it after a
   * network-error toast. Setting dialog to null on close is what lets the row buttons start
   * another download.
   */
  public Handler mhandler = new Handler() {

    public void handleMessage(Message msg) {
      switch(msg.what) {
        case 0:
          // Clears any stop flag left by an earlier cancel before the new download shows its
          // dialog.
          fileHelper.mIsStop = false;
          // 初始化dialog
          dialog = new ProgressDialog(NetworkDiskListActivity.this);
          dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
          dialog.setTitle("正在下载");
          dialog.setCancelable(false);
          dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下载", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              // Raises the stop flag on fileHelper and drops the dialog reference so that a new
              // download can be started.
              fileHelper.mIsStop = true;
              NetworkDiskListActivity.this.dialog = null;
            }
          });
          dialog.show();
          break;
        // Case 1 has no break, so it falls through into the progress update of case 2.
        case 1:
          if (dialog != null) {
            if (dialog.isShowing()) {
            }
          }
        case 2:
          if (dialog != null) {
            if (dialog.isShowing()) {
              // Multiplying by 100L keeps the product in long arithmetic; for example, 512 of 2048
              // bytes gives 51200 / 2048 = 25 percent.
              dialog.setProgress((int) (fileHelper.downLoadFileSize * 100L / fileHelper.fileSize));
            }
          }
          break;
        case 3:
          if (dialog != null) {
            if (dialog.isShowing()) {
              dialog.dismiss();
              dialog = null;
            }
          }
          Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
          break;
        case 4:
          if (dialog != null) {
            if (dialog.isShowing()) {
              dialog.dismiss();
              dialog = null;
            }
          }
          Toast.makeText(NetworkDiskListActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
          break;
        case MESSAGE_HTTPEXCEPTION:
          Toast.makeText(NetworkDiskListActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
          if (dialog != null) {
            if (dialog.isShowing()) {
              dialog.dismiss();
              dialog = null;
            }
          }
          break;
      }
      super.handleMessage(msg);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.network_disk_list);

    Bundle bundle = getIntent().getExtras();
    // Without extras there is no folder id, so the screen closes before any request is sent.
    if (bundle == null) {
      L.e(this, "extras is null");
      finish();
    } else {
      mList.setMode(PullToRefreshBase.Mode.BOTH);
      folder_id = bundle.getInt("fileId");
      List<DiskRet> d = new ArrayList<DiskRet>();
      mAdapter = new DiskAdapter(d, folder_id);
      mList.setAdapter(mAdapter);
      mList.setOnRefreshListener(mOnRefreshListener);
      showProgressBar(true);
      // fileHelper must exist before any row is drawn, because the download buttons use it.
      fileHelper = new FileHelper(mhandler);
      doGet();
    }
  }

  private void doGet() {
    getTaskManager().getNetDiskList(folder_id, 0L);
  }

  private void doGetMore() {
    // Pages by the id of the last row currently shown; an empty list yields 0, the same key as a
    // fresh load.
    getTaskManager().getNetDiskList(folder_id, mAdapter.getMinid());
  }

  @Override
  public void onUpdate(int what, BaseData data, boolean successed) {
    // each folder's request is tagged with 5500 + folder id
    if (what == folder_id + 5500) {
      showProgressBar(false);
      mList.onRefreshComplete();
      // A failed reply leaves the current rows in place and only sets the empty-state text.
      if (!successed) {
        onRequestFail(data);
        setEmpty(R.string.no_disk_data);
      } else {
        onSucced(data);
      }
    }
  }

  private void onSucced(BaseData data) {
    L.d(this, "onSucced");
    // Assumes that replies with this tag carry a list of DiskRet in obj.
    CommonRet<List<DiskRet>> result = (CommonRet<List<DiskRet>>) data;
    mAdapter.add(result.obj, isDataAppend);
    if (mAdapter.isEmpty()) {
      setEmpty(R.string.no_disk_data);
      showEmpty(true);
    } else {
      showEmpty(false);
    }
  }

  private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      isDataAppend = false;
      doGet();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
      isDataAppend = true;
      doGetMore();
    }
  };

  protected void onResume() {
    super.onResume();
  }

  /**
   * Resolves both paths canonically, so ".." segments and links are followed, then requires the
   * target to lie under the folder plus a trailing separator. For example, folder /sd/dl with name
   * "a.txt" gives /sd/dl/a.txt, which is true, while "../x" gives /sd/x, which is false. A path
   * like /sd/dl2/x does not match because the prefix checked is /sd/dl/. Any IOException counts as
   * outside the folder.
   */
  private static boolean isInsideFolder(File folder, String name) {
    try {
      String base = folder.getCanonicalPath();
      String target = new File(folder, name).getCanonicalPath();
      return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  class DiskAdapter extends BaseAdapter {
    private List<DiskRet> disks = new ArrayList<DiskRet>();
    private int fileId;

    public DiskAdapter(List<DiskRet> disks, int fileId) {
      this.fileId = fileId;
      // The caller's list replaces the default one, so later calls to clear and add change that
      // list.
      this.disks = disks;
    }

    public void clear() {
      disks.clear();
      notifyDataSetChanged();
    }

    public void add(List<DiskRet> data, boolean append) {
      if (!append) {
        disks.clear();
      }
      disks.addAll(data);
      notifyDataSetChanged();
    }

    public long getMinid() {
      if (disks != null && disks.size() > 0) {
        // Returns the id of the last row rather than a computed minimum; doGetMore sends it as the
        // paging key.
        return disks.get(getCount() - 1).id;
      }
      return 0;
    }

    @Override
    public int getCount() {
      return disks.size();
    }

    @Override
    public Object getItem(int position) {
      return disks.get(position);
    }

    @Override
    public long getItemId(int position) {
      return disks.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(NetworkDiskListActivity.this).inflate(R.layout.network_disk_list_item, null);
      }

      TextView title = (TextView) convertView.findViewById(R.id.file_name);
      TextView extension = (TextView) convertView.findViewById(R.id.file_uploadtime);

      title.setText(disks.get(position).file_name);
      String time = "";

      try {
        // Treats upload_time as epoch milliseconds; any formatting error leaves the text blank.
        time = dateFormat.format(new Date(disks.get(position).upload_time));
      } catch (Exception e) {
      }

      extension.setText(time);
      Button downloadBtn = (Button) convertView.findViewById(R.id.downloadBtn);
      downloadBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Only one download runs at a time: a click is ignored while a dialog is open.
          if (dialog == null || !dialog.isShowing()) {
            new Thread() {
              public void run() {
                String fileURL = disks.get(position).file_url;
                fileURL = URLDecoder.decode(fileURL);
                Log.i("***********download_fileurl**************", "" + fileURL);
                String fileName = disks.get(position).file_name;
                File downloadDir = mApp.getWorkspaceDownload();
                // A name that resolves outside the download folder sends failure message 4 instead
                // of starting the download; a null name skips the check.
                if (fileName != null && !isInsideFolder(downloadDir, fileName)) {
                  mhandler.sendEmptyMessage(4);
                  return;
                }
                fileHelper.down_file(fileURL, downloadDir.getAbsolutePath(), fileName);

              };
            }.start();
          }
        }
      });
      return convertView;
    }
  }
}
