/*
 * Parses and writes one ConfFileData element: start tags choose which field the next text goes to,
 * end tags reset that choice, and toString writes the element back with only the fields that were
 * set.
 */
package app.xmlmsg;

import java.util.HashMap;

/**
 * ConfFileData child of a Params entry: a file's name, its MD5 sum and its content.
 */
public class ConfFileElement extends MessageNode {

    private String fileName = null;
    private String md5Sum = null;
    private String content = null;

    /**
     * NONE means the text is outside FILENAME and MD5SUM and is taken as the file content.
     */
    XmlWriter.Tag state = XmlWriter.Tag.NONE;

    @Override
    public void onStart(String str, HashMap hashMap) {
        if (str.equals(XmlWriter.Tag.FILENAME.toString())) {
            state = XmlWriter.Tag.FILENAME;
        } else if (str.equals(XmlWriter.Tag.MD5SUM.toString())) {
            state = XmlWriter.Tag.MD5SUM;
        }
    }

    @Override
    public void onData(String data, int length) {
        switch (state) {
            case FILENAME:
                fileName = data;
                break;
            case MD5SUM:
                md5Sum = data;
                break;
            default:
                content = data;
                break;
        }
    }

    @Override
    public void onEnd(String str) {
        state = XmlWriter.Tag.NONE;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        XmlWriter.appendStartTag(buffer, XmlWriter.Tag.ConfFileData);
        if (fileName != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.FILENAME, fileName);
        }
        if (md5Sum != null) {
            XmlWriter.appendElement(buffer, XmlWriter.Tag.MD5SUM, md5Sum);
        }
        // The content is written as CDATA after the named children, so a file with a name and
        // content but no sum gives FILENAME then the CDATA section.
        if (content != null) {
            XmlWriter.appendCdata(buffer, content);
        }
        XmlWriter.appendEndTag(buffer, XmlWriter.Tag.ConfFileData);
        return buffer.toString();
    }
}
