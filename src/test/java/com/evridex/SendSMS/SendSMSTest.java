/*
 * Drives the SendSMS MIDlet inside a headless MicroEmulator and checks its screens against a local
 * gateway process started once for the class. Each test starts the MIDlet, fills the SmsForm and
 * presses commands read by reflection from private static fields. It then polls the current
 * Displayable until the expected screen appears, and an @After hook quits the MIDlet. Tests run in
 * name order, so aFirstStartShowsInfoThenForm runs before any other test has saved settings. The
 * gateway's output lines are collected in a shared buffer, which tests search for what the gateway
 * received.
 */
package com.evridex.SendSMS;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Runs SendSMS in MicroEmulator against the gateway stand-in in stubs/
 */

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SendSMSTest {

    static Process gateway;
    static StringBuffer printed = new StringBuffer();

    @BeforeClass
    public static void setUp() throws Exception {
        // A new temporary directory as user.home keeps anything written under the home directory
        // in this run apart from other runs.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        startGateway();
    }

    @AfterClass
    public static void tearDown() {
        gateway.destroy();
    }

    @After
    public void exit() {
        if (SendSMS.instance != null) {
            SendSMS.instance.quit();
        }
    }

    static void startGateway() throws Exception {
        // The arguments are port 8088, API id 3001, user, password "secret", a starting credit of
        // 10 and the single covered prefix 44. fill types the same id and user.
        gateway = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SmsGateway.java", "8088", "3001", "a user&+", "secret", "10", "44").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(gateway.getInputStream()));
        // The first line is printed only after the server has started, so reading it here blocks
        // until the gateway accepts requests.
        assertTrue(out.readLine().startsWith("SMS gateway stand-in"));
        // Drains the remaining output into printed. StringBuffer is synchronized, which matters
        // because this reader thread and the test threads share it.
        new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null;) {
                    printed.append(line).append('\n');
                }
            } catch (Exception e) {
            }
        }).start();
    }

    /** Stops or continues the stand-in, so that its answer comes late */
    static void signal(String name) throws Exception {
        // Sends the named signal with the system kill command: STOP freezes the gateway so that a
        // request hangs, and CONT lets it answer.
        new ProcessBuilder("kill", "-" + name, "" + gateway.pid()).start().waitFor();
    }

    /** The screen shown, read without making a Display before the MIDlet does */
    static Displayable current() {
        DisplayAccess d = MIDletBridge.getMIDletAccess(SendSMS.instance).getDisplayAccess();
        // Until the MIDlet has a Display there is no DisplayAccess, so null means no screen yet.
        return d == null ? null : d.getCurrent();
    }

    /** Starts SendSMS as MicroEmulator does and gives the first screen shown */
    static Displayable start() throws Exception {
        new Thread(() -> org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--propertiesjad", "stubs/SendSMS.jad", "com.evridex.SendSMS.SendSMS"})).start();
        // Polls up to 200 times at 50 ms, about ten seconds, for the instance and its first
        // screen. On timeout it returns whatever is current, possibly null.
        for (int i = 0; i < 200 && (SendSMS.instance == null || current() == null); i++) {
            Thread.sleep(50);
        }
        return current();
    }

    static Displayable waitFor(Class c) throws Exception {
        for (int i = 0; i < 200 && !c.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        // After the same ten-second poll, a failure names both the class expected and the screen
        // actually shown.
        assertTrue(c.getName() + " expected, not " + current(), c.isInstance(current()));
        return current();
    }

    /** Presses the screen's command held in the named private field */
    static void press(Displayable d, String name) throws Exception {
        java.lang.reflect.Field f = d.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // getDeclaredField finds only fields of the screen's own class, and get(null) reads a
        // static field, so the command must be a static field declared there.
        press(d, (Command) f.get(null));
    }

    static void press(Displayable d, Command c) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
    }

    static String text(Displayable d) {
        // Assumes the screen is a Form whose first item is a StringItem holding its text.
        return ((StringItem) ((Form) d).get(0)).getText();
    }

    @Test
    public void aFirstStartShowsInfoThenForm() throws Exception {
        Displayable info = start();
        assertTrue(info instanceof InfoForm);
        assertEquals("Please Wait", info.getTitle());
        assertTrue(text(info).indexOf("Written by") >= 0);
        // The info screen is followed by the SmsForm without any command being pressed.
        waitFor(SmsForm.class);
    }

    /** Fills the form's fields; an empty message where none is given */
    static SmsForm fill(String to, String password, String message) throws Exception {
        SmsForm form = (SmsForm) waitFor(SmsForm.class);
        form.toField.setString(to);
        // The sender is always "Me & you", whose & must be encoded for the gateway to see it
        // whole, since the gateway splits its query on &.
        form.fromField.setString("Me & you");
        form.messageField.setString(message);
        form.apiIdField.setString("3001");
        // These values match the gateway's account, and the space, & and + in the user check that
        // they survive encoding.
        form.userField.setString("a user&+");
        form.passwordField.setString(password);
        return form;
    }

    /** Presses the form's command, gives the text of the Status shown and goes Back */
    static String status(SmsForm form, String command) throws Exception {
        press(form, command);
        Displayable status = waitFor(StatusForm.class);
        // Back is pressed before the text is returned, so the next fill finds an SmsForm again.
        press(status, "backCommand");
        return text(status);
    }

    @Test
    public void laterStartFillsSavedFields() throws Exception {
        start();
        status(fill("4477", "secret", ""), "coverageCommand");
        SendSMS.instance.quit();
        // The cast and assertions expect the second start to show the SmsForm at once, with the
        // fields used before the quit filled in.
        SmsForm form = (SmsForm) start();
        assertEquals("3001", form.apiIdField.getString());
        assertEquals("a user&+", form.userField.getString());
        assertEquals("secret", form.passwordField.getString());
        assertEquals("Me & you", form.fromField.getString());
        assertEquals("4477", form.toField.getString());
    }

    @Test
    public void sendShowsIdAndGatewayGetsTextAsTyped() throws Exception {
        start();
        // The message mixes &, +, %, #, ?, = and a non-ASCII letter. The gateway's log must show
        // it decoded exactly as typed.
        assertTrue(status(fill("4477", "secret", "Hi & bye +1 50% #?= \u00e9"), "sendCommand").startsWith("Send Successful, ID: "));
        assertTrue(printed.toString(), printed.indexOf("to=4477 from=Me & you type=SMS_TEXT text=Hi & bye +1 50% #?= \u00e9\n") >= 0);
    }

    @Test
    public void sendWithEmptyFieldAlertsWithoutRequest() throws Exception {
        start();
        // The output length is taken before Send. If it is unchanged half a second later, the
        // gateway printed no message.
        int before = printed.length();
        press(fill("4477", "secret", ""), "sendCommand");
        assertEquals("Insufficient input", waitFor(Alert.class).getTitle());
        Thread.sleep(500);
        assertEquals(before, printed.length());
    }

    @Test
    public void sendWithWrongPasswordShowsGatewayError() throws Exception {
        start();
        assertEquals("ERR: Authentication failed", status(fill("4477", "wrong", "Hi"), "sendCommand"));
    }

    @Test
    public void coverageThenBackToFilledForm() throws Exception {
        start();
        assertEquals("ERR: +3377 is not covered", status(fill("+3377", "secret", ""), "coverageCommand"));
        assertEquals("OK: 4477 is covered", status(fill("4477", "secret", ""), "coverageCommand"));
        assertEquals("4477", ((SmsForm) waitFor(SmsForm.class)).toField.getString());
    }

    @Test
    public void balanceIsOneLessAfterSend() throws Exception {
        start();
        // substring(8) drops "Credit: ", so "Credit: 10" gives 10. The check is relative because
        // earlier sends in the same gateway process lower the credit.
        int credit = Integer.parseInt(status(fill("4477", "secret", ""), "balanceCommand").substring(8));
        status(fill("4477", "secret", "Hi"), "sendCommand");
        assertEquals("Credit: " + (credit - 1), status(fill("4477", "secret", ""), "balanceCommand"));
    }

    @Test
    public void cancelKeepsFormWhenAnswerComesLate() throws Exception {
        start();
        SmsForm form = fill("4477", "secret", "");
        // The gateway is frozen before the request, so the wait screen stays up long enough to
        // press Cancel.
        signal("STOP");
        try {
            press(form, "balanceCommand");
            press(waitFor(WaitForm.class), "cancelCommand");
            Displayable back = waitFor(SmsForm.class);
            signal("CONT");
            Thread.sleep(1000);
            // Once resumed, the late answer must not replace the form shown after cancelling, so
            // the same object must still be current a second later.
            assertSame(back, current());
        } finally {
            // Resumes the gateway even when an assertion fails, so later tests don't meet a
            // stopped process.
            signal("CONT");
        }
    }

    @Test
    public void unreachableGatewayAlertsThenForm() throws Exception {
        start();
        // Killing the gateway and waiting for it to exit makes the connection fail, so the request
        // throws and an Error alert appears.
        gateway.destroy();
        gateway.waitFor();
        try {
            press(fill("4477", "secret", ""), "balanceCommand");
            Displayable alert = waitFor(Alert.class);
            assertEquals("Error", alert.getTitle());
            press(alert, Alert.DISMISS_COMMAND);
            waitFor(SmsForm.class);
        } finally {
            // A new gateway process on the same port starts again with credit 10 for the tests
            // that follow.
            startGateway();
        }
    }

    @Test
    public void registerSavesRegistration() throws Exception {
        start();
        SendSMS.instance.settings.put("Registration", "false");
        press(waitFor(SmsForm.class), "registerCommand");
        press(waitFor(RegisterForm.class), "registerCommand");
        waitFor(SmsForm.class);
        // Loads from the record store rather than reading the MIDlet's in-memory settings, so it
        // checks what was actually saved.
        assertTrue(Settings.load(SendSMS.instance).isTrue("Registration"));
    }

    @Test
    public void exitDestroys() throws Exception {
        Displayable form = start();
        press(form, "exitCommand");
        // Expects the exit command to clear SendSMS.instance by the time press returns.
        assertNull(SendSMS.instance);
    }
}
