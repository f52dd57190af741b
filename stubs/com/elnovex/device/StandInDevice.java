package com.elnovex.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.location.Country;
import android.location.ICountryDetector;
import android.os.IBinder;
import android.os.IServiceManager;
import android.os.Messenger;
import android.provider.ContactsContract;

import com.elnovex.aidls.ISecureManager;
import com.elnovex.internal.FunctionManager;
import com.elnovex.support.Constants;
import com.elnovex.support.MiscProvider;

import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Stand-in for the elnovex device, not the device itself: the Application that Robolectric runs
 * for every test and for the example. It registers the device's system services, which are the
 * other stand-ins in this folder, one instance each for the whole process, and its content
 * providers, new for each test. getSystemService gives the "elnovex-function" service.
 */
public class StandInDevice extends Application {

    public static final PenManagerService PEN_MANAGER = new PenManagerService();
    public static final ScreenShotService SCREENSHOT = new ScreenShotService();
    public static final SecureManagerService SECURE_MANAGER = new SecureManagerService();
    public static final CommandServant SERVANT = new CommandServant();
    public static final FunctionManager FUNCTION_MANAGER = new FunctionManager();

    /** Stand-in for the device's "ebenservice" agent: it serves the pen manager and screenshot. */
    private static final IServiceManager AGENT = new IServiceManager.Default() {
        @Override
        public IBinder checkService(String name) {
            if ("penmanager".equals(name)) {
                return PEN_MANAGER;
            }
            return "screenshot".equals(name) ? SCREENSHOT : null;
        }
    };

    /** Stand-in for the country detector: the country of the default Locale, none if it has none. */
    private static final ICountryDetector COUNTRY_DETECTOR = new ICountryDetector.Default() {
        @Override
        public Country detectCountry() {
            // Only the locale is consulted, and an empty country code gives null; Android's own
            // country detector service first tries the network, location and SIM and falls back to
            // the locale only when those give nothing.
            String iso = Locale.getDefault().getCountry();
            return iso.isEmpty() ? null : new Country(iso, Country.COUNTRY_SOURCE_LOCALE);
        }
    };

    @Override
    public Object getSystemService(String name) {
        return FunctionManager.SERVICE_NAME.equals(name) ? FUNCTION_MANAGER : super.getSystemService(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ShadowServiceManager.addBinderService(Constants.SERVICENAME_AGENT, IServiceManager.class, AGENT);
        ShadowServiceManager.addBinderService(Constants.SERVICENAME_SECURE, ISecureManager.class, SECURE_MANAGER);
        ShadowServiceManager.addBinderService("country_detector", ICountryDetector.class, COUNTRY_DETECTOR);

        Robolectric.setupContentProvider(MiscProviderStandIn.class, MiscProvider.AUTHORITY);
        Robolectric.setupContentProvider(CategoryProviderStandIn.class, "sms-mms-category");
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);

        IBinder servant = new Messenger(SERVANT).getBinder();
        ShadowApplication application = shadowOf(this);
        application.setComponentNameAndServiceForBindService(
                new ComponentName("com.elnovex.servant", "com.elnovex.servant.CommandExecuteService"), servant);
        application.setComponentNameAndServiceForBindService(new ComponentName("com.android.systemui",
                "com.android.systemui.screenshot.TakeScreenshotService"), servant);
    }
}
