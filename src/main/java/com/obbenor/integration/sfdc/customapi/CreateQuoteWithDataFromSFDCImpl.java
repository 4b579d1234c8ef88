/*
 * Builds a quote from an opportunity held in SFDC. createQuote reads the enterprise, opportunity,
 * session and document types from the input XML. It fetches the opportunity, its account and its
 * primary contact in one web-service call and wraps them in an SFDCDataWrapper. One cached
 * getCustomerList query in the wrapper decides whether manageCustomer runs, and manageOpportunity
 * runs only when getOpportunityList finds nothing. createOrder then builds the quote. Each step
 * turns SFDC fields into API input XML and cuts long values to limits held in a shared static map.
 */
package com.obbenor.integration.sfdc.customapi;

import com.sforce.soap.schemas._class.scpq.SciQuotingHelper.Account;
import com.sforce.soap.schemas._class.scpq.SciQuotingHelper.Contact;
import com.sforce.soap.schemas._class.scpq.SciQuotingHelper.Opportunity;
import com.sforce.soap.schemas._class.scpq.SciQuotingHelper.SObject;
import com.sforce.soap.schemas._class.scpq.SciQuotingHelper.SciQuotingHelperBindingStub;
import com.obbenor.integration.sfdc.SFDCIntegrationUtils;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.log.YFCLogUtil;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

/**
 * Most steps are protected methods, so a subclass can change the fields requested from SFDC, the
 * wrapper built from them or any API input document without rewriting createQuote.
 */
public class CreateQuoteWithDataFromSFDCImpl extends SFDCCustomApiBase{
	/**
	 * Instance logger; every timed step pairs beginTimer with endTimer in a finally block, so the
	 * timer closes even when the step throws.
	 */
	private YFCLogCategory cat = YFCLogCategory.instance(CreateQuoteWithDataFromSFDCImpl.class);

	/**
	 * Maximum lengths keyed by the same names as the attribute constants below; it stays empty
	 * until getFieldlenMap first fills it, and all instances share it.
	 */
	private static HashMap<String,Integer> fieldlenMap = new HashMap<String,Integer>();
	
	/**
	 * Opportunity fields requested from SFDC; AccountId becomes BillToID in
	 * formManageOpportunityInput.
	 */
	protected static final String[] SFDC_OPPORTUNITY_FIELDS = new String[] { "Id", "Name",
		"AccountId" };
	
	/**
	 * Account fields requested; Id becomes the customer ID after truncation, and the billing and
	 * shipping groups drive the address choices in the wrapper.
	 */
	protected static final String[] SFDC_ACCOUNT_FIELDS = new String[] { "Id", "Name", "Phone", "Fax", "Website",
		"BillingStreet", "BillingCity", "BillingState", "BillingPostalCode",
		"BillingCountry", "ShippingStreet", "ShippingCity", "ShippingState",
		"ShippingPostalCode", "ShippingCountry" };
	
	/**
	 * Contact fields requested; of the address groups only the Mailing fields are used in this
	 * class, and Email and Phone must be present or validateWebserviceCall rejects the contact.
	 */
	protected static final String[] SFDC_CONTACT_FIELDS = new String[] { "Id", "AccountId", "Salutation",
		"FirstName", "LastName", "Phone", "Fax", "Email", "MailingStreet",
		"MailingCity", "MailingState", "MailingPostalCode", "MailingCountry",
		"OtherStreet", "OtherCity", "OtherState", "OtherPostalCode",
		"OtherCountry" };
	
	/**
	 * Caps handleAddressLines at AddressLine1 through AddressLine6; street lines after the sixth
	 * are dropped.
	 */
	protected static final int MAX_PERSON_INFO_ADDRESS_LINES = 6;
	
	
	protected static final String BUYER_CONTACT_ADDRESS = "BuyerContactAddress";
	protected static final String IS_BILL_TO = "IsBillTo";
	protected static final String IS_SHIP_TO = "IsShipTo";
	protected static final String IS_SOLD_TO = "IsSoldTo";
	protected static final String IS_DEFAULT_SOLD_TO = "IsDefaultSoldTo";
	protected static final String IS_DEFAULT_SHIP_TO = "IsDefaultShipTo";
	protected static final String IS_DEFAULT_BILL_TO = "IsDefaultBillTo";
	protected static final String CUSTOMER = "Customer";
	protected static final String CUSTOMER_I_D = "CustomerID";
	protected static final String CUSTOMER_ADDITIONAL_ADDRESS_LIST = "CustomerAdditionalAddressList";
	protected static final String CUSTOMER_ADDITIONAL_ADDRESS = "CustomerAdditionalAddress";
	protected static final String CONTACT_EMAIL_I_D = "EmailID";
	protected static final String CUSTOMER_CONTACT_I_D = "CustomerContactID";
	protected static final String PERSON_INFO = "PersonInfo";
	protected static final String ORGANIZATION_CODE = "OrganizationCode";
	protected static final String OPPORTUNITY_I_D = "OpportunityID";
	protected static final String ENTERPRISE_CODE = "EnterpriseCode";
	protected static final String OPPORTUNITY = "Opportunity";
	protected static final String DOCUMENT_TYPE = "DocumentType";
	protected static final String ADDRESS_LINE1 = "AddressLine1";
	protected static final String COUNTRY = "Country";
	protected static final String STATE = "State";
	protected static final String ZIP_CODE = "ZipCode";
	protected static final String COMPANY = "Company";
	protected static final String EMAIL_I_D = "EMailID";
	protected static final String DAY_PHONE = "DayPhone";
	protected static final String FIRST_NAME = "FirstName";
	protected static final String LAST_NAME = "LastName";
	protected static final String CITY = "City";
	protected static final String ACCOUNT_NAME = "AccountName";
	protected static final String OPPORTUNITY_NAME = "OpportunityName";
	/**
	 * Appended to the opportunity and account field lists only in multi-currency mode; the contact
	 * list never gets it.
	 */
	protected static final String CURRENCY_ISO_CODE = "CurrencyIsoCode";
	
