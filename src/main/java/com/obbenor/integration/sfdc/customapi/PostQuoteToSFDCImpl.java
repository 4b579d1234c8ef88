/*
 * Takes an order XML, checks its mandatory fields and maps the order header into a
 * Scpq__SciQuote__c. When the order is the opportunity's primary quote, it also maps the order
 * lines into Scpq__PrimaryQuoteLine__c records, with bundle children placed after their parents.
 * It then logs in through SFDCWebServiceHelper and sends the quote and lines in a single upsert
 * call. The instance fields are filled during that line mapping: the recommended line type, the
 * parent and child line sets and the running line counter. They are read by the later steps, so
 * the calls must run in the order getPrimaryQuoteLines makes them.
 */
package com.obbenor.integration.sfdc.customapi;

import com.sforce.soap.schemas._class.scpq.SciQuotingHelper.SciQuotingHelperBindingStub;
import com.sforce.soap.schemas._class.scpq.SciQuotingHelper.Scpq__PrimaryQuoteLine__c;
import com.sforce.soap.schemas._class.scpq.SciQuotingHelper.Scpq__SciQuote__c;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.log.YFCLogUtil;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;

public class PostQuoteToSFDCImpl extends SFDCCustomApiBase 
{

	private YFCLogCategory cat = YFCLogCategory.instance(PostQuoteToSFDCImpl.class);
	/**
	 * Holds the rule value loaded by initRecommendedLineType and stays null until that runs; while
	 * it is void, no line is excluded by line type.
	 */
	protected String recommendedLineType = null;
	/**
	 * Orders order lines by their numeric PrimeLineNo, so the TreeSets below iterate in
	 * line-number order.
	 */
	protected YFCElementComparator comparator = new YFCElementComparator();
    /**
     * Lines that have no BundleParentLine child; because the set uses the comparator, a second
     * line with the same PrimeLineNo is treated as a duplicate and not added.
     */
    protected Set<YFCElement> topLevelParentSet = new TreeSet<YFCElement>(comparator);
	/**
	 * Maps a parent's OrderLineKey to its direct child lines, each child set sorted by
	 * PrimeLineNo.
	 */
	protected Map<String, TreeSet<YFCElement>> orderLineKeyToChildElementSet = new HashMap();
	/**
	 * Next line number to assign; it starts at 1 and advances only when mapQuoteLineFields
	 * actually builds a line.
	 */
	protected int currentLineNo = 1;
    
    
    /**
     * Returns the input document unchanged, so the effect is the remote upsert; if the wrapped
     * document is null, nothing is sent.
     */
    public Document manageQuote(YFSEnvironment env,  Document indoc) throws Exception {
        
        boolean isPrimaryQuote = false;
        
        Scpq__PrimaryQuoteLine__c[] quoteLines = null;
        
        YFCDocument inDoc = YFCDocument.getDocumentFor(indoc);
        if (!YFCObject.isNull(inDoc)) {
            if(YFCLogUtil.isVerboseEnabled())
            	cat.verbose(" The Input document to the manageQuotes API : "
						+ inDoc.getString());
            cat.beginTimer("manageQuotes");
            YFCElement inputElem = inDoc.getDocumentElement();
            
            YFCElement oppElem = inputElem.getChildElement("Opportunity");
            // A missing Opportunity is rejected before any other check, because the primary-quote
            // test and the mapping methods both read it.
            if (YFCObject.isNull(oppElem)) {
                if(cat.isVerboseEnabled())
                	cat.debug("Opportunity element is null");
                YFCException ex = new YFCException(
                		SFDCErrorCodes.SFDC_MANDATORY_MISSING);
                ex.setAttribute("Element", "Opportunity");
                throw ex;

            }

            // Get the EnterpriseCode, DocumentType, PrimaryQuotekey and the OrderHeaderKey
            
            String enterpriseCode = inputElem.getAttribute("EnterpriseCode");
            // EnterpriseCode is needed for the base-class setup and for the web-service login, so
            // a void value stops the call with SFDC_MANDATORY_MISSING.
            if(YFCObject.isVoid(enterpriseCode)) {
            	cat.error("EnterpriseCode not found in the Order element");
				YFCException ex = new YFCException(
						SFDCErrorCodes.SFDC_MANDATORY_MISSING);
				ex.setAttribute("EnterpriseCode", enterpriseCode);
				throw ex;
            }

            String quoteDocType = inputElem.getAttribute("DocumentType");
            // DocumentType is checked here, although this method does not use it later;
            // getPrimaryQuoteLines reads it again for the rule lookup.
            if(YFCObject.isVoid(quoteDocType)) {
            	cat.error("DocumentType not found in the Order element");
				YFCException ex = new YFCException(
						SFDCErrorCodes.SFDC_MANDATORY_MISSING);
				ex.setAttribute("DocumentType", quoteDocType);
				throw ex;
            }

            String pQuoteKey = oppElem.getAttribute("PrimaryQuoteKey");
			String orderHeaderKey = inputElem.getAttribute("OrderHeaderKey");

			// Both keys are required because comparing them decides whether this order is the
			// primary quote.
			if (YFCObject.isVoid(pQuoteKey) || YFCObject.isVoid(orderHeaderKey)) {

                cat.error("error trying to fetch the PrimaryQuoteKey and OrderHeaderKey from the xml: PrimaryQuoteKey= "+pQuoteKey+" OrderHeaderKey= "+orderHeaderKey);
                YFCException ex = new YFCException(SFDCErrorCodes.SFDC_MANDATORY_MISSING);
                ex.setAttribute("Element:Order", orderHeaderKey);
                ex.setAttribute("Element:Order:Opportunity", pQuoteKey);
                throw ex;
            }

			// Base-class state is set up from the environment, order element and enterprise code
			// before any mapping runs.
			initBaseClassFields(env, inputElem, enterpriseCode);
			boolean forceUpdate = getForceUpdate (inputElem);

            // For example, OrderHeaderKey "K1" with PrimaryQuoteKey "K1" marks a primary quote,
            // while "K2" against "K1" sends only the header with a null line array.
            if (YFCCommon.equals(orderHeaderKey, pQuoteKey)) {
                isPrimaryQuote = true;
            }
            Scpq__SciQuote__c quote = mapQuoteFields(env, inputElem, isPrimaryQuote);

			if (isPrimaryQuote) {
                quoteLines = getPrimaryQuoteLines(env, inputElem);
            }

			// login must run before the binding stub is fetched, because the stub is taken from
			// the logged-in helper.
			SFDCWebServiceHelper wsHelper = new SFDCWebServiceHelper(enterpriseCode);
            cat.beginTimer("login");
			wsHelper.login();
            cat.endTimer("login");
            cat.beginTimer("upsertQuote");
			SciQuotingHelperBindingStub quotingHelperBinding = wsHelper.getQuotingHelperBindingStub();
			// The manageQuotes timer is ended only on this path; an exception thrown earlier
			// leaves it running.
			quotingHelperBinding.upsertQuoteAndPrimaryQuoteLines(quote, forceUpdate, quoteLines);
            cat.endTimer("upsertQuote");
            cat.endTimer("manageQuotes");

         }
         
         return indoc;
    }
    
