/*
 * Gathers the strings and ints the app shares as named values: preference key prefixes, intent and
 * bundle keys, status and record-type labels, date patterns, icon names, bottom navigation arrays
 * and request codes. Nested static classes group the values by topic, so callers write for example
 * AppConstants.Trip.COMPLETE instead of repeating the literal. Nothing here runs logic; any match
 * against these values depends on exact, case-sensitive equality with the literal. Most fields are
 * final, but sChasePreferences and the fields of ActionSheetAsset and Driver are plain static
 * fields, so an assignment anywhere changes them for every reader in the process.
 */
package com.valrotix.utils;

import com.valrotix.R;

/**
 * Holds only static fields and static nested classes, so every value is reached through the class
 * name and no instance state exists.
 */
public class AppConstants {

    /**
     * Three labels in a fixed order: index 0 is "No Chase", 1 is "Company Only", 2 is "Company or
     * Personal". If a choice is kept as an index into this array, reordering or inserting entries
     * changes which label that index means. Neither the reference nor the elements are final, so a
     * write from any class is seen by all others.
     */
    public static String []sChasePreferences = {"No Chase", "Company Only",  "Company or Personal"};

    /**
     * Ends in an underscore so an appended suffix stays separated from it. This prefix and the
     * next one start differently, so names built from one can never equal names built from the
     * other.
     */
    public static final String SHARED_PREFERENCE_PREFIX = "SHARED_PREFERENCE_MAIN_";
    public static final String SERVER_SHARED_PREFERENCE_PREFIX = "SERVERS_SHARED_PREFERENCE_";
    public static final String SERVER_DATA = "serverData";

    /**
     * The value contains a space and capitals, so any key or label compared with it must carry
     * exactly "In Trip".
     */
    public static final String IN_TRIP = "In Trip";
    public static final String KEY_IMAGE = "image";
    public static final String FROM_NOTIFICATIONS = "fromNotifications";
    public static final String CAMERA_LAYOVER_TYPE = "Camera Layover Type";
    public static final String USER_DATA_KEY = "userdata";
    public static final String LOCATION_DATA_KEY = "locationData";
    public static final String DEEP_LINK = "deeplink";

    /**
     * Identifiers for popup actions. Most are lower-case single words, CONFLICTING_ACCEPT_TRIP
     * holds a space, and ACCEPT_THIS_ITINERRY is a sentence rather than a keyword.
     */
    public static class ItineraryPopup {
        public static final String ACCEPT_TRIP = "accept";
        public static final String REJECT_TRIP = "reject";
        public static final String CONFLICTING_ACCEPT_TRIP = "conflict accept";
        public static final String START_TRIP = "start";
        public static final String CANCEL_TRIP = "cancel";
        /**
         * "enroute" has no space and is lower case, while Trip.ENROUTE is "En route", so equals
         * between the two is false and one cannot stand in for the other.
         */
        public static final String ENROUTE = "enroute";
        public static final String ACCEPT_THIS_ITINERRY = "Accept this itinerary";
    }

