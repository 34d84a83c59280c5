package com.zenratro.sednahousekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RoomGridTest extends StandInTest {
    static final int[] BUTTONS = {R.id.button01, R.id.button02, R.id.button03, R.id.button04};
    static final int[] CELLS = {R.id.relativelayout01, R.id.relativelayout02, R.id.relativelayout03, R.id.relativelayout04};

    static View row(ListActivity list, int position) {
        return list.listView.getAdapter().getView(position, null, list.listView);
    }

    static Button button(ListActivity list, int room) {
        return row(list, room / 4).findViewById(BUTTONS[room % 4]);
    }

    static int cellColour(ListActivity list, int room) {
        return ((ColorDrawable) row(list, room / 4).findViewById(CELLS[room % 4]).getBackground()).getColor();
    }

    static int drawable(Button button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    /** Waits until the grid gets a new adapter from a finished request. */
    static void waitForNewGrid(ListActivity list, ListAdapter old) throws InterruptedException {
        waitFor(() -> list.listView.getAdapter() != old);
    }

    @Test
    public void gridShowsFourRoomsARowColouredByState() throws Exception {
        ListActivity list = signInToList();
        assertEquals(3, list.listView.getAdapter().getCount());
        assertEquals("101", button(list, 0).getText().toString());
        assertEquals("106", button(list, 5).getText().toString());
        assertEquals(R.drawable.buttonwhite, drawable(button(list, 0)));
        assertEquals(R.drawable.buttongrey, drawable(button(list, 1)));
        assertEquals(Color.parseColor("#FFA1FFA3"), cellColour(list, 0));
        assertEquals(Color.parseColor("#FF9CAEFF"), cellColour(list, 1));
        assertEquals(Color.parseColor("#FFFFA6A6"), cellColour(list, 2));
        assertEquals(Color.parseColor("#FF384850"), cellColour(list, 5));
        View lastRow = row(list, 2);
        assertEquals("202", ((Button) lastRow.findViewById(R.id.button02)).getText().toString());
        assertEquals(View.VISIBLE, lastRow.findViewById(R.id.relativelayout02).getVisibility());
        assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.button03).getVisibility());
        assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.relativelayout04).getVisibility());
        View reused = list.listView.getAdapter().getView(0, lastRow, list.listView);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.relativelayout04).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.textView).getVisibility());
    }

    @Test
    public void searchNarrowsTheGridAndRefreshShowsServerChanges() throws Exception {
        ActivityController<ListActivity> controller = start(signIn("ayse", "1234", false), ListActivity.class);
        ListActivity list = controller.get();
        assertNotNull(list.searchView);

        list.searchView.setQuery("20", false);
        ListAdapter old = list.listView.getAdapter();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "20"));
        waitForNewGrid(list, old);
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals("201", button(list, 0).getText().toString());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.button03).getVisibility());
        ListView searched = list.listView;
        list.searchView.setQuery("", false);
        list.searchView.findViewById(list.getResources().getIdentifier("search_close_btn", "id", "android")).performClick();
        assertTrue(searched != list.listView);
        assertEquals(1, list.listView.getAdapter().getCount());

        list.searchView.setQuery("9", false);
        old = list.listView.getAdapter();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "9"));
        waitForNewGrid(list, old);
        assertEquals(0, list.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.textView).getVisibility());

        server.find("Room1", "101").put("DirtyClean", "1");
        old = list.listView.getAdapter();
        shadowOf(list).clickMenuItem(R.id.action_refresh);
        waitForNewGrid(list, old);
        assertEquals(3, list.listView.getAdapter().getCount());
        assertEquals(R.drawable.buttongrey, drawable(button(list, 0)));
    }

    @Test
    public void signOutClearsRememberAndShowsTheSignInScreen() throws Exception {
        ListActivity list = next(signIn("ayse", "1234", true), ListActivity.class);
        shadowOf(list).clickMenuItem(R.id.action_signout);
        assertFalse(data().getBoolean("remember", true));
        MainActivity main = next(list, MainActivity.class);
        assertNotNull(main.findViewById(R.id.editText1));
    }

    @Test
    public void backLeavesTheGridThenTheApp() throws Exception {
        ListActivity list = signInToList();
        list.onBackPressed();
        MainActivity main = next(list, MainActivity.class);
        assertTrue(main.isFinishing());
        try (ExitTrap trap = new ExitTrap()) {
            assertThrows(SecurityException.class, Robolectric.buildActivity(MainActivity.class).setup().get()::onBackPressed);
            assertEquals(2, (int) trap.status);
        }
    }
}
