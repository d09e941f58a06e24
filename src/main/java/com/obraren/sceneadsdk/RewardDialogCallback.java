/*
 * Callbacks a reward page uses to reach the dialog that holds it; RewardPage wires its close
 * control to requestClose.
 */
package com.obraren.sceneadsdk;

/**
 * What a reward page asks of the dialog that holds it.
 */
public interface RewardDialogCallback {

    void finishPage();

    void handleJump(String link);

    boolean isAutoPop();

    void requestClose();
}
