/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), which no registry here serves: told when a guide
 * appears and when it goes away.
 */
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
