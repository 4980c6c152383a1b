/*
 * Endpoint paths handed to Server as parameterURL and appended to a base URL; most sit under
 * API_PREFIX with a v1 or v2 version segment.
 */
package com.valrotix.network;

public class ValroTixEndpoints {
    /**
     * Has leading and trailing slashes, so each path built from it starts with '/' and needs no
     * separator before the version segment.
     */
    public final static String API_PREFIX = "/services/apexrest/";

    public final static String DRIVER_END_POINT = API_PREFIX + "v1/driver";

    public final static String PUSH_REGISTRATION = API_PREFIX + "v2/push";

    public final static String TRIP_LIST = API_PREFIX + "v2/trip/list";

    /**
     * Ends in '/', so an id or further segment appended to it joins directly; the other paths
     * ending in '/' work the same way.
     */
    public final static String TRIP_V2 = API_PREFIX + "v2/trip/";

    public final static String TRIP = API_PREFIX + "v1/trip/";

    public final static String COUNTERS = API_PREFIX + "v1/counters";

    public final static String VEHICLE_INFO = API_PREFIX + "v1/vin";

    public final static String DRIVER_LOCATION = API_PREFIX + "v1/driver/location";

    public final static String DRIVER_STATUS = API_PREFIX + "v1/Driver/Status/";

    public final static String DRIVER_RELATIONSHIPS = API_PREFIX + "v1/driver/relationships";

    public final static String DEALER_EMPLOYEES = API_PREFIX + "v1/dealer/employee/list";

    public final static String DEALER_EMPLOYEE = API_PREFIX + "v1/dealer/employee";

    public final static String DEALER_LOCATIONS = API_PREFIX + "v1/dealer/location/list";

    public final static String DEALER_LOCATION = API_PREFIX + "v1/dealer/location";

    public final static String DEALER_ACTIVITIES = API_PREFIX + "v1/dealer/activity/list/";

    public final static String DEALER_TRIP_LIST = API_PREFIX + "v1/dealer/trip/list/";

    public final static String DEALER_ACTIVITY = API_PREFIX + "v1/dealer/activity";

    public final static String CHECK_NOTIFICATIONS = API_PREFIX + "v1/driver/notification";

    public final static String REQUEST_RIDESHARE = API_PREFIX + "v1/rideshare/";

    public final static String HOME = API_PREFIX + "v1/home";

    /**
     * Already carries a fixed query string, so the three payment types travel with the path.
     */
    public final static String PAYMENT_LIST = API_PREFIX + "v2/payment/list?type=incomplete+pending+paid";

    public final static String PAYMENT = API_PREFIX + "v2/payment/";

    public final static String PAYOUT_LIST = API_PREFIX + "v2/payout/list";

    public final static String PAYOUT_DETAIL = API_PREFIX + "v2/payout/";

    public final static String EMPLOYEE_ACTIONS = API_PREFIX + "v2/employeeactions/";

    /**
     * A complete https URL with its own query, not a path under the base URL.
     */
    public final static String OPEN_ALPR_API = "https://api.openalpr.com/v2/recognize_bytes?recognize_vehicle=1&country=us&secret_key=YOUR_OPENALPR_SECRET_KEY&topn=1";

    /**
     * These data paths sit outside API_PREFIX; the query path ends in "q=", so query text appended
     * to it becomes the q parameter.
     */
    public final static String SF_QUERY = "/services/data/v33.0/query?q=";

    public final static String SF_OBJECTS = "/services/data/v33.0/sobjects/";

    /**
     * Ends in "token=", so the token to revoke is appended directly.
     */
    public final static String REVOKE_REFRESH_TOKEN = "/services/oauth2/revoke?token=";
}
