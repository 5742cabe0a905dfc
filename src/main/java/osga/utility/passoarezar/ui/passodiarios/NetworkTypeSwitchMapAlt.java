/*
 * Maps each NetworkType constant's ordinal to a case number: NONE to 1, MOBILE to 2 and WIFI to 3,
 * while any other constant keeps 0.
 */
package osga.utility.passoarezar.ui.passodiarios;

import osga.utility.passoarezar.player.NetworkType;

/**
 * Same NetworkType-to-case mapping as NetworkTypeSwitchMap, with case numbers starting at 1.
 */
public final class NetworkTypeSwitchMapAlt {
    /**
     * Sized by the enum's constant count, so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$osga$utility$passoarezar$player$NetworkType = new int[NetworkType.values().length];

    static {
        $SwitchMap$osga$utility$passoarezar$player$NetworkType[NetworkType.NONE.ordinal()] = 1;
        $SwitchMap$osga$utility$passoarezar$player$NetworkType[NetworkType.MOBILE.ordinal()] = 2;
        $SwitchMap$osga$utility$passoarezar$player$NetworkType[NetworkType.WIFI.ordinal()] = 3;
    }
}