	/**
	 * 1. Get OpportunityID, EnterpriseCode, DocumentType(Quote Doctype) from Input.
	 * 2. Use webservice created for SFDC to get an Opportunity
	 * Account Contact Object.
	 * 3. Generate a sub document for Customer object based on values in Opportunity, Account and 
	 * primary contact. Call manageCustomer API to create the customer if the customer or
	 * its contact does not already exist.
	 * 4. Generate a sub document for Opportunity and call manageOpportunity API to store the 
	 * result of Step 2 in table. The opportunity internal code will be same as the Opportunity ID 
	 * sent from salesforce. 
	 * 5. Call createOrder API to create a quote.
	 * 6. Return output of createOrder.
	 *
	 */
	public Document createQuote(YFSEnvironment env,Document indoc) throws Exception{
		// The outer finally closes this timer, so it covers validation failures and API errors
		// too.
		cat.beginTimer("createQuotes");
		try{
			YFCDocument inDoc = YFCDocument.getDocumentFor(indoc);
			YFCDocument outDoc = null;
			// A null input skips all work and falls through to return null.
			if(!YFCObject.isNull(inDoc)){						
				if(YFCLogUtil.isVerboseEnabled()){
					cat.verbose(" The Input document to the createQuotesFromSFDC API : " + inDoc.getString());
				}
				//##########################	Getting Details from Input XML ##########################
				YFCElement inputElem = inDoc.getDocumentElement();
				String enterpriseCode = inputElem.getAttribute(ENTERPRISE_CODE);
				String oppId = inputElem.getAttribute("OpportunityID");
				// Required: validateInputAndProperties throws if it is absent, and it is handed to
				// the web-service helper before the stub is obtained.
				String sessionId = inputElem.getAttribute("SessionID");
				String oppDocType = inputElem.getAttribute("OpportunityDocType");
				String quoteDocType = inputElem.getAttribute("QuoteDocType");
				// Optional; when present it becomes OwnerUserID on the opportunity and EnteredBy
				// on the quote.
				String ownerId = inputElem.getAttribute("OwnerId");
				//##########################	Getting Webservice URL from Properties ##########################
				String quotingHelperURL = YFSSystem.getProperty("ycd.sfdc."+ enterpriseCode + ".url");	

				// Runs before validation, so it also runs for input that validation then rejects.
				initBaseClassFields(env, inputElem, enterpriseCode);
				
				//##########################	Checking if Enterprise, OpptyID and URL passed is valid
				validateInputAndProperties(enterpriseCode,oppId,oppDocType,quoteDocType,quotingHelperURL,sessionId);	

				//########################## Instantiate the Helper Class to make the Webservice call ##########################
				SFDCWebServiceHelper wsHelper = new SFDCWebServiceHelper(enterpriseCode);
				// The session is set before the stub is requested. The URL read above is only
				// checked for presence here, and the helper itself is built from the enterprise
				// code.
				wsHelper.setSessionId(sessionId);
				SciQuotingHelperBindingStub quotingHelperBinding = wsHelper.getQuotingHelperBindingStub();

				// Filled in the order opportunity, account, primary contact; later code reads
				// indexes 0, 1 and 2 in that order.
				SObject[] returnObjs = null;
								
				//########################## Calling the Webservice to Get Opportunity, Customer and Contact Object ##########################	
				cat.beginTimer("getOpportunityAccountPrimaryContact");
				try {
					// Read through overridable getters so a subclass can request more fields. By
					// default these are the shared static arrays, which addCurrencyIsoCodeToArray
					// copies and leaves unchanged.
					String[] oppFields = getSFDCOpportunityFieldsToRetrieve();
					String[] accountFields = getSFDCAccountFieldsToRetrieve();
					String[] contactFields = getSFDCContactFieldsToRetrieve();
					
					/*
					 * We must get CurrencyIsoCode if were deployed against a multiple currency instance of SFDC.
					 */
					if (isMultiCurrencyMode(enterpriseCode)) {
						// Example: the three opportunity fields become four, with CurrencyIsoCode
						// last.
						oppFields = addCurrencyIsoCodeToArray(oppFields);
						accountFields = addCurrencyIsoCodeToArray(accountFields);
					}
					
					// Web Service Call
					returnObjs = quotingHelperBinding.getOpportunityAccountPrimaryContact(oppId, oppFields, accountFields, contactFields);
				} catch (Exception ex) {
					// Any failure while building the field lists or making the call is rethrown as
					// a communication failure, with the cause attached.
					cat.error("Webservice call to getOpportunityAccountPrimaryContact failed");
					throw new YFCException(ex, SFDCErrorCodes.SFDC_COMMUNICATION_FAILURE);
				}
				finally {
					cat.endTimer("getOpportunityAccountPrimaryContact");
				}

				// Index 0 is cast before validateWebserviceCall runs; the opportunity is used
				// later for its ID in the existence check.
				Opportunity opportunity = (Opportunity)returnObjs[0];
								
				// Throws on a missing opportunity, account or contact, or on a contact without
				// email or phone, before any write API runs.
				validateWebserviceCall(returnObjs,oppId);
				
				// Built through a protected factory so a subclass can supply its own wrapper type.
				SFDCDataWrapper sfdcDataWrapper=getSFDCDataWrapperForResults(env, returnObjs, enterpriseCode);
				/*
				 * If ManageCustomer was never invoked, or if Contact does not exist,
				 * invoke ManageCustomer.
				 */
				if (!sfdcDataWrapper.doesCustomerExist() || !sfdcDataWrapper.doesCustomerContactExist()) {
					// The input built here adds the buyer organization and addresses only for a
					// new customer and the contact block only for a new contact. An existing
					// customer therefore gains just the missing contact.
					manageCustomer(env, sfdcDataWrapper, enterpriseCode);
				}
				
				// Looked up by the opportunity's own ID, document type and enterprise.
				// manageOpportunity stores that same ID, so a repeat request for this opportunity
				// skips the store.
				if (!opportunityExists(env, opportunity.getId(), enterpriseCode,oppDocType)) {
					manageOpportunity(env, sfdcDataWrapper,enterpriseCode,oppDocType,ownerId);
				}
				
				
				//########################## Creating Order/Quote ##################				
				outDoc = createOrder(env, sfdcDataWrapper,enterpriseCode,quoteDocType, oppDocType, ownerId);
			}
			// Void output from createOrder, or the skipped path for null input, yields null rather
			// than an empty document.
			if (YFCObject.isVoid(outDoc)) {
				return null;
			}
			return outDoc.getDocument();
		} finally { 
			cat.endTimer("createQuotes");
		}

	}

	/**
	 * Factory hook for the wrapper; the default wraps the three SObjects in the order the web
	 * service returned them.
	 */
	protected SFDCDataWrapper getSFDCDataWrapperForResults(YFSEnvironment env, SObject[] returnObjs, String enterpriseCode) {
		return new SFDCDataWrapper(env, returnObjs, enterpriseCode);
	}

