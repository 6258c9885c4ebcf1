package app.messaging;

import model2.Record;

/**
 * Holds a protocol message record.
 */
public class MessageHolder {

	private Record delegate;

    /**
     * The record is kept as given, with no null check.
     */
    public MessageHolder(Record msgObject) {
    	this.delegate = msgObject;
    }
}
