package ir.elritix.model;

import java.util.Date;

/**
 * Read-only view of a posted comment. getResponses holds nested replies of the same type.
 */
public interface Comment {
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
