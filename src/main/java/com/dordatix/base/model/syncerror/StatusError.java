/*
 * Abstract value type for one failed status or command, with AutoValue_StatusError supplying
 * storage, equality and the Builder. Instances are made with builder() or toBuilder(), then the
 * setters, then build(). The Parcel form holds only id, command, code, message and isAsync.
 * writeToParcel writes them and CREATOR reads them back in that order. name and homeId are not
 * written, so after a round trip they are null, and a copy whose original had a name is not equal
 * to it.
 */
package com.dordatix.base.model.syncerror;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class StatusError implements Parcelable {
   public static final Creator<StatusError> CREATOR = new Creator<StatusError>() {
      public StatusError createFromParcel(Parcel parcel) {
         // A code int that matches no StatusErrorCode becomes UNKNOWN through fromValue. The async
         // byte counts as true only when it is exactly 1, which is what writeToParcel writes for
         // true.
         return StatusError.builder().setId(parcel.readString()).setCommand(parcel.readString())
               .setCode(StatusErrorCode.fromValue(parcel.readInt())).setMessage(parcel.readString())
               .setIsAsync(parcel.readByte() == 1).build();
      }

      public StatusError[] newArray(int size) {
         return new StatusError[size];
      }
   };

   public abstract StatusErrorCode getCode();

   public abstract String getCommand();

   public abstract String getName();

   public abstract String getId();

   public abstract String getHomeId();

   public abstract String getMessage();

   public abstract Boolean isAsync();

   public static StatusError.Builder builder() {
      return new AutoValue_StatusError.Builder();
   }

   public abstract StatusError.Builder toBuilder();

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("StatusError{");
      builder.append("id=").append(this.getId()).append(", ");
      builder.append("command=").append(this.getCommand()).append(", ");
      builder.append("message=").append(this.getMessage()).append(", ");
      // Prints the numeric code, e.g. code=6 for DEVICE_UNREACHABLE. name, homeId and isAsync are
      // left out, and a ", " comes before the closing brace.
      builder.append("code=").append(this.getCode() != null?this.getCode().value():"null").append(", ");
      builder.append("}");
      return builder.toString();
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.getId());
      parcel.writeString(this.getCommand());
      StatusErrorCode code = this.getCode();
      // A null code is written as UNKNOWN's value, so it reads back as UNKNOWN rather than null.
      if(code != null) {
         parcel.writeInt(code.value().intValue());
      } else {
         parcel.writeInt(StatusErrorCode.UNKNOWN.value().intValue());
      }

      parcel.writeString(this.getMessage());
      // isAsync is unboxed here, so it must be non-null.
      parcel.writeByte((byte)(this.isAsync().booleanValue()?1:0));
   }

   public abstract static class Builder {
      // every builder starts out as not async
      Builder() {
         this.setIsAsync(Boolean.FALSE);
      }

      public abstract StatusError.Builder setId(String id);

      public abstract StatusError.Builder setHomeId(String homeId);

      public abstract StatusError.Builder setName(String name);

      public abstract StatusError.Builder setCommand(String command);

      public abstract StatusError.Builder setCode(StatusErrorCode code);

      public abstract StatusError.Builder setMessage(String message);

      public abstract StatusError.Builder setIsAsync(Boolean isAsync);

      public abstract StatusError build();
   }
}
