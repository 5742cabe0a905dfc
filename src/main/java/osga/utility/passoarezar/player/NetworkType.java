/*
 * Enumerates three connection states: WIFI, MOBILE and NONE.
 */
package osga.utility.passoarezar.player;

public enum NetworkType {
    WIFI,
    MOBILE,
    NONE
}
