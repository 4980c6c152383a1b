package com.valrotix;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valrotix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric against the backend stand-in, as Android would, and saves the screen as a PNG.
 * Not matched by surefire's default includes, so plain "mvn test" skips it:
 *   mvn -q test -Dtest=StartApp [-Dlogin=user:password] [-Dtype=id:text,id2:text] [-Dclick=a,text:Shown text,wait:seconds,permission:allow|deny,back,b] [-Dpng=target/screen.png]
 *   [-Dactivity=<class>[,<class2>] [-Dextra=key:value,key2:value2]] [-Dfragment=<class>]
 * -Dlogin plays the browser's part of the sign-in on the login screen; -Dactivity starts those activities from their Intents,
 * each on top of the last; -Dfragment shows that fragment in MainActivity the way the app shows its tabs. A screen that a
 * click finishes gives way to the one under it; the latest toast is printed after the screen's views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.launch(MainActivity.class);
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            int colon = login.indexOf(':');
            app.signIn(login.substring(0, colon), login.substring(colon + 1));
        }
        for (String activity : System.getProperty("activity", "").split(",")) {
            if (activity.isEmpty()) continue;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(activity));
            for (String extra : System.getProperty("extra", "").split(",")) {
                if (extra.isEmpty()) continue;
                int colon = extra.indexOf(':');
                intent.putExtra(extra.substring(0, colon), extra.substring(colon + 1));
            }
            app.launch(intent);
        }
        String fragment = System.getProperty("fragment", "");
        if (!fragment.isEmpty()) {
            Fragment f = (Fragment) Class.forName(fragment).getDeclaredConstructor().newInstance();
            ((MainActivity) app.current).replaceFragment(f, f.getClass().getSimpleName(), true);
            app.settle();
        }
        for (String entry : System.getProperty("type", "").split(",")) {
            if (entry.isEmpty()) continue;
            int colon = entry.indexOf(':');
            app.type(entry.substring(0, colon), entry.substring(colon + 1));
        }
        for (String name : System.getProperty("click", "").split(",")) {
            if (name.startsWith("text:")) app.clickText(name.substring(5));
            else if (name.startsWith("wait:")) app.waitSeconds(Integer.parseInt(name.substring(5)));
            else if (name.startsWith("permission:")) app.answerPermissions(name.equals("permission:allow"));
            else if (name.equals("back")) app.back();
            else if (!name.isEmpty()) app.click(name);
            if (app.current.isFinishing() && app.below() != null) app.resume(app.below());
        }
        app.show(System.getProperty("png", "target/screen.png"));
    }
}
