/*
 * Defines a status result of a home, a data bundle and a list of errors, built through a builder
 * that can stamp each error with the home's id.
 */
package status;

import com.dordatix.base.model.syncerror.StatusError;
import com.google.common.collect.ImmutableList;
import home.Home;

import java.util.ArrayList;
import java.util.List;

public abstract class GetStatusData {
  public static Builder create() {
    return new AutoGetStatusData.AutoGetStatusDataBuilder();
  }

  public abstract Bundle2 getData();
  public abstract ImmutableList getErrors();
  public abstract Home getHome();
  public static abstract class Builder {
    Builder() {
      setData(Bundle2.builder().build());
    }
    public abstract GetStatusData build();
    /** Tags every error with the home's id before building. */
    public GetStatusData buildWithDefaults(){
      Home home = getHome();
      // Nothing is changed unless both home and errors are set.
      if(home != null){
        ImmutableList imm = getErrors();
        if(imm != null){
          String idStr = home.getId();
          List list = new ArrayList();
          for(Object se : imm){
            // Every element must be a StatusError or the cast throws; the retagged list replaces
            // the builder's errors, so they stay tagged after building.
            list.add(((StatusError) se).toBuilder().setHomeId(idStr).build());
          }
          setErrors(ImmutableList.copyOf(list));
        }
      }
      return this.build();
    }
    public abstract Builder setData(Bundle2 bundle);
    public abstract Builder setErrors(ImmutableList immutableList);
    public abstract Builder setHome(Home home);

    public abstract Home getHome();

    public abstract ImmutableList getErrors();
  }
}
