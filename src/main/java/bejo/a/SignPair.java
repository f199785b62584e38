/*
 * The store's signing pair that WcApi.createSecure signs and keys its requests with.
 */
package bejo.a;

public class SignPair {
    private String signC;
    private String signK;

    /**
     * ssl and the store address url are not needed to sign, so only the pair is kept.
     */
    public SignPair(boolean ssl, String url, String signC, String signK) {
        this.signC = signC;
        this.signK = signK;
    }

    public String getSignC() {
        return signC;
    }

    public String getSignK() {
        return signK;
    }
}
