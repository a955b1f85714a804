package com.hannesdorfmann.fragmentargs;

import com.evtevia.editions.crosswords.CrosswordCluesFragment;
import com.evtevia.editions.crosswords.CrosswordCluesFragmentBuilder;
import com.evtevia.editions.view.ModalWebView;
import com.evtevia.editions.view.ModalWebViewBuilder;

/**
 * The app's argument injector, which FragmentArgs.inject loads by this name: hands each fragment that has an
 * arguments builder to that builder's injectArguments. Other fragments have no arguments to inject.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {
    @Override
    public void inject(Object target) {
        if (target instanceof CrosswordCluesFragment) {
            CrosswordCluesFragmentBuilder.injectArguments((CrosswordCluesFragment) target);
        } else if (target instanceof ModalWebView) {
            ModalWebViewBuilder.injectArguments((ModalWebView) target);
        }
    }
}
