// Stands in for the cloud portal (REST over HTTPS under /eliot/...): users and their sessions, plants,
// gateways, the gateway configuration archive, plant users, invitations, SIP users, SIP certificate
// signing, push and e-mail notification registrations and account federation, kept in memory and
// answered from what was sent. Mails the portal would send (temporary passwords, invitations) go to
// an outbox that a run can read.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PortalStandIn extends HttpsStandIn {
    /** Sign-in answers besides 200: the password must be changed (still signed in). */
    public static final int PASSWORD_EXPIRED = 210;
    /** Sign-in: the accepted contract revision is older than the current one (still signed in). */
    public static final int CONTRACT_EXPIRED = 462;
    /** Sign-in: locked after too many wrong passwords; payload carries RemainingMinutes. */
    public static final int USER_DISABLED = 403;
    static final int MAX_TRIES = 5;
    static final long LOCK_MILLIS = 15 * 60_000L;

    private final SignInStandIn signIn;
    private int contractVersion = 1;
    private long nextId = 1;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<Long, Plant> plants = new LinkedHashMap<>();
    private final Map<String, Gateway> gateways = new LinkedHashMap<>();
    private final Map<Long, JsonObject> invitations = new LinkedHashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();

    /** signIn checks the bearer tokens sent for federation; may be null. */
    public PortalStandIn(SignInStandIn signIn) {
        this.signIn = signIn;
    }

    static final class User {
        int id;
        String password;
        final Set<String> oldPasswords = new HashSet<>();
        boolean expired;
        int tries;
        long lockedUntil;
        int federated;
        String federatedMail = "";
        JsonObject profile;
    }

    static final class Plant {
        long id;
        JsonObject data;
        final Set<User> members = new LinkedHashSet<>();
        String gatewayId = "";
        /** current_modality of the installation: N, P and M lines. */
        String modality = "1\n1\n0\n";
        final List<String[]> devices = new ArrayList<>();
        final Map<String, JsonObject> push = new LinkedHashMap<>();
        final Map<String, JsonObject> mail = new LinkedHashMap<>();
    }

    static final class Gateway {
        String id;
        long plantId;
        String mac;
        String pswOpen;
        final List<JsonObject> sipUsers = new ArrayList<>();
    }

    /** Mails the portal sent to an address, oldest first. */
    public synchronized List<String> mails(String email) {
        return new ArrayList<>(outbox.getOrDefault(email.toLowerCase(), new ArrayList<>()));
    }

    /** An account as sign-up and a first password change leave it. */
    public synchronized void addUser(String email, String password) {
        User u = new User();
        u.id = (int) nextId++;
        u.password = password;
        u.profile = new JsonObject();
        u.profile.addProperty("Email", email);
        u.profile.addProperty("username", email.toLowerCase());
        users.put(email.toLowerCase(), u);
    }

    /** Sets a field of an account's profile, as its owner entered it at sign-up. */
    public synchronized void setProfile(String email, String key, String value) {
        users.get(email.toLowerCase()).profile.addProperty(key, value);
    }

    /** What the portal holds of an account: its profile, federated mail and open sessions; null if none. */
    public synchronized JsonObject account(String email) {
        User u = users.get(email.toLowerCase());
        if (u == null) return null;
        JsonObject o = profile(u);
        o.addProperty("federatedMail", u.federatedMail);
        o.addProperty("sessions", sessions.values().stream().filter(s -> s == u).count());
        return o;
    }

    public synchronized void setContractVersion(int version) {
        contractVersion = version;
    }

    /** An account whose password is still the mailed temporary one (expired), or that accepted an older contract revision. */
    public synchronized void addUser(String email, String password, boolean expired, int contractRev) {
        addUser(email, password);
        User u = users.get(email.toLowerCase());
        u.expired = expired;
        u.profile.addProperty("ContractRev", contractRev);
    }

    /** A plant of the given user, with a gateway when mac is not null; returns the plant id. */
    public synchronized long addPlant(String ownerEmail, String plantName, String mac) {
        Plant plant = new Plant();
        plant.id = nextId++;
        plant.data = new JsonObject();
        plant.data.addProperty("PlantName", plantName);
        plant.members.add(users.get(ownerEmail.toLowerCase()));
        plants.put(plant.id, plant);
        if (mac != null) createGateway(plant, mac);
        return plant.id;
    }

    /** A member of the plant (as an accepted invitation leaves it) with a phone's SIP account on its gateway (as job 15 leaves it). */
    public synchronized void addMember(long plantId, String email, String deviceName, String idDevice) {
        Plant p = plants.get(plantId);
        User u = users.get(email.toLowerCase());
        p.members.add(u);
        JsonObject s = new JsonObject();
        s.addProperty("SipAccount", email.replace("@", "-") + "-" + idDevice + "@" + p.gatewayId + ".sip.vendor.example");
        s.addProperty("DeviceName", deviceName);
        s.addProperty("GatewayId", p.gatewayId);
        s.addProperty("IdDevice", idDevice);
        s.addProperty("Username", email(u));
        s.addProperty("SipPassword", token());
        gateways.get(p.gatewayId).sipUsers.add(s);
    }

    /** The id of the plant's gateway, "" when it has none. */
    public synchronized String gatewayOf(long plantId) {
        return plants.get(plantId).gatewayId;
    }

    /** The OPEN password the portal gave the gateway. */
    public synchronized String gatewayPassword(String gatewayId) {
        return gateways.get(gatewayId).pswOpen;
    }

    /** The SIP accounts the portal holds on a gateway. */
    public synchronized List<String> sipAccounts(String gatewayId) {
        List<String> accounts = new ArrayList<>();
        for (JsonObject s : gateways.get(gatewayId).sipUsers) accounts.add(str(s, "SipAccount"));
        return accounts;
    }

    /** An invitation to the plant for the e-mail, as its owner sends it. */
    public synchronized void addInvitation(long plantId, String email) {
        JsonObject in = new JsonObject();
        in.addProperty("Email", email);
        invite(plants.get(plantId), in);
    }

    /** The owner withdraws the plant's invitations. */
    public synchronized void withdrawInvitations(long plantId) {
        invitations.values().removeIf(i -> i.get("PlantId").getAsLong() == plantId);
    }

    /** Whether the user is a member of the plant. */
    public synchronized boolean isMember(long plantId, String email) {
        return plants.get(plantId).members.contains(users.get(email.toLowerCase()));
    }

    /** Signs in as the portal does, without a session: whether the password is right and no longer temporary. */
    public synchronized boolean hasPassword(String email, String password) {
        User u = users.get(email.toLowerCase());
        return u != null && u.password.equals(password) && !u.expired;
    }

    /** A push (or e-mail) notification registration of the plant, as alignment leaves it; returns its id. */
    public synchronized int addRegistration(long plantId, boolean push) {
        Plant p = plants.get(plantId);
        registration("POST", push ? p.push : p.mail, null, new JsonObject(), push ? "PushNotifId" : "idProgr");
        return (int) (nextId - 1);
    }

    /** How many push and e-mail notification registrations the plant has. */
    public synchronized int registrations(long plantId) {
        return plants.get(plantId).push.size() + plants.get(plantId).mail.size();
    }

    /** What the installer put in a plant: the modality lines and devices (cid, id, description, where). */
    public synchronized void setInstallation(long plantId, String modality, String[]... devices) {
        Plant p = plants.get(plantId);
        p.modality = modality;
        p.devices.clear();
        p.devices.addAll(List.of(devices));
    }

    @Override
    public void mount(Host host) {
        host.route("/eliot/", this::serve);
    }

    private synchronized Reply serve(Exchange ex) {
        try {
            return route(ex.method, ex.path.substring("/eliot/".length()).split("/"), json(ex.body), ex);
        } catch (RuntimeException e) {
            return error(400, String.valueOf(e));
        }
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Reply(status, o);
    }

    private Reply route(String m, String[] p, JsonObject in, Exchange h) {
        String path = String.join("/", p);
        if (path.equals("users/sign_in") && m.equals("POST")) return signIn(in);
        if (path.equals("user") && m.equals("POST")) return createUser(in);
        if (path.equals("user/pwd-reset") && m.equals("POST")) return resetPassword(in);
        if (p[0].equals("legacy") && p.length == 2) return legacy(p[1]);
        User u = sessions.get(h.header("auth_token"));
        if (u == null) return error(401, "not signed in");
        switch (p[0]) {
            case "users":
                if (path.equals("users/sign_out")) {
                    sessions.values().removeIf(s -> s == u);
                    return new Reply(200, "{}");
                }
                if (path.equals("users/cert/signcert")) return signCertificate(in);
                break;
            case "user":
                return user(m, u, in);
            case "invitations":
                return userInvitations(u);
            case "sip":
                if (path.equals("sip/user") && m.equals("POST")) return createSipUser(u, in);
                if (p.length == 6 && p[1].equals("users")) {
                    Gateway g = gateway(u, p[3], p[5]);
                    return g == null ? error(404, "no such gateway") : new Reply(200, array(g.sipUsers));
                }
                break;
            case "interop":
                return federation(m, u, h.header("authorization"));
            case "plants":
                return plants(m, p, u, in, h);
        }
        return error(404, "no such path " + path);
    }

    // ---- account

    private Reply signIn(JsonObject in) {
        User u = users.get(str(in, "username").toLowerCase());
        if (u == null) return error(404, "unknown user");
        JsonObject out = new JsonObject();
        out.addProperty("username", str(in, "username"));
        long now = System.currentTimeMillis();
        if (u.lockedUntil > now) {
            out.addProperty("RemainingTries", "0");
            out.addProperty("RemainingMinutes", String.valueOf((u.lockedUntil - now + 59_999) / 60_000));
            return new Reply(USER_DISABLED, out);
        }
        if (!u.password.equals(str(in, "pwd"))) {
            if (++u.tries >= MAX_TRIES) {
                u.tries = 0;
                u.lockedUntil = now + LOCK_MILLIS;
            }
            out.addProperty("RemainingTries", String.valueOf(MAX_TRIES - u.tries));
            return new Reply(401, out);
        }
        u.tries = 0;
        String token = token();
        sessions.put(token, u);
        out.addProperty("RemainingTries", String.valueOf(MAX_TRIES));
        out.addProperty("registrationId", str(in, "registrationId"));
        out.addProperty("appVersion", str(in, "appVersion"));
        int status = u.expired ? PASSWORD_EXPIRED
                : u.profile.has("ContractRev") && u.profile.get("ContractRev").getAsInt() < contractVersion ? CONTRACT_EXPIRED : 200;
        return new Reply(status, out).header("auth_token", token);
    }

    private Reply createUser(JsonObject in) {
        String email = str(in, "Email").toLowerCase();
        if (email.isEmpty()) return error(400, "Email missing");
        if (users.containsKey(email)) return error(409, "e-mail already used");
        User u = new User();
        u.id = (int) nextId++;
        u.profile = in;
        in.addProperty("username", email);
        users.put(email, u);
        newPassword(u, email, "Your account is ready. Temporary password: ");
        return new Reply(200, profile(u));
    }

    private Reply resetPassword(JsonObject in) {
        String email = str(in, "Email").toLowerCase();
        User u = users.get(email);
        if (u == null) return error(404, "unknown user");
        newPassword(u, email, "Your password was reset. Temporary password: ");
        return new Reply(200, "{}");
    }

    private void newPassword(User u, String email, String text) {
        u.password = String.valueOf(10_000_000 + RANDOM.nextInt(90_000_000));
        u.expired = true;
        u.lockedUntil = 0;
        mail(email, text + u.password);
    }

    private void mail(String to, String text) {
        outbox.computeIfAbsent(to.toLowerCase(), k -> new ArrayList<>()).add(text);
    }

    private Reply user(String m, User u, JsonObject in) {
        switch (m) {
            case "GET":
                return new Reply(200, profile(u));
            case "PUT":
                if (in.has("Password")) {
                    String pwd = str(in, "Password");
                    // the contract-only update sends the current password again
                    if (u.oldPasswords.contains(pwd)) return error(461, "password already used");
                    if (!pwd.equals(u.password)) {
                        u.oldPasswords.add(u.password);
                        u.password = pwd;
                        u.expired = false;
                    }
                    in.remove("Password");
                }
                in.remove("username");
                for (Map.Entry<String, JsonElement> e : in.entrySet()) u.profile.add(e.getKey(), e.getValue());
                return new Reply(200, profile(u));
            case "DELETE":
                users.values().remove(u);
                sessions.values().removeIf(s -> s == u);
                for (Plant p : plants.values()) p.members.remove(u);
                invitations.values().removeIf(i -> str(i, "Email").equals(email(u)));
                return new Reply(200, "{}");
        }
        return error(405, m);
    }

    private static String email(User u) {
        return str(u.profile, "username");
    }

    private static JsonObject profile(User u) {
        JsonObject o = u.profile.deepCopy();
        o.addProperty("id", u.id);
        return o;
    }

    private Reply legacy(String name) {
        String[] kinds = {"contract", "privacy"};
        for (String kind : kinds) {
            String page = "mht_gdpr_" + kind + "_agreement_en_US";
            if (name.equals(page))
                return new Reply(200, ("<html><head><meta name=\"Contract_Version\" content=\"" + contractVersion
                        + "\"/></head><body>" + kind + " agreement, revision " + contractVersion + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8), "text/html");
            if (name.equals(page + ".pdf"))
                return new Reply(200, ("%PDF-1.4\n% " + kind + " agreement, revision " + contractVersion + "\n%%EOF\n")
                        .getBytes(StandardCharsets.UTF_8), "application/pdf");
        }
        return error(404, "no such document " + name);
    }

    private Reply federation(String m, User u, String authorization) {
        if (!m.equals("DELETE") && authorization != null) {
            String mail = signIn == null ? null : signIn.emailOf(authorization.replaceFirst("(?i)^Bearer ", ""));
            if (mail == null) return error(401, "bearer token not valid");
            if (m.equals("POST")) {
                if (u.federated == 1) return error(409, "already federated");
                u.federated = 1;
                u.federatedMail = mail;
            }
        } else if (m.equals("POST")) {
            return error(401, "bearer token missing");
        } else if (m.equals("DELETE")) {
            if (u.federated == 0) return error(404, "not federated");
            u.federated = 0;
            u.federatedMail = "";
        }
        JsonObject o = new JsonObject();
        o.addProperty("eliotMail", u.federatedMail);
        o.addProperty("bsUserFederated", u.federated);
        o.addProperty("eliotUserFederated", u.federated);
        return new Reply(200, o);
    }

    private Reply signCertificate(JsonObject in) {
        try {
            String cn = str(in, "CommonName");
            String cert = StandInCa.get().signCsr(str(in, "CSR"));
            byte[] zip = zip(Map.of(cn + ".cert.pem", cert.getBytes(StandardCharsets.UTF_8),
                    "ca-chain.cert.pem", StandInCa.get().pem().getBytes(StandardCharsets.UTF_8)));
            return new Reply(200, zip, "application/zip").header("X-AttachmentName", cn + ".zip")
                    .header("X-AttachmentMD5", md5(zip));
        } catch (Exception e) {
            return error(400, "bad certificate request: " + e);
        }
    }

    // ---- plants

    private Plant plant(User u, String id) {
        try {
            Plant p = plants.get(Long.parseLong(id));
            return p != null && p.members.contains(u) ? p : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Gateway gateway(User u, String plantId, String gatewayId) {
        Plant p = plant(u, plantId);
        Gateway g = gateways.get(gatewayId);
        return p != null && g != null && g.plantId == p.id ? g : null;
    }

    private JsonObject plantJson(Plant p) {
        JsonObject o = p.data.deepCopy();
        o.addProperty("PlantId", String.valueOf(p.id));
        o.addProperty("GatewayId", p.gatewayId);
        o.addProperty("Enabled", 1);
        return o;
    }

    private Reply plants(String m, String[] p, User u, JsonObject in, Exchange h) {
        if (p.length == 1) {
            if (m.equals("POST")) {
                Plant plant = new Plant();
                plant.id = nextId++;
                plant.data = in;
                plant.members.add(u);
                plants.put(plant.id, plant);
                JsonObject o = new JsonObject();
                o.addProperty("PlantId", String.valueOf(plant.id));
                return new Reply(200, o);
            }
            JsonArray a = new JsonArray();
            for (Plant plant : plants.values()) if (plant.members.contains(u)) a.add(plantJson(plant));
            return new Reply(200, a);
        }
        if (p.length == 4 && p[2].equals("invitations")) return answerInvitation(m, u, p[1], p[3]);
        Plant plant = plant(u, p[1]);
        if (plant == null) return error(404, "no such plant " + p[1]);
        if (p.length == 2) return new Reply(200, plantJson(plant));
        String sub = p[2];
        String id = p.length > 3 ? p[3] : null;
        switch (sub) {
            case "users":
                if (id == null) {
                    JsonArray a = new JsonArray();
                    for (User member : plant.members) a.add(profile(member));
                    return new Reply(200, a);
                }
                return plant.members.removeIf(member -> String.valueOf(member.id).equals(id))
                        ? new Reply(200, "{}") : error(404, "no such plant user " + id);
            case "gateway":
                if (id == null) return m.equals("POST") ? createGateway(plant, str(in, "MacAddress")) : gatewayIds(plant);
                Gateway g = gateways.get(id);
                if (g == null || g.plantId != plant.id) return error(404, "no such gateway " + id);
                if (p.length == 5 && p[4].equals("conf")) return archive(plant, g);
                boolean renew = "1".equals(h.header("need_token"));
                if (renew && h.header("mac_address") != null) g.mac = h.header("mac_address");
                return new Reply(200, gatewayJson(g, renew ? newPsw(g) : "", 0));
            case "invitations":
                return invite(plant, in);
            case "pushNotifications":
                return registration(m, plant.push, id, in, "PushNotifId");
            case "emailNotifications":
                return registration(m, plant.mail, id, in, "idProgr");
        }
        return error(404, "no such path " + sub);
    }

    private Reply createGateway(Plant plant, String mac) {
        for (Gateway g : gateways.values())
            if (g.mac.equalsIgnoreCase(mac)) return new Reply(200, gatewayJson(g, "", 1));
        Gateway g = new Gateway();
        g.id = String.valueOf(nextId++);
        g.plantId = plant.id;
        g.mac = mac;
        gateways.put(g.id, g);
        plant.gatewayId = g.id;
        return new Reply(200, gatewayJson(g, newPsw(g), 0));
    }

    private static String newPsw(Gateway g) {
        g.pswOpen = String.valueOf(100_000 + RANDOM.nextInt(900_000));
        return g.pswOpen;
    }

    private Reply gatewayIds(Plant plant) {
        JsonArray a = new JsonArray();
        for (Gateway g : gateways.values()) if (g.plantId == plant.id) a.add(gatewayJson(g, "", 0));
        return new Reply(200, a);
    }

    private static JsonObject gatewayJson(Gateway g, String temporaryToken, int associated) {
        JsonObject o = new JsonObject();
        o.addProperty("GatewayId", g.id);
        o.addProperty("MacAddress", g.mac);
        o.addProperty("TemporaryToken", temporaryToken);
        o.addProperty("Token", g.pswOpen);
        o.addProperty("PswOpen", g.pswOpen);
        o.addProperty("Associato", associated);
        return o;
    }

    /** GET .../gateway/{g}/conf: a zip of archive.xml, conf.xml, layout.xml and current_modality, Base64 in the body. */
    private Reply archive(Plant plant, Gateway g) {
        String[] nmp = plant.modality.split("\n");
        StringBuilder archive = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><archive name=\"")
                .append(esc(str(plant.data, "PlantName"))).append("\" plant_id=\"").append(plant.id)
                .append("\" gateway_id=\"").append(g.id).append("\">");
        StringBuilder layout = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><layout><container descr=\"")
                .append(esc(str(plant.data, "PlantName"))).append("\" img=\"plant\" color=\"#1E88E5\"><ist>");
        int uii = 100;
        for (String[] d : plant.devices) {
            archive.append("<obj cid=\"").append(d[0]).append("\" id=\"").append(esc(d[1])).append("\" descr=\"")
                    .append(esc(d[2])).append("\" where=\"").append(esc(d[3])).append("\" dev=\"1\"><ist uii=\"")
                    .append(uii).append("\"/></obj>");
            layout.append("<uii uii=\"").append(uii).append("\"/><link uii=\"").append(uii++)
                    .append("\" img=\"device\" color=\"#43A047\"/>");
        }
        archive.append("</archive>");
        layout.append("</ist></container></layout>");
        String conf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><configuratore><setup><vdes><communication><address>"
                + nmp[0] + "</address><p_default><dev>2</dev><address>" + nmp[1]
                + "</address></p_default></communication></vdes></setup></configuratore>";
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("archive.xml", archive.toString().getBytes(StandardCharsets.UTF_8));
        files.put("conf.xml", conf.getBytes(StandardCharsets.UTF_8));
        files.put("layout.xml", layout.toString().getBytes(StandardCharsets.UTF_8));
        files.put("current_modality", plant.modality.getBytes(StandardCharsets.UTF_8));
        String payload = Base64.getEncoder().encodeToString(zip(files));
        return new Reply(200, payload.getBytes(StandardCharsets.US_ASCII), "text/plain")
                .header("X-AttachmentName", "plant_" + plant.id + "_" + g.id + ".zip")
                .header("X-AttachmentMD5", md5(payload.getBytes(StandardCharsets.US_ASCII)));
    }

    // ---- invitations, registrations, SIP users

    private Reply invite(Plant plant, JsonObject in) {
        String email = str(in, "Email").toLowerCase();
        for (User member : plant.members)
            if (email(member).equals(email)) return error(463, "user already associated");
        JsonObject i = new JsonObject();
        i.addProperty("InvitationId", nextId++);
        i.addProperty("PlantId", plant.id);
        i.addProperty("PlantName", str(plant.data, "PlantName"));
        i.addProperty("Email", email);
        invitations.put(i.get("InvitationId").getAsLong(), i);
        mail(email, "You are invited to the plant " + str(plant.data, "PlantName"));
        return new Reply(200, i);
    }

    private Reply userInvitations(User u) {
        JsonArray a = new JsonArray();
        for (JsonObject i : invitations.values()) if (str(i, "Email").equals(email(u))) a.add(i);
        return new Reply(200, a);
    }

    /** PUT / DELETE /plants/{p}/invitations/{i} arrive from the invitee, who is not a member yet. */
    private Reply answerInvitation(String m, User u, String plantId, String id) {
        JsonObject i;
        try {
            i = invitations.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            i = null;
        }
        if (i == null || !String.valueOf(i.get("PlantId").getAsLong()).equals(plantId)) return error(404, "no such invitation " + id);
        Plant plant = plants.get(i.get("PlantId").getAsLong());
        boolean invitee = str(i, "Email").equals(email(u));
        if (!invitee && !plant.members.contains(u)) return error(404, "no such invitation " + id);
        if (m.equals("PUT")) {
            if (!invitee) return error(404, "no such invitation " + id);
            plant.members.add(u);
        } else if (!m.equals("DELETE")) {
            return error(405, m);
        }
        invitations.remove(i.get("InvitationId").getAsLong());
        return new Reply(200, "{}");
    }

    private Reply registration(String m, Map<String, JsonObject> store, String id, JsonObject in, String idKey) {
        if (m.equals("GET")) return new Reply(200, array(store.values()));
        if (m.equals("DELETE")) return store.remove(id) != null ? new Reply(200, "{}") : error(404, "no such registration " + id);
        long n = nextId++;
        JsonObject o = in.deepCopy();
        JsonArray types = new JsonArray();
        for (String t : str(in, "NotificationType").split(",")) if (!t.isEmpty()) types.add(t);
        o.add("NotificationType", types);
        o.addProperty("ResourceId", n);
        if (idKey.equals("idProgr")) o.addProperty(idKey, n);
        else o.addProperty(idKey, String.valueOf(n));
        store.put(String.valueOf(n), o);
        return new Reply(200, o);
    }

    private Reply createSipUser(User u, JsonObject in) {
        Gateway g = gateways.get(str(in, "GatewayId"));
        if (g == null || !plants.get(g.plantId).members.contains(u)) return error(404, "no such gateway");
        String account = str(in, "SipAccount");
        for (JsonObject s : g.sipUsers) if (str(s, "SipAccount").equals(account)) return error(409, "SIP user already present");
        JsonObject s = in.deepCopy();
        s.addProperty("Username", email(u));
        s.addProperty("SipPassword", token());
        g.sipUsers.add(s);
        return new Reply(200, s);
    }

    // ---- helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray array(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    static byte[] zip(Map<String, byte[]> files) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    z.putNextEntry(new ZipEntry(f.getKey()));
                    z.write(f.getValue());
                    z.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