	/**
	 * The default returns the shared constant itself, so callers must not write into the array.
	 */
	protected String [] getSFDCOpportunityFieldsToRetrieve(){
		return SFDC_OPPORTUNITY_FIELDS;
	}
	
	protected String [] getSFDCAccountFieldsToRetrieve(){
		return SFDC_ACCOUNT_FIELDS;
	}
	
	protected String [] getSFDCContactFieldsToRetrieve(){
		return SFDC_CONTACT_FIELDS;
	}

	/*
	 * The CurrencyIsoCode field is only accessible when SFDC has been deployed in
	 * multiple-currency mode.
	 */
	protected boolean isMultiCurrencyMode(String enterpriseCode) {
		// Multi-currency is on only when the force-single-currency property is not the true value
		// and the generated Opportunity stub class has a getCurrencyIsoCode method.
		boolean isMultiCurrencyMode=false;
		if (!SFDCIntegrationUtils.PROPERTY_TRUE.equals(SFDCIntegrationUtils.getConfiguredSFDCForceSingleCurrency(enterpriseCode))) {
			try {
				// Checked by reflection, so this compiles against stub classes with or without the
				// currency getter; NoSuchMethodException or SecurityException both leave the flag
				// false.
				Opportunity.class.getMethod("getCurrencyIsoCode");
				isMultiCurrencyMode=true;
			} catch (SecurityException ignoreMe) {
			} catch (NoSuchMethodException ignoreMe) {
			}
		}
		return isMultiCurrencyMode;
	}

	/**
	 * Returns a new array one longer than source, with CurrencyIsoCode appended, and leaves source
	 * as it was, so the static lists keep their length. Example: 15 account fields in, 16 out.
	 */
	protected String [] addCurrencyIsoCodeToArray(String [] source) {
		int sourceLen=source.length;
		String [] returnVal = new String[sourceLen+1];
		System.arraycopy(source, 0, returnVal, 0, sourceLen);
		returnVal[sourceLen]=CURRENCY_ISO_CODE;
		return returnVal;
	}

	
	/**
	 * Fills the map on first use. It is synchronized on the class, like initFieldMap, so only one
	 * thread loads the defaults.
	 */
	protected static synchronized HashMap<String,Integer> getFieldlenMap(){
		if (fieldlenMap.size()==0) {
			initFieldMap();
		}
		return fieldlenMap;
	}

	protected static synchronized void initFieldMap() {
		fieldlenMap.put(OPPORTUNITY_NAME, new Integer(100));
		fieldlenMap.put(ACCOUNT_NAME, new Integer(50));
		fieldlenMap.put(CITY, new Integer(35));
		fieldlenMap.put(LAST_NAME, new Integer(40));
		fieldlenMap.put(ADDRESS_LINE1, new Integer(70));			
	}

	/**
	 * Checks run in this order, and the first void value throws with its own error code, so each
	 * call reports only one problem. A missing URL property is reported as an invalid-credentials
	 * error keyed by the enterprise.
	 */
	protected void validateInputAndProperties(String enterpriseCode, String oppId, String oppDocType, String quoteDocType, String quotingHelperURL, String sessionId){
		cat.beginTimer("validateInputAndProperties");
		try{
			if(YFCObject.isVoid(enterpriseCode)){
				cat.error("Invalid Enterprise Code passed");
				YFCException ex = new YFCException(SFDCErrorCodes.SFDC_INVALID_ENTERPRISE_CODE) ;
				ex.setAttribute("EnterpriseCode", enterpriseCode);
				throw ex;
			} 
			if(YFCObject.isVoid(oppId)){
				cat.error("OpportunityID not found in Input");
				YFCException ex = new YFCException(SFDCErrorCodes.SFDC_INVALID_OPP_ID) ;
				ex.setAttribute("OpportunityID", oppId);
				throw ex;
			} 
			if(YFCObject.isVoid(sessionId)){
				cat.error("SessionID not found in Input");
				YFCException ex = new YFCException(SFDCErrorCodes.SFDC_INVALID_SESSION_ID) ;
				ex.setAttribute("SessionID", sessionId);
				throw ex;
			} 
			if(YFCObject.isVoid(oppDocType)){
				cat.error("OpportunityDocType not found in Input");
				YFCException ex = new YFCException(SFDCErrorCodes.SFDC_INVALID_OPP_DOC_TYPE) ;
				ex.setAttribute("OpportunityDocType", oppDocType);
				throw ex;
			} 
			if(YFCObject.isVoid(quoteDocType)){
				cat.error("QuoteDocType not found in Input");
				YFCException ex = new YFCException(SFDCErrorCodes.SFDC_INVALID_QUOTE_DOC_TYPE) ;
				ex.setAttribute("QuoteDocType", quoteDocType);
				throw ex;
			} 
			if(YFCObject.isVoid(quotingHelperURL)){
				cat.error("Webservices URL not configured for enterprise");
				YFCException ex = new YFCException(SFDCErrorCodes.SFDC_INVALID_USER_CREDENTIALS) ;
				ex.setAttribute("EnterpriseCode", enterpriseCode);
				throw ex;
			}
		}finally{
			cat.endTimer("validateInputAndProperties");
		}
	}
	
	/**
	 * Queries getOpportunityList with a template that returns only ID and key. Returns true when
	 * at least one Opportunity element comes back, and false for void output or an empty list.
	 */
	protected boolean opportunityExists(YFSEnvironment env, String oppId, String enterpriseCode, String oppDocType){	
		cat.beginTimer("opportunityExists");
		try {
		YFCDocument inDoc = YFCDocument.createDocument(OPPORTUNITY);
		YFCElement input = inDoc.getDocumentElement();
		input.setAttribute(DOCUMENT_TYPE, oppDocType);
		input.setAttribute(ENTERPRISE_CODE, enterpriseCode);
		input.setAttribute(OPPORTUNITY_I_D, oppId);

		
		YFCDocument template = YFCDocument.getDocumentFor("<OpportunityList" +
		"><Opportunity OpportunityID=\"\" OpportunityKey=\"\" /></OpportunityList" +
		">");		
		
		YFCDocument outDoc = invokeApi(env, "getOpportunityList", inDoc, template, "CreateQuoteWithDataFromSFDC.opportunityExists");
		
			if (YFCObject.isVoid(outDoc)) {
				return false;
			}
			YFCElement outelem = outDoc.getDocumentElement();
			YFCNodeList<YFCElement> ellist = outelem.getElementsByTagName(OPPORTUNITY);
			if (ellist.getLength() <= 0) {
				return false;
			}
			return true;
		} finally {
			cat.endTimer("opportunityExists");
		}
	}
	
