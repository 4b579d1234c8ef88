/*
 * Adjusts an incoming quote document before order creation by setting the root Status from
 * approval holds and filling item short descriptions from catalog data. massageQuote runs the
 * base-class setup, then the status step, then the line-item step. The line-item step collects
 * distinct ItemID and UnitOfMeasure pairs from the lines, looks them all up with one
 * getItemListForOrdering call and writes the descriptions back onto matching lines. The status
 * step reads the configured hold type through getRuleDetails and checks the OrderHoldType elements
 * against it.
 */
package com.obbenor.integration.sfdc.customapi;

import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.log.YFCLogUtil;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

public class MassageQuoteImpl extends SFDCCustomApiBase {


	private YFCLogCategory cat = YFCLogCategory.instance(MassageQuoteImpl.class);
	
	/**
	 * Suffixes are added to a base status, so Created plus PENDING_APPROVAL gives "Created -
	 * Pending Approval".
	 */
	protected static final String CREATED = "Created";
	protected static final String APPROVAL_REJECTED = " - Approval Rejected";
	protected static final String PENDING_APPROVAL = " - Pending Approval";

	
	
	
	public MassageQuoteImpl() {
		super();
	}
	
	/**
	 * Always returns indoc, the same reference it received, whether the edits succeed, fail
	 * partway or are skipped because the wrapper is null; nothing undoes edits made before a
	 * failure.
	 */
	public Document massageQuote(YFSEnvironment env, Document indoc) throws Exception  {
		
		YFCDocument inDoc = YFCDocument.getDocumentFor(indoc);
		if ( !YFCObject.isNull(inDoc) ) {
			
			if (YFCLogUtil.isVerboseEnabled()) {
				cat.verbose(" The Input document to the MassageQuotes API : " + inDoc.getString());
				cat.verbose("Input to MassageQuotes : " + inDoc.getString());
			}
			
			
			cat.beginTimer("massageQuotes");
			try {
				
				YFCElement inputElem = inDoc.getDocumentElement();
				String enterpriseCode = inputElem.getAttribute("EnterpriseCode");
				String quoteDocType = inputElem.getAttribute("DocumentType");
				
				// sets all the various fields
				initBaseClassFields(env, inputElem, enterpriseCode);
				
				// Massages quote Status based on pending approval etc.
				massageQuoteStatus(env, inputElem, enterpriseCode, quoteDocType);
				
				// This a sample implementation for adding additional attributes to outbound order based on information
				// in any of the items in quote line items
				massageLineItems(env, inputElem, enterpriseCode);
				
				if (cat.isDebugEnabled()) {
					cat
							.debug("Output to MassageQuotes : " + inDoc.getString());
				}
				
				
			}
			catch(Throwable t) {
				// on any error return the original input document so that the create order process can continue
				cat.error("MassageQuotes failed; the input document is returned", t);
			}
			finally {
				cat.endTimer("massageQuotes");
			}
			
			
		}
		return indoc;
	}
	
	
	
	/**
	 * Returns early without any API call when no line has both ItemID and UnitOfMeasure, so
	 * getItemListForOrdering is never called with an empty Or.
	 */
	protected void massageLineItems(YFSEnvironment env, YFCElement orderElem, String enterpriseCode) {
		
		Map<String, ItemInfo> itemMap = collectItemsFromOrderLines(orderElem);
		
		if ( itemMap.isEmpty() ) {
			return;
		}
		
		// Gets additional item data- in note this is sample implementation into looking up additional ItemInfo from YCD 
		// and using it to update the OrderLine/Item attributes
		getAdditionalItemData(env, enterpriseCode, itemMap);
		
		updateQuoteLinesWithItemData(orderElem, itemMap);
		
	}
	
	
	/**
	 * Matches each line by the same ItemID:::UnitOfMeasure key used when collecting, so every line
	 * sharing an item gets that entry's description. That is the catalog value when one came back,
	 * and otherwise the first such line's own ItemShortDesc. Lines with no map entry are left
	 * unchanged.
	 */
	protected void updateQuoteLinesWithItemData(YFCElement orderElem, Map<String,ItemInfo> itemMap) {
		
		YFCNodeList<YFCElement> orderLineElemList = orderElem.getElementsByTagName("OrderLine");
		
		for (YFCElement olElem : orderLineElemList) {
			YFCElement itemElem = olElem.getChildElement("Item");
			
			String itemId = itemElem.getAttribute("ItemID");
			String uom = itemElem.getAttribute("UnitOfMeasure");
			String key = getKeyForItemMap(itemId, uom);
			ItemInfo ii = itemMap.get(key);
			
			if ( !YFCObject.isVoid(ii) ) {
				mapItemInfoToQuoteLine(ii, olElem);
				itemElem.setAttribute("ItemShortDesc", ii.getDescription());
			}
		}
	}
	
