/*
 * Immutable map from BundleKey to values, filled through a mutable builder. Null values are stored
 * as a private marker object, so get and getOrDefault turn the marker back into absence, while
 * equality and hashing compare the raw map.
 */
package status;

import bundle.BundleKey;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

public final class Bundle2 {
    /** Stands in for null values, which the immutable map cannot hold. */
    private static final Object NULL_MARKER;

    private ImmutableMap<BundleKey, Object> map;
    public static class BundleBuilder {
        private Map<BundleKey, Object> map;
        BundleBuilder() {
            this.map = new HashMap();
        }
        public Bundle2 build(){
            // Copies the working map, so later puts on this builder do not change bundles already
            // built.
            return new Bundle2(ImmutableMap.copyOf(this.map));
        }
        public BundleBuilder put(BundleKey key, Object value){
            // A repeated key replaces its earlier value, the marker included.
            if (value == null) {
                this.map.put(key,Bundle2.nullMarker());
            }else {
                this .map.put(key, value);
            }
            return this;
        }
        public BundleBuilder putAll(Bundle2 b){
            for ( BundleKey  key:b.map.keySet()) {
               // Values read from the raw map may be the marker, which is non-null and so is
               // stored as is.
               this.put(key,b.map.get(key));
            }
            return this;
        }

        BundleBuilder(Bundle2 bundle) {
            this.map = new HashMap(bundle.map);
        }
    }


    static Object nullMarker(){
        return NULL_MARKER;
    }
    public static BundleBuilder builder(){
        return new BundleBuilder();
    }
    public Object get(BundleKey type){
        Object o = this.map.get(type);
        // A missing key and a key put with null both give null here, yet they still make two
        // bundles unequal.
        return (o == null || o.equals(NULL_MARKER)) ? null : o;
    }

    public boolean equals(Object obj) {
        boolean result = true;
        if(this == obj){
            return true ;
        }else if(obj == null || this.getClass() != obj.getClass()){
            return false;
        }
        Bundle2 other = (Bundle2)obj;
        if(!this.map.equals(other.map)){
            result = false ;
        }
        return result;
    }

    public BundleBuilder toBuilder() {
        return new BundleBuilder(this);
    }

    /**
     * Returns the raw map, marker entries included.
     */
    public ImmutableMap<BundleKey, Object> getMap() {
        return this.map;
    }

    static {
        // A plain Object instance, whose own equals compares by identity.
        NULL_MARKER = new Object();
    }

    public Object getOrDefault(BundleKey type, Object defaultValue) {
        Object val = this.map.get(type);
        return (val == null || val.equals(NULL_MARKER)) ? defaultValue : val;
    }

    public int hashCode() {
        return map.hashCode();
    }

    private Bundle2(ImmutableMap<BundleKey, Object> map2) {
        this.map = map2;
    }


}
