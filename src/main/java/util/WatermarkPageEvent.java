/*
 * An iText page event that draws on each page as the page ends. It draws the school name centred
 * near the top, the logo at the top left and the link centred at the bottom. The constructor turns
 * the logo bitmap into PNG bytes once and shrinks the name's font if needed. onEndPage reuses both
 * on every page and records the page number in the static lastPage.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Writes the school name and the logo at the top of every worksheet page and the link at its
 * foot. The watermark text itself is stamped over the finished file.
 */
public class WatermarkPageEvent extends PdfPageEventHelper {

    /** The number of the last page written. */
    public static int lastPage;

    private final float top;
    private final float right;
    private final String school;
    private final String link;
    private final byte[] logo;
    private final Font schoolFont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);

    public WatermarkPageEvent(Context context, float top, float right, String school, String link,
                              Bitmap logo, String watermark) {
        this.top = top;
        this.right = right;
        this.school = school;
        this.link = link;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        this.logo = png.toByteArray();
        // The name is centred between the logo (48 wide at the left margin of 18) and the same
        // width on the right; a name too long for that space is set smaller, so that it neither
        // runs under the logo nor off the page.
        float space = right - 2 * (18 + 48 + 8);
        float width = schoolFont.getCalculatedBaseFont(false).getWidthPoint(school, 20);
        if (width > space) {
            // Example: with right 595, space is 595 - 148 = 447; a name 600 points wide at size 20
            // gets size 20 * 447 / 600, about 14.9, and never less than 8.
            schoolFont.setSize(Math.max(8, 20 * space / width));
        }
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // Being static, it is shared by all instances and holds the page of whichever document
        // ended a page last.
        lastPage = writer.getPageNumber();
        PdfContentByte canvas = writer.getDirectContent();
        ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER,
                new Phrase(school, schoolFont), right / 2, top - 40, 0);
        ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER,
                new Phrase(link, new Font(Font.FontFamily.HELVETICA, 10)), right / 2, 30, 0);
        try {
            Image image = Image.getInstance(logo);
            image.scaleToFit(48, 48);
            // With its bottom edge 58 below top, the logo, at most 48 high, ends 10 below the top
            // edge.
            image.setAbsolutePosition(18, top - 58);
            canvas.addImage(image);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
