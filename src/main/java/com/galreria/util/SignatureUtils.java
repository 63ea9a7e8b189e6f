/*
 * Returns one digest string per signing certificate of a package. The package info comes through
 * AppUtils and each certificate is hashed by DigestUtils. The result is null for a null context or
 * name, an unknown package, or a package with no signatures.
 */
package com.galreria.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.ArrayList;
import java.util.List;

public class SignatureUtils {

    public static List<String> getSignatures(Context context, String packageName) {
        if (packageName == null || context == null) {
            return null;
        }
        PackageInfo packageInfo = AppUtils.getPackageInfo(context, packageName, PackageManager.GET_SIGNATURES);
        if (packageInfo == null) {
            return null;
        }
        Signature[] signatures = packageInfo.signatures;
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        List<String> sigStrings = new ArrayList<>(signatures.length);
        // Output order follows the order of packageInfo.signatures.
        for (int i = 0; i < signatures.length; i++) {
            sigStrings.add(DigestUtils.digest(signatures[i].toByteArray()));
        }
        return sigStrings;
    }

    public static List<String> getSignatures(Context context) {
        // Same lookup for this app's own package.
        return getSignatures(context, AppUtils.getPackageName(context));
    }

}
