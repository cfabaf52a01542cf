// Replacement for the iText 5 class of the same name: thrown by Image.getInstance in place of
// OpenPDF's BadElementException.
package com.itextpdf.text;

public class BadElementException extends DocumentException {

    public BadElementException(Exception cause) {
        super(cause);
    }
}
