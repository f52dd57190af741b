/*
 * Each tag's pens start empty on first use. setSinglePen grows the colour and width arrays to
 * reach the pen index, the current-pen getters answer 0 past their end, and getAllPen copies only
 * as much as both arrays hold.
 */
package com.elnovex.device;

import com.elnovex.aidls.IPenManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's "penmanager" service: the pens of each tag (colours, widths and the
 * current pen) and the owner that last requested the pen. Public, because PenUtilsOld calls its
 * methods by reflection.
 */
public class PenManagerService extends IPenManager.Stub {

    private static class Pens {
        int current;
        int[] colors = new int[0];
        float[] widths = new float[0];
    }

    private final Map<String, Pens> mPens = new HashMap<String, Pens>();
    public String owner;
    public boolean ownerSendedByRs6;

    private Pens pens(String tag) {
        Pens pens = mPens.get(tag);
        if (pens == null) {
            pens = new Pens();
            mPens.put(tag, pens);
        }
        return pens;
    }

    @Override
    public synchronized void requestPen(String tag, boolean sendedByRs6) {
        owner = tag;
        ownerSendedByRs6 = sendedByRs6;
    }

    @Override
    public synchronized int getCurrentPen(String tag) {
        return pens(tag).current;
    }

    @Override
    public synchronized int getCurrentPenColor(String tag) {
        Pens pens = pens(tag);
        return pens.current < pens.colors.length ? pens.colors[pens.current] : 0;
    }

    @Override
    public synchronized float getCurrentPenWidth(String tag) {
        Pens pens = pens(tag);
        return pens.current < pens.widths.length ? pens.widths[pens.current] : 0;
    }

    @Override
    public synchronized int getPenCount(String tag) {
        return pens(tag).colors.length;
    }

    @Override
    public synchronized void setSinglePen(String tag, int type, int color, float width) {
        Pens pens = pens(tag);
        if (type >= pens.colors.length) {
            pens.colors = Arrays.copyOf(pens.colors, type + 1);
            pens.widths = Arrays.copyOf(pens.widths, type + 1);
        }
        pens.colors[type] = color;
        pens.widths[type] = width;
    }

    @Override
    public synchronized void setCurrentPen(String tag, int currentPen, int color, float width) {
        setSinglePen(tag, currentPen, color, width);
        pens(tag).current = currentPen;
    }

    @Override
    public synchronized void setAllPen(String tag, int[] color, float[] width) {
        Pens pens = pens(tag);
        pens.colors = color.clone();
        pens.widths = width.clone();
    }

    @Override
    public synchronized void getAllPen(String tag, int[] color, float[] width) {
        Pens pens = pens(tag);
        System.arraycopy(pens.colors, 0, color, 0, Math.min(color.length, pens.colors.length));
        System.arraycopy(pens.widths, 0, width, 0, Math.min(width.length, pens.widths.length));
    }
}
