/*
 * Collects constants, style overrides and template registrations, and builds root components from
 * template files read through a layout reader. createRootComponent resolves the template, either
 * from its registered alias or by using the name itself as the file. createParser then merges, in
 * this order, constants from const files, static constants, the style map under "style" and the
 * dynamic providers, and hands the merged provider to a new LayoutParser. All of this is
 * recomputed on every createRootComponent call, so const and style files are read through the
 * reader each time.
 */
package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class LayoutFactoryImpl implements LayoutFactory {
    /**
     * This key holds the merged style map among the constants; LayoutConstProvider merges
     * overriding styles under the same key.
     */
    public final static String LAYOUT_STYLE_ARG_NAME = "style";

    /**
     * Maps a constant name to a file name. Each file is parsed into its own map and stored under
     * that constant name.
     */
    public final Map<String, String> constFiles;
    public final Map<String, Object> staticConsts;
    /**
     * The providers themselves become values in the merged constants; they are not resolved into
     * plain values here.
     */
    public final Map<String, ConstProvider> dynamicConsts;
    private final Map<String, LayoutTemplateDefinition> registeredTemplates;
    /**
     * Maps a style file name to the file name getStyles loads in its place.
     */
    public final Map<String, String> overridenStyles;
    private final LayoutReader layoutReader;
    private final LayoutComponentFactory layoutComponentFactory;

    LayoutFactoryImpl(LayoutReader layoutReader, LayoutComponentFactory layoutComponentFactory) {
        this.constFiles = new HashMap<String, String>();
        this.staticConsts = new HashMap<String, Object>();
        this.dynamicConsts = new HashMap<String, ConstProvider>();
        this.registeredTemplates = new HashMap<String, LayoutTemplateDefinition>();
        this.overridenStyles = new HashMap<String, String>();
        this.layoutReader = layoutReader;
        this.layoutComponentFactory = layoutComponentFactory;
    }

    @Override
    public void addConstFile(String constName, String constFile) {
        this.constFiles.put(constName, constFile);
    }

    @Override
    public void addConst(String constName, Object constValue) {
        this.staticConsts.put(constName, constValue);
    }

    @Override
    public void addConstProvider(String constName, ConstProvider constProvider) {
        this.dynamicConsts.put(constName, constProvider);
    }

    @Override
    public void addOverrideStyles(Map<String, String> replacementStyles) {
        // A later override for the same name replaces the earlier one.
        this.overridenStyles.putAll(replacementStyles);
    }

    @Override
    public Component createRootComponent(String templateName, Map<String, Object> arguments) {
        LayoutTemplateDefinition templateDefinition = this.getTemplateDefinition(templateName);
        if (templateDefinition != null) {
            return createParser(templateDefinition.styles()).parse(templateDefinition, arguments);
        }

        return null;
    }

    @Override
    public LayoutTemplateDefinition getTemplateDefinition(String templateName) {
        final LayoutTemplateDefinition definition = this.registeredTemplates.get(templateName);

        // Unregistered names fall back to a definition that uses the name as both alias and file
        // with null styles, so a file named after the template is read.
        return definition == null ? this.getLegacyUnregisteredTemplate(templateName) : definition;
    }

    @Override
    public boolean isTemplateRegistered(String templateName) {
        // Only explicit registrations count here, even though getTemplateDefinition also answers
        // for unregistered names.
        return this.registeredTemplates.get(templateName) != null;
    }

    @Deprecated
    private LayoutTemplateDefinition getLegacyUnregisteredTemplate(String templateName) {
        return new LayoutTemplateDefinitionImpl(templateName, templateName, null);
    }

    @Override
    public void registerTemplate(String alias, String file, List<String> styles) {
        // Registering the same alias again replaces the earlier definition.
        this.registeredTemplates.put(alias, LayoutTemplateDefinitionImpl.build(alias, file, styles));
    }

    @Override
    public Map<String, Object> getStyles(List<String> styles) {
        Map<String, Object> stylesObject = new HashMap<String, Object>();
        if (styles != null) {
            for (String filename : styles) {
                // A replacement is looked up only once: with overrides a→b and b→c, a request for
                // "a" loads "b".
                if (overridenStyles.get(filename) != null) {
                    filename = overridenStyles.get(filename);
                }
                Map<String, Object> consts = loadConstFile(filename);
                // Files that read as null are skipped. On a key clash the later file wins, so with
                // styles [base, dark] both defining "bg", dark's value is kept.
                if (consts != null) {
                    stylesObject.putAll(consts);
                }
            }
        }

        return stylesObject;
    }

    private Map<String, Object> loadConsts() {
        Map<String, Object> consts = new HashMap<String, Object>();
        for (String name : this.constFiles.keySet()) {
            // Each file's whole map is stored under its constant name; a file that reads as null
            // stores a null value.
            consts.put(name, loadConstFile(this.constFiles.get(name)));
        }
        // Static constants go in after the files, so a static constant with the same name as a
        // const file replaces that file's map.
        consts.putAll(this.staticConsts);
        return consts;
    }

    private Map<String, Object> loadConstFile(String constFile) {
        Document doc = layoutReader.read(constFile);
        return new LayoutConstParser().parse(doc);
    }

    private LayoutParser createParser(List<String> styles) {
        Map<String, Object> mergedConsts = new HashMap<String, Object>();
        mergedConsts.putAll(loadConsts());
        // The style map overwrites any file or static constant named "style".
        mergedConsts.put(LAYOUT_STYLE_ARG_NAME, getStyles(styles));
        // Dynamic providers go in last, so they win over every earlier entry with the same name,
        // including "style".
        mergedConsts.putAll(this.dynamicConsts);
        LayoutConstProvider mergedConstProvider = new LayoutConstProvider(mergedConsts);
        return new LayoutParser(layoutComponentFactory, layoutReader, this, mergedConstProvider);
    }

}
