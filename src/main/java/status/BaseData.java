/*
 * Defines an immutable record of a user, a selected home id, a home list and data, made through a
 * builder.
 */
package status;

import app.user.User;
import com.google.common.collect.ImmutableList;

public abstract class BaseData {
  public static Builder create() {
    return new AutoBaseData.AutoBaseDataBuilder();
  }

  public abstract Bundle2 getData();
  public abstract ImmutableList getHomeList();
  public abstract String getSelectedHomeId();
  public abstract Builder toBuilder();
  public abstract User getUser();
  public abstract static class Builder {
    /**
     * Each new builder starts with an empty id, a default-built user, an empty list and an empty
     * bundle; the setters called here are the subclass overrides.
     */
    Builder() {
      setSelectedHomeId("");
      setUser(User.builder().build());
      setHomeList(ImmutableList.of());
      setData(Bundle2.builder().build());
    }
    public abstract BaseData build();
    public abstract Builder setData(Bundle2 bundle);
    public abstract Builder setHomeList(ImmutableList immutableList);
    public abstract Builder setSelectedHomeId(String str);
    public abstract Builder setUser(User user);
  }
}
