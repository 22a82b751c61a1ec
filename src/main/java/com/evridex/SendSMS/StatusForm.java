/*
 * Shows a text, such as the server's answer, under the given title with a Back command. Any
 * command replaces the screen with a new SmsForm rather than the screen shown before.
 */
package com.evridex.SendSMS;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Status screen showing the server's answer
 */

public class StatusForm extends Form implements CommandListener {

    BaseMIDlet app;

    private static final Command backCommand = new Command("Back", Command.BACK, 1);

    public StatusForm(String s, String t, BaseMIDlet a) {
        super(s);
        app = a;
        // Form.append(String) adds the text as a StringItem, which is item 0 here.
        append(t);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable s) {
        Display.getDisplay(app).setCurrent(new SmsForm("SendSMS", app));
    }
}
