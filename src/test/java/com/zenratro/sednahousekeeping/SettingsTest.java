package com.zenratro.sednahousekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends StandInTest {

    static void enterSettingsPassword(MainActivity main, String password) {
        press(main.findViewById(R.id.button02));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsPasswordGuardsTheUrlThatRequestsGoTo() throws Exception {
        String standIn = "http://localhost:" + server.port() + "/";
        setUrl("http://localhost:1/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        enterSettingsPassword(main, "yanlis");
        assertEquals(string(R.string.sifrehatasi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        enterSettingsPassword(main, "SETTINGS_PASSWORD_PLACEHOLDER");
        SettingsActivity settings = next(main, SettingsActivity.class);
        EditText url = settings.findViewById(R.id.editText);
        assertEquals("http://localhost:1/", url.getText().toString());
        url.setText(standIn);
        press(settings.findViewById(R.id.button));
        assertEquals(string(R.string.kaydedildi), ShadowToast.getTextOfLatestToast());

        next(signIn("ayse", "1234", false), ListActivity.class);
    }
}
