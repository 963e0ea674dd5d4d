package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Which lists app control uses.
 */
@PublicAPI
public enum AppControlMode {
    BlackList,
    WhiteList,
    BothLists
}
