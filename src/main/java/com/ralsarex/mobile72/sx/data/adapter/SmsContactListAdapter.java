/*
 * Backs an expandable list of contact groups with check boxes. Selection state lives in the flags
 * on the SmsContactGroup and SmsContact objects themselves. Group clicks, contact clicks and
 * selecteAllContact change only contacts whose isOrdered is true. Each of them then rewrites the
 * label of the supplied check-all CheckBox and calls notifyDataSetChanged, so getGroupView and
 * getChildView redraw from the flags. In MULTI mode getSelectedContactIds gathers every ordered,
 * selected contact; in RADIO mode it returns only the contact held in mCheckedContact. ShowMode
 * ONLY_GROUP hides members by reporting zero children.
 */
package com.ralsarex.mobile72.sx.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.data.SmsContact;
import com.ralsarex.mobile72.sx.data.SmsContactGroup;

import java.util.ArrayList;
import java.util.List;

public class SmsContactListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The adapter keeps this one list object for its whole life; getSmsContactGroups hands out
	 * this same list, so changes made through it show only after notifyDataSetChanged.
	 */
	private List<SmsContactGroup> mGroups = new ArrayList<SmsContactGroup>();
	private ShowMode mShowMode;
	private ChooseMode mChooseMode;
	private boolean mCanChooseGroup;
	/**
	 * Only its text is written here, by isSelectedAllNum, which uses it without a null check, so a
	 * non-null box must be passed to the constructor.
	 */
	private CheckBox mCheckBoxAll;
	private boolean checkAll;

	public enum ShowMode {
		ONLY_GROUP, // 仅显示组，不显示组成员
		All,
	}

	public enum ChooseMode {
		RADIO, // 单选
		MULTI; // 多选
	}

	/**
	 * In RADIO mode this is the single selected contact, or null; onChildCheckBoxClick keeps it
	 * and the contacts' flags in step.
	 */
	private SmsContact mCheckedContact;

	private OnContactSelectedChangedListener mListener;

	public SmsContactListAdapter(Context context,
			ShowMode showMode, CheckBox checkBoxAll) {
		// Defaults to multiple choice with group choosing enabled.
		this(context, showMode, ChooseMode.MULTI, true, checkBoxAll);
	}

	public SmsContactListAdapter(Context context, ShowMode showMode,
			ChooseMode chooseMode, boolean canChooseGroup, CheckBox checkBoxAll) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mShowMode = showMode;
		mChooseMode = chooseMode;
		mCanChooseGroup = canChooseGroup;
		mCheckBoxAll = checkBoxAll;
		checkAll = false;
	}

	public List<SmsContactGroup> getSmsContactGroups() {
		return mGroups;
	}

	public void setShowMode(ShowMode showMode) {
		mShowMode = showMode;
		notifyDataSetChanged();
	}

	public void setChooseMode(ChooseMode chooseMode) {
		mChooseMode = chooseMode;
		notifyDataSetChanged();
	}

	public int getSendMode() {
		return 0;
	}

	public boolean isEmpty() {
		return mGroups.isEmpty();
	}

	/**
	 * The first flag keeps a comma from leading the result; for ordered, selected contacts with
	 * ids 3, 7 and 9 the result is "3,7,9", and with none it is an empty string.
	 */
	public String getSelectedContactIds() {
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		if (mChooseMode == ChooseMode.RADIO) {
			if (mCheckedContact != null) {
				builder.append(mCheckedContact.getId());
			}
		} else if (mChooseMode == ChooseMode.MULTI) {
			for (SmsContactGroup group : mGroups) {
				for (SmsContact contact : group.getContact()) {
					// Both flags are required, so a contact that is selected but not ordered is
					// left out.
					if (contact.isOrdered() && contact.isSelected()) {
						if (first) {
							first = false;
						} else {
							builder.append(",");
						}
						builder.append(contact.getId());
					}
				}
			}
		}
		return builder.toString();
	}

	public void setSmsContactGroups(List<SmsContactGroup> groups) {
		// Clearing and refilling keeps the same list object that getSmsContactGroups returned; a
		// null argument makes addAll throw.
		mGroups.clear();
		mGroups.addAll(groups);
		notifyDataSetChanged();
	}

	public void setOnContactSelectedChangedListener(
			OnContactSelectedChangedListener listener) {
		mListener = listener;
	}

	// 全选功能
	public void selecteAllContact(boolean isCheck) {
		int num = 0;
		int size = mGroups.size();
		for (int i = 0; i < size; i++) {
			SmsContactGroup mGroup = mGroups.get(i);
			mGroup.setSelected(isCheck);
			List<SmsContact> mConList = mGroups.get(i).getContact();
			for (SmsContact mSmsContact : mConList) {
				if (mSmsContact.isOrdered()) {
					num++;
					mSmsContact.setSelected(isCheck);
				}
			}
		}
		isSelectedAllNum();
		checkAll = isCheck;
		this.notifyDataSetChanged();
	}

	// 部分选择功能
	public void selecteGroupContact(boolean isCheck, int groupPosition) {
		// groupPosition must be a valid index or get throws; non-ordered members keep their
		// current flag.
		SmsContactGroup mGroup = mGroups.get(groupPosition);
		mGroup.setSelected(isCheck);
		List<SmsContact> mConList = mGroups.get(groupPosition).getContact();
		for (SmsContact mSmsContact : mConList) {
			if (mSmsContact.isOrdered()) {
				mSmsContact.setSelected(isCheck);
			}
		}
		isSelectedAllNum();
		this.notifyDataSetChanged();
	}

	// 判断是否全选与未选
	private boolean isSelectedAll() {
		int size = mGroups.size();
		for (int i = 0; i < size; i++) {
			List<SmsContact> mConList = mGroups.get(i).getContact();
			for (int j = 0; j < mConList.size(); j++) {
				SmsContact mSmsContact = mConList.get(j);
				if (mSmsContact.isOrdered()) {
					if (!mSmsContact.isSelected()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	// 全选时显示的人数
	private void isSelectedAllNum() {
		int num = 0;
		int size = mGroups.size();
		for (int i = 0; i < size; i++) {
			List<SmsContact> mConList = mGroups.get(i).getContact();
			for (SmsContact mSmsContact : mConList) {
				if (mSmsContact.isSelected()) {
					num++;
				}
			}
		}
		// 全选（ 55人 ）
		mCheckBoxAll.setText("  全选（ " + num + "人 \uFF09");
	}

	// 显示组里选择的人数与总人数的对比
	private String isSelectedGroupNum(int groupPosition) {
		// Builds "selected/total" for one group, where total includes non-ordered contacts; 4
		// selected out of 10 gives "4/10".
		int num = 0;
		List<SmsContact> mConList = mGroups.get(groupPosition).getContact();
		for (SmsContact mSmsContact : mConList) {
			if (mSmsContact.isSelected()) {
				num++;
			}
		}
		String numStr = num + "/"
				+ mGroups.get(groupPosition).getContact().size();
		return numStr;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// ONLY_GROUP reports no children, so groups show no members; a null contact list also
		// counts as empty.
		return mShowMode == ShowMode.ONLY_GROUP ? 0
				: (mGroups.get(groupPosition).getContact() != null ? mGroups
						.get(groupPosition).getContact().size() : 0);
	}

	@Override
	public SmsContactGroup getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public SmsContact getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).getContact().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so an id names a row only until the
		// data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public boolean isGroupSelectedAll(int groupPosition) {
		// Goes through getChildrenCount, so in ONLY_GROUP mode the loop runs zero times and the
		// result is true.
		int childCount = getChildrenCount(groupPosition);
		for (int i = 0; i < childCount; i++) {
			SmsContact child = getChild(groupPosition, i);
			if (child.isOrdered()) {
				if (!child.isSelected()) {
					// 该组有未选中的人
					return false;
				}
			}
		}
		// 该组有成员都被选中(或者都不可以选中)
		return true;
	}

	public boolean isAllNoOrder(int groupPosition) {
		// Likewise true in ONLY_GROUP mode or when a group has no members.
		int childCount = getChildrenCount(groupPosition);
		for (int i = 0; i < childCount; i++) {
			SmsContact child = getChild(groupPosition, i);
			if (child.isOrdered()) {
				// 该组有可以选择的人
				return false;
			}
		}
		// 该组不可选
		return true;
	}

	/**
	 * Flips only ordered members and leaves the group's own flag unchanged.
	 */
	private void chooseGroup(int groupPosition, boolean isCheck) {
		int childCount = getChildrenCount(groupPosition);
		for (int i = 0; i < childCount; i++) {
			SmsContact child = getChild(groupPosition, i);
			if (child.isOrdered()) {
				child.setSelected(isCheck);
			}
		}
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.sms_contact_group_item, parent, false);
		}
		final SmsContactGroup item = getGroup(groupPosition);
		TextView name = (TextView) convertView.findViewById(R.id.group_name);
		TextView choose_number = (TextView) convertView.findViewById(R.id.choose_number);

		name.setText(item.getName());

		final CheckBox ck = ((CheckBox) convertView.findViewById(R.id.check_box));

		// For 4 of 10 selected the label reads "选择   4/10 人".
		String mNum = isSelectedGroupNum(groupPosition);
		// 选择   10 人
		choose_number.setText("选择   " + mNum +" 人");
		if (mChooseMode == ChooseMode.MULTI) {
			ck.setVisibility(View.VISIBLE);
			ck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The listener runs before selecteGroupContact, so item.isSelected() still
						// holds the old value there; the value passed is the state being applied.
						mListener.onContactGroupSelectedChanged(!item.isSelected(), groupPosition);
					}

					//组选和单选的关联
					selecteGroupContact(!item.isSelected(),groupPosition);
					isSelectedAllNum();
				}
			});
			// Set on every bind because a recycled row may still show another group's checked
			// state.
			if (item.isSelected()) {
				ck.setChecked(true);
			} else {
				ck.setChecked(false);
			}
		} else if (mChooseMode == ChooseMode.RADIO) {
			// In RADIO mode the group box is hidden, so a whole group cannot be chosen from its
			// header.
			ck.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void onGroupCheckBoxClick(int groupPosition,
			SmsContactGroup selectGroup) {
		chooseGroup(groupPosition, !selectGroup.isSelected());
		this.notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sms_contact_item,
					parent, false);
		}
		final SmsContact item = getChild(groupPosition, childPosition);

		TextView name = (TextView) convertView.findViewById(R.id.contact_name);
		name.setText(item.getName());

		name = (TextView) convertView.findViewById(R.id.contact_order_desc);
		name.setText(item.getOrderDes());

		CheckBox ck = ((CheckBox) convertView.findViewById(R.id.check_box));

		// Only ordered contacts react to clicks; the else branch removes the listener and unchecks
		// the box, because a recycled row may still carry both from an ordered contact.
		if (item.isOrdered()) {
			ck.setChecked(item.isSelected());
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.sms_contact_order));
			// The click is attached to the whole row, so tapping anywhere on it toggles the
			// contact.
			convertView.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View v) {
                	onChildCheckBoxClick(item);
                	isSelectedAllNum();
                }
            });
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.sms_contact_no_order));
			convertView.setOnClickListener(null);
			ck.setChecked(false);
		}

		return convertView;
	}

	/**
	 * Changes only the contact's flag; the group's own flag is not updated.
	 */
	private void onChildCheckBoxClick(final SmsContact item) {
		if (mChooseMode == ChooseMode.MULTI) {
			item.setSelected(!item.isSelected());
			isSelectedAllNum();

			this.notifyDataSetChanged();
		} else if (mChooseMode == ChooseMode.RADIO) {
			// With A selected, clicking B clears A, selects B and stores B; clicking B again
			// clears it and sets mCheckedContact to null.
			if (item.isSelected()) {
				item.setSelected(false);
				mCheckedContact = null;
				this.notifyDataSetChanged();
			} else {
				if (mCheckedContact != null) {
					mCheckedContact.setSelected(false);
				}
				item.setSelected(true);
				mCheckedContact = item;
				this.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Called from a group check box click with the state being applied and that group's position.
	 */
	public interface OnContactSelectedChangedListener {
		void onContactGroupSelectedChanged(boolean isCheck, int groupPosition);
	}

}
