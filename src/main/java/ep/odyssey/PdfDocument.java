/*
 * Wraps a handle to a natively loaded PDF document and renders its pages or page slices into
 * Android bitmaps. A static initializer loads the native library and records whether that worked.
 * Each constructor opens the file natively, choosing plain, password or file-key opening from the
 * item's encryption type, and keeps the returned handle. Render and size calls subtract a start
 * offset from the caller's page numbers before calling native code, and requestRelease stops
 * rendering and frees the handle.
 */
package ep.odyssey;

import android.graphics.Bitmap;

import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.Encryption;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.io.File;

public class PdfDocument {
    /**
     * Set once by the static initializer and false when any init step threw, including a failed
     * library load.
     */
    private static boolean IS_SUPPORTED;
    /**
     * Native document handle; the render methods treat 0 as no open document and return false
     * without calling native code.
     */
    public long m_nativePdfDoc = 0;
    public boolean m_isUseBitmapScaleDown = false;
    public float m_bitmapScaleDownThreshold = 0.7f;
    private static final long RENDER_TIMEOUT_MS = 100000;
    private final String m_pdfPath;
    private boolean m_isRenderAnnotation = false;
    private boolean m_isReplaceTextField = false;
    private String m_textFieldTitle = "PD_CUSTOMERINFO_0";
    private String m_textFieldText = "NOT FOR SALE. PRINTED BY NEWSKIOSK. ALL RIGHTS RESERVED";
    private boolean mIsReleased;
    /**
     * Subtracted from every page number passed to the render and size methods, so with an offset
     * of 2 the caller's page 5 reaches native code as page 3.
     */
    private int mStartPageOffset = 0;

    //static constructor
    static {
        // Native methods need the library loaded, so initFields and addFallbackFonts run after
        // loadLibrary; catching Throwable also traps UnsatisfiedLinkError, so class initialization
        // succeeds with IS_SUPPORTED false.
        try {
            Encryption.init();
            System.loadLibrary("odyssey");
            initFields();
            addFallbackFonts();
            IS_SUPPORTED = true;
        } catch (Throwable e) {
            e.printStackTrace();
            IS_SUPPORTED = false;
        }
    }

    /**
     * Derives a password or key from the item's certificate string and the user's id, login and
     * token, then opens the file with the matching native call and the font directory path ending
     * in a slash.
     */
    protected PdfDocument(File pdfFile, MyLibraryItem item, int userId, String login, String token) {
        m_pdfPath = pdfFile.getAbsolutePath();
        try {
            // Type 0 opens without credentials, type 1 uses a derived password, and any other
            // value uses a decrypted file key.
            if (item.EncryptionType == 0) {
                m_nativePdfDoc = createNativePdfDoc(m_pdfPath, ResourceUrl.PDF_FONTS.getDirectory().getAbsolutePath() + "/");
            } else if (item.EncryptionType == 1) { // encrypted with certificate
                byte[] filePwd = Encryption.password(item.getCertificateString(), userId, login, token, item.getIssueId());
                if (filePwd == null) {
                    filePwd = new byte[0]; // don't pass NULL to native
                }
                // Decoded with the platform default charset; the same string is passed as both
                // user and owner password.
                String filePwdStr = new String(filePwd);
                m_nativePdfDoc = createNativePdfDocWithPassword(m_pdfPath, filePwdStr, filePwdStr, ResourceUrl.PDF_FONTS.getDirectory().getAbsolutePath() + "/");
            } else {
                byte[] fileKey = Encryption.decrypt(item.getCertificateString(), userId, login, token);
                if (fileKey == null) {
                    fileKey = new byte[0]; // don't pass NULL to native
                }
                m_nativePdfDoc = createNativePdfDocWithFileKey(m_pdfPath, ResourceUrl.PDF_FONTS.getDirectory().getAbsolutePath() + "/", fileKey);
            }
        } catch (Throwable e) {
            // The report carries path, encryption type and title, then the original throwable is
            // rethrown, so the caller still sees the failure and no object is built.
            ServiceLocator.getInstance().getCrashReportService().sendHandledException(new PdfDocumentOpenException("Unable to open " + m_pdfPath + " EncryptionType=" + item.EncryptionType + " title=" + item.getTitle() + " " + e.getMessage()));
            throw e;
        }
    }

