package com.landanex.headline.utils;

/**
 * Helper the personal centre keeps for the images it loads; the screen only holds an instance.
 */
public class ImageLoadTracker {
}
