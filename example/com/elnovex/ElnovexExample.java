/*
 * Calls a few of the library's functions against the Robolectric application and prints the
 * results instead of asserting them. Each block sets a value through one utility and reads it back
 * through the matching getter, so every printed line shows whether the setter reached that getter.
 */
package com.elnovex;

import android.app.Application;

import com.elnovex.osenv.Environment;
import com.elnovex.support.AccessManager;
import com.elnovex.utils.CommonUtils;
import com.elnovex.utils.PenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: makes a handful of the library's calls on the stand-in device and prints what they
 * return. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class ElnovexExample {

    @Test
    public void run() {
        // The Robolectric application is the context that the VIP time-range calls below need.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("mydoc folder: " + Environment.getMydoc());

        // The pen is stored under the key "example", so each getter below must pass the same key
        // to see index 2, this colour and the width 3.5.
        PenUtils.setCurrentPen("example", 2, 0xff3366cc, 3.5f);
        System.out.println("current pen: " + PenUtils.getCurrentPen("example") + ", colour "
                + Integer.toHexString(PenUtils.getCurrentPenColor("example")) + ", width "
                + PenUtils.getCurrentPenWidth("example") + ", pens " + PenUtils.getPenCount("example"));

        // These password and login calls take no context, and the getters only report whether each
        // value is set, so the password text itself is never printed.
        CommonUtils.setGlobalPrivatePassword("secret");
        CommonUtils.setGlobalPrivateLoginValid(true);
        System.out.println("global private password set: " + CommonUtils.isGlobalPrivatePassword()
                + ", login valid: " + CommonUtils.isGlobalPrivateLoginValid());

        // CommonUtilsTest expects the arguments 8,5,18,30 to read back as "08:05-18:30", so here
        // the getter with the same leading 0 gives "09:00-17:30".
        CommonUtils.setVIPModeTimeRange(app, 0, 9, 0, 17, 30);
        System.out.println("VIP mode time range: " + CommonUtils.getVIPModeTimeRange(app, 0));

        // Round trip: the private flag is written as "1" in a tag-delimited header, and parsing
        // splits it back out, so this prints "_id=? | 1".
        String selection = AccessManager.formatQuerySelection("_id=?", AccessManager.QUERY_PRIVATE);
        System.out.println("private query selection: " + selection);
        System.out.println("parsed back: " + String.join(" | ",
                AccessManager.parseVendorSelection(selection, AccessManager.QUERY_CLASS)));
    }
}
