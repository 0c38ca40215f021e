/*
 * Checks that TaskManager copes with a DataUpdateListener that unregisters itself inside onUpdate.
 * Each of the two listeners records the message type once and then removes itself. So the first
 * update is heard twice and the second is heard by no one, which gives [1, 1].
 */
package com.ralsarex.mobile72.sx.task;

import static org.junit.Assert.assertEquals;

import com.ralsarex.mobile72.sx.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	@Test
	public void listenersMayUnregisterThemselvesWhileNotified() {
		final TaskManager manager = new TaskManager();
		final List<Integer> heard = new ArrayList<Integer>();
		for (int i = 0; i < 2; i++) {
			manager.registerDataListener(new TaskManager.DataUpdateListener() {
				@Override
				public void onUpdate(int msgType, BaseData data, boolean result) {
					heard.add(msgType);
					manager.unregisterDataListener(this);
				}
			});
		}
		manager.updateResult(1, null, true);
		manager.updateResult(2, null, true);
		assertEquals("[1, 1]", heard.toString());
	}
}
