/*
 * Request code passed when asking for storage permission.
 */
package com.cytebex.pathanturban.photochanger.Pathan_CommonDataUtils;

public class RequestCodes {
    public static final int STORAGE_PERMISSION = 101;
}
