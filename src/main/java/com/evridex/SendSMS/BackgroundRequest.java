package com.evridex.SendSMS;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Request run in the background behind a WaitForm
 */

public abstract class BackgroundRequest implements Runnable {

    Display display;
    Displayable returnTo;  // screen to go back to
    Displayable next;      // screen to show when done
    boolean failed;        // true where an error alert is shown instead of next

    private boolean cancelled = false;
    private Alert alert;
    private WaitForm waitForm;

    public BackgroundRequest(Display d) {
        display = d;
    }

    /**
     * The request itself
     */

    public abstract void request() throws Exception;

    /**
     * Shows the wait screen and starts the request
     */

    public void start() {
        // Made before the thread starts, since run() compares the current screen with it.
        waitForm = new WaitForm(this, "", display, returnTo);
        new Thread(this).start();
    }

    public void run() {
        try {
            // Wait for the wait screen, so that it can't come after the answer
            while (display.getCurrent() != waitForm && !cancelled) {
                Thread.sleep(20);
            }
            // A cancel also ends the wait above, so request() still runs; only done() drops its
            // result.
            request();
        } catch (Exception e) {
            failed = true;
            alert = new Alert("Error", e.toString(), null, AlertType.ERROR);
        }
        done();
    }

    /**
     * Synchronized with cancel(): a cancel either comes first and nothing is shown, or comes after
     * the result went to waitForm.
     */
    private synchronized void done() {
        if (cancelled) {
            return;
        }
        if (failed) {
            waitForm.setAlert(alert, returnTo);
        } else {
            waitForm.setNext(next);
        }
        waitForm.updateDisplay();
    }

    /**
     * Cancels the request
     */

    public synchronized void cancel() {
        cancelled = true;
    }
}
