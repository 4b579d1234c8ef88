/*
 * Wraps a partner-API SObject and, once in the constructor, flattens its untyped child elements
 * into a map from name to string value. The constructor rejects null, stores the object and then
 * builds the map, so every instance holds a map built from the object it was given. The getters
 * then expose the object, that same map and the object's Id.
 */
package com.obbenor.integration.sfdc;

import com.sforce.soap.partner.sobject.SObject;
import com.yantra.yfc.log.YFCLogCategory;

import java.util.HashMap;
import java.util.Map;

import org.apache.axis.message.MessageElement;

public class PartnerSObjectWrapper {

    protected SObject                            wrappedObject;
    /**
     * Filled only in the constructor, so later changes to wrappedObject do not show up here;
     * getSimpleFieldMap hands out this same instance.
     */
    protected Map<String, String>       simpleFieldMap;

    private YFCLogCategory log = YFCLogCategory.instance(PartnerSObjectWrapper.class);


    public PartnerSObjectWrapper(SObject objectToBeWrapped) throws Exception {

        if ( objectToBeWrapped == null ) {
            throw new Exception("PartnerSObjectWrapper constructor passed " +
                    "a null objectToBeWrapped");
        }

        wrappedObject = objectToBeWrapped;

        simpleFieldMap = buildSimpleFieldMapForSFDCObject(wrappedObject);

    }

    /**
     * Each element of get_any() becomes one entry keyed by its name, and when two elements share a
     * name the later value replaces the earlier one. The log text is built on every call but
     * written only at debug level.
     */
    protected Map<String, String> buildSimpleFieldMapForSFDCObject(SObject sourceObject) {
        Map<String, String> map = new HashMap<String, String>();
        StringBuffer logBuffer = new StringBuffer();

        MessageElement[] messageElements = sourceObject.get_any();

        logBuffer.append("PartnerSObjectWrapper.buildSimpleFieldMap for object type: ");
        logBuffer.append(sourceObject.getType());
        logBuffer.append("\n");
        for ( MessageElement messageElement : messageElements ) {
            map.put(messageElement.getName(), messageElement.getValue());
            logBuffer.append("    ");
            logBuffer.append(messageElement.getName());
            logBuffer.append(" :: ");
            logBuffer.append(messageElement.getValue());
            logBuffer.append("\n");
        }

        if ( log.isDebugEnabled() ) {
            log.debug(logBuffer.toString());
        }

        return map;
    }

    public SObject getWrappedObject() {
        return wrappedObject;
    }

    public Map<String, String> getSimpleFieldMap() {
        return simpleFieldMap;
    }

    public String getId() {
        return wrappedObject.getId();
    }




}
