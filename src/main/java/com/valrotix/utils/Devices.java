package com.valrotix.utils;

import android.os.Build;

/**
 * Describes the device the app runs on.
 */
public class Devices {

    /**
     * Manufacturer and model, e.g. "Samsung SM-G991U". A model that already starts with the
     * manufacturer is used alone. The first letter is upper case.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String name;
        if (StringUtil.isNullOrEmpty(manufacturer)
                || (model != null && model.toLowerCase().startsWith(manufacturer.toLowerCase()))) {
            name = model;
        } else {
            name = manufacturer + " " + model;
        }
        if (StringUtil.isNullOrEmpty(name)) {
            return "";
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
