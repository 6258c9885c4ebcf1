/*
 * Tests the gateway configuration import under Robolectric. A zip built in memory is unpacked by
 * PlantZipReader. plantFrom then saves a fresh plant and runs XmlConfParser and XmlArchiveParser
 * over the entries. device looks stored devices up by uii among that plant's rows. The parsers run
 * only after savePlant has set the plant's db index. Every lookup opens and closes its own
 * PlantDataSource connection.
 */
package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpPlant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.PlantDataSource;
import app.procedure.FullAlignmentProcedure;

/** The gateway configuration archive: zip entries, modality, conf.xml fixed devices and archive.xml devices. */
@RunWith(RobolectricTestRunner.class)
public class ConfigArchiveTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Minimal conf.xml: the communication address is 1, and p_default holds dev 2 with address 1.
     * modalityChoosesTheThirdFixedDevice rewrites that first address to the modality's first
     * digit.
     */
    private static final String CONF = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><configuratore><setup><vdes><communication>"
            + "<address>1</address><p_default><dev>2</dev><address>1</address></p_default></communication></vdes></setup></configuratore>";
    /**
     * Three objects: E1 with instance uii 100; C1 with 101 and 102, where 102 sets its own where
     * and descr; and S1 with uii 103. The test expects 100 to 102 stored and 103 not.
     */
    private static final String ARCHIVE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><archive name=\"Home\" plant_id=\"77\">"
            + "<obj cid=\"10050\" id=\"E1\" descr=\"Door\" where=\"5\" dev=\"1\"><ist uii=\"100\"/></obj>"
            + "<obj cid=\"10061\" id=\"C1\" descr=\"Yard\" where=\"7\" dev=\"1\"><ist uii=\"101\"/><ist uii=\"102\" where=\"8\" descr=\"Gate\"/></obj>"
            + "<obj cid=\"4000\" id=\"S1\" descr=\"Scene\"><ist uii=\"103\"/></obj></archive>";

    /**
     * Builds a zip from alternating name and text arguments; an odd count throws
     * ArrayIndexOutOfBoundsException at the missing text. The try-with-resources closes the
     * stream, writing the central directory, before toByteArray is read.
     */
    private static byte[] zip(String... nameAndText) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                z.putNextEntry(new ZipEntry(nameAndText[i]));
                z.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return b.toByteArray();
    }

    /**
     * Saves an empty plant first so it has a db index, then turns current_modality into the
     * modality string. conf.xml is parsed before archive.xml, both into that plant; an absent
     * entry reaches the parser as null.
     */
    private MhpPlant plantFrom(HashMap files) {
        MhpPlant plant = new MhpPlant();
        PlantDataSource db = new PlantDataSource(context);
        db.open();
        plant.setDbIdx(db.savePlant(plant));
        db.close();
        String modality = FullAlignmentProcedure.getModality((byte[]) files.get("current_modality"));
        new XmlConfParser((byte[]) files.get("conf.xml"), modality, context, plant).parse();
        new XmlArchiveParser((byte[]) files.get("archive.xml"), context, plant).parse();
        return plant;
    }

    /**
     * Finds the plant's device with this uii; the finally closes the database even if the lookup
     * throws. The scene case expects null when nothing matches.
     */
    private MhpDevice device(MhpPlant plant, long uii) {
        PlantDataSource db = new PlantDataSource(context);
        db.open();
        try {
            return db.findDeviceByUii(uii, plant.getDbIdx());
        } finally {
            db.close();
        }
    }

    @Test
    public void unzipsAndStoresTheDevicesOfThePlant() throws Exception {
        // Four entries are zipped, among them an empty layout.xml, and unzip is expected to give
        // back three.
        HashMap files = new PlantZipReader().unzip(new ByteArrayInputStream(
                zip("archive.xml", ARCHIVE, "conf.xml", CONF, "current_modality", "1\n1\n2\n", "layout.xml", "")), context);
        assertEquals(3, files.size());
        MhpPlant plant = plantFrom(files);

        assertEquals("Home", plant.getPlantName());
        PlantDataSource db = new PlantDataSource(context);
        db.open();
        // Six devices: the archive instances 100, 101 and 102, plus three from conf.xml; the scene
        // object adds none.
        assertEquals(6, db.findDevicesByPlant(plant.getDbIdx()).size());
        db.close();
        MhpDevice door = device(plant, 100);
        // cid 10050 becomes type Vde; the second instance of cid 10061 becomes Tvcc.
        assertEquals("Vde", door.getType());
        assertEquals("5", door.getDeviceAddr());
        assertEquals("Door", door.getName());
        assertEquals("7", device(plant, 101).getDeviceAddr());
        assertEquals("Yard", device(plant, 101).getName());
        // Instance 102 takes where 8 and descr Gate from its own ist element, not its object's 7
        // and Yard.
        assertEquals("8", device(plant, 102).getDeviceAddr());
        assertEquals("Gate", device(plant, 102).getName());
        assertEquals("Tvcc", device(plant, 102).getType());
        assertNull(device(plant, 103));
    }

    @Test
    public void modalityChoosesTheThirdFixedDevice() {
        // Each case gives the modality text, then the expected device id and address at uii 2. For
        // example, 1/1/2 gives 10060 at address 3, 1/1/14 gives 10050 at 2, and 3/1/0 gives 2009
        // at 3.
        String[][] cases = {{"1\n1\n2\n", "10060", "3"}, {"1\n1\n14\n", "10050", "2"}, {"3\n1\n0\n", "2009", "3"}};
        for (String[] c : cases) {
            HashMap<String, byte[]> files = new HashMap<>();
            files.put("current_modality", c[0].getBytes(StandardCharsets.UTF_8));
            // The conf.xml communication address is set to the modality's first character, so case
            // 3/1/0 gets address 3.
            files.put("conf.xml", CONF.replace("<address>1</address><p_default>", "<address>" + c[0].charAt(0) + "</address><p_default>").getBytes(StandardCharsets.UTF_8));
            // An empty archive leaves only the devices made from conf.xml.
            files.put("archive.xml", "<archive/>".getBytes(StandardCharsets.UTF_8));
            // Each case saves a new plant, so lookups never see devices from an earlier case.
            MhpPlant plant = plantFrom(files);
            assertEquals(c[0], c[1], device(plant, 2).getDeviceId());
            assertEquals(c[0], c[2], device(plant, 2).getDeviceAddr());
            // The device at uii 0 keeps address 1 in every case.
            assertEquals("1", device(plant, 0).getDeviceAddr());
        }
    }
}
