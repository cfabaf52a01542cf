// Replacement for the iText 5 class of the same name: hands on to OpenPDF.
package com.itextpdf.text;

import java.io.IOException;

public class Image extends com.lowagie.text.Image {

    /**
     * Copies an OpenPDF image, so that the one Image.getInstance builds can be seen as this type.
     * It is public because OpenPDF copies images reflectively through a constructor of this shape.
     */
    public Image(com.lowagie.text.Image image) {
        super(image);
    }

    public static Image getInstance(byte[] imageBytes) throws BadElementException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(imageBytes));
        } catch (com.lowagie.text.BadElementException e) {
            throw new BadElementException(e);
        }
    }

    /** OpenPDF has no such setting; the call is accepted and has no effect. */
    public void setScaleToFitLineWhenOverflow(boolean scaleToFit) {
    }
}
