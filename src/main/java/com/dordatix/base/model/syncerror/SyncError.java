/*
 * An Error that groups StatusError objects. Its message is each StatusError's message followed by
 * a newline, in list order: messages "a" and "b" give a, newline, b, newline. An empty list gives
 * an empty message, a null message appears as "null", and the list itself must be non-null.
 */
package com.dordatix.base.model.syncerror;

import java.util.Iterator;
import java.util.List;

public class SyncError extends Error {
   private List statusErrors;

   public SyncError(List statusErrors) {
      // The message is joined before the field is assigned because the super call must come first;
      // the cause is null.
      super(joinMessages(statusErrors), null);
      this.statusErrors = statusErrors;
   }

   private static String joinMessages(List statusErrors) {
      String result = "";
      StatusError statusError;
      StringBuilder builder;
      for(Iterator iterator = statusErrors.iterator(); iterator.hasNext(); result = builder.append(result).append(statusError.getMessage()).append("\n").toString()) {
         statusError = (StatusError)iterator.next();
         builder = new StringBuilder();
      }

      return result;
   }

   public String toString() {
      return "SyncError{statusErrorList=" + this.statusErrors + '}';
   }
}
