/*
 * Static helpers shared by the SFDC integration: the per-enterprise settings
 * (ycd.sfdc.<EnterpriseCode>.<name>), the XML text of a document and the bridge that serves an
 * enterprise.
 */
package com.obbenor.integration.sfdc;

import com.obbenor.integration.sfdc.customapi.DefaultSFDCIntegrationBridge;
import com.obbenor.integration.sfdc.customapi.ISFDCIntegrationBridge;
import com.obbenor.integration.sfdc.customapi.SFDCErrorCodes;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.core.YFSSystem;

import org.w3c.dom.Document;

/**
 * Holds no state; every getter builds its key from the enterprise code and asks YFSSystem for it
 * on each call, so the same name can hold a different value for each enterprise.
 */
public class SFDCIntegrationUtils {

	public static final String PROPERTY_TRUE = "true";

	private static String getConfiguredProperty(String enterpriseCode, String name) {
		// Plain string concatenation means a null enterpriseCode still gives a key,
		// ycd.sfdc.null.<name>, and is not refused; for ACME and url the key is ycd.sfdc.ACME.url.
		return YFSSystem.getProperty("ycd.sfdc." + enterpriseCode + "." + name);
	}

	public static String getConfiguredSFDCUsername(String enterpriseCode) {
		return getConfiguredProperty(enterpriseCode, "username");
	}

	public static String getConfiguredSFDCPassword(String enterpriseCode) {
		return getConfiguredProperty(enterpriseCode, "password");
	}

	public static String getConfiguredSciQuotingHelperUrl(String enterpriseCode) {
		return getConfiguredProperty(enterpriseCode, "url");
	}

	public static String getConfiguredSFDCForceSingleCurrency(String enterpriseCode) {
		// The raw setting text is returned, not a boolean, so a missing setting comes back as
		// whatever YFSSystem gives for an absent key.
		return getConfiguredProperty(enterpriseCode, "forceSingleCurrency");
	}

	public static String getStringFromDocument(Document document) {
		// String.valueOf gives the text "null" if the wrapper is null, where calling toString() on
		// it would throw.
		return String.valueOf(YFCDocument.getDocumentFor(document));
	}

	/**
	 * Returns a new instance of the enterprise's configured bridgeClass, or a new
	 * DefaultSFDCIntegrationBridge when none is configured.
	 */
	public static ISFDCIntegrationBridge getIntegrationBridgeImpl(String enterpriseCode) throws Exception {
		String bridgeClassName = getConfiguredProperty(enterpriseCode, "bridgeClass");
		// isVoid treats a missing and an empty setting alike, so either one falls back to the
		// default bridge.
		if (YFCObject.isVoid(bridgeClassName)) {
			return new DefaultSFDCIntegrationBridge();
		}
		Class<?> bridgeClass;
		try {
			bridgeClass = Class.forName(bridgeClassName);
		} catch (ClassNotFoundException | LinkageError e) {
			YFCException ex = new YFCException(e, SFDCErrorCodes.SFDC_INVALID_CUSTOM_BRIDGE_CLASS_NONEXISTENT);
			ex.setAttribute("BridgeClass", bridgeClassName);
			throw ex;
		}
		// Checked before building an instance, so a loadable class of the wrong type, such as
		// java.lang.String, fails with its own code instead of a ClassCastException at the cast
		// below.
		if (!ISFDCIntegrationBridge.class.isAssignableFrom(bridgeClass)) {
			YFCException ex = new YFCException(SFDCErrorCodes.SFDC_INVALID_CUSTOM_BRIDGE_CLASS_TYPE);
			ex.setAttribute("BridgeClass", bridgeClassName);
			throw ex;
		}
		// Needs an accessible no-argument constructor; otherwise the reflection exception
		// propagates as it is, through throws Exception. Each call builds a new instance.
		return (ISFDCIntegrationBridge) bridgeClass.getDeclaredConstructor().newInstance();
	}
}
