/*
 * Runs MassageQuotes on quote orders and checks the Status text it sets and the ItemShortDesc each
 * Item gets. statusAfter builds an ACME order of document type 0015 with exactly one hold, so the
 * last test can trace how hold type, hold status, Status, MaxOrderStatus and OverallStatus choose
 * the text or leave Status unset. The second test checks that the call leaves no API template on
 * the environment.
 */
package com.obbenor.integration.sfdc.customapi;

import static com.obbenor.integration.sfdc.Examples.env;
import static com.obbenor.integration.sfdc.Examples.parse;
import static com.obbenor.integration.sfdc.Examples.root;
import static com.obbenor.integration.sfdc.Examples.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MassageQuotesTest {

	private final MassageQuotes api = new MassageQuotes();

	@Test
	public void setsStatusAndCatalogDescriptions() throws Exception {
		YFCElement order = root(api.massageQuotes(env(), parse(text("massage-quote.xml"))));

		assertEquals("Created - Pending Approval", order.getAttribute("Status"));
		List<String> descriptions = new ArrayList<String>();
		for (YFCElement item : order.getElementsByTagName("Item")) {
			descriptions.add(item.getAttribute("ItemShortDesc"));
		}
		// LAPTOP-15 takes its EACH description, not the PALLET one; CABLE-KIT is not in the catalog.
		assertEquals(List.of("15 inch business laptop", "USB-C docking station", "Cable kit"), descriptions);
	}

	@Test
	public void leavesNoApiTemplateOnTheEnvironment() throws Exception {
		YCPContext env = env();
		api.massageQuotes(env, parse(text("massage-quote.xml")));

		// A template left on the environment would shape later calls of these APIs made with the
		// same environment.
		assertNull(env.getApiTemplate("getRuleDetails"));
		assertNull(env.getApiTemplate("getItemListForOrdering"));
	}

	private String statusAfter(String orderAttributes, String holdType, String holdStatus) throws Exception {
		String order = "<Order EnterpriseCode=\"ACME\" DocumentType=\"0015\" " + orderAttributes + "><OrderHoldTypes>"
				+ "<OrderHoldType HoldType=\"" + holdType + "\" Status=\"" + holdStatus + "\"/></OrderHoldTypes></Order>";
		return root(api.massageQuotes(env(), parse(order))).getAttribute("Status");
	}

	@Test
	public void statusFollowsTheConfiguredApprovalHold() throws Exception {
		// Only a QUOTE_APPROVAL hold counts: status 1100 gives Pending Approval and 1200 Approval
		// Rejected. A Draft order at MaxOrderStatus 1000 gets the Draft prefix but at 1100 stays
		// plain Draft, and OverallStatus 1100 leaves Status unset.
		assertEquals("Created - Pending Approval", statusAfter("", "QUOTE_APPROVAL", "1100"));
		assertEquals("Created - Approval Rejected", statusAfter("", "QUOTE_APPROVAL", "1200"));
		assertNull(statusAfter("", "CREDIT_CHECK", "1100"));
		assertEquals("Draft - Pending Approval", statusAfter("Status=\"Draft\" MaxOrderStatus=\"1000\"", "QUOTE_APPROVAL", "1100"));
		assertEquals("Draft", statusAfter("Status=\"Draft\" MaxOrderStatus=\"1100\"", "QUOTE_APPROVAL", "1100"));
		assertNull(statusAfter("OverallStatus=\"1100\"", "QUOTE_APPROVAL", "1100"));
	}
}
