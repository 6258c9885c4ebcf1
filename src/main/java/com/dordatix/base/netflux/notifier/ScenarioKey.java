/*
 * Scenario key holding a parentId and a childId, with value-based equals and hashCode and Parcel
 * support. Two keys are equal only when both ids match and both objects have exactly the
 * ScenarioKey class. The Parcel form is the two strings, parent first, which the private
 * constructor reads back in the same order when CREATOR rebuilds a key. empty() gives a key whose
 * ids are both empty strings.
 */
package com.dordatix.base.netflux.notifier;

import android.os.Parcel;
import android.os.Parcelable;

public class ScenarioKey implements Parcelable {
   private final String parentId;
   private final String childId;

   public static ScenarioKey empty() {
      return new ScenarioKey("", "");
   }

   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && this.getClass() == other.getClass()) {
         ScenarioKey key = (ScenarioKey)other;
         return !this.parentId.equals(key.parentId)?false:this.childId.equals(key.childId);
      } else {
         return false;
      }
   }

   public int hashCode() {
      // Combines the two id hashes with a 31 multiplier. Example: ("x","y") gives 120*31+121 =
      // 3841.
      return this.parentId.hashCode() * 31 + this.childId.hashCode();
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.parentId);
      parcel.writeString(this.childId);
   }

   public ScenarioKey(String parentId, String childId) {
      this.parentId = parentId;
      this.childId = childId;
   }

   /**
    * The reading order must match writeToParcel, parentId first and then childId.
    */
   private ScenarioKey(Parcel parcel) {
      this.parentId = parcel.readString();
      this.childId = parcel.readString();
   }

   public static final Creator<ScenarioKey> CREATOR = new Creator<ScenarioKey>() {
      public ScenarioKey createFromParcel(Parcel parcel) {
         return new ScenarioKey(parcel);
      }

      public ScenarioKey[] newArray(int size) {
         return new ScenarioKey[size];
      }
   };
}
