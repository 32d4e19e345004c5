package com.obvelia.launcher;

import unnamed.BaseIconProcessProvider;
import unnamed.IconProcessor;
import unnamed.ResourceIconProcessor;

/**
 * Provides the icon processor backed by this theme's resources.
 */
public class IconProcessProvider extends BaseIconProcessProvider {

    @Override
    protected final IconProcessor createIconProcessor() {
        return new ResourceIconProcessor(getContext().getResources());
    }
}
