/*
 * Opens the badge list and badge detail screens with an AchievementsModule parcelled into their
 * intents, after a sign-in against a fresh StubServer. Both screens load asynchronously, so each
 * test polls with StandIn.await until text or request counts appear. The image requests in the
 * server log show which badge picture a detail screen chose: grey, outline or coloured.
 */
package com.albelix.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.achievements.presentation.AchievementDetailActivity;
import com.albelix.achievements.presentation.AchievementsListActivity;
import com.albelix.module.AchievementsModule;
import com.albelix.module.Module;
import com.albelix.myfitapplib.R;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The badge list and the badge detail against the server stand-in's badge config.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
    private StubServer server;
    private AchievementsModule module;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.signIn();
        // The module comes from JSON, so the screens are given the same id and type on every run.
        module = new AchievementsModule(new JSONObject("{\"id\":401,\"type\":70,\"name\":\"Achievements\"}"));
    }

    private Intent withModule(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Parcels.wrap is given the concrete class, so the screens get back an AchievementsModule
        // under Module.PARCEL_KEY.
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(AchievementsModule.class, module));
        return intent;
    }

    private AchievementDetailActivity detail(String badgeId) {
        Intent intent = withModule(AchievementDetailActivity.class);
        // This is the same extra key that a tap on a list row puts, as the list test checks.
        intent.putExtra("detail_view_article_id", badgeId);
        return Robolectric.buildActivity(AchievementDetailActivity.class, intent).setup().get();
    }

    /**
     * Counts exact log entries, e.g. imageRequests("swim-10", "outline") counts "GET
     * /achievements/badges/swim-10/outline.bmp". A count rather than a boolean lets the tests
     * assert that an image was fetched exactly once.
     */
    private long imageRequests(String badgeId, String kind) {
        List<String> log = server.log();
        return log.stream().filter(l -> l.equals("GET /achievements/badges/" + badgeId + "/" + kind + ".bmp")).count();
    }

    private static String text(AchievementDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsTheCategoriesAndATapOpensTheBadge() {
        AchievementsListActivity activity = Robolectric.buildActivity(AchievementsListActivity.class, withModule(AchievementsListActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.achievementsRecyclerView);
        // Categories and badges share one adapter: position 0 is the "Swimming" category header
        // and position 1 is its first badge.
        StandIn.await(() -> list.getAdapter().getItemCount() == 5);
        // RecyclerView binds no view holders until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        assertEquals("Swimming", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleTextView)).getText().toString());
        View badgeRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Ten Swims", ((TextView) badgeRow.findViewById(R.id.title)).getText().toString());

        // The click goes to the row's touch view. Robolectric records the resulting start rather
        // than launching the screen.
        badgeRow.findViewById(R.id.achievementTouchView).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AchievementDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("swim-10", started.getStringExtra("detail_view_article_id"));
    }

    @Test
    public void aBadgeNotStartedIsGreyOnePartWayIsOutlineOverColourAndADoneOneIsColoured() {
        AchievementDetailActivity notStarted = detail("swim-50");
        // Both the title and the image request are awaited, because text binding and image loading
        // finish separately.
        StandIn.await(() -> "Fifty Swims".equals(text(notStarted, R.id.title)) && imageRequests("swim-50", "grey") > 0);
        assertEquals("0%", text(notStarted, R.id.progressLabel));
        // At 0% neither the outline nor the coloured image is fetched.
        assertEquals(0, imageRequests("swim-50", "coloured") + imageRequests("swim-50", "outline"));

        AchievementDetailActivity partWay = detail("swim-10");
        // At 40% the coloured image is awaited, and the outline is fetched once alongside it,
        // drawn over it.
        StandIn.await(() -> "40%".equals(text(partWay, R.id.progressLabel)) && imageRequests("swim-10", "coloured") > 0);
        assertEquals(1, imageRequests("swim-10", "outline"));
        assertEquals(0, imageRequests("swim-10", "grey"));
        assertEquals("Your swims", text(partWay, R.id.splitProgressTitleLabel));
        // Two child rows are expected in the split progress list for this badge.
        assertEquals(2, ((LinearLayout) partWay.findViewById(R.id.splitProgressList)).getChildCount());
        assertEquals(View.GONE, partWay.findViewById(R.id.achievedDate).getVisibility());

        AchievementDetailActivity done = detail("class-first");
        // At 100% only the coloured image is fetched, and the achieved date is shown.
        StandIn.await(() -> "100%".equals(text(done, R.id.progressLabel)) && imageRequests("class-first", "coloured") > 0);
        assertEquals(0, imageRequests("class-first", "grey") + imageRequests("class-first", "outline"));
        assertEquals(View.VISIBLE, done.findViewById(R.id.achievedDate).getVisibility());
        assertFalse(text(done, R.id.achievedDate).isEmpty());
    }

    @Test
    public void anUnknownBadgeShowsTheErrorInASnackbar() {
        AchievementDetailActivity activity = detail("no-such-badge");
        StandIn.await(() -> activity.findViewById(R.id.snackbar_text) != null);
        // The snackbar text must be non-empty. The empty title shows that no badge data was bound.
        assertTrue(text(activity, R.id.snackbar_text).length() > 0);
        assertEquals("", text(activity, R.id.title));
    }
}
