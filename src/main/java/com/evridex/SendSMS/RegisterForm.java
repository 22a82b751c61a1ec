/*
 * Shows a notice with a Register command. Any command sets the Registration setting to "true",
 * saves the settings to the record store and replaces the screen with a new SmsForm.
 */
package com.evridex.SendSMS;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Form for registering the app
 */

public class RegisterForm extends Form implements CommandListener {

    BaseMIDlet app;

    private static final Command registerCommand = new Command("Register", Command.OK, 1);

    public RegisterForm(String s, BaseMIDlet a) {
        super(s);
        app = a;
        append("Registering the app opens the SendSMS form at once on every later start.");
        addCommand(registerCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable s) {
        app.settings.put("Registration", "true");
        // A failed save is swallowed, so the SmsForm still opens, but the flag stays only in
        // memory and is lost on the next start.
        try {
            app.settings.save(true);
        } catch (Exception e) {
        }
        Display.getDisplay(app).setCurrent(new SmsForm("SendSMS", app));
    }
}
