/*
 * One page span, From to To inclusive, of a chunked PDF, with its download URLs, pending task and
 * percent progress; its file is named like pdf_5-8 in the item's data folder.
 */
package ep.odyssey;

import com.evsanor.pressreader.android.core.downloading.DownloadTask;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfRange {

    public int From;
    public int To;
    public List<String> DownloadUrs = new ArrayList<>(6);

    public DownloadTask downloadTask;
    public int progress;

    public File getPdfFile(MyLibraryItem inItem) {
        return new File(inItem.getDataDir(true), toString());
    }

    @Override
    public String toString() {
        return String.format("pdf_%s-%s", From, To);
    }
}