	/**
	 * Builds the input with formManageCustomerInput and calls manageCustomer; the output, trimmed
	 * to ID and key by the template, is not read.
	 */
	protected void manageCustomer(YFSEnvironment env, SFDCDataWrapper sfdcDataWrapper,
			String enterpriseCode){
		cat.beginTimer("manageCustomer");
		try {
			YFCDocument customerInput= formManageCustomerInput(env, sfdcDataWrapper, enterpriseCode);
			YFCDocument template = YFCDocument.getDocumentFor("<Customer CustomerID=\"\" CustomerKey=\"\" />");	
			invokeApi(env, "manageCustomer", customerInput, template, "CreateQuoteWithDataFromSFDCImpl.manageCustomer");
		} finally {
			cat.endTimer("manageCustomer");
		}
	}
	
	/**
	 * The customer ID is the account ID cut to 15 characters, and the same value appears as
	 * BillToID on the quote. Customer type and status are fixed codes. The currency list is added
	 * only when the account carries a currency code.
	 */
	protected YFCDocument formManageCustomerInput(YFSEnvironment env, SFDCDataWrapper sfdcDataWrapper,String enterpriseCode){
		Account account = sfdcDataWrapper.getAccount();
		
		YFCDocument inDoc = YFCDocument.createDocument(CUSTOMER);
		YFCElement input = inDoc.getDocumentElement();

		input.setAttribute("CustomerType", "01");
		// One getOrganizationHierarchy call per customer write; its answer becomes the customer's
		// OrganizationCode.
		String custOrgCode = determineCustomerMasterOrganization(env, enterpriseCode);
		input.setAttribute(ORGANIZATION_CODE, custOrgCode);
		String customerId=getTruncatedCustomerID(account.getId());
		input.setAttribute(CUSTOMER_I_D, customerId);
		input.setAttribute("Status", "10");
		
		String currency = getCurrencyCodeFromSFDCObject(account);
		
		if (!YFCObject.isVoid(currency)){
			YFCElement currencyListElem = input.createChild("CustomerCurrencyList");
			YFCElement elem = currencyListElem.createChild("CustomerCurrency");
			elem.setAttribute("Currency", currency);
			elem.setAttribute("IsDefaultCurrency", "Y");
		}
		// The wrapper's cached flags decide which blocks go in, so the query that chose to call
		// manageCustomer also shapes its input.
		if (!sfdcDataWrapper.doesCustomerExist()) {
			addManageCustomerInputForNewCustomer(env, sfdcDataWrapper, enterpriseCode,input);
		}
		
		if (!sfdcDataWrapper.doesCustomerContactExist()) {
			addManageCustomerInputForNewCustomerContact(env, sfdcDataWrapper, enterpriseCode,input);
		}
		
		return inDoc;
	}

	/**
	 * Adds the buyer organization and up to two addresses. With billing and shipping both present
	 * and different, the billing entry gets IsDefaultShipTo N and the shipping entry gets
	 * IsDefaultBillTo N. With shipping equal or missing, one billing entry is the default for
	 * everything. With only shipping, one shipping entry is default bill-to and ship-to. With no
	 * address, the list stays empty.
	 */
	protected void addManageCustomerInputForNewCustomer(YFSEnvironment env,
			SFDCDataWrapper sfdcDataWrapper, String enterpriseCode, YFCElement input) {
		Account account = sfdcDataWrapper.getAccount();
		
		// Add BuyerOrganization to the input element
		YFCElement buyOrgElem = input.createChild("BuyerOrganization");
		buyOrgElem.setAttribute("PrimaryEnterpriseKey", enterpriseCode);
		buyOrgElem.setAttribute("OrganizationName", getTruncatedString(ACCOUNT_NAME,account.getName()));
		buyOrgElem.setAttribute("IsBuyer", "Y");
		
		YFCElement custAddlAddListElem = input.createChild(CUSTOMER_ADDITIONAL_ADDRESS_LIST);
		boolean hasBillAddress=sfdcDataWrapper.hasBillingAddress();
		boolean hasShipAddress=sfdcDataWrapper.hasShippingAddress();
		// False whenever billing is empty, so an account with only a shipping address still gets
		// its shipping entry below.
		boolean sameAddress=sfdcDataWrapper.hasSameBillingAndShippingAddresses();
		if (sfdcDataWrapper.hasBillingAddress()) {
			YFCElement billAddElem = custAddlAddListElem.createChild(CUSTOMER_ADDITIONAL_ADDRESS);
			if (hasShipAddress && !sameAddress) {
				billAddElem.setAttribute(IS_DEFAULT_SHIP_TO, "N");
			} else {
				billAddElem.setAttribute(IS_DEFAULT_SHIP_TO, "Y");
			}
			billAddElem.setAttribute(IS_DEFAULT_BILL_TO, "Y");
			billAddElem.setAttribute(IS_DEFAULT_SOLD_TO, "Y");
			billAddElem.setAttribute(IS_SOLD_TO, "Y");
			billAddElem.setAttribute(IS_SHIP_TO, "Y");
			billAddElem.setAttribute(IS_BILL_TO, "Y");
			YFCElement personInfo = billAddElem.createChild(PERSON_INFO);
			handleAddressLines(personInfo, account.getBillingStreet());
			personInfo.setAttribute(CITY, getTruncatedString(CITY, account.getBillingCity()));
			personInfo.setAttribute(STATE, account.getBillingState());
			personInfo.setAttribute(COUNTRY, account.getBillingCountry());
			personInfo.setAttribute(ZIP_CODE, account.getBillingPostalCode());
		} 
		// The shipping entry sets no sold-to flags, so the sold-to defaults stay with the billing
		// entry when one exists.
		if (hasShipAddress && !sameAddress) {
			YFCElement shipAddElem = custAddlAddListElem.createChild(CUSTOMER_ADDITIONAL_ADDRESS);
			if (!hasBillAddress) {
				shipAddElem.setAttribute(IS_DEFAULT_BILL_TO, "Y");
			} else {
				shipAddElem.setAttribute(IS_DEFAULT_BILL_TO, "N");
			}
			shipAddElem.setAttribute(IS_DEFAULT_SHIP_TO, "Y");
			shipAddElem.setAttribute(IS_SHIP_TO, "Y");
			shipAddElem.setAttribute(IS_BILL_TO, "Y");
		
			YFCElement personInfo = shipAddElem.createChild(PERSON_INFO);
			handleAddressLines(personInfo, account.getShippingStreet());
			personInfo.setAttribute(CITY, getTruncatedString(CITY, account.getShippingCity()));
			personInfo.setAttribute(STATE, account.getShippingState());
			personInfo.setAttribute(COUNTRY, account.getShippingCountry());
			personInfo.setAttribute(ZIP_CODE, account.getShippingPostalCode());
		}
		
	}
	
