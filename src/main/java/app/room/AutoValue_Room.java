/*
 * Immutable implementation of Room, together with the Builder that creates it. Room.builder() and
 * toBuilder() both yield this Builder. Its setters collect values, and build() checks the four
 * required properties before calling the private constructor. equals and hashCode cover all seven
 * properties and treat type, name and moduleIdList as optional. Equal rooms are therefore
 * interchangeable as map or set keys.
 */
package app.room;

import com.google.common.collect.ImmutableList;

import status.Bundle2;

final class AutoValue_Room extends Room {

    /**
     * Construction happens only through Builder.build(), so id, homeId, data and config are
     * non-null here, while type, name and moduleIdList may be null.
     */
    private final String id;
    private final String homeId;
    private final RoomType type;
    private final String name;
    /**
     * Kept as given by the builder, with no copy made here.
     */
    private final ImmutableList moduleIdList;
    private final Bundle2 data;
    private final Bundle2 config;

    private AutoValue_Room(String id, String homeId, RoomType type, String name,
                           ImmutableList moduleIdList, Bundle2 data, Bundle2 config) {
        this.id = id;
        this.homeId = homeId;
        this.type = type;
        this.name = name;
        this.moduleIdList = moduleIdList;
        this.data = data;
        this.config = config;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getHomeId() {
        return homeId;
    }

    @Override
    public RoomType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ImmutableList getModuleIdList() {
        return moduleIdList;
    }

    @Override
    public Bundle2 getData() {
        return data;
    }

    @Override
    public Bundle2 getConfig() {
        return config;
    }

    @Override
    public String toString() {
        return "Room{id=" + id + ", homeId=" + homeId + ", type=" + type + ", name=" + name
                + ", moduleIdList=" + moduleIdList + ", data=" + data + ", config=" + config + "}";
    }

    @Override
    public boolean equals(Object o) {
        // The identity check skips the field comparisons when an object is compared with itself.
        if (o == this) {
            return true;
        }
        // Accepts any Room and compares through its getters, so equality does not depend on the
        // concrete subclass.
        if (o instanceof Room) {
            Room that = (Room) o;
            // Required fields are compared directly because they cannot be null, while optional
            // ones use a null-safe check that treats two nulls as equal.
            return id.equals(that.getId())
                    && homeId.equals(that.getHomeId())
                    && (type == null ? that.getType() == null : type.equals(that.getType()))
                    && (name == null ? that.getName() == null : name.equals(that.getName()))
                    && (moduleIdList == null ? that.getModuleIdList() == null
                            : moduleIdList.equals(that.getModuleIdList()))
                    && data.equals(that.getData())
                    && config.equals(that.getConfig());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and XORs in the next property's hash, with a null
        // contributing 0. The properties are mixed in the same order equals compares them. For
        // example, h becomes 1000003 and is then XORed with id.hashCode().
        int h = 1;
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= homeId.hashCode();
        h *= 1000003;
        h ^= (type == null) ? 0 : type.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (moduleIdList == null) ? 0 : moduleIdList.hashCode();
        h *= 1000003;
        h ^= data.hashCode();
        h *= 1000003;
        h ^= config.hashCode();
        return h;
    }

    @Override
    public Room.RoomBuilder toBuilder() {
        // Copies this room's values into a new Builder, so a changed copy can be built while this
        // instance stays unchanged.
        return new Builder(this);
    }

    /**
     * A mutable holder for property values. Each build() takes a snapshot into a new
     * AutoValue_Room, so one builder can produce several rooms.
     */
    static final class Builder extends Room.RoomBuilder {
        private String id;
        private String homeId;
        private RoomType type;
        private String name;
        private ImmutableList moduleIdList;
        private Bundle2 data;
        private Bundle2 config;

        /**
         * The RoomBuilder super-constructor runs first and fills id, homeId, data and config
         * through these overridden setters. The values persist because these fields have no
         * initializers.
         */
        Builder() {
        }

        /**
         * Overwrites the super-constructor's defaults with the source room's values, including
         * nulls for its optional properties.
         */
        private Builder(Room source) {
            this.id = source.getId();
            this.homeId = source.getHomeId();
            this.type = source.getType();
            this.name = source.getName();
            this.moduleIdList = source.getModuleIdList();
            this.data = source.getData();
            this.config = source.getConfig();
        }

        @Override
        public Room.RoomBuilder setId(String id) {
            // Null is rejected as soon as it is passed, so the exception names the setter's
            // property rather than surfacing later in build().
            if (id == null) {
                throw new NullPointerException("Null id");
            }
            this.id = id;
            return this;
        }

        @Override
        public Room.RoomBuilder setHomeId(String homeId) {
            if (homeId == null) {
                throw new NullPointerException("Null homeId");
            }
            this.homeId = homeId;
            return this;
        }

        @Override
        public Room.RoomBuilder setType(RoomType type) {
            // Optional property: null is accepted and stored, and equals and hashCode handle it.
            this.type = type;
            return this;
        }

        @Override
        public Room.RoomBuilder setName(String name) {
            this.name = name;
            return this;
        }

        @Override
        public Room.RoomBuilder setModuleIdList(ImmutableList moduleIdList) {
            this.moduleIdList = moduleIdList;
            return this;
        }

        @Override
        public Room.RoomBuilder setData(Bundle2 data) {
            // Like id and homeId, data refuses null because equals and hashCode call its methods
            // directly.
            if (data == null) {
                throw new NullPointerException("Null data");
            }
            this.data = data;
            return this;
        }

        @Override
        public Room.RoomBuilder setConfig(Bundle2 config) {
            if (config == null) {
                throw new NullPointerException("Null config");
            }
            this.config = config;
            return this;
        }

        @Override
        public Room build() {
            // Collects every missing required name so that one exception reports them all, for
            // example "Missing required properties: id data".
            String missing = "";
            if (id == null) {
                missing += " id";
            }
            if (homeId == null) {
                missing += " homeId";
            }
            if (data == null) {
                missing += " data";
            }
            if (config == null) {
                missing += " config";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_Room(id, homeId, type, name, moduleIdList, data, config);
        }
    }
}
