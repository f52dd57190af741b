package com.elnovex.aidls;

interface IPenManager {
    void requestPen(String tag, boolean sendedByRs6);
    int getCurrentPen(String tag);
    int getCurrentPenColor(String tag);
    float getCurrentPenWidth(String tag);
    int getPenCount(String tag);
    void setSinglePen(String tag, int type, int color, float width);
    void setCurrentPen(String tag, int currentPen, int color, float width);
    void setAllPen(String tag, in int[] color, in float[] width);
    void getAllPen(String tag, out int[] color, out float[] width);
}
