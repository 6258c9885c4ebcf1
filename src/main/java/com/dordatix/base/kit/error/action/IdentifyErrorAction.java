/*
 * Adds a home id and a module id to a FormattedErrorAction so the action can travel in a Parcel
 * and be compared by value. Equality and hash code are built from those two ids only, and the
 * parcel layout is the parent's data followed by homeId, then moduleId.
 */
package com.dordatix.base.kit.error.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordatix.base.model.error.FormattedErrorAction;

public class IdentifyErrorAction extends FormattedErrorAction {

    private final String homeId;
    private final String moduleId;

    @Override
    public boolean equals(final Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass())
            return false;

        IdentifyErrorAction errorAction = (IdentifyErrorAction) that;

        if (!homeId.equals(errorAction.homeId))
            return false;
        return moduleId.equals(errorAction.moduleId);
    }

    @Override
    public int hashCode() {
        int result = homeId.hashCode();
        result = 31 * result + moduleId.hashCode();
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(homeId);
        dest.writeString(moduleId);
    }

    /**
     * Reads in exactly the order writeToParcel writes: parent state via super, then homeId, then
     * moduleId; swapping the two reads would exchange the ids.
     */
    private IdentifyErrorAction(Parcel in) {
        super(in);
        homeId = in.readString();
        moduleId = in.readString();
    }

    public static final Parcelable.Creator<IdentifyErrorAction> CREATOR = new Parcelable.Creator<IdentifyErrorAction>() {
        @Override
        public IdentifyErrorAction createFromParcel(Parcel in) {
            return new IdentifyErrorAction(in);
        }

        @Override
        public IdentifyErrorAction[] newArray(int size) {
            return new IdentifyErrorAction[size];
        }
    };
}
