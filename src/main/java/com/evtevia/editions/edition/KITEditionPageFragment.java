/*
 * Renders one view model taken from the activity's ActivityObjectHolder, found by the key stored
 * in the fragment arguments. When that view model is a RootComponent, onCreateView gives it a
 * navigation listener tied to this activity and root, starts its load and subscribes to its
 * component field on the UI thread. Each new component then replaces root's children with views
 * built from it. subscriptionManager owns that subscription, and onDestroy cancels it.
 */
package com.evtevia.editions.edition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.viewmodel.android.layout.ComponentViewFactoryKt;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.editions.AndroidScope;
import com.evtevia.editions.R;
import com.evtevia.kit.activity.ActivityObjectHolder;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.navigation.AndroidNavigationListener;
import com.evtevia.kit.viewmodel.BaseViewModel;

import java.io.Serializable;

public class KITEditionPageFragment extends EditionPageFragment {

    /**
     * Arguments key whose value is the Serializable lookup key of the page's view model in
     * ActivityObjectHolder, not the view model itself.
     */
    public static final String ARGUMENT_PAGE_VIEW_MODEL = "PAGE_VIEWMODEL";
    /**
     * Owns the component subscription made in onCreateView, so cancelling it stops any further
     * rebuilds of root.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_page, container, false);
        ButterKnife.bind(this, root);


        // The arguments must be set before the view is created, or this line throws a
        // NullPointerException.
        Serializable uuid = (Serializable) getArguments().get(ARGUMENT_PAGE_VIEW_MODEL);
        ActivityObjectHolder objectHolder = AndroidScope.get().get(ActivityObjectHolder.class);
        BaseViewModel viewModel = (BaseViewModel) objectHolder.get(uuid);

        // A view model that is not a RootComponent, including a null lookup result, skips this
        // block and leaves the page as inflated.
        if (viewModel instanceof RootComponent) {
            RootComponent rootComponent = (RootComponent) viewModel;
            rootComponent.setNavigationListener(new AndroidNavigationListener(getActivity(), root));
            rootComponent.load();
            // observeOn moves every component event onto the UI thread, which the view changes in
            // onEvent require.
            viewModel.observeOne(rootComponent.componentField())
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(new SCRATCHObservableCallback<Component>(subscriptionManager) {
                        @Override
                        protected void onEvent(Component component) {
                            FragmentActivity activity = getActivity();
                            // An event that arrives after the fragment is detached sees a null
                            // activity, and such events, like null components, are dropped and
                            // leave the current views in place.
                            if (activity != null && component != null) {
                                // Clearing root first makes each component replace the previous
                                // content instead of adding to it.
                                root.removeAllViews();
                                ComponentViewFactoryKt.create(
                                        activity,
                                        root,
                                        component,
                                        true
                                );
                            }
                        }
                    });
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling here stops component events from rebuilding views once the fragment is gone.
        subscriptionManager.cancel();
    }
}
