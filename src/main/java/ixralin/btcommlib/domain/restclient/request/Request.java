/*
 * Describes one portal call and carries it as a Parcelable, so it can be rebuilt in another
 * component with the same id. The public constructor draws the id from a process-wide counter. The
 * private one, used by CREATOR, takes the id stored in the parcel. Headers and params are appended
 * in call order and are written and read back in that order.
 */
package ixralin.btcommlib.domain.restclient.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.rest.HttpMethod;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One REST call to the web portal: url, endpoint tag, verb, headers and body params. Each request
 * gets its own id when built; replies and listeners are keyed by it.
 */
public class Request implements Parcelable {

    /**
     * Shared by every Request in the process. incrementAndGet makes the first id 1 and the next 2,
     * and past 2147483647 the value wraps to negative.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    private final int id;
    private final String url;
    private final String endpoint;
    private final HttpMethod verb;
    private final ArrayList<NameValuePair> headers = new ArrayList<>();
    private final ArrayList<NameValuePair> params = new ArrayList<>();

    public Request(String url, String endpoint, HttpMethod verb) {
        this(counter.incrementAndGet(), url, endpoint, verb);
    }

    /**
     * Private, so outside code cannot choose an id; CREATOR uses it to keep the id read from the
     * parcel instead of drawing a new one.
     */
    private Request(int id, String url, String endpoint, HttpMethod verb) {
        this.id = id;
        this.url = url;
        this.endpoint = endpoint;
        this.verb = verb;
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    public void addParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    /**
     * Body params go into the same list as addParam, so both show up in getParams with nothing to
     * tell them apart.
     */
    public void addBodyParam(String name, String value) {
        addParam(name, value);
    }

    public ArrayList<NameValuePair> getHeaders() {
        return headers;
    }

    public ArrayList<NameValuePair> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public HttpMethod getVerb() {
        return verb;
    }

    public int getId() {
        return id;
    }

    public int getRequestId() {
        return id;
    }

    public int e() {
        return id;
    }

    public String h() {
        return endpoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(url);
        out.writeString(endpoint);
        // A null verb is written as a null string and read back as a null verb; otherwise the enum
        // constant's name is stored and restored with valueOf.
        out.writeString(verb == null ? null : verb.name());
        writePairs(out, headers);
        writePairs(out, params);
    }

    private static void writePairs(Parcel out, ArrayList<NameValuePair> pairs) {
        // Each list is written as a count, then the name and value of each pair; readPairs expects
        // exactly this layout.
        out.writeInt(pairs.size());
        for (NameValuePair p : pairs) {
            out.writeString(p.getName());
            out.writeString(p.getValue());
        }
    }

    private static void readPairs(Parcel in, ArrayList<NameValuePair> pairs) {
        for (int n = in.readInt(); n > 0; n--) {
            pairs.add(new BasicNameValuePair(in.readString(), in.readString()));
        }
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            // Reads the fields in the order writeToParcel wrote them; changing one side without
            // the other misaligns every later value.
            int id = in.readInt();
            String url = in.readString();
            String endpoint = in.readString();
            String verb = in.readString();
            Request r = new Request(id, url, endpoint, verb == null ? null : HttpMethod.valueOf(verb));
            readPairs(in, r.headers);
            readPairs(in, r.params);
            return r;
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
