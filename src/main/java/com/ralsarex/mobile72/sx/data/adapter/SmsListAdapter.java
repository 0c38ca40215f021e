/*
 * Shows SMS rows built from LocalSmsMeta items. Data comes in through the add overloads, which
 * replace or append, or through addSearchData, which copies Sms objects field by field into new
 * LocalSmsMeta items. Every change calls notifyDataSetChanged. getView caches each row's TextViews
 * in a ViewHolder stored as the view's tag.
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.LocalSmsMeta;
import com.ralsarex.mobile72.sx.data.Sms;

import java.util.ArrayList;
import java.util.List;

public class SmsListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<LocalSmsMeta> mData = new ArrayList<LocalSmsMeta>();
	
	public SmsListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void add(List<LocalSmsMeta> data, boolean append) {
		// With append false the old rows are dropped first; with true new rows go after them. A
		// null list makes addAll throw.
		if(!append)mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}
	public void add(List<LocalSmsMeta> data) {
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * A null argument empties the list instead of leaving the old rows shown.
	 */
	public void addSearchData(List<Sms> data){
		if(data != null){
			List<LocalSmsMeta> list=new ArrayList<LocalSmsMeta>();
			for(int i=0;i<data.size();i++){
				Sms tmp=data.get(i);
				LocalSmsMeta meta=new LocalSmsMeta();
				meta.setId(tmp.getId());
				meta.setContent(tmp.getContent());
				meta.setReceiver(tmp.getReceiver());
				meta.setSender(tmp.getSender());
				meta.setSenderId(tmp.getSenderId());
				meta.setStudentId(tmp.getSenderId());
				meta.setTimestamp(tmp.getTimestamp());
				meta.setType(tmp.getType());
				list.add(meta);
			}
			mData.clear();
			mData.addAll(list);
			notifyDataSetChanged();
		}else{
			mData.clear();
			notifyDataSetChanged();
		}
		
	}

	public void clear(){
		mData.clear();
		notifyDataSetChanged();
	}
	
	public long getLastSmsId(){
		// Returns the id of the last row, or 0 when empty; rows with ids 12, 15 and 20 give 20.
		int count = mData.size();
		return (count > 0) ? mData.get(count-1).getId() : 0;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public LocalSmsMeta getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id is not tied to a message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its views are looked up once; later binds reuse them
		// through the tag.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.sms_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.item_name));
			holder.dateView = ((TextView) convertView
					.findViewById(R.id.item_date));
			holder.contentView = ((TextView) convertView
					.findViewById(R.id.item_content));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		LocalSmsMeta item = getItem(position);
		String receiver = item.getReceiver();
		String sender = item.getSender();
		
		// The receiver is preferred over the sender; when both are empty the name is cleared, so a
		// recycled row does not keep its previous name.
		if(!TextUtils.isEmpty(receiver)){
			holder.nameView.setText(receiver);
		}else if(!TextUtils.isEmpty(sender)){
			holder.nameView.setText(sender);
		}else{
			holder.nameView.setText("");
		}
		holder.dateView.setText(item.getTimestamp());
		holder.contentView.setText(item.getContent());
		
		return convertView;
	}

	/**
	 * Holds a row's three TextViews so findViewById runs only when the row is created.
	 */
	static class ViewHolder{
		public TextView nameView;
		public TextView dateView;
		public TextView contentView;
	}
}
