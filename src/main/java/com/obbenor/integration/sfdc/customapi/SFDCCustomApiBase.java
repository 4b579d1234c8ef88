package com.obbenor.integration.sfdc.customapi;

import com.obbenor.integration.sfdc.SFDCIntegrationUtils;
import com.yantra.interop.japi.YIFApi;
import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Superclass for all SFDC extended Custom API classes. Provides commonly needed
 * methods.
 */

public abstract class SFDCCustomApiBase {

	protected YFSEnvironment inputEnvironment = null;
	protected YFCElement topLevelInputElement = null;
	protected String originalEnterpriseCode = null;

	protected class InnerClassBase {
		protected Map<Object, Object> extensionMap;

		public Map<Object, Object> getExtensionMap() {
			if (extensionMap == null)
				extensionMap = new HashMap<Object, Object>();
			return extensionMap;
		}

	}
	
	private YFCLogCategory log = YFCLogCategory.instance(SFDCCustomApiBase.class);

	protected void initBaseClassFields(YFSEnvironment env,
			YFCElement inputElem, String enterpriseCode) {
		inputEnvironment = env;
		topLevelInputElement = inputElem;
		originalEnterpriseCode = enterpriseCode;
	}

	/**
	 * Invokes the specified Sterling API and returns the output.
	 * 
	 * @param env YFSEnvironment
	 * @param apiName Name of API to invoke
	 * @param inputDoc Input for the API
	 * @param templateDoc Template for the API (not used if null)
	 * @param loggingString - String to prepend to logging output in order to associate the debug with certain processes (like an order number, for example)
	 * @return YFCDocument containing output.
	 */
	protected YFCDocument invokeApi(YFSEnvironment env, String apiName,
			YFCDocument inputDoc, YFCDocument templateDoc, String loggingString) {
		Document output;
		if (templateDoc != null)
			output = invokeApi(env, apiName, inputDoc.getDocument(), templateDoc
					.getDocument(), loggingString);
		else
			output = invokeApi(env, apiName, inputDoc.getDocument(), null, loggingString);

		if (output != null)
			return YFCDocument.getDocumentFor(output);
		return null;
	}

	/**
	 * Invokes the specified Sterling API and returns the output.
	 * 
	 * @param env YFSEnvironment	 
	 * @param apiName Name of API to invoke
	 * @param inputDoc Input for the API
	 * @param templateDoc Template for the API (not used if null)
	 * @param loggingString - String to prepend to logging output in order to associate the debug with certain processes (like an order number, for example)
	 * @return Document containing output.
	*/
	protected Document invokeApi(YFSEnvironment env, String apiName,
			Document inputDoc, Document templateDoc, String loggingString) {
		final String nm = "invokeAPI: " + apiName;
		log.beginTimer(nm);
		try {
			Document output = null;
			try {
				// first, some logging...
				if (log.isDebugEnabled())
					if (templateDoc != null)
						log.debug(loggingString + ":: invokeApi calling apiName="
								+ apiName + ", inputDoc="
								+ SFDCIntegrationUtils
										.getStringFromDocument(inputDoc)
								+ ", templateDoc="
								+ SFDCIntegrationUtils
										.getStringFromDocument(templateDoc));
					else
						log.debug(loggingString + ":: invokeApi calling apiName="
								+ apiName + ", inputDoc="
								+ SFDCIntegrationUtils
										.getStringFromDocument(inputDoc));

				// actually invoke the API
				YIFApi api = YIFClientFactory.getInstance().getApi();
				if (templateDoc != null)
					env.setApiTemplate(apiName, templateDoc);
				output = api.invoke(env, apiName, inputDoc);

				// log output
				if (log.isDebugEnabled())
					log.debug(loggingString + ":: invokeApi output="
							+ SFDCIntegrationUtils.getStringFromDocument(output));
				return output;
			}
			catch (YFSException yfsEx) {
				throw new YFCException(yfsEx, yfsEx.getErrorCode());
			}
			catch (YFCException yfcEx) {
				throw yfcEx;
			}
			catch (Exception ex) {
				throw new YFCException(ex);
			}
		} finally {
			if (templateDoc != null)
				env.clearApiTemplate(apiName);
			log.endTimer(nm);
		}
	}

	/**
	 * Invokes the specified Sterling workflow and returns the output.
	 * 
	 * @param env YFSEnvironment
	 * @param flowName Name of flow to invoke
	 * @param inputDoc Input for the flow
	 * @param templateApiName Name of the API for which to set the template (ignored if null)
	 * @param templateDoc Template for the particular API (not used if null or if templateApiName is null)
	 * @param loggingString - String to prepend to logging output in order to associate the debug with certain processes (like an order number, for example)
	 * @return YFCDocument containing output.
	 */
	protected YFCDocument executeFlow(YFSEnvironment env, String flowName,
			YFCDocument inputDoc, String templateApiName, YFCDocument templateDoc, String loggingString) {
		Document output;
		if (templateDoc != null)
			output = executeFlow(env, flowName, inputDoc.getDocument(), templateApiName, templateDoc
					.getDocument(), loggingString);
		else
			output = executeFlow(env, flowName, inputDoc.getDocument(), templateApiName, null, loggingString);

		if (output != null)
			return YFCDocument.getDocumentFor(output);
		return null;
	}

