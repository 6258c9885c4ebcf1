/*
 * Routes XML start and end tags from a container element down to a LayoutArchive, creating a fresh
 * one whenever a container tag opens while idle. Tags outside a container are dropped. Inside one,
 * every tag is forwarded until the matching container end tag returns the state to NONE.
 */
package app.archive;

import android.content.Context;

import app.validation.ArchiveTags;

import com.ixralin.myhomeplay.database.MhpPlant;

import java.util.HashMap;

public class ContainerArchive extends ContextHolder {

    LayoutArchive layoutArchive = null;
    ArchiveTags.Tag state = ArchiveTags.Tag.NONE;
    MhpPlant plant;

    public ContainerArchive(Context context, MhpPlant plant) {
        super(context);
        this.plant = plant;
    }

    public void endTag(final String localName) {
        switch (state) {
            case container:
                layoutArchive.endTag(localName);
                break;
        }
        if (localName.equals(ArchiveTags.Tag.container.toString())) {
            state = ArchiveTags.Tag.NONE;
        }
    }

    @SuppressWarnings("rawtypes")
	public void startTag(final String localName, HashMap hatt) {
        if (state == ArchiveTags.Tag.NONE) {
            if (localName.equals(ArchiveTags.Tag.container.toString())) {
                layoutArchive = new LayoutArchive(this.getContext(), plant);
                state = ArchiveTags.Tag.container;
            }
        }
        // The opening container tag is forwarded here as well, so the new LayoutArchive reads that
        // tag's img and color attributes.
        switch (state) {
            case container:
                layoutArchive.startTag(localName, hatt);
                break;
        }

    }

}
