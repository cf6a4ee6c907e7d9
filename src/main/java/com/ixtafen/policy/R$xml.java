package com.ixtafen.policy;

/**
 * Generated xml resource id.
 */
public final class R$xml {
    public static int network_security_config = 2132148230;
}
