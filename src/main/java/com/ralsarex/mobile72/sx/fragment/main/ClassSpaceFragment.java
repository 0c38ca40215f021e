/*
 * Shows a grid of class-space features chosen by the user's role. Teachers get five entries and
 * parents get four, without the address book. A grid tap is mapped by its position to the activity
 * to open. The POS_ constants are therefore tied to row order in the TEACHER and PARENT tables.
 */
package com.ralsarex.mobile72.sx.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.AlbumActivity;
import com.ralsarex.mobile72.sx.activity.ChatsActivity;
import com.ralsarex.mobile72.sx.activity.ContactsActivity;
import com.ralsarex.mobile72.sx.activity.NetworkDiskActivity;
import com.ralsarex.mobile72.sx.activity.ShuoShuoAreaActivity;

import java.util.List;

public class ClassSpaceFragment extends MainBaseFragment {

	/**
	 * These are row indices into TEACHER and PARENT, so reordering a table means renumbering these
	 * to match.
	 */
	private static final int POS_NETWORK_DISK = 0;
	private static final int POS_DISCUSS_AREA = 1;
	private static final int POS_CHAT = 2;
	private static final int POS_ALBUM = 3;
	private static final int POS_CONTACTS = 4;
	/**
	 * Each row is a string resource for the label followed by a drawable resource for the icon.
	 */
	private static final int[][] TEACHER = { { R.string.personal_network_disk, R.drawable.ic_network_disk },
			{ R.string.discuss_area, R.drawable.ic_discuss_area }, { R.string.real_time_chat, R.drawable.ic_chat },
			{ R.string.album, R.drawable.ic_album }, { R.string.address_book, R.drawable.ic_contacts }, };

	/**
	 * This has the same first four rows as TEACHER, so positions 0 to 3 open the same screens for
	 * both roles.
	 */
	private static final int[][] PARENT = { { R.string.personal_network_disk, R.drawable.ic_network_disk },
			{ R.string.discuss_area, R.drawable.ic_discuss_area }, { R.string.real_time_chat, R.drawable.ic_chat },
			{ R.string.album, R.drawable.ic_album }, };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the user is neither a teacher nor a parent, loadItems receives null.
		List<MainGridItem> itemList = null;
		if (isTeacher()) {
			itemList = toList(TEACHER);
		} else if (isParent()) {
			itemList = toList(PARENT);
		}
		getAdapter().loadItems(itemList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// POS_CONTACTS can only be reached by teachers, since PARENT has just four rows.
		switch (position) {
		case POS_NETWORK_DISK:
			startActivity_sq(new Intent(getSchoolActivity(), NetworkDiskActivity.class));
			break;
		case POS_DISCUSS_AREA:
			startActivity_sq(new Intent(getSchoolActivity(), ShuoShuoAreaActivity.class));
			break;
		case POS_CHAT:
			// Chat and contacts are started with plain startActivity; the other entries go through
			// startActivity_sq.
			startActivity(new Intent(getSchoolActivity(), ChatsActivity.class));
			break;
		case POS_ALBUM:
			startActivity_sq(new Intent(getSchoolActivity(), AlbumActivity.class));
			break;
		case POS_CONTACTS:
			startActivity(new Intent(getSchoolActivity(), ContactsActivity.class));
			break;
		}
	}
}
