/*
 * Form where the user enters recipient, sender, message, message type and gateway credentials,
 * prefilled from stored settings. Send, Coverage and Balance each check their own required fields,
 * save the entered values back to settings, build a GET URL on the gateway base and hand it to an
 * SmsRequest, which fetches it and shows the reply on a status form. Register opens the
 * registration form and Exit quits through the app.
 */
package com.evridex.SendSMS;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form for entering and sending SMS messages
 */

public class SmsForm extends Form implements CommandListener {

    private String title;

    private BaseMIDlet app;

    /**
     * Base URL for every request, read from the SMS-Gateway-URL application property when the form
     * is built, with a built-in default when the property is absent.
     */
    private String gateway;

    /**
     * Static and shared by all instances; commandAction matches commands by identity, so only
     * these exact objects are recognised. The priority numbers order them in the menu, Send first.
     */
    private static final Command sendCommand       = new Command("Send", Command.SCREEN, 1);
    private static final Command coverageCommand       = new Command("Coverage", Command.SCREEN, 2);
    private static final Command balanceCommand       = new Command("Balance", Command.SCREEN, 3);
    private static final Command registerCommand       = new Command("Register", Command.SCREEN, 4);
    private static final Command exitCommand       = new Command("Exit", Command.SCREEN, 5);

    protected TextField toField;
    protected TextField fromField;
    protected TextField messageField;
    protected ChoiceGroup smsTypeGroup;
    protected TextField apiIdField;
    protected TextField userField;
    protected TextField passwordField;

