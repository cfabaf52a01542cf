// Replacement for the iText 5 class of the same name: hands on to OpenPDF's PdfWriter.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.lowagie.text.pdf.PdfDocument;

import java.io.OutputStream;

/**
 * Unlike iText 5, getInstance here declares no DocumentException, and there is no overload that
 * also takes a DocListener.
 */
public class PdfWriter extends com.lowagie.text.pdf.PdfWriter {

    /** The document given to getInstance; page events receive it. */
    final Document userDocument;

    private PdfWriter(PdfDocument pdf, OutputStream os, Document document) {
        super(pdf, os);
        // OpenPDF draws tables and text on this same object, so it is made as this package's type.
        directContent = new PdfContentByte(this);
        userDocument = document;
    }

    /** Wires the writer to the document the way OpenPDF's own getInstance does. */
    public static PdfWriter getInstance(Document document, OutputStream os) {
        PdfDocument pdf = new PdfDocument();
        pdf.setTextRenderingOptions(document.getTextRenderingOptions());
        document.addDocListener(pdf);
        PdfWriter writer = new PdfWriter(pdf, os, document);
        pdf.addWriter(writer);
        return writer;
    }

    @Override
    public PdfContentByte getDirectContent() {
        return (PdfContentByte) directContent;
    }
}