	/**
	 * Invokes the specified Sterling workflow and returns the output.
	 * 
	 * @param env YFSEnvironment		 
	 * @param flowName Name of flow to invoke
	 * @param inputDoc Input for the flow
	 * @param templateApiName Name of the API for which to set the template (not used if null)
	 * @param templateDoc Template for the particular API(not used if null or templateApiName is null)
	 * @param loggingString - String to prepend to logging output in order to associate the debug with certain processes (like an order number, for example)
	 * @return Document containing output.
	*/
	protected Document executeFlow(YFSEnvironment env, String flowName,
			Document inputDoc, String templateApiName, Document templateDoc, String loggingString) {
		final String nm = "executeFlow: " + flowName;
		log.beginTimer(nm);
		try {
			Document output = null;
			try {
				// first, some logging...
				if (log.isDebugEnabled())
					if (templateApiName != null && templateDoc != null)
						log.debug(loggingString + ":: executeFlow calling flowName="
								+ flowName + ", inputDoc="
								+ SFDCIntegrationUtils
										.getStringFromDocument(inputDoc)
								+ ", templateApiName="
								+ templateApiName + ", templateDoc="
								+ SFDCIntegrationUtils
										.getStringFromDocument(templateDoc));
					else
						log.debug(loggingString + ":: executeFlow calling flowName="
								+ flowName + ", inputDoc="
								+ SFDCIntegrationUtils
										.getStringFromDocument(inputDoc));

				// actually execute the flow
				YIFApi api = YIFClientFactory.getInstance().getApi();
				if (templateApiName != null && templateDoc != null)
					env.setApiTemplate(templateApiName, templateDoc);
				output = api.executeFlow(env, flowName, inputDoc);

				// log output
				if (log.isDebugEnabled())
					log.debug(loggingString + ":: executeFlow output="
							+ SFDCIntegrationUtils.getStringFromDocument(output));
				return output;
			}
			catch (YFSException yfsEx) {
				throw new YFCException(yfsEx, yfsEx.getErrorCode());
			}
			catch (YFCException yfcEx) {
				throw yfcEx;
			}
			catch (Exception ex) {
				throw new YFCException(ex);
			}
		} finally {
			if (templateApiName != null && templateDoc != null)
				env.clearApiTemplate(templateApiName);
			log.endTimer(nm);
		}
	}

	/**
	 * Attempts to set the "currencyIsoCode" value on the specified SFDC object.
	 * 
	 * <br>
	 * NOTE: This should only be invoked if multi-currency is enabled in SFDC.
	 * If not, this method logs and returns without error.
	 * 
	 * @param currencyCode
	 *            The currency code to set
	 * @param sfdcObject
	 *            The SFDC object on which to set the currency code.
	 */
	protected void setCurrencyOnSFDCObject(String currencyCode, Object sfdcObject) {
		if (SFDCIntegrationUtils.PROPERTY_TRUE.equals(SFDCIntegrationUtils
				.getConfiguredSFDCForceSingleCurrency(originalEnterpriseCode)))
			return;
		String debugErrorMessage = null;
		if (log.isDebugEnabled())
			debugErrorMessage = "setCurrencyIsoCode not found on " + sfdcObject.getClass().getName()
					+ " object";
		try {
			Method setCurrencyIsoCodeMethod = sfdcObject.getClass().getMethod(
					"setCurrencyIsoCode", String.class);
			if (YFCObject.isVoid(currencyCode)) {
				YFCException ex = new YFCException(SFDCErrorCodes.SFDC_MANDATORY_MISSING);
				ex.setAttribute("Attribute", "Currency");
				throw ex;
			}
			else
				setCurrencyIsoCodeMethod.invoke(sfdcObject, currencyCode);
		}
		catch (NoSuchMethodException e) {
			log.debug(debugErrorMessage, e);
		}
		catch (IllegalArgumentException e) {
			log.debug(debugErrorMessage, e);
		}
		catch (IllegalAccessException e) {
			log.debug(debugErrorMessage, e);
		}
		catch (InvocationTargetException e) {
			log.debug(debugErrorMessage, e);
		}
	}

	/**
	 * Attempts to get the "currencyIsoCode" from the specified SFDC object.
	 * 
	 * <br>
	 * NOTE: This should only be invoked if multi-currency is enabled in SFDC.
	 * If not, this method logs and returns null without error.
	 * 
	 * @param sfdcObject
	 *            The SFDC object from which to get the currency code.
	 * @return The currency code from the SFDC object, or null if we're on a
	 *         single currency org (or some other reason)
	 */
	protected String getCurrencyCodeFromSFDCObject(Object sfdcObject) {
		String currency = null;
		if (SFDCIntegrationUtils.PROPERTY_TRUE.equals(SFDCIntegrationUtils
				.getConfiguredSFDCForceSingleCurrency(originalEnterpriseCode)))
			return currency;

		String debugErrorMessage = null;
		if (log.isDebugEnabled())
			debugErrorMessage = "getCurrencyIsoCode not found on " + sfdcObject.getClass().getName()
					+ " object";

		try {
			Method getCurrencyIsoCodeMethod = sfdcObject.getClass().getMethod(
					"getCurrencyIsoCode");
			currency = (String) getCurrencyIsoCodeMethod.invoke(sfdcObject);
		}
		catch (SecurityException e) {
			log.debug(debugErrorMessage, e);
		}
		catch (NoSuchMethodException e) {
			log.debug(debugErrorMessage, e);
		}
		catch (IllegalArgumentException e) {
			log.debug(debugErrorMessage, e);
		}
		catch (IllegalAccessException e) {
			log.debug(debugErrorMessage, e);
		}
		catch (InvocationTargetException e) {
			log.debug(debugErrorMessage, e);
		}
		return currency;
	}
}