    /**
     * Action sheet states. In_Progress is "In Progress" with a capital P, whereas
     * Business.InProgress is "In progress", so the two never compare equal with equals.
     */
    public static class ActionSheet {
        public static final String Pending = "Pending";
        public static final String In_Progress = "In Progress";
        public static final String Complete = "Complete";
    }
    /**
     * Patterns use the letters that java.text.SimpleDateFormat reads: MMMM is the full month name,
     * MMM the short name, MM and M the month number, d and dd the day, h and hh the 1 to 12 hour
     * with a for AM or PM, HH the 0 to 23 hour, mm minutes, ss seconds, SSS milliseconds, EEEE the
     * full weekday, and text inside single quotes is printed as is. Month and weekday names depend
     * on the formatter's locale.
     */
    public static class DateFormatter {
        /* All Supported Formats */
        public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
        // 2020-February-11-1:00 AM
        public static final String YEAR_MONTH_NAME_DAY_HYPEN_TIME = "yyyy-MMMM-d-h:mm a";
        /**
         * Same layout as the pattern above but with MMM, so 11 Feb 2020 at 1:00 AM prints as
         * "2020-Feb-11-1:00 AM".
         */
        public static final String YEAR_MONTH_DAY_HYPEN_TIME = "yyyy-MMM-d-h:mm a";
        /**
         * A single d does not pad, so 1 Feb 2020 prints "Feb 1, 2020" and 11 Feb 2020 prints "Feb
         * 11, 2020".
         */
        public static final String MONTH_NAME_DAY_YEAR = "MMM d, yyyy";
        /**
         * hh pads the hour to two digits, so 1:05 AM on 11 Feb 2020 prints "Feb 11, 2020 01:05
         * AM".
         */
        public static final String MONTH_NAME_DAY_YEAR_TIME_CP = "MMM d, yyyy hh:mm a";
        /**
         * Day is left out: 11 Feb 2020 prints "Feb, 2020".
         */
        public static final String MONTH_NAME_YEAR = "MMM, yyyy";
        /**
         * Same as MONTH_NAME_DAY_YEAR without the comma: "Feb 11 2020".
         */
        public static final String MONTH_NAME_DAY_YEAR_WO_COMMA = "MMM d yyyy";
        /**
         * The @ is not a pattern letter, so it is copied as text without quotes: "Feb 11, 2020 @
         * 06:00 PM".
         */
        public static final String MONTH_NAME_DAY_YEAR_AT_TIME = "MMM d, yyyy @ hh:mm a";
        /**
         * The word at must stay quoted, because unquoted a would print the AM or PM marker and t
         * is a letter SimpleDateFormat rejects.
         */
        public static final String MONTH_NAME_DAY_YEAR_AT_TIME_CP = "MMM d, yyyy 'at' hh:mm a"; // Nov 19, 2020 at 06:00 PM
        /**
         * Time only with a two-digit 12-hour clock: 18:00 prints "06:00 PM".
         */
        public static final String HOUR_TIME_AM_PM = "hh:mm a";
        /**
         * No year field: 11 Feb 2020 at 18:00 prints "Tuesday, Feb 11, 06:00 PM".
         */
        public static final String DAY_MONTH_DATE_TIME_CP = "EEEE, MMM d, hh:mm a";
        /**
         * Weekday and date separated only by spaces: "Tuesday Feb 11 2020".
         */
        public static final String DAY_MONTH_DATE_YEAR_WO_COMMA = "EEEE MMM d yyyy";
        public static final String DAY_MONTH_DATE_YEAR_TIME_CP = "EEEE, MMM d, yyyy hh:mm a";// Monday, Nov 30, 2020 06:00 PM
        /**
         * Full month name and unpadded day: "February 11".
         */
        public static final String MONTH_NAME_DAY = "MMMM d";
        // 2020-02-11T00:00:00.000Z
        public static final String YEAR_MONTH_DAY_T_TIME_MILLIS_Z = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        // 2020-02-11T15:35:55
        public static final String YEAR_MONTH_DAY_T_TIME = "yyyy-MM-dd'T'HH:mm:ss";
        // 2020-02-11T15-35:55Z
        public static final String YEAR_MONTH_DAY_T_TIME_Z = "yyyy-MM-dd'T'HH-mm:ss'Z'";
        // 2020-02-11T
        public static final String YEAR_MONTH_DAY_T = "yyyy-MM-dd'T'";
        /**
         * Both month and day are padded: 1 Feb 2020 prints "02/01/2020".
         */
        public static final String MONTH_SLASH_DAY_SLASH_YEAR = "MM/dd/yyyy";
        /**
         * Unpadded and hyphen-separated, so 1 Feb 2020 prints "2-1-2020", which differs from
         * MONTH_SLASH_DAY_SLASH_YEAR in both separator and width.
         */
        public static final String MONTH_DATE_YEAR = "M-d-yyyy";
        /**
         * Four digits with no separator: 15:35 prints "1535", 09:05 prints "0905".
         */
        public static final String HOUR_MINUTE = "HHmm";
        /**
         * 24-hour time with a colon: 15:35 prints "15:35".
         */
        public static final String HOUR_COLON_MINUTE = "HH:mm";
        // 2020-02-11 15:35:55
        public static final String YEAR_MONTH_DAY_TIME = "yyyy-MM-dd HH:mm:ss";
        // 2020-02-11-15:35:55
        public static final String YEAR_MONTH_DAY_HYPEN_TIME_MILLIS = "yyyy-MM-dd-HH:mm:ss";
        /**
         * Month number and year: Feb 2020 prints "02/2020".
         */
        public static final String MONTH_YEAR = "MM/yyyy";
        /**
         * Month and day only: 11 Feb prints "02/11".
         */
        public static final String MONTH_SLASH_DAY = "MM/dd";
        /**
         * One field only, the 0 to 23 hour padded to two digits: 09:35 prints "09".
         */
        public static final String HOUR = "HH";
        /**
         * Lower-case mm is minutes, not months (MM), so 09:35 prints "35".
         */
        public static final String MINUTE = "mm";

    }

