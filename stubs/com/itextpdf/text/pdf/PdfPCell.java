// Replacement for the iText 5 class of the same name: OpenPDF's PdfPCell.
package com.itextpdf.text.pdf;

/**
 * Only the no-argument constructor exists here, unlike iText 5, whose PdfPCell also takes a
 * Phrase, an Image or a table.
 */
public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {
}
