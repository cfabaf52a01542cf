// Replacement for the iText 5 interface of the same name: OpenPDF's Element, whose constants
// (ALIGN_LEFT, ALIGN_CENTER, ...) have the same names and values.
package com.itextpdf.text;

public interface Element extends com.lowagie.text.Element {
}
