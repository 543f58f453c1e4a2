package com.mellerix.bhtsdk.keyremap;

/**
 * The Class KeyRemapLibrary.
 */
public class KeyRemapLibrary {

    /**
     * Told when the remap service is connected, from which point calls reach it.
     */
    public interface KeyRemapListener {
        void onKeyRemapCreated();
    }
}
