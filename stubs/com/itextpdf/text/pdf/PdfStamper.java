// Replacement for the iText 5 class of the same name: hands on to OpenPDF's PdfStamper.
package com.itextpdf.text.pdf;

import java.io.IOException;
import java.io.OutputStream;

public class PdfStamper extends com.lowagie.text.pdf.PdfStamper {

    /**
     * Only the reader-and-stream constructor exists here; iText 5 also has forms taking a PDF
     * version and an append flag.
     */
    public PdfStamper(com.lowagie.text.pdf.PdfReader reader, OutputStream os) throws IOException {
        super(reader, os);
    }

    @Override
    public PdfContentByte getOverContent(int pageNum) {
        com.lowagie.text.pdf.PdfContentByte over = super.getOverContent(pageNum);
        return over == null ? null : new PdfContentByte.View(over);
    }
}
