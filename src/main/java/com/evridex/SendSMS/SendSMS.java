/*
 * Entry MIDlet that loads the stored settings on start and picks the first screen from the
 * "Registration" flag: the SMS form for a registered user, or the info form, whose timer sets that
 * flag after five seconds and then opens the SMS form.
 */
package com.evridex.SendSMS;

import javax.microedition.lcdui.Display;

/**
 * Entry MIDlet for SendSMS
 */

public class SendSMS extends BaseMIDlet {

	/**
	 * Set by the constructor; quit uses it to end the MIDlet and then clears it.
	 */
	static SendSMS instance;
    
    static Display display = null;

    public SendSMS()
    {
        instance = this;
    }

    public void startApp(){
        
        try {
            settings = Settings.load(this);
        } catch (Exception e){
        }
        
         // Only this flag decides the first screen, so the info screen is shown until the flag has
         // been saved once.
         if (settings.isTrue("Registration")) {
            //User is registered
            // Create SMSForm
            SmsForm smsForm = new SmsForm("SendSMS", this);
            Display.getDisplay(this).setCurrent(smsForm);
        } else {
            //User has not registered
            // Create InfoForm
            InfoForm infoForm = new InfoForm("Please Wait","Written by sample-dev.example, freelance developer.", this);
            display = Display.getDisplay(this); 
            display.setCurrent(infoForm);
        };
        
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {}

   
    /**
    *Quits the midlet
    */

    public void quit() {
        // destroyApp runs before notifyDestroyed so cleanup happens before the platform is told
        // the MIDlet has ended.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

}
