package app.xmlmsg;

/**
 * Base for the elements that can form the body of a command.
 */
public abstract class BodyPart  extends MessageNode {

    /**
     * CommandMessage sets this to the tag that created this body.
     */
    XmlWriter.Tag state = XmlWriter.Tag.NONE;
    String text;

    public XmlWriter.Tag getTag() {
        return state;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setState(XmlWriter.Tag state) {
        this.state = state;
    }
    
}
