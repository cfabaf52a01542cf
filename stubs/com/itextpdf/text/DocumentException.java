// Replacement for the iText 5 class of the same name: an OpenPDF DocumentException.
package com.itextpdf.text;

public class DocumentException extends com.lowagie.text.DocumentException {

    public DocumentException(Exception cause) {
        super(cause);
    }
}
