package com.dordatix.base.kit.routing;

import android.os.Parcel;

/**
 * This class defines all the properties necessary to manage a module of the user home.
 * It informs what type of module is and its corresponding id.
 */
public class ModuleManagementRoute extends CustomRoute
{
    // Attributes
    /////////////

    // Module type
    private final String moduleType;

    // Module id
    private final String moduleId;


    // Construction
    ///////////////

    // Parcel constructor
    public ModuleManagementRoute(Parcel in)
    {
        // Order must match writeToParcel: route name, then module type, then module id.
        super(in);
        moduleType = in.readString();
        moduleId = in.readString();
    }


    // Equality
    ///////////

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModuleManagementRoute that = (ModuleManagementRoute) o;

        // Only module type and id take part in equality; the route name is ignored.
        if (moduleId != null ? !moduleId.equals(that.moduleId) : that.moduleId != null) return false;
        return moduleType != null ? moduleType.equals(that.moduleType) : that.moduleType == null;
    }
    @Override
    public int hashCode()
    {
        // Hashes the same two fields equals compares, so equal routes hash alike.
        int result = moduleType != null ? moduleType.hashCode() : 0;
        result = 31 * result + (moduleId != null ? moduleId.hashCode() : 0);
        return result;
    }


    // Parcelable Methods
    /////////////////////

    public static final Creator<ModuleManagementRoute> CREATOR = new Creator<ModuleManagementRoute>()
    {
        @Override
        public ModuleManagementRoute createFromParcel(Parcel in)
        {
            return new ModuleManagementRoute(in);
        }

        @Override
        public ModuleManagementRoute[] newArray(int size)
        {
            return new ModuleManagementRoute[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Base fields go first, matching the reading order of the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(moduleType);
        dest.writeString(moduleId);
    }
}
