/*
 * A dynamic condition that answers true when the input document holds more than one Order element
 * and false otherwise; properties passed to it are ignored.
 */
package com.obbenor.integration.sfdc.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

public class YCDNumberOfOrdersCheck implements YCPDynamicConditionEx {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCDNumberOfOrdersCheck.class.getName());
	
	
	@Override
	public boolean evaluateCondition(YFSEnvironment env, String name, Map mapData,
			Document doc) {
		
		cat.beginTimer("evaluateCondition");
		
		try {
		
		YFCDocument inDoc = YFCDocument.getDocumentFor(doc);
		YFCElement inElem = inDoc.getDocumentElement();
		
		YFCNodeList<YFCElement> elemList = inElem.getElementsByTagName("Order");
		
		if ( cat.isDebugEnabled() ) {
			cat.debug("Input xml is : " + inDoc.toString());
		}
		
		// Zero or one Order element gives false; two or more, for example two, give true.
		if ( elemList.getLength() <= 1 ) {
			return false;
		}
		
		return true;
		}
		finally {
			// Ending the timer in finally closes it on both returns and on any exception.
			cat.endTimer("evaluateCondition");
		}
		
		
	}

	@Override
	public void setProperties(Map args) {
		// NOOP

	}

}
