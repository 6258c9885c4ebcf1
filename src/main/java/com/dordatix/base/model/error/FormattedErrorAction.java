/*
 * Abstract parcelable action with a label, an int type and an enabled flag. A subclass must call
 * the Parcel constructor so the fields are read in the order writeToParcel writes them.
 */
package com.dordatix.base.model.error;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public abstract class FormattedErrorAction implements Parcelable {
   private final CharSequence label;
   private final int actionType;
   private final boolean enabled;

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      TextUtils.writeToParcel(this.label, parcel, flags);
      parcel.writeInt(this.actionType);
      // enabled travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
      parcel.writeByte((byte)(this.enabled?1:0));
   }

   protected FormattedErrorAction(Parcel parcel) {
      this.label = (CharSequence)TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
      this.actionType = parcel.readInt();
      this.enabled = parcel.readByte() != 0;
   }
}
