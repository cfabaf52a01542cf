// Replacement for the iText 5 class of the same name: hands on to OpenPDF.
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle {

    /** Copies an OpenPDF rectangle, so that one OpenPDF returns can be seen as this type. */
    public Rectangle(com.lowagie.text.Rectangle rectangle) {
        super(rectangle);
    }
}
