/*
 * Runs CreateQuotesWithDataFromSFDC on examples/create-quote.xml and reads the host back through
 * YIFClientFactory's API. The first test checks the quote's bill-to customer, EnteredBy user,
 * currency and addresses. It then repeats the same input to show that a second quote is made while
 * the customer, its contact and the opportunity are each stored once. The second test checks the
 * error codes for a missing OpportunityID, an id the org lacks, and an opportunity whose contact
 * is refused.
 */
package com.obbenor.integration.sfdc.customapi;

import static com.obbenor.integration.sfdc.Examples.env;
import static com.obbenor.integration.sfdc.Examples.parse;
import static com.obbenor.integration.sfdc.Examples.root;
import static com.obbenor.integration.sfdc.Examples.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.util.YFCException;

import org.junit.Test;

public class CreateQuotesWithDataFromSFDCTest {

	private final CreateQuotesWithDataFromSFDC api = new CreateQuotesWithDataFromSFDC();

	/**
	 * getElementsByTagName searches all descendants of the answer's root, so nested elements such
	 * as CustomerContact are counted along with top-level ones.
	 */
	private int hostRecords(String apiName, String input, String type) throws Exception {
		return root(YIFClientFactory.getInstance().getApi().invoke(env(), apiName, parse(input))).getElementsByTagName(type).getLength();
	}

	@Test
	public void createsQuoteFromOpportunityAndStoresCustomerOnce() throws Exception {
		YFCElement order = root(api.createQuotes(env(), parse(text("create-quote.xml"))));

		assertNotNull(order.getAttribute("OrderHeaderKey"));
		assertEquals("001A0000001AbC1", order.getAttribute("BillToID"));
		assertEquals("005A00000012346AAA", order.getAttribute("EnteredBy"));
		assertEquals("USD", order.getChildElement("PriceInfo").getAttribute("Currency"));
		YFCElement billTo = order.getChildElement("PersonInfoBillTo");
		assertEquals("Suite 200", billTo.getAttribute("AddressLine2"));
		assertEquals("62701", billTo.getAttribute("ZipCode"));
		assertEquals("62703", order.getChildElement("PersonInfoShipTo").getAttribute("ZipCode"));

		YFCElement second = root(api.createQuotes(env(), parse(text("create-quote.xml"))));
		// Different OrderHeaderKeys prove a second quote was made, and the counts of one below
		// prove the customer, contact and opportunity were reused rather than stored again.
		assertNotEquals(order.getAttribute("OrderHeaderKey"), second.getAttribute("OrderHeaderKey"));
		assertEquals(1, hostRecords("getCustomerList", "<Customer CustomerID=\"001A0000001AbC1\"/>", "Customer"));
		assertEquals(1, hostRecords("getCustomerList", "<Customer CustomerID=\"001A0000001AbC1\"/>", "CustomerContact"));
		assertEquals(1, hostRecords("getOpportunityList", "<Opportunity OpportunityID=\"006A0000004XyZ1AAA\"/>", "Opportunity"));
	}

	@Test
	public void refusesMissingOpportunityAndIncompleteContact() throws Exception {
		// %s takes the OpportunityID attribute, so one template gives the missing, unknown and
		// refused cases; the empty string drops the attribute entirely.
		String input = "<Opportunity EnterpriseCode=\"ACME\" %s SessionID=\"s1\" OpportunityDocType=\"0014\" QuoteDocType=\"0015\"/>";

		YFCException missing = assertThrows(YFCException.class, () -> api.createQuotes(env(), parse(String.format(input, ""))));
		assertEquals("SFDC0002", missing.getErrorCode());

		YFCException unknown = assertThrows(YFCException.class,
				() -> api.createQuotes(env(), parse(String.format(input, "OpportunityID=\"006A000000NoSuch\""))));
		assertEquals("SFDC0008", unknown.getErrorCode());

		YFCException noEmail = assertThrows(YFCException.class,
				() -> api.createQuotes(env(), parse(String.format(input, "OpportunityID=\"006A0000004XyZ2AAA\""))));
		assertEquals("SFDC0011", noEmail.getErrorCode());
		// The refused contact's Phone must ride on the error as an attribute.
		assertEquals("+49 30 5550102", noEmail.getAttributes().get("Phone"));
	}
}
