/*
 * Starts ActivityWebView with a WebModule wrapped under Module.PARCEL_KEY and checks that the
 * module's URL is the last one loaded into its web_view and that the module name becomes the
 * action bar title. Setup takes the activity through create, start and resume before the checks.
 */
package com.albelix.myfitapplib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.albelix.module.Module;
import com.albelix.module.WebModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityWebViewTest {

    @Test
    public void opensTheModulesPageUnderItsName() {
        WebModule module = new WebModule();
        module.setName("Club News");
        module.setWebViewUrl("https://club.example/news");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class);
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(WebModule.class, module));

        ActivityWebView activity = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        // The loaded URL is read from Robolectric's WebView shadow, which records the call instead
        // of fetching the page.
        assertEquals("https://club.example/news", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Club News", activity.getSupportActionBar().getTitle());
    }
}
