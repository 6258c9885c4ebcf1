/*
 * Holds an immutable scenario made of an id and a data bundle, neither of them null. The nested
 * builder starts from an empty id and an empty bundle, rejects null in each setter, and build()
 * makes a new instance from its current fields. Equality and hashing cover the same two fields.
 */
package app.scenario;

import status.Bundle2;

final class AutoScenario extends Scenario {

   private final String scenarioId;
   private final Bundle2 data;

   @Override
   public String getScenarioId() {
      return scenarioId;
   }

   @Override
   public Bundle2 getData() {
      return data;
   }

   @Override
   public String toString() {
      return "Scenario{"
              + "id=" + scenarioId + ", "
              + "data=" + data
              + "}";
   }

   @Override
   public boolean equals(Object o) {
      if (o == this) {
         return true;
      }
      // Any Scenario with an equal id and equal data counts as equal, whatever its concrete class.
      if (o instanceof Scenario) {
         Scenario that = (Scenario) o;
         return (this.scenarioId.equals(that.getScenarioId()))
                 && (this.data.equals(that.getData()));
      }
      return false;
   }

   @Override
   public int hashCode() {
      // For id hash a and data hash b the result is ((1000003 ^ a) * 1000003) ^ b, with int
      // overflow wrapping.
      int h$ = 1;
      h$ *= 1000003;
      h$ ^= scenarioId.hashCode();
      h$ *= 1000003;
      h$ ^= data.hashCode();
      return h$;
   }

   private AutoScenario(
           String scenarioId,
           Bundle2 data) {
      this.scenarioId = scenarioId;
      this.data = data;
   }

   static final class AutoScenarioBuilder extends Scenario.ScenarioBuilder {
      private String scenarioId;
      private Bundle2 data;

      @Override
      public Scenario.ScenarioBuilder setScenarioId(String scenarioId) {
         if (scenarioId == null) {
            // The message uses the name "id", as toString does, not the field name.
            throw new NullPointerException("Null id");
         }
         this.scenarioId = scenarioId;
         return this;
      }

      @Override
      public Scenario.ScenarioBuilder setData(Bundle2 data) {
         if (data == null) {
            throw new NullPointerException("Null data");
         }
         this.data = data;
         return this;
      }

      @Override
      public Scenario build() {
         String missing = "";
         if (scenarioId == null) {
            missing += " id";
         }
         if (data == null) {
            missing += " data";
         }
         if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
         }
         return new AutoScenario(
                 this.scenarioId,
                 this.data);
      }

   }

}
