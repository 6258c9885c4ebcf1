package com.dordatix.base.kit.routing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class defines a specific application route to be used for specifying
 * and enabling the corresponding navigation behaviour.
 */
public abstract class CustomRoute implements Parcelable
{
    // Attributes
    /////////////

    // Name of the specific custom route
    private final String routeName;


    // Construction
    ///////////////

    // Parcel constructor
    protected CustomRoute(Parcel in)
    {
        // Read first, so every subclass must read its own fields only after super(in).
        routeName = in.readString();
    }


    // Parcelable Methods
    /////////////////////

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Written first; the order must mirror the reads in the Parcel constructor.
        dest.writeString(routeName);
    }
}
