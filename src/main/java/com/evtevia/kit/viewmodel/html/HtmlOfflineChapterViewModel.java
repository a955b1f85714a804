package com.evtevia.kit.viewmodel.html;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.model.KITChapter;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.util.HtmlOfflineHelper;
import com.evtevia.kit.viewmodel.ChapterViewModelBase;

import java.util.Set;

/**
 * ViewModel used with the chapter_html template.
 *
 * When there is no Internet access, remote URLs found in the chapter HTML are replaced
 * by the local URLs of the matching media files so that the offline content can be displayed.
 */
@FieldsAndParametersAreNonnullByDefault
public class HtmlOfflineChapterViewModel extends ChapterViewModelBase {

    public HtmlOfflineChapterViewModel(final KITChapter kitChapter, final FileDescriptorBuilder fileDescriptorBuilder, SCRATCHConnectivityService connectivityService) {
        super();

        String htmlBody = kitChapter.html();
        // Only a NO_INTERNET connection rewrites the HTML. Every other connection type keeps the
        // remote URLs.
        if (connectivityService.getConnectionType() == SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
            htmlBody = prepareLocalHtml(htmlBody, fileDescriptorBuilder);
        }

        startTransaction()
                .html(htmlBody)
                .templateName("chapters/chapter_html")
                .apply();
    }

    /**
     * Each distinct URL found is replaced only when a media descriptor exists for it, and URLs
     * without one stay remote. When no URL is found, the HTML comes back unchanged.
     */
    private String prepareLocalHtml(String html, FileDescriptorBuilder fileDescriptorBuilder) {
        Set<String> urls = HtmlOfflineHelper.findAllUrlsInHtmlString(html);
        if (SCRATCHCollectionUtils.isNullOrEmpty(urls)) {
            setHtml(html);
            return html;
        }

        for (String remoteUrl : urls) {
            FileDescriptor fileDescriptor = fileDescriptorBuilder.buildMediaDescriptor(remoteUrl);
            if (fileDescriptor != null) {
                html = HtmlOfflineHelper.replaceRemoteUrlsByLocalUrlsInHtmlString(html, fileDescriptor);
            }
        }

        return html;
    }
}
