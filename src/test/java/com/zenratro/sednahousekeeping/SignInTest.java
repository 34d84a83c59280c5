package com.zenratro.sednahousekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.zenratro.sednahousekeeping.MyPackage.StockClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends StandInTest {

    @Test
    public void goodCredentialsOpenTheGridWithTheServersLists() throws Exception {
        ListActivity list = signInToList();
        assertEquals(10, StockClass.roomList.length());
        assertEquals(4, StockClass.hkStatusTypeList.length());
        assertEquals(4, StockClass.filterSpinnerItems.length());
        assertEquals(3, list.listView.getAdapter().getCount());
        assertFalse(data().getBoolean("remember", true));
    }

    @Test
    public void wrongPasswordToastsAndClearsTheSavedPassword() throws Exception {
        data().edit().putString("password", "eski").commit();
        MainActivity main = signIn("ayse", "yanlis", false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(R.string.sifrehatasi), ShadowToast.getTextOfLatestToast());
        assertEquals("", data().getString("password", null));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cancellingTheProgressDialogCancelsTheSignIn() throws Exception {
        MainActivity main = signIn("ayse", "1234", false);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        progress.cancel();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void serverThatDoesNotAnswerGivesTheConnectionErrorDialog() throws Exception {
        server.stop();
        signIn("ayse", "1234", false);
        waitFor(() -> dialogMessage() != null);
        assertEquals(string(R.string.internetbaglantihatasi), dialogMessage());
    }

    @Test
    public void rememberedUserIsSignedInFromTheSplashScreen() throws Exception {
        next(signIn("ayse", "1234", true), ListActivity.class);
        assertTrue(data().getBoolean("remember", false));
        assertFalse(data().getAll().containsValue("1234"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(again.findViewById(R.id.editText1));
        next(again, ListActivity.class);

        data().edit().putString("password", "eski").commit();
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> refused.findViewById(R.id.editText1) != null);
        assertEquals("ayse", ((TextView) refused.findViewById(R.id.editText1)).getText().toString());
    }
}
