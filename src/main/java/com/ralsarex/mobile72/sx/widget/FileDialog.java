/*
 * Browses folders in a list, starting at START_PATH and never going above it. show fills the
 * shared mFiles list and sets mCurrent, and the row adapter reads both to label the rows. A click
 * on a folder calls show again; a click on a file, when OPEN is true, asks the system to view it.
 */
package com.ralsarex.mobile72.sx.widget;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 浏览文件夹：从 START_PATH 开始，不能走出它；OPEN 为 true 时点击文件用系统中能打开它的应用打开。
 * 主题由 theme 给出。
 */
public class FileDialog extends ListActivity {

	private File mRoot;
	private File mCurrent;
	private final List<File> mFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate to take effect; without the extra, Default
		// is used.
		setTheme(getIntent().getIntExtra("theme", R.style.Default));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog_main);
		mRoot = new File(getIntent().getStringExtra("START_PATH"));
		setListAdapter(new ArrayAdapter<File>(this, R.layout.file_dialog_row, R.id.fdrowtext, mFiles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				// The entry equal to the current folder's parent is the up entry, and it reads
				// "../".
				File file = getItem(position);
				((TextView) row.findViewById(R.id.fdrowtext)).setText(file.equals(mCurrent
						.getParentFile()) ? "../" : file.getName());
				((ImageView) row.findViewById(R.id.fdrowimage)).setImageResource(file.isDirectory()
						? R.drawable.ex_folder : R.drawable.ex_file);
				return row;
			}
		});
		show(mRoot);
	}

	/** 列出文件夹：上一级（根以外），然后是文件夹和文件，各按名称排序 */
	private void show(File folder) {
		File[] files = folder.listFiles();
		// listFiles gives null for a folder that can't be listed; the old listing and mCurrent
		// then stay as they were.
		if (files == null) {
			Toast.makeText(this, R.string.cant_read_folder, Toast.LENGTH_SHORT).show();
			return;
		}
		mCurrent = folder;
		((TextView) findViewById(R.id.path)).setText(getString(R.string.location) + folder.getPath());
		// Folders come before files, then names sort case-sensitively, so "B" precedes "a".
		Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
				: a.getName().compareTo(b.getName()));
		mFiles.clear();
		// Leaving out the up entry at the root keeps browsing inside START_PATH.
		if (!folder.equals(mRoot)) {
			mFiles.add(folder.getParentFile());
		}
		mFiles.addAll(Arrays.asList(files));
		((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = mFiles.get(position);
		if (file.isDirectory()) {
			show(file);
		} else if (getIntent().getBooleanExtra("OPEN", false)) {
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					FileUtil.getFileExtension(file.getName()).toLowerCase());
			try {
				startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
						type == null ? "*/*" : type));
			} catch (ActivityNotFoundException e) {
				// Reached when no installed app handles the type.
				Toast.makeText(this, R.string.err, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
