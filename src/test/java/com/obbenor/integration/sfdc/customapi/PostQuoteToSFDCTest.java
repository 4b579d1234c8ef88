/*
 * Runs PostQuoteToSFDC.manageQuotes on examples/post-quote.xml and reads what it stored through
 * SciQuotingHelperBindingStub, keyed by the order's OrderHeaderKey. The tests cover several cases:
 * the numbering and parent links of the posted lines, and recommended lines being posted when
 * document type 0017 has no recommended line type. They also check that a quote without
 * DocumentType fails with SFDC0014, and that a wrong ACME password surfaces as SFDC0006 with the
 * fault's INVALID_LOGIN code attached.
 */
package com.obbenor.integration.sfdc.customapi;

import static com.obbenor.integration.sfdc.Examples.env;
import static com.obbenor.integration.sfdc.Examples.parse;
import static com.obbenor.integration.sfdc.Examples.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sforce.soap.schemas._class.scpq.SciQuotingHelper.SciQuotingHelperBindingStub;
import com.sforce.soap.schemas._class.scpq.SciQuotingHelper.Scpq__PrimaryQuoteLine__c;
import com.yantra.yfc.util.YFCException;

import org.junit.Test;

public class PostQuoteToSFDCTest {

	/**
	 * Must equal the OrderHeaderKey in examples/post-quote.xml, because the stored quote and its
	 * lines are looked up by it.
	 */
	private static final String ORDER_HEADER_KEY = "20261218090000000001";

	private final PostQuoteToSFDC api = new PostQuoteToSFDC();

	@Test
	public void postsQuoteWithNumberedPrimaryLines() throws Exception {
		api.manageQuotes(env(), parse(text("post-quote.xml")));

		assertEquals("Created - Pending Approval", SciQuotingHelperBindingStub.getStoredQuote(ORDER_HEADER_KEY).get("Scpq__Status__c"));
		Scpq__PrimaryQuoteLine__c[] lines = SciQuotingHelperBindingStub.getStoredQuoteLines(ORDER_HEADER_KEY);
		// The RECOMMENDED line and the zero-quantity line are left out.
		assertEquals(3, lines.length);
		assertEquals("LAPTOP-15", lines[0].get("Scpq__ItemID__c"));
		assertNull(lines[0].get("Scpq__ParentLineNo__c"));
		assertEquals("DOCK-USBC", lines[1].get("Scpq__ItemID__c"));
		assertEquals(2.0, lines[1].get("Scpq__LineNo__c"));
		assertEquals(1.0, lines[1].get("Scpq__ParentLineNo__c"));
		assertEquals(0.0, lines[1].get("Scpq__UnitPrice__c"));
		assertEquals("TRAINING", lines[2].get("Scpq__ItemID__c"));
		assertEquals(3.0, lines[2].get("Scpq__LineNo__c"));
	}

	@Test
	public void postsRecommendedLinesWhenNoRecommendedLineTypeIsConfigured() throws Exception {
		// No ORDER_LINE_TYPE_FOR_RECOMMENDED_ITEMS rule is held for document type 0017.
		api.manageQuotes(env(), parse(text("post-quote.xml").replace("DocumentType=\"0015\"", "DocumentType=\"0017\"")));

		Scpq__PrimaryQuoteLine__c[] lines = SciQuotingHelperBindingStub.getStoredQuoteLines(ORDER_HEADER_KEY);
		assertEquals(4, lines.length);
		assertEquals("CABLE-KIT", lines[2].get("Scpq__ItemID__c"));
	}

	@Test
	public void refusesQuoteWithoutDocumentType() throws Exception {
		String input = text("post-quote.xml").replace("DocumentType=\"0015\"", "");

		YFCException ex = assertThrows(YFCException.class, () -> api.manageQuotes(env(), parse(input)));
		assertEquals("SFDC0014", ex.getErrorCode());
	}

	@Test
	public void reportsTheLoginFaultsOwnCode() throws Exception {
		// The test relies on this system property taking precedence over the example password for
		// ACME; the finally block clears it so later tests log in with the example settings.
		System.setProperty("ycd.sfdc.ACME.password", "wrong");
		try {
			YFCException ex = assertThrows(YFCException.class, () -> api.manageQuotes(env(), parse(text("post-quote.xml"))));
			assertEquals("SFDC0006", ex.getErrorCode());
			// The fault's own code must be carried on the host error as the SFDCErrorCode
			// attribute, next to the generic login error code.
			assertEquals("INVALID_LOGIN", ex.getAttributes().get("SFDCErrorCode"));
		} finally {
			System.clearProperty("ycd.sfdc.ACME.password");
		}
	}
}
