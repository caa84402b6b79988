/*
 * Robolectric tests of the paging, filter and category rules that the browse lists and the search
 * page share. A reflective helper drives NetworkListAdapter and PagingNetworkAdapter through the
 * same method names, so one paging script covers both. In that script, answer stands for a page
 * arriving and scrollToEnd lets the list react to reaching its last row. The filter tests work the
 * real FilterDialog through its views, then read the chips and the SearchFragment fields, using
 * helpers shared with BrowseJobsTest. The category tests load stub data into the static
 * AppConfig.categories and check the lookups against the dialog's spinner for both values of
 * AppConfig.loEnabled.
 */
package com.dalterex.fragment;

import static com.dalterex.fragment.BrowseJobsTest.await;
import static com.dalterex.fragment.BrowseJobsTest.listOf;
import static com.dalterex.fragment.BrowseJobsTest.names;
import static com.dalterex.fragment.BrowseJobsTest.shownText;
import static com.dalterex.fragment.BrowseJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.R;
import com.dalterex.View.FilterDialog;
import com.dalterex.View.SimpleFilterDialog;
import com.dalterex.adapters.FilterAdapter;
import com.dalterex.adapters.NetworkListAdapter;
import com.dalterex.adapters.PagingNetworkAdapter;
import com.dalterex.b0.page.Category;
import com.dalterex.b0.page.Channel;
import com.dalterex.callback.Action;
import com.dalterex.example.Host;
import com.dalterex.stub.ApiStubServer;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the page lists and search rest on: paging to the end of a list, filter flags and chips, category lookups. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

    /**
     * AppConfig.loEnabled is static and outlives a test, so it is put back to false after every
     * test; a test that failed while it was true would otherwise change how rows bind in later
     * tests.
     */
    @After
    public void resetLanguage() {
        AppConfig.loEnabled = false;
    }

    /** NetworkListAdapter and PagingNetworkAdapter page alike; the same calls are made on either. */
    private static Object call(Object adapter, String name, Object... args) throws Exception {
        // Matching is by name and parameter count only, taking the first hit among the public
        // methods; argument types are left to invoke, which throws if they don't fit.
        for (Method method : adapter.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(adapter, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A page of the given size arrives, as PageFragment and SearchFragment take it. */
    private static void answer(Object adapter, int size) throws Exception {
        List<Channel> page = new ArrayList<>();
        // Names restart at "Network 0" on every page, so they repeat across pages; the paging test
        // only counts rows.
        for (int i = 0; i < size; i++) page.add(new Channel(i, "Network " + i, null, null));
        // The order matters: removeLoading drops the row that showLoading added, so the new items
        // follow the real rows, and nextPage then moves on the page number that getPage returns (1
        // becomes 2 after the first answer, as the first asked entry shows).
        call(adapter, "removeLoading");
        call(adapter, "addItems", page);
        call(adapter, "nextPage");
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last index and idling the main looper for 100 ms lets the pending
        // layout and scroll run before the test reads asked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void listsAskForTheNextPageNearTheEndOnceAtATimeUntilAShortPage() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Kind 0 is NetworkListAdapter and kind 1 is PagingNetworkAdapter; each gets a fresh list
        // and listener and runs the same script.
        for (int kind = 0; kind < 2; kind++) {
            RecyclerView list = new RecyclerView(host);
            list.setLayoutManager(new LinearLayoutManager(host));
            RecyclerView.Adapter<?> adapter = kind == 0
                    ? new NetworkListAdapter(null, host, list) : new PagingNetworkAdapter(null, host, list);
            list.setAdapter(adapter);
            host.setContentView(list);
            List<Object> asked = new ArrayList<>();
            // The listener records the page it is asked for and then shows the loading row, as a
            // fragment would before its request; asked is the only trace that the listener ran.
            call(adapter, "setLoadMoreListener", (Action) () -> {
                try {
                    asked.add(call(adapter, "getPage"));
                    call(adapter, "showLoading");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });

            // Trace: a first page of 10 moves the page to 2, and scrolling to row 9 asks for page
            // 2 and adds a loading row at position 10, so there are 11 rows.
            answer(adapter, 10);
            scrollToEnd(list);
            assertEquals(Collections.singletonList(2), asked);
            assertEquals(0, adapter.getItemViewType(10)); // the loading row, last
            scrollToEnd(list);
            assertEquals(1, asked.size()); // not again while a page is loading
            // This removes the loading row and adds 10 more, giving 20 rows, and the page becomes
            // 3.
            answer(adapter, 10);
            assertEquals(20, adapter.getItemCount());
            scrollToEnd(list);
            // Four rows, fewer than the 10 of a full page: the following scroll asks for nothing,
            // asked stays [2, 3], and 24 rows remain with no loading row.
            answer(adapter, 4); // a short page is the last
            scrollToEnd(list);
            assertEquals(Arrays.asList(2, 3), asked);
            assertEquals(24, adapter.getItemCount());

            // clear resets both the rows and the page number, so one more page of 10 leads to
            // another request for page 2.
            call(adapter, "clear"); // a new search or filter starts again at page 1
            answer(adapter, 10);
            scrollToEnd(list);
            assertEquals(Arrays.asList(2, 3, 2), asked);
        }
    }

    @Test
    public void aSearchRowWithoutWebsiteOrCategoriesBindsAndItsButtonOpensNothing() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        PagingNetworkAdapter adapter = new PagingNetworkAdapter(null, host, list);
        list.setAdapter(adapter);
        host.setContentView(list);
        // The row binds while loEnabled is true, so it takes the category-name path with a null
        // category list.
        AppConfig.loEnabled = true; // rows list their category names
        adapter.addItems(Collections.singletonList(new Channel(1, "Network 1", null, null)));
        shadowOf(Looper.getMainLooper()).idle();
        // The click comes after loEnabled is set back to false, so it takes the website path; with
        // a null website no activity may start.
        AppConfig.loEnabled = false; // the button opens the website
        list.getChildAt(0).findViewById(R.id.positive).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void filterDialogsMadeNotCancelableStayOpenOnBack() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Both dialog classes get the same check, and the simple class name in the assertion
        // message tells which one stayed closed.
        for (Dialog dialog : new Dialog[]{new FilterDialog(host), new SimpleFilterDialog(host)}) {
            dialog.setCancelable(false);
            dialog.show();
            dialog.onBackPressed();
            assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
        }
    }

    @Test
    public void filterFlagsShowAsChipsAndClosingAChipTurnsItsKindBackOn() throws Exception {
        // The providers are set up before the stub server and the main screen start, because
        // startMain and nav drive the app against that server.
        Host.createProviders();
        try (ApiStubServer server = ApiStubServer.start()) {
            BrowseJobsTest.startMain();
            BrowseJobsTest.nav(R.id.nav_search);
            await(() -> top() instanceof SearchFragment);
            SearchFragment search = (SearchFragment) top();
            RecyclerView chips = listOf(search.getView(), FilterAdapter.class);

            // Both boxes are left unchecked, yet the result is a single "TV" chip with showTv on
            // and showRadio off: the dialog does not let both kinds be off.
            filter(false, false, null); // the dialog keeps one kind on: TV
            await(() -> names(chips).equals(Collections.singletonList("TV")));
            assertTrue(search.showTv && !search.showRadio);
            // Closing the only chip hides the chip list and puts both flags back on.
            closeChip(chips, "TV");
            await(() -> chips.getVisibility() == View.GONE);
            assertTrue(search.showTv && search.showRadio);

            // Radio only, plus a category: the chips read "Radio" and the category name, the
            // lookup gives categoryId 11, and showTv goes off.
            filter(false, true, "Tv - News");
            await(() -> names(chips).equals(Arrays.asList("Radio", "Tv - News")));
            assertEquals(11, search.categoryId);
            assertFalse(search.showTv);
            // Closing the category chip sets categoryId back to -1 but leaves the Radio chip, so
            // the list stays visible.
            closeChip(chips, "Tv - News");
            await(() -> names(chips).equals(Collections.singletonList("Radio")));
            assertEquals(-1, search.categoryId);
            assertEquals(View.VISIBLE, chips.getVisibility());
            closeChip(chips, "Radio");
            await(() -> chips.getVisibility() == View.GONE);
            assertTrue(search.showTv && search.showRadio);
        }
    }

    /**
     * The dialog is taken as the latest shown one, so this relies on the filter button opening a
     * FilterDialog and nothing opening a later dialog.
     */
    private static void filter(boolean tv, boolean radio, String category) {
        BrowseJobsTest.main.filterButton.performClick();
        FilterDialog dialog = (FilterDialog) ShadowDialog.getLatestDialog();
        ((CompoundButton) dialog.findViewById(R.id.showTv)).setChecked(tv);
        ((CompoundButton) dialog.findViewById(R.id.showRadio)).setChecked(radio);
        Spinner spinner = dialog.findViewById(R.id.category);
        // Each entry is compared with equals on the spinner item, so a null category matches
        // nothing and the spinner keeps its current selection.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(category)) spinner.setSelection(i);
        }
        dialog.findViewById(R.id.done).performClick();
    }

    /**
     * shownText finds the chip's label, and the close button is looked up in the label's parent,
     * the chip row.
     */
    private static void closeChip(RecyclerView chips, String text) {
        ((View) shownText(chips, text).getParent()).findViewById(R.id.close).performClick();
    }

    @Test
    public void categoryLookupsMatchTheFilterDialogsListInBothLanguages() throws Exception {
        // The categories come from the stub JSON resource, and the same list is given to each
        // dialog through setGenres, so the spinner and the lookups see one list.
        try (InputStreamReader data = new InputStreamReader(
                getClass().getResourceAsStream("/stub-data/api.json"), StandardCharsets.UTF_8)) {
            AppConfig.categories = new Gson().fromJson(new JsonParser().parse(data).getAsJsonObject().get("categories"),
                    new TypeToken<List<Category>>() { }.getType());
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // loEnabled is set before each FilterDialog is built, so its spinner entries follow that
        // setting.
        for (boolean persian : new boolean[]{false, true}) {
            AppConfig.loEnabled = persian;
            FilterDialog dialog = new FilterDialog(host);
            dialog.show();
            dialog.setGenres(AppConfig.categories);
            Spinner spinner = dialog.findViewById(R.id.category);
            assertEquals(-1, AppUtils.findCategoryIdByName((String) spinner.getItemAtPosition(0))); // "All"
            assertEquals(persian ? "رادیو - گفتگو" : "Radio - Talk", spinner.getItemAtPosition(7));
            List<Integer> ids = new ArrayList<>();
            // Each entry after "All" has to round-trip: name to id, id back to the same spinner
            // position, and id back to the same name, in either language.
            for (int position = 1; position < spinner.getCount(); position++) {
                String entry = (String) spinner.getItemAtPosition(position);
                int id = AppUtils.findCategoryIdByName(entry);
                ids.add(id);
                assertEquals(entry, position, AppUtils.findPositionById(id));
                assertEquals(entry, AppUtils.findCategoryName(id));
            }
            // Eight entries in spinner order, with these ids.
            assertEquals(Arrays.asList(11, 12, 13, 14, 15, 21, 22, 23), ids);
        }
        assertEquals(-1, AppUtils.findPositionById(-1)); // no category: the spinner stays on "All"
        // A network with its categories can be written as a Serializable extra.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(
                new Gson().fromJson("{\"id\":111,\"categories\":[{\"id\":11}]}", Channel.class));
        assertEquals("", AppUtils.findCategoryName(1)); // a top category is no "parent - child" pair
    }
}
