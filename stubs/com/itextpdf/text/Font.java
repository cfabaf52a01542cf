// Replacement for the iText 5 class of the same name: hands on to OpenPDF, with iText 5's
// FontFamily enum mapped onto OpenPDF's family numbers.
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font {

    public enum FontFamily {
        COURIER(com.lowagie.text.Font.COURIER),
        HELVETICA(com.lowagie.text.Font.HELVETICA),
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN),
        SYMBOL(com.lowagie.text.Font.SYMBOL),
        ZAPFDINGBATS(com.lowagie.text.Font.ZAPFDINGBATS),
        UNDEFINED(com.lowagie.text.Font.UNDEFINED);

        final int family;

        FontFamily(int family) {
            this.family = family;
        }
    }

    public Font(FontFamily family, float size) {
        super(family.family, size);
    }

    public Font(FontFamily family, float size, int style) {
        super(family.family, size, style);
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        super(family.family, size, style, color);
    }
}
