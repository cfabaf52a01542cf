// Replacement for the iText 5 class of the same name: OpenPDF's PdfGState.
package com.itextpdf.text.pdf;

public class PdfGState extends com.lowagie.text.pdf.PdfGState {
}
