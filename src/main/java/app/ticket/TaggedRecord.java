/*
 * Models an ASN.1 record with a version, a key id, an algorithm identifier, two optional octet
 * strings under implicit context tags [0] and [1], and an octet-string payload. toASN1Primitive
 * writes these as a DER SEQUENCE in that order and leaves out any optional field that is null. The
 * ASN1Sequence constructor reads the same layout back, so an encoded record parses to the same
 * fields. getInstance accepts an existing instance or anything ASN1Sequence.getInstance accepts.
 */
package app.ticket;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.util.Enumeration;

public class TaggedRecord extends org.bouncycastle.asn1.ASN1Object implements RecordType {
    private AlgorithmIdentifier algorithm;
    private ASN1OctetString firstOptional;
    private ASN1OctetString keyId;
    private ASN1OctetString payload;
    private ASN1OctetString secondOptional;
    private ASN1Integer version;

    public TaggedRecord(ASN1Integer version2, ASN1OctetString keyId2, AlgorithmIdentifier algorithm2,
            ASN1OctetString firstOptional2, ASN1OctetString secondOptional2, ASN1OctetString payload2) {
        this.version = version2;
        this.keyId = keyId2;
        this.algorithm = algorithm2;
        this.firstOptional = firstOptional2;
        this.secondOptional = secondOptional2;
        this.payload = payload2;
    }

    /**
     * Returns the argument itself if it is already a TaggedRecord, and null for null. Any other
     * object is converted with ASN1Sequence.getInstance and parsed.
     */
    public static TaggedRecord getInstance(Object obj) {
        if (obj instanceof TaggedRecord) {
            return (TaggedRecord) obj;
        }
        if (obj != null) {
            return new TaggedRecord(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.version);
        vector.add(this.keyId);
        vector.add(this.algorithm);

        if (this.firstOptional != null) {
            // false means implicit tagging: tag [0] replaces the OCTET STRING tag, which is why
            // the constructor decodes it with getInstance(tagged, false).
            vector.add(new DERTaggedObject(false, 0, this.firstOptional));
        }

        if (this.secondOptional != null) {
            vector.add(new DERTaggedObject(false, 1, this.secondOptional));
        }

        // The payload is always written last, after any tagged optionals, which matches what the
        // parser expects.
        vector.add(this.payload);
        return new DERSequence(vector);
    }

    public ASN1OctetString getSecondOptional() {
        return this.secondOptional;
    }

    public ASN1OctetString getFirstOptional() {
        return this.firstOptional;
    }

    public TaggedRecord(ASN1Sequence sequence) {
        Enumeration elements = sequence.getObjects();
        // The first three elements are required and positional: wrong types throw
        // ClassCastException, and a sequence with fewer than three elements fails in nextElement.
        this.version = (ASN1Integer) elements.nextElement();
        this.keyId = (ASN1OctetString) elements.nextElement();
        this.algorithm = AlgorithmIdentifier.getInstance(elements.nextElement());

        // The remaining elements may come in any order. A repeated tag or a second untagged
        // element overwrites the earlier value, and any tag other than 0 or 1 throws
        // IllegalArgumentException. If no untagged element is present, the payload stays null.
        while (elements.hasMoreElements()) {
            ASN1Primitive next = (ASN1Primitive) elements.nextElement();

            if (next instanceof ASN1TaggedObject) {
                ASN1TaggedObject tagged = (ASN1TaggedObject) next;
                switch (tagged.getTagNo()) {
                    case 0:
                        this.firstOptional = ASN1OctetString.getInstance(tagged, false);
                        break;
                    case 1:
                        this.secondOptional = ASN1OctetString.getInstance(tagged, false);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown tag value " + tagged.getTagNo());
                }
            } else {
                // Any untagged element must be an OCTET STRING, or the cast throws
                // ClassCastException.
                this.payload = (ASN1OctetString) next;
            }
        }
    }
}
