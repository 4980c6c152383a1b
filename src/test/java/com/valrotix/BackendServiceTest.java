/*
 * Drives the app's network service through one trip offer from start to end. A signed-in driver
 * fetches the trip list, accepts the first offered trip, fetches the list again to find it among
 * the pending trips, and then sends the same accept a second time. Every request goes through the
 * private call helper. It hands the service a response handler and pumps the main looper until a
 * reply arrives, so the assertions can read the decoded value, HTTP code and message carried by a
 * Result.
 */
package com.valrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrotix.models.Trip;
import com.valrotix.models.TripList;
import com.valrotix.network.BackendService;
import com.valrotix.network.ResponseHandler;
import com.valrotix.network.Result;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's network layer (BackendService on its OkHttp client, over TLS) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendServiceTest {
    @Test
    public void signedInDriverReadsTripsAcceptsOneAndReadsItBackChanged() throws Exception {
        // The backend setup and the sign-in come first; each request below then builds its own
        // BackendService.
        AppDriver.backend();
        new AppDriver().signedIn("driver@valrotix.test", "driver123");

        TripList list = (TripList) call(h -> new BackendService().getTripList(h)).value;
        // The pending trips are grouped in sections, and the first item of the first section is
        // expected to be leg 1 of trip 1001.
        assertEquals("a0U-1001-1", list.pending.sections.get(0).get(0).id);
        Trip offer = list.requests.sections.get(0).get(0);
        assertEquals("Assigned", offer.status);

        // The accept is addressed by the offer's parent trip id, yet the reply is checked against
        // the offer's own id, with the status moved from Assigned to Ready.
        Trip accepted = (Trip) call(h -> new BackendService().changeTripStatus(offer.getParentTripId(), "accept", h)).value;
        assertEquals(offer.id, accepted.id);
        assertEquals("Ready", accepted.status);

        list = (TripList) call(h -> new BackendService().getTripList(h)).value;
        // Once the only offer is accepted, the requests group has no list at all, and the accepted
        // trip appears in the flat pending list.
        assertEquals(null, list.requests.list);
        assertTrue(list.pending.list.stream().anyMatch(t -> t instanceof Trip && offer.id.equals(((Trip) t).id)));
        // The repeat accept uses the offer's own id and must come back through onResponse or
        // onError with code 410 and the backend's message, not as a connection failure.
        Result again = call(h -> new BackendService().changeTripStatus(offer.id, "accept", h));
        assertEquals(410, again.code);
        assertEquals("Trip 1002 is no longer open.", again.responseMessage);
    }

    /** Sends one request as the app does and waits for its reply on the main thread; a reply or error, whichever comes. */
    private static Result call(Consumer<ResponseHandler> request) throws InterruptedException {
        // A one-slot array lets the anonymous handler store the reply that this method reads; it
        // stays null until either callback runs.
        Result[] reply = new Result[1];
        request.accept(new ResponseHandler() {
            @Override
            public void onResponse(Result result) {
                reply[0] = result;
            }

            @Override
            public void onError(Result result) {
                reply[0] = result;
            }

            @Override
            public void onConnectionError() {
                // A connection failure is turned into an assertion failure instead of being left
                // as a null reply.
                throw new AssertionError("no connection to the backend stand-in");
            }
        });
        // Polls at most 500 times at 20 ms, about ten seconds, and idles the main looper on each
        // round so callbacks posted there can run; the loop stops as soon as a reply is set.
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply", reply[0]);
        return reply[0];
    }
}
