package com.evridex.SendSMS;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Request run in the background behind a WaitForm
 */

public abstract class m implements Runnable {

    Display display;
    Displayable do_;   // screen to go back to
    Displayable int_;  // screen to show when done
    boolean if_;       // true where an error alert is shown instead of int_

    private boolean cancelled = false;
    private Alert alert;
    private WaitForm waitForm;

    public m(Display d) {
        display = d;
    }

    /**
     * The request itself
     */

    public abstract void if_() throws Exception;

    /**
     * Shows the wait screen and starts the request
     */

    public void do_() {
        waitForm = new WaitForm(this, "", display, do_);
        new Thread(this).start();
    }

    public void run() {
        try {
            // Wait for the wait screen, so that it can't come after the answer
            while (display.getCurrent() != waitForm && !cancelled) {
                Thread.sleep(20);
            }
            if_();
        } catch (Exception e) {
            if_ = true;
            alert = new Alert("Error", e.toString(), null, AlertType.ERROR);
        }
        done();
    }

    private synchronized void done() {
        if (cancelled) {
            return;
        }
        if (if_) {
            waitForm.setAlert(alert, do_);
        } else {
            waitForm.setNext(int_);
        }
        waitForm.updateDisplay();
    }

    /**
     * Cancels the request
     */

    public synchronized void a() {
        cancelled = true;
    }
}
