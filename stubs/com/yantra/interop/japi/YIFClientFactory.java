/*
 * Stand-in for the order-management host's YIFClientFactory (the host can't be had here): hands
 * out one YIFApi whose record store starts from the file that the stub.host.records setting names.
 */
package com.yantra.interop.japi;

import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfs.core.YFSSystem;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class YIFClientFactory {

	private static final YIFClientFactory INSTANCE = new YIFClientFactory();

	private YIFApi api;

	public static YIFClientFactory getInstance() {
		return INSTANCE;
	}

	public synchronized YIFApi getApi() throws Exception {
		if (api == null) {
			String file = YFSSystem.getProperty("stub.host.records");
			api = new YIFApi(file == null ? YFCDocument.createDocument("Records").getDocument()
					: YFCDocument.getDocumentFor(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getDocument());
		}
		return api;
	}
}
