package com.obbenor.integration.sfdc.customapi;

import com.sforce.soap.partner.AllowFieldTruncationHeader;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.SessionHeader;
import com.sforce.soap.partner.SforceServiceLocator;
import com.sforce.soap.partner.SoapBindingStub;
import com.sforce.soap.partner.fault.ExceptionCode;
import com.sforce.soap.partner.fault.LoginFault;
import com.sforce.soap.schemas._class.scpq.SciQuotingHelper.SciQuotingHelperBindingStub;
import com.sforce.soap.schemas._class.scpq.SciQuotingHelper.SciQuotingHelperServiceLocator;
import com.obbenor.integration.sfdc.SFDCIntegrationUtils;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;

import javax.xml.rpc.ServiceException;

/**
 * Contains some convenience functions for dealing with common SFDC operations and acts as part of a 
 * facade/service layer pattern for the many deeply layered calls to the web service stubs.
 */

public class SFDCWebServiceHelper {
	protected SoapBindingStub partnerBinding;
	protected SciQuotingHelperBindingStub quotingHelperBinding;
	protected String sessionId;
	protected String enterpriseCode;
	
	private YFCLogCategory log = YFCLogCategory.instance(SFDCWebServiceHelper.class);
	
	/**
	 * Constructs the SFDCWebServiceHelper with the specified enterprise code.
	 * 
	 * @param enterpriseCode
	 */
	public SFDCWebServiceHelper(String enterpriseCode) {
		this.enterpriseCode = enterpriseCode;
	}
	
	/**
	 * Attempts to log in to SFDC using the configured username and password from the SFDC bridge configuration.
	 * The SoapBindingStubs are updated with new SessionHeaders and the new sessionId.
	 * If the credentials are not configured, the password is expired or the login fails,
	 * an exception is thrown.
	 * 
	 * @return the new session ID string.
	 * @throws ServiceException if there's some problem with the stubs.
	 */
	public String login() throws ServiceException {
		// populate user credentials from configuration
		String username = getConfiguredSFDCUsername();
		String password = getConfiguredSFDCPassword();
		if (YFCCommon.isVoid(username) || YFCCommon.isVoid(password)) {
			log.error("User credentials not configured");
			throw new YFCException(SFDCErrorCodes.SFDC_INVALID_USER_CREDENTIALS);
		}
		else
			return login(username, password);
	}
	
	/**
	 * Attempts to log in to SFDC using the specified credentials.
	 * 
	 * @param username
	 *            - SFDC user name.
	 * @param password
	 *            - Password used for authentication.
	 * @return - Logged in Session ID
	 * @throws YFCException
	 *             - In case the user credentials are invalid, the password
	 *             is expired, or for any other unexpected error.
	 * @throws ServiceException if unable to create the web service locator
	 */
	public String login(String username, String password) throws ServiceException {
		getPartnerBindingStub();
		LoginResult loginResult = null;
		try {
			log.debug("LOGGING IN NOW....");
			loginResult = partnerBinding.login(username, password);
		}
		catch (LoginFault ex) {
			// Known login faults are reported as invalid user credentials.
			if (ex.getExceptionCode() == ExceptionCode.PASSWORD_LOCKOUT
					|| ex.getExceptionCode() == ExceptionCode.LOGIN_DURING_RESTRICTED_DOMAIN
					|| ex.getExceptionCode() == ExceptionCode.LOGIN_DURING_RESTRICTED_TIME
					|| ex.getExceptionCode() == ExceptionCode.UNSUPPORTED_CLIENT
					|| ex.getExceptionCode() == ExceptionCode.INVALID_CLIENT
					|| ex.getExceptionCode() == ExceptionCode.INVALID_LOGIN
					|| ex.getExceptionCode() == ExceptionCode.FUNCTIONALITY_NOT_ENABLED
					|| ex.getExceptionCode() == ExceptionCode.TRIAL_EXPIRED
					|| ex.getExceptionCode() == ExceptionCode.ORG_LOCKED
					|| ex.getExceptionCode() == ExceptionCode.SERVER_UNAVAILABLE) {
				log.error("Invalid user credentials for user " + username);
				YFCException ex1 = new YFCException(SFDCErrorCodes.SFDC_INVALID_USER_CREDENTIALS);
				ex1.setAttribute("SFDCErrorCode",ex.getExceptionCode().toString());
				throw ex1;
			}

			log.error("Unexpected login error for user " + username);
			throw new YFCException(ex, SFDCErrorCodes.SFDC_UNEXPECTED_ERROR);
		}
		catch (Exception ex) {
			log.error("Unexpected login error for user " + username);
			throw new YFCException(ex, SFDCErrorCodes.SFDC_UNEXPECTED_ERROR);
		}
		 
		if (loginResult.isPasswordExpired()) {
			log.error("Password expired for user " + username);
			throw new YFCException(SFDCErrorCodes.SFDC_PASSWORD_EXPIRED);
		}

		// update bindings with the sessionHeader settings and the new
		// server url and session id
		partnerBinding._setProperty(SoapBindingStub.ENDPOINT_ADDRESS_PROPERTY, loginResult.getServerUrl());
		sessionId = loginResult.getSessionId();
		setSessionId(sessionId);
		return sessionId;
	}