    /**
     * Returns true only when MinOrderStatus starts with 1600, 1500 or 1300; for example "1500.10"
     * gives true, "1100" gives false, and a void status gives false.
     */
    protected boolean getForceUpdate (YFCElement orderElem) 
    {
		boolean forceUpdate = false;
		String status = orderElem.getAttribute("MinOrderStatus");
		if(!YFCObject.isVoid(status)) {
			if (status.startsWith("1600") || status.startsWith("1500") || status.startsWith("1300")) {
				forceUpdate = true;
			}
		}
		return forceUpdate;
	}

	/**
	 * Calls getRuleDetails for the ORDER_LINE_TYPE_FOR_RECOMMENDED_ITEMS rule of this enterprise
	 * and document type, then stores RuleSetValue; the output template limits the reply to the
	 * four listed attributes.
	 */
	protected void initRecommendedLineType(YFSEnvironment env, String enterpriseCode, String quoteDocType)
	{
		cat.beginTimer("initRecommendedLineType");
		YFCDocument inDoc = YFCDocument.createDocument("Rules");
		YFCElement input = inDoc.getDocumentElement();
		input.setAttribute("CallingOrganizationCode", enterpriseCode);
		input.setAttribute("DocumentType", quoteDocType);
		input.setAttribute("RuleSetFieldName",
				"ORDER_LINE_TYPE_FOR_RECOMMENDED_ITEMS");

		YFCDocument template = YFCDocument
				.getDocumentFor("<Rules DocumentType=\"\" OrganizationCode=\"\" RuleSetFieldName=\"\" RuleSetValue=\"\"/>");

		YFCDocument outDoc = invokeApi(env,
				"getRuleDetails", inDoc, template,
				"PostQuoteToSFDCImpl.getConfiguredRecommendedLineType");
		cat.endTimer("initRecommendedLineType");
		YFCElement outElem = outDoc.getDocumentElement();
		recommendedLineType = outElem.getAttribute("RuleSetValue");
	}

