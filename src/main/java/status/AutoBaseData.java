/*
 * Immutable BaseData whose four properties are all non-null, created only through its nested
 * builder. Equality and hashing cover every property, and toBuilder seeds a new builder from an
 * instance so a copy can be changed and rebuilt.
 */
package status;

import app.user.User;
import com.google.common.collect.ImmutableList;

final class AutoBaseData extends BaseData {
  private final Bundle2 data;
  private final ImmutableList homeList;
  private final String selectedHomeId;
  private final User user;
  private AutoBaseData(
      User user, String selectedHomeId, ImmutableList homeList, Bundle2 data) {
    this.user = user;
    this.selectedHomeId = selectedHomeId;
    this.homeList = homeList;
    this.data = data;
  }

  @Override
  public Bundle2 getData() {
    return this.data;
  }

  @Override
  public ImmutableList getHomeList() {
    return this.homeList;
  }

  @Override
  public String getSelectedHomeId() {
    return this.selectedHomeId;
  }

  @Override
  public BaseData.Builder toBuilder() {
    // The builder gets the current values; building from it yields an equal but separate instance.
    return new AutoBaseData.AutoBaseDataBuilder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof BaseData) {
      // Compares through getters, so any BaseData subclass with equal properties counts as equal.
      BaseData that = (BaseData) o;
      return (user.equals(that.getUser()))
           && (selectedHomeId.equals(that.getSelectedHomeId()))
           && (homeList.equals(that.getHomeList()))
           && (data.equals(that.getData()));
    } else {
      return false;
    }
  }

  @Override
  public User getUser() {
    return this.user;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, per property in a fixed order, multiplies by 1000003 and then XORs in that
    // property's hash; with every hash zero the result is 1000003 to the fourth power, wrapped to
    // 32 bits.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= user.hashCode();
    h$ *= 1000003;
    h$ ^= selectedHomeId.hashCode();
    h$ *= 1000003;
    h$ ^= homeList.hashCode();
    h$ *= 1000003;
    h$ ^= data.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "BaseData{"
         + "user=" + user + ", "
         + "selectedHomeId=" + selectedHomeId + ", "
         + "homeList=" + homeList + ", "
         + "data=" + data
        + "}";
   }

  static final class AutoBaseDataBuilder extends BaseData.Builder {
    private Bundle2 data;
    private ImmutableList homeList;
    private String selectedHomeId;
    /**
     * None of these fields has an initializer, so the values the base Builder constructor writes
     * through the overridden setters are kept.
     */
    private User user;
    AutoBaseDataBuilder() {
    }
    /**
     * The implicit super call first fills the defaults, which the source's values then replace.
     */
    private AutoBaseDataBuilder(BaseData source) {
      this.user = source.getUser();
      this.selectedHomeId = source.getSelectedHomeId();
      this.homeList = source.getHomeList();
      this.data = source.getData();
    }
    @Override
    public BaseData build() {
      // Collects the name of every null property, so one exception lists them all.
      String missing = "";
      if (this .user == null) {
        missing += " user";
      }
      if (this .selectedHomeId == null) {
        missing += " selectedHomeId";
      }
      if (this .homeList == null) {
        missing += " homeList";
      }
      if (this .data == null) {
        missing += " data";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's order: user, selectedHomeId, homeList, data.
      return new AutoBaseData(
          this .user,
          this .selectedHomeId,
          this .homeList,
          this .data);
    }
    @Override
    public BaseData.Builder setData(Bundle2 data) {
      // Setters reject null at once, while build reports gaps only when it is called.
      if (data == null) {
        throw new NullPointerException("Null data");
      }
      this .data = data;
      return this;
    }
    @Override
    public BaseData.Builder setHomeList(ImmutableList homeList) {
      if (homeList == null) {
        throw new NullPointerException("Null homeList");
      }
      this .homeList = homeList;
      return this;
    }
    @Override
    public BaseData.Builder setSelectedHomeId(String selectedHomeId) {
      if (selectedHomeId == null) {
        throw new NullPointerException("Null selectedHomeId");
      }
      this .selectedHomeId = selectedHomeId;
      return this;
    }
    @Override
    public BaseData.Builder setUser(User user) {
      if (user == null) {
        throw new NullPointerException("Null user");
      }
      this .user = user;
      return this;
    }
  }
}
