// Replacement for the iText 5 class of the same name: OpenPDF's PdfPTable.
package com.itextpdf.text.pdf;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {

    /**
     * Only the column-count constructor exists here; iText 5's PdfPTable also takes an array of
     * relative widths.
     */
    public PdfPTable(int numColumns) {
        super(numColumns);
    }
}
