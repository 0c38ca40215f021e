/*
 * Parses an SMS contact book from JSON. Each entry of groupList becomes a SmsContactGroup holding
 * the SmsContacts from its group_members array.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信联系人
 */
public class ListSmsContact extends BaseData {

	private static final long serialVersionUID = 6776818898286560051L;

	private List<SmsContactGroup> smsContact;

	public static ListSmsContact fromJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray = obj.getJSONArray("groupList");
		int groupNum = jsonArray.length();
		ListSmsContact result = new ListSmsContact();
		result.smsContact = new ArrayList<SmsContactGroup>(groupNum);

		for (int i = 0; i < groupNum; i++) {
			// Every field is read with a get method, so a single missing or wrongly typed key
			// throws JSONException and the whole parse fails.
			JSONObject groupObj = jsonArray.getJSONObject(i);
			SmsContactGroup group = new SmsContactGroup();
			group.setId(groupObj.getLong("group_id"));
			group.setName(groupObj.getString("group_name"));
			// The member count comes from group_members_count as sent, not from the length of the
			// group_members array parsed below.
			group.setMemberNum(groupObj.getInt("group_members_count"));
			JSONArray jsonContactArr = groupObj.getJSONArray("group_members");
			int contactNum = jsonContactArr.length();
			// The list is sized to the array's length, so an empty group_members gives the group
			// an empty list rather than null.
			List<SmsContact> contactList = new ArrayList<SmsContact>(contactNum);
			for (int j = 0; j < contactNum; j++) {
				JSONObject contactJ = jsonContactArr.getJSONObject(j);
				SmsContact contact = new SmsContact();
				contact.setId(contactJ.getLong("id"));
				contact.setName(contactJ.getString("name"));
				contact.setOrderDes(contactJ.getString("order_des"));
				contact.setOrderStatus(contactJ.getInt("order_status"));
				contact.setProvince(contactJ.getString("province_add"));
				contact.setTelphone(contactJ.getString("tel"));
				contactList.add(contact);
			}
			group.setContact(contactList);
			result.smsContact.add(group);
		}
		return result;
	}

	public List<SmsContactGroup> getSmsContact() {
		return smsContact;
	}

	public void setSmsContact(List<SmsContactGroup> smsContact) {
		this.smsContact = smsContact;
	}

}
