/*
 * Shows a list of class names. ParentClass and TeacherClass arrays are each mapped into UserClass
 * values holding an id and a name. Every addData overload ends in addData(List), which replaces
 * the contents and refreshes the list.
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.ParentClass;
import com.ralsarex.mobile72.sx.data.TeacherClass;

import java.util.ArrayList;
import java.util.List;

public class UserClassListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<UserClass> mData = new ArrayList<UserClass>();

	/**
	 * The common shape both array types are mapped into; getView shows only name.
	 */
	public static class UserClass{
		public long id;
		public String name;
	}
	
	public UserClassListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces rather than appends; a null list makes addAll throw.
	 */
	public void addData(List<UserClass> data){
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	public void addData(ParentClass[] parentClasses) {
		addData(toUserClassList(parentClasses));
	}
	
	public void addData(TeacherClass[] teacherClasses) {
        addData(toUserClassList(teacherClasses));
    }

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public UserClass getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the class id is read from getItem(position).id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.class_list_item, parent, false);
		}
		UserClass item = getItem(position);
		TextView nameView = ((TextView) convertView.findViewById(R.id.item_text));
		// A TextView has to be selected to run a marquee, if its layout enables one.
		nameView.setSelected(true);
		nameView.setText(item.name);
		
		return convertView;
	}

	static List<UserClass> toUserClassList(ParentClass[] array) {
		// The list is sized to the array; a null array or null element throws. Each element gives
		// its class id and class name.
		List<UserClass> list = new ArrayList<UserClass>(array.length);
		for (int i = 0; i < array.length; i++) {
			UserClass uc = new UserClass();
			uc.id = array[i].getClassId();
			uc.name = array[i].getClassName();
			list.add(uc);
		}
		return list;
	}
	
	static List<UserClass> toUserClassList(TeacherClass[] array) {
        // Same mapping for teachers, reading getId and getName.
        List<UserClass> list = new ArrayList<UserClass>(array.length);
        for (int i = 0; i < array.length; i++) {
            UserClass uc = new UserClass();
            uc.id = array[i].getId();
            uc.name = array[i].getName();
            list.add(uc);
        }
        return list;
    }
}
