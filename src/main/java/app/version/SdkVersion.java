package app.version;

import android.os.Build;

import java.util.Locale;

/**
 * SDK_INT 不够时，需要使用它兼容
 */
public class SdkVersion {
    /**
     * 兼容安卓13
     */
    public static boolean isAtLeastTiramisu() {
        // Release builds on SDK 33 or later and pre-release builds on SDK 32 or later return true. Release builds report "REL".
        if (Build.VERSION.SDK_INT >= 32) {
            String codeName = Build.VERSION.CODENAME;
            if ("REL".equals(codeName)) {
                return Build.VERSION.SDK_INT >= 33;
            }
            return codeName.toUpperCase(Locale.ROOT).compareTo("Tiramisu".toUpperCase(Locale.ROOT)) >= 0;
        }
        return false;
    }
}