    /**
     * Opens a file by path, using the given password as both user and owner password, with no
     * crash reporting on failure.
     */
    protected PdfDocument(String file, String password) {
        m_pdfPath = file;
        m_nativePdfDoc = createNativePdfDocWithPassword(m_pdfPath, password, password, ResourceUrl.PDF_FONTS.getDirectory().getAbsolutePath() + "/");
    }

    public static boolean isPDFSupported() {
        return IS_SUPPORTED;
    }

    protected PdfDocument(MyLibraryItem item, int userId, String login, String token) {
        this(item.getPdfFile(), item, userId, login, token);
    }

    public void setStartPageOffset(int startPageOffset) {
        mStartPageOffset = startPageOffset;
    }

    /**
     * Registers one fallback font for four CJK character-collection names, and only when that font
     * file exists; otherwise nothing is added and no error is raised.
     */
    private static void addFallbackFonts() {
        String pdfFontDirPath = ResourceUrl.PDF_FONTS.getDirectory().getAbsolutePath() + "/";
        File fallbackFontFile = new File(pdfFontDirPath + "fallback/DroidSansFallback.ttf");
        if (fallbackFontFile.exists()) {
            addFontFallBack("Adobe-CNS1", pdfFontDirPath + "fallback/DroidSansFallback.ttf");
            addFontFallBack("Adobe-Japan1", pdfFontDirPath + "fallback/DroidSansFallback.ttf");
            addFontFallBack("Adobe-GB1", pdfFontDirPath + "fallback/DroidSansFallback.ttf");
            addFontFallBack("Adobe-Korea1", pdfFontDirPath + "fallback/DroidSansFallback.ttf");
        }
    }

    public void setIsRenderAnnotation(boolean isRenderAnnotation) {
        m_isRenderAnnotation = isRenderAnnotation;
    }

    public void setIsRenderTextField(boolean isReplaceTextField) {
        m_isReplaceTextField = isReplaceTextField;
    }

    public void setTextFieldTitle(String title) {
        m_textFieldTitle = title;
    }

    public void setTextFieldText(String text) {
        m_textFieldText = text;
    }

    public void setBitmapScaleDown(boolean isUseBitmapScaleDown, float threshold) {
        m_isUseBitmapScaleDown = isUseBitmapScaleDown;
        m_bitmapScaleDownThreshold = threshold;
    }

    /**
     * Synchronized like the other render methods, so concurrent renders on one instance run one at
     * a time.
     */
    public synchronized boolean renderPageToBitmap(Bitmap bit, int page, float viewWidth, float viewHeight) {
        if (m_nativePdfDoc == 0) {
            return false;
        }
        long t = System.currentTimeMillis();
        boolean result = false;
        try {
            result = renderPage(bit, page - mStartPageOffset, viewWidth, viewHeight);
        }finally {
            // In finally, so the log line is written whether the native call returns or throws; it
            // records the caller's page number before the offset.
            logSlowMethod("renderPage", t, page);
        }
        return result;
    }

    public synchronized boolean renderPageToBitmapWithBackground(Bitmap bit, int page, float viewWidth, float viewHeight, int backgroundColor) {
        if (m_nativePdfDoc == 0) {
            return false;
        }
        long t = System.currentTimeMillis();
        boolean result = false;
        try {
            result = renderPageWithBackground(bit, page - mStartPageOffset, viewWidth, viewHeight, backgroundColor);
        }finally {
            logSlowMethod("renderPageWithBackground", t, page);
        }
        return result;
    }

