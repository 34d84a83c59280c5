package com.zenratro.sednahousekeeping;

import static com.zenratro.sednahousekeeping.RoomGridTest.button;
import static com.zenratro.sednahousekeeping.RoomGridTest.drawable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EditAndFilterTest extends StandInTest {

    /** Taps a room's button and waits for the dialog titled with its number. */
    static AlertDialog openRoom(ListActivity list, int room) throws InterruptedException {
        String number = button(list, room).getText().toString();
        press(button(list, room));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && number.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static boolean checked(AlertDialog dialog, int id) {
        return ((RadioButton) dialog.findViewById(id)).isChecked();
    }

    @Test
    public void editedRoomIsStoredAndTheGridReloads() throws Exception {
        ListActivity list = signInToList();
        AlertDialog dialog = openRoom(list, 1);
        assertTrue(checked(dialog, R.id.dirty));
        Spinner status = dialog.findViewById(R.id.spinner);
        assertEquals("Temizleniyor", status.getSelectedItem());
        NumberPicker pax = dialog.findViewById(R.id.numberPicker1);
        assertEquals(2, pax.getValue());
        assertEquals(1, ((NumberPicker) dialog.findViewById(R.id.numberPicker2)).getValue());
        assertTrue(dialog.findViewById(R.id.linearlayout).getLayoutParams().height != 0);

        ((RadioButton) dialog.findViewById(R.id.clean)).setChecked(true);
        status.setSelection(3);
        pax.setValue(4);
        ListAdapter old = list.listView.getAdapter();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RoomGridTest.waitForNewGrid(list, old);
        assertEquals(string(R.string.kayityapildi), ShadowToast.getTextOfLatestToast());
        Map<String, String> room = server.find("Room1", "102");
        assertEquals("0", room.get("DirtyClean"));
        assertEquals("3", room.get("HkStatus"));
        assertEquals("4", room.get("HkPax"));
        assertEquals("1", room.get("HkChild"));
        assertEquals(R.drawable.buttonwhite, drawable(button(list, 1)));

        dialog = openRoom(list, 1);
        assertTrue(checked(dialog, R.id.clean));
        assertEquals("Kontrol edildi", ((Spinner) dialog.findViewById(R.id.spinner)).getSelectedItem());
    }

    @Test
    public void roomWithoutHousekeepingRowOnlyWarns() throws Exception {
        ListActivity list = signInToList();
        press(button(list, 6));
        waitFor(() -> dialogMessage() != null);
        assertEquals(string(R.string.housekeepingkaydi), dialogMessage());
        assertEquals(string(R.string.uyari), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void refusedUpdateGivesTheErrorDialog() throws Exception {
        ListActivity list = signInToList();
        server.find("Room1", "101").put("HkPax", null);
        AlertDialog dialog = openRoom(list, 0);
        assertEquals(0, ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).getValue());
        assertEquals(0, dialog.findViewById(R.id.linearlayout).getLayoutParams().height);
        server.find("Room1", "101").put("RecId", "silindi");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialogMessage() != null);
        assertEquals(string(R.string.kayityapilamadi), dialogMessage());
        assertEquals("0", server.find("Room1", "101").get("DirtyClean"));
    }

    @Test
    public void filterSendsTheCheckedRuleAndSpinnerValues() throws Exception {
        ListActivity list = signInToList();
        shadowOf(list).clickMenuItem(R.id.action_filter);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(checked(dialog, R.id.radioButton11));
        Spinner maid = dialog.findViewById(R.id.spinner02);
        Spinner floor = dialog.findViewById(R.id.spinner03);
        assertEquals(string(R.string.hepsi), maid.getItemAtPosition(0));
        assertEquals("Ayşe Yılmaz", maid.getItemAtPosition(1));
        assertEquals(4, floor.getCount());
        assertEquals("VILLA", ((Spinner) dialog.findViewById(R.id.spinner01)).getItemAtPosition(2));
        assertEquals("B", ((Spinner) dialog.findViewById(R.id.spinner04)).getItemAtPosition(2));

        dialog.findViewById(R.id.radioButton02).performClick();
        assertFalse(checked(dialog, R.id.radioButton11));
        assertTrue(checked(dialog, R.id.radioButton02));
        floor.setSelection(1);
        maid.setSelection(1);
        ListAdapter old = list.listView.getAdapter();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RoomGridTest.waitForNewGrid(list, old);
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals("102", button(list, 0).getText().toString());
        assertEquals(android.view.View.INVISIBLE, button(list, 1).getVisibility());
    }
}
