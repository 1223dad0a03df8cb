/*
 * Raw resource ID; Resources.openRawResource(mystore) streams that file's bytes unchanged.
 */
package com.ralrovia.pma;

public final class R$raw {
    public static final int mystore = 0x7f060000;
}
