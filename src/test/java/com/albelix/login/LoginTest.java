package com.albelix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.albelix.blClass.BLLoginActivity;
import com.albelix.config.Config;
import com.albelix.legend.LegendAzureLoginActivity;
import com.albelix.modal.AppUser;
import com.albelix.module.BLModule;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.R;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;
import com.albelix.trainer.TrainerLoginActivity;
import com.albelix.trainer.model.Trainer;
import com.albelix.utils.LicenceCheckManager;

import io.reactivex.observers.TestObserver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The member (BL) login, the staff login and the Legend OAuth sign-in against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
        // Clears any trainer kept by an earlier test, so the staff test's assertNull after a wrong
        // password shows that nothing was stored by that attempt.
        Trainer.remove();
    }

    /**
     * Builds the member-login module with provider id 7 and three buttons whose array order maps
     * to gs_login_btn1, btn2 and btn3: a plain web link, a web link ending in #openexternal, and
     * an oauth link. The id 7 is what the stored user and the oauth intent's providerId are
     * checked against.
     */
    private BLModule blModule() throws Exception {
        String base = server.url();
        return new BLModule(new JSONObject("{\"id\":601,\"type\":22,\"name\":\"Book a Court\",\"identityProviderId\":7,"
                + "\"baseUrl\":\"" + base + "/bl\",\"loginViewTitle\":\"Sign in to book\",\"buttons\":["
                + "{\"label\":\"Forgot PIN\",\"url\":\"" + base + "/web/forgot\",\"type\":\"web\"},"
                + "{\"label\":\"Join\",\"url\":\"" + base + "/web/join#openexternal\",\"type\":\"web\"},"
                + "{\"label\":\"Sign in with Legend\",\"url\":\"" + base + "/legend/oauth/authorize\",\"type\":\"oauth\"}]}"));
    }

    private BLLoginActivity openBlLogin() throws Exception {
        return openBlLogin(new Intent(RuntimeEnvironment.getApplication(), BLLoginActivity.class));
    }

    /**
     * Adds the module to the caller's intent, so extras the caller set first, such as the
     * licence-check flag, travel with it; setup() takes the activity through create, start and
     * resume.
     */
    private BLLoginActivity openBlLogin(Intent intent) throws Exception {
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(BLModule.class, blModule()));
        return Robolectric.buildActivity(BLLoginActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields before the click, so the screen's checks see both values; the same ids
     * serve the member and the staff screens.
     */
    private static void submit(Activity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.gs_login_username)).setText(username);
        ((EditText) activity.findViewById(R.id.gs_login_password)).setText(password);
        activity.findViewById(R.id.gs_login_btn_login).performClick();
    }

    @Test
    public void theMemberLoginSignsAKnownMemberInAndClosesWithSuccess() throws Exception {
        // Opened for a waiting licence check, which hears of the login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BLLoginActivity.class);
        // Marks the login as opened for a waiting licence check, which is what makes it report
        // through Config's loggedInSuccessfully.
        intent.putExtra(LicenceCheckManager.LICENCE_CHECK_ACTION, true);
        // Subscribes before the screen opens, so a value sent during login is caught;
        // assertValue(true) later needs exactly one value, and it must be true.
        TestObserver<Boolean> licence = Config.getInstance().loggedInSuccessfully.test();
        BLLoginActivity activity = openBlLogin(intent);
        submit(activity, "ann.lee", "gs-pass-1");
        StandIn.await(activity::isFinishing);
        licence.assertValue(true);
        assertEquals(BaseLoginActivity.LOGIN_RESULT_SUCCESS, shadowOf(activity).getResultCode());
        // The member is looked up by the provider id "7" taken from identityProviderId in
        // blModule.
        AppUser user = AppUser.getUserByProviderId("7");
        assertEquals("7001", user.getMemberId());
        assertEquals("gs-token-7001", user.getToken());
        assertTrue(server.log().contains("POST /gs/api/userAccount"));
    }

    @Test
    public void aWrongPasswordShowsTheLoginErrorAndAnEmptyFieldSendsNothing() throws Exception {
        BLLoginActivity activity = openBlLogin();
        // An empty username and then an empty password each give their own mandatory-field toast,
        // and the log check below proves neither attempt sent a login request.
        submit(activity, "", "gs-pass-1");
        assertEquals(activity.getString(R.string.gs_activity_login_username_mandatory_error), ShadowToast.getTextOfLatestToast());
        submit(activity, "ann.lee", "");
        assertEquals(activity.getString(R.string.gs_activity_login_password_mandatory_error), ShadowToast.getTextOfLatestToast());
        assertFalse(server.log().contains("POST /bl/api/login"));

        submit(activity, "ann.lee", "wrong");
        StandIn.await(() -> activity.getFragmentManager().findFragmentByTag("loginError") != null);
        BaseLoginActivity.LoginErrorDialog dialog = (BaseLoginActivity.LoginErrorDialog) activity.getFragmentManager().findFragmentByTag("loginError");
        assertEquals("The membership number or PIN is not right.", dialog.getArguments().getString("message"));
        assertFalse(activity.isFinishing());
        assertNull(AppUser.getUserByProviderId("7"));
    }

    /**
     * Each button type opens a different target: a web button starts ActivityWebView with a
     * WebModule holding its URL, a URL ending in #openexternal starts ACTION_VIEW with that URL as
     * data, and an oauth button starts the sign-in activity with providerId "7".
     */
    @Test
    public void eachExtraButtonOpensItsTarget() throws Exception {
        BLLoginActivity activity = openBlLogin();
        Button web = activity.findViewById(R.id.gs_login_btn1);
        assertEquals("Forgot PIN", web.getText().toString());
        web.performClick();
        // getNextStartedActivity takes the intent off the queue, so each later call returns only
        // the intent of the next click.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/web/forgot", ((WebModule) Parcels.unwrap(page.getParcelableExtra(Module.PARCEL_KEY))).getWebViewUrl());

        activity.findViewById(R.id.gs_login_btn2).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/web/join#openexternal", browser.getDataString());

        activity.findViewById(R.id.gs_login_btn3).performClick();
        Intent oauth = shadowOf(activity).getNextStartedActivity();
        assertEquals(LegendAzureLoginActivity.class.getName(), oauth.getComponent().getClassName());
        assertEquals("7", oauth.getStringExtra("providerId"));
    }

    /**
     * Reads the text of the latest dialog's standard message view; both the staff screen and the
     * OAuth screen report errors through such a dialog.
     */
    private static String dialogMessage() {
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private TrainerLoginActivity openStaffLogin() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainerLoginActivity.class);
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(Module.class, new Module(new JSONObject("{\"id\":201,\"type\":25,\"name\":\"Timetable\"}"))));
        TrainerLoginActivity activity = Robolectric.buildActivity(TrainerLoginActivity.class, intent).setup().get();
        // Waits for the username hint to turn into the staff label, so the button text asserted
        // next is read only after the screen has applied its labels.
        StandIn.await(() -> "Staff user name".equals(String.valueOf(((EditText) activity.findViewById(R.id.gs_login_username)).getHint())));
        return activity;
    }

    @Test
    public void theStaffLoginUsesTheAccountsLabelsAndSignsTheTrainerIn() throws Exception {
        TrainerLoginActivity activity = openStaffLogin();
        assertEquals("Sign in", ((Button) activity.findViewById(R.id.gs_login_btn_login)).getText().toString());

        submit(activity, "coach.kim", "wrong");
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("The user name or password is not right.", dialogMessage());
        assertNull(Trainer.getFromLocalStore());

        // Clears the latest dialog so the next wait stops on the success dialog, not on the error
        // dialog still held from the wrong attempt.
        ShadowDialog.reset();
        submit(activity, "coach.kim", "staff-pass-1");
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.mf_trainer_login_success_description), dialogMessage());
        assertEquals("coach.kim", Trainer.getFromLocalStore().getUsername());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(activity::isFinishing);
        assertEquals(BaseLoginActivity.LOGIN_RESULT_SUCCESS, shadowOf(activity).getResultCode());
    }

    @Test
    public void staffLoginCallOpensTheBlLogin() throws Exception {
        // A bare activity serves as host so the intent started by call can be read from its
        // shadow; given a BLModule, call starts the member login.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TrainerLoginActivity.call(host, blModule(), null);
        assertEquals(BLLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLegendSignInStoresTheMemberFromTheRedirectCode() throws Exception {
        // The client key and token URL go into Config before the screen opens, because the web
        // view's first load is the authorize URL with client_id added, as the startsWith check
        // shows.
        Config.getInstance().setLegendClientkey("southdowns-legend-app");
        Config.getInstance().setLegendAccessTokenUrl(server.url() + "/legend/oauth/token");
        WebModule page = new WebModule();
        page.setName("Sign in with Legend");
        page.setWebViewUrl(server.url() + "/legend/oauth/authorize");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegendAzureLoginActivity.class);
        intent.putExtra("providerId", "legend-1");
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(WebModule.class, page));
        LegendAzureLoginActivity activity = Robolectric.buildActivity(LegendAzureLoginActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.legend_azure_webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.url() + "/legend/oauth/authorize?client_id=southdowns-legend-app"));

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, StandIn.legendSignInPage("sam.carter", "wrong"));
        // Runs the main looper's queued work so the error dialog exists before its message is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("The user name or password is not right.", dialogMessage());
        assertFalse(activity.isFinishing());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, StandIn.legendSignInPage("sam.carter", "sam-legend-pass"));
        StandIn.await(activity::isFinishing);
        assertEquals(BaseLoginActivity.LOGIN_RESULT_SUCCESS, shadowOf(activity).getResultCode());
        // The member is stored under "legend-1", the providerId extra given to the screen, not
        // under the module's provider id.
        assertEquals("L-5001", AppUser.getUserByProviderId("legend-1").getMemberId());
    }
}
