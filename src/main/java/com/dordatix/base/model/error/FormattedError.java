/*
 * An Error that carries what is needed to display a failure: an icon resource id, a severity, a
 * title, a description and a list of actions. It can travel through an Android Parcel.
 * writeToParcel and the private Parcel constructor form a pair that must write and read the five
 * fields in the same order: two ints, two CharSequences through TextUtils, then the list.
 * Otherwise the values read back land in the wrong fields. equals and hashCode use only these five
 * fields, not the message or cause inherited from Error.
 */
package com.dordatix.base.model.error;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class FormattedError extends Error implements Parcelable {
   private int iconResId;
   private int severity;
   private CharSequence title;
   private CharSequence description;
   /**
    * Must be non-null, because equals, hashCode and writeToParcel call methods on it directly;
    * when read from a parcel it holds FormattedErrorAction elements.
    */
   private List actions;

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof FormattedError)) {
         return false;
      } else {
         FormattedError error = (FormattedError)other;
         // The two int fields are compared first, so a mismatch there returns false before any
         // CharSequence comparison runs.
         if(this.iconResId == error.iconResId && this.severity == error.severity) {
            if(this.title == null) {
               if(error.title != null) {
                  return false;
               }
            } else if(!this.title.equals(error.title)) {
               return false;
            }

            // Breaking out of this labeled block means the descriptions match, either both null or
            // equal; falling through to the return below means they differ.
            descriptionMatches: {
               if(this.description == null) {
                  if(error.description == null) {
                     break descriptionMatches;
                  }
               } else if(this.description.equals(error.description)) {
                  break descriptionMatches;
               }

               return false;
            }

            return this.actions.equals(error.actions);
         } else {
            return false;
         }
      }
   }

   public int hashCode() {
      // A 31-multiplier chain in which a null title or description contributes 0. Example:
      // iconResId 0, severity 2 and a null title give (0*31+2)*31+0 = 62, before the description
      // and actions are mixed in.
      int result = (this.iconResId * 31 + this.severity) * 31 + (this.title == null?0:this.title.hashCode());
      result = result * 31 + (this.description == null?0:this.description.hashCode());
      return result * 31 + this.actions.hashCode();
   }

   public String toString() {
      return "FormattedError{iconResId=" + this.iconResId + ", severity=" + this.severity + ", title=\'" + this.title + '\'' + ", description=\'" + this.description + '\'' + ", actions=" + this.actions + '}';
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.iconResId);
      parcel.writeInt(this.severity);
      // Written in TextUtils form so the constructor can read it back with CHAR_SEQUENCE_CREATOR.
      TextUtils.writeToParcel(this.title, parcel, flags);
      TextUtils.writeToParcel(this.description, parcel, flags);
      parcel.writeList(this.actions);
   }

   private FormattedError(Parcel parcel) {
      this.iconResId = parcel.readInt();
      this.severity = parcel.readInt();
      Creator<CharSequence> charSequenceCreator = TextUtils.CHAR_SEQUENCE_CREATOR;
      this.title = charSequenceCreator.createFromParcel(parcel);
      this.description = charSequenceCreator.createFromParcel(parcel);
      this.actions = new ArrayList();
      // The list is created empty first because readList appends into an existing list. The class
      // loader lets it find FormattedErrorAction subclasses.
      parcel.readList(this.actions, FormattedErrorAction.class.getClassLoader());
   }

   public static final Creator<FormattedError> CREATOR = new Creator<FormattedError>() {
      public FormattedError createFromParcel(Parcel parcel) {
         return new FormattedError(parcel);
      }

      public FormattedError[] newArray(int size) {
         return new FormattedError[size];
      }
   };
}
