/*
 * A parcelable key that pairs a parentId with a childId and compares by value, so it works in
 * hash-based collections. equals needs both strings to be equal and the exact same runtime class,
 * so a subclass instance never equals a plain ModuleKey. empty() uses empty strings for both
 * parts. writeToParcel writes parentId then childId, and the private constructor, reached through
 * CREATOR, reads them back in that order.
 */
package com.dordatix.base.netflux.notifier;

import android.os.Parcel;
import android.os.Parcelable;

public class ModuleKey implements Parcelable {
   private final String parentId;
   private final String childId;

   public static ModuleKey empty() {
      return new ModuleKey("", "");
   }

   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && this.getClass() == other.getClass()) {
         ModuleKey key = (ModuleKey)other;
         // Short-circuits, so childId is compared only when the parentIds match.
         return !this.parentId.equals(key.parentId)?false:this.childId.equals(key.childId);
      } else {
         return false;
      }
   }

   public int hashCode() {
      // Example: parentId "a" (hash 97) and childId "b" (hash 98) give 97*31+98 = 3105.
      return this.parentId.hashCode() * 31 + this.childId.hashCode();
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.parentId);
      parcel.writeString(this.childId);
   }

   public ModuleKey(String parentId, String childId) {
      this.parentId = parentId;
      this.childId = childId;
   }

   private ModuleKey(Parcel parcel) {
      this.parentId = parcel.readString();
      this.childId = parcel.readString();
   }

   public static final Creator<ModuleKey> CREATOR = new Creator<ModuleKey>() {
      public ModuleKey createFromParcel(Parcel parcel) {
         return new ModuleKey(parcel);
      }

      public ModuleKey[] newArray(int size) {
         return new ModuleKey[size];
      }
   };
}
