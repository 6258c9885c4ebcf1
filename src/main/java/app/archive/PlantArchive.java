/*
 * Top level of the archive tag handling. Tags outside an obj element update the plant's name and
 * technology and save the plant. Each obj tag starts a new ObjectArchive, which receives all tags
 * until the obj end tag. XmlArchiveParser feeds every start and end tag here in document order.
 */
package app.archive;

import android.content.Context;

import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.validation.ArchiveTags;

import com.ixralin.myhomeplay.database.MhpPlant;

import java.util.HashMap;

public class PlantArchive extends ContextHolder {

    @SuppressWarnings("unused")
	private MhpPlant plant;

    ArchiveTags.Tag state = ArchiveTags.Tag.NONE;
    private ObjectArchive objectArchive = null;

    public PlantArchive(Context context, MhpPlant plant) {
        super(context);
        this.plant = new MhpPlant();
        this.plant = plant;
    }

    public void endTag(final String localName) {
        switch (state) {
            case obj:
                objectArchive.endTag(localName);
                break;
        }
        if (localName.equals(ArchiveTags.Tag.obj.toString())) {
            state = ArchiveTags.Tag.NONE;
        }
    }

    @SuppressWarnings("rawtypes")
	public void startTag(final String localName, HashMap hatt) {
        PlantDataSource datasource = new PlantDataSource(getContext());
        if (localName.equals(ArchiveTags.Tag.obj.toString())) {
            objectArchive = new ObjectArchive(this.getContext(), plant);
            state = ArchiveTags.Tag.obj;
        }

        if (state == ArchiveTags.Tag.NONE) {
            if (hatt.containsKey(ArchiveTags.Tag.name.toString())) {
                plant.setPlantName((String) hatt.get(ArchiveTags.Tag.name.toString()));
            }
            if (hatt.containsKey(ArchiveTags.Tag.plant_id.toString())) {
                plant.setTechnology((String) hatt.get(ArchiveTags.Tag.plant_id.toString()));
            }
            if (hatt.containsKey(ArchiveTags.Tag.gateway_id.toString())) {
                GraylogClient.warn("MhpArchive", "Setting plant's gateway id is not supported");
            }

            // This runs for every start tag seen in the NONE state, so the plant is written once
            // per such tag. A negative index means the plant has no row yet, so it is inserted.
            // setDbIdx then stores the new index, later tags update the same row, and
            // ObjectArchive and DeviceArchive use this index as the device owner.
            datasource.open();
            long id = plant.getDbIdx();
            if (id < 0) {
                id = datasource.savePlant(plant);
            } else {
                datasource.updatePlant(id, plant);
            }
            // An id that is still negative after saving is logged as an existing plant and stored
            // back into the plant unchanged.
            if (id < 0) GraylogClient.error("MhpArchive", "Plant already exist");
            datasource.close();
            plant.setDbIdx(id);
        }

        switch (state) {
            case obj:
                objectArchive.startTag(localName, hatt);
                break;
        }
    }
}
