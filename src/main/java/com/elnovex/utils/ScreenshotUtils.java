/*
 * Bridges an app to a remote screenshot service found through a nested service manager, and relays
 * that service's callbacks to one listener. startScreenShot gets the service's Messenger and sends
 * MSG_SHOW_PANEL with a local Messenger as replyTo. Only after that does it store the listener.
 * Replies arrive on mHandler, which turns MSG_ON_ITEM_CLICK and MSG_ON_SAVE into listener calls
 * and clears the listener on MSG_HIDE_PANEL. setRect and the handle* methods reach the service
 * only while a listener is set, so they do nothing before startScreenShot or after the panel is
 * hidden. All state is static and shared by every caller.
 */
package com.elnovex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.IServiceManager;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.ServiceManagerNative;
import android.util.Log;
import android.util.Slog;

import com.elnovex.aidls.IScreenShot;

public class ScreenshotUtils {
    /**
     * MSG_SHOW_PANEL is sent to the service; the other three codes are handled when messages
     * carrying them arrive on mHandler.
     */
    public final static int MSG_ON_ITEM_CLICK = 900;
    public final static int MSG_ON_SAVE = 901;
    public final static int MSG_SHOW_PANEL = 902;
    public final static int MSG_HIDE_PANEL = 903;

    public interface ActionListener {
        void onItemClick(int index);

        void onSave(Uri uri);
    }

    private static Messenger mMessenger;
    /**
     * Non-null only between a successful startScreenShot and a MSG_HIDE_PANEL message, and it
     * gates setRect and every handle* call.
     */
    private static ActionListener mListener;
    private static Bitmap[] mIcons;

    /**
     * Builds a fresh proxy on every call: the binder registered as "ebenservice" is read as a
     * service manager, and its "screenshot" entry becomes the IScreenShot. A RemoteException is
     * rethrown as a RuntimeException. A missing service only logs a warning and returns null, so
     * the caller's next method call throws NullPointerException, which the caller's own catch
     * block absorbs.
     */
    private static IScreenShot getScreenShot() {
        IScreenShot screenShot = null;
        try {
            IBinder b = ServiceManager.getService("ebenservice");
            IServiceManager ess = ServiceManagerNative.asInterface(b);
            screenShot = IScreenShot.Stub.asInterface(ess
                    .getService("screenshot"));
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        if (screenShot == null) {
            Slog.w("kiran", "warning: no SCREENSHOT_SERVICE");
        }

        return screenShot;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that loads this class,
     * so listener callbacks run on that thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_ON_ITEM_CLICK:
                if (mListener != null) {
                    Log.d("kiran", "util onItemClick index: "
                            + String.valueOf(msg.arg1));
                    mListener.onItemClick(msg.arg1);
                }
                break;
            case MSG_ON_SAVE:
                if (mListener != null) {
                    // The save location arrives as a string under the "uri" key of the message's
                    // data Bundle.
                    String s = msg.getData().getString("uri");
                    Log.d("kiran", "util onSave uri: " + (s == null ? "null" : s));
                    Uri uri = Uri.parse(s);
                    mListener.onSave(uri);
                }
                break;
            case MSG_HIDE_PANEL:
                // Clearing the listener disables setRect and the handle* methods until the next
                // startScreenShot.
                mListener = null;
                break;
            }
        }
    };

    /**
     * Sends custom toolbar icons and texts to the screenshot service.
     */
    public static void CustomToolbar(Context context, int[] iconResIds,
            int[] textResIds) {
        try {
            // A null icon array sends nothing. Each drawable must be a BitmapDrawable, or the cast
            // throws and the outer catch abandons the whole call.
            if (iconResIds == null)
                return;
            int count = iconResIds.length;
            Bitmap[] icons = new Bitmap[count];
            String[] texts = new String[count];
            Resources res = context.getResources();
            for (int i = 0; i < count; i++) {
                Drawable d = res.getDrawable(iconResIds[i]);
                icons[i] = ((BitmapDrawable) d).getBitmap();
                // A missing, invalid or out-of-range text id leaves that label null instead of
                // aborting, so icons and texts stay index-aligned: three icons with two text ids
                // give texts[2] == null.
                try {
                  texts[i] = res.getString(textResIds[i]);
                 } catch (Exception ex){
                   
                 }
            }
            mIcons = icons;
            getScreenShot().CustomToolbar(icons, texts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startScreenShot(ActionListener listener) {
        try {
            // The listener is assigned only after the send succeeds, so a failed start leaves any
            // earlier listener in place.
            mMessenger = new Messenger(getScreenShot().getMessenger());
            Message msg = Message.obtain(null, MSG_SHOW_PANEL);
            // replyTo tells the service where to send its callbacks, which mHandler receives.
            msg.replyTo = new Messenger(mHandler);
            mMessenger.send(msg);
            mListener = listener;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setRect(Rect r) {
        try {
            if (mListener != null) {
                // Forwards the capture region; ignored while no listener is registered.
                getScreenShot().setRect(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 全屏截图
    public static void handleFullScreen() {
        try {
            if (mListener != null) {
                getScreenShot().handleFullScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存图片
    public static void handleSave() {
        try {
            if (mListener != null) {
                getScreenShot().handleSave();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 分享图片
    public static void handleShare() {
        try {
            if (mListener != null) {
                getScreenShot().handleShare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭截图面板
    public static void handleClose() {
        try {
            if (mListener != null) {
                getScreenShot().handleClose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
