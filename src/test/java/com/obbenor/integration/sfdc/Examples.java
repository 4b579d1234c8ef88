/*
 * Shared test fixtures. The static block points yfs.properties at examples/sfdc.properties the
 * first time Examples is used. text reads a file from the examples folder, resolved against the
 * working directory, as UTF-8, and parse and root move between XML text, DOM documents and their
 * YFC root.
 */
package com.obbenor.integration.sfdc;

import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.w3c.dom.Document;

/**
 * The example files and settings that the tests run the jobs on, as the README's commands do.
 */
public class Examples {

	static {
		System.setProperty("yfs.properties", "examples/sfdc.properties");
	}

	public static YCPContext env() {
		return new YCPContext();
	}

	public static String text(String exampleFile) throws IOException {
		return new String(Files.readAllBytes(Paths.get("examples", exampleFile)), StandardCharsets.UTF_8);
	}

	public static Document parse(String xml) {
		return YFCDocument.getDocumentFor(xml).getDocument();
	}

	public static YFCElement root(Document document) {
		return YFCDocument.getDocumentFor(document).getDocumentElement();
	}
}
