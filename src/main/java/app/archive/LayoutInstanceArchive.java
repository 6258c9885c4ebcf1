/*
 * Handles one ist element inside a layout. The value of a uii tag is parsed and logged. Each link
 * tag starts a new LinkArchive, which receives the following tags until a link or obj end tag
 * resets the state.
 */
package app.archive;

import android.content.Context;

import app.log.GraylogClient;
import app.validation.ArchiveTags;

import com.ixralin.myhomeplay.database.MhpPlant;

import java.util.HashMap;

public class LayoutInstanceArchive extends ContextHolder {

    private MhpPlant plant;

    private LinkArchive linkArchive = null;

    private ArchiveTags.Tag state = ArchiveTags.Tag.NONE;
    private long uii = -1;

    public LayoutInstanceArchive(Context context, MhpPlant plant) {
        super(context);
        this.plant = plant;
    }

    public void endTag(final String localName) {
        switch (state) {
            case link:
                linkArchive.endTag(localName);
                break;
        }
        if (localName.equals(ArchiveTags.Tag.obj.toString()) || localName.equals(ArchiveTags.Tag.link.toString())) {
            state = ArchiveTags.Tag.NONE;
        }
    }

    @SuppressWarnings("rawtypes")
	public void startTag(final String localName, HashMap hatt) {
        if (state == ArchiveTags.Tag.NONE) {
            if (localName.equals(ArchiveTags.Tag.uii.toString())) {
                // Reads the uii attribute of the uii tag itself. A missing or non-numeric value
                // makes Long.parseLong throw, which ends the whole parse.
                uii = Long.parseLong((String) hatt.get(ArchiveTags.Tag.uii.toString()));
                GraylogClient.info("MhpLayoutInstance", "Uii: " + uii);
            }
            if (localName.equals(ArchiveTags.Tag.link.toString())) {
                linkArchive = new LinkArchive(this.getContext(), plant);
                state = ArchiveTags.Tag.link;
            }
        }

        switch (state) {
            case link:
                // The link start tag also reaches the new LinkArchive, so that tag's own
                // attributes are read.
                linkArchive.startTag(localName, hatt);
                break;
        }
    }
}
