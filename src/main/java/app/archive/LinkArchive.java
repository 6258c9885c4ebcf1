/*
 * Applies an icon and an icon color from a layout link to a device that is already stored.
 * startTag looks up the device by its uii attribute within the current plant and records img and
 * color. endTag writes those values onto the device and updates its row.
 */
package app.archive;

import android.content.Context;

import app.database.PlantDataSource;
import app.validation.ArchiveTags;

import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.MhpSmartAction;

import java.util.HashMap;

public class LinkArchive extends ContextHolder {

    private MhpPlant plant;

    private MhpDevice device = null;
    private MhpSmartAction smartAction = null;

    private ArchiveTags.Tag state = ArchiveTags.Tag.NONE;

    /**
     * With these empty defaults, a link without img or color writes empty icon fields onto the
     * device on update.
     */
    private String color = "";
    private String image = "";

    public LinkArchive(Context context, MhpPlant plant) {
        super(context);
        this.plant = plant;
    }

    public void endTag(final String localName) {
        // If no uii attribute was seen, device stays null and no update is made.
        if (device != null) {
            device.setIcon(image);
            device.setIconColor(color);
            PlantDataSource datasource = new PlantDataSource(getContext());
            datasource.open();
            datasource.updateDevice(device);
            datasource.close();
        }
        if (smartAction != null) {
            smartAction.setIcon(image);
            smartAction.setIconColor(color);
        }
    }

    @SuppressWarnings("rawtypes")
	public void startTag(final String localName, HashMap hatt) {
        if (state == ArchiveTags.Tag.NONE) {
            // Because the state stays NONE, every tag forwarded inside the link is inspected. A
            // later tag with a uii replaces the device that was looked up before.
            if (hatt.containsKey(ArchiveTags.Tag.uii.toString())) {
                PlantDataSource datasource = new PlantDataSource(this.getContext());
                datasource.open();
                try {
                    device = datasource.findDeviceByUii(Long.parseLong((String) hatt.get(ArchiveTags.Tag.uii.toString())), plant.getDbIdx());
                } finally {
                    datasource.close();
                }
            }
            if (hatt.containsKey(ArchiveTags.Tag.img.toString())) {
                image = (String) hatt.get(ArchiveTags.Tag.img.toString());
            }
            if (hatt.containsKey(ArchiveTags.Tag.color.toString())) {
                color = (String) hatt.get(ArchiveTags.Tag.color.toString());
            }
        }
    }
}
