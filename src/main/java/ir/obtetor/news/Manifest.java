/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package ir.obtetor.news;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="ir.obtetor.news.permission.C2D_MESSAGE";
  }
}
