/*
 * Wraps every backend REST call the app makes, adding a bearer-token Authorization header to each
 * request and mapping each reply onto a model class through AbstractCallback. Each public call
 * method builds a path, hands it to requestWithURL with a body or query parameters, and returns
 * this so calls can be chained. A 401 reply puts the request into the shared static queue
 * sNetworkQueue. The first such request, when credentials are valid and no refresh is running,
 * also starts a token refresh. A successful refresh stores the new tokens and replays the whole
 * queue, while a failed one sends the user back to the login screen.
 */
package com.valrotix.network;

import android.content.DialogInterface;
import android.content.Intent;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.activities.LoginActivity;
import com.valrotix.listeners.GenericAlertDialogListener;
import com.valrotix.models.ASActionItem;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.ActionSheetAsset;
import com.valrotix.models.Counter;
import com.valrotix.models.DealerActivities;
import com.valrotix.models.DealerActivity;
import com.valrotix.models.DealerEmployee;
import com.valrotix.models.DealerLocation;
import com.valrotix.models.DealerTripList;
import com.valrotix.models.DriverRelationShip;
import com.valrotix.models.Expense;
import com.valrotix.models.Home;
import com.valrotix.models.OpenALPR;
import com.valrotix.models.Payment;
import com.valrotix.models.PaymentList;
import com.valrotix.models.Payout;
import com.valrotix.models.PayoutDetail;
import com.valrotix.models.RideShare;
import com.valrotix.models.Trip;
import com.valrotix.models.TripList;
import com.valrotix.models.TripPreview;
import com.valrotix.models.TripTeam;
import com.valrotix.models.UserInfo;
import com.valrotix.models.Vehicles;
import com.valrotix.utils.AppCredentials;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

public class BackendService extends Server {
    /**
     * Passed into every AbstractCallback as its ResultCode, so result codes come back to this
     * instance's handleResultCode and a queued 401 can later be replayed with this same request
     * builder.
     */
    private final ResultCode mResultCodeImpl = this;

    public BackendService() {
        // The header is built from the access token held at construction time, so a request made
        // after a refresh needs a new instance or the header swap that processQueue does.
        init();
    }

    public BackendService(String requestKey) {
        // Stored in the inherited mRequestKey before init, so the key is already set when the
        // header is attached.
        mRequestKey = requestKey;
        init();
    }

