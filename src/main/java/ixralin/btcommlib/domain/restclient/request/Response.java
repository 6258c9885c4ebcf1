/*
 * Holds one HTTP reply as a Parcelable, with headers and body kept in Bundles so they can cross
 * component boundaries. writeToParcel and CREATOR move the status, reason, headers and data in
 * that order. Subclasses can start from an existing reply through the protected copy constructor.
 */
package ixralin.btcommlib.domain.restclient.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.apache.http.Header;

/**
 * Reply to a Request: the HTTP status, the headers by name and the body under the "payload" key.
 */
public class Response implements Parcelable {

    private int statusCode;
    private String reasonPhrase;
    private Bundle headers = new Bundle();
    private Bundle data = new Bundle();

    public Response() {
    }

    /**
     * Copies the status fields but shares the two Bundle objects, so later changes to the headers
     * or data through either response show in both.
     */
    protected Response(Response r) {
        this.statusCode = r.statusCode;
        this.reasonPhrase = r.reasonPhrase;
        this.headers = r.headers;
        this.data = r.data;
    }

    public void setHeaders(Header[] all) {
        // Headers are keyed by name in a Bundle, so a header name that repeats keeps only its last
        // value.
        for (Header h : all) {
            headers.putString(h.getName(), h.getValue());
        }
    }

    public Bundle getHeaders() {
        return headers;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int c() {
        return statusCode;
    }

    /**
     * Status line for logs, such as "200 OK".
     */
    public String getStatus() {
        // Before any setter runs this gives "0 null", since statusCode starts at 0 and
        // reasonPhrase at null.
        return statusCode + " " + reasonPhrase;
    }

    public void setReasonPhrase(String reasonPhrase) {
        this.reasonPhrase = reasonPhrase;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public void putData(String key, String value) {
        data.putString(key, value);
    }

    public Bundle getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(statusCode);
        out.writeString(reasonPhrase);
        out.writeBundle(headers);
        out.writeBundle(data);
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            Response r = new Response();
            // Status and reason are read before the two Bundles, matching the order writeToParcel
            // uses.
            r.statusCode = in.readInt();
            r.reasonPhrase = in.readString();
            r.headers = in.readBundle(Response.class.getClassLoader());
            r.data = in.readBundle(Response.class.getClassLoader());
            return r;
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
}
