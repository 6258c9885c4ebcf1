/*
 * Turns text frames into objects. A frame is parsed into a Record, the Record's device string
 * picks a class from a map the caller supplies, and a new instance of that class is filled from
 * the Record. decodeAll does this for each frame in a batch, and any exception stops the whole
 * batch.
 */
package bt.frame;

import errors.BtConnectException;
import app.log.CallerLogger;
import app.log.GraylogClient;
import app.mapping.ReflectionUtil;
import app.permissions.FrameCodec;
import app.permissions.MuxCommands;
import model2.Record;

import java.util.ArrayList;
import java.util.HashMap;

public class FrameDecoder {


    private static CallerLogger LOG =  CallerLogger.create("BTOpenEventHandler");

    private ReflectionUtil objectMapper = new ReflectionUtil();

    private FrameCodec frameCodec = new FrameCodec();



    public Object decode(HashMap eventIdVsEntityMap, String frame) throws IllegalAccessException, InstantiationException, BtConnectException {

        Record record = frameCodec.parse(frame);

        GraylogClient.debug("BTOpenEventHandler",record.getDevice().toString());

        // The map keys must equal the device's toString; a value that is not a Class fails this
        // cast.
        Class clazz = (Class)eventIdVsEntityMap.get(record.getDevice().toString());

        Object obj = null;

        if(clazz != null) {
            // The class needs an accessible no-arg constructor; otherwise InstantiationException
            // or IllegalAccessException propagates.
            obj = clazz.newInstance();
        } else {
            LOG.error("Ubale to convert frame to Object fo frame : "+frame);
        }

        objectMapper.populate(record,obj);

        return obj;
    }


    public ArrayList decodeAll(HashMap eventVsFrameMap, String frames, String seperator) throws IllegalAccessException,
            InstantiationException, BtConnectException {
        ArrayList arrayList = new ArrayList<Object>();

        // split takes a regex and drops trailing empty strings: with ";" as separator, "A;;B;"
        // yields A, an empty string and B, so the middle empty string needs the check below.
        for (String frame : frames.split(seperator)) {
            if(!frame.equals(MuxCommands.CHANNEL_ON_ACK) && !frame.equals(MuxCommands.CHANNEL_OFF_ACK) && !frame.equals("")) {
                Object obj = decode(eventVsFrameMap, frame);

                // Frames whose device has no class in the map give null and are left out.
                if(obj != null) {
                    arrayList.add(obj);
                }
            }
        }

        return arrayList;
    }

    public Record parseFrame(String frame) throws BtConnectException {
        return frameCodec.parse(frame);
    }

    public void bind(Record record, Object object) {
        objectMapper.populate(record,object);
    }

}
