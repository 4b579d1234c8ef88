package com.obbenor.integration.sfdc.customapi;

import com.obbenor.integration.sfdc.SFDCIntegrationUtils;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * API for syncing users, delegated to the integration bridge of the enterprise.
 */

public class SFDCUserSync {
	public Document performUserSync(YFSEnvironment env, Document inputDocument) throws Exception {
		
		if (!YFCCommon.isVoid(inputDocument)){
			YFCDocument inDoc = YFCDocument.getDocumentFor(inputDocument);
		
			if (!YFCCommon.isVoid(inDoc)) {
				YFCElement inputElement = inDoc.getDocumentElement();
				String enterpriseCode = inputElement.getAttribute("EnterpriseCode");
				
				//Check to see if a custom bridge implementation is associated for the bridge class.
				ISFDCIntegrationBridge impl = SFDCIntegrationUtils.getIntegrationBridgeImpl(enterpriseCode);
				return impl.performUserSync(env, inputDocument);
			}
		}
		//The given document was null, do not do anything and return input document.
		return inputDocument;
	}
}
