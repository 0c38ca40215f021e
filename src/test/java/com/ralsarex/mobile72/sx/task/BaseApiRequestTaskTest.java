/*
 * Checks that BaseApiRequestTask.handleResponse decides the outcome from a reply's result field.
 * It uses a minimal subclass whose handler returns the reply's value field. A result of 1 yields
 * that value, -10000 throws TokenExpiresException, and 0 throws SchoolException carrying the desc
 * text.
 */
package com.ralsarex.mobile72.sx.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralsarex.mobile72.sx.exceptions.SchoolException;
import com.ralsarex.mobile72.sx.exceptions.TokenExpiresException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseApiRequestTaskTest {

	private static class EchoTask extends BaseApiRequestTask<String> {
		EchoTask() {
			// Passes null to the base constructor, because this test calls handleResponse directly
			// and never sends a request.
			super(null);
		}

		@Override
		protected String getCommandType() {
			return "echo";
		}

		@Override
		protected String onHandleResponse(JSONObject response) throws Exception {
			return response.getString("value");
		}
	}

	@Test
	public void resultCodeDecidesTheOutcome() throws Exception {
		EchoTask task = new EchoTask();
		assertEquals("v", task.handleResponse(new JSONObject("{\"result\":1,\"value\":\"v\"}")));
		try {
			task.handleResponse(new JSONObject("{\"result\":-10000,\"desc\":\"x\"}"));
			fail();
		} catch (TokenExpiresException expected) {
		}
		try {
			task.handleResponse(new JSONObject("{\"result\":0,\"desc\":\"密码错误\"}"));
			fail();
		} catch (SchoolException e) {
			assertEquals("密码错误", e.getDesc());
		}
	}
}