	/**
	 * Override point for copying more ItemInfo data onto a line; here it only sets ItemShortDesc
	 * on the line's Item.
	 */
	protected void mapItemInfoToQuoteLine(ItemInfo itemInfo, YFCElement orderLineElem) {
		
		YFCElement itemElem = orderLineElem.getChildElement("Item");
		itemElem.setAttribute("ItemShortDesc", itemInfo.getDescription());
		
		
	}

	
	/**
	 * Builds the query and template, makes one getItemListForOrdering call for all items, then
	 * updates the ItemInfo entries in itemMap, which serves as both input and output.
	 */
	protected void getAdditionalItemData(YFSEnvironment env, String enterpriseCode, Map<String, ItemInfo> itemMap) {
		
		cat.beginTimer("getAdditionalItemData");
		
		YFCDocument itemInput = formGetItemListForOrderingInput(env, enterpriseCode, itemMap);

		YFCDocument template = formGetItemListForOrderingTemplate(env, enterpriseCode, itemMap);
		
		YFCDocument outDoc = invokeApi(env, "getItemListForOrdering", itemInput, template, "MassageQuoteImpl.getAdditionalItemData");
		
		processGetItemListForOrderingOutput(itemMap, outDoc);
		
		cat.endTimer("getAdditionalItemData");
		
	}
	
	/**
	 * Looks up the user's Localecode through getUserHierarchy by enterprise and login id; the
	 * value is taken from the Localecode attribute of the output's root element.
	 */
	protected String getUserLocale( YFSEnvironment env, String enterpriseCode, String userID ) {
		String localecode = null;
		cat.beginTimer("getUserLocale");
		YFCDocument inDoc = YFCDocument.createDocument("User");
		YFCElement input = inDoc.getDocumentElement();
		input.setAttribute("EnterpriseCode", enterpriseCode);
		input.setAttribute("Loginid", userID);
		
		YFCDocument template = YFCDocument.getDocumentFor(
				"<User EnterpriseCode=\"\" Localecode=\"\" Loginid=\"\"  />");
		
		YFCDocument outDoc = invokeApi(env, "getUserHierarchy", inDoc, template, "MassageQuoteImpl.getUserLocale");
		
		localecode = outDoc.getDocumentElement().getAttribute("Localecode");
		
		cat.endTimer("getUserLocale");
		return localecode;
	}
	
	
	/**
	 * The query matches on ItemID only, so the output can hold the same item in other units of
	 * measure; keying by ItemID and UnitOfMeasure stops those extra rows from touching any entry.
	 * For example, a line for ABC in EACH picks up only the ABC row whose UnitOfMeasure is EACH.
	 */
	protected void processGetItemListForOrderingOutput(Map<String, ItemInfo> itemMap, YFCDocument outDoc) {
		YFCNodeList<YFCElement> itemList = outDoc.getDocumentElement().getElementsByTagName("Item");
		for (YFCElement itemElem : itemList) {
			String itemId = itemElem.getAttribute("ItemID");
			String uom = itemElem.getAttribute("UnitOfMeasure");
			String key = getKeyForItemMap(itemId, uom);
			ItemInfo itemInfo = itemMap.get(key);
			if ( !YFCObject.isVoid(itemInfo) ) {
				mapItemElementToItemInfo(itemElem, itemInfo);
			}
		}
	}
	
	
	
	protected void mapItemElementToItemInfo(YFCElement itemElem, ItemInfo itemInfo) {
		// primary info
		YFCElement primaryElem = itemElem.getChildElement("PrimaryInformation");
		// An empty or missing ShortDescription leaves the ItemInfo's current description, the one
		// taken from the quote line, in place.
		if ( !YFCObject.isVoid(primaryElem) && !YFCObject.isVoid(primaryElem.getAttribute("ShortDescription"))  ) {
			String itemDesc = primaryElem.getAttribute("ShortDescription");
			if ( !YFCObject.isVoid(itemDesc)  ) {
				itemInfo.setDescription(itemDesc);
			}
		}
		
	}
	
	protected YFCDocument formGetItemListForOrderingInput(YFSEnvironment env, String enterpriseCode, Map<String,ItemInfo> itemMap) {
		
		// The cast requires env to be a YCPContext; it is used only to get the user id that
		// selects the display locale.
		YCPContext ctx = (YCPContext)env;
		
		YFCDocument inDoc = YFCDocument.createDocument("Item");
		
		YFCElement input = inDoc.getDocumentElement();
		
		input.setAttribute("CallingOrganizationCode", enterpriseCode );
		
		// Asks for field values in the locale of the user running the call.
		input.setAttribute("DisplayLocalizedFieldInLocale", getUserLocale(env, enterpriseCode, ctx.getUserID()));
		
		YFCElement complexQueryElem = input.createChild("ComplexQuery");
		
		YFCElement orElem = complexQueryElem.createChild("Or");
		// for each entry in map create an Exp
		
		
		for ( ItemInfo ii : itemMap.values() ) {
			YFCElement expressionElem = orElem.createChild("Exp");
			expressionElem.setAttribute("Name", "ItemID");
			expressionElem.setAttribute("Value", ii.getItemId());
			
		}
		
		
		
		
		return inDoc;
		
	}
	
