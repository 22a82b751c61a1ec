package com.evridex.SendSMS;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base handed to every screen
 */

public abstract class b extends MIDlet {

    l a;

    /**
    *Quits the midlet
    */

    public abstract void a();
}
