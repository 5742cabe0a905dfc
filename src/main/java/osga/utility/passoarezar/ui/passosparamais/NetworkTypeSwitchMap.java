package osga.utility.passoarezar.ui.passosparamais;

import osga.utility.passoarezar.player.NetworkType;

// Maps each connection type's ordinal to its case index in a switch.
public final class NetworkTypeSwitchMap {
    /**
     * Sized by the enum's constant count, so any constant not assigned below keeps the default 0,
     * which matches no case index.
     */
    public static final int[] $SwitchMap$osga$utility$passoarezar$player$NetworkType = new int[NetworkType.values().length];

    static {
        // Case indexes start at 1 because 0 is reserved for unmapped constants.
        $SwitchMap$osga$utility$passoarezar$player$NetworkType[NetworkType.NONE.ordinal()] = 1;
        // Values 1 to 3 are what switches test against. They must stay distinct, and a new
        // constant needs its own line.
        $SwitchMap$osga$utility$passoarezar$player$NetworkType[NetworkType.MOBILE.ordinal()] = 2;
        $SwitchMap$osga$utility$passoarezar$player$NetworkType[NetworkType.WIFI.ordinal()] = 3;
    }
}
