package com.bz.moddownload.plugin.speedtool.utils;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** Reads a picture's kind and its EXIF rotation, for the compressor. */
public enum Checker {
    SINGLE;

    /** True when the stream starts with the JPEG mark (0xFF 0xD8). */
    public boolean isJPG(InputStream in) {
        try {
            return in != null && in.read() == 0xFF && in.read() == 0xD8;
        } catch (IOException e) {
            return false;
        }
    }

    /** The rotation in degrees that the EXIF orientation of the JPEG asks for. */
    public int getOrientation(InputStream in) {
        try {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
