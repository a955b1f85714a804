/*
 * This test registers the classpath templates from templateConfigs.json in the layout scope and
 * builds the strips home row from a map that stands in for its view model. The component tree is
 * walked depth-first with labels and buttons collected in visit order. It checks the row's view
 * id, the row title followed by each edition's title and date, and the count of buttons with the
 * last one hidden.
 */
package com.evtevia.kit.bootstrap;

import android.app.Application;

import com.dralanor.scratch.viewmodel.layout.LayoutFactory;
import com.dralanor.scratch.viewmodel.layout.LayoutResourceProvider;
import com.dralanor.scratch.viewmodel.layout.LayoutScope;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponentImpl;
import com.evtevia.editions.bootstrap.AndroidResourceProvider;
import com.evtevia.editions.service.device.DeviceServiceImpl;
import com.evtevia.temp.service.device.DeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home screens are built from the classpath templates that templateConfigs.json registers: a
 * strips home row includes the template its view model names and shows one tile per edition.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeTemplatesTest {

    @Test
    public void stripsHomeRowShowsItsTitleAndOneTilePerEdition() {
        LayoutScope scope = LayoutScope.get();
        // The resource provider and device service are put into the scope before the templates are
        // registered.
        scope.addSingleton(LayoutResourceProvider.class, new AndroidResourceProvider());
        scope.addSingleton(DeviceService.class, new DeviceServiceImpl(RuntimeEnvironment.getApplication()));
        KITBootstrap.registerLayoutTemplate(scope, "/templates/templateConfigs.json");
        LayoutFactory layoutFactory = scope.get(LayoutFactory.class);
        // Registration is checked by name before any template is used.
        assertTrue(layoutFactory.isTemplateRegistered("strips_home"));

        // The map's keys are the names the row template reads; editions and shouldHideMoreButton
        // drive the tiles and the "more" button.
        Map<String, Object> row = new HashMap<>();
        // The view id given here must come back on the built root component.
        row.put("viewId", 42);
        row.put("title", "Éditions");
        row.put("templateName", "strips_home_editions_row");
        row.put("scrollView", ScrollViewComponentImpl.builder().build());
        row.put("editions", Arrays.asList(edition("Le quotidien", "14 décembre"), edition("Le quotidien", "13 décembre")));
        row.put("shouldHideMoreButton", Boolean.TRUE);
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("viewModel", row);

        // The viewModel key carries the row's map into the template.
        Component rowComponent = layoutFactory.createRootComponent("home/strips/strips_home_row", arguments);

        assertEquals(Integer.valueOf(42), rowComponent.getViewId());
        List<String> texts = new ArrayList<>();
        List<ButtonComponent> buttons = new ArrayList<>();
        collect(rowComponent, texts, buttons);
        // Pre-order walk: the row's title comes first, then each edition's title and date in list
        // order.
        assertEquals(Arrays.asList("Éditions", "Le quotidien", "14 décembre", "Le quotidien", "13 décembre"), texts);
        // The two download buttons of the tiles, then the hidden "more" button of the row.
        assertEquals(3, buttons.size());
        // shouldHideMoreButton is true, so the row's own button, third in walk order, is hidden.
        assertTrue(buttons.get(2).isHidden());
    }

    /**
     * An edition's tile parts: a root image, a download button and two labels holding its title
     * and its date.
     */
    private static Map<String, Object> edition(String title, String date) {
        Map<String, Object> edition = new HashMap<>();
        edition.put("rootComponent", ImageComponentImpl.builder().build());
        edition.put("downloadButton", ButtonComponentImpl.builder().build());
        edition.put("mediaTitle", LabelComponentImpl.builder().text(title).build());
        edition.put("formattedEditionDate", LabelComponentImpl.builder().text(date).build());
        return edition;
    }

    /**
     * Buttons are tested before labels, so each component lands in one list at most; a null child
     * list ends that branch.
     */
    private static void collect(Component component, List<String> texts, List<ButtonComponent> buttons) {
        if (component instanceof ButtonComponent) {
            buttons.add((ButtonComponent) component);
        } else if (component instanceof LabelComponent) {
            texts.add(((LabelComponent) component).getText());
        }
        if (component.childComponents() != null) {
            for (Component child : component.childComponents()) {
                collect(child, texts, buttons);
            }
        }
    }
}
