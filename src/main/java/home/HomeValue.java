/*
 * HomeValue is the immutable Home that builders return. Its nested Builder keeps each property in
 * a field, Home.Builder.build rewrites the lists, and buildHome checks id, data and config before
 * calling the private constructor. toBuilder copies every property of a Home into a new Builder,
 * so an existing home can be changed and rebuilt. equals and hashCode cover the same twelve
 * properties in the same order. Id, data and config are used without null checks because buildHome
 * rejects null for them; every other property may be null.
 */
package home;

import com.google.common.collect.ImmutableList;

import status.Bundle2;

import java.util.TimeZone;

/**
 * Immutable implementation of {@link Home}.
 */
final class HomeValue extends Home {

    /**
     * homeId, data and config are non-null once built, because buildHome refuses to construct
     * without them; the other fields may hold null.
     */
    private final String homeId;
    private final String name;
    private final Integer altitude;
    private final ImmutableList coordinates;
    private final String countryCode;
    private final String currencyCode;
    private final TimeZone timeZone;
    private final ImmutableList roomList;
    private final ImmutableList moduleList;
    private final ImmutableList scenarioList;
    private final Bundle2 data;
    private final Bundle2 config;

    @Override
    public Integer getAltitude() {
        return altitude;
    }

    @Override
    public Bundle2 getConfig() {
        return config;
    }

    @Override
    public ImmutableList getCoordinates() {
        return coordinates;
    }

