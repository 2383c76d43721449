/*
 * Pairs one AdSettings with a lastShown long in a plain holder without logic.
 */
package com.Valvabex.Waterfallbackgroundsimages;

public class AdRecord {
    public AdSettings settings;
    public long lastShown;
}
