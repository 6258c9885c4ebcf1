// Stands in for the sign-in services: the B2C OAuth authorize and token endpoints that AppAuth drives
// (paths ending in /oauth2/v2.0/authorize and /oauth2/v2.0/token, authorization code with PKCE),
// the account service (/oauth2/token with the password and refresh_token grants, /oauth2/authorize,
// /oauth2/revoke), its sign-up form (/mgt/signup) and the terms-and-conditions service (/tec/...).
// Accounts are added by the run or signed up.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignInStandIn extends HttpsStandIn {
    private final Map<String, String> passwords = new HashMap<>();
    /** Accounts signed up here and not signed in since: B2C marks their first sign-in as a new user's. */
    private final Set<String> newAccounts = new HashSet<>();
    private final Map<String, Map<String, String>> codes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Set<String> appTokens = new HashSet<>();
    private final Map<String, Integer> consents = new HashMap<>();
    private final byte[] signingKey = new byte[32];
    private int termsVersion = 1;

    public SignInStandIn() {
        RANDOM.nextBytes(signingKey);
    }

    public synchronized void addUser(String email, String password) {
        passwords.put(email.toLowerCase(), password);
    }

    public synchronized void setTermsVersion(int version) {
        termsVersion = version;
    }

    /** Revokes the access tokens issued to an account (signed in elsewhere); its refresh tokens still work. */
    public synchronized void revokeAccessTokens(String email) {
        accessTokens.values().removeIf(email.toLowerCase()::equals);
    }

    /** The account an access token was issued to, or null. */
    public synchronized String emailOf(String accessToken) {
        return accessToken == null ? null : accessTokens.get(accessToken);
    }

    @Override
    public void mount(Host host) {
        host.route("/", this::serve);
    }

    private synchronized Reply serve(Exchange ex) {
        String path = ex.path;
        Map<String, String> q = ex.params();
        if (path.endsWith("/oauth2/v2.0/authorize")) return authorize(q);
        if (path.endsWith("/oauth2/v2.0/token"))
            return token(q, "https://" + ex.header("Host") + path.substring(0, path.indexOf("/oauth2/")) + "/v2.0/");
        if (path.equals("/oauth2/token")) return accountToken(q);
        if (path.equals("/oauth2/authorize")) return accountAuthorize(q);
        if (path.equals("/oauth2/revoke")) return revoke(q);
        if (path.equals("/mgt/signup")) return signUp(q);
        if (path.startsWith("/tec/"))
            return terms(ex.method, path.substring(5), q, ex.bearer(), ex.header("X-User-Token"), "https://" + ex.header("Host"));
        return new Reply(404, "{}");
    }

    private boolean valid(String email, String password) {
        return email != null && password != null && password.equals(passwords.get(email.toLowerCase()));
    }

    /** Browser login page: a form posting back here; good credentials redirect with a code. */
    private Reply authorize(Map<String, String> q) {
        String redirect = q.get("redirect_uri");
        String sep = redirect != null && redirect.contains("?") ? "&" : "?";
        String state = "&state=" + enc(q.getOrDefault("state", ""));
        if (q.containsKey("forgot"))
            return redirect(redirect + sep + "error=access_denied&error_description=" + enc("AADB2C90118: The user has forgotten their password.") + state);
        if (valid(q.get("email"), q.get("password"))) {
            String code = token();
            q.put("email", q.get("email").toLowerCase());
            q.remove("password");
            // A code stored here has no time limit and lasts until token removes it on redemption,
            // while B2C authorization codes expire minutes after they are issued.
            codes.put(code, q);
            return redirect(redirect + sep + "code=" + code + state);
        }
        StringBuilder form = new StringBuilder("<html><body><form method=\"post\">");
        for (Map.Entry<String, String> e : q.entrySet())
            if (!e.getKey().equals("password"))
                form.append("<input type=\"hidden\" name=\"").append(e.getKey()).append("\" value=\"").append(e.getValue().replace("\"", "&quot;")).append("\"/>");
        form.append("E-mail <input name=\"email\"/> Password <input name=\"password\" type=\"password\"/><input type=\"submit\"/></form></body></html>");
        return new Reply(200, form.toString().getBytes(StandardCharsets.UTF_8), "text/html");
    }

    private Reply token(Map<String, String> q, String issuer) {
        String email;
        Map<String, String> grant = null;
        if ("authorization_code".equals(q.get("grant_type"))) {
            grant = codes.remove(q.get("code"));
            if (grant == null || !Objects.equals(grant.get("client_id"), q.get("client_id"))
                    || !Objects.equals(grant.get("redirect_uri"), q.get("redirect_uri")) || !pkce(grant, q.get("code_verifier")))
                return oauthError("invalid_grant");
            email = grant.get("email");
        } else if ("refresh_token".equals(q.get("grant_type"))) {
            email = refreshTokens.get(q.get("refresh_token"));
            if (email == null) return oauthError("invalid_grant");
        } else {
            return oauthError("unsupported_grant_type");
        }
        JsonObject o = tokens(email);
        o.addProperty("scope", q.getOrDefault("scope", grant == null ? "" : grant.getOrDefault("scope", "")));
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", issuer);
        // sub carries the e-mail here, whereas B2C puts the account's object ID in sub and gives
        // the address in the emails claim.
        claims.addProperty("sub", email);
        claims.addProperty("aud", q.get("client_id"));
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 3600);
        if (grant != null && grant.containsKey("nonce")) claims.addProperty("nonce", grant.get("nonce"));
        claims.addProperty("email", email);
        JsonArray emails = new JsonArray();
        emails.add(email);
        claims.add("emails", emails);
        claims.addProperty("newUser", String.valueOf(newAccounts.remove(email)));
        o.addProperty("id_token", jwt(claims));
        // the access token for the app's own scope is a JWT with the same claims: the app reads newUser from it
        accessTokens.remove(o.get("access_token").getAsString());
        claims.addProperty("scp", o.get("scope").getAsString());
        String access = jwt(claims);
        // Access tokens stay in accessTokens past the exp written above, so emailOf and the
        // consent check keep accepting them until revoke or revokeAccessTokens removes them; the
        // real services refuse a token once it has expired.
        accessTokens.put(access, email);
        o.addProperty("access_token", access);
        return new Reply(200, o);
    }

    private static boolean pkce(Map<String, String> grant, String verifier) {
        String challenge = grant.get("code_challenge");
        if (challenge == null) return true;
        if (verifier == null) return false;
        if (!"S256".equals(grant.get("code_challenge_method"))) return challenge.equals(verifier);
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return challenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(h));
        } catch (Exception e) {
            return false;
        }
    }

    private JsonObject tokens(String email) {
        String access = token();
        String refresh = token();
        accessTokens.put(access, email);
        refreshTokens.put(refresh, email);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", 3600);
        o.addProperty("refresh_token", refresh);
        return o;
    }

    private String jwt(JsonObject claims) {
        Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
        String signed = b.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return signed + "." + b.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Account service token endpoint: password and refresh_token grants; scope comes back as a list. */
    private Reply accountToken(Map<String, String> q) {
        String email;
        if ("password".equals(q.get("grant_type"))) {
            if (!valid(q.get("username"), q.get("password"))) return oauthError("invalid_grant");
            email = q.get("username").toLowerCase();
        } else if ("refresh_token".equals(q.get("grant_type"))) {
            email = refreshTokens.get(q.get("refresh_token"));
            if (email == null) return oauthError("invalid_grant");
        } else {
            return oauthError("unsupported_grant_type");
        }
        JsonObject o = tokens(email);
        JsonArray scope = new JsonArray();
        for (String s : q.getOrDefault("scope", "").split(" ")) if (!s.isEmpty()) scope.add(s);
        o.add("scope", scope);
        return new Reply(200, o);
    }

    /** Hands a signed-in account to another client: redirects to redirect_uri with a code. */
    private Reply accountAuthorize(Map<String, String> q) {
        String email = accessTokens.get(q.get("access_token"));
        if (email == null || q.get("redirect_uri") == null) return oauthError("invalid_grant");
        String code = token();
        Map<String, String> grant = new HashMap<>(q);
        grant.put("email", email);
        grant.put("client_id", q.getOrDefault("target_client_id", ""));
        codes.put(code, grant);
        return redirect(q.get("redirect_uri") + (q.get("redirect_uri").contains("?") ? "&" : "?") + "code=" + code);
    }

    /** Creates the account the sign-up form names; an e-mail already taken is refused with the API's error 8. */
    private Reply signUp(Map<String, String> q) {
        String email = q.get("email");
        if (email == null || q.get("password") == null) return oauthError("invalid_request");
        if (passwords.containsKey(email.toLowerCase()))
            return new Reply(400, "{\"error\":{\"code\":8,\"message\":\"Email already exists\"}}");
        addUser(email, q.get("password"));
        newAccounts.add(email.toLowerCase());
        return new Reply(200, "{}");
    }

    private Reply revoke(Map<String, String> q) {
        String t = q.get("token");
        refreshTokens.remove(t);
        accessTokens.remove(t);
        return new Reply(200, "{}");
    }

    /**
     * Terms and conditions: POST /tec/token (client credentials) gives the application token;
     * GET /tec/consent tells what is left to accept for the user of the access token sent as
     * X-User-Token; POST /tec/consent accepts. Both carry the application token as Bearer.
     */
    private Reply terms(String method, String path, Map<String, String> q, String appToken, String userToken, String base) {
        if (path.equals("token")) {
            if (!"client_credentials".equals(q.get("grant_type"))) return oauthError("unsupported_grant_type");
            String t = token();
            appTokens.add(t);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", t);
            o.addProperty("token_type", "Bearer");
            o.addProperty("expires_in", 3600);
            return new Reply(200, o);
        }
        if (path.equals("policy"))
            return new Reply(200, ("Terms and conditions, version " + termsVersion).getBytes(StandardCharsets.UTF_8), "text/plain");
        if (!path.equals("consent")) return new Reply(404, "{}");
        String user = accessTokens.get(userToken);
        if (!appTokens.contains(appToken) || user == null) return new Reply(401, "{}");
        if (method.equals("POST")) consents.put(user, termsVersion);
        JsonObject o = new JsonObject();
        boolean accepted = consents.getOrDefault(user, 0) >= termsVersion;
        o.addProperty("requiredAction", accepted ? "none" : "accept");
        if (!accepted) o.addProperty("url", base + "/tec/policy");
        return new Reply(200, o);
    }

    private static Reply oauthError(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return new Reply(400, o);
    }

    /** Percent-encodes what a header value can't carry (controls such as a line break, spaces, non-ASCII). */
    private static Reply redirect(String location) {
        StringBuilder b = new StringBuilder();
        for (byte c : location.getBytes(StandardCharsets.UTF_8))
            b.append(c > 0x20 && c < 0x7f ? String.valueOf((char) c) : String.format("%%%02X", c & 0xff));
        return new Reply(302, new byte[0], null).header("Location", b.toString());
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
