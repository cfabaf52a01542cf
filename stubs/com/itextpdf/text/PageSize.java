// Replacement for the iText 5 class of the same name: OpenPDF's page sizes as this package's Rectangle.
package com.itextpdf.text;

public final class PageSize {

    /**
     * Only A4 is defined in this stub. iText 5's PageSize also has LETTER, A3, A5 and the other
     * standard sizes.
     */
    public static final Rectangle A4 = new Rectangle(com.lowagie.text.PageSize.A4);

    private PageSize() {
    }
}
