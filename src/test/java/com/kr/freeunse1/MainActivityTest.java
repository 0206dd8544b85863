/*
 * Each test starts a fresh MockWebServer and points DsRetrofit at it through the system property.
 * It then queues canned replies in the order the screens will request them, drives MainActivity
 * through Robolectric, and checks the recorded requests and the shown views. Every test queues
 * today's reply first because MainActivity opens on the today tab. awaitReply keeps the checks
 * from running before the reply's callback, posted to the main looper, has filled the views.
 */
package com.kr.freeunse1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** MainActivity and its three screens, as the app starts them, against a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Ids of the six section views; the star and tojong screens reuse the first five and first two
     * of them, and AppLauncher reads this array too.
     */
    static final int[] TODAY_SECTIONS = {R.id.textView_sub1, R.id.textView_sub2, R.id.textView_sub3,
            R.id.textView_sub4, R.id.textView_sub5, R.id.textView_sub6};

    private final MockWebServer mServer = new MockWebServer();
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer.start();
        // Must be set before any activity is built, since DsRetrofit reads the property on each
        // build; mServer.url carries the port the server picked on start.
        System.setProperty(DsRetrofit.BASE_URL_PROPERTY, mServer.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private void saveProfile() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("issaju", true).putString("sex", "F").putString("dal", "solar")
                .putString("scd_uid", "7").putString("month", "3").putString("day", "21").commit();
    }

    /**
     * Builds a success reply whose section values are part plus their index, e.g. reply("star", 2)
     * gives {"summery":{"result":"success"},"star":{"sub1":"star1","sub2":"star2"}}, which
     * assertSections later matches.
     */
    private static MockResponse reply(String part, int sections) {
        StringBuilder json = new StringBuilder("{\"summery\":{\"result\":\"success\"},\"" + part + "\":{");
        for (int i = 1; i <= sections; i++) {
            json.append(i > 1 ? "," : "").append("\"sub").append(i).append("\":\"").append(part).append(i).append('"');
        }
        return new MockResponse().setBody(json.append("}}").toString());
    }

    private void start() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitReply(mActivity);
    }

    private void tap(int tab) {
        mActivity.findViewById(tab).performClick();
        awaitReply(mActivity);
    }

    /** Runs the main looper until the shown screen's loading bar is hidden. */
    static void awaitReply(Activity activity) {
        // Polls up to 500 times, about five seconds of sleeps, because the HTTP reply arrives on
        // another thread and its callback runs only when the looper is idled.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View bar = activity.findViewById(R.id.frameLayout_bar);
            // A missing bar, before the screen's view exists, counts as still waiting.
            if (bar != null && bar.getVisibility() == View.GONE) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no reply");
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return mActivity.findViewById(id).getVisibility();
    }

    private void assertSections(String part, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            // Expects the i-th id to show part followed by i+1, matching reply()'s numbering.
            assertEquals(part + (i + 1), text(ids[i]));
        }
        assertEquals(View.VISIBLE, visibility(R.id.scrollView));
        assertEquals(View.GONE, visibility(R.id.frameLayout_bar));
    }

    @Test
    public void todaySendsTheSavedProfileAndShowsSixSections() throws Exception {
        saveProfile();
        mServer.enqueue(reply("today", 6));
        start();

        // takeRequest blocks until a request is recorded; the first is today's, sent on start.
        HttpUrl url = mServer.takeRequest().getRequestUrl();
        assertEquals("/json_today", url.encodedPath());
        assertEquals("true", url.queryParameter("issaju"));
        assertEquals("F", url.queryParameter("sex"));
        assertEquals("solar", url.queryParameter("dal"));
        assertEquals("7", url.queryParameter("scd_uid"));
        assertEquals("3", url.queryParameter("month"));
        assertEquals("21", url.queryParameter("day"));
        assertSections("today", TODAY_SECTIONS);
    }

    /** Opens on today, taps the tab, and checks its request and sections. */
    private void assertTabShows(int tab, String path, String part, int... sections) throws Exception {
        saveProfile();
        mServer.enqueue(reply("today", 6));
        mServer.enqueue(reply(part, sections.length));
        start();
        tap(tab);

        // Drops today's request from start so the next one taken is the tapped tab's.
        mServer.takeRequest();
        assertEquals(path, mServer.takeRequest().getRequestUrl().encodedPath());
        assertSections(part, sections);
    }

    @Test
    public void starTabShowsFiveSections() throws Exception {
        assertTabShows(R.id.tab_star, "/json_star", "star", R.id.textView_sub1, R.id.textView_sub2,
                R.id.textView_sub3, R.id.textView_sub4, R.id.textView_sub5);
    }

    @Test
    public void tojongTabShowsTwoSections() throws Exception {
        assertTabShows(R.id.tab_tojong, "/json_month", "tojong", R.id.textView_sub1, R.id.textView_sub2);
    }

    @Test
    public void withoutSavedProfileTheNoticeShowsAndContentStaysHidden() throws Exception {
        mServer.enqueue(reply("today", 6));
        start();

        RecordedRequest request = mServer.takeRequest();
        // With no saved profile the request still goes out, carrying empty values.
        assertEquals("", request.getRequestUrl().queryParameter("issaju"));
        assertEquals("", request.getRequestUrl().queryParameter("month"));
        // The notice must match exactly, including its double space.
        assertEquals("사주정보 입력 하셔야 정보를 보실 수  바랍니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.scrollView));
        assertEquals(View.GONE, visibility(R.id.frameLayout_bar));
    }

    @Test
    public void tappingTheShownTabReloadsAndKeepsTheTextWhenTheReplyFails() throws Exception {
        saveProfile();
        mServer.enqueue(reply("today", 6));
        // The three reloads get a fail result, an HTTP 500 and an unparseable body, in that order;
        // each must leave today's first texts in place.
        mServer.enqueue(new MockResponse().setBody("{\"summery\":{\"result\":\"fail\"}}"));
        mServer.enqueue(new MockResponse().setResponseCode(500));
        mServer.enqueue(new MockResponse().setBody("not json"));
        start();
        assertNull(ShadowToast.getTextOfLatestToast());

        for (int reload = 2; reload <= 4; reload++) {
            tap(R.id.tab_today);
            // The count shows that each tap on the tab already shown sent a fresh request, one per
            // reload.
            assertEquals(reload, mServer.getRequestCount());
            assertSections("today", TODAY_SECTIONS);
        }
    }
}
