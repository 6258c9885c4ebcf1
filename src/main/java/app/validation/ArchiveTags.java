package app.validation;

import android.app.Activity;
import com.ixralin.doorentrytouch.R;

import app.xmlmsg.AddressMessage;
import app.xmlmsg.HeaderMessage;
import app.xmlmsg.IdMessage;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Names and helpers shared by the plant archive reader and the gateway links: archive element
 * names, device types by cid, the frame kinds links report, file tags, XOpen headers and the
 * country list of the profile screens.
 */
public final class ArchiveTags {

    /** Element and attribute names of archive.xml and layout.xml. */
    public enum Tag {
        NONE, plant_id, gateway_id, container, obj, ist, link, id, cid, name, descr, where, dev, icon, img,
        color, uii
    }

    /** Kind of traffic a link reports to its listeners. */
    public enum FrameType {
        Open, OpenCmd, Xopen, Rest
    }

    /** Device types stored with each device; see typeOf. */
    public enum DeviceType {
        Vde, Tvcc, Lock
    }

    /** Type stored with smart actions. */
    public enum SceneKind {
        scenes
    }

    /** ISO country code to its name in the default locale. */
    public static final HashMap<String, String> countryNames = new HashMap<>();
    public static final HashMap<String, String> countryCodes = countryNames;

    static {
        for (String code : Locale.getISOCountries()) {
            countryNames.put(code, new Locale("", code).getDisplayCountry());
        }
    }

    private ArchiveTags() {
    }

    /**
     * Entrance panels (10050) and cameras (10061) can be called; locks (10060, 3008) and
     * activations (2009) are triggered. Any other cid is not a device and gives null.
     */
    public static String typeOf(long cid) {
        if (cid == 10050L) return DeviceType.Vde.toString();
        if (cid == 10061L) return DeviceType.Tvcc.toString();
        if (cid == 10060L || cid == 3008L || cid == 2009L) return DeviceType.Lock.toString();
        return null;
    }

    /**
     * Lower-case hex MD5 of a configuration file; a missing file gives "".
     */
    public static String getTag(byte[] file) {
        if (file == null) return "";
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(file)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String checksum(byte[] file) {
        return getTag(file);
    }

    public static String computeHash(byte[] file) {
        return getTag(file);
    }

    /**
     * XOpen header from srcIp to dstIp; the message id is the session id and the procedure id.
     */
    public static HeaderMessage createHeader(String srcIp, String sessionId, long procedureId, String dstIp) {
        HeaderMessage header = new HeaderMessage();
        header.setMsgId(new IdMessage(sessionId, String.valueOf(procedureId)));
        AddressMessage src = new AddressMessage();
        src.setIp(srcIp);
        header.setSrc(src);
        AddressMessage dst = new AddressMessage();
        dst.setIp(dstIp);
        header.setDst(dst);
        return header;
    }

    public static HeaderMessage buildHeader(String srcIp, String sessionId, long procedureId, String dstIp) {
        return createHeader(srcIp, sessionId, procedureId, dstIp);
    }

    /**
     * Country names sorted for display, after a first entry that stands for no country chosen.
     */
    public static ArrayList<String> getCountryNames(Activity activity) {
        ArrayList<String> names = new ArrayList<>(countryNames.values());
        Collections.sort(names);
        names.add(0, activity.getString(R.string.countryHint));
        return names;
    }

    /**
     * Code of the named country, or null when the name is unknown.
     */
    public static String getCountryCode(String name, Activity activity) {
        for (String code : countryNames.keySet()) {
            if (countryNames.get(code).equals(name)) return code;
        }
        return null;
    }
}
