/*
 * Drives the community album screens as teacher1. The first test creates an album, uploads a photo
 * into it through SendPhotoActivity, comments on the photo and opens the large view, checking what
 * SchoolData stored. The second test seeds 21 photos to exercise paging by dragging up, then
 * switches the target album from the upload screen. AlbumActivity is the class followed for the
 * album list, for an album's photos and for a single photo.
 */
package com.ralsarex.mobile72.sx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.AppDriver;
import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.Album;
import com.ralsarex.mobile72.sx.widget.PullToRefreshGridView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SchoolData;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

	private final AppDriver mDriver = new AppDriver();
	private SchoolData mServer;

	@Before
	public void setUp() throws Exception {
		// start returns the server's live data, which the tests keep so they can seed albums and
		// photos and inspect what uploads stored.
		mServer = StandInServers.start();
		mDriver.login("teacher1", "123456");
	}

	private void open() throws Exception {
		mDriver.openCommunity(new Intent(SchoolApp.getInstance(), AlbumActivity.class));
	}

	private PullToRefreshGridView pull() {
		return (PullToRefreshGridView) mDriver.view(R.id.base_pull_grid);
	}

	private GridView grid() {
		return pull().getRefreshableView();
	}

	/** Picks a picture in the picker SendPhotoActivity opened, and uploads it. */
	private void uploadPicked(String caption) throws Exception {
		Activity send = mDriver.activity();
		// SendPhotoActivity opens a pick intent itself; the test takes that pending intent and
		// answers it with RESULT_OK and the picture Uri from AppDriver.
		Intent pick = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(AppDriver.picture()));
		mDriver.type(R.id.editText, caption);
		mDriver.click(R.id.upload_button);
		// Waits for the upload-success toast before going back, so the photo is already in
		// mServer.photos when callers check it.
		mDriver.waitFor(() -> "上传成功".equals(mDriver.toast()));
		mDriver.back();
	}

	@Test
	public void anAlbumIsCreatedAndAPhotoUploadedCommentedAndSeenLarge() throws Exception {
		open();
		// The account starts with one album, so a count of one means the list has loaded.
		mDriver.waitFor(() -> grid().getAdapter().getCount() == 1);
		mDriver.click(R.id.title_btn_right_text);
		((android.widget.EditText) mDriver.dialog().findViewById(R.id.input_album_name)).setText("运动会");
		mDriver.clickInDialog(R.id.dialog_button1);
		mDriver.waitFor(() -> grid().getAdapter().getCount() == 2);
		// The new album is at position 0, so it is listed ahead of the existing one.
		assertEquals("运动会", ((Album) grid().getAdapter().getItem(0)).getName());

		// performItemClick with a null view still fires the grid's item listener.
		grid().performItemClick(null, 0, 0);
		assertTrue(mDriver.follow() instanceof AlbumActivity);
		assertTrue(mDriver.texts().contains("运动会"));
		mDriver.click(R.id.title_btn_right_text);
		assertTrue(mDriver.texts().contains("选择图片"));
		// Item 0 of the dialog opened by the right title button leads to SendPhotoActivity.
		mDriver.clickItemInDialog(R.id.dialog_content_listview, 0);
		assertTrue(mDriver.follow() instanceof SendPhotoActivity);
		uploadPicked("百米赛跑");
		// The new album's grid starts empty, so one item means the uploaded photo is listed.
		mDriver.waitFor(() -> grid().getAdapter().getCount() == 1);
		assertEquals("百米赛跑", mServer.photos.get(0).description);
		// aid 2 is the album just created, not the existing one, so the photo went to the album
		// being viewed.
		assertEquals(2, mServer.photos.get(0).aid);
		// The photo record holds a picture key, and the bytes stored under that key must be
		// non-empty.
		assertTrue(mServer.pictures.get(mServer.photos.get(0).picture).length > 0);

		grid().performItemClick(null, 0, 0);
		assertTrue(mDriver.follow() instanceof AlbumActivity);
		mDriver.type(R.id.input_message, "跑得真快");
		mDriver.click(R.id.ok_btn);
		mDriver.waitFor(() -> "评论成功".equals(mDriver.toast()));
		final ListView comments = (ListView) mDriver.view(R.id.listview_root);
		// The comment list reloads after the toast, so its count is waited for separately.
		mDriver.waitFor(() -> comments.getAdapter().getCount() == 1);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("王老师", "跑得真快")));

		((ViewPager) mDriver.view(R.id.view_pager)).getChildAt(0).performClick();
		Activity big = mDriver.follow();
		assertTrue(big instanceof BigImageActivity);
		// The large view is started with the picture server address followed by the stored picture
		// key.
		assertEquals("http://127.0.0.1/pic/" + mServer.photos.get(0).picture, big.getIntent().getDataString());
	}

	@Test
	public void photosPageOnAndTheUploadPicksAnotherAlbum() throws Exception {
		// 21 photos in album 1 is one more than the 20 that the first page shows, so the last
		// photo arrives only with a second page.
		for (int i = 1; i <= 21; i++) {
			SchoolData.Photo photo = new SchoolData.Photo();
			photo.pid = i;
			photo.aid = 1;
			photo.uid = 1001;
			photo.picture = "photo_" + i + ".jpg";
			photo.description = "";
			mServer.photos.add(photo);
		}
		// A second album in the same class gives the upload screen another album to switch to.
		SchoolData.Album other = new SchoolData.Album();
		other.aid = 2;
		other.clazz = 101;
		other.uid = 1001;
		other.name = "春游";
		mServer.albums.add(other);
		open();
		mDriver.waitFor(() -> grid().getAdapter().getCount() == 2);
		// Position 1 opens album 1, as the page of 20 photos that follows shows.
		grid().performItemClick(null, 1, 0);
		mDriver.follow();
		mDriver.waitFor(() -> grid().getAdapter().getCount() == 20);
		// Selecting the last loaded item puts the grid at its end, so the upward drag starts a
		// load instead of scrolling.
		grid().setSelection(19);
		mDriver.idle();
		mDriver.drag(pull(), -400);
		// A count of 21 alone could pass while the refresh is still running, so the wait also
		// requires isRefreshing to be false.
		mDriver.waitFor(() -> grid().getAdapter().getCount() == 21 && !pull().isRefreshing());

		mDriver.click(R.id.title_btn_right_text);
		mDriver.clickItemInDialog(R.id.dialog_content_listview, 0);
		mDriver.follow();
		// change_photo_album opens an AlbumActivity chooser; send is saved so the test can check
		// that the chooser returns to it.
		mDriver.click(R.id.change_photo_album);
		Activity send = mDriver.activity();
		assertTrue(mDriver.follow() instanceof AlbumActivity);
		mDriver.waitFor(() -> grid().getAdapter().getCount() == 2);
		// Position 0 is 春游 with aid 2. Picking it closes the chooser, and back must land on the
		// same send screen.
		grid().performItemClick(null, 0, 0);
		assertTrue(mDriver.back() == send);
		assertTrue(mDriver.texts().contains("春游"));
		uploadPicked("");
		// The upload is appended last, so the last photo's aid shows that the changed album was
		// used.
		assertEquals(2, mServer.photos.get(mServer.photos.size() - 1).aid);
	}
}