    /**
     * Parallel arrays per role: titles[i] and icons[i] describe the same tab, so both arrays of a
     * pair must keep the same length and order, 5 entries for the dealer pair and 4 for the driver
     * pair.
     */
    public static class AHNavigation {
        public static final int[] dealerTitles = {R.string.Dashboard, R.string.Trips, R.string.Itinerary, R.string.Expenses, R.string.Activity};
        /**
         * Index 2, paired with the Itinerary title, holds an id from R.color rather than
         * R.drawable, so code reading this array meets a color id at that position and drawable
         * ids at every other.
         */
        public static final int[] dealerIcons = {R.drawable.dashboard, R.drawable.trips, R.color.transparent, R.drawable.expenses, R.drawable.activity};

        /**
         * Itinerary sits at index 1 here but at index 2 in dealerTitles, so a tab index means
         * different screens for the two roles.
         */
        public static final int[] driverTitles = {R.string.Forms, R.string.Itinerary, R.string.Report, R.string.Activity};
        public static final int[] driverIcons = {R.drawable.documents, R.drawable.itinerary, R.drawable.report, R.drawable.activity};
    }

    /**
     * Asset type labels; these fields are not final, so their values can be reassigned at run time
     * and every reader then sees the new text.
     */
    public static class ActionSheetAsset {
        public static String Signature = "Signature";
        public static String Damage = "Damage";
        public static String ConditionReport = "Condition Report";
        public static String Plate = "Plate";
        public static String GatePass = "Gate Pass";
        public static String Link = "Link";
        public static String Other = "Other";
    }

    /**
     * Driver state labels, also not final. "On Location" and "No Show" contain spaces, and
     * "Pending" equals other Pending constants in this class, so equals cannot tell which group a
     * value came from.
     */
    public static class Driver {
        public static String Pending = "Pending";
        public static String Ready = "Ready";
        public static String On_Location = "On Location";
        public static String No_Show = "No Show";
    }

    public static class DealerActivity {
        public static final String PENDING = "Pending";
        public static final String COMPLETE = "Complete";
    }

    /**
     * Business link states. InProgress is "In progress" with a lower-case p, unlike the "In
     * Progress" used by ActionSheet and Trip.
     */
    public static class Business {
        public static final String Linked = "Linked";
        public static final String InProgress = "In progress";
        public static final String Rejected = "Rejected";
        public static final String Approved  = "Approved";
        public static final String Banned = "Banned";
    }

    /*Image String*/
    public static class ImageString {

