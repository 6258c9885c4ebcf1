/*
 * Static helpers that append XML fragments to a StringBuffer, used by each node's toString. Tag
 * constants are written by their enum names, so a constant's spelling and case is exactly what
 * appears in the markup and what the parsing nodes compare against. A start tag with attributes
 * takes three steps: appendTagOpen, then appendAttribute for each attribute, then closeOpenTag.
 * appendStartTag writes a start tag without attributes in one call.
 */
package app.xmlmsg;

public abstract class XmlWriter {
	
    /**
     * Renaming or re-casing a constant changes the written markup and the names the parsing nodes
     * match.
     */
    public static enum Tag {
        NONE, //für internen Gebrauch
        SID,
        PID,
        UniAddr,
        FCode,
        UCode,
        IP,
        SysAddr,
        Hdr,
        MsgID,
        PTY,
        Dst,
        Src,
        VIA,
        Cmd,
        Ntf,
        Dsc,
        OWNxml,
        xmlns,
        ACK,
        RC,
        ARC,
        NACK,
        WMsg,
        PwdOp,
        RWMsg,
        PwdRes,
        Commissioning,
        Ssid,
        Key,
        Service,
        SeqID,
        Address,
        Action,
        ParamList,
        Params,
        Profile,
        TYPE,
        ID,
        Progress,
        IsLast,
        WHO,
        WHERE,
        SSID,
        PSK,
        Payload,
        OWNMsg,
        CODE,
        MSG,
        Response,
        Event,
        ResultList,
        FILENAME,
        MD5SUM,
        ConfFileData,
		GW_ID,
		LANGUAGE,
		SEC_TOKEN,
		MAC_ADDR,
		WEP_KEY,
		AuthMode,
		Random,
		Digest,
		CWMsg;
    }


    /**
     * Writes a leading space, the name and the quoted, escaped value. The name itself is not
     * escaped.
     */
    public static void appendAttribute(StringBuffer stringBuffer, String attributeName, String value) {
        stringBuffer.append(" "); //Leerzeichen als Trenner
        stringBuffer.append(attributeName);
        stringBuffer.append("=\"");
        appendEscaped(stringBuffer, value);
        stringBuffer.append("\"");
    }

    /**
     * Escapes the five XML special characters, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. A
     * null value is appended through StringBuffer, which writes the text null.
     */
    private static void appendEscaped(StringBuffer stringBuffer, String value) {
        if (value == null) {
            stringBuffer.append(value);
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': stringBuffer.append("&amp;"); break;
                case '<': stringBuffer.append("&lt;"); break;
                case '>': stringBuffer.append("&gt;"); break;
                case '"': stringBuffer.append("&quot;"); break;
                case '\'': stringBuffer.append("&apos;"); break;
                default: stringBuffer.append(c); break;
            }
        }
    }

    public static void closeOpenTag(StringBuffer stringBuffer) {
        stringBuffer.append(">");
    }
    
    
    /**
     * Each ]]> in the value is split across two CDATA sections so the section does not end early.
     * For example, x]]>y becomes <![CDATA[x]]]]><![CDATA[>y]]>.
     */
    public static void appendCdata(StringBuffer stringBuffer, String value) {
        stringBuffer.append("<![CDATA[");
        stringBuffer.append(value == null ? value : value.replace("]]>", "]]]]><![CDATA[>"));
        stringBuffer.append("]]>");
    }

    /**
     * The value is escaped, unlike in appendRaw, so the text of a leaf element can contain any
     * characters.
     */
    public static void appendElement(StringBuffer stringBuffer, Tag tag, String value) {
        stringBuffer.append("<");
        stringBuffer.append(tag.toString());
        stringBuffer.append(">");
        appendEscaped(stringBuffer, value);
        stringBuffer.append("</");
        stringBuffer.append(tag.toString());
        stringBuffer.append(">");
    }

    /**
     * Wraps markup that is already well formed, such as a child node's toString, in the tag.
     */
    public static void appendNode(StringBuffer stringBuffer, Tag tag, String markup) {
        appendStartTag(stringBuffer, tag);
        stringBuffer.append(markup);
        appendEndTag(stringBuffer, tag);
    }

    public static void appendEndTag(StringBuffer stringBuffer, Tag tag) {
        stringBuffer.append("</");
        stringBuffer.append(tag.toString());
        stringBuffer.append(">");
    }
    
    public static void appendStartTag(StringBuffer stringBuffer, Tag tag) {
        stringBuffer.append("<");
        stringBuffer.append(tag.toString());
        stringBuffer.append(">");
    }

    /**
     * Leaves the tag open for attributes, and closeOpenTag must follow before any content.
     */
    public static void appendTagOpen(StringBuffer stringBuffer, Tag tag) {
        stringBuffer.append("<");
        stringBuffer.append(tag.toString());
    }

    /**
     * Appends without escaping, so the text must already be well-formed markup or already escaped.
     */
    public static void appendRaw(StringBuffer stringBuffer, String str) {
        stringBuffer.append(str);
    }
}
