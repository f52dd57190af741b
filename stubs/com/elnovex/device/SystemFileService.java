/*
 * Handles count up from 1 and are never reused, and after uninitialize the file calls on that
 * handle fail. write needs an earlier open with FLAG_WRITE, and that open truncates the file, so
 * writes append only within one open.
 */
package com.elnovex.device;

import com.elnovex.aidls.ISystemFileService;
import com.elnovex.support.Constants;

import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's system file service, over java.io.File. Handles come from initialize
 * and are released by uninitialize; open with FLAG_WRITE opens the file for writing, and each
 * write appends.
 */
public class SystemFileService extends ISystemFileService.Stub {

    private final Map<Long, File> mFiles = new HashMap<Long, File>();
    private final Map<Long, OutputStream> mOutputs = new HashMap<Long, OutputStream>();
    private long mNextHandle = 1;

    @Override
    public synchronized long initialize(String path) {
        mFiles.put(mNextHandle, new File(path));
        return mNextHandle++;
    }

    @Override
    public synchronized void uninitialize(long handle) throws RemoteException {
        mFiles.remove(handle);
        OutputStream out = mOutputs.remove(handle);
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public synchronized boolean exists(long handle) {
        return mFiles.get(handle).exists();
    }

    @Override
    public synchronized boolean isDirectory(long handle) {
        return mFiles.get(handle).isDirectory();
    }

    @Override
    public synchronized boolean mkdir(long handle) {
        return mFiles.get(handle).mkdir();
    }

    @Override
    public synchronized void createNewFile(long handle) throws RemoteException {
        try {
            mFiles.get(handle).createNewFile();
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public synchronized void open(long handle, int flags) throws RemoteException {
        try {
            if ((flags & Constants.FLAG_WRITE) != 0) {
                mOutputs.put(handle, new FileOutputStream(mFiles.get(handle)));
            }
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public synchronized void write(long handle, byte[] data) throws RemoteException {
        try {
            mOutputs.get(handle).write(data);
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }
}
