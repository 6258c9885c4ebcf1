package app.messaging;

import app.log.CallerLogger;
import app.protocol.ProtocolMessageId;
import app.protocol.ProtocolMessageName;
import app.protocol.ProtocolMessageTag;
import app.protocol.ProtocolMessageType;
import app.mapping.ReflectionUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Inspects a message instance and caches the values of the fields carrying
 * the high-level messaging annotations, keyed by annotation type.
 */
public class MessageFieldScanner {

	private static CallerLogger ctxLogger = CallerLogger.create("HighLevelCtxAttr");  
	
	private Object target;

	/**
	 * Keys are the annotation classes and values are the String read from the annotated field. A
	 * later field with the same annotation overwrites an earlier one.
	 */
	private HashMap fieldValues;
    
    /**
     * Scans the message instance and indexes high-level messaging annotation fields.
     * 
     * @param target the message instance to scan
     * @throws IllegalAccessException if a field value cannot be read
     */
    public MessageFieldScanner(Object target) throws IllegalAccessException {
    	
    	this.target = target;

    	this.fieldValues = new HashMap();
    	
    	// The cast requires getAllFields to return an ArrayList; any other List type throws
    	// ClassCastException.
    	Iterator it = ((ArrayList) ReflectionUtil.getAllFields(target.getClass())).iterator();
    	Field f;
    	ProtocolMessageType pmt;
    	ProtocolMessageId pmi;
    	ProtocolMessageName pmn;
    	ProtocolMessageTag pmtag;
		// Annotations are tried in the order Type, Id, Name, Tag. A field carrying several is
		// recorded only under the first one found.
		while(it.hasNext()){
			f = (Field)it.next();
			
			pmt = (ProtocolMessageType)f.getAnnotation(ProtocolMessageType.class);
			if(pmt != null){
	    		ctxLogger.debug("[MsgType] TypeName="+pmt.getClass().getName());
	    		// A non-String field value throws ClassCastException here; a null value is stored
	    		// as null.
	    		fieldValues.put(ProtocolMessageType.class,(String)f.get(this.target));
	    		continue;
			}

			pmi = (ProtocolMessageId)f.getAnnotation(ProtocolMessageId.class);
			if(pmi != null){
	    		ctxLogger.debug("[MsgType] TypeName="+pmi.getClass().getName());
	    		fieldValues.put(ProtocolMessageId.class,(String)f.get(this.target));
	    		continue;
			}

			pmn = (ProtocolMessageName)f.getAnnotation(ProtocolMessageName.class);
			if(pmn != null){
	    		ctxLogger.debug("[MsgType] TypeName="+pmn.getClass().getName());
	    		fieldValues.put(ProtocolMessageName.class,(String)f.get(this.target));
	    		continue;
			}

			pmtag = (ProtocolMessageTag)f.getAnnotation(ProtocolMessageTag.class);
			if(pmtag != null){
	    		ctxLogger.debug("[MsgType] TypeName="+pmtag.getClass().getName());
	    		fieldValues.put(ProtocolMessageTag.class,(String)f.get(this.target));
			}
		}
    }
}
