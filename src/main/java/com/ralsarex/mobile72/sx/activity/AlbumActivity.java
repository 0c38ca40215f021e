/*
 * onCreate picks one of three screens from the intent extras. An image list takes priority over an
 * album, and with neither extra the album grid is shown. Each screen creates only its own adapter,
 * and onUpdate checks which adapter is non-null to drop task results meant for another screen.
 * Tapping an album or an image starts a new instance of this class with the next extras, except
 * under ACTION_SELECT_ALBUM, where a tapped album is returned as the result. Image paging is
 * tracked in mPage, and PAGE_SIZE decides whether pulling up can load more.
 */
package com.ralsarex.mobile72.sx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.activity.base.SchoolActivity;
import com.ralsarex.mobile72.sx.data.Album;
import com.ralsarex.mobile72.sx.data.BaseData;
import com.ralsarex.mobile72.sx.data.Image;
import com.ralsarex.mobile72.sx.data.ListAlbumResult;
import com.ralsarex.mobile72.sx.data.ListCommentResult_sq;
import com.ralsarex.mobile72.sx.data.ListImageResult;
import com.ralsarex.mobile72.sx.data.Result;
import com.ralsarex.mobile72.sx.data.adapter.AlbumListAdapter;
import com.ralsarex.mobile72.sx.data.adapter.CommentListAdapter;
import com.ralsarex.mobile72.sx.data.shequ.User;
import com.ralsarex.mobile72.sx.utils.FileUtil;
import com.ralsarex.mobile72.sx.utils.ImageUtils;
import com.ralsarex.mobile72.sx.utils.UIUtilities;
import com.ralsarex.mobile72.sx.widget.CustomDialog;
import com.ralsarex.mobile72.sx.widget.PullToRefreshBase;
import com.ralsarex.mobile72.sx.widget.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * 班级相册。没有参数时列出相册，可以新建；带相册时列出其中的照片，可以上传；
 * 带照片列表时逐张查看照片和评论，可以发表评论，点击照片看大图。
 * 以 com.ralsarex.mobile72.sx.photo.selectalbum 启动时，选中的相册作为结果返回。
 */
public class AlbumActivity extends SchoolActivity {

