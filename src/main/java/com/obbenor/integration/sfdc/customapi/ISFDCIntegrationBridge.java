/*
 * Contract for the per-enterprise bridge: four operations, each taking the environment and an
 * input document, returning a document, and free to throw.
 */
package com.obbenor.integration.sfdc.customapi;

import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public interface ISFDCIntegrationBridge {


	public Document createQuoteWithDataFromSFDC(YFSEnvironment environment, Document inputDocument) throws Exception; 
	public Document massageQuote(YFSEnvironment environment, Document inputDocument) throws Exception; 
	public Document postQuoteToSFDC(YFSEnvironment environment, Document inputDocument) throws Exception; 
	public Document performUserSync(YFSEnvironment environment, Document inputDocument) throws Exception; 

}
