/*
 * The store's settings: url its address, signC and signK its signing pair (see bejo.a.SignPair).
 */
package bejo.a;

public class Woo {
    public static class Settings {
        public String signC, signK, url;
    }
}
