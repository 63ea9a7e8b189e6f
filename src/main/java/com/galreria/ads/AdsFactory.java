/*
 * Builds a platform manager by reflection from a platform code: 1 picks the Admob class, 3 the QQ
 * class, and any other code yields null. The class is loaded by name and its (Context, boolean)
 * constructor is called. Any failure to find or construct it is caught and printed, and null is
 * returned.
 */
package com.galreria.ads;

import android.content.Context;

import com.galreria.util.StringUtils;

import java.lang.reflect.Constructor;

public class AdsFactory {

    private static String admobManagerClass = "com.galreria.ads.AdsAdmobManager";
    private static String qqManagerClass = "com.galreria.ads.AdsQQManager";

    public static AdsBaseManager create(int platform, Context context, boolean testMode) {
        AdsBaseManager result = null;
        String managerClass = null;
        // These codes are the same ones AppAdsManager passes in and later tests its managers
        // against.
        if (platform == 1) {
            managerClass = admobManagerClass;
        } else if (platform == 3) {
            managerClass = qqManagerClass;
        }
        if (StringUtils.isNotEmpty(managerClass)) {
            try {
                final Class<?> clazz = Class.forName(managerClass);
                //获取参数为 Context, boolean 的声明构造函数。
                Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class, boolean.class);
                //加上下面语句防止构造函数无法访问
                constructor.setAccessible(true);
                result = (AdsBaseManager) constructor.newInstance(context, testMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
