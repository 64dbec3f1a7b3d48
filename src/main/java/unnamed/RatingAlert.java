/*
 * Shows an alert asking the user to rate the game and handles its commands. Rate sends a platform
 * request and stores the outcome under the "Rated" setting. The second command either exits the
 * midlet or returns to the main canvas, chosen by the flag given to show. show must run before
 * commandAction can match anything, because it creates the commands.
 */
package unnamed;

import com.dortavex.cityFighter.CityFighterMidlet;
import com.dortavex.cityFighter.SettingsStore;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class RatingAlert implements CommandListener {

    private String message;
    private Command rateCommand;
    private Command exitCommand;
    private Command backCommand;
    private CityFighterMidlet midlet;
    /**
     * True offers Exit and leaves the midlet after rating. False offers Back and stays.
     */
    private boolean exitMode;

    public RatingAlert(final CityFighterMidlet midlet, final String message) {
        this.message = "";
        this.exitMode = true;
        this.message = message;
        this.midlet = midlet;
    }

    public final void show(final boolean b) {
        this.exitMode = b;
        final Alert alert = new Alert(this.message);
        alert.setString("Why not send love to us by rating.");
        // The alert stays until a command is chosen.
        alert.setTimeout(Alert.FOREVER);
        this.rateCommand = new Command("Rate", Command.OK, 1);
        // Only one of exitCommand or backCommand is created per call, and the other keeps whatever
        // value it had before.
        if (b) {
            this.exitCommand = new Command("Exit", Command.EXIT, 2);
        }
        else {
            this.backCommand = new Command("Back", Command.EXIT, 2);
        }
        alert.addCommand(this.rateCommand);
        if (b) {
            alert.addCommand(this.exitCommand);
        }
        else {
            alert.addCommand(this.backCommand);
        }
        alert.setCommandListener(this);
        Display.getDisplay(this.midlet).setCurrent(alert);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.rateCommand) {
            try {
                // In MIDP, platformRequest returns true when the midlet must exit before the
                // request can be served. In exit mode that case destroys the midlet and the other
                // case pauses it.
                final boolean b = this.midlet.platformRequest("http://store.ovi.mobi/content/390121/comments/add");
                System.out.println("i am in show rating pageeeeeeeeeeeeeee");
                if (this.exitMode) {
                    if (b) {
                        this.midlet.notifyDestroyed();
                    }
                    else {
                        this.midlet.notifyPaused();
                    }
                }
                // "Yes" is stored whenever the request call returns, in either mode. Any exception
                // stores "No".
                SettingsStore.setValue("Rated", "Yes");
            }
            catch (ConnectionNotFoundException ex) {
                SettingsStore.setValue("Rated", "No");
            }
            catch (Exception ex3) {
                SettingsStore.setValue("Rated", "No");
            }
        }
        else if (command == this.exitCommand) {
            this.midlet.midpStop();
        }
        else if (command == this.backCommand) {
            CityFighterMidlet.midlet.callMainCanvas();
        }
    }
}
