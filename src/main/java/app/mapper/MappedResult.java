package app.mapper;

import java.util.Collection;
import java.util.Collections;

/**
 * What a handler returns: the new model and the follow-up actions to run after it.
 */
public class MappedResult<M> {
  private final M model;
  private final Collection actions;

  public MappedResult(M model) {
    this(model, Collections.emptyList());
  }

  public MappedResult(M model, Collection actions) {
    this.model = model;
    this.actions = actions;
  }

  public M getModel() {
    return model;
  }

  public Collection getActions() {
    return actions;
  }
}
