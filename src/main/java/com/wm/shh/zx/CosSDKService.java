/*
 * Adds nothing to SDKService, so a subclass still has to implement each of its abstract hooks.
 */
package com.wm.shh.zx;

public abstract class CosSDKService extends SDKService {
}