        /**
         * Shared prefix "7s-" joined to many names below. Because it and every S_ + "…"
         * initializer are compile-time constant expressions, Java inlines the resulting strings
         * into the classes that use them, so changing S_ only takes effect in callers that are
         * recompiled.
         */
        public static final String S_ = "7s-";
        public static final String DOCUMENTS = "documents";
        public static final String DEALER = "dealer";
        public static final String DEALER_LARGE = "dealer-large";
        public static final String DEALER_SMALL = "dealer-small";
        public static final String ROUTES = "routes";
        public static final String DASHBOARD = "dashboard";
        public static final String ITINERARY = "itinerary";
        public static final String REPORT_TRIP = "report-trip";
        /**
         * Concatenation with the prefix gives the value "7s-car"; names written without S_ below
         * keep their bare value.
         */
        public static final String CAR = S_ +"car";
        public static final String REPORT_SEARCH = "report-search";
        public static final String PERSON_INFO = "person-info";
        public static final String TASK_LIST3 = "task-list3";
        public static final String PLUS_OUTLINE = "plus-outline";
        public static final String DOLLAR_SIGN = "dollar-sign";
        public static final String VIN_SCAN_ALT = "vin-scan-alt";
        public static final String BOX_TRUCK_SMALL = "box-truck-small";
        public static final String BOX_TRUCK_MEDIUM = "box-truck-medium";
        public static final String BOX_TRUCK_MEDIUM2 = "box-truck-medium2";
        public static final String TOW_TRUCK = "tow-truck";
        public static final String TRACTOR = "tractor";
        public static final String DISEMBARK = "disembark";
        public static final String CHECK_MARK = "checkmark";
        public static final String AI = "ai";
        public static final String PERSON_COMPUTER = "person-computer";
        public static final String DRIVING = "driving";
        public static final String DRIVING_LEFT = "driving-left";
        public static final String MEDICAL_CARD = "medical-card";
        public static final String EYE = "eye";
        public static final String EYE_CROSSED = "eye-crossed";
        public static final String PAYMENTS = "payments";
        public static final String BARCODE = "barcode";
        public static final String VIN_SCAN = "vin-scan";
        public static final String LOCATION_MAP1 = "location-map1";
        public static final String RIDESHARE = "rideshare";
        public static final String FILM = S_ + "film";
        public static final String HEADPHONES = S_ + "headphones";
        public static final String MUSIC_LIST = S_ + "musiclist";
        public static final String DISPLAY1 = S_ + "display1";
        public static final String RADIO = S_ + "radio";
        public static final String PLUGIN = S_ + "plugin";
        public static final String PLUG = S_ + "plug";
        public static final String VOICE_MAIL = S_ + "voicemail";
        public static final String MEDAL = S_ + "medal";
        public static final String DIAMOND = S_ + "diamond";
        public static final String WINE = S_ + "wine";
        public static final String EYEDROPPER = S_ + "eyedropper";
        public static final String COMMENT = S_ + "comment";
        public static final String FILTER = S_ + "filter";
        public static final String ANCHOR = S_ + "anchor";
        public static final String GLEAM = S_ + "gleam";
        public static final String STOP_WATCH = S_ + "stopwatch";
        public static final String AIRPLAY = S_ + "airplay";
        public static final String UMBRELLA = S_ + "umbrella";
        public static final String MAIL_OPEN_FILE = S_ + "mail-open-file";
        public static final String TICKET = S_ + "ticket";
        public static final String MAGNET = S_ + "magnet";
        public static final String HAMMER = S_ + "hammer";
        public static final String SPEAKER = S_ + "speaker";
        public static final String HELM = S_ + "helm";
        public static final String ICON_PROPANE = "icon-propane";
        public static final String ICON_PROPANE_TANK = "icon-dropoff-propane";
        public static final String SHARE_LOCATION = "share-location";
        public static final String CERTIFICATE = "certificate";
        /**
         * The value is "paymentItems-incomplete", not a word taken from the constant's name, so
         * lookups by this constant use that text.
         */
        public static final String EXPENSES_INCOMPLETE = "paymentItems-incomplete";
        public static final String EXPENSES_PAID = "paymentItems-paid";
        public static final String RECEIPTS = "receipts";
        /**
         * Uses an underscore inside the value while most neighbours use hyphens; a match needs the
         * exact "receipts_pending".
         */
        public static final String RECEIPTS_PENDING = "receipts_pending";
        public static final String RECEIPT_APPROVE = "receipt-approve";
        public static final String ADD = "add";
        public static final String ADD_SMALL = "add-small";
        public static final String ADD_BOLD = "add-bold";
        public static final String CANCEL = "cancel";
        public static final String CANCEL_SMALL = "cancel-small";
        public static final String CANCEL_BOLD = "cancel-bold";
        public static final String DRIVER = "driver";
        public static final String DRIVER_LEAD = "driver-lead";
        public static final String DRIVER_FIND_LEAD = "driver-find-lead";
        public static final String AIRPLANE = "airplane";
        public static final String SHOP_BAG = S_ + "shopbag";
        public static final String EDIT = S_ + "edit";
        public static final String SHARE = S_ + "share";
        public static final String CART = S_ + "cart";
        public static final String GIFT = S_ + "gift";
        public static final String ALERT = "alert";
        public static final String MAP = S_ + "map";
        public static final String LEFT_ARROW = S_+ "left-arrow";
        public static final String BOTTOM_ARROW = S_ + "bottom-arrow";
        public static final String CROWN = "crown";
        public static final String UNLOCK = S_ + "unlock";
        public static final String LINK = S_ + "link";
        public static final String DISCLOSE_LEFT = "disclose-left";
        public static final String DISCLOSE_RIGHT = "disclose-right";
        public static final String REPORT = "report";
        public static final String EMERGENCY = "emergency";
        public static final String EMPLOYEE_ALT = "employee-alt";
        public static final String DROP_OFF_PERSON = "dropoff-person";
        public static final String DROP_OFF_VEHICLE = "dropoff-car";
        public static final String PICK_UP_PERSON = "pickup-person";
        public static final String PICKUP_CAR = "pickup-car";
        public static final String DELIVERY = "delivery";
        public static final String DISPLAY2 = S_ + "display2";
        public static final String USER_FEMALE = S_ + "user-female";
        public static final String FEMALE = S_ + "female";
        public static final String LITERN = S_ + "litern";
        public static final String CALL = S_ + "call";
        public static final String LOCATION_HOME = "location-home";
        public static final String CLOCK_DETAILED = "clock-detailed";
        public static final String CLOCK_SIMPLE = "clock-simple";
        public static final String SECURITY_CARD2 = "security-card2";
        public static final String VIDEO = S_ + "video";
        public static final String VECTOR = S_ + "vector";
        public static final String HELP2 = S_ + "help2";
        public static final String SIGNAL = S_ + "signal";
        public static final String JOY = S_ + "joy";
        public static final String JUNK = S_ + "junk";
        public static final String PIN = S_ + "pin";
        public static final String REFRESH_CLOUD = S_ + "refresh-cloud";
        public static final String MUSIC = S_ + "music";
        public static final String GLASSES = S_ + "glasses";
        public static final String GLOVE = S_ + "glove";
        public static final String MAIL = S_ + "mail";
        public static final String TARGET = S_ + "target";
        public static final String COFFEE = S_ + "coffee";
        public static final String MONITOR = S_ + "monitor";
        public static final String REFRESH2 = S_ + "refresh2";
        public static final String SERVER = S_ + "server";
        public static final String SMILE = S_ + "smile";
        public static final String TOOLS = S_ + "tools";
        public static final String CUP = S_ + "cup";
        public static final String CULTURE = S_ + "culture";
        public static final String LIKE = S_ + "like";
        public static final String LIKE2 = S_ + "like2";
        public static final String STAR = S_ + "star";
        public static final String CALCULATOR = S_ + "calculator";
        public static final String WAY = S_ + "way";
        public static final String CASH = S_ + "cash";
        public static final String MUTE = S_ + "mute";
        public static final String CLOCK = S_ + "clock";
        public static final String NEXT = S_ + "next";
        public static final String MENU = S_ + "menu";
        public static final String HAMBURGER_MENU = "hamburger-menu";
        public static final String HELP1 = S_ + "help1";
        public static final String FILE = S_ + "file";
        public static final String BELL = S_ + "bell";
        public static final String PHOTO = S_ + "photo";
        public static final String VOLUME = S_ + "volume";
        public static final String ATTENTION = S_ + "attention";
        public static final String VOLUME1 = S_ + "volume1";
        public static final String BACK = S_ + "back";
        public static final String CONFIG = S_ + "config";
        public static final String SETTINGS = S_ + "settings";
        /**
         * Spelled out as "7s-upload" instead of S_ + "upload"; the value is the same today, but a
         * change to S_ would not reach this field or the other literals that start with "7s-".
         */
        public static final String UPLOAD = "7s-upload";
        public static final String MOON = S_ + "moon";
        public static final String PRINT = S_ + "print";
        public static final String PEN = S_ + "pen";
        public static final String BICYCLE = S_ + "bicycle";
        public static final String BALL = S_ + "ball";
        public static final String USERS = S_ + "users";
        public static final String ADD_USER = S_ + "add-user";
        public static final String EXPAND1 = "7s-expand1";
        public static final String EXPAND2 = "7s-expand2";
        public static final String SEARCH = S_ + "search";
        public static final String LIGHT = S_ + "light";
        public static final String CROP = S_ + "crop";
        public static final String ROCKET = S_ + "rocket";
        public static final String MAP_ROUTE = "map-route";
        public static final String DROP = S_ + "drop";
        public static final String VOLUME2 = S_ + "volume2";
        public static final String PHONE = S_ + "phone";
        public static final String SUN = S_ + "sun";
        public static final String COMPASS = S_ + "compass";
        public static final String DRAWER = S_ + "drawer";
        public static final String BROWSER = S_ + "browser";
        public static final String WORLD = S_ + "world";
        public static final String DOWNLOAD = S_ + "download";
        public static final String NOUN_INVOICE_3255649 = "noun_invoice_3255649";
        public static final String UNIF130 = "uniF130";
        public static final String MAIL_OPEN = S_ + "mail-open";
        public static final String CHAT = S_ + "chat";
        public static final String INFO = S_ + "info";
        public static final String WALLET = S_ + "wallet";
        public static final String KEYPAD = S_ + "keypad";
        public static final String MICRO = S_ + "micro";
        public static final String PORFOLIO = S_ + "porfolio";
        public static final String USER = S_ + "user";
        public static final String LOOP = S_ + "loop";
        public static final String PLAY = S_ + "play";
        public static final String KEY = S_ + "key";
        public static final String CLOSE = S_ + "close";
        public static final String CLOSE_CIRCLE = S_ + "close-circle";
        public static final String SWITCH = S_ + "switch";
        public static final String LOOK = S_ + "look";
        public static final String ANGEL_LEFT_CIRCLE = S_ + "angle-left-circle";
        public static final String ANGEL_RIGHT = S_ + "angle-right";
        public static final String ANGEL_DOWN = S_ + "angle-down";
        public static final String ANGEL_UP = S_ + "angle-up";
        public static final String PAUSE = "pause";
        public static final String MALE = S_ + "male";
        public static final String PEN_DRIVE = S_ + "pendrive";
        public static final String STUDY = S_ + "study";
        public static final String BANDAID = S_ + "bandaid";
        public static final String SHUFFLE = S_ + "shuffle";
        public static final String SAFE = S_ + "safe";
        public static final String SHIELD = S_ + "shield";
        public static final String PAPER_PLANE = S_ + "paper-plane";
        public static final String LESS = S_ + "less";
        public static final String FOLDER = S_ + "folder";
        public static final String ANGEL_LEFT = S_ + "angle-left";
        public static final String LOCK = S_ + "lock";
        public static final String NOTE_BOOK = S_ + "notebook";
        public static final String REPEAT = S_ + "repeat";
        public static final String MORE = S_ + "more";
        public static final String RIGHT_ARROW = S_ + "right-arrow";
        public static final String CHECK = S_ + "check";
        public static final String POWER = S_ + "power";
        public static final String NEXT_2 = S_ + "next-2";
        public static final String PREVIOUS = S_ + "prev";
        public static final String BACK2 = S_ + "back2";
        public static final String DATE = S_ + "date";
        public static final String REFRESH = S_ + "refresh";
        public static final String INVOICE_REVIEW = "invoice-review";
        public static final String USB = S_ + "usb";
        public static final String BLUETOOTH = S_ + "bluetooth";
        public static final String BATTERY = S_ + "battery";
        public static final String NEWS_PAPER = S_ + "news-paper";
        public static final String ANGEL_RIGHT_CIRCLE = S_ + "angle-right-circle";
        public static final String GYM = S_ + "gym";
        public static final String MAGIC_WAND = S_ + "magic-wand";
        public static final String CREDIT = S_ + "credit";
        public static final String PREVIUS = "previus";
        public static final String PHOTO_GALLERY = S_ + "photo-gallery";
        public static final String ANGEL_DOWN_CIRCLE = S_ + "angle-down-circle";
        public static final String TRASH = S_ + "trash";
        public static final String PIGGY = S_ + "piggy";
        public static final String PAINT = S_ + "paint";
        public static final String PAINT_BUCKET = S_ + "paint-bucket";
        /**
         * "edit2" carries no prefix, so it differs from EDIT, which is "7s-edit".
         */
        public static final String EDIT2 = "edit2";
        public static final String ANGEL_UP_CIRCLE = S_ + "angle-up-circle";
        public static final String DELETE_USER = S_ + "delete-user";
        public static final String NETWORK = S_ + "network";
        public static final String BOOKMARKS = S_ + "bookmarks";
        public static final String ALARM = S_ + "alarm";
        public static final String UP_ARROW = S_ + "up-arrow";
        public static final String ARC = S_ + "arc";
        public static final String HOME = S_ + "home";
        public static final String LOCATION_MAP = "location-map";
        public static final String LOCATION = "location";
        /**
         * The value is "calendar", which differs in spelling from the constant's name.
         */
        public static final String CALENDER = "calendar";
        public static final String MAP_MARKER = S_ + "map-marker";
        public static final String ODOMETER = "odometer";
        public static final String PROPANE = "propane";
        public static final String TASK = "task";
        public static final String REVERSE = "reverse";
        public static final String REVERSE_2 = "reverse-2";
        public static final String REVERSE_1 = "reverse-1";
        public static final String  TRAFFIC_LIGHT = "traffic-light";
        public static final String  X_SIGN = "x-sign";
        public static final String INVOICE_SEARCH = "invoice-search";
        public static final String  MAP_2 = S_ + "map-2";
        public static final String DASHBOARD2 = "dashboard2";
        public static final String INVOICE = "invoice";
        public static final String LOCATION_ADDRESS = "location-address";
        public static final String LEAF = S_ + "leaf";
        public static final String PLANE = S_ + "plane";
        public static final String COPY_FILE = S_ + "copy-file";
        public static final String GLOBE = "globe";
        public static final String PACKAGE_BOX = "package-box";
        public static final String HIGHWAY = "highway";
        public static final String HIGHWAY_ALTERNATE = "highway-alternate";
        public static final String HIGHWAY_ROAD = "highway-road";
        public static final String WAITING_BREAK = "waiting-break";
        public static final String WAITING_FUEL = "waiting-fuel";
        public static final String WAITING_FOOD = "waiting-food";
        public static final String WAITING_PEOPLE = "waiting-people";
        public static final String WAITING_CAR = "waiting-car";
        public static final String WAITING_PAPERWORK = "waiting-paperwork";
        public static final String PERSON = "person";
        /**
         * These ICON_ names hold unprefixed values, so ICON_HOME is "home" while HOME is
         * "7s-home"; the two never compare equal and point at different names.
         */
        public static final String ICON_HOME = "home";
        public static final String ICON_EDIT = "edit";
        public static final String ICON_SEARCH = "search";
        public static final String ICON_CAMERA = "camera";
        public static final String ICON_PHONE = "phone";
        public static final String ICON_TOW = "icon-tow";
        public static final String ICON_PACKAGE = "icon-package";
        public static final String ICON_SETTINGS = "settings";
        public static final String ICON_UPLOAD = "upload";
        public static final String ICON_CLOCK = "clock";
        public static final String ICON_WALLET = "wallet";
        public static final String ICON_NEXT = "next";
        public static final String EMAIL = "email";
        /**
         * The block from here on writes the "7s-" prefix out by hand rather than through S_.
         */
        public static final String ID = "7s-id";
        public static final String BOX1 = "7s-box1";
        public static final String BOX2 = "7s-box2";
        public static final String NOTE = "7s-note";
        public static final String NOTE2 = "7s-note2";
        public static final String DRIVING_LICENSE = "driving-license";
        public static final String SECURITY_CARD1 = "security-card1";
        public static final String CAMERA = "7s-camera";
        public static final String TASKLIST = "tasklist";
        public static final String SCISSORS = "7s-scissors";
        public static final String DOOR_LOCK = "7s-door-lock";
        public static final String PLUS = "7s-plus";
        public static final String CLOUD = "7s-cloud";
        public static final String CLOUD_DOWNLOAD = "7s-cloud-download";
        public static final String CLOUD_UPLOAD = "7s-cloud-upload";
        public static final String ALBUMS = "7s-albums";
        public static final String ALBUM = "7s-album";
        public static final String SCIENCE = "7s-science";
        public static final String PAPERCLIP = "7s-paperclip";
        public static final String TIMER = "7s-timer";
        public static final String GRAPH = "7s-graph";
        public static final String GRAPH1 = "7s-graph1";
        public static final String GRAPH2 = "7s-graph2";
        public static final String GRAPH3 = "7s-graph3";
        public static final String WRISTWATCH = "7s-wristwatch";
        public static final String DISK = "7s-disk";
        public static final String DISKETTE = "7s-diskette";
        public static final String FLAG = "7s-flag";
        public static final String MOUSE = "7s-mouse";
        public static final String HOURGLASS = "7s-hourglass";
        public static final String TRAINING = "training";
        public static final String TRIPS = "trips";
        public static final String COMPLETE_BOLD = "complete-bold";
        public static final String COMPLETE = "complete";

    }


