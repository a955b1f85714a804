/*
 * Creates layout components from the type names written in layouts. The constructor fills a
 * HashMap with fourteen built-in names, each mapped to an anonymous constructor that calls the
 * matching builder and returns a new instance on every call. createComponent looks the name up and
 * runs its constructor. registerComponent can add names after construction, and it can also
 * replace built-in names, because a later put under the same key overwrites the earlier one. Names
 * must match exactly, including case.
 */
package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ControlComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.HtmlComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.LinearGradientComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponentImpl;

import java.util.HashMap;
import java.util.Map;

public class LayoutComponentFactoryImpl implements LayoutComponentFactory {

    /**
     * The keys are type names exactly as written in layouts. A value is invoked on every
     * createComponent call, so no component instance is ever shared between two calls.
     */
    private final Map<String, ComponentConstructor> knownComponents;

    /**
     * Package-private: the Itch provider in this package creates the instances.
     */
    LayoutComponentFactoryImpl() {
        this.knownComponents = new HashMap<>();
        // Built-ins go through registerComponent like any other registration, so they are ordinary
        // entries that a later call with the same name replaces.
        registerComponent("AnimationView", new ComponentConstructor() {
            @Override
            public Component create() {
                // The AnimationView component comes from AnimationComponentBase rather than from a
                // class ending in ComponentImpl.
                return AnimationComponentBase.builder().build();
            }
        });

        registerComponent("View", new ComponentConstructor() {
            @Override
            public Component create() {
                return ViewComponentImpl.builder().build();
            }
        });

        registerComponent("LinearView", new ComponentConstructor() {
            @Override
            public Component create() {
                return LinearComponentImpl.builder().build();
            }
        });

        registerComponent("ScrollView", new ComponentConstructor() {
            @Override
            public Component create() {
                return ScrollViewComponentImpl.builder().build();
            }
        });

        registerComponent("Image", new ComponentConstructor() {
            @Override
            public Component create() {
                return ImageComponentImpl.builder().build();
            }
        });

        registerComponent("Button", new ComponentConstructor() {
            @Override
            public Component create() {
                return ButtonComponentImpl.builder().build();
            }
        });

        // "TextView" yields the label component; editable text input is registered separately
        // under "TextField".
        registerComponent("TextView", new ComponentConstructor() {
            @Override
            public Component create() {
                return LabelComponentImpl.builder().build();
            }
        });

        // The key is "HTMLView" with capitals, so a layout that writes "HtmlView" gets null.
        registerComponent("HTMLView", new ComponentConstructor() {
            @Override
            public Component create() {
                return HtmlComponentImpl.builder().build();
            }
        });

        // FlexView is the only built-in taken from the flex subpackage.
        registerComponent("FlexView", new ComponentConstructor() {
            @Override
            public Component create() {
                    return FlexComponentImpl.builder().build();
                }
        });

        registerComponent("ProgressView", new ComponentConstructor() {
            @Override
            public Component create() {
                return ProgressBarComponentImpl.builder().build();
            }
        });

        registerComponent("ControlView", new ComponentConstructor() {
            @Override
            public Component create() {
                return ControlComponentImpl.builder().build();
            }
        });

        // The list component is registered under "ReusableList", which has no "View" suffix,
        // unlike most names here.
        registerComponent("ReusableList", new ComponentConstructor() {
            @Override
            public Component create() {
                return ReusableListComponentImpl.builder().build();
            }
        });

        // "LinearGradient" also has no "View" suffix, so layouts must use exactly this spelling.
        registerComponent("LinearGradient", new ComponentConstructor() {
            @Override
            public Component create() {
                return LinearGradientComponentImpl.builder().build();
            }
        });

        // This is the editable text counterpart of "TextView", which maps to the label component.
        registerComponent("TextField", new ComponentConstructor() {
            @Override
            public Component create() {
                return TextFieldComponentImpl.builder().build();
            }
        });
    }

    @Override
    public Component createComponent(String componentType) {
        // For a type that is unknown or null, get returns null instead of throwing, and that null
        // is passed back to the caller.
        ComponentConstructor cons = knownComponents.get(componentType);

        if (cons != null) {
            // Each call builds a fresh component through the stored constructor.
            return cons.create();
        }

        return null;
    }

    @Override
    public void registerComponent(String componentType, ComponentConstructor constructor) {
        // Registering a name again replaces its constructor. Registering a null constructor makes
        // createComponent return null for that name.
        knownComponents.put(componentType, constructor);
    }
}
