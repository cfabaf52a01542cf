// Replacement for the iText 5 class of the same name: hands on to OpenPDF's ColumnText.
package com.itextpdf.text.pdf;

import com.lowagie.text.Phrase;

public class ColumnText extends com.lowagie.text.pdf.ColumnText {

    /**
     * The constructor is private, so no ColumnText can be made here and only the static
     * showTextAligned works. In iText 5, a ColumnText is built from a PdfContentByte.
     */
    private ColumnText() {
        super(null);
    }

    public static void showTextAligned(PdfContentByte canvas, int alignment, Phrase phrase,
                                       float x, float y, float rotation) {
        com.lowagie.text.pdf.ColumnText.showTextAligned(canvas.canvas(), alignment, phrase, x, y, rotation);
    }
}
