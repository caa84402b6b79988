/*
 * Robolectric tests of browsing in ActivityMain after a real splash start: the home blocks with
 * retry, category tabs, paged page lists with filter chips, a complicated page, and search. The
 * static main set by startMain, or directly by a test, is shared by every static helper. top reads
 * the last navStack entry, and tap, back and the list helpers act on main's views. Waits go
 * through await, which fails the test when Host.runUntil times out. The loEnabled flag is reset
 * around each test because one test turns it on.
 */
package com.dalterex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.dalterex.ActivityIptv;
import com.dalterex.ActivityMain;
import com.dalterex.ActivitySplash;
import com.dalterex.R;
import com.dalterex.View.SimpleFilterDialog;
import com.dalterex.View.SmallBannerSection;
import com.dalterex.adapters.FilterAdapter;
import com.dalterex.example.Host;
import com.dalterex.example.StubServerRule;
import com.dalterex.utils.AppConfig;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Home, category tabs, category and page lists, search, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * Static so the static helpers can reach it. Every test reassigns it before any helper uses
     * it.
     */
    static ActivityMain main;

    @Rule
    public final StubServerRule stub = new StubServerRule();

    /**
     * Resetting both before and after keeps loEnabled false for the next test even when a test
     * sets it and then fails.
     */
    @Before
    @After
    public void resetLoEnabled() {
        AppConfig.loEnabled = false;
    }

    // ---- the app as it starts, and what its screen shows ----

    /** ActivitySplash registers a guest; the intent it starts ActivityMain with. */
    static Intent splashStartsMain() throws InterruptedException {
        // The splash registers a guest before starting main; a null intent means it never got that
        // far.
        Intent next = Host.nextStartedActivity(Robolectric.buildActivity(ActivitySplash.class).setup().get(), 20_000);
        assertNotNull(next);
        return next;
    }

    static ActivityMain startMain() throws InterruptedException {
        return main = Robolectric.buildActivity(ActivityMain.class, splashStartsMain()).setup().get();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(Host.runUntil(condition, 20_000));
    }

    static Fragment top() {
        // The last navStack entry is the fragment now on screen.
        return main.navStack.get(main.navStack.size() - 1).getFragment();
    }

    static String title() {
        return ((TextView) main.findViewById(R.id.toolbar).findViewById(R.id.title)).getText().toString();
    }

    static void nav(int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
    }

    /** Shown texts under root, without the list rows' "Open" buttons. */
    static List<String> names(View root) {
        // Every list row has an "Open" button text, which would otherwise appear between the
        // names.
        return Host.visibleTexts(root).stream().filter(t -> !t.equals("Open")).collect(Collectors.toList());
    }

    /** The views of a type under root, hidden ones too. */
    static <T> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Unlike Host.visibleTexts, this includes views that are hidden. The loop condition checks
        // for ViewGroup on every pass, so leaf views end the recursion.
        if (type.isInstance(root)) found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    static RecyclerView listOf(View root, Class<?> adapterType) {
        // Picks the list by its adapter class, because a screen can hold several RecyclerViews.
        // get throws if none matches.
        return all(root, RecyclerView.class).stream().filter(r -> adapterType.isInstance(r.getAdapter())).findFirst().get();
    }

    static View shownText(View root, String text) {
        // isShown requires the view and all its ancestors to be visible, so hidden copies of the
        // same text are skipped. The method returns null when nothing matches.
        return all(root, TextView.class).stream().filter(t -> t.isShown() && t.getText().toString().equals(text))
                .findFirst().orElse(null);
    }

    /** Taps the shown text as a user does: the nearest view that listens for clicks gets it. */
    static void tap(View root, String text) {
        // The text must be shown, and some ancestor must have a click listener, because a row's
        // label often has none of its own.
        View view = shownText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    static void back(View shownAgain) throws InterruptedException {
        // Waits until the given view is visible again, which confirms the fragment under the top
        // one was restored.
        main.onBackPressed();
        await(shownAgain::isShown);
    }

    static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last item is what makes the paging lists fetch their next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    // ---- the jobs ----

    @Test
    public void homeShowsEachBlockRetriesAFailureAndOpensATappedItem() throws Exception {
        Intent intent = splashStartsMain();
        String token = AppConfig.authorization;
        AppConfig.authorization = "Bearer expired"; // the server refuses page/main
        // Main is built only after the token is swapped, so its first page/main request uses the
        // expired one.
        main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        View home = top().getView();
        // On failure the home shows a retry view and removes the loading view.
        await(() -> home.findViewById(R.id.retry) != null);
        assertNull(home.findViewById(R.id.loading));

        AppConfig.authorization = token;
        home.findViewById(R.id.retry).performClick();
        // The retry puts the loading view back synchronously, before the answer arrives.
        assertNotNull(home.findViewById(R.id.loading)); // until the answer comes
        await(() -> home.findViewById(R.id.loading) == null);
        assertNull(home.findViewById(R.id.retry));
        assertTrue(Host.visibleTexts(home).containsAll(Arrays.asList(
                "TV channels", "More", "Aurora News", "Genres", "News", "Culture", "Radio picks", "Collections")));
        ImageView big = all(home, HorizontalInfiniteCycleViewPager.class).get(0).findViewById(R.id.imageView);
        LoopingViewPager medium = all(home, LoopingViewPager.class).get(0);
        RecyclerView small = listOf(home, SmallBannerSection.SmallBannerAdapter.class);
        assertEquals(4 + 2, medium.getAdapter().getCount()); // with the two wrap-around copies
        assertEquals(4, small.getAdapter().getItemCount());
        ImageView mediumImage = medium.findViewById(R.id.image);
        await(() -> big.getDrawable() != null && mediumImage.getDrawable() != null); // through Glide

        // The big banner opens the network's detail page, titled with the network's name.
        big.performClick();
        await(() -> top() instanceof NetworkDetailFragment);
        assertEquals("Aurora News", title());
        back(home);
        tap(home, "More");
        await(() -> top() instanceof PageFragment);
        assertEquals("TV channels", title());
        back(home);

        // With loEnabled on, a small banner item starts ActivityIptv directly with the item's id,
        // here 201, instead of opening a detail fragment.
        AppConfig.loEnabled = true;
        small.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityIptv.class.getName(), player.getComponent().getClassName());
        assertEquals(201, player.getIntExtra("id", 0));
    }

    @Test
    public void categoryTabsListEachTopCategorysChildrenAndAChildOpensItsPage() throws Exception {
        startMain();
        nav(R.id.nav_category);
        await(() -> top() instanceof CategoryFragment && top().getView().isShown());
        TabLayout tabs = top().getView().findViewById(R.id.tabs);
        // One tab per top category, with the names set on custom TextViews. Each child fragment
        // lists the children of its own category.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Tv", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Radio", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        List<List<String>> pages = top().getChildFragmentManager().getFragments().stream()
                .map(page -> names(page.getView())).collect(Collectors.toList());
        assertEquals(Arrays.asList(Arrays.asList("News", "Sports", "Kids", "Movies", "Documentary"),
                Arrays.asList("Music", "Talk", "Culture")), pages);

        tabs.getTabAt(1).select();
        // A child category opens a PageFragment titled with its name; the wait for four rows shows
        // its list has loaded.
        tap(top().getView(), "Talk");
        await(() -> top() instanceof PageFragment && names(top().getView()).size() == 4);
        assertEquals("Talk", title());
        assertEquals(Arrays.asList("Kestrel World News", "Radio Sable Talk", "Radio Tidewater", "Radio Xenon Talk"),
                names(top().getView()));
    }

    @Test
    public void pageAndCategoryListsLoadMoreFilterByChipsAndRetry() throws Exception {
        startMain();
        View home = top().getView();
        await(() -> shownText(home, "More") != null);
        tap(home, "More"); // TV channels: page/id/10, a list of 16
        await(() -> top() instanceof PageFragment && top().getView().findViewById(R.id.loading) == null);
        RecyclerView list = all(top().getView(), RecyclerView.class).get(0);
        // Pages are loaded ten at a time. The second request returns 6 items, and because that is
        // fewer than ten the list stops growing, so a further scroll leaves the count at 16.
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        await(() -> list.getAdapter().getItemCount() == 16);
        scrollToEnd(list);
        // A fixed wait, since the condition is always false, gives any extra page request time to
        // arrive before the count is checked.
        Host.runUntil(() -> false, 500);
        assertEquals(16, list.getAdapter().getItemCount()); // a short page ends the list
        assertEquals("Prism Archive", names(list).get(names(list).size() - 1));
        back(home);

        tap(home, "News"); // a genre: page/network/categoryAdvanced/id/11
        await(() -> top() instanceof PageFragment && names(top().getView()).size() == 3);
        View page = top().getView();
        RecyclerView chips = listOf(page, FilterAdapter.class);
        // The global filter button is visible only on pages that can be filtered, such as this
        // genre page.
        assertEquals(View.VISIBLE, main.filterGlobalButton.getVisibility());
        main.filterGlobalButton.performClick();
        SimpleFilterDialog dialog = (SimpleFilterDialog) ShadowDialog.getLatestDialog();
        ((CompoundButton) dialog.findViewById(R.id.showTv)).setChecked(false);
        dialog.findViewById(R.id.done).performClick();
        await(() -> names(page).equals(Arrays.asList("Radio", "Kestrel World News")));
        assertEquals(View.VISIBLE, chips.getVisibility());
        // Closing the only chip removes the filter, restores the three rows and hides the chip
        // list.
        chips.getChildAt(0).findViewById(R.id.close).performClick();
        await(() -> names(page).equals(Arrays.asList("Aurora News", "Beacon 24", "Kestrel World News")));
        assertEquals(View.GONE, chips.getVisibility());
        // Detaching and attaching gives the fragment a new view, which must load page 1 again
        // unfiltered.
        Fragment shown = top(); // a new view of the page lists page 1 in it
        main.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        await(() -> names(shown.getView()).equals(Arrays.asList("Aurora News", "Beacon 24", "Kestrel World News")));
        back(home);

        String token = AppConfig.authorization;
        AppConfig.authorization = "Bearer expired";
        // Collections has its own "More" button, so the tap is limited to the Collections block's
        // parent view.
        ViewGroup collections = (ViewGroup) shownText(home, "Collections").getParent();
        tap(collections, "More"); // page/id/12, a "complicate" page
        await(() -> top() instanceof PageFragment && top().getView().findViewById(R.id.retry) != null);
        AppConfig.authorization = token;
        top().getView().findViewById(R.id.retry).performClick();
        await(() -> top().getView().findViewById(R.id.loading) == null && names(top().getView()).contains("Family"));
        assertTrue(names(top().getView()).containsAll(Arrays.asList("News and sport", "Music radio", "Radio Quill")));
        View heading = shownText(top().getView(), "News and sport"), bar = ((ViewGroup) heading.getParent()).getChildAt(0);
        // The heading sits to the left of its bar, so its right edge plus its right margin equals
        // the bar's left edge.
        assertEquals(bar.getLeft() - ((ViewGroup.MarginLayoutParams) heading.getLayoutParams()).rightMargin, heading.getRight()); // beside its bar
        assertNull(top().getView().findViewById(R.id.retry));
        tap(top().getView(), "Radio Quill"); // a section's item
        await(() -> top() instanceof NetworkDetailFragment && names(top().getView()).contains("https://radio-quill.example"));
    }

    @Test
    public void searchPagesResultsFiltersThemAndShowsEmptyAndFailedSearches() throws Exception {
        startMain();
        nav(R.id.nav_search);
        await(() -> top() instanceof SearchFragment && main.searchInput.isShown());
        View screen = top().getView();
        RecyclerView results = listOf(screen, com.dalterex.adapters.PagingNetworkAdapter.class);
        // Results come in pages of ten: 10, then 20, then 22 after two scrolls.
        main.searchInput.setText("a"); // 22 names hold an "a"
        main.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> results.getAdapter().getItemCount() == 10);
        scrollToEnd(results);
        await(() -> results.getAdapter().getItemCount() == 20);
        scrollToEnd(results);
        await(() -> results.getAdapter().getItemCount() == 22);

        main.filterButton.performClick();
        Spinner category = ShadowDialog.getLatestDialog().findViewById(R.id.category);
        for (int i = 0; i < category.getCount(); i++) {
            // Selects the entry whose text matches. If none matches, the selection stays unchanged
            // and the filter is applied with the spinner's current value.
            if (category.getItemAtPosition(i).equals("Radio - Talk")) category.setSelection(i);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        await(() -> names(screen).equals(Arrays.asList("Radio - Talk", "Radio Sable Talk", "Radio Tidewater", "Radio Xenon Talk")));

        main.searchInput.setText("a");
        main.searchButton.performClick(); // still pending at the next search: its answer is dropped
        main.searchInput.setText("zzz");
        main.searchButton.performClick();
        await(() -> screen.findViewById(R.id.loading) == null);
        // A fixed wait gives the dropped search's answer time to arrive; the list must still be
        // empty, and an empty result shows no retry.
        Host.runUntil(() -> false, 1_000);
        assertEquals(0, results.getAdapter().getItemCount());
        assertNull(screen.findViewById(R.id.retry));

        String token = AppConfig.authorization;
        AppConfig.authorization = "Bearer expired";
        main.searchInput.setText("radio");
        main.searchButton.performClick();
        // A failed search shows retry. The retry repeats the same query, "radio", with the
        // restored token and returns three results.
        await(() -> screen.findViewById(R.id.retry) != null);
        AppConfig.authorization = token;
        screen.findViewById(R.id.retry).performClick();
        await(() -> results.getAdapter().getItemCount() == 3 && screen.findViewById(R.id.retry) == null);
    }
}
