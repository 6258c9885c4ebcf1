package app.ticket;

/**
 * Marks the ASN.1 records of a ticket.
 */
public interface RecordType {
}
