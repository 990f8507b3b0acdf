/*
 * Robolectric tests of the schedule list screen in its two layouts: LIST, a single page with every
 * coming event, and CALENDAR, a pager with one page per day. Package-visible helpers reach into
 * the pager, and MFScheduleDetailTest uses them too. list takes the first page's recycler view,
 * page finds the page whose fragment has a given index, and titles and shownTitle read items from
 * the adapter or from a bound row. The tests cover the full list, day tabs with search, the staff
 * login and the reload after it, the filter sheet, and filter sections that must serialize.
 */
package com.albelix.mfClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.mfClass.adapter.MFScheduleListAdapter;
import com.albelix.config.Config;
import com.albelix.myfitapplib.R;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.StandIn;
import com.albelix.trainer.TrainerLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The MF schedule, as one list with day headers and as day tabs. */
@RunWith(RobolectricTestRunner.class)
public class MFScheduleListTest {

    /** The titles the list holds, in order. */
    static List<String> titles(RecyclerView list) {
        // Reads the adapter rather than the child views, so titles of rows not yet bound or off
        // screen are included.
        MFScheduleListAdapter adapter = (MFScheduleListAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            titles.add(adapter.getItem(i).getTitle());
        }
        return titles;
    }

    static String shownTitle(RecyclerView list, int row) {
        // Unlike titles, this reads what a bound row view shows, so that row must already be laid
        // out; getChildAt returns null for an index past the bound rows.
        return ((TextView) list.getChildAt(row).findViewById(com.albelix.myfitapplib.R.id.mf_schedule_list_item_title)).getText().toString();
    }

    static RecyclerView list(MFActivityScheduleList activity) {
        // In the LIST layout the pager holds a single page, so its first child is the one to
        // search.
        View page = activity.schedulerListViewPager.getChildAt(0);
        return page.findViewById(com.albelix.myfitapplib.R.id.recycle_view_schedule);
    }

    @Test
    public void listLayoutShowsEveryComingEventOfTheMember() {
        MfTesting.start();
        MFActivityScheduleList activity = Robolectric.buildActivity(MFActivityScheduleList.class,
                MfTesting.intent(MFActivityScheduleList.class, MfTesting.module("LIST"))).setup().get();

        // The member has eight coming events; the page and its adapter must both exist before the
        // count can be read.
        StandIn.await(() -> activity.schedulerListViewPager.getChildCount() > 0 && list(activity).getAdapter().getItemCount() == 8);
        // A LIST module gives layoutStyle 2, and that layout hides the month strip.
        assertEquals(2, activity.layoutStyle);
        assertEquals(View.GONE, activity.monthScrollView.getVisibility());
        List<String> titles = titles(list(activity));
        assertEquals("Morning Yoga", shownTitle(list(activity), 0));
        assertTrue(titles.contains("Members' Swim"));
        assertTrue(titles.contains("Aqua Fit"));
    }

    @Test
    public void dayTabsLoadOneDayEachAndSearchNarrowsTheDay() {
        MfTesting.start();
        MFActivityScheduleList activity = Robolectric.buildActivity(MFActivityScheduleList.class,
                MfTesting.intent(MFActivityScheduleList.class, MfTesting.module("CALENDAR"))).setup().get();
        // A CALENDAR module gives layoutStyle 1 and a day strip whose adapter holds 4 entries
        // here.
        assertEquals(1, activity.layoutStyle);
        assertEquals(4, activity.monthScrollView.getAdapter().getItemCount());
        // Moves to the second day without animation, so its page is created at once.
        activity.schedulerListViewPager.setCurrentItem(1, false);

        // The pager's children need not be in position order, so page looks the day up by its
        // fragment index.
        StandIn.await(() -> page(activity, 1) != null && titles(page(activity, 1)).size() == 3);
        assertEquals(Arrays.asList("Morning Yoga", "HIIT", "Spin Express"), titles(page(activity, 1)));

        // The search text is pushed inside the polled condition, so it is sent again on each check
        // until the page has narrowed to one match.
        StandIn.await(() -> {
            Config.getInstance().searchEnabledObserver.onNext("yoga");
            return page(activity, 1).getAdapter().getItemCount() == 1;
        });
        assertEquals("Morning Yoga", titles(page(activity, 1)).get(0));
    }

