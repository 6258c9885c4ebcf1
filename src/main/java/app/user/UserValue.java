/*
 * Holds an immutable User in eleven final fields, which the private constructor sets once and only
 * the nested builder calls. The builder is reached through User.builder(), whose base constructor
 * presets id and data. Only those two fields are required, and both setters reject null. equals,
 * hashCode and toString read the same fields in the same order, and equals works against any User
 * through its accessors.
 */
package app.user;

import com.google.common.collect.ImmutableList;
import status.Bundle2;

final class UserValue extends User {

    /**
     * id and data are never null when built through the builder, so equals and hashCode call
     * methods on them without null checks; the other nine fields may be null.
     */
    private final String id;
    private final String email;
    private final String locale;
    private final String language;
    private final TemperatureUnit unit;
    private final WindUnit windUnit;
    private final PressureUnit pressureUnit;
    private final FeelsLikeAlgorithm feelsLikeAlgorithm;
    private final ImmutableList linked;
    private final Boolean pendingUserConsent;
    private final Bundle2 data;

    @Override
    public Bundle2 data() {
        return data;
    }

    @Override
    public String email() {
        return email;
    }

    @Override
    public FeelsLikeAlgorithm feelsLikeAlgorithm() {
        return feelsLikeAlgorithm;
    }

    @Override
    public String id() {
        return id;
    }

    /**
     * Accepts any User, not only UserValue, comparing through the other object's accessors;
     * nullable fields match when both are null or equal, while id and data are compared directly.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof User) {
            User that = (User) o;

            return this.id.equals(that.id())
                    && (this.email == null ? that.email() == null : this.email.equals(that.email()))
                    && (this.locale == null ? that.locale() == null : this.locale.equals(that.locale()))
                    && (this.language == null ? that.language() == null : this.language.equals(that.language()))
                    && (this.unit == null ? that.unit() == null : this.unit.equals(that.unit()))
                    && (this.windUnit == null ? that.windUnit() == null : this.windUnit.equals(that.windUnit()))
                    && (this.pressureUnit == null ? that.pressureUnit() == null : this.pressureUnit.equals(that.pressureUnit()))
                    && (this.feelsLikeAlgorithm == null ? that.feelsLikeAlgorithm() == null : this.feelsLikeAlgorithm.equals(that.feelsLikeAlgorithm()))
                    && (this.linked == null ? that.linked() == null : this.linked.equals(that.linked()))
                    && (this.pendingUserConsent == null ? that.pendingUserConsent() == null : this.pendingUserConsent.equals(that.pendingUserConsent()))
                    && (this.data.equals(that.data()));
        }
        return false;
    }

    @Override
    public String language() {
        return language;
    }

    @Override
    public ImmutableList linked() {
        return linked;
    }

    @Override
    public String locale() {
        return locale;
    }

    /**
     * Multiplies the running value by 1000003 and XORs in each field in the same order as equals,
     * with null counting as 0; int overflow simply wraps. For example, with id "a", whose hash is
     * 97, the first step gives 1000003 ^ 97 = 999970. The enum fields use identity hashes, so the
     * result can differ between runs.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= (this.email == null) ? 0 : this.email.hashCode();
        h *= 1000003;
        h ^= (this.locale == null) ? 0 : this.locale.hashCode();
        h *= 1000003;
        h ^= (this.language == null) ? 0 : this.language.hashCode();
        h *= 1000003;
        h ^= (this.unit == null) ? 0 : this.unit.hashCode();
        h *= 1000003;
        h ^= (this.windUnit == null) ? 0 : this.windUnit.hashCode();
        h *= 1000003;
        h ^= (this.pressureUnit == null) ? 0 : this.pressureUnit.hashCode();
        h *= 1000003;
        h ^= (this.feelsLikeAlgorithm == null) ? 0 : this.feelsLikeAlgorithm.hashCode();
        h *= 1000003;
        h ^= (this.linked == null) ? 0 : this.linked.hashCode();
        h *= 1000003;
        h ^= (this.pendingUserConsent == null) ? 0 : this.pendingUserConsent.hashCode();
        h *= 1000003;
        h ^= this.data.hashCode();
        return h;
    }

    @Override
    public Boolean pendingUserConsent() {
        return pendingUserConsent;
    }

    @Override
    public PressureUnit pressureUnit() {
        return pressureUnit;
    }

    @Override
    public TemperatureUnit unit() {
        return unit;
    }

    @Override
    public WindUnit windUnit() {
        return windUnit;
    }

    /**
     * Units print as their numeric codes because the enums override toString, e.g. unit=0 for
     * Metric.
     */
    @Override
    public String toString() {
        return "User{"
                + "id=" + id + ", "
                + "email=" + email + ", "
                + "locale=" + locale + ", "
                + "language=" + language + ", "
                + "unit=" + unit + ", "
                + "windUnit=" + windUnit + ", "
                + "pressureUnit=" + pressureUnit + ", "
                + "feelLikeAlgorithm=" + feelsLikeAlgorithm + ", "
                + "linked=" + linked + ", "
                + "pendingUserConsent=" + pendingUserConsent + ", "
                + "data=" + data
                + "}";
    }

