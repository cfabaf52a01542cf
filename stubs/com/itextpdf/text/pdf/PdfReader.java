// Replacement for the iText 5 class of the same name: hands on to OpenPDF's PdfReader.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Rectangle;

import java.io.IOException;

public class PdfReader extends com.lowagie.text.pdf.PdfReader {

    /**
     * Only the file-name constructor exists here; iText 5's PdfReader also reads from a byte
     * array, a URL or a stream.
     */
    public PdfReader(String filename) throws IOException {
        super(filename);
    }

    @Override
    public Rectangle getPageSizeWithRotation(int index) {
        return new Rectangle(super.getPageSizeWithRotation(index));
    }
}
