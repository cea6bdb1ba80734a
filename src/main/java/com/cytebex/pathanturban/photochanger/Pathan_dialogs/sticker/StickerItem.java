package com.cytebex.pathanturban.photochanger.Pathan_dialogs.sticker;

/**
 * One sticker of a pack: its path inside the app's assets, e.g. "Pk_sticker1/s1.png".
 */
public class StickerItem {
    public String assetPath;
}