    protected Scpq__SciQuote__c mapQuoteFields(YFSEnvironment env, YFCElement orderElem, boolean isPrimaryQuote) {

        // Builds the quote header from order attributes; the primary flag comes from the caller
        // rather than from the XML.
        cat.beginTimer("mapQuoteFields");
        YFCElement oppelem = orderElem.getChildElement("Opportunity");
        
        Scpq__SciQuote__c newQuote = new Scpq__SciQuote__c();
        newQuote.setName(orderElem.getAttribute("OrderName"));
        newQuote.setScpq__OpportunityId__c(oppelem.getAttribute("OpportunityID"));
        newQuote.setScpq__OrderHeaderKey__c(orderElem.getAttribute("OrderHeaderKey"));
        newQuote.setScpq__Primary__c(isPrimaryQuote);
        newQuote.setScpq__QuoteId__c(orderElem.getAttribute("OrderNo"));


//        Get rest of the values like quotevalueAfterDiscount, beforeDiscount

        YFCElement overallTotelem = orderElem.getChildElement("OverallTotals");
        // Worked example: GrandTotal 90, GrandCharges 5 and GrandDiscount 15 give gTotalDiscount
        // -10, a value before discounts of 100, a percent of -10, and a stored discount of 10
        // after negation.
        if (!YFCObject.isVoid(overallTotelem)) {
            Double gtotal = overallTotelem.getDoubleAttribute("GrandTotal");
            Double gcharges = overallTotelem.getDoubleAttribute("GrandCharges");
            Double gdiscount = overallTotelem.getDoubleAttribute("GrandDiscount");
            Double gTotalDiscount = (gcharges - gdiscount);
            newQuote.setScpq__QuoteValueAfterDiscounts__c(gtotal);
            Double valbeforeDiscount = (gtotal - gTotalDiscount);
            newQuote.setScpq__QuoteValueBeforeDiscounts__c(valbeforeDiscount);
            
            // The greater-than-zero check avoids dividing by zero or by a negative base; in that
            // case the percent is 0.
            Double discountPercent = 
            	valbeforeDiscount.doubleValue() > 0 ? (gTotalDiscount.doubleValue() / valbeforeDiscount.doubleValue()) * 100: 0.0;
            
            newQuote.setScpq__TotalDiscountPercent__c(-discountPercent);
            
        }

        // Status falls back from OverallStatus to Status and then to "Created".
        String status = (YFCObject.isVoid(orderElem.getAttribute("OverallStatus")))?
        		orderElem.getAttribute("Status"):orderElem.getAttribute("OverallStatus");
        if (YFCObject.isVoid(status)) {
            status = "Created";
        }
        newQuote.setScpq__Status__c(status);

//        This is the Modify ts of the order
        YFCDate modifyts = orderElem.getDateTimeAttribute("Modifyts");
        Calendar cal = Calendar.getInstance();

        if( modifyts != null) {
            cal.setTime(modifyts);
        } else {
            cal.setTime(((YCPContext)env).getDBDate());

        }
        newQuote.setScpq__SciLastModifiedDate__c(cal);

        // Currency is null when there is no PriceInfo element; the same rule is used for lines in
        // getPrimaryQuoteLines.
        String currencyCode = (YFCObject.isVoid(orderElem.getChildElement("PriceInfo"))) ? null :
            orderElem.getChildElement("PriceInfo").getAttribute("Currency");
        setCurrencyOnSFDCObject(currencyCode, newQuote);

        cat.endTimer("mapQuoteFields");
        return newQuote;
    }
 
