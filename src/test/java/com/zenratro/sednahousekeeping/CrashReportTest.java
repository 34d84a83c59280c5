package com.zenratro.sednahousekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CrashReportTest extends StandInTest {

    @Test
    public void uncaughtExceptionIsMailedThenTheProcessExits() throws Exception {
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        try (ExitTrap trap = new ExitTrap()) {
            smtp.setUser("crash-reports@mail.example", "crash-reports@mail.example", "MAIL_PASSWORD_PLACEHOLDER");
            System.setProperty("mail.smtp.host", "localhost");
            System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
            Robolectric.buildActivity(MainActivity.class).setup();

            Thread thread = new Thread(() -> {
                throw new IllegalStateException("oda kilidi bozuk");
            });
            thread.start();
            thread.join();

            assertTrue(smtp.waitForIncomingEmail(15000, 1));
            waitFor(() -> trap.status != null);
            assertEquals(2, (int) trap.status);
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals(string(R.string.app_name), mail.getSubject());
            assertEquals("crash-reports@mail.example", mail.getFrom()[0].toString());
            assertEquals("support@vendor.example", mail.getAllRecipients()[0].toString());
            String body = GreenMailUtil.getBody(mail).replace("\r\n", "\n");
            assertTrue(body, body.startsWith("Version Name :1.0\noda kilidi bozuk\n"));
            assertTrue(body, body.contains("CrashReportTest.lambda$"));
            assertTrue(body, body.contains("ErrorHandler$1.uncaughtException"));
        } finally {
            smtp.stop();
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
        }
    }
}
