package com.albelix.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.startup.AppInitializer;

import com.albelix.aws.AWSConfig;
import com.albelix.aws.DevTokenManager;
import com.albelix.config.Config;
import com.albelix.legend.LegendAzureLoginActivity;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.stubserver.StubServer;

import net.danlew.android.joda.JodaTimeInitializer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tests' harness: a fresh server stand-in per test with the app's settings pointed at it, a
 * wait that runs the main looper, and the seeded member signed in.
 */
public final class StandIn {

    private static StubServer current;

    private StandIn() {
    }

    /** Starts a fresh StubServer (stopping the previous one) and points Config and Preferences at it. */
    public static StubServer start() {
        if (current != null) {
            current.stop();
        }
        try {
            current = StubServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // Each test is a fresh app process: the process-wide singletons start again.
        // (named, so that a test compiles only the classes it uses)
        forget("com.albelix.aws.AWSConfig", "instance", null);
        forget("com.albelix.aws.DevTokenManager", "instance", null);
        forget("com.albelix.utils.LicenceCheckManager", "instance", null);
        forget("com.albelix.utils.PendingTasksManager", "instance", null);
        forget("com.albelix.utils.AppSyncClientFactory", "client", null);
        forget("com.albelix.utils.AppSyncConversationMessageProvider", "sharedInstance", null);
        forget("com.albelix.utils.MFBookingHandleForceLogout", "isForceLogoutCalled", false);
        // the AWS SDK's in-memory copy of its credentials store (Robolectric has no key store to persist it)
        try {
            Field cache = Class.forName("com.amazonaws.internal.keyvaluestore.AWSKeyValueStore").getDeclaredField("cacheFactory");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Context ctx = RuntimeEnvironment.getApplication();
        try {
            // Robolectric creates no manifest providers: Joda's time zones are set up here
            AppInitializer.getInstance(ctx).initializeComponent(JodaTimeInitializer.class);
        } catch (RuntimeException | LinkageError e) {
            // a build without the libraries' R classes (the quick dev tools); Maven's build has them
        }
        String url = current.url();
        ctx.getSharedPreferences(App.CONFIG, Context.MODE_PRIVATE).edit()
                .putString(Config.KEY_SL_PRIVATE_URL, url + "/sl")
                .putString(Config.KEY_SL_API_URL, url + "/sl")
                .putString(Config.KEY_SL_PUBLIC_AUTH_URL, url + "/auth")
                .putString(Config.KEY_GS_API, url + "/gs")
                .putString(Config.KEY_LEGEND_BASE_URL, url + "/legend")
                .putString(Config.KEY_APP_SYNC_URL, url + "/graphql")
                .putString(Config.KEY_COGNITO_URL, url + "/cognito")
                .putString(Config.KEY_APP_CENTER_LOG_URL, url + "/appcenter")
                .commit();
        ctx.getSharedPreferences(Preferences.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("settings_server_url", url + "/mf")
                .commit();
        return current;
    }

    private static void forget(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ClassNotFoundException e) {
            // not part of this test's build
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after about 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts the Legend credentials to the stand-in's sign-in page, as the member does in the sign-in's web view, and returns where it sends the browser. */
    public static String legendSignInPage(String username, String password) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(current.url() + "/legend/oauth/authorize").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + username + "&password=" + password + "&redirect_uri=" + LegendAzureLoginActivity.REDIRECT_URI).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            Matcher m = Pattern.compile("url=([^']+)'").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) {
                throw new AssertionError("no redirect");
            }
            return m.group(1);
        }
    }

    /** The seeded member's id (seed/core.json "member"). */
    public static String memberId() {
        try {
            return StubServer.seed("core").getJSONObject("member").getString("id");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the seeded member in on this device: the app's own AppUser, saved (and the previous credentials dropped) as CreateUserApi does. */
    public static AppUser signIn() {
        AppUser user = new AppUser();
        String accountId = Config.getCurrentAccountId();
        user.setAccountId(accountId);
        user.setProviderId("mf-" + accountId);
        user.setMemberId(memberId());
        user.setProviderType("mf");
        user.save();
        AWSConfig.getInstance().clearCredentials();
        DevTokenManager.getInstance().removeAWSCredentialsFromRealm();
        Config.getInstance().clearUser();
        return AppUser.getMFUserForCurrentAccount();
    }
}