	/**
	 * Adds one contact keyed by the SFDC contact ID, with a single address from the contact's
	 * mailing fields that is default ship-to, bill-to and sold-to; the company is the account name
	 * cut to 50.
	 */
	protected void addManageCustomerInputForNewCustomerContact(YFSEnvironment env,
			SFDCDataWrapper sfdcDataWrapper, String enterpriseCode, YFCElement input) {

		Account account = sfdcDataWrapper.getAccount();
		Contact contact = sfdcDataWrapper.getContact();
		
		YFCElement custContactList = input.createChild("CustomerContactList");
		YFCElement customerContact = custContactList.createChild("CustomerContact");
					
		customerContact.setAttribute(CONTACT_EMAIL_I_D, contact.getEmail());
		customerContact.setAttribute(FIRST_NAME, contact.getFirstName());
		customerContact.setAttribute("CustomerContactID", contact.getId());
		customerContact.setAttribute(DAY_PHONE, contact.getPhone());
		customerContact.setAttribute(LAST_NAME, getTruncatedString(LAST_NAME,contact.getLastName()));
					
		
		YFCElement custAddlAddlist = customerContact.createChild(CUSTOMER_ADDITIONAL_ADDRESS_LIST);
		
		YFCElement custAddlAdd = custAddlAddlist.createChild(CUSTOMER_ADDITIONAL_ADDRESS);
		
		custAddlAdd.setAttribute(IS_DEFAULT_SHIP_TO, "Y");
		custAddlAdd.setAttribute(IS_DEFAULT_BILL_TO, "Y");
		custAddlAdd.setAttribute(IS_DEFAULT_SOLD_TO, "Y");
		custAddlAdd.setAttribute(COMPANY, getTruncatedString(ACCOUNT_NAME,account.getName()));
		custAddlAdd.setAttribute(CONTACT_EMAIL_I_D, contact.getEmail());
		custAddlAdd.setAttribute(DAY_PHONE, contact.getPhone());
		custAddlAdd.setAttribute(IS_SHIP_TO, "Y");
		custAddlAdd.setAttribute(IS_BILL_TO, "Y");
		custAddlAdd.setAttribute(IS_SOLD_TO, "Y");
		
		YFCElement personInfo = custAddlAdd.createChild(PERSON_INFO);
		handleAddressLines(personInfo, contact.getMailingStreet());
		personInfo.setAttribute(CITY, getTruncatedString(CITY,contact.getMailingCity()));
		personInfo.setAttribute(STATE, contact.getMailingState());
		personInfo.setAttribute(COUNTRY, contact.getMailingCountry());
		personInfo.setAttribute(ZIP_CODE, contact.getMailingPostalCode());
		
		// Salutation is copied as Title only when present; otherwise the attribute stays unset.
		if (!YFCObject.isVoid(contact.getSalutation())) {
			personInfo.setAttribute("Title", contact.getSalutation());
		}
	}
	
	/**
	 * Returns the CustomerMasterOrganizationCode attribute of the root Organization element in the
	 * getOrganizationHierarchy output.
	 */
	protected String determineCustomerMasterOrganization(YFSEnvironment env, String enterpriseCode){
		cat.beginTimer("getOrganizationHierarchy");
		try {
		YFCDocument inDoc = YFCDocument.createDocument("Organization");
		YFCElement input = inDoc.getDocumentElement();
		input.setAttribute(ORGANIZATION_CODE, enterpriseCode);
		
		YFCDocument template = YFCDocument.getDocumentFor("<Organization OrganizationCode=\"\" CustomerMasterOrganizationCode=\"\"/>");
		
		YFCDocument outDoc = invokeApi(env, "getOrganizationHierarchy", inDoc, template, "CreateQuoteWithDataFromSFDC.determineCustomerMasterOrganization");
		
		YFCElement organizationElem = outDoc.getDocumentElement();
		return organizationElem.getAttribute("CustomerMasterOrganizationCode");
		} finally {
			cat.endTimer("getOrganizationHierarchy");
		}
	}
	
	/**
	 * Splits the street on newlines into AddressLine1, AddressLine2 and so on, cutting each line
	 * to 70 characters and stopping after six. Example: "1 Main St\nSuite 4" sets only
	 * AddressLine1 and AddressLine2. A void street sets nothing.
	 */
	protected void handleAddressLines(YFCElement personInfo, String streetAddress){
		int counter = 1;
		String token = null;
		if(!YFCObject.isVoid(streetAddress)){
			StringTokenizer st = new StringTokenizer(streetAddress,"\n");
			// StringTokenizer skips empty tokens, so blank lines use no line number: "A\n\nB"
			// gives AddressLine1 A and AddressLine2 B.
			while(st.hasMoreTokens() && counter <= MAX_PERSON_INFO_ADDRESS_LINES){
				token=st.nextToken();
				token=getTruncatedString(ADDRESS_LINE1,token);
				personInfo.setAttribute("AddressLine" + counter, token);
				counter++;
			}
		}
	}

	/**
	 * Keeps the first 15 characters, so an 18-character ID and any other ID sharing those 15 map
	 * to the same customer ID. Precondition: customerId is not null.
	 */
	protected String getTruncatedCustomerID(String customerId) {
		if (customerId.length()>15) {
			customerId=customerId.substring(0, 15);
		}
		return customerId;
	}

	/**
	 * Builds the quote input and template, then calls createOrder; as the template asks, the
	 * returned document holds only OrderHeaderKey.
	 */
	protected YFCDocument createOrder(YFSEnvironment env,SFDCDataWrapper sfdcDataWrapper,
			String enterpriseCode,String quoteDocType, String oppDocType,String ownerId){
		cat.beginTimer("createOrder");
		try {
			YFCDocument orderInput=formCreateOrderInput(env,sfdcDataWrapper, enterpriseCode,quoteDocType, oppDocType, ownerId);
			
			YFCDocument template = formCreateOrderTemplate();
	
			return invokeApi(env, "createOrder", orderInput, template, "CreateQuoteWithDataFromSFDCImpl.createOrder");
		} finally {
			cat.endTimer("createOrder");
		}
		
	}

