// Replacement for the iText 5 class of the same name: hands on to OpenPDF.
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {

    public Paragraph() {
        super();
    }

    public Paragraph(String string) {
        super(string);
    }
}
