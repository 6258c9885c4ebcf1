/*
 * Holds a common name and CSR pair and turns it into a two-key JSON object for CertificateClient's
 * signing request.
 */
package api;

import app.log.GraylogClient;

import org.json.JSONObject;

public class CertificateRequest {
    private final String logTag = "MHTTLS";

    private final String commonNameKey = "CommonName";
    private final String csrKey = "CSR";

    private String commonName;
    private String csr;

    public CertificateRequest(String commonName, String csr) {
        this.commonName = commonName;
        this.csr = csr;
    }

    public String getCsr() {
        return this.csr;
    }

    public String getCommonName() {
        return this.commonName;
    }


    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(commonNameKey, getCommonName());
            json.put(csrKey, getCsr());
        }
        catch (Exception e) {
            GraylogClient.error(logTag, e.getMessage());
            // On failure the caller gets an empty string rather than a partial object, and
            // CertificateClient sends that as the payload.
            return "";
        }
        return json.toString();
    }
}
