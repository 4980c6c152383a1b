package com.valrotix;

import static org.junit.Assert.assertEquals;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.valrotix.activities.LoginActivity;
import com.valrotix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void signedOutStartOpensLogin() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.launch(MainActivity.class);
        assertEquals(LoginActivity.class, app.current.getClass());
    }

    @Test
    public void driverSignInShowsTheDriverTabs() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.signedIn("driver@valrotix.test", "driver123");
        assertEquals(MainActivity.class, app.current.getClass());
        AHBottomNavigation tabs = app.current.findViewById(R.id.navigation);
        assertEquals("Itinerary", tabs.getItem(1).getTitle(app.current));
    }
}
