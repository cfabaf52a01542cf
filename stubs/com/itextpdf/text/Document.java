// Replacement for the iText 5 class of the same name: hands on to OpenPDF.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

    public Document(com.lowagie.text.Rectangle pageSize) {
        super(pageSize);
    }

    /** Rethrows OpenPDF's DocumentException as this package's, which is the one callers catch. */
    @Override
    public boolean add(com.lowagie.text.Element element) {
        try {
            return super.add(element);
        } catch (DocumentException e) {
            throw e;
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
