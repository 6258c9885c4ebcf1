/*
 * Wraps a StatusError together with a home id and a module id as a parcelable
 * FormattedErrorAction. Equality and hashing cover all three fields and treat two nulls as
 * matching values. Because equals uses instanceof, a subclass instance can compare equal to an
 * instance of this class.
 */
package com.dordatix.base.kit.error.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordatix.base.model.error.FormattedErrorAction;
import com.dordatix.base.model.syncerror.StatusError;

public class RemoveAsyncErrorErrorAction extends FormattedErrorAction {
    private final StatusError status;
    private final String homeId;
    private final String moduleId;

    private RemoveAsyncErrorErrorAction(Parcel in) {
        super(in);
        // Uses StatusError's class loader so the nested parcelable can be rebuilt; this read must
        // come first because writeToParcel writes status before the two ids.
        status = in.readParcelable(StatusError.class.getClassLoader());
        homeId = in.readString();
        moduleId = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemoveAsyncErrorErrorAction)) return false;

        RemoveAsyncErrorErrorAction that = (RemoveAsyncErrorErrorAction) o;

        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (homeId != null ? !homeId.equals(that.homeId) : that.homeId != null) return false;
        return moduleId != null ? moduleId.equals(that.moduleId) : that.moduleId == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0; for example, all three fields null gives a hash of 0, which
        // agrees with equals treating two all-null actions as equal.
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + (homeId != null ? homeId.hashCode() : 0);
        result = 31 * result + (moduleId != null ? moduleId.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(status, flags);
        dest.writeString(homeId);
        dest.writeString(moduleId);
    }

    public static final Parcelable.Creator<RemoveAsyncErrorErrorAction> CREATOR =
            new Parcelable.Creator<RemoveAsyncErrorErrorAction>() {
        @Override
        public RemoveAsyncErrorErrorAction createFromParcel(Parcel in) {
            return new RemoveAsyncErrorErrorAction(in);
        }

        @Override
        public RemoveAsyncErrorErrorAction[] newArray(int size) {
            return new RemoveAsyncErrorErrorAction[size];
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
