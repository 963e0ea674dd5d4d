package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Whether a site's certificate can be trusted.
 */
@PublicAPI
public enum CertificateCheckVerdict {
    Trusted,
    Untrusted,
    Unknown
}
