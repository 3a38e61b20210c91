/*
 * Serializable, read-only summary of one news item; its date is a plain String.
 */
package ir.elritix.model;

import java.io.Serializable;

public interface NewsHeader extends Serializable {
    String getKey();

    String getTitle();

    String getFirstParagraph();

    String getDate();
}
