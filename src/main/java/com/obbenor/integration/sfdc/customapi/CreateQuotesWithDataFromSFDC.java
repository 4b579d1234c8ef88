/*
 * Entry point for creating a quote: reads EnterpriseCode from the input's root, asks
 * SFDCIntegrationUtils for that enterprise's bridge and passes the original input to its
 * createQuoteWithDataFromSFDC.
 */
package com.obbenor.integration.sfdc.customapi;

import com.obbenor.integration.sfdc.SFDCIntegrationUtils;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.core.YFSObject;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class CreateQuotesWithDataFromSFDC {

	public CreateQuotesWithDataFromSFDC() {
		super();
	}
	
	public Document createQuotes(YFSEnvironment env, Document indoc) throws Exception {
		if ( !YFSObject.isNull(indoc) ) {
			YFCDocument inDoc = YFCDocument.getDocumentFor(indoc);
			if ( !YFCObject.isNull(inDoc) ) {
				YFCElement inputElem = inDoc.getDocumentElement();
				String enterpriseCode = inputElem.getAttribute("EnterpriseCode");
				ISFDCIntegrationBridge impl = SFDCIntegrationUtils.getIntegrationBridgeImpl(enterpriseCode);
				return impl.createQuoteWithDataFromSFDC(env, indoc);
			}
		}
		
		// Reached only for a null input; unlike the massage and post entry points, this one
		// returns null here rather than the input.
		return null;

	}


}
