package app.ticket;

import A5.F_2;
import A5.d_2;
import A5.g0_2;
import A5.i_2;
import A5.q_2;
import A5.r_2;
import A5.t_2;
import A5.x_2;

import java.util.Enumeration;

/**
 * Fields are written and read in one fixed order: version, keyId, algorithm, optional tag 0,
 * optional tag 1, payload. The constructor that parses a sequence depends on this order.
 */
public class TaggedRecord extends A5.k_2 implements RecordType {
    private Algorithm algorithm;
    private t_2 firstOptional;
    private t_2 keyId;
    private t_2 payload;
    private t_2 secondOptional;
    private i_2 version;

    public TaggedRecord(i_2 version2, t_2 keyId2, Algorithm algorithm2,
            t_2 firstOptional2, t_2 secondOptional2, t_2 payload2) {
        this.version = version2;
        this.keyId = keyId2;
        this.algorithm = algorithm2;
        this.firstOptional = firstOptional2;
        this.secondOptional = secondOptional2;
        this.payload = payload2;
    }

    /**
     * Returns the argument itself if it is already a TaggedRecord, and null for null. Any other
     * object is converted with r_2.o and parsed.
     */
    public static TaggedRecord getInstance(Object obj) {
        if (obj instanceof TaggedRecord) {
            return (TaggedRecord) obj;
        }
        if (obj != null) {
            return new TaggedRecord(r_2.o(obj));
        }
        return null;
    }

    @Override
    public q_2 b() {
        d_2 vector = new d_2();
        vector.a(this.version);
        vector.a(this.keyId);
        vector.a(this.algorithm);

        // Null optionals are left out entirely. Tag numbers 0 and 1, and the false flag, must
        // match the switch in the parsing constructor.
        if (this.firstOptional != null) {
            vector.a(new g0_2(false, 0, this.firstOptional));
        }

        if (this.secondOptional != null) {
            vector.a(new g0_2(false, 1, this.secondOptional));
        }

        vector.a(this.payload);
        return new F_2(vector);
    }

    public t_2 getSecondOptional() {
        return this.secondOptional;
    }

    public t_2 getFirstOptional() {
        return this.firstOptional;
    }

    public TaggedRecord(r_2 sequence) {
        Enumeration elements = sequence.r();
        // The first three elements are read by position, so a sequence whose leading types differ
        // fails with a cast exception.
        this.version = (i_2) elements.nextElement();
        this.keyId = (t_2) elements.nextElement();
        this.algorithm = Algorithm.getInstance(elements.nextElement());

        while (elements.hasMoreElements()) {
            q_2 next = (q_2) elements.nextElement();

            // Tagged entries after the first three may come in any order. Any untagged entry
            // becomes payload, and a later one replaces an earlier one.
            if (next instanceof x_2) {
                x_2 tagged = (x_2) next;
                switch (tagged.q()) {
                    case 0:
                        this.firstOptional = t_2.o(tagged, false);
                        break;
                    case 1:
                        this.secondOptional = t_2.o(tagged, false);
                        break;
                    default:
                        // Only tags 0 and 1 are accepted. Anything else rejects the whole
                        // sequence.
                        throw new IllegalArgumentException("unknown tag value " + tagged.q());
                }
            } else {
                this.payload = (t_2) next;
            }
        }
    }
}
