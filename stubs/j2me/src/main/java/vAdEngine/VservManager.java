// Stand-in of the ad SDK: it shows no ad and hands control straight back to the MIDlet.
package vAdEngine;

import java.util.Hashtable;
import javax.microedition.midlet.MIDlet;

public class VservManager {
    /**
     * "start": the app starts; "end": the MIDlet ends; any other place: the app resumes.
     */
    public VservManager(MIDlet midlet, Hashtable config) {
        String showAt = (String) config.get("showAt");
        VservInterface app = (VservInterface) midlet;
        if ("start".equals(showAt)) {
            app.startMainApp();
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        } else {
            app.resumeMainApp();
        }
    }
}
