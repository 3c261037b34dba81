// Stand-in for pdfium-android's PdfiumCore: its native library is built for Android devices and does not load
// on the JVM, so the members the viewer calls hand on to Apache PDFBox (page count, page size, page bitmaps).
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import com.shockwave.pdfium.util.Size;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class PdfiumCore {
    private static final Object lock = new Object();
    private final int dpi;

    public PdfiumCore(Context ctx) {
        dpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return new PdfDocument(PDDocument.load(in));
        }
    }

    public PdfDocument newDocument(byte[] data) throws IOException {
        return new PdfDocument(PDDocument.load(data));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /**
     * This stub returns the page index, where pdfium returns a handle to the opened native page.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        return pageIndex;
    }

    private PDRectangle box(PdfDocument doc, int pageIndex) {
        return doc.document.getPage(pageIndex).getCropBox();
    }

    /** Page size in pixels at the screen density, as pdfium gives it. */
    public Size getPageSize(PdfDocument doc, int pageIndex) {
        PDRectangle b = box(doc, pageIndex);
        return new Size((int) (b.getWidth() * dpi / 72), (int) (b.getHeight() * dpi / 72));
    }

    /** Renders the page scaled to drawSizeX x drawSizeY with its top left corner at (startX, startY) of the bitmap. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        if (bitmap == null) return;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.translate(startX, startY);
            PDRectangle b = box(doc, pageIndex);
            synchronized (lock) {
                doc.renderer.renderPageToGraphics(pageIndex, g, drawSizeX / b.getWidth(), drawSizeY / b.getHeight());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            g.dispose();
        }
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Maps a rectangle in page coordinates (points, origin bottom left) to the display area. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY, int rotate, RectF coords) {
        // The rotate argument is ignored here, unlike pdfium, which applies it to the mapping.
        PDRectangle b = box(doc, pageIndex);
        float sx = sizeX / b.getWidth(), sy = sizeY / b.getHeight();
        return new RectF(startX + (coords.left - b.getLowerLeftX()) * sx, startY + (b.getUpperRightY() - coords.top) * sy,
                startX + (coords.right - b.getLowerLeftX()) * sx, startY + (b.getUpperRightY() - coords.bottom) * sy);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException ignored) {
        }
    }
}
