// Stands in for the vendor cloud behind the SDK pieces: the marketing campaign server (GET /api/campaigns/,
// as the campaign fetcher asks it, with or without a token) and the home API (/api/<call> and
// /syncapi/v1/<call>), which wants an access token from SignInStandIn's account service and refuses any
// other with 403 and the API's error 2 (invalid access token). Campaigns are published by the run; the
// home API keeps, per account, what each set/add/update/remove call sent and returns it from the reads.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudStandIn extends HttpsStandIn {
    private final SignInStandIn signIn;
    private final List<JsonObject> campaigns = new ArrayList<>();
    private final Map<String, JsonObject> homes = new HashMap<>();

    public CloudStandIn(SignInStandIn signIn) {
        this.signIn = signIn;
    }

    /**
     * Publishes a campaign as the campaign fetcher reads it (identifier, title, subtitle, startDate
     * and endDate in epoch milliseconds, inappDetails...); an optional "locales" array limits it.
     */
    public synchronized void publish(JsonObject campaign) {
        campaigns.add(campaign);
    }

    /** What the home API keeps for an account: the last body of each write call, by call name. */
    public synchronized JsonObject home(String account) {
        return homes.getOrDefault(account, new JsonObject()).deepCopy();
    }

    @Override
    public void mount(Host host) {
        host.route("/api/campaigns/", this::serve);
        host.route("/api/", this::serve);
        host.route("/syncapi/v1/", this::serve);
    }

    private synchronized Reply serve(Exchange ex) {
        Map<String, String> q = ex.params();
        String bearer = ex.bearer();
        if (ex.path.equals("/api/campaigns/")) return campaigns(q.getOrDefault("locale", ""));
        String account = signIn.emailOf(bearer != null ? bearer : q.get("access_token"));
        if (account == null) return new Reply(403, "{\"error\":{\"code\":2,\"message\":\"Invalid access token\"}}");
        return home(account, ex.path.substring(ex.path.lastIndexOf('/') + 1), q, ex.body);
    }

    private Reply campaigns(String locale) {
        JsonArray a = new JsonArray();
        for (JsonObject c : campaigns) {
            JsonArray locales = c.has("locales") ? c.getAsJsonArray("locales") : null;
            boolean match = locales == null;
            if (locales != null) for (JsonElement l : locales) match |= locale.startsWith(l.getAsString());
            if (match) a.add(c);
        }
        return new Reply(200, a);
    }

    private Reply home(String account, String call, Map<String, String> q, String body) {
        JsonObject state = homes.computeIfAbsent(account, k -> new JsonObject());
        JsonObject sent = json(body);
        for (Map.Entry<String, String> p : q.entrySet()) if (!p.getKey().equals("access_token")) sent.addProperty(p.getKey(), p.getValue());
        boolean write = call.matches("(set|add|assign|update|remove|associate).*");
        if (write) state.add(call, sent);
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.addProperty("time_server", System.currentTimeMillis() / 1000);
        if (!write) o.add("body", state.deepCopy());
        return new Reply(200, o);
    }
}
