/*
 * Handles the contents of a container element. The container's img and color attributes are kept
 * until its end tag and then written onto the plant record, while each ist child is handed to a
 * new LayoutInstanceArchive. ContainerArchive forwards both the opening and the closing container
 * tags, and this class relies on both: the first to read attributes, the second to trigger the
 * update.
 */
package app.archive;

import android.content.Context;

import app.database.PlantDataSource;
import app.validation.ArchiveTags;

import com.ixralin.myhomeplay.database.MhpPlant;

import java.util.HashMap;

public class LayoutArchive extends ContextHolder {

    private MhpPlant plant = null;

    ArchiveTags.Tag state = ArchiveTags.Tag.NONE;
    private LayoutInstanceArchive instanceArchive = null;

    /**
     * Both stay null if the container tag lacks the attribute, and are then written as null.
     */
    private String img = null;
    private String color = null;

    public LayoutArchive(Context context, MhpPlant plant) {
        super(context);
        this.plant = plant;
    }

    public void endTag(final String localName) {
        switch (state) {
            case ist:
                instanceArchive.endTag(localName);
                // The ist end tag is passed to the instance archive first; only then does the
                // state drop back, so later siblings are seen here again.
                if (localName.equals(ArchiveTags.Tag.ist.toString())) {
                    state = ArchiveTags.Tag.NONE;
                }
                break;
        }
        if (localName.equals(ArchiveTags.Tag.container.toString())) {
            PlantDataSource datasource = new PlantDataSource(getContext());
            datasource.open();
            // color goes into the description field and img into the address field. updatePlant
            // uses the index stored when PlantArchive saved the plant.
            plant.setDescription(color);
            plant.setAddress(img);
            datasource.updatePlant(plant.getDbIdx(), plant);
            datasource.close();
            state = ArchiveTags.Tag.NONE;
        }
    }

    @SuppressWarnings("rawtypes")
	public void startTag(final String localName, HashMap hatt) {
        if (state == ArchiveTags.Tag.NONE) {
            if (localName.equals(ArchiveTags.Tag.ist.toString())) {
                instanceArchive = new LayoutInstanceArchive(this.getContext(), plant);
                state = ArchiveTags.Tag.ist;
            }
            if (localName.equals(ArchiveTags.Tag.container.toString())) {
                hatt.containsKey(ArchiveTags.Tag.descr.toString());
                if (hatt.containsKey(ArchiveTags.Tag.img.toString())) {
                    this.img = (String) hatt.get(ArchiveTags.Tag.img.toString());
                }
                if (hatt.containsKey(ArchiveTags.Tag.color.toString())) {
                    this.color = (String) hatt.get(ArchiveTags.Tag.color.toString());
                }
            }
        }
        switch (state) {
            case ist:
                instanceArchive.startTag(localName, hatt);
                break;
        }

    }

}
