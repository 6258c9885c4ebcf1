/*
 * Holds an immutable scenario action with a module id, an optional bridge id and a data bundle.
 * The nested builder rejects a null module id or data when they are set but accepts a null bridge
 * id, and build() copies the fields into a new instance. Equality matches any HomeScenarioAction
 * through its getters.
 */
package app.scenario;

import status.Bundle2;

final class AutoHomeScenarioAction extends HomeScenarioAction {

   private final String moduleId;
   private final String bridgeId;
   private final Bundle2 data;

   @Override
   public String getModuleId() {
      return moduleId;
   }

   @Override
   public String getBridgeId() {
      return bridgeId;
   }

   @Override
   public Bundle2 getData() {
      return data;
   }

   @Override
   public String toString() {
      return "HomeScenarioAction{"
              + "moduleId=" + moduleId + ", "
              + "bridgeId=" + bridgeId + ", "
              + "data=" + data
              + "}";
   }

   @Override
   public boolean equals(Object o) {
      if (o == this) {
         return true;
      }
      if (o instanceof HomeScenarioAction) {
         HomeScenarioAction that = (HomeScenarioAction) o;
         // Only the bridge id can be null here, so it alone is compared null-safely: null matches
         // only another null.
         return (this.moduleId.equals(that.getModuleId()))
                 && ((this.bridgeId == null) ? (that.getBridgeId() == null) : this.bridgeId.equals(that.getBridgeId()))
                 && (this.data.equals(that.getData()));
      }
      return false;
   }

   @Override
   public int hashCode() {
      int h$ = 1;
      h$ *= 1000003;
      h$ ^= moduleId.hashCode();
      h$ *= 1000003;
      // A null bridge id contributes 0, so hashing never throws and agrees with equals.
      h$ ^= (bridgeId == null) ? 0 : this.bridgeId.hashCode();
      h$ *= 1000003;
      h$ ^= data.hashCode();
      return h$;
   }

   private AutoHomeScenarioAction(
           String moduleId,
           String bridgeId,
           Bundle2 data) {
      this.moduleId = moduleId;
      this.bridgeId = bridgeId;
      this.data = data;
   }

   /**
    * The base constructor sets an empty module id and an empty bundle, so a fresh builder can
    * build at once with the bridge id left null.
    */
   static final class AutoHomeScenarioActionBuilder extends HomeScenarioAction.HomeScenarioActionBuilder {
      private String moduleId;
      private String bridgeId;
      private Bundle2 data;

      @Override
      public HomeScenarioActionBuilder setModuleId(String moduleId) {
         if (moduleId == null) {
            throw new NullPointerException("Null moduleId");
         }
         this.moduleId = moduleId;
         return this;
      }

      /**
       * No null check here: the bridge id is the one optional field, and passing null clears a
       * value set earlier.
       */
      @Override
      public HomeScenarioActionBuilder setBridgeId(String bridgeId) {
         this.bridgeId = bridgeId;
         return this;
      }

      @Override
      public HomeScenarioActionBuilder setData(Bundle2 data) {
         if (data == null) {
            throw new NullPointerException("Null data");
         }
         this.data = data;
         return this;
      }

      @Override
      public HomeScenarioAction build() {
         String missing = "";
         if (moduleId == null) {
            missing += " moduleId";
         }
         if (data == null) {
            missing += " data";
         }
         if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
         }
         return new AutoHomeScenarioAction(
                 this.moduleId,
                 this.bridgeId,
                 this.data);
      }

   }

}
