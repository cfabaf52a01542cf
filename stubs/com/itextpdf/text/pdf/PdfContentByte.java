// Replacement for the iText 5 class of the same name: OpenPDF's PdfContentByte. A PdfWriter's
// direct content is an instance of this class itself; content that OpenPDF makes on its own (a
// PdfStamper's over content) is seen through the thin View below.
package com.itextpdf.text.pdf;

import com.lowagie.text.Image;

public class PdfContentByte extends com.lowagie.text.pdf.PdfContentByte {

    PdfContentByte(com.lowagie.text.pdf.PdfWriter writer) {
        super(writer);
    }

    /** The OpenPDF content byte that ColumnText draws on. */
    com.lowagie.text.pdf.PdfContentByte canvas() {
        return this;
    }

    /** Hands on the members the app uses to an OpenPDF content byte made elsewhere. */
    static final class View extends PdfContentByte {

        private final com.lowagie.text.pdf.PdfContentByte target;

        View(com.lowagie.text.pdf.PdfContentByte target) {
            // Only the four members overridden below reach target. Any other drawing call on a
            // View writes into the View's own content, whereas in iText 5 the over content is a
            // single object.
            super(target.getPdfWriter());
            this.target = target;
        }

        @Override
        com.lowagie.text.pdf.PdfContentByte canvas() {
            return target;
        }

        @Override
        public void saveState() {
            target.saveState();
        }

        @Override
        public void restoreState() {
            target.restoreState();
        }

        @Override
        public void setGState(com.lowagie.text.pdf.PdfGState gstate) {
            target.setGState(gstate);
        }

        @Override
        public void addImage(Image image) {
            target.addImage(image);
        }
    }
}
