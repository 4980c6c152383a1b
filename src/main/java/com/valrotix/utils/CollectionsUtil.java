package com.valrotix.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Null-tolerant collection checks and conversions. In this class, "null" in a method name means
 * null or empty.
 */
public class CollectionsUtil {

    /**
     * Returns true for an empty list as well as for null.
     */
    public static boolean isNull(List<?> list) {
        return null == list || list.isEmpty();
    }

    public static boolean isNull(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isNotNullNorEmpty(List<?> list) {
        return null != list && !list.isEmpty();
    }

    public static boolean isNotNullNorEmpty(Collection<?> collection) {
        return null != collection && !collection.isEmpty();
    }

    public static boolean isNotNullNorEmpty(HashMap<?, ?> map) {
        return null != map && !map.isEmpty();
    }

    /**
     * Returns false for a null list or a null or empty search string. Otherwise it compares
     * lowercased copies, so ["Foo"] contains "fOO". A null element in the list throws.
     */
    public static boolean containsIgnoreCase(List<String> list, String str) {
        if (StringUtil.isNullOrEmpty(str) || null == list)
            return false;
        List<String> listLower = new ArrayList<>();
        for (String item : list) {
            listLower.add(item.toLowerCase());
        }
        return listLower.contains(str.toLowerCase());
    }

    /**
     * A null input gives an empty list, never null.
     */
    public static List<String> toLowerCase(List<String> list) {
        List<String> listLower = new ArrayList<>();
        if (null != list) {
            for (String item : list) {
                listLower.add(item.toLowerCase());
            }
        }
        return listLower;
    }

    /**
     * Values come out in the map's own iteration order, and the keys are dropped. A null map
     * throws.
     */
    public static List<String> mapToList(Map<Integer, String> map) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Orders Map entries by their Integer value in ascending order
     */
    public static class MapComparator implements Comparator<Map.Entry<Long, Integer>> {

        /**
         * Ascending by value: entries valued 3 and 7 compare as negative. A null value makes
         * compareTo throw, and the catch returns -2, which places a before b.
         */
        @Override
        public int compare(Map.Entry<Long, Integer> a, Map.Entry<Long, Integer> b) {
            try {
                Integer aInt = a.getValue();
                Integer bInt = b.getValue();
                return aInt.compareTo(bInt);
            } catch (Exception e) {
                CLog.e(this, e.getLocalizedMessage(), e);
            }
            return -2;
        }
    }

}