	/**
	 * OrderName is the opportunity name cut to 100, and BillToID is the truncated account ID,
	 * matching the CustomerID written by manageCustomer. Bill-to and ship-to use the account
	 * addresses when present and otherwise the contact's mailing address, while sold-to always
	 * uses the contact. Names always come from the contact and the company from the account.
	 */
	protected YFCDocument formCreateOrderInput(YFSEnvironment env, SFDCDataWrapper sfdcDataWrapper,
			String enterpriseCode, String quoteDocType, String oppDocType, String ownerId) {
		Opportunity opportunity = sfdcDataWrapper.getOpportunity();
		Account account = sfdcDataWrapper.getAccount();
		Contact contact = sfdcDataWrapper.getContact();
		
		YFCDocument inDoc = YFCDocument.createDocument("Order");
		YFCElement input = inDoc.getDocumentElement();				
		
		input.setAttribute(ENTERPRISE_CODE, enterpriseCode);
		input.setAttribute(DOCUMENT_TYPE,quoteDocType);
		input.setAttribute("OrderName", getTruncatedString(OPPORTUNITY_NAME,opportunity.getName()));
		String customerId=getTruncatedCustomerID(account.getId());
		input.setAttribute("BillToID", customerId);
		input.setAttribute("EntryType", "Field Sales");
		if(!YFCObject.isVoid(ownerId)){
			input.setAttribute("EnteredBy", ownerId);
		}
		if(contact!=null){
			input.setAttribute(CUSTOMER_CONTACT_I_D, contact.getId());
		}
		YFCElement opportunityElem = input.createChild(OPPORTUNITY);
		opportunityElem.setAttribute(OPPORTUNITY_I_D, opportunity.getId());
		opportunityElem.setAttribute(ENTERPRISE_CODE, enterpriseCode);
		opportunityElem.setAttribute(DOCUMENT_TYPE, oppDocType);
		
		// The currency comes from the opportunity here but from the account in
		// formManageCustomerInput; PriceInfo is left out when the currency is void.
		String currency = getCurrencyCodeFromSFDCObject(opportunity);
		
		if (!YFCObject.isVoid(currency)){
			YFCElement priceinfoElem = input.createChild("PriceInfo");
			priceinfoElem.setAttribute("Currency", currency);
		}
		
		// This buyer contact address sits under the Opportunity child and carries only location
		// fields, unlike the fuller one built in formManageOpportunityInput.
		YFCElement address = opportunityElem.createChild(BUYER_CONTACT_ADDRESS);
		
		handleAddressLines(address, contact.getMailingStreet());			
		address.setAttribute(CITY, getTruncatedString(CITY, contact.getMailingCity()));
		address.setAttribute(COUNTRY, contact.getMailingCountry());
		address.setAttribute(STATE, contact.getMailingState());
		address.setAttribute(ZIP_CODE, contact.getMailingPostalCode());
			
		YFCElement personInfoBillElem = input.createChild("PersonInfoBillTo");
		if (sfdcDataWrapper.hasBillingAddress()) {
			handleAddressLines(personInfoBillElem, account.getBillingStreet());
			personInfoBillElem.setAttribute(CITY, getTruncatedString(CITY, account.getBillingCity()));
			personInfoBillElem.setAttribute(COUNTRY, account.getBillingCountry());
			personInfoBillElem.setAttribute(STATE, account.getBillingState());
			personInfoBillElem.setAttribute(ZIP_CODE, account.getBillingPostalCode());
			personInfoBillElem.setAttribute(FIRST_NAME, contact.getFirstName());
			personInfoBillElem.setAttribute(LAST_NAME, getTruncatedString(LAST_NAME,contact.getLastName()));
			personInfoBillElem.setAttribute(COMPANY, getTruncatedString(ACCOUNT_NAME,account.getName()));
		} else {
			setDefaultAddressLines(account, contact, personInfoBillElem);
		}
		
		YFCElement personInfoShipToElem = input.createChild("PersonInfoShipTo");
		if (sfdcDataWrapper.hasShippingAddress()) {
			handleAddressLines(personInfoShipToElem, account.getShippingStreet());
			personInfoShipToElem.setAttribute(CITY, getTruncatedString(CITY, account.getShippingCity()));
			personInfoShipToElem.setAttribute(COUNTRY, account.getShippingCountry());
			personInfoShipToElem.setAttribute(STATE, account.getShippingState());
			personInfoShipToElem.setAttribute(ZIP_CODE, account.getShippingPostalCode());
			personInfoShipToElem.setAttribute(FIRST_NAME, contact.getFirstName());
			personInfoShipToElem.setAttribute(LAST_NAME, getTruncatedString(LAST_NAME,contact.getLastName()));
			personInfoShipToElem.setAttribute(COMPANY, getTruncatedString(ACCOUNT_NAME,account.getName()));
		} else {
			setDefaultAddressLines(account, contact, personInfoShipToElem);
		}
		
		// Sold-to ignores the account addresses.
		YFCElement personInfoSoldToElem = input.createChild("PersonInfoSoldTo");
		setDefaultAddressLines(account, contact, personInfoSoldToElem);
		
		return inDoc;
	}

	/**
	 * Overridable so a subclass can ask for more of the created order in the returned document.
	 */
	protected YFCDocument formCreateOrderTemplate() {
		return YFCDocument.getDocumentFor("<Order OrderHeaderKey=\"\" />");
	}

	/**
	 * Fills a person-info element from the contact's mailing address and name; the account
	 * supplies only the company name, cut to 50.
	 */
	protected void setDefaultAddressLines(Account account, Contact contact,
			YFCElement personInfoElem) {
		handleAddressLines(personInfoElem, contact.getMailingStreet());
		personInfoElem.setAttribute(CITY, getTruncatedString(CITY, contact.getMailingCity()));
		personInfoElem.setAttribute(COUNTRY, contact.getMailingCountry());
		personInfoElem.setAttribute(STATE, contact.getMailingState());
		personInfoElem.setAttribute(ZIP_CODE, contact.getMailingPostalCode());
		personInfoElem.setAttribute(FIRST_NAME, contact.getFirstName());
		personInfoElem.setAttribute(LAST_NAME, getTruncatedString(LAST_NAME,contact.getLastName()));
		personInfoElem.setAttribute(COMPANY, getTruncatedString(ACCOUNT_NAME,account.getName()));
	}

