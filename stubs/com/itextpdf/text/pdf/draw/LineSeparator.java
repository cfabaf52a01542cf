// Replacement for the iText 5 class of the same name: OpenPDF's LineSeparator.
package com.itextpdf.text.pdf.draw;

/**
 * Only the no-argument constructor exists here, unlike iText 5, whose LineSeparator also takes
 * width, percentage, color, alignment and offset.
 */
public class LineSeparator extends com.lowagie.text.pdf.draw.LineSeparator {
}
