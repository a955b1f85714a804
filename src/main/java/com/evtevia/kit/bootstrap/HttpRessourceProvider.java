/*
 * Serves layout resource strings from an in-memory map filled over HTTP, and falls back to another
 * provider for any name not yet loaded. The constructor starts a refresh cycle. Each pass fetches
 * the template index XML, parses it, and treats its keys as template file names. It then requests
 * each of those files and stores each successful body under "/templates" plus the name, and a
 * timer schedules the next pass 5 seconds later. Failed requests are ignored, so a missing entry
 * stays missing and lookups for it fall through to the fallback.
 */
package com.evtevia.kit.bootstrap;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.viewmodel.layout.LayoutConstParser;
import com.dralanor.scratch.viewmodel.layout.LayoutResourceProvider;
import com.dralanor.scratch.viewmodel.layout.XMLHelper;
import com.evtevia.kit.KITCoreScope;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpRessourceProvider implements LayoutResourceProvider {
    private final String rootIp;
    private final ResourceHttpService resourceHttpService;
    private final LayoutResourceProvider fallbackRessourceProvider;
    /**
     * Keyed by the full path "/templates" + file name. It is written by the per-file completion
     * callbacks and read by stringFromResourceFile.
     */
    private final Map<String, String> resources = new HashMap<>();

    public HttpRessourceProvider(String rootIp, ResourceHttpService resourceHttpService, LayoutResourceProvider fallbackRessourceProvider) {
        this.rootIp = rootIp;
        this.resourceHttpService = resourceHttpService;
        this.fallbackRessourceProvider = fallbackRessourceProvider;

        // The first fetch starts during construction, so the map is empty until the first
        // responses arrive, and every lookup goes to the fallback until then.
        refresh();
    }

    private void refresh() {
        SCRATCHTimer timer = SCRATCHConfiguration.timerFactory().createNew();
        this.getAllTemplateFiles();

        // The delay is 5 * 1000 = 5000 ms. The callback calls refresh again, which fetches once
        // more and schedules the next pass with a new timer.
        timer.schedule(new SCRATCHTimerCallbackWithWeakParent<HttpRessourceProvider>(this) {
            @Override
            protected void onTimeCompletion(HttpRessourceProvider provider) {
                provider.refresh();
            }
        }, 5 * 1000);
    }

    private void getAllTemplateFiles() {
        SCRATCHHttpOperation<String> op = this.resourceHttpService.getResource(rootIp, "/templates/template_files.xml");
        op.start();

        op.didFinishEvent().subscribe((observable, result) -> {
            if (result.isSuccess()) {
                Map<String, Object> values = new LayoutConstParser()
                        .parse(XMLHelper.xmlStringToDocument(result.getSuccessValue()));
                // Only the keys of the parsed map are used, as template file names. Their values
                // are discarded.
                this.refreshTemplateFiles(values.keySet());
            }
        });
    }

    private void refreshTemplateFiles(Set<String> templateFiles) {
        for (String templateFile : templateFiles) {
            this.refreshTemplateFile(templateFile);
        }
    }

    private void refreshTemplateFile(String templateFile) {
        // Takes the service registered in KITCoreScope instead of the constructor's service, so
        // that scope must already hold a ResourceHttpService.
        ResourceHttpService service = KITCoreScope.get().get(ResourceHttpService.class);

        // No separator is added, so index names are expected to begin with "/". For example,
        // "/article1.xml" becomes "/templates/article1.xml".
        SCRATCHHttpOperation<String> op = service.getResource(rootIp, "/templates" + templateFile);
        op.start();

        op.didFinishEvent().subscribe((observable, result) -> {
            if (result.isSuccess()) {
                resources.put("/templates" + templateFile, result.getSuccessValue());
            }
        });
    }

    @Override
    public String stringFromResourceFile(String resourceFileName) {
        // Callers must pass the same full "/templates..." path that refreshTemplateFile uses as
        // the key.
        String resource = resources.get(resourceFileName);
        if (resource == null) {
            resource = this.fallbackRessourceProvider.stringFromResourceFile(resourceFileName);
        }

        return resource;
    }

    @Override
    public Boolean supportsCaching() {
        return false;
    }
}
