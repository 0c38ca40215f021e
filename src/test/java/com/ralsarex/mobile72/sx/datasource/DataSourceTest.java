/*
 * Exercises DataSource directly against the app database, with no server involved. The tests cover
 * accounts and which one is default, and messages stored per account, box, month and type. They
 * also cover contact groups with their two filters. Finally they check that a failed save leaves
 * earlier rows in place.
 */
package com.ralsarex.mobile72.sx.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.Account;
import com.ralsarex.mobile72.sx.data.LocalSmsMeta;
import com.ralsarex.mobile72.sx.data.ParentClass;
import com.ralsarex.mobile72.sx.data.Sms;
import com.ralsarex.mobile72.sx.data.SmsContact;
import com.ralsarex.mobile72.sx.data.SmsContactGroup;
import com.ralsarex.mobile72.sx.datasource.database.DataSchema.AccountTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

	private final DataSource mDataSource = SchoolApp.getInstance().getDataSource();

	/**
	 * Password and token are derived from the name, and every call flags the account as default,
	 * so the latest call decides the default.
	 */
	private void addAccount(String name, int userType) {
		ContentValues values = new ContentValues();
		values.put(AccountTable.ACCOUNT_NAME, name);
		values.put(AccountTable.ACCOUNT_PASSWORD, "pw-" + name);
		values.put(AccountTable.XXT_ACCESS_TOKEN, "token-" + name);
		values.put(AccountTable.USER_TYPE, userType);
		values.put(AccountTable.IS_DEFAULT, AccountTable.FLAG_IS_DEFAULT_ACCOUNT);
		mDataSource.addAccount(values);
	}

	@Test
	public void theLastAddedAccountIsTheDefaultOne() {
		// Adding t1 then p1 makes p1 the default, with two accounts stored.
		addAccount("t1", 1);
		addAccount("p1", 3);
		Account account = mDataSource.getDefaultAccount();
		assertEquals("p1", account.getAccountName());
		assertEquals("token-p1", account.getXxtAccessToken());
		assertEquals(3, account.getUserType());
		assertEquals(2, mDataSource.getAccounts().length);

		// Adding t1 again makes it the default without adding a third account, so a name is stored
		// only once.
		addAccount("t1", 1);
		assertEquals("t1", mDataSource.getDefaultAccount().getAccountName());
		assertEquals(2, mDataSource.getAccounts().length);

		// Clearing the default leaves no default account; deleting t1 leaves p1 as the only entry.
		mDataSource.clearDefaultAccount();
		assertNull(mDataSource.getDefaultAccount());
		mDataSource.deleteAccount("t1");
		assertEquals("p1", mDataSource.getAccounts()[0].getAccountName());
	}

	private Sms sms(long id, String content) {
		Sms sms = new Sms();
		sms.setId(id);
		sms.setContent(content);
		// A fixed timestamp, since the tests key messages by the month argument, not by this
		// value.
		sms.setTimestamp("2014-05-01 08:00:00");
		return sms;
	}

	private List<Long> ids(List<LocalSmsMeta> list) {
		List<Long> ids = new ArrayList<Long>();
		for (LocalSmsMeta sms : list) {
			ids.add(sms.getId());
		}
		return ids;
	}

	@Test
	public void messagesAreKeptByBoxMonthAndType() {
		// The arguments are account, box, type, month, messages and append. Box 1 is read back as
		// inbox and box 2 as outbox, as the asserts below show.
		mDataSource.insertSms("p1", 1, 2, "201405", Arrays.asList(sms(1, "a"), sms(2, "b")), false);
		mDataSource.insertSms("p1", 1, 3, "201405", Arrays.asList(sms(3, "c")), false);
		mDataSource.insertSms("p1", 2, 2, "201405", Arrays.asList(sms(4, "d")), false);
		mDataSource.insertSms("p1", 1, 2, "201404", Arrays.asList(sms(5, "e")), false);

		// A type of -1 returns every type. For 201405 the inbox holds 1 and 2 (type 2) and 3 (type
		// 3); type 3 alone gives only 3; the outbox holds 4.
		assertEquals(Arrays.asList(1L, 2L, 3L), ids(mDataSource.getHomeInboxSms("p1", "201405", -1)));
		assertEquals(Arrays.asList(3L), ids(mDataSource.getHomeInboxSms("p1", "201405", 3)));
		assertEquals(Arrays.asList(4L), ids(mDataSource.getHomeOutboxSms("p1", "201405", -1)));
		assertEquals("e", mDataSource.getHomeInboxSms("p1", "201404", 2).get(0).getContent());

		// a new first page replaces the stored one, a further page is appended
		mDataSource.insertSms("p1", 1, 2, "201405", Arrays.asList(sms(6, "f")), false);
		mDataSource.insertSms("p1", 1, 2, "201405", Arrays.asList(sms(7, "g")), true);
		// Message 6 replaced type 2's stored 1 and 2 but left type 3's message 3 in place, and 7
		// was added after it.
		assertEquals(Arrays.asList(3L, 6L, 7L), ids(mDataSource.getHomeInboxSms("p1", "201405", -1)));
	}

	/**
	 * Contact ids are group id * 100 + index, so group 1's second contact gets id 101.
	 */
	private SmsContactGroup group(long id, String name, String... tels) {
		SmsContactGroup group = new SmsContactGroup();
		group.setId(id);
		group.setName(name);
		group.setMemberNum(tels.length);
		List<SmsContact> contacts = new ArrayList<SmsContact>();
		for (int i = 0; i < tels.length; i++) {
			SmsContact contact = new SmsContact();
			contact.setId(id * 100 + i);
			contact.setName(name + i);
			contact.setProvince("");
			contact.setOrderDes("");
			contact.setTelphone(tels[i]);
			contacts.add(contact);
		}
		group.setContact(contacts);
		return group;
	}

	@Test
	public void contactsAreKeptByGroup() {
		// Phone numbers given as the string "null" are what the phone-number filter treats as
		// missing.
		mDataSource.insertHomeSmsContact("t1", Arrays.asList(group(1, "一班", "139", "null"),
				group(2, "二班", "null")));
		mDataSource.insertJobSmsContact("t1", Arrays.asList(group(9, "教师组", "138")));

		List<SmsContactGroup> home = mDataSource.getHomeSmsContactGroups("t1", false, false);
		assertEquals(2, home.size());
		assertEquals("一班", home.get(0).getName());
		assertEquals(2, home.get(0).getContact().size());
		// 101 comes from group 1 * 100 + index 1.
		assertEquals(101L, home.get(0).getContact().get(1).getId());

		// without a phone number a contact is left out, and so is a group left empty
		List<SmsContactGroup> withTel = mDataSource.getHomeSmsContactGroups("t1", false, true);
		// Group 1 keeps only "139" and group 2, whose only number is "null", is dropped.
		assertEquals(1, withTel.size());
		assertEquals("139", withTel.get(0).getContact().get(0).getTelphone());

		// With the first flag set, groups come back without their contacts loaded.
		assertTrue(mDataSource.getHomeSmsContactGroups("t1", true, false).get(0).getContact() == null);
		assertEquals("教师组", mDataSource.getJobSmsContactGroups("t1", false, false).get(0).getName());

		// A new home insert replaces all stored home groups, so only "三班" remains.
		mDataSource.insertHomeSmsContact("t1", Arrays.asList(group(3, "三班", "137")));
		assertEquals(1, mDataSource.getHomeSmsContactGroups("t1", false, false).size());
	}

	@Test
	public void aFailedSaveKeepsWhatWasStored() {
		mDataSource.insertHomeSmsContact("t1", Arrays.asList(group(1, "一班", "139")));
		// The cast makes varargs pass an array holding one null number instead of a null array;
		// that null number fails the whole save, which returns false.
		assertFalse(mDataSource.insertHomeSmsContact("t1", Arrays.asList(group(2, "二班", (String) null))));
		assertEquals("一班", mDataSource.getHomeSmsContactGroups("t1", false, false).get(0).getName());

		addAccount("p1", 3);
		ParentClass child = new ParentClass();
		child.setChildName("李小明");
		child.setClassName("一年级一班");
		mDataSource.insertParentClass("p1", Arrays.asList(child));
		ParentClass unnamed = new ParentClass();
		unnamed.setClassName("一年级二班");
		mDataSource.insertParentClass("p1", Arrays.asList(unnamed));
		// The second insert lacks a child name, and the first child is still stored.
		assertEquals("李小明", mDataSource.getDefaultAccount().getParentClass()[0].getChildName());
	}
}
