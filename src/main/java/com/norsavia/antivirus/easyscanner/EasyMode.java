package com.norsavia.antivirus.easyscanner;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * How much an easy scan covers: from installed applications only (Basic) to the whole storage
 * (Full); all but Basic also check for root.
 */
@PublicAPI
public enum EasyMode {
    Basic,
    Light,
    LightPlus,
    Recommended,
    Full
}
