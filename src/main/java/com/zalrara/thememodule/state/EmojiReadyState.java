package com.zalrara.thememodule.state;

/**
 * Ready state of an emoji build; the action and startKeyboard come from ReadyState.
 */
public class EmojiReadyState extends ReadyState {
    public EmojiReadyState(String imePkgName) {
        super(imePkgName);
    }
}
