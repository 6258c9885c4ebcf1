/*
 * Robolectric tests of the XOpen XML messages and of XmlFrameReader. Messages are built with the
 * same element classes the app uses, written with toString, fed back as one UTF-8 byte stream and
 * compared as strings after reading. The reader runs on the test thread and hands each complete
 * message it cuts from the stream to the owner's onMessage, which collects them in read. Read
 * errors are collected in readError. A second test reads a gateway login message written by hand
 * and checks the typed values it yields.
 */
package app.xmlmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.permissions.BtConnection;
import app.permissions.XmlFrameReader;
import app.validation.ArchiveTags;

/** XOpen messages: what the app writes reads back the same, and frames are cut out of the byte stream. */
@RunWith(RobolectricTestRunner.class)
public class XmlMessageTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<XmlMessage> read = new ArrayList<>();
    /**
     * Starts false and only the owner's callback can set it.
     */
    private boolean readError;

    /**
     * run() is called directly, so the reader works on this thread and returns once the stream is
     * used up.
     */
    private List<XmlMessage> read(String stream) {
        BtConnection owner = new BtConnection() {
            @Override
            public void onMessage(XmlMessage message) {
                read.add(message);
            }

            @Override
            public void setReadError(boolean error) {
                // OR-ing in the flag keeps it true after any error, even if a later call passes
                // false.
                readError |= error;
            }
        };
        new XmlFrameReader(owner, new ByteArrayInputStream(stream.getBytes(StandardCharsets.UTF_8))).run();
        return read;
    }

    /** The association request, built as the association controller builds it. */
    private static XmlMessage assoc() {
        ServiceElement srv = new ServiceElement();
        srv.setType("ACT");
        SeqIdElement seq = new SeqIdElement();
        seq.setId("4711");
        seq.setIsLast("true");
        seq.setProgress("0");
        AddressElement addr = new AddressElement();
        addr.setWho("14");
        addr.setWhere("0");
        ActionElement act = new ActionElement();
        act.setActionId("GWASSOC");
        ParamElement p1 = new ParamElement();
        p1.putAttribute(XmlWriter.Tag.GW_ID.toString(), "GW-1");
        p1.putAttribute(XmlWriter.Tag.LANGUAGE.toString(), "it_IT");
        ParamElement p2 = new ParamElement();
        // The token holds '&', '<', '>' and quotes, so reading it back exercises the XML escaping.
        p2.putAttribute(XmlWriter.Tag.SEC_TOKEN.toString(), "Home & <Garden> \"1\"");
        p2.putAttribute(XmlWriter.Tag.MAC_ADDR.toString(), "00:03:50:01:02:FF");
        ParamListElement list = new ParamListElement();
        list.addParam(p1);
        list.addParam(p2);
        PayloadElement pay = new PayloadElement();
        pay.setService(srv);
        pay.setSeqId(seq);
        pay.setAddress(addr);
        pay.setAction(act);
        pay.setParamList(list);
        OwnMessage own = new OwnMessage();
        own.setProfile("V3");
        own.setPayload(pay);
        CommandMessage cmd = new CommandMessage();
        cmd.setBody(own);
        XmlMessage msg = new XmlMessage();
        // Source address, session id, number and destination; the reply below swaps the two
        // addresses.
        msg.setHeader(ArchiveTags.createHeader("192.168.1.20", "4711", 9001L, "0"));
        msg.setCommand(cmd);
        return msg;
    }

    @Test
    public void messagesReadBackAsWrittenOneByOne() {
        String assoc = assoc().toString();
        AckMessage ack = new AckMessage();
        ack.setResultCode(7L);
        ack.setAltResultCode(3L);
        CommandMessage cmd = new CommandMessage();
        cmd.setBody(ack);
        XmlMessage reply = new XmlMessage();
        reply.setHeader(ArchiveTags.createHeader("0", "4711", 9001L, "192.168.1.20"));
        reply.setCommand(cmd);

        // Leading junk and a newline between messages must be skipped: five pieces go in and
        // exactly three messages come out.
        List<XmlMessage> got = read("noise" + assoc + reply + "\n" + assoc);

        assertFalse(readError);
        assertEquals(3, got.size());
        // The first message reads back to exactly the text that was written.
        assertEquals(assoc, got.get(0).toString());
        assertEquals(reply.toString(), got.get(1).toString());
        assertEquals(XmlWriter.Tag.OWNMsg, got.get(0).getCommandTag());
        // The third message's sequence id shows that the reader finds a message after the newline,
        // not just the first two.
        assertEquals("4711", ((OwnMessage) got.get(2).getCommand().getBody()).getPayload().getSeqId().getId());
        assertEquals(XmlWriter.Tag.ACK, got.get(1).getCommandTag());
    }

    @Test
    public void readsTheGatewayLoginRequest() {
        // Header and WMsg are written by hand, as a gateway would send them.
        XmlMessage hello = read("<?xml version=\"1.0\"?><OWNxml xmlns=\"http://www.ixralin.it/xopen/v1\"><Hdr><MsgID><SID>1</SID>"
                + "<PID>2</PID></MsgID><Dst><IP>0</IP></Dst><Src><IP>0</IP></Src></Hdr><Cmd><WMsg><PwdOp>123456</PwdOp>"
                + "<AuthMode>2</AuthMode><Random>987654321</Random></WMsg></Cmd></OWNxml>").get(0);
        WriteMessage w = (WriteMessage) hello.getCommand().getBody();
        // PwdOp and AuthMode become Long values, while Random stays a String.
        assertEquals(Long.valueOf(123456), w.getPwdOp());
        assertEquals(Long.valueOf(2), w.getAuthMode());
        assertEquals("987654321", w.getRandom());
        assertEquals("2", hello.getHeader().getMsgId().getPid());
    }
}
