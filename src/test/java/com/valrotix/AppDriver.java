package com.valrotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * Drives the app under Robolectric the way a person and Android would: starts the backend stand-in, launches activities,
 * follows each activity the app starts next, types, clicks, plays the browser's part of the sign-in, and shows the screen.
 * Shared by StartApp and the tests.
 */
public class AppDriver {
    private static BackendServer sServer;
    public Activity current;
    private final java.util.List<Activity> screens = new java.util.ArrayList<>();

    /**
     * The backend stand-in's URL: started once per JVM on the port that res/xml/servers.xml names, and set back to its
     * starting data for every later caller (each test starts from the same data).
     */
    public static String backend() throws Exception {
        newProcess();
        if (System.getProperty("backend.url") == null) {
            System.setProperty("backend.url", BackendServer.start(serverPort()).url());
        } else {
            HttpURLConnection reset = (HttpURLConnection) new URL(System.getProperty("backend.url") + "/__admin/reset").openConnection();
            reset.setRequestMethod("POST");
            read(reset.getInputStream());
        }
        return System.getProperty("backend.url");
    }

    private static final java.util.Map<java.lang.reflect.Field, Object> sInitialStatics = new java.util.HashMap<>();

    /**
     * Robolectric keeps the app's classes loaded from one test to the next, where Android would start a new process:
     * sets the static fields of the app's classes back to a new process's values (plain values and arrays as first loaded,
     * collections emptied, other objects dropped; the application's own fields stay, its onCreate has just set them).
     */
    private static void newProcess() throws Exception {
        if (sInitialStatics.isEmpty()) {
            java.nio.file.Path root = java.nio.file.Paths.get("target/classes");
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(root.resolve("com/valrotix"))) {
                for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                    String name = root.relativize(f).toString();
                    if (!name.endsWith(".class")) continue;
                    snapshot(Class.forName(name.replace('/', '.').replace(".class", ""), false, AppDriver.class.getClassLoader()));
                }
            }
            // the library class that keeps the process's file roots (each test has its own)
            snapshot(androidx.core.content.FileProvider.class);
            return;
        }
        for (java.util.Map.Entry<java.lang.reflect.Field, Object> e : sInitialStatics.entrySet()) {
            java.lang.reflect.Field field = e.getKey();
            Object now = field.get(null);
            if (now instanceof java.util.Collection && now == e.getValue()) {
                ((java.util.Collection<?>) now).clear();
            } else if (now instanceof java.util.Map && now == e.getValue()) {
                ((java.util.Map<?, ?>) now).clear();
            } else if (field.getType().isPrimitive() || field.getType().isArray() || now instanceof String || now instanceof Number || now instanceof Boolean
                    || e.getValue() instanceof String || e.getValue() instanceof Number || e.getValue() instanceof Boolean) {
                field.set(null, e.getValue());
            } else if (field.getDeclaringClass() != ValroTixApplication.class) {
                field.set(null, null);
            }
        }
    }

    /** The port of the login server that res/xml/servers.xml names: the one setting the app and the stand-in share. */
    private static int serverPort() throws Exception {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        android.content.res.XmlResourceParser xml = res.getXml(res.getIdentifier("servers", "xml",
                RuntimeEnvironment.getApplication().getPackageName()));
        while (xml.next() != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
            if (xml.getEventType() == org.xmlpull.v1.XmlPullParser.START_TAG && xml.getAttributeValue(null, "url") != null) {
                return new URL(xml.getAttributeValue(null, "url")).getPort();
            }
        }
        throw new IllegalStateException("no server in res/xml/servers.xml");
    }

    private static void snapshot(Class<?> c) throws Exception {
        for (java.lang.reflect.Field field : c.getDeclaredFields()) {
            int m = field.getModifiers();
            if (!java.lang.reflect.Modifier.isStatic(m) || java.lang.reflect.Modifier.isFinal(m) || field.isSynthetic()) continue;
            field.setAccessible(true);
            sInitialStatics.put(field, field.get(null));
        }
    }

    /** A fresh start of the app, signed in through the login screen as this user; the screen the app shows then. */
    public Activity signedIn(String user, String password) throws Exception {
        launch(com.valrotix.activities.MainActivity.class);
        return signIn(user, password);
    }

    public <T extends Activity> T launch(Class<T> activityClass) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup().visible();
            current = controller.get();
            screens.add(current);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        settle();
        return (T) current;
    }

    /** Runs the main looper while answers from the backend arrive, then follows each activity the app started. */
    public Activity settle() {
        // until the app's calls have had their replies (at most 20 s), and a little longer
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 25 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = callsInFlight() == 0 ? quiet + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the next of the app's own screens that was started (others, such as the permission dialog, are passed over)
        for (Intent next; (next = nextStarted()) != null; ) {
            if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                return launch(next);
            }
        }
        return current;
    }

    private static int callsInFlight() {
        okhttp3.OkHttpClient client = org.robolectric.util.ReflectionHelpers.getStaticField(com.valrotix.network.Server.class, "sOkHttpClient");
        return client == null ? 0 : client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
    }

    private Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null && current != null ? shadowOf(current).getNextStartedActivity() : next;
    }

    /** The view with this id name in the dialog on top, else in the current screen. */
    public View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (v == null) {
            v = current.findViewById(id);
        }
        if (v == null) {
            throw new AssertionError("no view " + idName + " on " + current.getClass().getSimpleName());
        }
        return v;
    }

    public Activity click(String idName) {
        find(idName).performClick();
        return settle();
    }

    public void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        settle();
    }

    /**
     * Plays the browser's part of the sign-in: fetches the page the login WebView was asked to load, posts the user name
     * and password like a browser, and hands the redirect URL to the app's own WebViewClient.
     */
    public Activity signIn(String user, String password) throws Exception {
        WebView webView = findWebView(current.getWindow().getDecorView());
        String page = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        String html = read(form.getInputStream());
        Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(html);
        String target = action.find() ? new URL(new URL(page), action.group(1).replace("&amp;", "&")).toString() : page;
        StringBuilder query = new StringBuilder("username=" + URLEncoder.encode(user, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) {
            query.append('&').append(hidden.group(1)).append('=')
                    .append(URLEncoder.encode(hidden.group(2).replace("&amp;", "&"), "UTF-8"));
        }
        boolean get = Pattern.compile("<form[^>]*method=\"GET\"", Pattern.CASE_INSENSITIVE).matcher(html).find();
        HttpURLConnection post = (HttpURLConnection) new URL(get ? target.replaceAll("\\?.*", "") + "?" + query : target).openConnection();
        post.setInstanceFollowRedirects(false);
        if (!get) {
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = post.getOutputStream()) {
                out.write(query.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        String location = post.getHeaderField("Location");
        if (location == null) {
            // the login page again, with its error: the WebView shows it and nothing else happens
            webView.loadDataWithBaseURL(page, read(post.getInputStream()), "text/html", "UTF-8", null);
            return settle();
        }
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        return settle();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream i = in) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Prints the view tree (class, id, text) of the screen now showing, with the dialog on top, and writes it as a PNG. */
    public void show(String png) throws Exception {
        View root = current.getWindow().getDecorView();
        System.out.println("== " + current.getClass().getName());
        dump(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            dump(dialog.getWindow().getDecorView(), "");
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        System.out.println("screen " + root.getWidth() + "x" + root.getHeight() + " -> " + png);
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    /** Sends a request to the backend stand-in with the app's access token; the reply's body. */
    public static String http(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("backend.url") + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + com.valrotix.utils.AppCredentials.getInstance().accessToken);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return read(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream());
    }

    /** Back to an activity under the one that finished (or just away and back): pauses and resumes it. */
    public Activity resume(Activity activity) {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "back"));
        current = activity;
        return settle();
    }

    /** The screen Android shows once the current one has finished: the newest one under it still open. */
    public Activity below() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i) != current && !screens.get(i).isFinishing()) return screens.get(i);
        }
        return null;
    }

    /** Presses back: on the dialog on top if one shows, else on the screen. */
    public Activity back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
        else current.onBackPressed();
        return settle();
    }

    /** Clicks the shown text like a finger would: the nearest view around the first visible text containing it that takes clicks. */
    public Activity clickText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
        if (v == null) v = findText(current.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no text \"" + text + "\" on " + current.getClass().getSimpleName());
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        return settle();
    }

    /** The first visible view below v whose text contains this text. */
    static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets this many seconds of the app's clock pass (timers, countdowns), then settles. */
    public Activity waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        return settle();
    }

    /**
     * Answers the system's permission prompt on top (the newest unanswered one of the open screens), as the person would,
     * and settles.
     */
    public Activity answerPermissions(boolean allow) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity asker = screens.get(i);
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
            // Android's own flag of a prompt not yet answered
            if (asker.isFinishing() || request == null
                    || !(boolean) org.robolectric.util.ReflectionHelpers.getField(asker, "mHasCurrentPermissionsRequest")) continue;
            int[] results = new int[request.requestedPermissions.length];
            if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
            // the prompt is gone: Android clears the flag as it hands the answer on
            org.robolectric.util.ReflectionHelpers.setField(asker, "mHasCurrentPermissionsRequest", false);
            asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return settle();
        }
        throw new AssertionError("no permission asked on " + current.getClass().getSimpleName());
    }

    /** The alert, chooser or picker dialog on top: its message/list texts, for assertions. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder b = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }
}
