/*
 * Checks YCDNumberOfOrdersCheck on two inputs: the condition must hold for the OrderList in
 * examples/orders-check.xml and must not hold for a list with one Order. The condition name and
 * the empty map are the same in both calls.
 */
package com.obbenor.integration.sfdc.condition;

import static com.obbenor.integration.sfdc.Examples.env;
import static com.obbenor.integration.sfdc.Examples.parse;
import static com.obbenor.integration.sfdc.Examples.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

public class YCDNumberOfOrdersCheckTest {

	private final YCDNumberOfOrdersCheck condition = new YCDNumberOfOrdersCheck();

	@Test
	public void trueOnlyForTwoOrMoreOrders() throws Exception {
		assertTrue(condition.evaluateCondition(env(), "check", new HashMap<Object, Object>(), parse(text("orders-check.xml"))));
		assertFalse(condition.evaluateCondition(env(), "check", new HashMap<Object, Object>(), parse("<OrderList><Order/></OrderList>")));
	}
}
