/*
 * Grid adapter for Album items: add replaces the whole list and clear empties it. When no view is
 * recycled, getView inflates album_grid_cover_item. On every call it then looks up the cover image
 * and name views and fills them from the album at that position.
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.Album;
import com.ralsarex.mobile72.sx.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    /**
     * Returned by getMinId when no albums are loaded.
     */
    public static final int NO_DATA = -1;
    private List<Album> mAlbums = new ArrayList<Album>();
    private LayoutInflater mLayoutInflater;

    public AlbumListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void clear() {
        mAlbums.clear();
        notifyDataSetChanged();
    }

    public void add(List<Album> data) {
        mAlbums.clear();
        mAlbums.addAll(data);
        notifyDataSetChanged();
    }

    public long getMinId() {
        // Reads the aid of the last album, so aids 30, 20, 10 give 10; an empty list gives NO_DATA
        // (-1) instead of calling get(-1).
        return mAlbums.size() > 0 ? getItem(getCount() - 1).getAid()
                : NO_DATA;
    }

    @Override
    public int getCount() {
        return mAlbums.size();
    }

    @Override
    public Album getItem(int position) {
        return mAlbums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.album_grid_cover_item, parent,
                    false);
        }
        Album album = getItem(position);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.album_cover_image);
        // Called on every bind, so a recycled cell is pointed at the new album's URL.
        ImageUtils.displayWebImage(album.getUrl(),
                imgView);
        TextView txtView = (TextView) convertView.findViewById(R.id.album_name);
        txtView.setText(album.getName());
        return convertView;
    }
}
