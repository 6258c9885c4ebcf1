package app.permissions;

import java.util.Arrays;

import errors.BtConnectException;
import messages.EventKeys;
import model2.Record;

/**
 * Reads and writes OPEN frames; the record's name holds the whole frame.
 * "*WHO*WHAT*WHERE##" is a status event: type WHO, value WHAT, label WHERE.
 * "*#WHO*WHERE*DIMENSION*VAL1*...##" is a dimension event: type WHO, label WHERE, code DIMENSION
 * and values VAL1...; without DIMENSION and values it is a status request.
 */
public class FrameCodec {

    public Record parse(String frame) throws BtConnectException {
        boolean dimension = frame != null && frame.startsWith("*#");
        String[] fields = frame != null && frame.matches("\\*[0-9#*]*##")
                ? frame.substring(dimension ? 2 : 1, frame.length() - 2).split("\\*") : new String[0];
        if (fields.length < (dimension ? 2 : 3) || !dimension && fields.length > 3) {
            throw new BtConnectException("Invalid OPEN frame: " + frame);
        }
        Record record = new Record();
        record.setName(frame);
        record.setType(fields[0]);
        record.setLabel(fields[dimension ? 1 : 2]);
        if (dimension) {
            record.setDevice(EventKeys.EventStatusDimension);
            record.setCode(fields.length > 2 ? fields[2] : null);
            record.setValues(Arrays.copyOfRange(fields, Math.min(3, fields.length), fields.length));
        } else {
            record.setDevice(EventKeys.EventStatus);
            record.setValue(fields[1]);
        }
        return record;
    }

    public String format(Record record) {
        StringBuilder frame = new StringBuilder("*");
        if (record.getDevice() == EventKeys.EventStatusDimension) {
            frame.append('#').append(record.getType()).append('*').append(record.getLabel());
            if (record.getCode() != null) {
                frame.append('*').append(record.getCode());
            }
            for (String value : record.getValues() != null ? record.getValues() : new String[0]) {
                frame.append('*').append(value);
            }
        } else {
            frame.append(record.getType()).append('*').append(record.getValue()).append('*').append(record.getLabel());
        }
        return frame.append("##").toString();
    }
}
