package com.evridex.SendSMS;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 *  Information form shown before the user is registered
 */

public class InfoForm extends Form {

    /**
     * Must have settings loaded before this form is built, since the timer task writes to them.
     */
    BaseMIDlet app;

    /**
     *  Constructor creates field and initailises display variables
     */

    public InfoForm(String s, String l, BaseMIDlet a) {

        super(s);
        app = a;

        //Create timerTask
        try {
            // A scheduling failure is only printed, so the text below is still shown and the user
            // stays on this screen.
            scheduleTask();
        } catch (Exception e) {
            e.printStackTrace();
        }

        append(l);

    }

    /**
     *
     * Schedules timer task
     */

    private void scheduleTask() throws Exception{
        startTimer();
    }

    /**
     *  Starts the timer which controls the timertask
     *
     */

    private void startTimer () {
        task =  new TimerTask() {

   /**
    * Task run after sleeping 5 seconds
    *
    */

        public void run () {
                    // Setting Registration first means the next startApp goes straight to SmsForm;
                    // a failed save is ignored.
                    app.settings.put("Registration", "true");

                    try {
                        app.settings.save(true);

                        } catch (Exception e) {
                        }

            SmsForm smsForm = new SmsForm("SendSMS", app);
            Display display = Display.getDisplay(app);
            display.setCurrent(smsForm);

            // The task repeats every 5 seconds, so cancelling here ends it after its first run.
            stopTimer();
        }

        };

        long delay = 5000; // 5 seconds
        long period = 5000; // repeat every 5 seconds

        timer = new Timer();
        timer.schedule(task, delay, period);

    }

    /**
     *  Stop the timer
     */


     final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field turns a second call into a no-op.
            timer = null;
        }
     }

     private Timer timer;
     private TimerTask task;
}