	/**
	 * The output, trimmed to key and ID, is not read.
	 */
	protected void manageOpportunity(YFSEnvironment env, SFDCDataWrapper sfdcDataWrapper,
			String enterpriseCode,String oppDocType,String ownerId){
		cat.beginTimer("manageOpportunity");
		try {
			YFCDocument opportunityInput = formManageOpportunityInput(sfdcDataWrapper, enterpriseCode, oppDocType,ownerId);
		
			YFCDocument template = YFCDocument.getDocumentFor("<Opportunity OpportunityKey=\"\" OpportunityID=\"\" />");	
		
			invokeApi(env, "manageOpportunity", opportunityInput, template, "CreateQuoteWithDataFromSFDCImpl.manageOpportunity");
		} finally {
			cat.endTimer("manageOpportunity");
		}
	}

	/**
	 * BillToID here comes from the opportunity's AccountId, not the account record's Id; both are
	 * cut to 15 characters. The buyer contact address, with email, phone and names, is added only
	 * when a contact is present.
	 */
	protected YFCDocument formManageOpportunityInput(SFDCDataWrapper sfdcDataWrapper,
			String enterpriseCode, String oppDocType, String ownerId) {
		Opportunity opportunity = sfdcDataWrapper.getOpportunity();
		Account account = sfdcDataWrapper.getAccount();
		Contact contact = sfdcDataWrapper.getContact();

		YFCDocument inDoc = YFCDocument.createDocument(OPPORTUNITY);
		YFCElement input = inDoc.getDocumentElement();				
		
		input.setAttribute(OPPORTUNITY_I_D, opportunity.getId());
		input.setAttribute(ENTERPRISE_CODE, enterpriseCode);
		input.setAttribute(DOCUMENT_TYPE, oppDocType);
		input.setAttribute(OPPORTUNITY_NAME, getTruncatedString(OPPORTUNITY_NAME,opportunity.getName()));
		String customerId=getTruncatedCustomerID(opportunity.getAccountId());
		input.setAttribute("BillToID", customerId);
		
		if(!YFCObject.isVoid(ownerId)){
			input.setAttribute("OwnerUserID", ownerId);
		}
		
		if(contact!=null){
			input.setAttribute("CustomerContactID", contact.getId());
			YFCElement address = input.createChild(BUYER_CONTACT_ADDRESS);
			handleAddressLines(address, contact.getMailingStreet());
			address.setAttribute(CITY, getTruncatedString(CITY, contact.getMailingCity()));
			address.setAttribute(COUNTRY, contact.getMailingCountry());
			address.setAttribute(STATE, contact.getMailingState());
			address.setAttribute(ZIP_CODE, contact.getMailingPostalCode());
			address.setAttribute(COMPANY, getTruncatedString(ACCOUNT_NAME,account.getName()));
			address.setAttribute(EMAIL_I_D, contact.getEmail());
			address.setAttribute(DAY_PHONE, contact.getPhone());
			address.setAttribute(FIRST_NAME, contact.getFirstName());
			address.setAttribute(LAST_NAME, getTruncatedString(LAST_NAME,contact.getLastName()));
		}
		
		return inDoc;
	}
	/**
	 * Returns an empty string for void input, the value unchanged when the type has no limit, or
	 * else its leading characters up to the limit. Example: a 40-character city with limit 35
	 * keeps its first 35.
	 */
	protected String getTruncatedString(String type,String value){
		if(YFCObject.isVoid(value)){
			return "";
		}
		Integer length = getFieldlenMap().get(type);
		
		if(!YFCObject.isVoid(length) && value.length() > length.intValue()){
			value = value.substring(0, length.intValue());
		}
		return value;
	}
	
	/**
	 * Checks the opportunity, the account, the contact, then the contact's email and phone, and
	 * throws on the first failure with the opportunity ID attached. The array must have at least
	 * three entries.
	 */
	protected void validateWebserviceCall(SObject[] returnObjs,String oppId){
		Opportunity opportunity = (Opportunity)returnObjs[0];
		if(opportunity == null){
			cat.error("Unable to retrieve opportunity information from SFDC");
			YFCException ex = new YFCException(SFDCErrorCodes.SFDC_RETRIVE_OPP_FAILED) ;
			ex.setAttribute("OpportunityID", oppId);
			throw ex;
		}
		Account account = (Account)returnObjs[1];			
		if(account == null){
			cat.error("Unable to retrieve Account information from SFDC");
			YFCException ex = new YFCException(SFDCErrorCodes.SFDC_RETRIVE_ACC_FAILED) ;
			ex.setAttribute("OpportunityID", oppId);
			throw ex;
		}
		Contact contact = (Contact)returnObjs[2];			
		if(contact == null){
			cat.error("Unable to retrieve Primary Contact information from SFDC");
			YFCException ex = new YFCException(SFDCErrorCodes.SFDC_RETRIVE_PRIM_CONTACT_FAILED) ;
			ex.setAttribute("OpportunityID", oppId);
			throw ex;
		} else if(YFCObject.isVoid(contact.getEmail()) || YFCObject.isVoid(contact.getPhone())){
			cat.error("Email/Phone not configured for primary contact in SFDC.");
			YFCException ex = new YFCException(SFDCErrorCodes.SFDC_EMAIL_PHONE_NOT_FOUND) ;
			ex.setAttribute("OpportunityID", oppId);
			ex.setAttribute("Email", contact.getEmail());
			ex.setAttribute("Phone", contact.getPhone());
			throw ex;
		}
	}
	
	/**
	 * Holds the three SFDC records for one request and caches answers derived from them. As a
	 * non-static inner class it uses the enclosing instance's logger, invokeApi and truncation
	 * rules. The Boolean fields stay null until first asked.
	 */
	public class SFDCDataWrapper extends InnerClassBase{
		protected SObject[] sfdcData=null;
		protected String enterpriseCode=null;
		protected YFSEnvironment env=null;
		protected Opportunity opportunity=null;
		protected Account account =null;
		protected Contact contact=null;
		
		/**
		 * Both are set together by initCustomerContactExists; null means not yet queried.
		 */
		protected Boolean customerExists=null;
		protected Boolean contactExists=null;
		
