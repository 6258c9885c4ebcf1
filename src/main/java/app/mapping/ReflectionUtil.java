package app.mapping;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import model2.Record;

/**
 * Copies between a record and an object's fields of the same names as the record's properties
 * (device, type, code, value, name, label, values). Fields that are missing or of another type are
 * skipped.
 */
public class ReflectionUtil {

    private static final String[] PROPERTIES = {"Device", "Type", "Code", "Value", "Name", "Label", "Values"};

    /**
     * The declared fields of the class and of its superclasses, the class's own first.
     */
    public static ArrayList getAllFields(Class clazz) {
        ArrayList fields = new ArrayList();
        for (Class type = clazz; type != null; type = type.getSuperclass()) {
            fields.addAll(Arrays.asList(type.getDeclaredFields()));
        }
        return fields;
    }

    private static Field field(Object object, String property) throws NoSuchFieldException {
        String name = Character.toLowerCase(property.charAt(0)) + property.substring(1);
        for (Object candidate : getAllFields(object.getClass())) {
            Field field = (Field) candidate;
            if (field.getName().equals(name)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Method accessor(String name) throws NoSuchMethodException {
        for (Method method : Record.class.getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * A null target is left alone.
     */
    public void populate(Record record, Object target) {
        for (String property : target == null ? new String[0] : PROPERTIES) {
            try {
                field(target, property).set(target, accessor("get" + property).invoke(record));
            } catch (Exception e) {
                // no such field on the target, or one of another type
            }
        }
    }

    public Object toRecord(Object source) {
        Record record = new Record();
        for (String property : PROPERTIES) {
            try {
                accessor("set" + property).invoke(record, field(source, property).get(source));
            } catch (Exception e) {
                // no such field on the source, or one of another type
            }
        }
        return record;
    }
}
