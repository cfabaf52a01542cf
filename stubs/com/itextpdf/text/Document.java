// Replacement for the iText 5 class of the same name: hands on to OpenPDF.
package com.itextpdf.text;

import com.lowagie.text.DocListener;
import com.lowagie.text.pdf.PdfDocument;

public class Document extends com.lowagie.text.Document {

    /** The OpenPDF document a PdfWriter attached; it counts the pages. */
    private PdfDocument pdfDocument;

    public Document(com.lowagie.text.Rectangle pageSize) {
        super(pageSize);
    }

    @Override
    public void addDocListener(DocListener listener) {
        super.addDocListener(listener);
        if (listener instanceof PdfDocument) {
            pdfDocument = (PdfDocument) listener;
        }
    }

    /** The current page, as iText 5 reports it to page events. */
    @Override
    public int getPageNumber() {
        return pdfDocument != null ? pdfDocument.getPageNumber() : super.getPageNumber();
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
