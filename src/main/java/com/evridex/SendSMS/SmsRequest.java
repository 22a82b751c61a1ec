package com.evridex.SendSMS;

import javax.microedition.lcdui.Display;

/**
 * Sends http requests to the network
 */

public class SmsRequest extends BackgroundRequest {

    String url;
    BaseMIDlet app;
    private HttpFetcher fetcher = new HttpFetcher();

    /**
     * Constructs a request for the given URL
     */

    public SmsRequest(String s, Display d, BaseMIDlet a) throws Exception {
        super(d);
        url = s;
        app = a;
        // A new SmsForm refills its fields from saved settings, and its message field starts
        // empty.
        returnTo = new SmsForm("SendSMS", app);
    }

    /**
     *
     * Performs the request and handles its response
     */

    public void request() throws Exception {
        failed = false;
        // next starts as the send form, so it stays there if fetch throws before handleResponse
        // runs.
        next = returnTo;
        handleResponse(fetcher.fetch(url));
    }

    /**
     *  Handles the server response
     */

    public void handleResponse(String response) {

        // Only a reply beginning with "ID:" counts as a successful send; any other reply is shown
        // to the user unchanged.
        if (response.indexOf("ID:", 0) == 0) {
            //send successful
            next = new StatusForm("Status", "Send Successful, " + response, app);
        } else {
            //send failed
            next = new StatusForm("Status", response, app);
        }

    }
}
