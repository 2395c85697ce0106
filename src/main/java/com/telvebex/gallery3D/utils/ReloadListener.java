/*
 * Lets a caller be told to reload through one no-argument callback.
 */
package com.telvebex.gallery3D.utils;

public interface ReloadListener {
    void onReload();
}
