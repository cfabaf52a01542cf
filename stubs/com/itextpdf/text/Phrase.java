// Replacement for the iText 5 class of the same name: hands on to OpenPDF.
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {

    public Phrase(String string, com.lowagie.text.Font font) {
        super(string, font);
    }
}
