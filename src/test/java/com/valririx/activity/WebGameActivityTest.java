package com.valririx.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valririx.webview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebGameActivityTest extends WebScreenTestBase {

    @Test
    public void gameScreenShowsThePageInPortraitWithTheTopBar() {
        Intent i = extras(WebGameActivity.class);
        i.putExtra("status", 2);
        start(i);
        PortExtendBar bar = activity.portExtendBar;
        assertEquals(VISIBLE, bar.getVisibility());
        assertEquals(GONE, activity.landExtendBar.getVisibility());
        assertEquals(GONE, activity.findViewById(R.id.view_top_bar).getVisibility());
        assertEquals(GONE, activity.progressBar.getVisibility());
        assertEquals(VISIBLE, bar.progressBar.getVisibility());
        assertEquals(URL, page().getLastLoadedUrl());
        page().getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, bar.progressBar.getProgress());

        pageLoads();
        assertEquals(GONE, activity.findViewById(R.id.lay_load).getVisibility());
        assertEquals(VISIBLE, activity.webView.getVisibility());
        assertEquals(GONE, bar.progressBar.getVisibility());
        activity.dragView.performClick();
        assertEquals(VISIBLE, bar.panel.getVisibility());
        bar.panel.getChildAt(2).performClick();
        assertEquals(GONE, bar.panel.getVisibility());
        assertEquals(VISIBLE, activity.dragView.getVisibility());
    }
}
