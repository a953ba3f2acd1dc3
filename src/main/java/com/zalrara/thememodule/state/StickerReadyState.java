package com.zalrara.thememodule.state;

/**
 * Ready state of a sticker build; the action and startKeyboard come from ReadyState.
 */
public class StickerReadyState extends ReadyState {
    public StickerReadyState(String imePkgName) {
        super(imePkgName);
    }
}