    /**
     * Accepts any Home, not only HomeValue, and reads the other side through its getters. An
     * optional property matches when both sides are null or equals holds. ImmutableList compares
     * element by element in order, so the same rooms listed in another order make two homes
     * differ.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = true;

        if (o == this) {
            return true;
        }

        if (o instanceof Home) {
            Home that = (Home) o;
            // Evaluation stops at the first differing property; the order matches the one used by
            // hashCode.
            equal =
                    (this.homeId.equals(that.getId()))
                    && ((this.name == null) ?
                            (that.getName() == null) :
                            (this.name.equals(that.getName()))
                    )
                    && ((this.altitude == null) ?
                            (that.getAltitude() == null) :
                            (this.altitude.equals(that.getAltitude()))
                    )
                    && ((this.coordinates == null) ?
                            (that.getCoordinates() == null) :
                            (this.coordinates.equals(that.getCoordinates()))
                    )
                    && ((this.countryCode == null) ?
                            (that.getCountryCode() == null) :
                            (this.countryCode.equals(that.getCountryCode()))
                    )
                    && ((this.currencyCode == null) ?
                            (that.getCurrencyCode() == null) :
                            (this.currencyCode.equals(that.getCurrencyCode()))
                    )
                    && ((this.timeZone == null) ?
                            (that.getTimeZone() == null) :
                            (this.timeZone.equals(that.getTimeZone()))
                    )
                    && ((this.roomList == null) ?
                            (that.getRoomList() == null) :
                            (this.roomList.equals(that.getRoomList()))
                    )
                    && ((this.moduleList == null) ?
                            (that.getModuleList() == null) :
                            (this.moduleList.equals(that.getModuleList()))
                    )
                    && ((this.scenarioList == null) ?
                            (that.getScenarioList() == null) :
                            (this.scenarioList.equals(that.getScenarioList()))
                    )
                    && (this.data.equals(that.getData()))
                    && (this.config.equals(that.getConfig()));
        } else {
            equal = false;
        }
        return equal;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public Bundle2 getData() {
        return data;
    }

    /**
     * Mixes the properties in the same order as equals. Each step multiplies by 1000003 and then
     * XORs in the next hash, so equal homes hash alike and swapping values between two properties
     * usually changes the result. Overflow wraps around, as Java int arithmetic defines.
     */
    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode *= 1000003;
        hashCode ^= homeId.hashCode();
        hashCode *= 1000003;
        // A null property contributes 0, but the multiplication before it still runs, so each
        // property's position still affects the result.
        hashCode ^= (name == null) ? 0 : name.hashCode();
        hashCode *= 1000003;
        hashCode ^= (altitude == null) ? 0 : altitude.hashCode();
        hashCode *= 1000003;
        hashCode ^= (coordinates == null) ? 0 : coordinates.hashCode();
        hashCode *= 1000003;
        hashCode ^= (countryCode == null) ? 0 : countryCode.hashCode();
        hashCode *= 1000003;
        hashCode ^= (currencyCode == null) ? 0 : currencyCode.hashCode();
        hashCode *= 1000003;
        hashCode ^= (timeZone == null) ? 0 : timeZone.hashCode();
        hashCode *= 1000003;
        hashCode ^= (roomList == null) ? 0 : roomList.hashCode();
        hashCode *= 1000003;
        hashCode ^= (moduleList == null) ? 0 : moduleList.hashCode();
        hashCode *= 1000003;
        hashCode ^= (scenarioList == null) ? 0 : scenarioList.hashCode();
        hashCode *= 1000003;
        hashCode ^= data.hashCode();
        hashCode *= 1000003;
        hashCode ^= config.hashCode();
        return hashCode;
    }

    @Override
    public String getId() {
        return homeId;
    }

    @Override
    public ImmutableList getModuleList() {
        return moduleList;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ImmutableList getRoomList() {
        return roomList;
    }

    @Override
    public ImmutableList getScenarioList() {
        return scenarioList;
    }

    @Override
    public TimeZone getTimeZone() {
        return timeZone;
    }

    @Override
    public Home.Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        // Prints every property in declaration order, for example Home{id=h1, name=null, ...}.
        // Lists and bundles appear in their own toString form, and a null property prints as null.
        return "Home{"
                + "id=" + homeId + ", "
                + "name=" + name + ", "
                + "altitude=" + altitude + ", "
                + "coordinates=" + coordinates + ", "
                + "countryCode=" + countryCode + ", "
                + "currencyCode=" + currencyCode + ", "
                + "timeZone=" + timeZone + ", "
                + "roomList=" + roomList + ", "
                + "moduleList=" + moduleList + ", "
                + "scenarioList=" + scenarioList + ", "
                + "data=" + data + ", "
                + "config=" + config
                + "}";
    }

    /**
     * Private, so only Builder.buildHome creates instances. References are stored as given, so the
     * lists stay unchangeable only because they are ImmutableList instances.
     */
    private HomeValue(
            String id,
            String name,
            Integer altitude,
            ImmutableList coordinates,
            String countryCode,
            String currencyCode,
            TimeZone timeZone,
            ImmutableList roomList,
            ImmutableList moduleList,
            ImmutableList scenarioList,
            Bundle2 data,
            Bundle2 config) {
        this.homeId = id;
        this.name = name;
        this.altitude = altitude;
        this.coordinates = coordinates;
        this.countryCode = countryCode;
        this.currencyCode = currencyCode;
        this.timeZone = timeZone;
        this.roomList = roomList;
        this.moduleList = moduleList;
        this.scenarioList = scenarioList;
        this.data = data;
        this.config = config;
    }

    /**
     * A mutable holder for one build, with no synchronization; the package-private no-arg
     * constructor is the one Home.builder uses.
     */
    static final class Builder extends Home.Builder {
        /**
         * No field here may get an initializer. The Home.Builder constructor fills homeId, data
         * and config through the setters before this class's field initializers run, so an
         * initializer such as = null would erase those defaults.
         */
        private String homeId;
        private String name;
        private Integer altitude;
        private ImmutableList coordinates;
        private String countryCode;
        private String currencyCode;
        private TimeZone timeZone;
        private ImmutableList moduleList;
        private ImmutableList roomList;
        private ImmutableList scenarioList;
        private Bundle2 data;
        private Bundle2 config;
        @Override
        public Home.Builder setAltitude(Integer altitude) {
            this.altitude = altitude;
            return this;
        }

        /**
         * Gathers every missing required property before failing, so one exception names them all.
         * For example, unset id and config give "Missing required properties: id config".
         */
        @Override
        Home buildHome() {
            String missing = "";
            if (this.homeId == null) {
                missing += " id";
            }
            if (this.data == null) {
                missing += " data";
            }
            if (this.config == null) {
                missing += " config";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new HomeValue(
                    this.homeId,
                    this.name,
                    this.altitude,
                    this.coordinates,
                    this.countryCode,
                    this.currencyCode,
                    this.timeZone,
                    this.roomList,
                    this.moduleList,
                    this.scenarioList,
                    this.data,
                    this.config);
        }

        @Override
        public Home.Builder setConfig(Bundle2 config) {
            // Rejecting null here keeps config usable by equals and hashCode, which call its
            // methods without a null check.
            if (config == null) {
                throw new NullPointerException("Null config");
            }
            this.config = config;
            return this;
        }

        @Override
        public Home.Builder setCoordinates(ImmutableList coordinates) {
            this.coordinates = coordinates;
            return this;
        }
        @Override
        public Home.Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }
        @Override
        public Home.Builder setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }
        @Override
        public Home.Builder setData(Bundle2 data) {
            // Like setConfig, refuses null because equals and hashCode use data directly.
            if (data == null) {
                throw new NullPointerException("Null data");
            }
            this.data = data;
            return this;
        }
        @Override
        String getId() {
            // Home.Builder's rebuild methods call this to stamp home ids. Unlike getRoomList and
            // getModuleList, it fails rather than returning null.
            if (homeId == null) {
                throw new IllegalStateException("Property \"id\" has not been set");
            }
            return this.homeId;
        }
        @Override
        public Home.Builder setId(String id) {
            // Refused because equals and hashCode call homeId's methods without a null check.
            if (id == null) {
                throw new NullPointerException("Null id");
            }
            this.homeId = id;
            return this;
        }
        @Override
        ImmutableList getRoomList() {
            return this.roomList;
        }
        @Override
        public Home.Builder setRoomList(ImmutableList roomList) {
            this.roomList = roomList;
            return this;
        }
        @Override
        public Home.Builder setName(String name) {
            this.name = name;
            return this;
        }
        @Override
        ImmutableList getModuleList() {
            return this.moduleList;
        }
        @Override
        public Home.Builder setModuleList(ImmutableList moduleList) {
            this.moduleList = moduleList;
            return this;
        }
        @Override
        public Home.Builder setScenarioList(ImmutableList scenarioList) {
            this.scenarioList = scenarioList;
            return this;
        }


        @Override
        public Home.Builder setTimeZone(TimeZone timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        /**
         * Used by Home.builder; its fields start with the defaults set by the Home.Builder
         * constructor.
         */
        Builder() {
        }

        /**
         * The implicit super() first sets the default id, data and config. Every field is then
         * overwritten from source, so none of the defaults survive.
         */
        private Builder(Home source) {
            this.homeId = source.getId();
            this.name = source.getName();
            this.altitude = source.getAltitude();
            this.coordinates = source.getCoordinates();
            this.countryCode = source.getCountryCode();
            this.currencyCode = source.getCurrencyCode();
            this.timeZone = source.getTimeZone();
            this.roomList = source.getRoomList();
            this.moduleList = source.getModuleList();
            this.scenarioList = source.getScenarioList();
            this.data = source.getData();
            this.config = source.getConfig();
        }
    }
}
