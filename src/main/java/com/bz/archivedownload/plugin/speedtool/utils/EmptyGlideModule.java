/*
 * Registers the app's Glide module through the annotation without adding any components.
 */
package com.bz.archivedownload.plugin.speedtool.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class EmptyGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for modules.
        return false;
    }
}