		/**
		 * Cached by hasBillingAddress and hasShippingAddress, so the account must not change after
		 * the first call.
		 */
		protected Boolean hasBillingAddress=null;
		protected Boolean hasShippingAddress=null;
		
		/**
		 * Expects the output order opportunity, account, contact; a wrong type at any of the three
		 * positions fails the cast here.
		 */
		public SFDCDataWrapper(YFSEnvironment env, SObject[] webServiceOutput, String enterpriseCode) {
			super();
			this.env=env;
			this.sfdcData=webServiceOutput;
			opportunity=(Opportunity)sfdcData[0];			
			account=(Account)sfdcData[1];
			contact=(Contact)sfdcData[2];
			this.enterpriseCode=enterpriseCode;
		}

		/*
		 * This is an API call, so wrap in the boolean lazy-initialization
		 * block to keep from invoking twice for Customer, and twice for Contact.
		 * 
		 * The most likely order of execution is that doesCustomerExist() gets invoked,
		 * and then doesCustomerContactExist().  This method will only be invoked
		 * from one of the two methods that call it, and that will initialize
		 * both variables, thus only incurring a single API call.
		 */
		protected void initCustomerContactExists() {
			// Both flags are set to false before the query, so void output leaves them false
			// rather than null, and neither getter queries again.
			cat.beginTimer("customerContactExists");
			try{
				customerExists=Boolean.FALSE;
				contactExists=Boolean.FALSE;
				
				// Searches by the same truncated ID that manageCustomer writes, scoped to the
				// enterprise as calling organization.
				String customerId=getTruncatedCustomerID(account.getId());
				YFCDocument inDoc =	YFCDocument.createDocument(CUSTOMER);
				YFCElement input = inDoc.getDocumentElement();				
						
				input.setAttribute(CUSTOMER_I_D, customerId);
				input.setAttribute("CallingOrganizationCode",enterpriseCode);
				YFCDocument template = YFCDocument.getDocumentFor("<CustomerList" +
				"><Customer CustomerID=\"\" CustomerKey=\"\" ><CustomerContactList><CustomerContact CustomerContactID=\"\"  ></CustomerContact" +
				"></CustomerContactList></Customer" +
				"></CustomerList>");		
				
				YFCDocument outDoc = invokeApi(env, "getCustomerList", inDoc, template, "CreateQuoteWithDataFromSFDCImpl.customerExists");				
		
				if(YFCObject.isVoid(outDoc)){
					return;
				}
				YFCElement outelem = outDoc.getDocumentElement();
				YFCNodeList<YFCElement> ellist = outelem.getElementsByTagName(CUSTOMER);
				// Any returned customer marks the customer as existing. The contact counts only if
				// some CustomerContact carries exactly the SFDC contact ID, and the outer loop
				// stops at the first customer holding it.
				if(ellist.getLength() > 0){					
					Iterator<YFCElement> iter = ellist.iterator();
					while(iter.hasNext()){
						YFCElement customerElem = iter.next();
						customerExists=Boolean.TRUE;
						YFCNodeList<YFCElement> contactList = customerElem.getElementsByTagName("CustomerContact");
						Iterator<YFCElement> contactIterator = contactList.iterator();
						while(contactIterator.hasNext()){
							YFCElement conElem = contactIterator.next();
							if (YFCCommon.equals(conElem.getAttribute("CustomerContactID"), contact.getId())) {
								contactExists=Boolean.TRUE;
								break;
							} // CustomerContactID matches contact.getId()
						}// Iterating through list of CustomerContact
						
						if (contactExists.booleanValue()==true) {
							break;
						} // Contact Exists
					} // Iterating through Customers
				} // List of CustomerList>0
			} finally {
				cat.endTimer("customerContactExists");
			}
		}
		
		public Opportunity getOpportunity() {
			return opportunity;
		}

		public Account getAccount() {
			return account;
		}

		public Contact getContact() {
			return contact;
		}

		public YFSEnvironment getEnvironment() {
			return env;
		}
		
		public String getEntepriseCode() {
			return enterpriseCode;
		}

		/**
		 * Lazy: whichever of this and doesCustomerContactExist runs first makes the single
		 * getCustomerList call for both.
		 */
		public boolean doesCustomerExist() {
			if (customerExists==null) {
				initCustomerContactExists();
			}
			return customerExists.booleanValue();
		}

		public boolean doesCustomerContactExist() {
			if (contactExists==null) {
				initCustomerContactExists();
			}
			return contactExists.booleanValue();
		}
		
		/**
		 * False only when all five billing fields are void; any one field, even just the country,
		 * counts as an address.
		 */
		protected boolean hasBillingAddress() {
			if (hasBillingAddress==null) {
				if (YFCObject.isVoid(account.getBillingCity()) &&
						YFCObject.isVoid(account.getBillingCountry()) &&
						YFCObject.isVoid(account.getBillingPostalCode()) &&
						YFCObject.isVoid(account.getBillingState()) &&
						YFCObject.isVoid(account.getBillingStreet())
				) {
					hasBillingAddress=Boolean.FALSE;
				} else {
					hasBillingAddress=Boolean.TRUE;
				}
			}
			return hasBillingAddress;
		}

		
		protected boolean hasShippingAddress() {
			if (hasShippingAddress==null) {
				if (YFCObject.isVoid(account.getShippingCity()) &&
						YFCObject.isVoid(account.getShippingCountry()) &&
						YFCObject.isVoid(account.getShippingPostalCode()) &&
						YFCObject.isVoid(account.getShippingState()) &&
						YFCObject.isVoid(account.getShippingStreet())
				) {
					hasShippingAddress=Boolean.FALSE;
				} else {
					hasShippingAddress=Boolean.TRUE;
				}
			}
			return hasShippingAddress;
		}
		
		/**
		 * True only when a billing address exists and all five billing fields equal their shipping
		 * counterparts; not cached, unlike the two checks above.
		 */
		protected boolean hasSameBillingAndShippingAddresses() {
			if (hasBillingAddress() &&
					YFCCommon.equals(account.getBillingCity(), account.getShippingCity()) &&
					YFCCommon.equals(account.getBillingCountry(), account.getShippingCountry()) &&
					YFCCommon.equals(account.getBillingPostalCode(), account.getShippingPostalCode()) &&
					YFCCommon.equals(account.getBillingState(), account.getShippingState()) &&
					YFCCommon.equals(account.getBillingStreet(), account.getShippingStreet())
			) {
				return true;
			} else{
				return false;
			}
		}

	}
	
}
