package com.valrotix.utils;

import java.io.IOException;
import java.io.Reader;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringUtil {

    /**
     * Returns true if the given string is null or empty (post trimming of whitespaces at
     * both ends).
     *
     * @param val value to check
     * @return true if null or empty, otherwise false
     */
    public static boolean isNullOrEmpty(final String val) {
        return (val == null) || (val.trim().length() == 0);
    }

    /**
     * Returns true if the given string is not null and is not empty (post trimming of whitespaces at
     * both ends).
     *
     * @param val val
     * @return the boolean
     */
    public static boolean isNotNullNorEmpty(final String val) {
        return (val != null) && (val.trim().length() > 0);
    }

    public static String ensureNotNull(String value) {
        return (value == null || value.equals("null") || value.equals("anyType{}")) ? "" : value;
    }

    public static String ensureNotNull(String value, String defaultval) {
        return (value == null || value.equals("null") || value.equals("anyType{}")) ? defaultval : value;
    }

    public static String ensureNotEmpty(String value) {
        return (isNullOrEmpty(value) || value.equals("null") || value.equals("anyType{}")) ? " " : value;
    }

    /**
     * Check for value that is only numeric along with (dot and dash)
     */
    public static boolean isNumeric(String value) {
        if (isNullOrEmpty(value)) {
            return false;
        }
        for (int i = 0, len = value.length(); i < len; i++) {
            char c = value.charAt(i);
            if (!(Character.isDigit(c) || c == '.' || c == '-')) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPositiveInteger(String positiveInteger) {
        try {
            int numberToTest = Integer.parseInt(positiveInteger);
            return numberToTest > 0;
        } catch (NumberFormatException ex) {
            CLog.e(StringUtil.class.toString(), ex.getLocalizedMessage(), ex);
            return false;
        }
    }

    public static boolean isAllNull(Object... values) {
        if (values != null && values.length != 0) {
            for (Object value : values) {
                if (value != null) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isAllNullOrEmpty(Object... values) {
        if (values != null && values.length != 0) {
            for (Object value : values) {
                if (value instanceof String) {
                    if (!isNullOrEmpty((String) value)) {
                        return false;
                    }
                } else if (value != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Is positive.
     *
     * @param val input string
     * @return boolean indicating whether or not val is "true", "yes" or a numeric positive value
     */
    public static boolean isPositive(String val) {
        if (isNullOrEmpty(val)) {
            return false;
        }
        val = val.toLowerCase();
        try {
            return val.equals("true") || val.equals("yes") || (isNumeric(val) && Double.parseDouble(val) > 0);
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * To proper case.
     *
     * @param txt the txt
     * @return the string
     */
    public static String toProperCase(String txt) {
        return toProperCase(txt, false);
    }

    /**
     * To proper case.
     *
     * @param txt        the txt
     * @param applyToAll the apply to all
     * @return the string
     */
    public static String toProperCase(String txt, boolean applyToAll) {
        if (txt == null || txt.length() < 1) {
            return "";
        }
        if (!applyToAll) {
            return (Character.toUpperCase(txt.charAt(0)) + txt.substring(1).toLowerCase());
        } else {
            int s = 0;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < txt.length(); i++) {
                char c = txt.charAt(i);
                if (c == ' ' || c == '/' || c == '-' || c == '(' || c == '\n') {
                    s = 1;
                    sb.append(Character.toLowerCase(c));
                    continue;
                }
                if (s == 0 && i != 0) {
                    sb.append(Character.toLowerCase(c));
                    continue;
                } else {
                    sb.append(Character.toUpperCase(c));
                }
                s = 0;
            }
            return sb.toString();
        }
    }

    /**
     * Checks whether the given text is comprised only of letters and/or numbers or whether
     * the char can be included in the exceptions parameter.
     *
     * @param txt        String to check.
     * @param exceptions Any additional chars allowed in the String.
     * @return true if txt comprises of only alphanumeric chars and those passed in the exceptions parameter.
     */
    public static boolean isAlphaNumeric(String txt, char... exceptions) {
        if (isNullOrEmpty(txt)) {
            return false;
        }
        for (int i = 0; i < txt.length(); i++) {
            char c = txt.charAt(i);
            if (!Character.isLetterOrDigit(c)) {
                boolean found = false;
                if (exceptions != null && exceptions.length > 0) {
                    for (char t : exceptions) {
                        if (c == t) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Format as phone number.
     *
     * @param phoneNumber the phone number
     * @return the string
     */
    public static String formatAsPhoneNumber(String phoneNumber) {
        if (isNullOrEmpty(phoneNumber)) {
            return phoneNumber;
        }
        String text = phoneNumber;
        text = text.replaceAll("[^0-9]+", "");// strip all but numbers
        if (!isNullOrEmpty(text)) {
            if (text.length() == 10) {
                text = new MessageFormat("{0}-{1}-{2}").format(new String[]{
                        text.substring(0, 3),
                        text.substring(3, 6),
                        text.substring(6)}
                );
            } else if (text.length() == 11 && text.charAt(0) == '1') {
                text = new MessageFormat("1-{0}-{1}-{2}").format(new String[]{
                        text.substring(1, 4),
                        text.substring(4, 7),
                        text.substring(7)}
                );
            }
        }
        return text;
    }

    /**
     * Read all chars from specified reader
     *
     * @param rd the reader to read
     * @return String of all characters read from rd
     * @throws IOException
     */
    public static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Is either boolean.
     *
     * @param tested the tested
     * @param either the either
     * @return the boolean
     */
    public static boolean isEither(String tested, String... either) {
        if (tested == null || either == null || either.length == 0) {
            return false;
        }
        for (String e : either) {
            if (tested.equals(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Array concat string [ ].
     *
     * @param A the a
     * @param B the b
     * @return the string [ ]
     */
    public static String[] concat(String[] A, String[] B) {
        int aLen = A.length;
        int bLen = B.length;
        String[] C = new String[aLen + bLen];
        System.arraycopy(A, 0, C, 0, aLen);
        System.arraycopy(B, 0, C, aLen, bLen);
        return C;
    }

    /**
     * To sql string.
     *
     * @param values the values
     * @return the string
     */
    public static String toSql(String values[]) {
        if (values == null) {
            return null;
        }
        StringBuilder nin = new StringBuilder();
        for (String v : values) {
            if (nin.length() > 0) {
                nin.append(",");
            }
            nin.append("'");
            // escape embedded quotes so each value stays a single SQL literal
            nin.append(v == null ? null : v.replace("'", "''"));
            nin.append("'");
        }
        return nin.toString();
    }

    /**
     * Truncate string.
     *
     * @param val    string to truncate
     * @param length length to truncate to
     * @return string of original size or if less than truncate limit the string truncated after length provided
     */
    public static String truncateTo(String val, int length) {
        if (isNullOrEmpty(val)) {
            return val;
        }
        if (val.length() > length) {
            val = val.substring(0, length);
        }
        return val;
    }

    /**
     * Determines if a string is null or empty in which case it is replaced else original string is used specified replacement
     *
     * @param original    original string to ensure not null or empty
     * @param replacement replacement string to replace original if it is empty or null
     * @return replacement string if original is null otherwise original string
     */
    public static String replaceNullOrEmpty(String original, String replacement) {
        original = ensureNotNull(original);
        replacement = ensureNotNull(replacement);
        if (original.trim().equals("") && replacement.trim().equals("")) {
            return original;
        } else if (original.trim().equals("")) {
            return replacement;
        } else {
            return original;
        }
    }

    /**
     * Delimited text to long list.
     *
     * @param delimitedText the delimited text
     * @param delimiter     the delimiter
     * @return the list
     */
    public static List<Long> toLongList(String delimitedText, String delimiter) {
        if (isNullOrEmpty(delimitedText) || isNullOrEmpty(delimiter)) {
            return null;
        }
        String split[] = delimitedText.split(delimiter);
        if (split.length == 0) {
            return null;
        }
        List<Long> list = new ArrayList<>();
        for (String d : split) {
            if (!isNumeric(d)) {
                return null;
            }
            try {
                list.add(Long.valueOf(d));
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        return list;
    }

    /**
     * Delimited text to  list.
     *
     * @param delimitedText the delimited text
     * @param delimiter     the delimiter
     * @return the list
     */
    public static List<String> toList(String delimitedText, String delimiter) {
        if (isNullOrEmpty(delimitedText) || isNull(delimiter)) {
            return null;
        }
        String split[] = delimitedText.split(delimiter);
        if (split.length == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String d : split) {
            if (!isNullOrEmpty(d)) {
                list.add(d.trim());
            }
        }
        return list;
    }

    /**
     * Delimited text to  list.
     *
     * @param listToDelimit the list to delimit
     * @param delimiter     the delimiter
     * @return the string of delimited values a=1,a=2...
     */
    public static String toDelimitedText(List<?> listToDelimit, String delimiter) {
        if (listToDelimit == null || listToDelimit.isEmpty() || isNull(delimiter)) {
            return null;
        }
        StringBuilder delimited = new StringBuilder();
        for (Object o : listToDelimit) {
            if (o != null && !isNullOrEmpty(o.toString())) {
                if (delimited.length() > 0) {
                    delimited.append(delimiter);
                }
                delimited.append(o);
            }
        }
        return delimited.toString();
    }

    /**
     * Delimited text to  list.
     *
     * @param listToDelimit the list to delimit
     * @param delimiter     the delimiter
     * @param altStringMap  - map of values to replace alernate values
     * @return the string of delimited values a=1,a=2...
     */
    public static String toDelimitedText(List<?> listToDelimit, String delimiter, HashMap<String, String> altStringMap) {
        if (listToDelimit == null || listToDelimit.isEmpty() || isNull(delimiter)) {
            return null;
        }
        StringBuilder delimited = new StringBuilder();
        for (Object o : listToDelimit) {
            String value;
            if (altStringMap != null && altStringMap.containsKey(o)) {
                String rep = altStringMap.get(o);
                value = rep;
            } else {
                value = o != null ? o.toString() : null;
            }
            if (!isNullOrEmpty(value)) {
                if (delimited.length() > 0) {
                    delimited.append(delimiter);
                }
                delimited.append(value);
            }
        }
        return delimited.toString();
    }

    /**
     * To string.
     *
     * @param value the value
     * @return the string
     */
    public static String valueOf(Long value) {
        return ensureNotEmpty(String.valueOf(value));
    }


    /**
     * Is alpha boolean.
     *
     * @param str  the str
     * @param size the size
     * @return the boolean
     */
    public static boolean isAlpha(String str, int size) {
        Pattern pat = Pattern.compile("[a-zA-Z]{" + size + "}");
        return pat.matcher(str).matches();
    }

    /**
     * Replaces words containing the escaped ampersand sequence with the ampersand character.
     *
     * @param strToReplace the str to replace
     * @return the string
     */
    public static String replaceWAmperasand(String strToReplace) {
        if (isNullOrEmpty(strToReplace)) {
            return "";
        }
        String[] strAr = strToReplace.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String str : strAr) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            //Replace the escaped sequence with an ampersand.
            if (str.equals("\\u0026") || str.contains("\\u0026")) {
                builder.append("&");
            } else {
                builder.append(str);
            }

        }
        return builder.toString();
    }

    /**
     * Check for NaN or empty string
     */
    public static String checkForNaNorEmpty(String str, String replaceString) {
        if (str != null && !"".equals(str) && "null".compareToIgnoreCase(str) != 0) {
            if (str.equals("NaN")) {
                if (replaceString != null) {
                    return replaceString;
                } else {
                    return "";
                }
            }
            return str;
        } else {
            if (replaceString != null) {
                return replaceString;
            } else {
                return "";
            }
        }
    }

    public static Integer versionCompare(String str1, String str2) {
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int i = 0;

        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }

        if (i < vals1.length && i < vals2.length) {
            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            return Integer.signum(diff);
        } else {
            return Integer.signum(vals1.length - vals2.length);
        }
    }

    public static String removeAfterDecimal(String value) {
        Double doubleVal = 0.0;
        Long longVal = 0L;
        if (isNullOrEmpty(value))
            return value;
        try {
            doubleVal = Double.parseDouble(value);
            doubleVal = Math.floor(doubleVal * 100) / 100;
            String[] amountSplited = doubleVal.toString().split("\\.");

            if (amountSplited.length > 1) {
                String decimalVal = amountSplited[1];
                if (decimalVal.equals("00") || decimalVal.equals("0")) {
                    longVal = Math.round(doubleVal);
                }
            }
        } catch (Exception ex) {
            CLog.e(StringUtil.class.toString(), ex.getLocalizedMessage(), ex);
        }
        if (longVal > 0) {
            return longVal.toString();
        } else {
            return doubleVal.toString();
        }
    }

    public static String getOrdinalFor(int value) {
        int hundredRemainder = value % 100;

        if (hundredRemainder >= 10 && hundredRemainder <= 20) {
            return value + "th";
        }

        switch (value % 10) {
            case 1:
                return value + "st";
            case 2:
                return value + "nd";
            case 3:
                return value + "rd";
            default:
                return value + "th";
        }
    }

    public static String encrypt(String paypalToken, String key){
        String encryptedString = null;
        try {
            byte[] tokenBytes = paypalToken.getBytes("UTF-8");
            // Creates a SHA-1 hash.
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] sha1Bytes = sha.digest(tokenBytes);
            byte[] shrinkedArr = Arrays.copyOf(sha1Bytes, 16);
            SecretKeySpec secretKeySpec = new SecretKeySpec(shrinkedArr, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
             byte[] encryptedBytes = cipher.doFinal(key.getBytes());
            encryptedString = asHex(encryptedBytes);
        } catch (Exception e) {
            CLog.e(StringUtil.class.toString(), e.getLocalizedMessage(), e);
        }
        return encryptedString;
    }

    public static String asHex(byte buf[]) {
        StringBuilder strbuf = new StringBuilder();
        for (byte b1 : buf) {
            strbuf.append(Integer.toString((b1 & 0xFF) + 0x100, 16).substring(1));
        }
        return strbuf.toString();
    }

    private static boolean isNull(String... listToDelimit) {
        return listToDelimit == null || listToDelimit.length <= 0;
    }

    public static String concatStrings(String delimiter, String... strings) {
        if (strings == null || strings.length <= 0)
            return "";

        StringBuilder string = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            String str = strings[i];
            if (isNotNullNorEmpty(str)) {
                if (string.length() > 0)
                    string.append(delimiter + " ");
                string.append(str);
            }
        }

        return string.toString();

    }

    public static boolean isValidEmail(String str) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\." +
                "[a-zA-Z0-9_+&*-]+)*@" +
                "(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,7}$");
        if (str == null)
            return false;

        return pattern.matcher(str).matches();

    }

}
