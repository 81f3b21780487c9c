/*
 * Checks the certification screen opened from home. Each of its six buttons opens the query web
 * screen with its own title and a page under one base address. On the last query screen, back
 * first walks the web view's history and then closes the screen. The history entries are pushed by
 * hand, as the shadow WebView only records loads.
 */
package net.beldeto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import net.beldeto.AppTest;
import net.beldeto.R;
import net.beldeto.weight.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CertificationActivityTest extends AppTest {

    /**
     * Base address that every query page is loaded from; each button appends its own page name.
     */
    private static final String PAGES = "http://www.query-portal.example/base/mobile/";

    @Test
    public void sixButtonsOpenTheirQueryPagesAndBackWalksTheWebHistory() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.certification_query).performClick();
        CertificationActivity cert = Robolectric.buildActivity(CertificationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(cert.getString(R.string.certification_query),
                ((TextView) cert.findViewById(R.id.header_title)).getText().toString());

        // The three arrays are parallel: index i pairs a button with the title and page it opens.
        int[] buttons = {R.id.religion_place_query, R.id.religion_school_query, R.id.religion_team_query,
                R.id.religion_person_query, R.id.folk_place_query, R.id.muslim_week_query};
        int[] titles = {R.string.place_query, R.string.school_query, R.string.team_query,
                R.string.person_query, R.string.folk_query, R.string.muslim_query};
        String[] pages = {"queryhuodongcs.aspx", "queryzongjiaoyx.aspx", "queryzongjiaott.aspx",
                "queryjiaozhiry.aspx", "QueryMinJianXY.aspx", "QueryMuSiLinLBD.aspx"};
        QueryWebActivity query = null;
        ProgressWebView web = null;
        // Each pass builds a fresh query screen; after the loop, query and web hold the last one,
        // the muslim week page.
        for (int i = 0; i < buttons.length; i++) {
            cert.findViewById(buttons[i]).performClick();
            query = Robolectric.buildActivity(QueryWebActivity.class, shadowOf(cert).getNextStartedActivity())
                    .setup().get();
            assertEquals(query.getString(titles[i]),
                    ((TextView) query.findViewById(R.id.header_title)).getText().toString());
            web = query.findViewById(R.id.Query_content);
            assertEquals(PAGES + pages[i], shadowOf(web).getLastLoadedUrl());
        }

        // A link opens inside the view (the host's WebView records each page that arrives in
        // its history); back returns to the query page, then closes the screen.
        shadowOf(web).pushEntryToHistory(PAGES + pages[5]);
        String link = PAGES + "detail.aspx?id=7";
        // True means the view handles the link itself and loads it, rather than passing it to
        // another app.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(link);
        // With two history entries, back goes back one page instead of finishing.
        query.onBackPressed();
        assertEquals(PAGES + pages[5], web.getUrl());
        assertFalse(query.isFinishing());
        // Only one entry is left, so back finishes the screen.
        query.onBackPressed();
        assertTrue(query.isFinishing());
    }
}
