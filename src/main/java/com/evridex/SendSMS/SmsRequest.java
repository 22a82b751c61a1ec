package com.evridex.SendSMS;

import javax.microedition.lcdui.Display;

/**
 * Sends http requests to the network
 */

public class SmsRequest extends m {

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
        do_ = new SmsForm("SendSMS", app);
    }

    /**
     *
     * Performs the request and handles its response
     */

    public void if_() throws Exception {
        if_ = false;
        int_ = do_;
        a(fetcher.fetch(url));
    }

    /**
     *  Handles the server response
     */

    public void a(String response) {

        if (response.indexOf("ID:", 0) == 0) {
            //send successful
            int_ = new StatusForm("Status", new StringBuffer().append("Send Successful, ").append(response).toString(), app);
        } else {
            //send failed
            int_ = new StatusForm("Status", response, app);
        }

    }
}
