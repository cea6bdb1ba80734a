package com.cytebex.pathanturban.photochanger.Pathan_dialogs.helpers;

/** Created by Album and otherwise unused; it holds nothing. */
public class DialogHelper {
}