    /**
     * Same flow as renderPageToBitmap, also passing the slice position and size to the native
     * call.
     */
    public synchronized boolean renderPageSliceToBitmap(Bitmap bit, int page, int slicePosX, int slicePosY, int sliceSizeX, int sliceSizeY, float viewWidth, float viewHeight) {
        if (m_nativePdfDoc == 0) {
            return false;
        }
        long t = System.currentTimeMillis();
        boolean result = false;
        try {
            result = renderSlice(bit, page - mStartPageOffset, slicePosX, slicePosY, sliceSizeX, sliceSizeY, viewWidth, viewHeight);
        }finally {
            logSlowMethod("renderSlice", t, page);
        }
        return result;
    }

    public synchronized  boolean renderPageSliceToBitmapWithBackground(Bitmap bit, int page, int slicePosX, int slicePosY, int sliceSizeX, int sliceSizeY, float viewWidth, float viewHeight, int backgroundColor) {
        if (m_nativePdfDoc == 0) {
            return false;
        }
        long t = System.currentTimeMillis();
        boolean result = false;
        try {
            result = renderSliceWithBackground(bit, page - mStartPageOffset, slicePosX, slicePosY, sliceSizeX, sliceSizeY, viewWidth, viewHeight, backgroundColor);
        }finally {
            logSlowMethod("renderSliceWithBackground", t, page);
        }
        return result;
    }

    public float getWidth(int atPage) {
        return getPageWidth(atPage - mStartPageOffset);
    }

    public float getHeight(int atPage) {
        return getPageHeight(atPage - mStartPageOffset);
    }


    /**
     * Not synchronized, so another thread can call it while a render holds the instance lock.
     */
    public void stopRenderBitmap() {
        stopRender();
    }

    private void release() {
        releaseNativePdfDoc();
    }

    /**
     * Sets the released flag first, then stops any render before the native document is freed.
     */
    public void requestRelease() {
        mIsReleased = true;
        stopRenderBitmap();
        release();
    }

    public boolean isReleased() {
        return mIsReleased;
    }

    //native
    public native int getPageCount();

    //native
    private native long createNativePdfDoc(String path, String fontPath);

    private native long createNativePdfDocWithPassword(String path, String uPass, String oPass, String fontPath);

    //native
    private native boolean renderPage(Bitmap bit, int page, float width, float height);

    private native boolean renderPageWithBackground(Bitmap bit, int page, float width, float height, int backgroundColor);

    //native
    private native boolean renderSlice(Bitmap bit, int page, int slicePosX, int slicePosY, int sliceSizeX, int sliceSizeY, float viewWidth, float viewHeight);

    private native boolean renderSliceWithBackground(Bitmap bit, int page, int slicePosX, int slicePosY, int sliceSizeX, int sliceSizeY, float viewWidth, float viewHeight, int backgroundColor);

    //native
    private native float getPageWidth(int page);

    //native
    private native float getPageHeight(int page);

    //native
    private native void stopRender();

    //native
    private native void releaseNativePdfDoc();

    private native long createNativePdfDocWithFileKey(String path, String fontPath, byte[] fileKey);

    private native void setMapFilePath(String mapFile);

    private static native boolean addFontFallBack(String originalAdobeName, String fontFilePath);

    private native static void initFields();

    public String getPdfPath() {
        return m_pdfPath;
    }

    /**
     * Logs the method name, the start time in milliseconds and the page number on every call,
     * under a fixed tag.
     */
    private void logSlowMethod(String name, long t, int pageNum)
    {
        Timber.i("SDKImageLoadingIssue", name + " | " + t + " | " + pageNum);
    }

    /**
     * Only sent to the crash report service with the open-failure details, not thrown.
     */
    private static class PdfDocumentOpenException extends RuntimeException
    {
        public PdfDocumentOpenException(String message) {
            super(message);
        }
    }

    private static class SlowRenderException extends RuntimeException
    {
        public SlowRenderException(String message) {
            super(message);
        }
    }
}
