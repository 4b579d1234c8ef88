/*
 * Default bridge that hands each operation to its own implementation class, creating a fresh
 * instance on every call so no state is kept between calls. The environment and document are
 * passed through unchanged, and the implementation's result is returned as is.
 */
package com.obbenor.integration.sfdc.customapi;

import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class DefaultSFDCIntegrationBridge implements ISFDCIntegrationBridge {

	@Override
	public Document createQuoteWithDataFromSFDC(YFSEnvironment environment,
			Document inputDocument)  throws Exception {
		CreateQuoteWithDataFromSFDCImpl impl = new CreateQuoteWithDataFromSFDCImpl();
		return impl.createQuote(environment, inputDocument);
	}
	
	@Override
	public Document massageQuote(YFSEnvironment environment,
			Document inputDocument)  throws Exception {
		MassageQuoteImpl impl = new MassageQuoteImpl();
		return impl.massageQuote(environment, inputDocument);
	}
	
	@Override
	public Document postQuoteToSFDC(YFSEnvironment environment,
			Document inputDocument)  throws Exception {
		PostQuoteToSFDCImpl impl = new PostQuoteToSFDCImpl();
		// The post operation is served by manageQuote on PostQuoteToSFDCImpl.
		return impl.manageQuote(environment, inputDocument);
	}
	
	@Override
	public Document performUserSync(YFSEnvironment environment,
			Document inputDocument)  throws Exception {
		SFDCUserSyncImpl impl = new SFDCUserSyncImpl();
		return impl.performUserSync(environment, inputDocument);
	}

}