    /**
     * "Passthrough" is one word with no space or hyphen, so a comparison must use exactly that
     * spelling.
     */
    public static class ExpenseCategoryType {
        public static final String BUSINESS = "Business";
        public static final String PASS_THROUGH = "Passthrough";
    }
    /**
     * Access levels as ints. EDIT_OR_DELETE is 3, which equals EDIT_ONLY | DELETE_ONLY (1 | 2), so
     * a bitwise test (value & EDIT_ONLY) != 0 is true for both 1 and 3, while an equality test
     * against EDIT_ONLY is true for 1 only. DEFAULT is -1, whose two's complement has every bit
     * set, so the same bitwise test is also true for it; NO_ACTION, 4, shares no bit with 1 or 2.
     */
    public static class ExpenseAccessType{
        public static final int DEFAULT = -1;
        public static final int EDIT_ONLY = 1;
        public static final int DELETE_ONLY = 2;
        public static final int EDIT_OR_DELETE = 3;
        public static final int NO_ACTION = 4;
    }
    /**
     * Each value is a category, a space-pipe-space separator and a detail. String.split takes a
     * regular expression, so splitting on a pipe needs the pattern "\\|", and "Pick-Up | Vehicle"
     * then gives "Pick-Up " and " Vehicle", which still need trim.
     */
    public static class RecordType {
        public static final String ERRAND_CHECK_IN_WITH_LEAD = "Errand | Check-in with Lead";
        public static final String ERRAND_TODO = "Errand | ToDo";
        public static final String ERRAND_TASK = "Errand | Task";
        public static final String ERRAND_REQUEST_RIDE_SHARE = "Errand | Request Rideshare";
        public static final String PICK_UP_DRIVER = "Pick-Up | Driver";
        public static final String PICK_UP_CHECK_IN_DRIVER = "Pick-Up | Check-in Driver";
        public static final String PICK_UP_PERSON = "Pick-Up | Person";
        public static final String PICKUP_VEHICLE = "Pick-Up | Vehicle";
        public static final String DROP_OFF_DRIVER = "Drop-Off | Driver";
        public static final String DROP_OFF_PERSON = "Drop-Off | Person";
        public static final String DROP_OFF_VEHICLE = "Drop-Off | Vehicle";
        public static final String LOCATION_TRAVEL = "Location | Travel";
    }

