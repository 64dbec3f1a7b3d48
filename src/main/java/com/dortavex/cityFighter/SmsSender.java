/*
 * Sends a text by asking the platform to open an sms: address built from destination and message,
 * which callers set in the public fields before calling send. display must be set as well, because
 * it shows the error alert when the platform cannot handle that address.
 */
package com.dortavex.cityFighter;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Hands a text message to the phone's messaging application.
 */
public final class SmsSender {

    public Display display;
    public String destination;
    public StringBuffer messageBuffer;
    public String message;
    private MIDlet midlet;

    public SmsSender(MIDlet midlet) {
        this.midlet = midlet;
    }

    public final void send() {
        try {
            midlet.platformRequest("sms:" + destination + "?body=" + message);
        } catch (ConnectionNotFoundException e) {
            display.setCurrent(new Alert("SMS", "The message could not be sent.", null, AlertType.ERROR));
        }
    }
}
