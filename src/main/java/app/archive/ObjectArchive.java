/*
 * Turns each obj element and its ist children into devices. The obj tag supplies default
 * attributes. Each ist tag copies those defaults, overrides any attribute it carries itself, and
 * asks ArchiveTags.typeOf whether its cid maps to a device type. A known type gives an MhpDevice
 * wrapped in a DeviceArchive, which receives the ist element's tags and saves the device.
 * Otherwise a smart action is built and the ist's tags are not forwarded.
 */
package app.archive;

import android.content.Context;

import app.log.GraylogClient;
import app.validation.ArchiveTags;

import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.MhpSmartAction;

import java.util.HashMap;

public class ObjectArchive extends ContextHolder {

    private ArchiveTags.Tag state = ArchiveTags.Tag.NONE;

    private DeviceArchive deviceArchive = null;
    private MhpPlant plant;
    /**
     * These hold the defaults from the enclosing obj tag; -1 and the empty strings remain when the
     * obj tag omits an attribute.
     */
    private long cid = -1;
    private String objectId = "";
    private String descr = "";
    private String where = "";
    private String devType = "";
    private String icon = "";
    private String smartActionName = "";


    public ObjectArchive(Context context, MhpPlant plant) {
        super(context);
        this.plant = plant;
    }

    public void endTag(final String localName) {
        switch (state) {
            case ist:
                // The closing ist tag is forwarded before the state reset below, so DeviceArchive
                // receives it and saves the device.
                if (deviceArchive != null) deviceArchive.endTag(localName);
                break;
        }
        if (localName.equals(ArchiveTags.Tag.ist.toString())) {
            state = ArchiveTags.Tag.NONE;
        }
    }

    @SuppressWarnings("rawtypes")
	public void startTag(final String localName, HashMap hatt) {
        if (localName.equals(ArchiveTags.Tag.obj.toString())) {
            // A cid that is not a decimal long throws NumberFormatException, which aborts the
            // whole parse in XmlArchiveParser.
            if (hatt.containsKey(ArchiveTags.Tag.cid.toString())) {
                String cidString = (String) hatt.get(ArchiveTags.Tag.cid.toString());
                cid = Long.parseLong(cidString);
            }
            if (hatt.containsKey(ArchiveTags.Tag.id.toString())) {
                objectId = (String) hatt.get(ArchiveTags.Tag.id.toString());
            }
            if (hatt.containsKey(ArchiveTags.Tag.descr.toString())) {
                descr = (String) hatt.get(ArchiveTags.Tag.descr.toString());
                // descr feeds both the description and smartActionName, and smartActionName is
                // later used as the device name.
                smartActionName = (String) hatt.get(ArchiveTags.Tag.descr.toString());
            }
            if (hatt.containsKey(ArchiveTags.Tag.where.toString())) {
                where = (String) hatt.get(ArchiveTags.Tag.where.toString());
            }
            if (hatt.containsKey(ArchiveTags.Tag.dev.toString())) {
                devType = (String) hatt.get(ArchiveTags.Tag.dev.toString());
            }
            if (hatt.containsKey(ArchiveTags.Tag.icon.toString())) {
                icon = (String) hatt.get(ArchiveTags.Tag.icon.toString());
            }
            state = ArchiveTags.Tag.NONE;

        } else if (localName.equals(ArchiveTags.Tag.ist.toString())) {
            // Working on local copies keeps one ist's overrides from leaking into the defaults its
            // siblings use. Example: obj has descr A, the first ist sets descr B and the second
            // sets none; the second ist still gets A.
            long ncid = cid;
            String nobjectId = objectId;
            String ndescr = descr;
            String nsmartActionName = smartActionName;
            String nicon = icon;
            String nwhere = where;
            String ndevType = devType;

            if (hatt.containsKey(ArchiveTags.Tag.cid.toString())) {
                String cidString = (String) hatt.get(ArchiveTags.Tag.cid.toString());
                ncid = Long.parseLong(cidString);
            }
            if (hatt.containsKey(ArchiveTags.Tag.id.toString())) {
                nobjectId = (String) hatt.get(ArchiveTags.Tag.id.toString());
            }
            if (hatt.containsKey(ArchiveTags.Tag.descr.toString())) {
                ndescr = (String) hatt.get(ArchiveTags.Tag.descr.toString());
                nsmartActionName = (String) hatt.get(ArchiveTags.Tag.descr.toString());
            }
            if (hatt.containsKey(ArchiveTags.Tag.where.toString())) {
                nwhere = (String) hatt.get(ArchiveTags.Tag.where.toString());
            }
            if (hatt.containsKey(ArchiveTags.Tag.dev.toString())) {
                ndevType = (String) hatt.get(ArchiveTags.Tag.dev.toString());
            }
            if (hatt.containsKey(ArchiveTags.Tag.icon.toString())) {
                nicon = (String) hatt.get(ArchiveTags.Tag.icon.toString());
            }

            // typeOf decides the branch: a non-null type creates a device, and null creates a
            // smart action.
            String deviceType = ArchiveTags.typeOf(ncid);
            if (deviceType != null) {
                MhpDevice device = new MhpDevice();
                device.setCid(ncid);
                device.setType(deviceType);
                device.setDeviceId(nobjectId);
                device.setDescription(ndescr);
                device.setName(nsmartActionName);
                device.setDeviceAddr(nwhere);
                device.setDeviceDev(ndevType);
                device.setIcon(nicon);
                GraylogClient.debug("MhpArchiveObject", "New Device: " + device);
                deviceArchive = new DeviceArchive(this.getContext(), device, plant);
            } else {
                // Clearing the archive stops the tags of this ist from reaching a device archive
                // left over from an earlier ist.
                deviceArchive = null;
                MhpSmartAction smartAction = new MhpSmartAction();
                smartAction.setCid(ncid);
                smartAction.setActionId(nobjectId);
                smartAction.setName(nsmartActionName);
                smartAction.setType(ArchiveTags.SceneKind.scenes.toString());
                GraylogClient.debug("MhpArchiveObject", "New Smart Action: " + smartAction);
            }
            // The ist start tag is also forwarded below, so DeviceArchive applies its uii, descr
            // and where attributes again, including uii.
            state = ArchiveTags.Tag.ist;
        }

        switch (state) {
            case ist:
                if (deviceArchive != null) deviceArchive.startTag(localName, hatt);
                break;
        }
    }
}