    /**
     * Rate types (the first three) and payment states (the rest) share one class. PENDING has the
     * same text as Trip.PENDING and DealerActivity.PENDING, so equals cannot tell those groups
     * apart.
     */
    public static class Payment {
        public static final String FLAT_FEE = "Flat Fee";
        public static final String PER_MILE = "Per Mile";
        public static final String PER_HOUR = "Per Hour";
        public static final String CURRENT = "Current";
        public static final String PENDING = "Pending";
        public static final String INCOMPLETE = "Incomplete";
        public static final String DISPUTED = "Disputed";
        public static final String PAID = "Paid";
        public static final String PAYOUT = "Payout";
    }

    /**
     * Lower-case colour labels; the pending variants add a space and the word pending, so "green
     * pending" never equals GREEN.
     */
    public static class DealerTrip {
        public static final String GREEN = "green";
        public static final String YELLOW = "yellow";
        public static final String RED = "red";
        public static final String GREEN_PENDING = "green pending";
        public static final String YELLOW_PENDING = "yellow pending";
    }

    /**
     * Trip states. ENROUTE is "En route" with a space and capital E, unlike
     * ItineraryPopup.ENROUTE.
     */
    public static class Trip {
        public static final String POOL = "Pool";
        public static final String MANUALLY = "Manually";
        public static final String PENDING = "Pending";
        public static final String ASSIGNED = "Assigned";
        public static final String ENROUTE = "En route";
        public static final String COMPLETE = "Complete";
        public static final String REJECTED = "Rejected";
        public static final String NO_DRIVER_ASSIGNED = "No Driver Assigned";
        public static final String IN_PROGRESS = "In Progress";
        public static final String READY = "Ready";
        public static final String CANCELED = "Canceled";
    }

