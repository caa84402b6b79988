/*
 * End-to-end Robolectric tests that start the app from the splash screen against the stub API of
 * StubServerRule, open a network's detail page and check its fields, its favorite and its report,
 * and the my-list page. The path is startApp, then tap on a visible name, then openDetail, which
 * takes the newest entry of main.navStack as the detail fragment. Favorites are read straight from
 * the ObjectBox box for FavoriteModel. Sent reports are read from stub.api().reports() and toasts
 * through ShadowToast. Many steps load in the background, so the tests wait with Host.runUntil,
 * for up to 30 seconds, instead of assuming things happen at once.
 */
package com.dalterex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalterex.ActivityMain;
import com.dalterex.ActivitySplash;
import com.dalterex.R;
import com.dalterex.View.ReportDialog;
import com.dalterex.example.Host;
import com.dalterex.example.StubServerRule;
import com.dalterex.model.FavoriteModel;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.ObjectBoxHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import io.objectbox.Box;

/** A network's detail with its favorite and report, and the my-list page. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDetailJobsTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Before
    public void listItemsOpenTheDetail() {
        // loEnabled is static and shared with other tests, so each test sets it before it starts.
        AppConfig.loEnabled = false; // a list item opens the detail, not the player
    }

    /** Splash registers a guest and opens the main screen, whose home page is shown. */
    private static ActivityMain startApp() throws Exception {
        // setup runs the splash screen's guest registration; Host.nextStartedActivity waits up to
        // 30 s for the intent splash starts, and that intent builds ActivityMain.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, Host.nextStartedActivity(splash, 30_000)).setup().get();
        // The home page loads from the stub in the background, so the test waits until "Aurora
        // News" is on screen.
        assertTrue(Host.runUntil(() -> texts(main).contains("Aurora News"), 30_000));
        return main;
    }

    private static List<String> texts(ActivityMain main) {
        return Host.visibleTexts(main.getWindow().getDecorView());
    }

    /** The shown text view reading text, clicked through its nearest clickable ancestor. */
    private static void tap(ActivityMain main, String text) {
        View view = find(main.getWindow().getDecorView(), text);
        // The click has to reach the view that holds the listener, so the walk climbs from the
        // label to its first clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs what the click posted, such as a fragment transaction, before the caller
        // looks at navStack.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so a name on a page covered by another is not found there.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Children are searched last to first because later children are drawn on top, so when
            // the same text shows on two layers the topmost one is found.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the network detail from a list item and waits for its details. */
    private static NetworkDetailFragment openDetail(ActivityMain main, String name) throws Exception {
        tap(main, name);
        // The newest navStack entry is the page the tap just opened; the cast fails if the tap
        // opened anything other than a detail.
        NetworkDetailFragment detail = (NetworkDetailFragment) main.navStack.get(main.navStack.size() - 1).getFragment();
        assertEquals(name, detail.titleView.getText().toString());
        // The title is set at once, but the country appears only after the details load, so its
        // text serves as the signal that loading finished.
        assertTrue(Host.runUntil(() -> detail.countryView.getText().length() > 0, 30_000));
        return detail;
    }

    private static Box<FavoriteModel> favorites() {
        return ObjectBoxHolder.getStore().boxFor(FavoriteModel.class);
    }

    private static ReportDialog openReport(NetworkDetailFragment detail) {
        detail.reportLayout.performClick();
        return (ReportDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void networkDetailShowsTheNetworkStoresTheFavoriteAndSendsAReport() throws Exception {
        ActivityMain main = startApp();
        NetworkDetailFragment detail = openDetail(main, "Aurora News");

        assertTrue(detail.descriptionView.getText().toString().startsWith("Aurora News is a made-up TV channel"));
        assertEquals("Iran", detail.countryView.getText().toString());
        assertEquals("11407 H 27500", detail.frequencyView.getText().toString());
        assertEquals("https://aurora-news.example", detail.websiteView.getText().toString());
        assertEquals(View.VISIBLE, detail.coverHolder.getVisibility());
        // The cover image loads in the background, so the test waits for a drawable.
        assertTrue(Host.runUntil(() -> detail.coverImage.getDrawable() != null, 30_000));
        assertEquals("[News]", Host.visibleTexts(detail.tagsFlow).toString());

        // One click stores one FavoriteModel that copies the network's id, name, icon and website,
        // and flips the button to its remove label.
        detail.favoriteButton.performClick();
        assertEquals(main.getString(R.string.remove_from_watchlist), detail.favoriteButton.getText().toString());
        FavoriteModel stored = favorites().getAll().get(0);
        assertEquals(101, stored.mainId);
        assertEquals("Aurora News", stored.name);
        assertEquals("https://media.dalterex.test/img/icon/101.png", stored.icon);
        assertEquals("https://aurora-news.example", stored.website);

        ReportDialog dialog = openReport(detail);
        // The stub records each report's fields as strings, so the chosen option and the network
        // id are compared as text.
        dialog.findViewById(R.id.qualityProblem).performClick();
        ((TextView) dialog.findViewById(R.id.description)).setText("no picture");
        dialog.findViewById(R.id.done).performClick();
        // Sending runs in the background, so the test waits for a toast before it checks the text,
        // the closed dialog and the recorded report.
        assertTrue(Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 30_000));
        assertEquals(main.getString(R.string.thank_for_your_report), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        Map<String, String> report = stub.api().reports().get(0);
        assertEquals("101", report.get("movieId"));
        assertEquals("3", report.get("problemId"));
        assertEquals("no picture", report.get("description"));
    }

    @Test
    public void myListShowsTheStoredFavoritesInOrderAndEachOpensItsDetail() throws Exception {
        ActivityMain main = startApp();
        // Stored as 105 then 102, yet shown as Ember Kids before Beacon 24: the list keeps the
        // order the favorites were stored in, not the id order.
        favorites().put(new FavoriteModel(105, "Ember Kids", "https://media.dalterex.test/img/icon/105.png", null));
        favorites().put(new FavoriteModel(102, "Beacon 24", "https://media.dalterex.test/img/icon/102.png", null));

        // The favorites are written after start-up, before the page opens, so the page finds them
        // when it opens.
        main.findViewById(R.id.nav_my_cloob).performClick();
        assertTrue(Host.runUntil(() -> texts(main).contains("Beacon 24"), 30_000));
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.indexOf("Ember Kids") < shown.indexOf("Beacon 24"));

        NetworkDetailFragment detail = openDetail(main, "Beacon 24");
        assertEquals("International", detail.countryView.getText().toString());
        // A network already in the box opens with the remove label.
        assertEquals(main.getString(R.string.remove_from_watchlist), detail.favoriteButton.getText().toString());
    }

    @Test
    public void addThenRemoveLeavesNoFavoriteAndAReportWithNoOptionSendsNothing() throws Exception {
        ActivityMain main = startApp();
        NetworkDetailFragment detail = openDetail(main, "Aurora News");

        // A second click removes what the first stored, so the box is empty and the label is back
        // to add.
        detail.favoriteButton.performClick();
        detail.favoriteButton.performClick();
        assertEquals(0, favorites().count());
        assertEquals(main.getString(R.string.add_to_watchlist), detail.favoriteButton.getText().toString());

        ReportDialog dialog = openReport(detail);
        // Done with no option shows a toast and keeps the dialog open; the one-second idle gives
        // any stray request time to arrive before the check that none did.
        dialog.findViewById(R.id.done).performClick();
        assertEquals(main.getString(R.string.must_select_option_to_submit), ShadowToast.getTextOfLatestToast());
        Host.runUntil(() -> false, 1_000);
        assertTrue(dialog.isShowing());
        assertEquals(0, stub.api().reports().size());

        // A report sent just before leaving the page is still thanked for.
        dialog.findViewById(R.id.qualityProblem).performClick();
        // The back press comes right after done and removes the detail page, yet the thank-you
        // toast still appears and exactly one report reaches the stub.
        dialog.findViewById(R.id.done).performClick();
        main.onBackPressed();
        assertTrue(Host.runUntil(() -> main.getString(R.string.thank_for_your_report).equals(ShadowToast.getTextOfLatestToast()), 30_000));
        assertFalse(detail.isAdded());
        assertEquals(1, stub.api().reports().size());
    }
}
