/*
 * The store's settings: _4 its address, _1 and _2 its signing pair (see bejo.a.i).
 */
package bejo.a;

public class a {
    public static class A {
        public String _1, _2, _4;
    }
}
