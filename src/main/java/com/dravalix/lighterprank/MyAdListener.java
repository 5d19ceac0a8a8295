/*
 * Single callback from the drawing view to its host, which MainActivity answers by adding its
 * banner once.
 */
package com.dravalix.lighterprank;

/**
 * Implemented by the Activity that hosts DrawView; DrawView calls it on every draw.
 */
interface MyAdListener {
    void showBannerAd();
}
