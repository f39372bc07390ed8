/*
 * Ties a hybrid page's lifecycle to the shared HybridViewCache. On create the page's web view is
 * cached. On start, a page whose entry was evicted gets its saved state back. On resume its web
 * view becomes the one download notices go to, and on destroy it leaves the cache and stops being
 * that target. Owners that are not a HybridContainer are ignored, so the observer can be attached
 * to any lifecycle owner.
 */
package com.syronix.appfactory.hybrid.constraint;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

public class HybridContainerObserver implements LifecycleObserver {

    /**
     * Runs once per page; the put can evict the least recently used page, whose state is then
     * saved.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {
        if (owner != null && owner instanceof HybridContainer) {
            HybridContainer hybridContainer = (HybridContainer) owner;
            HybridViewCache.getInstance().addToCache(hybridContainer, hybridContainer.getWebView());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        if (owner != null && owner instanceof HybridContainer) {
            HybridContainer hybridContainer = (HybridContainer) owner;
            HybridViewCache.getInstance().restore(hybridContainer);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        if (owner != null && owner instanceof HybridContainer) {
            HybridContainer hybridContainer = (HybridContainer) owner;
            HybridViewCache.getInstance().setCurrentWebView(hybridContainer.getWebView());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        if (owner != null && owner instanceof HybridContainer) {
            HybridContainer hybridContainer = (HybridContainer) owner;
            HybridViewCache.getInstance().removeFromCache(hybridContainer);
            // a destroyed page is told about no more downloads
            if (HybridViewCache.getInstance().getCurrentWebView() == hybridContainer.getWebView()) {
                HybridViewCache.getInstance().setCurrentWebView(null);
            }
        }
    }
}