	public String getConfiguredSFDCUsername() {
		return SFDCIntegrationUtils.getConfiguredSFDCUsername(enterpriseCode);
	}
	
	public String getConfiguredSFDCPassword() {
		return SFDCIntegrationUtils.getConfiguredSFDCPassword(enterpriseCode);
	}
	
	public String getConfiguredSciQuotingHelperUrl() {
		return SFDCIntegrationUtils.getConfiguredSciQuotingHelperUrl(enterpriseCode);
	}	
	
	/**
	 * Returns the SoapBindingStub for the SFDC Partner APIs.
	 * If one is not already configured, attempts to create one and initialize
	 * using configuration information.
	 * 
	 * @return the SoapBindingStub for the SFDC Partner APIs
	 * @throws ServiceException if unable to create the web service locator
	 */
	public SoapBindingStub getPartnerBindingStub() throws ServiceException {
		// only create new bindings on an as-needed basis
		if (partnerBinding == null) {
			partnerBinding = (SoapBindingStub) new SforceServiceLocator().getSoap();

			// 1 minute timeout
			partnerBinding.setTimeout(60000);
			// add session id header if it exists
			if (sessionId != null)
				reInitPartnerBindingStubSessionHeader();
		}
		
		return partnerBinding;
	}

	
	/**
	 * Returns the SoapBindingStub for the quoting helper Custom APIs.
	 * If one is not already configured, attempts to create one and initialize
	 * using configuration information.
	 * 
	 * @return the SoapBindingStub for the quoting helper Custom APIs
	 * @throws YFCException if unable to create the web service locator or the url is not configured
	 */
	public SciQuotingHelperBindingStub getQuotingHelperBindingStub() {		
		// only create new bindings on an as-needed basis
		if (quotingHelperBinding == null) {
			try {
				quotingHelperBinding = (SciQuotingHelperBindingStub)new SciQuotingHelperServiceLocator().getSciQuotingHelper();
			} catch (ServiceException e) {
				log.error("Unable to establish connection.",e);
				throw new YFCException(SFDCErrorCodes.SFDC_COMMUNICATION_FAILURE);
			}
			
			quotingHelperBinding.setTimeout(60000);
			// add session id header if it exists
			if (sessionId != null)
				reInitQuotingHelperBindingStubSessionHeader();
			
			// set the url and the additional header
			String url = getConfiguredSciQuotingHelperUrl();
			if (YFCCommon.isVoid(url)) {
				YFCException e = new YFCException(SFDCErrorCodes.SFDC_MANDATORY_MISSING);
				e.setAttribute("url", null);
				throw e;
			}
			quotingHelperBinding._setProperty(SoapBindingStub.ENDPOINT_ADDRESS_PROPERTY, url);
			
			AllowFieldTruncationHeader afth = new AllowFieldTruncationHeader();
			afth.setAllowFieldTruncation(true);
			quotingHelperBinding.setHeader(new SforceServiceLocator().getServiceName().getNamespaceURI(), "AllowFieldTruncationHeader", afth);
		}
		return quotingHelperBinding;
	}
	
	/**
	 * Returns the current SFDC session Id.
	 * 
	 * @return the current SFDC session Id.
	 */
	public String getSessionId() {
		return sessionId;
	}
	
	/**
	 * Updates the sessionId being used by both stubs, and reinitializes the SessionHeaders.
	 * NOTE: This also triggers the re-initialization of the SessionHeaders, which are not
	 * able to be changed by the stub once an initial session header is set.
	 * 
	 * @param newSessionId - the new session ID to use.
	 */
	public void setSessionId(String newSessionId) {
		sessionId = newSessionId;
		if (partnerBinding != null)
			reInitPartnerBindingStubSessionHeader();
		if (quotingHelperBinding != null)
			reInitQuotingHelperBindingStubSessionHeader();
	}
	
	/**
	 * Returns the enterprise code being used by this helper class.
	 * 
	 * @return the enterprise code being used by this helper class.
	 */
	public String getEnterpriseCode() {
		return enterpriseCode;
	}

	protected void reInitPartnerBindingStubSessionHeader() {
		SessionHeader sh = new SessionHeader();
		sh.setSessionId(sessionId);
		partnerBinding.setHeader(new SforceServiceLocator().getServiceName().getNamespaceURI(), "SessionHeader", sh);
	}
	
	protected void reInitQuotingHelperBindingStubSessionHeader() {
		SessionHeader sh = new SessionHeader();
		sh.setSessionId(sessionId);
		quotingHelperBinding.setHeader(new SciQuotingHelperServiceLocator().getServiceName().getNamespaceURI(), "SessionHeader", sh);
	}
	
}
