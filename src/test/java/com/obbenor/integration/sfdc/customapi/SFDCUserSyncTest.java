/*
 * Runs SFDCUserSync on examples/sync-users.xml and checks the host through getUserList. The first
 * run must create users named Ivy Integration and Sam Seller, with Sam's locale, organization and
 * email, and must not create 005A00000012347AAA. The second run must leave Sam as one record,
 * which shows that the modify path was taken. An empty EnterpriseCode must fail with SFDC0100.
 */
package com.obbenor.integration.sfdc.customapi;

import static com.obbenor.integration.sfdc.Examples.env;
import static com.obbenor.integration.sfdc.Examples.parse;
import static com.obbenor.integration.sfdc.Examples.root;
import static com.obbenor.integration.sfdc.Examples.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SFDCUserSyncTest {

	private final SFDCUserSync api = new SFDCUserSync();

	private YFCElement hostUsers(String loginId) throws Exception {
		// The login id is pasted into the XML unescaped, so it must not contain a quote, ampersand
		// or angle bracket.
		return root(YIFClientFactory.getInstance().getApi().invoke(env(), "getUserList", parse("<User Loginid=\"" + loginId + "\"/>")));
	}

	@Test
	public void createsActiveUsersThenModifiesThem() throws Exception {
		YFCElement userList = root(api.performUserSync(env(), parse(text("sync-users.xml"))));

		List<String> names = new ArrayList<String>();
		for (YFCElement user : userList.getElementsByTagName("User")) {
			names.add(user.getAttribute("Username"));
		}
		// The names are in the order the answers were appended to the UserList.
		assertEquals(List.of("Ivy Integration", "Sam Seller"), names);
		assertEquals(1, hostUsers("005A00000012346AAA").getElementsByTagName("User").getLength());
		// A user the sync leaves out must have no host record at all.
		assertEquals(0, hostUsers("005A00000012347AAA").getElementsByTagName("User").getLength());
		YFCElement sam = hostUsers("005A00000012346AAA").getChildElement("User");
		assertEquals("en_GB", sam.getAttribute("Localecode"));
		assertEquals("ACME", sam.getAttribute("OrganizationKey"));
		assertEquals("sam.seller@acme.example", sam.getChildElement("ContactPersonInfo").getAttribute("EMailID"));

		api.performUserSync(env(), parse(text("sync-users.xml")));
		// modifyUserHierarchy updates the one record; createUserHierarchy would have stored a second.
		assertEquals(1, hostUsers("005A00000012346AAA").getElementsByTagName("User").getLength());
	}

	@Test
	public void refusesInputWithoutEnterpriseCode() throws Exception {
		YFCException ex = assertThrows(YFCException.class, () -> api.performUserSync(env(), parse("<User EnterpriseCode=\"\"/>")));
		assertEquals("SFDC0100", ex.getErrorCode());
	}
}
