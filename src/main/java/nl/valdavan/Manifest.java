/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package nl.valdavan;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "nl.valdavan.permission.C2D_MESSAGE";
    }
}
