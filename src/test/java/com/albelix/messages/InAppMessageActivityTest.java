package com.albelix.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelix.inappMessage.InAppMessageActivity;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.R;
import com.albelix.personalComm.PCMessage;
import com.albelix.stubserver.CoreApi;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;
import com.albelix.utils.MFRouter;
import com.amazonaws.amplify.generated.graphql.OnCreateInappMessageForUserSubscription;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The in-app message popup, its parts and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class InAppMessageActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandIn.start();
        // Signs a member in so the message can be addressed to StandIn.memberId and its events can
        // be logged for that member.
        StandIn.signIn();
        app = RuntimeEnvironment.getApplication();
        // the screen the message pops up over
        Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * Fills the generated subscription class in its constructor order: message id m1, the given
     * parts, a fixed created time, sender "club", the signed-in member, campaign camp-1 and the
     * type, with nulls for fields the popup is not tested on. The same type is also passed as the
     * intent extra the screen reads.
     */
    private InAppMessageActivity open(String type, String parts) {
        PCMessage message = new PCMessage(new OnCreateInappMessageForUserSubscription.OnCreateInappMessageForUser(
                "InappMessage", "m1", parts, "2026-03-01T10:00:00.000Z", "club", StandIn.memberId(), null, "camp-1",
                null, null, type));
        Intent intent = new Intent(app, InAppMessageActivity.class)
                .putExtra("PCMessage_PARCEL_KEY", Parcels.wrap(PCMessage.class, message))
                .putExtra(InAppMessageActivity.IN_APP_MESSAGE_TYPE_PARCEL_KEY, type);
        return Robolectric.buildActivity(InAppMessageActivity.class, intent).setup().get();
    }

    /**
     * Collects the text of the content area's direct TextView children only; Button extends
     * TextView, so button labels are collected as well, while images and nested views are not.
     */
    private static List<String> texts(Activity activity) {
        LinearLayout content = activity.findViewById(R.id.mf_message_list_item_contentArea);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first direct child button with this exact label, and fails the test at once
     * rather than returning null.
     */
    private static Button button(Activity activity, String label) {
        LinearLayout content = activity.findViewById(R.id.mf_message_list_item_contentArea);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return (Button) v;
        }
        throw new AssertionError("no button " + label);
    }

    private Intent clickAndGetStarted(String action) throws Exception {
        String parts = new JSONArray().put(new JSONObject().put("type", "Button").put("label", "Go").put("action", action)).toString();
        InAppMessageActivity activity = open("IN_APP_CUSTOM", parts);
        button(activity, "Go").performClick();
        assertTrue(activity.isFinishing());
        // A one-slot array lets the wait's lambda keep the intent it took off the queue, since the
        // lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        StandIn.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private boolean logged(String eventType) {
        for (JSONObject event : new ArrayList<>(CoreApi.of(server).events)) {
            if (event.toString().contains(eventType)) return true;
        }
        return false;
    }

    @Test
    public void customMessageShowsItsPartsAndLogsViewedAndDismissed() throws Exception {
        String parts = new JSONArray()
                .put(new JSONObject().put("type", "Title").put("title", "Spring offer"))
                .put(new JSONObject().put("type", "Text").put("text", "Half price this week").put("alignment", "center"))
                .put(new JSONObject().put("type", "Button").put("label", "Read more").put("action", "https://example.org/offer"))
                .toString();
        InAppMessageActivity activity = open("IN_APP_CUSTOM", parts);

        List<String> texts = texts(activity);
        assertTrue(texts.contains("Spring offer"));
        assertTrue(texts.contains("Half price this week"));
        assertNotNull(button(activity, "Read more"));
        // The viewed event is logged once the popup shows; the dismissed event follows the close
        // button.
        StandIn.await(() -> logged("PC_MESSAGE_VIEWED"));

        activity.findViewById(R.id.inapp_msg_close_button).performClick();
        assertTrue(activity.isFinishing());
        StandIn.await(() -> logged("PC_MESSAGE_DISMISSED"));
    }

    @Test
    public void unknownPartTypesShowTheUnsupportedText() {
        InAppMessageActivity activity = open("IN_APP_CUSTOM", "[{\"type\":\"Video\",\"url\":\"x\"}]");
        // A part type the popup does not render becomes the unsupported-parts text, and the
        // singleton check shows it is the only text in the content area.
        assertEquals(Collections.singletonList(activity.getString(R.string.un_supported_mesage_parts_text)), texts(activity));
    }

    @Test
    public void eachButtonKindDoesItsAction() throws Exception {
        // A tel: action starts ACTION_DIAL with the same URI as data.
        Intent dial = clickAndGetStarted("tel:01234567");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01234567", dial.getDataString());

        Intent mail = clickAndGetStarted("mailto:desk@club.example?subject=Offer");
        // A mailto: action is wrapped in a chooser; the inner ACTION_SENDTO carries the address in
        // the EXTRA_EMAIL array and the subject query value in EXTRA_SUBJECT.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("desk@club.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Offer", send.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent web = clickAndGetStarted("https://example.org/offer");
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        WebModule page = Parcels.unwrap(web.getParcelableExtra(Module.PARCEL_KEY));
        assertEquals("https://example.org/offer", page.getWebViewUrl());

        // deep and universal links are resolved on the server and open the module they name
        WebModule timetable = new WebModule();
        timetable.setId(77L);
        timetable.setName("Timetable");
        timetable.setType(Module.ModuleType.WEB_VIEW);
        timetable.setWebViewUrl(server.url() + "/web/timetable");
        MFRouter.setModules(Collections.singletonList(timetable));
        for (String link : new String[]{"albelix://module/77", "https://links.albelix.com/module/77"}) {
            Intent module = clickAndGetStarted(link);
            assertEquals(ActivityWebView.class.getName(), module.getComponent().getClassName());
            WebModule opened = Parcels.unwrap(module.getParcelableExtra(Module.PARCEL_KEY));
            assertEquals(server.url() + "/web/timetable", opened.getWebViewUrl());
        }
        assertTrue(server.log().contains("GET /mf/deepLink/info"));
        // Clears the router's module list set above.
        MFRouter.setModules(null);
    }

    @Test
    public void anActionTheAppCannotOpenShowsAnError() throws Exception {
        String parts = new JSONArray().put(new JSONObject().put("type", "Button").put("label", "Go").put("action", "sms:123")).toString();
        InAppMessageActivity activity = open("IN_APP_CUSTOM", parts);
        button(activity, "Go").performClick();
        // The alert is read straight after the click with no wait, so the unhandled sms: scheme
        // gets its deep-link error title on the same pass, while the failure event is awaited.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.DEEP_LINK_API_ERROR_TITLE), shadowOf(dialog).getTitle().toString());
        StandIn.await(() -> logged("PC_MESSAGE_ACTION_FAILED"));
    }

    @Test
    public void bannerImageTapDoesItsAction() throws Exception {
        String parts = new JSONArray().put(new JSONObject().put("type", "Image").put("thumb", server.url() + "/img/banner.png")
                .put("width", 300).put("height", 200).put("action", "tel:999")).toString();
        InAppMessageActivity activity = open("IN_APP_BANNER", parts);
        LinearLayout content = activity.findViewById(R.id.mf_message_list_item_contentArea);
        // A banner with a single image part has exactly one child, and tapping it runs the image's
        // own tel: action.
        assertEquals(1, content.getChildCount());
        content.getChildAt(0).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        // a custom message's image without an action opens the image preview
        String custom = new JSONArray().put(new JSONObject().put("type", "Image").put("thumb", server.url() + "/img/banner.png")
                .put("url", server.url() + "/img/full.png").put("width", 300).put("height", 200)).toString();
        InAppMessageActivity message = open("IN_APP_CUSTOM", custom);
        LinearLayout shown = message.findViewById(R.id.mf_message_list_item_contentArea);
        // The custom message's image is taken as the last child; with no action, a tap opens the
        // image preview with the full "url" value rather than the thumb.
        shown.getChildAt(shown.getChildCount() - 1).performClick();
        Intent preview = shadowOf(message).getNextStartedActivity();
        assertEquals(com.albelix.personalComm.ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(server.url() + "/img/full.png", preview.getStringExtra("mf_message_IMAGE_URL"));
    }

    /** Taps a custom-action button and opens the CUSTOM_ACTION popup it starts. */
    private InAppMessageActivity customAction(String action) throws Exception {
        // An ActionButton part carries the action name, its params, and two part templates, one
        // for success and one for failure. The tap starts a second InAppMessageActivity of type
        // CUSTOM_ACTION, which the helper builds from that intent itself, as Robolectric records
        // started activities without launching them.
        JSONObject part = new JSONObject().put("type", "ActionButton").put("label", "Claim").put("action", action)
                .put("params", new JSONObject().put("offerId", "o1"))
                .put("messageTemplates", new JSONObject()
                        .put("success", new JSONArray().put(new JSONObject().put("type", "Title").put("title", "Pass claimed")))
                        .put("failure", new JSONArray().put(new JSONObject().put("type", "Title").put("title", "Already claimed"))));
        InAppMessageActivity offer = open("IN_APP_CUSTOM", new JSONArray().put(part).toString());
        button(offer, "Claim").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("CUSTOM_ACTION", started.getStringExtra(InAppMessageActivity.IN_APP_MESSAGE_TYPE_PARCEL_KEY));
        return Robolectric.buildActivity(InAppMessageActivity.class, started).setup().get();
    }

    @Test
    public void customActionShowsThePartsItReturns() throws Exception {
        InAppMessageActivity first = customAction("claimOffer");
        StandIn.await(() -> texts(first).contains("Pass claimed"));
        InAppMessageActivity second = customAction("claimOffer");
        StandIn.await(() -> texts(second).contains("Already claimed"));

        InAppMessageActivity unknown = customAction("launchRocket");
        StandIn.await(() -> texts(unknown).contains(unknown.getString(R.string.mf_common_error_description)));
        StandIn.await(() -> logged("PC_MESSAGE_ACTION_FAILED"));
    }
}