	protected YFCDocument formGetItemListForOrderingTemplate(YFSEnvironment env, String enterpriseCode, Map<String,ItemInfo> itemMap) {
		
		// The template asks only for ItemID, UnitOfMeasure and ShortDescription, the fields that
		// the later matching and mapping read.
		return YFCDocument.getDocumentFor(
				"<ItemList CallingOrganizationCode=\"\" ><Item ItemID=\"\" UnitOfMeasure=\"\"><PrimaryInformation ShortDescription=\"\" /></Item></ItemList>");
	}
	
	
	/**
	 * Lines missing ItemID or UnitOfMeasure are skipped. When several lines share a key, the first
	 * line's ItemShortDesc becomes the entry's starting description.
	 */
	protected Map<String,ItemInfo> collectItemsFromOrderLines(YFCElement orderElem) {
		
		
		YFCNodeList<YFCElement> orderLineElemList = orderElem.getElementsByTagName("OrderLine");
		
		Map<String,ItemInfo> map = new HashMap<String,ItemInfo>();
		
		for (YFCElement olElem : orderLineElemList ) {
			YFCElement itemElem = olElem.getChildElement("Item");
			
			String itemId = itemElem.getAttribute("ItemID");
			String uom = itemElem.getAttribute("UnitOfMeasure");
			String desc = itemElem.getAttribute("ItemShortDesc");
			
			if ( YFCObject.isVoid(itemId) || YFCObject.isVoid(uom)  ) {
				continue;
			}
			
			String key = getKeyForItemMap(itemId, uom);
			if ( map.get(key) == null ) {
				ItemInfo ii = new ItemInfo(itemId, uom, desc);
				map.put(key, ii);
			}
			
		}
		
		return map;
	}
	
	/**
	 * For example, ItemID ABC and unit EACH give ABC:::EACH; collecting and matching must both use
	 * this method so their keys agree.
	 */
	protected String getKeyForItemMap(String itemId, String unitOfMeasure) {
		return itemId + ":::" + unitOfMeasure;
	}
	
	
	/**
	 * Does nothing unless the quote has OrderHoldType elements and an empty OverallStatus. With an
	 * empty Status, a pending hold gives "Created - Pending Approval" and a rejected hold gives
	 * "Created - Approval Rejected"; if both flags are set, the rejected text wins because it is
	 * assigned last. A Status of Created with MaxOrderStatus below 1100 and a pending hold becomes
	 * "Created - Pending Approval". An empty result leaves Status untouched.
	 */
	protected void massageQuoteStatus(YFSEnvironment env, YFCElement orderElem, String enterpriseCode, String quoteDocType) {
		
		YFCNodeList<YFCElement> orderHoldTypeElemList =  orderElem.getElementsByTagName("OrderHoldType");
		if ( orderHoldTypeElemList.getLength() > 0 ) {
		
			String holdType = getConfiguredHoldType(env, enterpriseCode, quoteDocType);
			
			HoldResult holdResult = hasHolds(holdType, orderHoldTypeElemList);
			
			String overallStatus = orderElem.getAttribute("OverallStatus");
			if ( YFCObject.isVoid(overallStatus) ) {
				String status = orderElem.getAttribute("Status");
				if ( YFCObject.isVoid(status) ) {
					if ( holdResult.isPending() ) {
						status = CREATED + PENDING_APPROVAL;
					}
					if ( holdResult.isRejected() ) {
						status = CREATED + APPROVAL_REJECTED;
					}
				}
				else {
					// a status that already contains "Approval" is one of the Pending/Rejected statuses,
					// so nothing is appended to it
					if ( !status.contains("Approval") ) {
						// only append Pending Approval / Rejected while the order status is below 1100
						String maxOrderStatus = orderElem.getAttribute("MaxOrderStatus");
						if (YFCCommon.compareStrings(maxOrderStatus, "1100") < 0)	{
							if ( holdResult.hasHolds() ) {
								if ( holdResult.isPending() ) {
									status = status + PENDING_APPROVAL;
								}
								if ( holdResult.isRejected() ) {
									status = status + APPROVAL_REJECTED;
								}
							}
						}
					}
				}
				
				if ( !YFCObject.isVoid(status) ) {
					orderElem.setAttribute("Status", status);
				}
			}
			
		}
		
		
	}
	
	
	
