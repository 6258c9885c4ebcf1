/*
 * Concrete implementation of StatusError together with its Builder. Because the constructor is
 * private, instances come from Builder.build(). toBuilder copies every property into a new Builder
 * so an altered copy can be built. equals and hashCode use id, name, command, code, message and
 * isAsync but leave out homeId, so two errors that differ only in homeId compare equal. equals
 * accepts any StatusError and reads the other side through its getters.
 */
package com.dordatix.base.model.syncerror;

final class AutoValue_StatusError extends StatusError {
   private final String id;
   private final String homeId;
   private final String name;
   private final String command;
   private final StatusErrorCode code;
   private final String message;
   /**
    * equals and hashCode call methods on this field directly, so it must be non-null; setIsAsync
    * refuses null and build refuses to construct without it.
    */
   private final Boolean isAsync;

   public StatusErrorCode getCode() {
      return this.code;
   }

   public String getCommand() {
      return this.command;
   }

   public String getName() {
      return this.name;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof StatusError)) {
         return false;
      } else {
         StatusError error = (StatusError)other;
         if(this.id == null) {
            if(error.getId() != null) {
               return false;
            }
         } else if(!this.id.equals(error.getId())) {
            return false;
         }

         if(this.name == null) {
            if(error.getName() != null) {
               return false;
            }
         } else if(!this.name.equals(error.getName())) {
            return false;
         }

         if(this.command == null) {
            if(error.getCommand() != null) {
               return false;
            }
         } else if(!this.command.equals(error.getCommand())) {
            return false;
         }

         if(this.code == null) {
            if(error.getCode() != null) {
               return false;
            }
         } else if(!this.code.equals(error.getCode())) {
            return false;
         }

         if(this.message == null) {
            if(error.getMessage() != null) {
               return false;
            }
         } else if(!this.message.equals(error.getMessage())) {
            return false;
         }

         return this.isAsync.equals(error.isAsync());
      }
   }

   public String getId() {
      return this.id;
   }

   public String getHomeId() {
      return this.homeId;
   }

   public Boolean isAsync() {
      return this.isAsync;
   }

   public int hashCode() {
      int result = 1;
      // Each field is folded in by XOR, then multiplied by 1000003, in the same order equals
      // checks them, with null fields contributing 0. isAsync is XORed in last with no final
      // multiply, and homeId is skipped to stay consistent with equals.
      int seed = result * 1000003;
      int idHash = this.id == null?0:this.id.hashCode();
      result = (seed ^ idHash) * 1000003;
      int nameHash = this.name == null?0:this.name.hashCode();
      result = (result ^ nameHash) * 1000003;
      int commandHash = this.command == null?0:this.command.hashCode();
      result = (result ^ commandHash) * 1000003;
      int codeHash = this.code == null?0:this.code.hashCode();
      result = (result ^ codeHash) * 1000003;
      int messageHash = this.message == null?0:this.message.hashCode();
      result = (result ^ messageHash) * 1000003;
      return result ^ this.isAsync.hashCode();
   }

   public String getMessage() {
      return this.message;
   }

   public StatusError.Builder toBuilder() {
      return new AutoValue_StatusError.Builder(this);
   }

   private AutoValue_StatusError(String id, String homeId, String name, String command, StatusErrorCode code, String message, Boolean isAsync) {
      this.id = id;
      this.homeId = homeId;
      this.name = name;
      this.command = command;
      this.code = code;
      this.message = message;
      this.isAsync = isAsync;
   }

   static final class Builder extends StatusError.Builder {
      private String id;
      private String homeId;
      private String name;
      private String command;
      private StatusErrorCode code;
      private String message;
      /**
       * These fields have no initializers, so the FALSE that the superclass constructor stores
       * through setIsAsync is not reset when this class's constructor runs.
       */
      private Boolean isAsync;

      public StatusError.Builder setCode(StatusErrorCode code) {
         this.code = code;
         return this;
      }

      public StatusError.Builder setCommand(String command) {
         this.command = command;
         return this;
      }

      public StatusError.Builder setName(String name) {
         this.name = name;
         return this;
      }

      public StatusError build() {
         String missing = "";
         // Only isAsync is required and every other property may stay null; if it is missing, the
         // message reads "Missing required properties: isAsync".
         if(this.isAsync == null) {
            missing = missing + " isAsync";
         }

         if(!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
         } else {
            return new AutoValue_StatusError(this.id, this.homeId, this.name, this.command, this.code, this.message, this.isAsync);
         }
      }

      public StatusError.Builder setId(String id) {
         this.id = id;
         return this;
      }

      public StatusError.Builder setHomeId(String homeId) {
         this.homeId = homeId;
         return this;
      }

      public StatusError.Builder setIsAsync(Boolean isAsync) {
         // Unlike the other setters, which accept null, this one throws NullPointerException on
         // null.
         if(isAsync == null) {
            throw new NullPointerException("Null isAsync");
         } else {
            this.isAsync = isAsync;
            return this;
         }
      }

      Builder() {
      }

      /**
       * Copies all seven properties, including homeId, which equals ignores. The superclass
       * constructor first sets isAsync to FALSE, and this body then overwrites it with the
       * source's value.
       */
      private Builder(StatusError source) {
         this.id = source.getId();
         this.homeId = source.getHomeId();
         this.name = source.getName();
         this.command = source.getCommand();
         this.code = source.getCode();
         this.message = source.getMessage();
         this.isAsync = source.isAsync();
      }

      public StatusError.Builder setMessage(String message) {
         this.message = message;
         return this;
      }
   }
}