    private void init() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + AppCredentials.getInstance().getAccessToken());
        setRequestHeader(header);
    }

    // On 401 the request is queued; the first one to arrive also starts a token refresh.
    @Override
    public void handleResultCode(Result result) {
        // Only 401 is handled here; every other code leaves this request alone. In both branches
        // the request joins the queue, so it waits for a refresh instead of failing straight away.
        if (result.code == 401) {
            // Only the first 401 that arrives while credentials are valid and no refresh is
            // running starts a refresh. Later ones, or ones arriving with invalid credentials,
            // just wait in the queue until some refresh drains it.
            if (AppCredentials.isValid() && !isRefreshing()) {
                sNetworkQueue.add(this);
                handleRefreshToken();
            } else {
                sNetworkQueue.add(this);
            }
        }
    }

    private void handleRefreshToken() {
        try {
            // A fresh instance sends the refresh call, so its request builder stays separate from
            // the queued request that triggered it.
            new BackendService().refreshAccessToken(new ResponseHandler() {
                @Override
                public void onResponse(Result result) {
                    // Tokens are only updated, and the queue only replayed, when the reply was
                    // parsed into AppCredentials. Any other value leaves the queue and the refresh
                    // state as they were.
                    if (result.value instanceof AppCredentials) {
                        AppCredentials credentials = AppCredentials.getInstance();
                        credentials.accessToken = ((AppCredentials) result.value).accessToken;

                        // The refresh token is replaced only when the reply carries a non-empty
                        // one; otherwise the stored refresh token is kept for the next refresh.
                        if (StringUtil
                                .isNotNullNorEmpty(((AppCredentials) result.value).refreshToken)) {
                            credentials.refreshToken = ((AppCredentials) result.value).refreshToken;
                        }
                        // Credentials are saved before the queue is replayed, so the replayed
                        // requests and any new instance read the new access token.
                        credentials.save();
                        processQueue();
                    }
                }

                @Override
                public void onError(Result result) {
                    // With no activity in front there is nowhere to show the dialog, so the method
                    // returns early. The credentials, the queue and the refreshing flag are all
                    // left as they are.
                    if (ValroTixApplication.getCurrentActivity() == null) {
                        return;
                    }
                    Utils.showAlert(ValroTixApplication.getCurrentActivity(), "", ValroTixApplication
                                    .getCurrentActivity().getString(
                                            R.string.your_session_has_expired_please_relogin),
                            ValroTixApplication.getCurrentActivity().getString(R.string.ok),
                            new GenericAlertDialogListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialogInterface,
                                        int i) {
                                    // Clearing the flag before logging out lets filter pass
                                    // requests again once the user signs back in.
                                    sRefreshing = false;
                                    AppCredentials.clear();

                                    Intent intent = new Intent(ValroTixApplication
                                            .getCurrentActivity(), LoginActivity.class);
                                    // NEW_TASK is needed because the intent is started from the
                                    // application context. CLEAR_TASK drops the old back stack, so
                                    // the user cannot navigate back into screens that still hold
                                    // the old session.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    ValroTixApplication.getContext().startActivity(intent);
                                    ValroTixApplication.getCurrentActivity().finish();
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                }
                            });
                }

                @Override
                public void onConnectionError() {

                }
            });
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    // Replays all queued requests with the new access token.
    private void processQueue() {
        // The queue is drained until poll returns null, so requests that join it while it is being
        // replayed are sent too.
        Server server = sNetworkQueue.poll();
        while (server != null) {
            // The old header is removed before the new one is added, so each replayed request
            // carries exactly one Authorization value, the refreshed token.
            server.getRequestBuilder().removeHeader("Authorization");
            server.getRequestBuilder().addHeader("Authorization",
                    "Bearer " + AppCredentials.getInstance().getAccessToken());
            server.makeRequest();
            server = sNetworkQueue.poll();
        }
        // The refreshing flag is reset only after every queued request has been sent again.
        sRefreshing = false;
    }

    /**
     * Sends this instance's request again as its builder stands now, including whatever headers
     * were last set on it.
     */
    public void retryRequest() {
        makeRequest();
    }

    // While a token refresh is running, only the refresh request itself passes.
    @Override
    public boolean filter(String subpath) {
        // The literal must match the subpath that refreshAccessToken passes to requestWithURL,
        // double slash included. If it did not, the refresh request would be blocked by its own
        // in-progress flag.
        if (sRefreshing && !"//services/oauth2/token".equals(subpath))
            return false;
        return true;
    }

    public BackendService refreshAccessToken(final ResponseHandler responseHandler) {
        // Form-encoded refresh-token grant built from the stored client id and refresh token,
        // asking for a JSON reply that is parsed into AppCredentials.
        FormBody formBody = new FormBody.Builder().add("grant_type", "refresh_token").add(
                "client_id", AppCredentials.getInstance().clientId).add("refresh_token",
                (AppCredentials.getInstance().refreshToken)).add("format", "json").build();

        // The stale bearer header set in init is removed, so the refresh request authenticates
        // only with the form fields.
        getRequestBuilder().removeHeader("Authorization");
        requestWithURL(AppCredentials.getInstance().getServerUrl(), "//services/oauth2/token", null,
                HttpMethod.POST, formBody, null, new AbstractCallback(responseHandler,
                        mResultCodeImpl, AppCredentials.class, null));
        return this;
    }

    public BackendService revokeRefreshToken(final ResponseHandler responseHandler) {
        // The refresh token is sent in the query string of a GET rather than in a body.
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/oauth2/revoke?token=" + AppCredentials.getInstance().refreshToken, null,
                HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, String.class, null));
        return this;
    }

    public BackendService registerPushNotification(String deviceToken,
            final ResponseHandler responseHandler) {
        JSONObject jsonObject = new JSONObject();
        // If building the JSON throws, the error is logged and the request is still sent with
        // whatever fields were added before the failure.
        try {
            jsonObject.put("type", "Android");
            jsonObject.put("token", deviceToken);
        } catch (Exception e) {
            CLog.e(e, e.getLocalizedMessage());
        }

        requestWithURL(AppCredentials.getInstance().getServerUrl(), "/services/apexrest/v2/push",
                null, HttpMethod.POST, jsonObject.toString(), null,
                new AbstractCallback(responseHandler, mResultCodeImpl, String.class, null));
        return this;
    }

    public BackendService unregisterPushNotification(String registeredId,
            final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v2/push/" + registeredId, null, HttpMethod.DELETE, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, String.class, null));
        return this;
    }

    public BackendService getUserInfo(String data, final ResponseHandler responseHandler) {
        Map<String, Object> queryParams = new HashMap<>();
        // The data query parameter is left out entirely when data is null or empty, rather than
        // being sent with an empty value.
        if (StringUtil.isNotNullNorEmpty(data)) {
            queryParams.put("data", data);
        }
        requestWithURL(AppCredentials.getInstance().getServerUrl(), "/services/apexrest/v1/driver",
                queryParams, HttpMethod.GET, null, null, new AbstractCallback(responseHandler,
                        mResultCodeImpl, UserInfo.class, null));
        return this;
    }

    public BackendService updateUserInfo(String requestBody, final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(), "/services/apexrest/v1/driver",
                null, HttpMethod.POST, requestBody, null, new AbstractCallback(responseHandler,
                        mResultCodeImpl, UserInfo.class, null));
        return this;
    }

    /**
     * Sends the same request as updateUserInfo, to the same path and method with the same reply
     * type; only the caller's body differs.
     */
    public BackendService updateDriverAttachment(String requestBody,
            final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(), "/services/apexrest/v1/driver",
                null, HttpMethod.POST, requestBody, null, new AbstractCallback(responseHandler,
                        mResultCodeImpl, UserInfo.class, null));
        return this;
    }

    public BackendService updateUserLocation(String requestBody,
            final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/driver/location", null, HttpMethod.POST, requestBody, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, String.class, null));
        return this;
    }

    public BackendService updateUserStatus(String requestBody, String userId,
            final ResponseHandler responseHandler) {
        // userId is appended unencoded, and this path uses capitalised Driver/Status segments
        // unlike the other driver paths.
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/Driver/Status/" + userId, null, HttpMethod.POST,
                requestBody, null, new AbstractCallback(responseHandler, mResultCodeImpl,
                        UserInfo.class, null));
        return this;
    }

    public BackendService getTripList(final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v2/trip/list", null, HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, TripList.class, null));
        return this;
    }

    public BackendService getTripDetail(String tripId, final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/trip/" + tripId, null, HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, Trip.class, null));
        return this;
    }

    public BackendService getTripTeam(String tripId, final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/trip/" + tripId + "/team", null, HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, TripTeam.class, null));
        return this;
    }

    public BackendService getTripPreview(String tripId, final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v2/trip/" + tripId + "/preview", null, HttpMethod.GET, null,
                null, new AbstractCallback(responseHandler, mResultCodeImpl, TripPreview.class,
                        null));
        return this;
    }

    public BackendService getVehicles(String tripId, final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/trip/" + tripId + "/vehicles", null, HttpMethod.GET, null,
                null, new AbstractCallback(responseHandler, mResultCodeImpl, Vehicles.class, null));
        return this;
    }

    public BackendService updateActionSheet(String tripId, String sheetId, String requestBodyStr,
            final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(), "/services/apexrest/v1/trip/"
                + tripId + "/actionsheet/" + sheetId, null, HttpMethod.POST, requestBodyStr, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, ASActionItem.class, null));
        return this;
    }

    public BackendService updateActionSheetAsset(String tripId, String sheetId,
            String requestBodyStr, final ResponseHandler responseHandler) {
        // The caller's text is spliced into a JSON array without escaping, so it must already be
        // one or more comma-separated JSON objects. For example, {"id":"a"} becomes {"data":
        // {"assets":[{"id":"a"}]}}.
        String jsonStr = "{\"data\": {\"assets\":[" + requestBodyStr + "]}}";
        requestWithURL(AppCredentials.getInstance().getServerUrl(), "/services/apexrest/v1/trip/"
                + tripId + "/actionsheet/" + sheetId, null, HttpMethod.POST, jsonStr, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, ActionSheetAsset.class,
                        null));
        return this;
    }

    public BackendService updateTripStatus(String tripId, String requestBodyStr,
            final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/trip/" + tripId + "/update", null, HttpMethod.POST,
                requestBodyStr, null, new AbstractCallback(responseHandler, mResultCodeImpl,
                        String.class, null));
        return this;
    }

    public BackendService changeTripStatus(String tripId, String statusCode,
            final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(), "/services/apexrest/v1/trip/"
                + tripId + "/action/" + statusCode, null, HttpMethod.GET, statusCode, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, Trip.class, null));
        return this;
    }

    public BackendService getPayoutList(final ResponseHandler responseHandler) {
        // A null single-object type together with Payout[].class makes the reply map to an array;
        // the other list methods below follow the same pattern.
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v2/payout/list", null, HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, null, Payout[].class));
        return this;
    }

    public BackendService getPayoutDetail(String id, final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v2/payout/" + id, null, HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, PayoutDetail.class, null));
        return this;
    }

    public BackendService getPaymentList(final ResponseHandler responseHandler) {
        // The three payment states are joined with + in a fixed query string, so this list cannot
        // be filtered by the caller.
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v2/payment/list?type=incomplete+pending+paid", null,
                HttpMethod.GET, null, null, new AbstractCallback(responseHandler, mResultCodeImpl,
                        PaymentList.class, null));
        return this;
    }

    public BackendService getPayment(String id, final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v2/payment/" + id, null, HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, Payment.class, null));
        return this;
    }

    public BackendService updatePayment(String id, String payment,
            final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v2/payment/" + id, null, HttpMethod.PATCH, payment, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, String.class, null));
        return this;
    }

    public BackendService getPaymentItem(String id, String itemId,
            final ResponseHandler responseHandler) {
        // With an empty or null itemId the path ends at /item; otherwise the item id is added. For
        // example, id P1 with itemId E2 gives /services/apexrest/v2/payment/P1/item/E2.
        String URL = "/services/apexrest/v2/payment/" + id + "/item";
        if (StringUtil.isNotNullNorEmpty(itemId))
            URL += "/" + itemId;
        requestWithURL(AppCredentials.getInstance().getServerUrl(), URL, null, HttpMethod.GET,
                null, null, new AbstractCallback(responseHandler, mResultCodeImpl, Expense.class,
                        null));
        return this;
    }

    public BackendService updatePaymentItem(String id, String itemId, String data,
            final ResponseHandler responseHandler) {
        // Builds the path the same way as getPaymentItem, so an empty itemId posts to the /item
        // collection path instead of to a single item.
        String URL = "/services/apexrest/v2/payment/" + id + "/item";
        if (StringUtil.isNotNullNorEmpty(itemId))
            URL += "/" + itemId;
        requestWithURL(AppCredentials.getInstance().getServerUrl(), URL, null, HttpMethod.POST,
                data, null, new AbstractCallback(responseHandler, mResultCodeImpl, String.class,
                        null));
        return this;
    }

    public BackendService deletePaymentItem(String id, String itemId,
            final ResponseHandler responseHandler) {
        // Unlike the get and update item methods, itemId is always appended without a check, so a
        // null itemId ends up as the text null in the path.
        requestWithURL(AppCredentials.getInstance().getServerUrl(), "/services/apexrest/v2/payment/"
                + id + "/item/" + itemId, null, HttpMethod.DELETE, null, null, new AbstractCallback(
                responseHandler, mResultCodeImpl, String.class, null));
        return this;
    }

    public BackendService checkNotifications(final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/driver/notification", null, HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, String.class, null));
        return this;
    }

    public BackendService getVehicleInfo(String vinNumber, final ResponseHandler responseHandler) {
        // Starts empty so that a failure while building the JSON is caught by the check below.
        String requestParams = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Under org.json, putting a null value removes the key, so a null VIN produces {} and
            // that body is still sent.
            jsonObject.put("vin", vinNumber);
            requestParams = jsonObject.toString();
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage(), e);
        }
        // When the body could not be built, no request is made and the handler is never called,
        // yet this is still returned.
        if (StringUtil.isNotNullNorEmpty(requestParams)) {
            requestWithURL(AppCredentials.getInstance().getServerUrl(), "/services/apexrest/v1/vin",
                    null, HttpMethod.POST, requestParams, null, new AbstractCallback(
                            responseHandler, mResultCodeImpl, ActionSheet.class, null));
        }
        return this;
    }

    public BackendService updateVehicleInfo(String requestParams,
            final ResponseHandler responseHandler) {
        // A null or empty body is skipped silently, with no request and no callback, so the caller
        // gets no reply in that case.
        if (StringUtil.isNotNullNorEmpty(requestParams)) {
            requestWithURL(AppCredentials.getInstance().getServerUrl(), "/services/apexrest/v1/vin",
                    null, HttpMethod.POST, requestParams, null, new AbstractCallback(
                            responseHandler, mResultCodeImpl, ActionSheet.class, null));
        }
        return this;
    }

    public BackendService getDriverRelationShip(final ResponseHandler responseHandler) {
        Map<String, Object> queryParams = new HashMap<>();
        // The relationship type is fixed to business, so other relationship types cannot be
        // requested through this method.
        queryParams.put("type", "business");
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/driver/relationships", queryParams, HttpMethod.GET, null,
                null, new AbstractCallback(responseHandler, mResultCodeImpl,
                        DriverRelationShip.class, null));
        return this;
    }

    public BackendService updateDriverRelationShip(String requestParams,
            final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/driver/relationships", null, HttpMethod.POST, requestParams,
                null, new AbstractCallback(responseHandler, mResultCodeImpl,
                        DriverRelationShip.class, null));
        return this;
    }

    public BackendService getRideShareStatus(String integrationId,
            final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/rideshare/" + integrationId, null, HttpMethod.GET, null,
                null, new AbstractCallback(responseHandler, mResultCodeImpl, RideShare.class,
                        null));
        return this;
    }

    public BackendService requestRideShareStatus(String requestParams,
            final ResponseHandler responseHandler) {
        // The trailing slash matters here: getRideShareStatus reads from the same prefix with an
        // integration id appended, while this method posts to the bare collection path.
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/rideshare/", null, HttpMethod.POST, requestParams, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, RideShare.class, null));
        return this;
    }

    public BackendService getDealerTripList(String status, final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/dealer/trip/list/" + status, null, HttpMethod.GET, null,
                null, new AbstractCallback(responseHandler, mResultCodeImpl, DealerTripList.class,
                        null));
        return this;
    }

    public BackendService getDealerLocation(String locationId,
            final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/dealer/location/" + locationId, null, HttpMethod.GET, null,
                null, new AbstractCallback(responseHandler, mResultCodeImpl, DealerLocation.class,
                        null));
        return this;
    }

    public BackendService getDealerLocations(final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/dealer/location/list", null, HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, null,
                        DealerLocation[].class));
        return this;
    }

    public BackendService getCounters(final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/counters", null, HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, Counter.class, null));
        return this;
    }

    public BackendService getHome(final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(), "/services/apexrest/v1/home",
                null, HttpMethod.GET, null, null, new AbstractCallback(responseHandler,
                        mResultCodeImpl, Home.class, null));
        return this;
    }

    public BackendService updateDealerLocation(String id, DealerLocation dealerLocation,
            final ResponseHandler responseHandler) {
        String URL = "/services/apexrest/v1/dealer/location";
        // An empty or null id posts to the bare location path; otherwise the id is appended. The
        // model object itself is passed as the body and serialised by requestWithURL.
        if (StringUtil.isNotNullNorEmpty(id))
            URL += "/" + id;
        requestWithURL(AppCredentials.getInstance().getServerUrl(), URL, null, HttpMethod.POST,
                dealerLocation, null, new AbstractCallback(responseHandler, mResultCodeImpl,
                        DealerLocation.class, null));
        return this;
    }

    public BackendService getDealerActivities(String category,
            final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/dealer/activity/list/" + category, null, HttpMethod.GET,
                null, null, new AbstractCallback(responseHandler, mResultCodeImpl,
                        DealerActivities.class, null));
        return this;
    }

    public BackendService getDealerActivity(String id, final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/dealer/activity/" + id, null, HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, DealerActivity.class, null));
        return this;
    }

    public BackendService updateDealerActivity(String id, DealerActivity dealerActivity,
            final ResponseHandler responseHandler) {
        String URL = "/services/apexrest/v1/dealer/activity";
        // Same path rule as updateDealerLocation; the reply is taken as a plain String rather than
        // a DealerActivity.
        if (StringUtil.isNotNullNorEmpty(id))
            URL += "/" + id;
        requestWithURL(AppCredentials.getInstance().getServerUrl(), URL, null, HttpMethod.POST,
                dealerActivity, null, new AbstractCallback(responseHandler, mResultCodeImpl,
                        String.class, null));
        return this;
    }

    public BackendService getDealerEmployee(String id, final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/dealer/employee/" + id, null, HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, DealerEmployee.class, null));
        return this;
    }

    public BackendService getDealerEmployees(final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v1/dealer/employee/list", null, HttpMethod.GET, null, null,
                new AbstractCallback(responseHandler, mResultCodeImpl, null,
                        DealerEmployee[].class));
        return this;
    }

    public BackendService updateLicencePlate(String image, final ResponseHandler responseHandler) {
        // The base URL is empty and the path is a full absolute URL, so this request goes to an
        // outside plate-recognition service instead of the app's own server. The image string is
        // sent as the POST body.
        requestWithURL("",
                "https://api.openalpr.com/v2/recognize_bytes?recognize_vehicle=1&country=us&secret_key=YOUR_OPENALPR_SECRET_KEY&topn=1",
                null, HttpMethod.POST, image, null, new AbstractCallback(
                responseHandler, mResultCodeImpl, OpenALPR.class, null));
        return this;
    }

    public BackendService getEmployeeActionInfo(String action,
            final ResponseHandler responseHandler) {
        requestWithURL(AppCredentials.getInstance().getServerUrl(),
                "/services/apexrest/v2/employeeactions/" + action, null, HttpMethod.GET, null,
                null, new AbstractCallback(responseHandler, mResultCodeImpl, Result.class, null));
        return this;
    }

}
