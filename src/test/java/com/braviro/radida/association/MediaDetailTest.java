/*
 * Opens MediaDetailActivity with a media_gid extra and checks its two outcomes. Media with images
 * loads a viewer page from Urls.HOST into the WebView, and media without images shows the empty
 * view and loads nothing. In both cases the loading dialog must end up dismissed. setUp only
 * starts the back end; no one is signed in.
 */
package com.braviro.radida.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.braviro.radida.TestSupport;
import com.braviro.radida.http.Urls;
import com.braviro.radida.radidazj.MediaDetailActivity;
import com.braviro.radida.radidazj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** The media screen, its viewer page on this machine and its empty view. */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backEnd();
    }

    private static MediaDetailActivity open(String gid) {
        // The screen takes the media to show from the media_gid extra.
        return Robolectric.buildActivity(MediaDetailActivity.class, new Intent().putExtra("media_gid", gid)).setup().get();
    }

    @Test
    public void mediaWithImagesLoadsTheViewerPageFromTheSetHost() throws Exception {
        MediaDetailActivity a = open("M0001");
        WebView web = a.findViewById(R.id.web_media);
        TestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must start with the viewer path on Urls.HOST. The test then fetches it over HTTP
        // to check that the page is served and contains the media id.
        assertTrue(url, url.startsWith(Urls.HOST + "/Viewer/Index?dataid="));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("M0001"));
    }

    @Test
    public void mediaWithoutImagesShowsTheEmptyView() {
        MediaDetailActivity a = open("M0002");
        TestSupport.await(() -> a.findViewById(R.id.empty_video).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // For M0002 the WebView is never given a URL.
        assertEquals(null, shadowOf((WebView) a.findViewById(R.id.web_media)).getLastLoadedUrl());
    }
}