	public static final String ACTION_SELECT_ALBUM = "com.ralsarex.mobile72.sx.photo.selectalbum";
	private static final String EXTRAS_ALBUM = "album";
	private static final String EXTRAS_IMAGES = "images";
	private static final String EXTRAS_INDEX = "index";
	private static final int REQUEST_UPLOAD = 1;
	/** 每页照片数 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Community user loaded from the files dir; its id goes into every album, image and comment
	 * request on these screens.
	 */
	private User mUser;
	private Album mAlbum;
	/**
	 * Shared by the grid adapter and the pager adapter; in pager mode the list from the intent
	 * replaces it.
	 */
	private ArrayList<Image> mImages = new ArrayList<Image>();
	/**
	 * Last loaded image page, counted from 1; loadImages resets it, and it moves forward only when
	 * a load-more returns images.
	 */
	private int mPage = 1;
	private PullToRefreshGridView mGrid;
	private AlbumListAdapter mAlbumAdapter;
	private BaseAdapter mImageAdapter;
	private ViewPager mPager;
	private CommentListAdapter mCommentAdapter;
	private EditText mCommentEdit;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before any show method runs, because each of them sends requests with mUser.id.
		mUser = FileUtil.loadUser(getFilesDir() + "/user");
		mAlbum = (Album) getIntent().getSerializableExtra(EXTRAS_ALBUM);
		// The image list is checked first, so an intent that carries both images and an album
		// opens the pager.
		if (getIntent().hasExtra(EXTRAS_IMAGES)) {
			mImages = (ArrayList<Image>) getIntent().getSerializableExtra(EXTRAS_IMAGES);
			showImages(getIntent().getIntExtra(EXTRAS_INDEX, 0));
		} else if (mAlbum != null) {
			showAlbum();
		} else {
			showAlbums();
		}
	}

	private void showAlbums() {
		setContentView(R.layout.album);
		setTitle(R.string.album);
		mGrid = (PullToRefreshGridView) findViewById(R.id.base_pull_grid);
		mAlbumAdapter = new AlbumListAdapter(this);
		mGrid.getRefreshableView().setAdapter(mAlbumAdapter);
		mGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				getTaskManager().getAlbumes(mUser.id);
			}
		});
		mGrid.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Album album = mAlbumAdapter.getItem(position);
				// The action of the starting intent decides between returning the album to the
				// caller and opening it.
				if (ACTION_SELECT_ALBUM.equals(getIntent().getAction())) {
					setResult(RESULT_OK, new Intent().putExtra(EXTRAS_ALBUM, album));
					finish();
				} else {
					startActivity(new Intent(AlbumActivity.this, AlbumActivity.class).putExtra(
							EXTRAS_ALBUM, album));
				}
			}
		});
		setRightButton(R.string.create_album, new View.OnClickListener() {
			public void onClick(View v) {
				showCreateAlbumDialog();
			}
		});
		// Initial load; the same request runs on pull-down and after an album is created.
		getTaskManager().getAlbumes(mUser.id);
	}

	private void showCreateAlbumDialog() {
		final CustomDialog dialog = new CustomDialog(this).setTitle(R.string.create_album)
				.setCustomView(R.layout.create_album_layout);
		dialog.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				String name = ((EditText) dialog.findViewById(R.id.input_album_name)).getText()
						.toString();
				if (TextUtils.isEmpty(name)) {
					UIUtilities.showToast(AlbumActivity.this, R.string.album_name_null);
				} else {
					// The album is created in the account's current class; the result arrives in
					// onUpdate as code 51, which requests the album list again.
					getTaskManager().createAlbum(name, getAccount().getClassId(),
							getAccount().getAccountName());
				}
			}
		}).setNegativeButton(R.string.cancel, null).show();
	}

	private void showAlbum() {
		setContentView(R.layout.view_album);
		setTitle(mAlbum.getName());
		mGrid = (PullToRefreshGridView) findViewById(R.id.base_pull_grid);
		// Reads mImages directly, so after the list changes, notifyDataSetChanged is all a refresh
		// needs.
		mImageAdapter = new BaseAdapter() {
			public int getCount() {
				return mImages.size();
			}

			public Image getItem(int position) {
				return mImages.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.album_grid_image_item, parent,
							false);
				}
				ImageUtils.displayWebImage(getItem(position).url,
						(ImageView) convertView.findViewById(R.id.item_image));
				return convertView;
			}
		};
		mGrid.getRefreshableView().setAdapter(mImageAdapter);
		mGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadImages();
			}

			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Requests the page after the last loaded one; mPage only advances when onUpdate
				// sees a non-empty result, so a failed request asks for the same page again.
				getTaskManager().getAlbumImagesMore(mAlbum.getAid(), mUser.id, mPage + 1);
			}
		});
		mGrid.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the whole loaded list and the tapped position, so the new instance opens
				// in pager mode on that image.
				startActivity(new Intent(AlbumActivity.this, AlbumActivity.class).putExtra(
						EXTRAS_IMAGES, mImages).putExtra(EXTRAS_INDEX, position));
			}
		});
		setRightButton(R.string.upload, new View.OnClickListener() {
			public void onClick(View v) {
				final CustomDialog dialog = new CustomDialog(AlbumActivity.this).setTitle(
						R.string.takePhoto);
				dialog.setSingleChoiceItems(R.array.takePhoto_method, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								d.dismiss();
								// 0 从相册选择，1 拍照；SendPhotoActivity 以 0 为拍照
								startActivityForResult(new Intent(AlbumActivity.this,
										SendPhotoActivity.class).putExtra("type", which == 0 ? 1 : 0)
										.putExtra("albumid", mAlbum.getAid())
										.putExtra("albumname", mAlbum.getName()), REQUEST_UPLOAD);
							}
						}).show();
			}
		});
		loadImages();
	}

	private void loadImages() {
		// Resetting to page 1 keeps a later pull-up from skipping pages after a refresh.
		mPage = 1;
		getTaskManager().getAlbumImages(mUser.id, mAlbum.getAid());
	}

	private void showImages(int index) {
		setContentView(R.layout.image_pager);
		setTitle(R.string.photo);
		mCommentAdapter = new CommentListAdapter(this);
		((ListView) findViewById(R.id.listview_root)).setAdapter(mCommentAdapter);
		mCommentEdit = (EditText) findViewById(R.id.input_message);
		findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String comment = mCommentEdit.getText().toString();
				if (TextUtils.isEmpty(comment)) {
					UIUtilities.showToast(AlbumActivity.this, R.string.comment_content_null);
				} else {
					getTaskManager().addImageComment(currentImage().pid, comment, mUser.id);
				}
			}
		});
		mPager = (ViewPager) findViewById(R.id.view_pager);
		mPager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return mImages.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Each page is inflated fresh and added to the container, and destroyItem removes it
			// again, so the pager holds only the pages it keeps alive.
			public Object instantiateItem(ViewGroup container, int position) {
				final Image image = mImages.get(position);
				ImageView view = (ImageView) LayoutInflater.from(AlbumActivity.this).inflate(
						R.layout.album_grid_image_item, container, false);
				ImageUtils.displayWebImage(image.url, view);
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(BigImageActivity.getViewIntent(AlbumActivity.this,
								Uri.parse(image.url)));
					}
				});
				container.addView(view);
				return view;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Every page change reloads the comments for the newly selected image.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				loadComments();
			}
		});
		// Selecting page 0 while page 0 is already current fires no onPageSelected, so the
		// comments are loaded explicitly after this call.
		mPager.setCurrentItem(index);
		loadComments();
	}

	private Image currentImage() {
		// With an empty image list the pager index is 0 and get(0) throws
		// IndexOutOfBoundsException.
		return mImages.get(mPager.getCurrentItem());
	}

	private void loadComments() {
		// Cleared before the request so the previous image's comments do not linger while code 38
		// brings in the new ones.
		mCommentAdapter.clear();
		getTaskManager().getImageComments(mUser.id, currentImage().pid);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful upload reloads the grid, starting again from page 1.
		if (requestCode == REQUEST_UPLOAD && resultCode == RESULT_OK) {
			loadImages();
		}
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// 相册列表、照片和照片评论各由显示它的界面处理
		boolean shown = (what == 34 || what == 51) && mAlbumAdapter != null
				|| (what == 36 || what == 37) && mImageAdapter != null
				|| (what == 38 || what == 40) && mCommentAdapter != null;
		if (!shown) {
			return;
		}
		// Only requests started from the grid end a pull refresh; the pager screen has no grid,
		// and code 51 comes from the dialog, not from a pull.
		if (what == 34 || what == 36 || what == 37) {
			mGrid.onRefreshComplete();
		}
		if (!successed) {
			onRequestFail(data);
			return;
		}
		switch (what) {
		case 34:
			mAlbumAdapter.add(((ListAlbumResult) data).getAlbums());
			break;
		case 36:
		case 37:
			ListImageResult result = (ListImageResult) data;
			if (what == 36) {
				// Code 36 is a fresh first page and replaces the list; code 37 is a further page
				// appended after it.
				mImages.clear();
			} else if (result.getCount() > 0) {
				mPage++;
			}
			mImages.addAll(result.getImages());
			mImageAdapter.notifyDataSetChanged();
			// 满一页才可能还有下一页
			mGrid.setMode(result.getCount() == PAGE_SIZE ? PullToRefreshBase.Mode.BOTH
					: PullToRefreshBase.Mode.PULL_FROM_START);
			break;
		case 38:
			mCommentAdapter.add(((ListCommentResult_sq) data).getComments(), false);
			break;
		case 40:
			if (((Result) data).isSucced()) {
				UIUtilities.showToast(this, R.string.comment_succed);
				mCommentEdit.setText("");
				// Reloads the comments of the image still on screen so the new comment shows up.
				loadComments();
			} else {
				UIUtilities.showToast(this, R.string.comment_fail);
			}
			break;
		case 51:
			UIUtilities.showToast(this, R.string.create_album_succed);
			getTaskManager().getAlbumes(mUser.id);
			break;
		}
	}
}
