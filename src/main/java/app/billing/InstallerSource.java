/*
 * Classifies how the app was installed by matching the installer package name that PackageManager
 * reports. It also turns that class into a short bracketed label.
 */
package app.billing;

import android.content.Context;
import android.content.pm.PackageManager;

public class InstallerSource {
    private static final int INSTALLER_GOOGLE_PLAY = 1;
    private static final int INSTALLER_SAMSUNG_GALAXY = 2;
    private static final int INSTALLER_OTHER = 3;

    public static int getInstallerType(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String installer = pm.getInstallerPackageName(
                    pm.getApplicationInfo(context.getPackageName(), 0).packageName
            );
            // The "samsungapps" match is checked before "android.vending". A null installer name
            // throws inside the try; like any other failure or an unmatched name, it yields
            // INSTALLER_OTHER.
            if (installer.contains("samsungapps")) return INSTALLER_SAMSUNG_GALAXY;
            if (installer.contains("android.vending")) return INSTALLER_GOOGLE_PLAY;
        } catch (Exception e) {}
        return INSTALLER_OTHER;
    }

    public static String getInstallerLabel(Context context) {
        // Code 1 gives "[G]", 2 gives "[S]" and any other value gives "[O]".
        return getInstallerType(context) == INSTALLER_GOOGLE_PLAY ? "[G]"
                : getInstallerType(context) == INSTALLER_SAMSUNG_GALAXY ? "[S]" : "[O]";
    }
}
