package ir.elritix.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Read-only view of a posted comment. getResponses holds nested replies of the same type.
 * Serializable, so it can be kept in a fragment's arguments.
 */
public interface Comment extends Serializable {
    Long getCommentId();

    Long getUserId();

    String getUsername();

    String getUserIconUrl();

    String getText();

    String getSentiment();

    Date getDate();

    Comment[] getResponses();

    String getImageUrl();

    Integer getChildCount();

}
