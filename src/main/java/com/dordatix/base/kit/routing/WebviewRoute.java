package com.dordatix.base.kit.routing;

import android.os.Parcel;

/**
 * This class defines all the properties necessary to create a webview.
 * It informs the page to load and the corresponding title.
 */
public class WebviewRoute extends CustomRoute
{
    // Attributes
    /////////////

    // Page url to be loaded
    private final String url;

    // Page title to be displayed
    private final String title;


    // Construction
    ///////////////

    // Parcel constructor
    public WebviewRoute(Parcel in)
    {
        // Order must match writeToParcel: route name, then url, then title.
        super(in);
        url = in.readString();
        title = in.readString();
    }


    // Equality
    ///////////

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebviewRoute that = (WebviewRoute) o;

        // Only url and title take part in equality; the route name does not.
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return title != null ? title.equals(that.title) : that.title == null;
    }
    @Override
    public int hashCode()
    {
        // Hashes the same two fields equals compares, keeping both consistent.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }


    // Parcelable Methods
    /////////////////////

    public static final Creator<WebviewRoute> CREATOR = new Creator<WebviewRoute>()
    {
        @Override
        public WebviewRoute createFromParcel(Parcel in)
        {
            return new WebviewRoute(in);
        }

        @Override
        public WebviewRoute[] newArray(int size)
        {
            return new WebviewRoute[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Superclass fields are written first to match the reading order.
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(title);
    }
}
