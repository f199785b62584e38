/*
 * The store's signing pair that WcApi.createSecure signs and keys its requests with.
 */
package bejo.a;

public class i {
    private String A_C;
    private String A_K;

    /**
     * ssl and the store address _4 are not needed to sign, so only the pair is kept.
     */
    public i(boolean ssl, String _4, String _1, String _2) {
        this.A_C = _1;
        this.A_K = _2;
    }

    public String getA_C() {
        return A_C;
    }

    public String getA_K() {
        return A_K;
    }
}
