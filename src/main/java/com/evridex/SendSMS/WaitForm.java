/*
 * Holds a "please wait" screen for a BackgroundRequest. Construction starts a minimum-priority
 * thread whose run only makes this form current. The request then records through setNext or
 * setAlert which screen, and optional alert, should follow, and updateDisplay shows that or falls
 * back to returnTo. Cancel tells the listener to cancel and returns to returnTo.
 */
package com.evridex.SendSMS;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class WaitForm extends Form implements Runnable, CommandListener
{
    private Display display;
    private Displayable returnTo;
    /**
     * Stays null until setNext or setAlert is called; updateDisplay then uses returnTo.
     */
    private Displayable nextDisplayable = null;
    private Alert alert = null;
    private Thread thread;
    private BackgroundRequest listener;

    public WaitForm(BackgroundRequest listener, String title, Display d, Displayable returnTo)
    {
        super("Please wait...");
        this.returnTo = returnTo;
        this.listener = listener;
        init(title, d);
    }

    private void init(String title, Display d)
    {
        try {
        this.display = d;
        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        append("Accessing server. Please wait!");
        addCommand(cancelCommand);
        setCommandListener(this);
        // Started last so the text, command and listener are in place before the thread makes the
        // form current.
        startThread();
        } catch(Exception e) {
        System.out.println("Error starting the Gauge");
        display.setCurrent(returnTo);
    }
    }

    public void startThread()
    {
        // Starts the thread only if it is not already running.
        if (!thread.isAlive())
        thread.start();
    }

    public void updateDisplay()
    {
        if (nextDisplayable == null)
        nextDisplayable = returnTo;
        if (alert == null)
        {
        display.setCurrent(nextDisplayable);
    }
        else
        {
        // The alert is shown first and nextDisplayable appears once it is dismissed.
        display.setCurrent(alert, nextDisplayable);
    }
    }

    public void run()
    {
        display.setCurrent(this);
    }

    public void setAlert(Alert s, Displayable nextDisplayable)
    {
        this.alert = s;
        this.nextDisplayable = nextDisplayable;
    }

    public void setNext(Displayable nextDisplayable)
    {
        // Clears any alert set earlier so updateDisplay shows the screen directly.
        this.alert = null;
        this.nextDisplayable = nextDisplayable;
    }

    private static final Command cancelCommand = new Command("Cancel", Command.BACK, 2);

    public void commandAction(Command c, Displayable s)
   {
        if (c == cancelCommand)
        {
            updateDisplay();
            // The request is cancelled before the form is replaced by returnTo.
            listener.cancel();
            display.setCurrent(returnTo);
        }
    }

}