    public SmsForm(String s, BaseMIDlet a) {
        super(s);

        app = a;

        gateway = app.getAppProperty("SMS-Gateway-URL");
        if (gateway == null) {
            gateway = "https://api.clickatell.com";
        }

        try {
            // A failure here is only printed, so the form is still built even if its commands are
            // not all attached.
            setupCommands();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recipient and sender start with the last saved values, or empty on first use; 40 is the
        // most characters the field will take.
        toField = new TextField("To (mobile no) e.g. 441234234567", app.settings.get("to",""), 40, TextField.ANY);
        append(toField);
        fromField = new TextField("From", app.settings.get("from",""), 40, TextField.ANY);
        append(fromField);
        // The message is never prefilled and is capped at 160 characters, the length of a single
        // SMS.
        messageField = new TextField("Message", "", 160, TextField.ANY);
        append(messageField);
        String[] selectArray = {"SMS_TEXT", "SMS_FLASH"};
        // Exclusive group, so exactly one entry is selected, the first by default; its label is
        // sent as-is as the msg_type value.
        smsTypeGroup = new ChoiceGroup("SMS Type", Choice.EXCLUSIVE, selectArray, null);
        append(smsTypeGroup);

        // Credential fields are prefilled from settings like the address fields, with API id
        // limited to 10 characters and user and password to 20.
        apiIdField = new TextField("Clickatell API Id", app.settings.get("apiid", ""), 10, TextField.ANY);
        append(apiIdField);
        userField = new TextField("Clickatell User", app.settings.get("user", ""), 20, TextField.ANY);
        append(userField);
        passwordField = new TextField("Clickatell Password", app.settings.get("password", ""), 20, TextField.ANY);
        append(passwordField);

    }

    /**
     *
     * Registers the form's commands
     */

    private void setupCommands() throws Exception {

        this.setCommandListener(this);
        addCommand(sendCommand);
        addCommand(coverageCommand);
        addCommand(balanceCommand);
        addCommand(registerCommand);
        addCommand(exitCommand);

    }

    /**
     * Handles the form's commands
     */

    public void commandAction(Command c, Displayable s) {

        if (c == sendCommand) {

            // Check for valid text
            String from = fromField.getString();
            String to = toField.getString();
            String user = userField.getString();
            String apiid = apiIdField.getString();
            String password = passwordField.getString();
            String message = messageField.getString();

            // Send needs all six fields non-empty; if any is empty nothing is saved or sent and an
            // alert is shown instead.
            if ((from.length() > 0) && (user.length() > 0) && (password.length() > 0) && (apiid.length() > 0) && (to.length() > 0) && (message.length() > 0)) {

                // The entered values are stored before the request is built, so they persist even
                // if the send fails; an error while saving is ignored and the send still goes
                // ahead. The message text is not stored.
                app.settings.put("apiid", apiid);
                app.settings.put("user", user);
                app.settings.put("password", password);
                app.settings.put("from", from);
                app.settings.put("to", to);

                try {
                    app.settings.save(true);
                } catch (Exception e) {}

                //Send request to server
                //Format URL

                try {

                    // The API id is appended as typed, while the other values pass through
                    // UrlEncoder. With the default gateway and API id 123 the URL begins with the
                    // base followed by /http/sendmsg?api_id=123&user=.
                    String httpRequest = gateway + "/http/sendmsg" + "?api_id=" + apiid + "&user=" + UrlEncoder.encode(user) + "&password=" + UrlEncoder.encode(password);
                    httpRequest += "&to=" + UrlEncoder.encode(to) + "&text=" + UrlEncoder.encode(message) + "&from=" + UrlEncoder.encode(from);
                    httpRequest += "&msg_type=" + smsTypeGroup.getString(smsTypeGroup.getSelectedIndex());

                    // SmsRequest builds its own new SmsForm to return to, which reads the settings
                    // just saved, so entered credentials and addresses carry over to that new
                    // form.
                    SmsRequest smsRequest = new SmsRequest(httpRequest, Display.getDisplay(app), app);

                    smsRequest.start();

                } catch (Exception e) {
                }

            } else {
                Alert alert = new Alert("Insufficient input");
                alert.setString("Please complete the to, from, message, API id, user and password text fields");
                // After the alert is dismissed this same form returns with the entered text
                // intact.
                Display.getDisplay(app).setCurrent(alert, this);
            }
        }


        if (c == coverageCommand) {
            // Check for valid text
            String from = fromField.getString();
            String to = toField.getString();
            String user = userField.getString();
            String apiid = apiIdField.getString();
            String password = passwordField.getString();

            // Coverage needs recipient and credentials only; the sender is not checked but is
            // still saved, so an empty sender field replaces the stored one.
            if ((user.length() > 0) && (password.length() > 0) && (apiid.length() > 0) && (to.length() > 0)) {

                app.settings.put("apiid", apiid);
                app.settings.put("user", user);
                app.settings.put("password", password);
                app.settings.put("from", from);
                app.settings.put("to", to);

                try {
                    app.settings.save(true);
                } catch (Exception e) {}

                //Send request to server
                //Format URL

                try {

                    String httpRequest = gateway + "/utils/routeCoverage.php" + "?api_id=" + apiid + "&user=" + UrlEncoder.encode(user) + "&password=" + UrlEncoder.encode(password);
                    // The recipient number goes in the msisdn parameter, and no message or sender
                    // is sent.
                    httpRequest += "&msisdn=" + UrlEncoder.encode(to);

                    SmsRequest smsRequest = new SmsRequest(httpRequest, Display.getDisplay(app), app);

                    smsRequest.start();

                } catch (Exception e) {
                }

            } else {
                Alert alert = new Alert("Insufficient input");
                alert.setString("Please complete the to, API id, user and password text fields");
                 Display.getDisplay(app).setCurrent(alert, this);
            }


        }

        // Balance needs only the three credentials, and only those are saved; the stored recipient
        // and sender stay as they were.
        if (c == balanceCommand) {
            // Check for valid text
            String user = userField.getString();
            String apiid = apiIdField.getString();
            String password = passwordField.getString();

            if ((user.length() > 0) && (password.length() > 0) && (apiid.length() > 0)) {

                app.settings.put("apiid", apiid);
                app.settings.put("user", user);
                app.settings.put("password", password);

                try {
                    app.settings.save(true);
                } catch (Exception e) {}

                //Send request to server
                //Format URL

                try {

                    String httpRequest = gateway + "/http/getbalance" + "?&api_id=" + apiid + "&user=" + UrlEncoder.encode(user) + "&password=" + UrlEncoder.encode(password);

                    SmsRequest smsRequest = new SmsRequest(httpRequest, Display.getDisplay(app), app);

                    smsRequest.start();

                } catch (Exception e) {
                }

            } else {
                Alert alert = new Alert("Insufficient input");
                alert.setString("Please complete the API id, user and password text fields");
                Display.getDisplay(app).setCurrent(alert, this);
            }

        }

        if (c == exitCommand) {
            // Quitting goes through the app, which destroys the MIDlet and notifies the platform.
            app.quit();
        }

        if (c == registerCommand) {
            //Register the app
            RegisterForm registerForm = new RegisterForm("Register", app);
            Display.getDisplay(app).setCurrent(registerForm);
        }

    }

}
