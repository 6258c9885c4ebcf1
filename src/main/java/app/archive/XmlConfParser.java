/*
 * Reads default addresses from a configuration XML with DOM and XPath and combines them with an
 * N/P/M modality string. It then inserts fixed devices for the plant: a J1 and an H1 device at the
 * default P address, plus one more device chosen by the last digit of M. The modality is parsed
 * first because its N and P values are the fallbacks when the XML lacks the address elements. The
 * XML values then replace N and P before the devices are built.
 */
package app.archive;

import android.content.Context;
import android.text.TextUtils;

import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.validation.ArchiveTags;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpPlant;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlConfParser {

    private Context context;
    private StringReader reader = null;
    private String modality = null;
    private MhpPlant plant;

    public XmlConfParser(byte[] xmlString, String modality, Context context, MhpPlant plant) {
        this.context = context;
        this.plant = plant;


        String text = new String(xmlString);
        // The reluctant match removes only the text before the first <?xml on the first line, so
        // the document starts at its declaration.
        text = text.replaceAll("^.*?<\\?xml", "<?xml");

        reader = new StringReader(text);
        this.modality = modality;


        GraylogClient.debug("MhpXmlConfParser", "Modality: " + this.modality);
    }

    /**
     * Returns false only when the builder cannot be created or the document cannot be parsed.
     * Later problems in reading the modality or addresses are logged and replaced by defaults.
     */
    public boolean parse() {
        InputSource inputs;

        // Create a new document builder factory
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Create a new document builder
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            GraylogClient.error("MhpXmlConfParser", "Cannot create document builder!");
            e.printStackTrace();
            return false;
        }

        // make an InputSource from the contents
        inputs = new InputSource(reader);

        // create a Document object from the configuration
        Document doc;
        try {
            doc = builder.parse(inputs);
        } catch (Exception e) {
            GraylogClient.error("MhpXmlConfParser", "Cannot parse contents!");
            e.printStackTrace();
            return false;
        }

        String n = "";
        String p = "";
        String m = "";

        // Zero remains for any part that is missing or is not an integer.
        int iM = 0;
        int iP = 0;
        int iN = 0;

        //parse MODALITY passed, in the form N/P/M
        if (modality != null) {
            // Fewer than three parts throws ArrayIndexOutOfBoundsException, which is caught below,
            // and all three parts fall back to "00". Example: "5/20" sets n to "5" and p to "20",
            // then resets all three to "00".
            String[] parts = modality.split("/");
            try {
                n = parts[0];
                p = parts[1];
                m = parts[2];
            } catch (Exception e) {
                GraylogClient.error("MhpXmlConfParser", "parseModality: Cannot read modality line");
                n = "00";
                p = "00";
                m = "00";
                e.printStackTrace();
            }
            GraylogClient.debug("MhpXmlConfParser", "parse modality: N (" + n + ") P(" + p + ") M (" + m + ")");

            //needed for correct managing switch case below
            try {
                iM = Integer.parseInt(m);
            } catch (Exception e) {
                GraylogClient.error("MhpXmlConfParser", "Cannot parse M as an integer");
            }
            try {
                iP = Integer.parseInt(p);
            } catch (Exception e) {
                GraylogClient.error("MhpXmlConfParser", "Cannot parse P as an integer");
            }
            try {
                iN = Integer.parseInt(n);
            } catch (Exception e) {
                GraylogClient.error("MhpXmlConfParser", "Cannot parse N as an integer");
            }

            // Only the last digit of M selects the device below; for example, M "13" gives 3. A
            // negative M keeps its sign, so "-2" gives -2.
            iM = iM % 10;
        }

        // locate the node(s)
        XPathFactory xpf = XPathFactory.newInstance();
        XPath path = xpf.newXPath();
        String xpathQuery = "";
        // evaluate returns an empty string when the path matches nothing, and the emptiness checks
        // below treat that as missing.
        String defPDev = "";
        String defPAddr = "";
        String defNAddr = "";

        try {
            xpathQuery = "/configuratore/setup/vdes/communication/p_default/dev";
            defPDev = path.compile(xpathQuery).evaluate(doc);
        } catch (XPathExpressionException ex) {
            GraylogClient.error("MhpXmlConfParser", "Exception reading conf: " + ex);
            ex.printStackTrace();
        }

        try {
            xpathQuery = "/configuratore/setup/vdes/communication/p_default/address";
            defPAddr = path.compile(xpathQuery).evaluate(doc);
        } catch (XPathExpressionException ex) {
            GraylogClient.error("MhpXmlConfParser", "Exception reading conf: " + ex);
            ex.printStackTrace();
        }

        try {
            xpathQuery = "/configuratore/setup/vdes/communication/address";
            defNAddr = path.compile(xpathQuery).evaluate(doc);
        } catch (XPathExpressionException ex) {
            GraylogClient.error("MhpXmlConfParser", "Exception reading conf: " + ex);
            ex.printStackTrace();
        }

        // The fallbacks are device type "2" and the P and N values from the modality, so a missing
        // XML address keeps the modality's values.
        if (TextUtils.isEmpty(defPDev)) {
            GraylogClient.error("MhpXmlConfParser", "DefPDev not found! Default to 2");
            defPDev = "2";
        }
        if (TextUtils.isEmpty(defPAddr)) {
            GraylogClient.error("MhpXmlConfParser", "DefPAddr not found! Default to " + iP);
            defPAddr = iP + "";
        }
        if (TextUtils.isEmpty(defNAddr)) {
            GraylogClient.error("MhpXmlConfParser", "DefNAddr not found! Default to " + iN);
            defNAddr = iN + "";
        }

        //needed for correct fulfill device table
        try {
            // P and N are parsed again from the final addresses, so an XML value overrides the
            // modality. A non-numeric XML value leaves the modality number in iP or iN, while J1
            // and H1 still get the raw string.
            iP = Integer.parseInt(defPAddr);
        } catch (Exception e) {
            GraylogClient.error("MhpXmlConfParser", "Cannot parse P as an integer");
        }
        try {
            iN = Integer.parseInt(defNAddr);
        } catch (Exception e) {
            GraylogClient.error("MhpXmlConfParser", "Cannot parse N as an integer");
        }


        GraylogClient.debug("MhpXmlConfParser", "overridden config: " + "N (" + iN + ") P(" + iP + ") M (" + iM + ")");


        //START - FULFILL DEVICE TABLE
        PlantDataSource datasource = new PlantDataSource(context);

        // Every device below is saved through this one open data source, which is closed after the
        // switch. Each device carries the plant's current database index as its owner.
        datasource.open();

        //INSERT DEVICE J1 HARDCODED VALUES
        MhpDevice j_device = new MhpDevice();

        j_device.setCid(10050L);
        j_device.setType(ArchiveTags.typeOf(10050L));
        j_device.setDeviceId("10050");
        j_device.setDescription(context.getString(AppResourceIds.resLowerJ1));
        j_device.setName(context.getString(AppResourceIds.resLowerJ1));
        j_device.setDeviceAddr(defPAddr);
        j_device.setDeviceDev(defPDev);
        j_device.setIcon("");
        j_device.setPlantId(plant.getDbIdx());
        // J1 and H1 take uii 0 and 1; the device chosen by the modality always takes 2.
        j_device.setUii(0);

        datasource.saveDevice(j_device);


        //INSERT DEVICE H1 HARDCODED VALUES
        MhpDevice h_device = new MhpDevice();

        h_device.setCid(10060L);
        h_device.setType(ArchiveTags.typeOf(10060L));
        h_device.setDeviceId("10060");
        h_device.setDescription(context.getString(AppResourceIds.resLowerH1));
        h_device.setName(context.getString(AppResourceIds.resLowerH1));
        h_device.setDeviceAddr(defPAddr);
        h_device.setDeviceDev(defPDev);
        h_device.setIcon("");
        h_device.setPlantId(plant.getDbIdx());
        h_device.setUii(1);

        datasource.saveDevice(h_device);

        //INSERT SPECIFIC DEVICE BASED ON MODALITY
        MhpDevice sp_device = new MhpDevice();
        // Cases 1 to 3 add an H1 device at P plus M, cases 4 to 6 add a J1 device at P plus M
        // minus 3, and case 0 adds an I1 device at N. Any other value adds nothing.
        switch (iM) {
            case 1:
            case 2:
            case 3:

                sp_device.setCid(10060L);
                sp_device.setType(ArchiveTags.typeOf(10060L));
                sp_device.setDeviceId("10060");
                sp_device.setDescription(context.getString(AppResourceIds.resLowerH1));
                sp_device.setName(context.getString(AppResourceIds.resLowerH1));
                // The integer addition happens before the string concatenation; for example, P 20
                // and M 2 give the address "22".
                sp_device.setDeviceAddr(iP + iM + "");
                sp_device.setDeviceDev("2");
                sp_device.setIcon("");
                sp_device.setPlantId(plant.getDbIdx());
                sp_device.setUii(2);

                GraylogClient.debug("MhpXmlConfParser", "New Device: " + sp_device);
                datasource.saveDevice(sp_device);

                break;

            case 4:
            case 5:
            case 6:

                sp_device.setCid(10050L);
                sp_device.setType(ArchiveTags.typeOf(10050L));
                sp_device.setDeviceId("10050");
                sp_device.setDescription(context.getString(AppResourceIds.resLowerJ1));
                sp_device.setName(context.getString(AppResourceIds.resLowerJ1));
                // Example: P 20 and M 5 give 20 + 5 - 3 = "22", so M values 4 to 6 map to offsets
                // 1 to 3, the same as cases 1 to 3.
                sp_device.setDeviceAddr(iP + iM - 3 + "");
                sp_device.setDeviceDev("2");
                sp_device.setIcon("");
                sp_device.setPlantId(plant.getDbIdx());
                sp_device.setUii(2);

                GraylogClient.debug("MhpXmlConfParser", "New Device: " + sp_device);
                datasource.saveDevice(sp_device);

                break;

            case 0:

                sp_device.setCid(2009L);
                sp_device.setType(ArchiveTags.typeOf(2009L));
                sp_device.setDeviceId("2009");
                sp_device.setDescription(context.getString(AppResourceIds.resLowerI1));
                sp_device.setName(context.getString(AppResourceIds.resLowerI1));
                // With no modality all parts stay 0, so this case applies, and the device is
                // addressed at N, which by then may come from the XML.
                sp_device.setDeviceAddr(iN + "");
                sp_device.setDeviceDev("1");
                sp_device.setIcon("");
                sp_device.setPlantId(plant.getDbIdx());
                sp_device.setUii(2);

                GraylogClient.debug("MhpXmlConfParser", "New Device: " + sp_device);
                datasource.saveDevice(sp_device);

                break;
            default:
                // Reached when M is 7 to 9 or negative; no third device is saved.
                GraylogClient.warn("MhpXmlConfParser", "Not managed M: " + iM);
        }

        datasource.close();
        //END - FULFILL DEVICE TABLE
        return true;
    }
}