    /**
     * Stores each argument as given without copying or checking; the builder does the null checks.
     */
    private UserValue(
            String id,
            String email,
            String locale,
            String language,
            TemperatureUnit unit,
            WindUnit windUnit,
            PressureUnit pressureUnit,
            FeelsLikeAlgorithm feelsLikeAlgorithm,
            ImmutableList linked,
            Boolean pendingUserConsent,
            Bundle2 data) {
        this.id = id;
        this.email = email;
        this.locale = locale;
        this.language = language;
        this.unit = unit;
        this.windUnit = windUnit;
        this.pressureUnit = pressureUnit;
        this.feelsLikeAlgorithm = feelsLikeAlgorithm;
        this.linked = linked;
        this.pendingUserConsent = pendingUserConsent;
        this.data = data;
    }

    /**
     * Keeps mutable state and returns itself from every setter for chaining; each build call
     * creates a new UserValue from the current values, so one builder can produce several users.
     * Its fields carry no initializers, since an initializer would run after the base constructor
     * and overwrite the id and data it presets.
     */
    static final class UserValueBuilder extends UserBuilder {

        private String id;
        private String email;
        private String locale;
        private String language;
        private TemperatureUnit unit;
        private WindUnit windUnit;
        private PressureUnit pressureUnit;
        private FeelsLikeAlgorithm feelsLikeAlgorithm;
        private ImmutableList linked;
        private Boolean pendingUserConsent;
        private Bundle2 data;

        @Override
        public User build() {
            // Collects the names of unset required fields, e.g. both missing gives "Missing
            // required properties: id data", and throws before any object is created.
            String missing = "";
            if (this.id == null) {
                missing += " id";
            }
            if (this.data == null) {
                missing += " data";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new UserValue(
                    this.id,
                    this.email,
                    this.locale,
                    this.language,
                    this.unit,
                    this.windUnit,
                    this.pressureUnit,
                    this.feelsLikeAlgorithm,
                    this.linked,
                    this.pendingUserConsent,
                    this.data);
        }

        @Override
        public UserBuilder setData(Bundle2 data) {
            // Rejecting null here, and in setId, keeps data and id non-null for equals and
            // hashCode.
            if (data == null) {
                throw new NullPointerException("Null data");
            }
            this.data = data;
            return this;
        }

        @Override
        public UserBuilder setEmail(String email) {
            // This and the remaining setters without checks accept null, which the matching
            // accessors then return.
            this.email = email;
            return this;
        }

        @Override
        public UserBuilder setFeelsLikeAlgorithm(FeelsLikeAlgorithm feelsLikeAlgorithm) {
            this.feelsLikeAlgorithm = feelsLikeAlgorithm;
            return this;
        }

        @Override
        public UserBuilder setId(String id) {
            if (id == null) {
                throw new NullPointerException("Null id");
            }
            this.id = id;
            return this;
        }

        @Override
        public UserBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }

        @Override
        public UserBuilder setLinked(ImmutableList linked) {
            this.linked = linked;
            return this;
        }

        @Override
        public UserBuilder setLocale(String locale) {
            this.locale = locale;
            return this;
        }

        @Override
        public UserBuilder setPendingUserConsent(Boolean pendingUserConsent) {
            this.pendingUserConsent = pendingUserConsent;
            return this;
        }

        @Override
        public UserBuilder setPressureUnit(PressureUnit pressureUnit) {
            this.pressureUnit = pressureUnit;
            return this;
        }

        @Override
        public UserBuilder setUnit(TemperatureUnit unit) {
            this.unit = unit;
            return this;
        }

        @Override
        public UserBuilder setWindUnit(WindUnit windUnit) {
            this.windUnit = windUnit;
            return this;
        }
    }
}
