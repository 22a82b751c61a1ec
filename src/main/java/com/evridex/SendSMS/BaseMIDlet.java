package com.evridex.SendSMS;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base handed to every screen
 */

public abstract class BaseMIDlet extends MIDlet {

    /**
     * Screens reach it as app.settings; RegisterForm saves it.
     */
    Settings settings;

    /**
    *Quits the midlet
    */

    public abstract void quit();
}
