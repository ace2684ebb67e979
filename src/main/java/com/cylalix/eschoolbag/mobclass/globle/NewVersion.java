package com.cylalix.eschoolbag.mobclass.globle;

import com.cylalix.eschoolbag.mobclass.AppData;

/**
 * Gates by the connected PC software's version, as a number of its digits: "2.6.0.0" is 2600.
 */
public class NewVersion {

    /** Whether the PC's version is at least the given one. */
    public static boolean isCanUse(int version) {
        return getPcVersion() >= version;
    }

    public static boolean isLow260() {
        return !isCanUse(2600);
    }

    public static boolean isLow262() {
        return !isCanUse(2620);
    }

    private static int getPcVersion() {
        String version = AppData.getData().getPcVersion();
        if (version == null) {
            return 0;
        }
        try {
            return Integer.parseInt(version.replace(".", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