    /**
     * Layover types in camel case: MEDICAL_CARD is "MedicalCard", unlike ImageString.MEDICAL_CARD,
     * which is "medical-card".
     */
    public static class CameraLayoverStrings {
        public static final String LICENSE = "License";
        public static final String VEHICLE = "Vehicle";
        public static final String AVATAR = "Avatar";
        public static final String INSURANCE = "Insurance";
        public static final String MEDICAL_CARD = "MedicalCard";
    }

    /**
     * DRIVER here has the same text as User.DRIVER, so values from either class compare equal.
     */
    public static class UserRoles {
        public static final String DRIVER = "Driver";
        public static final String ADMIN = "Admin";

    }

    /**
     * Availability states and person types share this class; EMPLOYEE and DRIVER are types, the
     * STATUS_ fields are states.
     */
    public static class User {
        public static final String STATUS_AVAILABLE = "Available";
        public static final String STATUS_PRIORITY = "Priority";
        public static final String STATUS_UNAVAILABLE = "Unavailable";
        public static final String STATUS_SNOOZED = "Snoozed";
        public static final String EMPLOYEE = "Employee";
        public static final String DRIVER = "Driver";
    }

    /**
     * Codes passed out with a request and matched when its result comes back. The ten values are
     * pairwise distinct, so a switch on the code reaches at most one branch; a new code needs a
     * value not already listed.
     */
    public static class ActivityRequestCodes {
        public static final int PICK_IMAGE = 100;
        public static final int VIN_SCANNER = 300;
        public static final int LOCATION_SETTINGS = 12030;
        public static final int ACTION_SHEET = 400;
        public static final int DAMAGE_CODE = 700;
        public static final int REQUEST_RIDE_SHARE = 600;
        public static final int SIGNATURE = 500;
        public static final int BARCODE_SCANNER = 800;
        public static final int OPEN_CAMERA = 200;
        public static final int OPEN_LAYOVER_CAMERA = 900;

    }

    /**
     * The first three values are mixed case, while DISABLED is all capitals, so any stored text
     * must match each value's exact case.
     */
    public static class NotificationChannelStatus {
        public static final String ENABLED_NORMAL = "Normal";
        public static final String ENABLED_LOCATION = "Location";
        public static final String ENABLED_ALL = "All";
        public static final String DISABLED = "DISABLED";
    }

    /**
     * The two ids differ, so they name two separate channels; changing either string yields a new
     * id instead of renaming the old one.
     */
    public static class NotificationChannelId{
        public static final String NORMAL_NOTIFICATION_ID = "DRAIVER-sound";
        public static final String LOCATION_NOTIFICATION_ID = "DRAIVER-mute-sound";
    }

}
