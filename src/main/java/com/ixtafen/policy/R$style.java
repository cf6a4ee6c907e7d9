package com.ixtafen.policy;

/**
 * Generated style ids, used as themes or style references.
 */
public final class R$style {
    public static int EwPolicyFullScreenDialog = 2132017479;
    public static int PolicyDialog = 2132017565;
}
