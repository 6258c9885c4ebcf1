/*
 * Builds a frame string from an object: ReflectionUtil turns the object into a Record, and
 * FrameCodec formats that Record as text.
 */
package bt.frame;

import app.mapping.ReflectionUtil;
import app.permissions.FrameCodec;
import model2.Record;

public class FrameEncoder {

    private ReflectionUtil objectMapper = new ReflectionUtil();

    private FrameCodec frameCodec = new FrameCodec();

    public String encode(Object obj) {
        Record record  = (Record) objectMapper.toRecord(obj);
        return frameCodec.format(record);
    }
}
