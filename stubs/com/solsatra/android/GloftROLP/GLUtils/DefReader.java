/*
 * STAND-IN for the game's reader of hidden strings: decrypt(encrypted, key) would open a string
 * the code keeps hidden (AndroidLayerUtils opens its master-version key with it). That decoder is
 * not part of this project and none is written here: decrypt decodes nothing and returns a marker
 * that no app property can hold (it starts with a NUL character and is made fresh on each run), so
 * the master-version check, which looks for the opened key in the MASTER-VERSION property, refuses.
 */
package com.solsatra.android.GloftROLP.GLUtils;

import java.util.UUID;

public class DefReader
{
    private static DefReader instance;
    private static final String NOT_DECODED = "\u0000not-decoded-" + UUID.randomUUID();

    public static DefReader getInstance()
    {
        if(instance == null){
            instance = new DefReader();
        }
        return instance;
    }

    public String decrypt(String encrypted, String key)
    {
        return NOT_DECODED;
    }
}
