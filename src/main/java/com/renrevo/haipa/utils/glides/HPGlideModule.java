/*
 * Registers the app's Glide configuration, which Glide's annotation processor turns into the
 * generated GlideApp API.
 */
package com.renrevo.haipa.utils.glides;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp from it.
 */
@GlideModule
public final class HPGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false skips Glide's search for modules declared in the manifest.
        return false;
    }
}
