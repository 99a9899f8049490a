package com.fentador.qcdzhapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The business PDF: its pages drawn with Android's PdfRenderer, and a signature picture put into
 * a rectangle of one page (pdfbox-android).
 */
public class PdfUtil {

    /**
     * The pages as bitmaps of the width given, or null when they cannot be drawn: the file is no
     * PDF, or the host gives no working renderer (Robolectric's has none).
     */
    public static List<Bitmap> render(File pdf, int width) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            List<Bitmap> pages = new ArrayList<>();
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    pages.add(bitmap);
                }
            }
            return pages;
        } catch (IOException | RuntimeException | LinkageError e) {
            LogUtil.e("PDF显示失败：" + e);
            return null;
        }
    }

    /**
     * Writes to out the PDF with the picture drawn into the rectangle (x0,y0)-(x1,y1), in PDF
     * points from the bottom left, of its page pageNo (from 1).
     */
    public static void putPicture(File pdf, File picture, int pageNo, float x0, float y0, float x1, float y1, File out) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
        if (bitmap == null) {
            throw new IOException("签名图片无法读取：" + picture);
        }
        try (PDDocument document = PDDocument.load(pdf)) {
            if (pageNo < 1 || pageNo > document.getNumberOfPages()) {
                throw new IOException("签名页不存在：" + pageNo);
            }
            PDImageXObject image = LosslessFactory.createFromImage(document, bitmap);
            try (PDPageContentStream stream = new PDPageContentStream(document, document.getPage(pageNo - 1),
                    PDPageContentStream.AppendMode.APPEND, true, true)) {
                stream.drawImage(image, Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
            }
            document.save(out);
        }
    }
}
