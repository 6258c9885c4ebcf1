/*
 * Carries a home id and a module id on top of a FormattedErrorAction and round-trips them through
 * a Parcel. Two instances are equal only when they have the same runtime class and matching ids,
 * and the hash combines the ids as homeId's hash times 31 plus moduleId's hash.
 */
package com.dordatix.base.kit.error.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordatix.base.model.error.FormattedErrorAction;

public class RefreshReachabilityStatusErrorAction extends FormattedErrorAction {
    private final String homeId;
    private final String moduleId;

    /**
     * Protected so subclasses can also be built from a Parcel; the read order of parent data, then
     * homeId, then moduleId must mirror writeToParcel.
     */
    protected RefreshReachabilityStatusErrorAction(Parcel in) {
        super(in);
        homeId = in.readString();
        moduleId = in.readString();
    }

    @Override
    public boolean equals(final Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass())
            return false;

        RefreshReachabilityStatusErrorAction errorAction = (RefreshReachabilityStatusErrorAction) that;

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

    public static final Parcelable.Creator<RefreshReachabilityStatusErrorAction> CREATOR =
            new Parcelable.Creator<RefreshReachabilityStatusErrorAction>() {
        @Override
        public RefreshReachabilityStatusErrorAction createFromParcel(Parcel in) {
            return new RefreshReachabilityStatusErrorAction(in);
        }

        @Override
        public RefreshReachabilityStatusErrorAction[] newArray(int size) {
            return new RefreshReachabilityStatusErrorAction[size];
        }
    };

    /**
     * Zero reports that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
