/*
 * Room key made of a parentId and a childId that is compared and hashed by value and can be
 * parcelled. equals checks getClass() rather than instanceof, so a RoomKey never equals a
 * ModuleKey or ScenarioKey with the same ids. Both ids go into the Parcel parent first and come
 * back in that order through CREATOR, and empty() returns a key holding two empty strings.
 */
package com.dordatix.base.netflux.notifier;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomKey implements Parcelable {
   private final String parentId;
   private final String childId;

   public static RoomKey empty() {
      return new RoomKey("", "");
   }

   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && this.getClass() == other.getClass()) {
         RoomKey key = (RoomKey)other;
         return !this.parentId.equals(key.parentId)?false:this.childId.equals(key.childId);
      } else {
         return false;
      }
   }

   public int hashCode() {
      // The ids are ordered, so swapping them usually changes the hash: ("a","b") gives 97*31+98 =
      // 3105, while ("b","a") gives 98*31+97 = 3135.
      return this.parentId.hashCode() * 31 + this.childId.hashCode();
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.parentId);
      parcel.writeString(this.childId);
   }

   public RoomKey(String parentId, String childId) {
      this.parentId = parentId;
      this.childId = childId;
   }

   /**
    * Reads parentId before childId, mirroring writeToParcel; swapping these two lines would swap
    * the ids of every unparcelled key.
    */
   private RoomKey(Parcel parcel) {
      this.parentId = parcel.readString();
      this.childId = parcel.readString();
   }

   public static final Creator<RoomKey> CREATOR = new Creator<RoomKey>() {
      public RoomKey createFromParcel(Parcel parcel) {
         return new RoomKey(parcel);
      }

      public RoomKey[] newArray(int size) {
         return new RoomKey[size];
      }
   };
}
