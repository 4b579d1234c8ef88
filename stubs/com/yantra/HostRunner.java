/*
 * Stand-in for the order-management host's part in a run (the host can't be had here):
 *   HostRunner <properties file> <class> <method> <input.xml>
 * reads the settings from the properties file, makes a YCPContext, calls method(env, doc) on a new
 * instance of the class (evaluateCondition(env, name, empty map, doc) for a YCPDynamicConditionEx)
 * and prints the result; a YFCException prints its code and attributes and exits with 1.
 */
package com.yantra;

import com.yantra.ycp.core.YCPContext;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.w3c.dom.Document;

public class HostRunner {

	public static void main(String[] args) throws Throwable {
		if (args.length != 4) {
			System.err.println("usage: HostRunner <properties file> <class> <method> <input.xml>");
			System.exit(2);
		}
		System.setProperty("yfs.properties", args[0]);
		YCPContext env = new YCPContext();
		Document input = YFCDocument.getDocumentFor(new String(Files.readAllBytes(Paths.get(args[3])), StandardCharsets.UTF_8)).getDocument();
		Object target = Class.forName(args[1]).getDeclaredConstructor().newInstance();
		try {
			if (target instanceof YCPDynamicConditionEx) {
				System.out.println(((YCPDynamicConditionEx) target).evaluateCondition(env, args[2], new HashMap<Object, Object>(), input));
			} else {
				Object output = target.getClass().getMethod(args[2], YFSEnvironment.class, Document.class).invoke(target, env, input);
				System.out.println(YFCDocument.getDocumentFor((Document) output));
			}
		} catch (InvocationTargetException | YFCException e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			if (!(cause instanceof YFCException)) {
				throw cause;
			}
			YFCException error = (YFCException) cause;
			System.out.println("YFCException " + error.getErrorCode() + " " + error.getAttributes());
			System.exit(1);
		}
	}
}
