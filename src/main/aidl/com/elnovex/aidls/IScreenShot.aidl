package com.elnovex.aidls;

import android.graphics.Bitmap;
import android.graphics.Rect;

interface IScreenShot {
    void CustomToolbar(in Bitmap[] icons, in String[] texts);
    IBinder getMessenger();
    void setRect(in Rect r);
    void handleFullScreen();
    void handleSave();
    void handleShare();
    void handleClose();
}