	/**
	 * Sets the pending flag for a matching hold in status 1100 and the rejected flag for one in
	 * status 1200; holds of other types or statuses are ignored, and an empty list gives a result
	 * with no holds.
	 */
	protected HoldResult hasHolds(String holdType, YFCNodeList<YFCElement> orderHoldTypeElemList) {
		
		// this function is not handling the case where there is more than one 
		// type of hold in hold type element list- since in that case result might be ambiguous.
		// this function assumes only one of the hold types is present
		
		HoldResult holdResult = new HoldResult();
		
		Iterator<YFCElement> iter = orderHoldTypeElemList.iterator();
		while( iter.hasNext()) {
			YFCElement holdElem = iter.next();
			
			if ( YFCCommon.equals(holdElem.getAttribute("HoldType"), holdType)  ) {
				if ( YFCCommon.compareStrings(holdElem.getAttribute("Status"), "1100")  == 0 ) {
					holdResult.setPending(true);
				}
				else if ( YFCCommon.compareStrings(holdElem.getAttribute("Status"), "1200")  == 0 ) {
					holdResult.setRejected(true);
				}
			}
		}
		
		return holdResult;
		
		
	}
	
	
	/**
	 * Reads the hold type from the enterprise's HOLD_TO_BE_APPLIED_FOR_ORDER_APPROVAL rule,
	 * narrowed to the quote's DocumentType only when one is given; the value is the RuleSetValue
	 * of the output's root element.
	 */
	protected String getConfiguredHoldType(YFSEnvironment env, String enterpriseCode, String quoteDocType) {
		// <Rules />
		
		cat.beginTimer("getConfiguredHoldType");
		YFCDocument inDoc = YFCDocument.createDocument("Rules");
		YFCElement input = inDoc.getDocumentElement();
		input.setAttribute("CallingOrganizationCode", enterpriseCode);
		
		if ( !YFCObject.isVoid(quoteDocType) ) {
			input.setAttribute("DocumentType", quoteDocType);
		}

		input.setAttribute("RuleSetFieldName", "HOLD_TO_BE_APPLIED_FOR_ORDER_APPROVAL");
		
		YFCDocument template = YFCDocument.getDocumentFor(
				"<Rules DocumentType=\"\" OrganizationCode=\"\""
				+" RuleSetFieldName=\"\" RuleSetValue=\"\"/>");
		
		
		YFCDocument outDoc = invokeApi(env, "getRuleDetails", inDoc, template,
				"MassageQuoteImpl.getConfiguredHoldType");
		
		cat.endTimer("getConfiguredHoldType");
		
		YFCElement outElem = outDoc.getDocumentElement();
		
		return outElem.getAttribute("RuleSetValue");

	}
	

	
	
	
	
	/**
	 * Outcome of hasHolds: the two flags are set independently, and hasHolds is true when either
	 * one is set.
	 */
	public class HoldResult extends InnerClassBase {
		protected boolean isPending = false;
		protected boolean isRejected = false;
		public HoldResult() {
			super();
		}
		public boolean isPending() {
			return isPending;
		}
		public void setPending(boolean isPending) {
			this.isPending = isPending;
		}
		public boolean isRejected() {
			return isRejected;
		}
		public void setRejected(boolean isRejected) {
			this.isRejected = isRejected;
		}
		
		public boolean hasHolds() {
			return isPending || isRejected;
		}
		
	}
	
	
	/**
	 * One distinct pair of item and unit of measure, with the description to write back; equality
	 * compares ItemID and UnitOfMeasure joined by a colon and ignores the description.
	 */
	public class ItemInfo extends InnerClassBase{

		private String itemId = null;
		private String uom = null;
		private String description = null;
		
		
		public ItemInfo() {
			super();
		}
		
		
		public ItemInfo(String itemId, String uom, String desc) {
			this.setItemId(itemId);
			this.setUom(uom);
			this.setDescription(desc);
		}


		@Override
		public boolean equals(Object obj) {
			ItemInfo ii = (ItemInfo)obj;
			
			String compareStr = this.getItemId() + ":" + this.getUom();
			String compareStrObj = ii.getItemId() + ":" + ii.getUom();
			
			return compareStr.equals(compareStrObj);
		}


		public String getItemId() {
			return itemId;
		}


		public void setItemId(String itemId) {
			this.itemId = itemId;
		}


		public String getUom() {
			return uom;
		}


		public void setUom(String uom) {
			this.uom = uom;
		}


		public String getDescription() {
			return description;
		}


		public void setDescription(String description) {
			this.description = description;
		}

		
		
	}
	

	
	

}
