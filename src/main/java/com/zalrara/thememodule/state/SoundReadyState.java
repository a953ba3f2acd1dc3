package com.zalrara.thememodule.state;

/**
 * Ready state of a sound build; the action and startKeyboard come from ReadyState.
 */
public class SoundReadyState extends ReadyState {
    public SoundReadyState(String imePkgName) {
        super(imePkgName);
    }
}
