/*
 * Checks how the ycd.sfdc.ACME.bridgeClass setting picks a bridge. With NamingBridge configured,
 * the test expects PostQuoteToSFDC's call to reach it. A name that can't be loaded and a class
 * that isn't a bridge must each fail with its own code. Each test sets the setting as a system
 * property and the @After method clears it, so no test sees another test's bridge.
 */
package com.obbenor.integration.sfdc;

import static com.obbenor.integration.sfdc.Examples.env;
import static com.obbenor.integration.sfdc.Examples.parse;
import static com.obbenor.integration.sfdc.Examples.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.obbenor.integration.sfdc.customapi.DefaultSFDCIntegrationBridge;
import com.obbenor.integration.sfdc.customapi.PostQuoteToSFDC;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;

public class SFDCIntegrationUtilsTest {

	private static final String BRIDGE_CLASS = "ycd.sfdc.ACME.bridgeClass";

	/** A custom bridge that answers each call with the name of the operation it was given. */
	public static class NamingBridge extends DefaultSFDCIntegrationBridge {
		/**
		 * Both arguments are ignored, so the answer shows only which bridge was called;
		 * Class.forName can load the class from the binary name with '$' that getName gives.
		 */
		@Override
		public Document postQuoteToSFDC(YFSEnvironment environment, Document inputDocument) {
			return parse("<Bridged Operation=\"postQuoteToSFDC\"/>");
		}
	}

	@After
	public void dropBridgeClass() {
		System.clearProperty(BRIDGE_CLASS);
	}

	@Test
	public void routesToTheConfiguredBridge() throws Exception {
		System.setProperty(BRIDGE_CLASS, NamingBridge.class.getName());

		Document output = new PostQuoteToSFDC().manageQuotes(env(), parse("<Order EnterpriseCode=\"ACME\"/>"));
		assertEquals("postQuoteToSFDC", root(output).getAttribute("Operation"));
	}

	@Test
	public void refusesBridgeClassesThatCannotServe() {
		System.setProperty(BRIDGE_CLASS, "com.example.NoSuchBridge");
		// The missing class takes the load-failure branch and must give SFDC0140; String loads but
		// fails the type check and must give SFDC0141.
		assertEquals("SFDC0140", assertThrows(YFCException.class, () -> SFDCIntegrationUtils.getIntegrationBridgeImpl("ACME")).getErrorCode());

		System.setProperty(BRIDGE_CLASS, String.class.getName());
		assertEquals("SFDC0141", assertThrows(YFCException.class, () -> SFDCIntegrationUtils.getIntegrationBridgeImpl("ACME")).getErrorCode());
	}
}
