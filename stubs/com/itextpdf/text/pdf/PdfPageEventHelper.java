// Replacement for the iText 5 class of the same name: OpenPDF's page event helper, with
// onEndPage handed on to an overload that takes this package's PdfWriter and Document.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

/**
 * Unlike iText 5, only onEndPage gets this package's PdfWriter and Document; the other events keep
 * OpenPDF's types.
 */
public class PdfPageEventHelper extends com.lowagie.text.pdf.PdfPageEventHelper {

    @Override
    public void onEndPage(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.Document document) {
        PdfWriter pdfWriter = (PdfWriter) writer;
        onEndPage(pdfWriter, pdfWriter.userDocument);
    }

    public void onEndPage(PdfWriter writer, Document document) {
    }
}
