// Replacement for the iText 5 class of the same name: hands on to OpenPDF.
package com.itextpdf.text;

import com.lowagie.text.pdf.draw.DrawInterface;

public class Chunk extends com.lowagie.text.Chunk {

    public Chunk(String content, com.lowagie.text.Font font) {
        super(content, font);
    }

    public Chunk(DrawInterface separator) {
        super(separator);
    }
}