    @Test
    public void theStaffLoginIsOfferedWhenTheListSaysSoAndTheListReloadsAfterIt() {
        StubServer server = MfTesting.start();
        MFActivityScheduleList activity = Robolectric.buildActivity(MFActivityScheduleList.class,
                MfTesting.intent(MFActivityScheduleList.class, MfTesting.module("CALENDAR"))).setup().get();
        activity.schedulerListViewPager.setCurrentItem(1, false);
        StandIn.await(() -> page(activity, 1) != null && titles(page(activity, 1)).size() == 3);
        // The login menu item is visible only because the loaded list offers staff login.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.login).isVisible());

        shadowOf(activity).clickMenuItem(R.id.login);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TrainerLoginActivity.class.getName(), opened.getComponent().getClassName());
        TrainerLoginActivity login = Robolectric.buildActivity(TrainerLoginActivity.class, opened).setup().get();
        StandIn.await(() -> login.findViewById(R.id.gs_login_username) != null);
        ((EditText) login.findViewById(R.id.gs_login_username)).setText("coach.kim");
        ((EditText) login.findViewById(R.id.gs_login_password)).setText("staff-pass-1");
        // Submitting sends the credentials; the dialog that follows must be confirmed before the
        // login screen finishes.
        login.findViewById(R.id.gs_login_btn_login).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(login::isFinishing);

        // Counts the event loads so far, so a reload can be told apart from the earlier ones.
        int loads = Collections.frequency(server.log(), "POST /sl/events");
        // The login's result is passed back by hand, after which the list must post to /sl/events
        // once more.
        shadowOf(activity).receiveResult(opened, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        StandIn.await(() -> Collections.frequency(server.log(), "POST /sl/events") > loads);
    }

    /** The list of the day page at the position, once it is on screen. */
    static RecyclerView page(MFActivityScheduleList activity, int position) {
        // Returns null while the wanted page is not yet attached, which callers take as not ready.
        for (int i = 0; i < activity.schedulerListViewPager.getChildCount(); i++) {
            View child = activity.schedulerListViewPager.getChildAt(i);
            // FragmentManager.findFragment gives the fragment that owns the page's root view.
            androidx.fragment.app.Fragment f = androidx.fragment.app.FragmentManager.findFragment(child);
            if (f instanceof MFScheduleListFragment && ((MFScheduleListFragment) f).index == position) {
                return child.findViewById(com.albelix.myfitapplib.R.id.recycle_view_schedule);
            }
        }
        return null;
    }

    @Test
    public void filterSheetNarrowsTheListAndSaysWhenNothingMatches() {
        MfTesting.start();
        MFActivityScheduleList activity = Robolectric.buildActivity(MFActivityScheduleList.class,
                MfTesting.intent(MFActivityScheduleList.class, MfTesting.module("LIST"))).setup().get();
        StandIn.await(() -> activity.schedulerListViewPager.getChildCount() > 0 && list(activity).getAdapter().getItemCount() == 8);
        View page = activity.schedulerListViewPager.getChildAt(0);
        // The filter icon on the page opens the fragment's bottomSheetFragment.
        page.findViewById(com.albelix.myfitapplib.R.id.clubready_filter_img).performClick();

        MFScheduleListFragment fragment = androidx.fragment.app.FragmentManager.findFragment(page);
        StandIn.await(() -> fragment.bottomSheetFragment != null && fragment.bottomSheetFragment.getView() != null
                && MfTesting.find(fragment.bottomSheetFragment.getView(), "Anna Price") != null);
        View sheet = fragment.bottomSheetFragment.getView();
        ((View) MfTesting.find(sheet, "Anna Price").getParent()).performClick();
        // Two events match that trainer, and the apply button states the count.
        StandIn.await(() -> MfTesting.find(sheet, "Show 2 results") != null);

        ((View) MfTesting.find(sheet, "Spin Express").getParent()).performClick();
        StandIn.await(() -> MfTesting.find(sheet, "No results") != null);
        assertFalse(MfTesting.find(sheet, "No results").isEnabled());

        ((View) MfTesting.find(sheet, "\u2713 Spin Express").getParent()).performClick();
        MfTesting.find(sheet, "Show 2 results").performClick();
        // Applying the filter narrows the list to the two matching events.
        StandIn.await(() -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Morning Yoga", "Pilates"), titles(list(activity)));
        // isFilterEnabled records that a filter is now active.
        assertTrue(activity.isFilterEnabled);
    }

    @Test
    public void theFilterSectionsTheListLoadsSerializeWithTheirStyle() throws Exception {
        MfTesting.start();
        MFActivityScheduleList activity = Robolectric.buildActivity(MFActivityScheduleList.class,
                MfTesting.intent(MFActivityScheduleList.class, MfTesting.module("LIST"))).setup().get();
        StandIn.await(() -> activity.schedulerListViewPager.getChildCount() > 0 && list(activity).getAdapter().getItemCount() == 8);
        MFScheduleListFragment fragment = androidx.fragment.app.FragmentManager.findFragment(activity.schedulerListViewPager.getChildAt(0));
        // Filter sections arrive only after the list has loaded.
        StandIn.await(() -> !fragment.uiFilterSections.isEmpty());
        assertTrue(fragment.uiFilterSections.get(0).style != null);
        // Writing to an in-memory stream throws NotSerializableException if the section or
        // anything it holds, such as its style, cannot be serialized, which fails the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(fragment.uiFilterSections.get(0));
    }
}
