/*
 * Immutable GetStatusData in which data is required while home and errors may be null. Equality
 * and hashing treat a null home or error list as a value of its own, and the builder exposes its
 * current home and errors so the base class can read them before building.
 */
package status;

import com.google.common.collect.ImmutableList;
import home.Home;

final class AutoGetStatusData extends GetStatusData {
  private final Bundle2 data;
  private final ImmutableList errors;
  private final Home home;
  private AutoGetStatusData(
      Home home,
      Bundle2 data,
      ImmutableList errors) {
    this.home = home;
    this.data = data;
    this.errors = errors;
  }

  @Override
  public Bundle2 getData() {
    return this.data;
  }

  @Override
  public ImmutableList getErrors() {
    return this.errors;
  }

  @Override
  public Home getHome() {
    return this.home;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof GetStatusData) {
      GetStatusData that = (GetStatusData) o;
      // Null-safe for home and errors; data is never null after build, so it is compared directly.
      return ((this.home == null) ? (that.getHome() == null) : this.home.equals(that.getHome()))
           && (this.data.equals(that.getData()))
           && ((this.errors == null) ? (that.getErrors() == null) : this.errors.equals(that.getErrors()));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null property adds 0 to the hash, matching the null handling in equals.
    h$ ^= (home == null) ? 0 : this.home.hashCode();
    h$ *= 1000003;
    h$ ^= data.hashCode();
    h$ *= 1000003;
    h$ ^= (errors == null) ? 0 : this.errors.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "GetStatusData{"
         + "home=" + home + ", "
         + "data=" + data + ", "
         + "errors=" + errors
        + "}";
  }

  static final class AutoGetStatusDataBuilder extends GetStatusData.Builder {
    private Bundle2 data;
    private ImmutableList errors;
    private Home home;
    /**
     * The base constructor has already set data to an empty bundle, so build succeeds even if
     * setData is never called.
     */
    AutoGetStatusDataBuilder() {
    }
    @Override
    public GetStatusData build() {
      // Only data is checked, since home and errors may stay null.
      String missing = "";
      if (this .data == null) {
        missing += " data";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoGetStatusData(
          this .home,
          this .data,
          this .errors);
    }
    @Override
    public GetStatusData.Builder setData(Bundle2 data) {
      if (data == null) {
        throw new NullPointerException("Null data");
      }
      this .data = data;
      return this;
    }
    /**
     * Lets buildWithDefaults read the list set so far.
     */
    @Override
    public ImmutableList getErrors() {
      return this .errors;
    }
    @Override
    public GetStatusData.Builder setErrors(ImmutableList errors) {
      this .errors = errors;
      return this;
    }
    @Override
    public GetStatusData.Builder setHome(Home home) {
      this .home = home;
      return this;
    }
    @Override
    public Home getHome() {
      return this .home;
    }
  }
}
