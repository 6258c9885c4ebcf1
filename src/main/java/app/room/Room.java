/*
 * Abstract room value made up of an id, a home id, a type, a name, module ids and two Bundle2
 * payloads. builder() and toBuilder() hand out AutoValue_Room.Builder, which stores the values and
 * implements equality.
 */
package app.room;

import com.google.common.collect.ImmutableList;

import status.Bundle2;

public abstract class Room {
    public abstract String getId();

    public abstract String getHomeId();

    public abstract RoomType getType();

    public abstract String getName();

    public abstract ImmutableList getModuleIdList();

    public abstract Bundle2 getData();

    public abstract Bundle2 getConfig();

    public static RoomBuilder builder() {
        return new AutoValue_Room.Builder();
    }

    public abstract RoomBuilder toBuilder();

    public static abstract class RoomBuilder {
        /**
         * Pre-fills the required properties with an empty id and homeId and freshly built Bundle2
         * values. build() therefore passes its required-property check even when callers set only
         * optional properties.
         */
        RoomBuilder() {
            setId("");
            setHomeId("");
            setData(Bundle2.builder().build());
            setConfig(Bundle2.builder().build());
        }

        public abstract RoomBuilder setId(String s);

        public abstract RoomBuilder setHomeId(String s);

        public abstract RoomBuilder setType(RoomType type);

        public abstract RoomBuilder setName(String s);

        public abstract RoomBuilder setModuleIdList(ImmutableList immutableList);

        public abstract RoomBuilder setData(Bundle2 s);

        public abstract RoomBuilder setConfig(Bundle2 s);

        public abstract Room build();
    }
}
