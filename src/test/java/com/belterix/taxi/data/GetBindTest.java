/*
 * Feeds GetBind.parseBindList replies shaped like get_bind's: an array whose first object holds a
 * string flag and, on success, a bindList of accounts.
 */
package com.belterix.taxi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** get_bind replies as the stand-in web API sends them. */
@RunWith(RobolectricTestRunner.class)
public class GetBindTest {

	@Test
	public void cardAndAlipayAccountsInOrder() {
		// The accounts must come back in array order, with each field kept as a string. Here
		// accType 1 is the bank card and 2 the Alipay entry.
		ArrayList<GetBind> list = GetBind.parseBindList("[{\"flag\":\"true\",\"jsonStr\":\"\",\"bindList\":["
				+ "{\"id\":\"7\",\"accType\":\"1\",\"btName\":\"中国银行\",\"account\":\"6216600000001234\"},"
				+ "{\"id\":\"8\",\"accType\":\"2\",\"btName\":\"支付宝\",\"account\":\"driver@example.com\"}]}]");
		assertEquals(2, list.size());
		assertEquals("7", list.get(0).getId());
		assertEquals("1", list.get(0).getAccType());
		assertEquals("中国银行", list.get(0).getBtName());
		assertEquals("6216600000001234", list.get(0).getAccount());
		assertEquals("8", list.get(1).getId());
		assertEquals("2", list.get(1).getAccType());
		assertEquals("driver@example.com", list.get(1).getAccount());
	}

	@Test
	public void failureFlagGivesNull() {
		// With flag false there is no bindList, and the parser returns null rather than an empty
		// list.
		assertNull(GetBind.parseBindList("[{\"flag\":\"false\",\"jsonStr\":\"未绑定账号\"}]"));
	}
}
