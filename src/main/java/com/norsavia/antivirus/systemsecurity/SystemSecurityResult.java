package com.norsavia.antivirus.systemsecurity;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * <p>
 * The result of system security check done by {@link SystemSecurityChecker} class,<br/>
 * containing a security verdict and bitmask, which represents security flaws if device has any.
 * </p>
 */
@PublicAPI
public class SystemSecurityResult {
    /**
     * Package-private, so only classes in this package, such as SystemSecurityChecker, create
     * results.
     */
    SystemSecurityResult(SystemSecurityVerdict verdict, int bitmask) {}
}
