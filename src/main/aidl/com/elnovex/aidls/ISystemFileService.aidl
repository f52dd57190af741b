package com.elnovex.aidls;

interface ISystemFileService {
    long initialize(String path);
    void uninitialize(long handle);
    boolean exists(long handle);
    boolean isDirectory(long handle);
    boolean mkdir(long handle);
    void createNewFile(long handle);
    void open(long handle, int flags);
    void write(long handle, in byte[] data);
}
