/*
 * Adapts a setter and getter pair to FieldBinding: get and set forward the object to them and
 * ignore the JsonField argument.
 */
package json.adapters;

class ConverterFieldBinding implements FieldBinding {

    private final FieldSetter setter;
    private final CredentialCipher getter;

    public ConverterFieldBinding(FieldSetter setter, CredentialCipher getter) {
        this.setter = setter;
        this.getter = getter;
    }

    @Override
    public Object get(Object object, JsonField info) {
        return getter.get(object);
    }

    @Override
    public void set(Object object, Object fieldValue, JsonField info) {
        setter.set(object, fieldValue);
    }
}
