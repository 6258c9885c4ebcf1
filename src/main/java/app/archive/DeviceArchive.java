/*
 * Fills one MhpDevice from tag attributes and stores it under the plant's database row.
 * ObjectArchive builds the device, forwards the tags of an ist element to startTag, and calls
 * endTag as closing tags arrive; endTag is where the device is written.
 */
package app.archive;

import android.content.Context;

import app.database.PlantDataSource;
import app.validation.ArchiveTags;

import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpPlant;

import java.util.HashMap;

public class DeviceArchive extends ContextHolder {

    private MhpDevice device;
    private MhpPlant plant;
    private ArchiveTags.Tag state = ArchiveTags.Tag.NONE;

    public DeviceArchive(Context context, MhpDevice device, MhpPlant plant) {
        super(context);
        this.device = device;
        this.plant = plant;
    }

    public void endTag(final String localName) {
        PlantDataSource datasource = new PlantDataSource(getContext());
        datasource.open();
        // The plant index holds a database id only if an earlier tag reached PlantArchive's save
        // step, which stores the saved index back into the shared plant.
        device.setPlantId(plant.getDbIdx());
        datasource.saveDevice(device);
        datasource.close();
    }

    @SuppressWarnings("rawtypes")
	public void startTag(final String localName, HashMap hatt) {
        // The state is never changed in this class, so every forwarded tag can overwrite these
        // fields. A uii that is not a decimal long makes parseLong throw, and the exception
        // reaches the parser's catch.
        if (state == ArchiveTags.Tag.NONE) {
            if (hatt.containsKey(ArchiveTags.Tag.uii.toString())) {
                device.setUii(Long.parseLong((String) hatt.get(ArchiveTags.Tag.uii.toString())));
            }
            if (hatt.containsKey(ArchiveTags.Tag.descr.toString())) {
                device.setDescription((String) hatt.get(ArchiveTags.Tag.descr.toString()));
                device.setName((String) hatt.get(ArchiveTags.Tag.descr.toString()));
            }
            if (hatt.containsKey(ArchiveTags.Tag.where.toString())) {
                device.setDeviceAddr((String) hatt.get(ArchiveTags.Tag.where.toString()));
            }
        }
    }
}
