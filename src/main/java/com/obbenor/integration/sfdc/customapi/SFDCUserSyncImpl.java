/*
 * Syncs the active SFDC users into the host: each becomes a host user whose Loginid is the SFDC
 * user id, created when the host doesn't know that Loginid yet and modified otherwise. Returns a
 * UserList of what the host answered for each user.
 */
package com.obbenor.integration.sfdc.customapi;

import com.obbenor.integration.sfdc.PartnerSObjectWrapper;
import com.sforce.soap.partner.sobject.SObject;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * initBaseClassFields from SFDCCustomApiBase is called before the first invokeApi, and every host
 * call in this class goes through invokeApi.
 */
public class SFDCUserSyncImpl extends SFDCCustomApiBase {

	/**
	 * Of these fields, formUserInput uses all but Username; the IsActive filter is why inactive
	 * users are never synced.
	 */
	protected static final String ACTIVE_USERS_QUERY =
			"SELECT Id, Username, FirstName, LastName, Email, LocaleSidKey FROM User WHERE IsActive = true";

	private YFCLogCategory cat = YFCLogCategory.instance(SFDCUserSyncImpl.class);

	public Document performUserSync(YFSEnvironment env, Document inputDocument) throws Exception {
		// The timer is closed in the finally block, so it ends on every exit, thrown errors
		// included.
		cat.beginTimer("performUserSync");
		try {
			YFCElement inputElem = YFCDocument.getDocumentFor(inputDocument).getDocumentElement();
			String enterpriseCode = inputElem.getAttribute("EnterpriseCode");
			// Refused before any login, because every setting key and each user's OrganizationKey
			// are built from this code.
			if (YFCObject.isVoid(enterpriseCode)) {
				cat.error("EnterpriseCode not found in Input");
				YFCException ex = new YFCException(SFDCErrorCodes.SFDC_USER_SYNC_MISSING_INPUT_PARAMETER);
				ex.setAttribute("EnterpriseCode", enterpriseCode);
				throw ex;
			}
			initBaseClassFields(env, inputElem, enterpriseCode);

			SFDCWebServiceHelper wsHelper = new SFDCWebServiceHelper(enterpriseCode);
			// Login is outside the try below, so its failures propagate as they are and are not
			// reported under the query error code.
			wsHelper.login();
			SObject[] sfdcUsers;
			try {
				// Any failure here, including a null QueryResult that makes getRecords throw, is
				// wrapped in the query error code with its cause kept.
				sfdcUsers = wsHelper.getPartnerBindingStub().query(ACTIVE_USERS_QUERY).getRecords();
			} catch (Exception ex) {
				cat.error("Query for the active SFDC users failed");
				throw new YFCException(ex, SFDCErrorCodes.SFDC_USER_SYNC_SFDC_QUERY_ERROR);
			}

			YFCDocument outDoc = YFCDocument.createDocument("UserList");
			Document output = outDoc.getDocument();
			// Users are handled one at a time in query order; if one fails, the host calls already
			// made for earlier users stand, and nothing in this method undoes them.
			for (SObject sfdcUser : sfdcUsers) {
				Map<String, String> fields = new PartnerSObjectWrapper(sfdcUser).getSimpleFieldMap();
				// Existence is looked up by Loginid, which is the SFDC Id, so the first run
				// creates a user and the next run modifies the same record instead of adding a
				// second one.
				String apiName = userExists(env, fields.get("Id")) ? "modifyUserHierarchy" : "createUserHierarchy";
				YFCDocument userInput = formUserInput(fields, enterpriseCode);
				YFCDocument userOutput = invokeApi(env, apiName, userInput, null, "SFDCUserSyncImpl.performUserSync");
				// importNode with deep=true copies each answer into the output document, because
				// DOM won't append a node owned by another document.
				output.getDocumentElement().appendChild(output.importNode(userOutput.getDocument().getDocumentElement(), true));
			}
			return output;
		} finally {
			cat.endTimer("performUserSync");
		}
	}

	/**
	 * The display name is "Sam Seller" for FirstName Sam and LastName Seller; with an empty first
	 * name it is the last name alone, so no leading space appears.
	 */
	protected YFCDocument formUserInput(Map<String, String> sfdcUser, String enterpriseCode) {
		YFCDocument inDoc = YFCDocument.createDocument("User");
		YFCElement user = inDoc.getDocumentElement();
		String firstName = sfdcUser.get("FirstName");
		String lastName = sfdcUser.get("LastName");
		user.setAttribute("Loginid", sfdcUser.get("Id"));
		user.setAttribute("Username", YFCObject.isVoid(firstName) ? lastName : firstName + " " + lastName);
		user.setAttribute("Localecode", sfdcUser.get("LocaleSidKey"));
		user.setAttribute("OrganizationKey", enterpriseCode);
		YFCElement contact = user.createChild("ContactPersonInfo");
		contact.setAttribute("FirstName", firstName);
		contact.setAttribute("LastName", lastName);
		contact.setAttribute("EMailID", sfdcUser.get("Email"));
		return inDoc;
	}

	protected boolean userExists(YFSEnvironment env, String loginId) {
		YFCDocument inDoc = YFCDocument.createDocument("User");
		inDoc.getDocumentElement().setAttribute("Loginid", loginId);
		// The template keeps only Loginid, and any User element in the answer counts as a match.
		YFCDocument template = YFCDocument.getDocumentFor("<UserList><User Loginid=\"\" /></UserList>");
		YFCDocument outDoc = invokeApi(env, "getUserList", inDoc, template, "SFDCUserSyncImpl.userExists");
		return outDoc.getDocumentElement().getElementsByTagName("User").getLength() > 0;
	}
}
