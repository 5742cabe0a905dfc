/*
 * Maps each NetworkType constant's ordinal to a case index, so a switch can use NONE as 1, MOBILE
 * as 2 and WIFI as 3.
 */
package osga.utility.passoarezar.ui.passodiarios;

import osga.utility.passoarezar.player.NetworkType;

public final class NetworkTypeSwitchMap {
    /**
     * Sized from values(), so any constant not set below keeps slot 0.
     */
    public static final int[] $SwitchMap$osga$utility$passoarezar$player$NetworkType = new int[NetworkType.values().length];

    static {
        $SwitchMap$osga$utility$passoarezar$player$NetworkType[NetworkType.NONE.ordinal()] = 1;
        $SwitchMap$osga$utility$passoarezar$player$NetworkType[NetworkType.MOBILE.ordinal()] = 2;
        $SwitchMap$osga$utility$passoarezar$player$NetworkType[NetworkType.WIFI.ordinal()] = 3;
    }
}
