/*
 * Shows a fixed list of six disk folders, with names read from string resources, and opens
 * NetworkDiskListActivity for the tapped one.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;

/**
 * 个人网盘：各个文件夹，点击进入文件列表
 */
public class NetworkDiskActivity extends SchoolActivity {

	/**
	 * The order matters: the list position, not the resource id, is passed on, so the folder at
	 * index 0 is disk_file_0.
	 */
	private static final int[] FOLDERS = { R.string.disk_file_0, R.string.disk_file_1,
			R.string.disk_file_2, R.string.disk_file_3, R.string.disk_file_4, R.string.disk_file_5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_disk);
		setTitle(R.string.personal_network_disk);
		String[] names = new String[FOLDERS.length];
		for (int i = 0; i < FOLDERS.length; i++) {
			names[i] = getString(FOLDERS[i]);
		}
		ListView list = (ListView) findViewById(R.id.listview_root);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NetworkDiskActivity.this, NetworkDiskListActivity.class);
				// Sends the row position as fileId, so reordering FOLDERS changes which folder the
				// list screen is asked for.
				intent.putExtra("fileId", position);
				startActivity(intent);
			}
		});
	}
}
