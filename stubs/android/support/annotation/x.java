package android.support.annotation;

/**
 * Stand-in for the obfuscated support annotation on RewardVideoManager's slotId parameter; no
 * served release holds this name. It carries nothing.
 */
public @interface x {
}
