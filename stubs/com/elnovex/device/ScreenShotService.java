/*
 * The panel client is set only between MSG_SHOW_PANEL and handleClose, and replies sent outside
 * that span are dropped. handleSave needs a rect from setRect or handleFullScreen first, writes a
 * blank PNG of that size to a temp file, and sends its file URI as "uri" in MSG_ON_SAVE.
 */
package com.elnovex.device;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;

import com.elnovex.aidls.IScreenShot;
import com.elnovex.utils.ScreenshotUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the device's "screenshot" service and its panel: it keeps the toolbar and the
 * selected area, saves an image of the area's size, and answers the panel's client through the
 * Messenger that MSG_SHOW_PANEL hands over. tap stands for the user tapping a toolbar item.
 */
public class ScreenShotService extends IScreenShot.Stub {

    public Bitmap[] icons;
    public String[] texts;
    public Rect rect;
    public int shares;
    private Messenger mClient;

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ScreenshotUtils.MSG_SHOW_PANEL) {
                mClient = msg.replyTo;
            }
        }
    });

    private void reply(Message msg) throws RemoteException {
        if (mClient != null) {
            mClient.send(msg);
        }
    }

    public void tap(int index) throws RemoteException {
        reply(Message.obtain(null, ScreenshotUtils.MSG_ON_ITEM_CLICK, index, 0));
    }

    @Override
    public void CustomToolbar(Bitmap[] icons, String[] texts) {
        this.icons = icons;
        this.texts = texts;
    }

    @Override
    public IBinder getMessenger() {
        return mMessenger.getBinder();
    }

    @Override
    public void setRect(Rect r) {
        rect = new Rect(r);
    }

    @Override
    public void handleFullScreen() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        rect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public void handleSave() throws RemoteException {
        try {
            File file = File.createTempFile("screenshot", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Message msg = Message.obtain(null, ScreenshotUtils.MSG_ON_SAVE);
            Bundle data = new Bundle();
            data.putString("uri", Uri.fromFile(file).toString());
            msg.setData(data);
            reply(msg);
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public void handleShare() {
        shares++;
    }

    @Override
    public void handleClose() throws RemoteException {
        reply(Message.obtain(null, ScreenshotUtils.MSG_HIDE_PANEL));
        mClient = null;
    }
}
