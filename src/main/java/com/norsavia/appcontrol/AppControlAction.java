package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * What to do with an app that comes to the front.
 */
@PublicAPI
public enum AppControlAction {
    Default,
    Allow,
    Block
}
