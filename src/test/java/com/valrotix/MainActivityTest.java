package com.valrotix;

import static org.junit.Assert.assertEquals;

import com.valrotix.activities.LoginActivity;
import com.valrotix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void signedOutStartOpensLogin() {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.launch(MainActivity.class);
        assertEquals(LoginActivity.class, app.current.getClass());
    }
}
