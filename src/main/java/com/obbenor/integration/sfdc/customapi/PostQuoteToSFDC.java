/*
 * Entry point for posting a quote: picks the bridge for the input's EnterpriseCode and returns the
 * result of its postQuoteToSFDC.
 */
package com.obbenor.integration.sfdc.customapi;

import com.obbenor.integration.sfdc.SFDCIntegrationUtils;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class PostQuoteToSFDC {


	public PostQuoteToSFDC() {
		super();
	}
	
	public Document manageQuotes(YFSEnvironment env, Document indoc) throws Exception {

		if ( !YFCObject.isNull(indoc) ) {
			YFCDocument inDoc = YFCDocument.getDocumentFor(indoc);
			if ( !YFCObject.isNull(inDoc) ) {
				YFCElement inputElem = inDoc.getDocumentElement();
				String enterpriseCode = inputElem.getAttribute("EnterpriseCode");
				ISFDCIntegrationBridge impl = SFDCIntegrationUtils.getIntegrationBridgeImpl(enterpriseCode);
				return impl.postQuoteToSFDC(env, indoc);
			}
		}
		
		// Only a null input reaches this line, so the value returned is that same null.
		return indoc;
	}
	
	

}