    public Scpq__PrimaryQuoteLine__c[] getPrimaryQuoteLines(YFSEnvironment env, YFCElement orderElem)
    {
        YFCElement oppelem = orderElem.getChildElement("Opportunity");
    	String opportunityID = oppelem.getAttribute("OpportunityID");

	// getElementsByTagName finds OrderLine elements at any depth under the order, not just direct
	// children.
	YFCNodeList<YFCElement> orderLines = orderElem.getElementsByTagName("OrderLine");
		// The rule lookup is an API call, so it is made only when there is at least one line to
		// filter.
		if (orderLines.getLength() > 0) {
		String enterpriseCode = orderElem.getAttribute("EnterpriseCode");
		String quoteDocType = orderElem.getAttribute("DocumentType");
		this.initRecommendedLineType(env, enterpriseCode, quoteDocType);
	}

	String currencyCode = (YFCObject.isVoid(orderElem.getChildElement("PriceInfo"))) ? null :
		orderElem.getChildElement("PriceInfo").getAttribute("Currency");

        // The parent and child sets must be built before createPrimaryQuoteLines, which reads them
        // and advances currentLineNo.
        initializeParentAndChildStructures(orderLines);
	
	ArrayList<Scpq__PrimaryQuoteLine__c> primaryQuoteLines = createPrimaryQuoteLines(opportunityID, currencyCode);
	
	return primaryQuoteLines.toArray(new Scpq__PrimaryQuoteLine__c[primaryQuoteLines.size()]);   
}

//This method will iterate through the XML document and does a one time parsing of the
// structure from the XML
// It will place all top level lines into one set and all child lines for a particular
// parent under the parent's orderlinekey
// into distinct sets

public void initializeParentAndChildStructures(YFCNodeList<YFCElement> orderLines)
{
    for (Iterator<YFCElement> i=orderLines.iterator(); i.hasNext();) {
        YFCElement orderLine = i.next();
        YFCElement bundleParentLine = orderLine.getChildElement("BundleParentLine");
        // A line with no BundleParentLine is a top-level line; any other line is filed under its
        // parent's OrderLineKey.
        if (YFCObject.isVoid(bundleParentLine))
        {
		topLevelParentSet.add(orderLine);
   	}
        else
        {
        	String parentOrderLineKey = bundleParentLine.getAttribute("OrderLineKey");
        	TreeSet<YFCElement> childSet = orderLineKeyToChildElementSet.get(parentOrderLineKey);
        	// Creates the child set on the first child seen for a parent; the put afterwards
        	// stores it in either case.
        	if (childSet == null)
        	{
        		childSet = new TreeSet<YFCElement>(comparator);
        	}
    		childSet.add(orderLine);
    		orderLineKeyToChildElementSet.put(parentOrderLineKey, childSet);
        }
            
    }
}

// This method will loop through each top level element and invoke addLineAndChildrenToList which 
// will attach the line element added to the list to which children and all their children
// are recursively attached

public ArrayList<Scpq__PrimaryQuoteLine__c> createPrimaryQuoteLines(String opportunityID, String currencyCode)
{
  ArrayList<Scpq__PrimaryQuoteLine__c> primaryQuoteLines = new ArrayList<Scpq__PrimaryQuoteLine__c>();

  // Top-level lines are walked in PrimeLineNo order and given parent number -1, which
  // mapQuoteLineFields treats as having no parent.
  for(Iterator<YFCElement> iter=topLevelParentSet.iterator(); iter.hasNext(); ) 
  {
	  YFCElement orderLine = iter.next();
	  addLineAndChildrenToList(primaryQuoteLines, orderLine, opportunityID, -1, currencyCode);
  }
   
  return primaryQuoteLines;
}

// This method will add the lineToAdd to the base list primaryQuoteLines
// and invoke itself for each child element
// The parentLineNo will be updated in each child line recursively   

protected void addLineAndChildrenToList(ArrayList<Scpq__PrimaryQuoteLine__c> primaryQuoteLines,
		YFCElement lineToAdd, String opportunityID, int parentLineNo, String currencyCode)
{
    // A line whose LineType equals the recommended type is skipped along with its whole subtree,
    // so none of its descendants are sent.
    String lineType = lineToAdd.getAttribute("LineType");
    if(YFCObject.isVoid(recommendedLineType) || !recommendedLineType.equals(lineType))
    {
	// The number is captured before mapping because mapQuoteLineFields advances currentLineNo;
	// lines are numbered depth first, for example parent A 1, its children B 2 and C 3, and the
	// next top-level line D 4.
	int thisLineNo = currentLineNo;
	Scpq__PrimaryQuoteLine__c primaryLine = mapQuoteLineFields(lineToAdd, opportunityID, parentLineNo, currencyCode);
	if(!YFCObject.isVoid(primaryLine))
	{
		primaryQuoteLines.add(primaryLine);
	}
	else
		thisLineNo = parentLineNo;
		
	// Now need to check to see if there are any child lines
	String orderLineKey = lineToAdd.getAttribute("OrderLineKey");
	TreeSet<YFCElement> childrenSet = orderLineKeyToChildElementSet.get(orderLineKey);
	if (childrenSet != null)
	{
    		for(Iterator<YFCElement> iter=childrenSet.iterator(); iter.hasNext(); )
    		{
    			YFCElement orderLine = iter.next();
    			String childlineType = orderLine.getAttribute("LineType");
    			// Children of the recommended type are filtered here as well as at the start of
    			// the recursive call.
    			if(YFCObject.isVoid(recommendedLineType) || !recommendedLineType.equals(childlineType))
    			{
    				addLineAndChildrenToList(primaryQuoteLines, orderLine, opportunityID, thisLineNo, currencyCode);
    			}
    		}
	}
    }	
}

/**
 * Returns null for lines with OrderedQty of zero or less; otherwise it assigns the next line
 * number and maps item, quantity, price and discount.
 */
protected Scpq__PrimaryQuoteLine__c mapQuoteLineFields(YFCElement orderLineElem, 
	String opportunityID, int parentLineNo, String currencyCode)
{
    Scpq__PrimaryQuoteLine__c primaryQuoteLine = null;
    
    //exclude lines with no quantity
        Double orderqty = orderLineElem.getDoubleAttribute("OrderedQty");
        
        if (orderqty <= 0) 
            return primaryQuoteLine;
        
        boolean isLinePriceForInfo = false;
        YFCElement linePriceInfoElem = orderLineElem.getChildElement("LinePriceInfo");
        // A line priced for information only is sent with zero total, unit price and discount.
        if (!YFCObject.isVoid(linePriceInfoElem) 
        	&& !YFCObject.isVoid(linePriceInfoElem.getAttribute("IsLinePriceForInformationOnly"))
        	&& YFCObject.equals(linePriceInfoElem.getAttribute("IsLinePriceForInformationOnly"), "Y"))
        	isLinePriceForInfo = true;
    
        primaryQuoteLine  = new Scpq__PrimaryQuoteLine__c();
        primaryQuoteLine.setScpq__OpportunityId__c(opportunityID);
        primaryQuoteLine.setScpq__LineNo__c(new Double(currentLineNo));
        currentLineNo++;
        
        // Only positive parent numbers are set, so top-level lines, which get -1, have no parent
        // number.
        if(parentLineNo > 0)
        	primaryQuoteLine.setScpq__ParentLineNo__c(new Double(parentLineNo));

        YFCElement itemElem = orderLineElem.getChildElement("Item");

        primaryQuoteLine.setScpq__ItemID__c(itemElem.getAttribute("ItemID"));
        primaryQuoteLine.setScpq__UnitOfMeasure__c(itemElem.getAttribute("UnitOfMeasure"));
        primaryQuoteLine.setScpq__ProductName__c(itemElem.getAttribute("ItemShortDesc"));
        
        primaryQuoteLine.setScpq__Quantity__c(orderqty);
        if (isLinePriceForInfo)
        {
        	primaryQuoteLine.setScpq__LineTotal__c(new Double(0.0));
        	primaryQuoteLine.setScpq__Discount__c(new Double(0.0));
        	primaryQuoteLine.setScpq__UnitPrice__c(new Double(0.0));
        }
        else
        {
	        // LineOverallTotals is read without a null check when the price is not for information
	        // only.
	        YFCElement lineOverallTotelem = orderLineElem.getChildElement("LineOverallTotals");
	        Double displaylineTot = lineOverallTotelem.getDoubleAttribute("LineTotal");
	        primaryQuoteLine.setScpq__LineTotal__c(displaylineTot);
	        
	        if(cat.isDebugEnabled())
	        	cat.debug("Trying to compute from Charges Discount and Extended Price");
	        
	        boolean discAvail = true;
	        // A discount percent is computed only when Charges, Discount and ExtendedPrice are all
	        // present; otherwise the discount is set to 0.
	        if(YFCObject.isVoid(lineOverallTotelem.getAttribute("Charges")) || 
	        		YFCObject.isVoid(lineOverallTotelem.getAttribute("Discount")) ||
	        		YFCObject.isVoid(lineOverallTotelem.getAttribute("ExtendedPrice")))
	        {
	        	if(cat.isDebugEnabled())
	        		cat.debug("Setting discount to zero");
	        	
	        	primaryQuoteLine.setScpq__Discount__c(new Double(0.0));
    		discAvail = false;
	        }
	        
	        Double unitPrice = lineOverallTotelem.getDoubleAttribute("UnitPrice");
	        primaryQuoteLine.setScpq__UnitPrice__c(unitPrice);
	        
	        if(discAvail)
	        {
		        // Worked example: Charges 0, Discount 20 and ExtendedPrice 200 give totaldiscount
		        // -20 and a percent of -10, which is stored as 10.
		        Double totaldiscount = lineOverallTotelem.getDoubleAttribute("Charges") - 
		        		lineOverallTotelem.getDoubleAttribute("Discount");
		        Double extendedPrice = lineOverallTotelem.getDoubleAttribute("ExtendedPrice");
		        
		        if(cat.isDebugEnabled())
		        {
		        	cat.debug("totaldiscount = " + totaldiscount.toString());
		        	cat.debug("extendedPrice = " + extendedPrice.toString());
		        }
		        
		        // An ExtendedPrice of zero or less gives a percent of 0 instead of dividing by it.
		        Double discountPercent = 
		        	extendedPrice.doubleValue() > 0 ? (totaldiscount.doubleValue() / extendedPrice.doubleValue()) * 100: 0.0;
		        
		        primaryQuoteLine.setScpq__Discount__c(-discountPercent);
	        }
    	}
        
    	setCurrencyOnSFDCObject(currencyCode, primaryQuoteLine);

        return primaryQuoteLine;
}

	/**
	 * Parses PrimeLineNo as an int, so a non-numeric or missing value throws
	 * NumberFormatException; two lines with equal numbers compare as 0 and the TreeSet keeps only
	 * the first of them.
	 */
	public class YFCElementComparator implements Comparator<YFCElement> {
		@Override
		public int compare(YFCElement elem0, YFCElement elem1) {
        	Integer primeLineNo0 =  Integer.valueOf(elem0.getAttribute("PrimeLineNo"));
        	Integer primeLineNo1 =  Integer.valueOf(elem1.getAttribute("PrimeLineNo"));
			return primeLineNo0.compareTo(primeLineNo1);
		}
	}
}
